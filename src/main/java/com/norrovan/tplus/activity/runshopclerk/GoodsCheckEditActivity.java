/*
 * Edits the replenishment report quantities for one goods item at a time, taken from a list passed
 * in the launching Intent, and lets the user step backward and forward through that list. init
 * reads the list, the start position and two reporting flags, wires up the views and calls
 * fillGoodsData, which clears the screen and refills it from curGoodsItem, adding one generated
 * input row per free item. Every move to another item and every save goes through checkReportData,
 * which validates the entered values, writes them onto curGoodsItem and records that item in
 * mEditGoodsMap under its list position. finishHandle returns that map as the activity result.
 * When sales reporting is on, typing the current amount fills in the sales and need amounts
 * automatically.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.T3.GoodsCheck;
import com.norrovan.tplus.util.InputFilters;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsCheckEditActivity extends BaseActivity {

    private TextView name, code, xiancun_keyong_liang, count, specification, pre_stock_quantity, pre_stock_in_quantity, curr_amount_unit_text, sales_amount_unit_text, need_amount_unit_text;

    private EditText curr_amount_edittext, need_amount_edittext, sales_amount_edittext;

    private LinearLayout free_layout;

    private Button clear_btn, previous_btn, next_btn;

    /**
     * Both flags come from Intent extras in init. Stock reporting controls whether the
     * current-amount field can be edited. Sales reporting controls whether the sales field can be
     * edited and whether sales and need are derived from the current amount.
     */
    private boolean isReportSalesQuantity = false, isReportStockQuantity = false;

    /**
     * Index into mDataList of the item on screen; previous and next move it one step at a time
     * within 0 to size - 1.
     */
    private int curPosition;

    private InputFilters inputFilters;

    private GoodsCheck curGoodsItem;

    private ArrayList<GoodsCheck> mDataList = null;

    /**
     * Items that passed checkReportData, keyed by list position, so saving the same item again
     * replaces its entry instead of adding a second one; returned to the caller by finishHandle.
     */
    private HashMap<Integer, GoodsCheck> mEditGoodsMap = new HashMap<Integer, GoodsCheck>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeaderBar() {
        // One shared listener handles both header buttons as well as the three bottom buttons;
        // onClick dispatches on the clicked view's id.
        setHeaderTitle("渠道补货");
        setHeaderLeft(btn_OnClickListener);
        setHeaderRight("", R.drawable.save_selector, btn_OnClickListener);
    }

    @Override
    public void init() {
        setContentView(R.layout.goods_check_item_edit);

        inputFilters = new InputFilters();
        // The Intent must carry a non-null DataList, and CurPosition must be a valid index into
        // it, or the get on the next line throws.
        mDataList = (ArrayList<GoodsCheck>) getIntent().getSerializableExtra("DataList");
        curPosition = getIntent().getIntExtra("CurPosition", 0);
        curGoodsItem = mDataList.get(curPosition);
        isReportSalesQuantity = getIntent().getBooleanExtra("IsReportSalesQuantity", false);
        isReportStockQuantity = getIntent().getBooleanExtra("IsReportStockQuantity", false);

        name = (TextView) findViewById(R.id.name);
        code = (TextView) findViewById(R.id.code);
        xiancun_keyong_liang = (TextView) findViewById(R.id.xiancun_keyong_liang);
        count = (TextView) findViewById(R.id.count);
        specification = (TextView) findViewById(R.id.specification);
        pre_stock_quantity = (TextView) findViewById(R.id.pre_stock_quantity);
        pre_stock_in_quantity = (TextView) findViewById(R.id.pre_stock_in_quantity);
        curr_amount_edittext = (EditText) findViewById(R.id.curr_amount_edittext);
        // Fields that are not being reported are disabled and greyed out, but they are still read
        // and validated by checkReportData.
        if (!isReportStockQuantity) {
            curr_amount_edittext.setEnabled(false);
            curr_amount_edittext.setBackgroundColor(getResources().getColor(R.color.light_gray));
        }
        curr_amount_unit_text = (TextView) findViewById(R.id.curr_amount_unit_text);
        sales_amount_edittext = (EditText) findViewById(R.id.sales_amount_edittext);
        if (!isReportSalesQuantity) {
            sales_amount_edittext.setEnabled(false);
            sales_amount_edittext.setBackgroundColor(getResources().getColor(R.color.light_gray));
        }
        sales_amount_unit_text = (TextView) findViewById(R.id.sales_amount_unit_text);
        need_amount_edittext = (EditText) findViewById(R.id.need_amount_edittext);
        need_amount_unit_text = (TextView) findViewById(R.id.need_amount_unit_text);

        // All three quantity inputs share a single InputFilters instance.
        curr_amount_edittext.setFilters(new InputFilter[]{inputFilters});
        need_amount_edittext.setFilters(new InputFilter[]{inputFilters});
        sales_amount_edittext.setFilters(new InputFilter[]{inputFilters});

        curr_amount_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." cannot be parsed as a number, so the field is emptied. setText
                // re-enters this watcher with an empty field, which then clears sales and need
                // when sales reporting is on.
                if (s.length() == 1 && s.toString().indexOf(".") > -1) {
                    curr_amount_edittext.setText("");
                } else if (isReportSalesQuantity) {
                    String curr_amount = curr_amount_edittext.getText().toString().trim();
                    // No rated quantity but a previous stock: sales = previous stock + previous
                    // stock-in - current. For example, 10 + 5 - 3 gives 12 for both sales and
                    // need. A negative result, such as a current amount of 20, clears both fields
                    // instead.
                    if (curGoodsItem.getCusInSaleCount() == 0 && curGoodsItem.getPreStockQuantity() > 0) {
                        if (!TextUtils.isEmpty(curr_amount)) {
                            double curr_amount_double = Double.parseDouble(curr_amount);
                            double sales_amount = curGoodsItem.getPreStockQuantity() + curGoodsItem.getPreStockInQuantity() - curr_amount_double;
                            if (sales_amount >= 0) {
                                sales_amount_edittext.setText(StringUtil.format(sales_amount + ""));
                                need_amount_edittext.setText(StringUtil.format(sales_amount + ""));
                            } else {
                                sales_amount_edittext.setText("");
                                need_amount_edittext.setText("");
                            }
                        } else {
                            sales_amount_edittext.setText("");
                            need_amount_edittext.setText("");
                        }
                    } else if (curGoodsItem.getCusInSaleCount() > 0) {
                        if (!TextUtils.isEmpty(curr_amount)) {
                            double curr_amount_double = Double.parseDouble(curr_amount);
                            double sales_amount = curGoodsItem.getCusInSaleCount() - curr_amount_double;
                            if (sales_amount >= 0) {
                                sales_amount_edittext.setText(StringUtil.format(sales_amount + ""));
                                need_amount_edittext.setText(StringUtil.format(sales_amount + ""));
                            } else {
                                sales_amount_edittext.setText("");
                                need_amount_edittext.setText("");
                            }
                        } else {
                            sales_amount_edittext.setText("");
                            need_amount_edittext.setText("");
                        }
                    }
                }
            }
        });

        curr_amount_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when the current-amount field loses focus. A current amount above a
                // positive rated quantity shows an alert but does not clear the field or block
                // navigation.
                if (!hasFocus) {
                    Double total_amount = curGoodsItem.getCusInSaleCount();
                    String curr_amount = curr_amount_edittext.getText().toString().trim();
                    if (!TextUtils.isEmpty(curr_amount)) {
                        double current_amount = Double.parseDouble(curr_amount);
                        double sales_amount = total_amount - current_amount;
                        if (total_amount > 0.0 && current_amount > total_amount) {
                            alert("店面现存量不能大于额定量 " + total_amount);
                        } else {
                            // Sales and need are overwritten only for a strictly positive
                            // difference. With a rated quantity of 0 the difference is never
                            // positive, so a positive amount sets nothing.
                            if (isReportSalesQuantity && sales_amount > 0) {
                                sales_amount_edittext.setText(StringUtil.format(sales_amount + ""));
                                need_amount_edittext.setText(StringUtil.format(sales_amount + ""));
                            }
                        }
                    }
                }
            }
        });

        free_layout = (LinearLayout) findViewById(R.id.free_layout);
        clear_btn = (Button) findViewById(R.id.clear_btn);
        previous_btn = (Button) findViewById(R.id.previous_btn);
        next_btn = (Button) findViewById(R.id.next_btn);

        clear_btn.setOnClickListener(btn_OnClickListener);
        previous_btn.setOnClickListener(btn_OnClickListener);
        next_btn.setOnClickListener(btn_OnClickListener);

        fillGoodsData();
    }

    /**
     * Refills every view from curGoodsItem. It is called from init and after each previous or next
     * move, once curPosition and curGoodsItem have been updated.
     */
    private void fillGoodsData() {
        // Removes the previous item's free-item rows; without this, rows would pile up on each
        // navigation.
        resetData();
        name.setText(curGoodsItem.getName());
        code.setText(getString(R.string.goods_code, curGoodsItem.getCode()));
        // Existing and available quantities are shown as 0.00 when their strings are empty.
        String xiancunStr = "0.00";
        String keyongStr = "0.00";
        if (!TextUtils.isEmpty(curGoodsItem.getExistingQuantity())) {
            xiancunStr = curGoodsItem.getExistingQuantity();
        }
        if (!TextUtils.isEmpty(curGoodsItem.getAvailableQuantity())) {
            keyongStr = curGoodsItem.getAvailableQuantity();
        }
        xiancun_keyong_liang.setText("现存量: " + Utils.formatThousandSeparators(xiancunStr) + " " + curGoodsItem.getBaseUnit() + "  可用量: " + Utils.formatThousandSeparators(keyongStr) + " " + curGoodsItem.getBaseUnit());
        double shelfNum = curGoodsItem.getCusInSaleCount();
        // A rated quantity of exactly 0 is shown as a text placeholder instead of a number.
        count.setText(getString(R.string.cusInSaleCount, shelfNum == 0 ? "未定" : Utils.formatThousandSeparators(shelfNum + "") + " " + curGoodsItem.getUnit()));
        specification.setText(getString(R.string.specification, curGoodsItem.getSpecification()));
        String goodsUnit = curGoodsItem.getUnit();
        pre_stock_quantity.setText("上期库存: " + Utils.formatThousandSeparators(curGoodsItem.getPreStockQuantity() + "") + goodsUnit);
        pre_stock_in_quantity.setText("上期进货: " + Utils.formatThousandSeparators(curGoodsItem.getPreStockInQuantity() + "") + goodsUnit);
        // Order matters here: setting the current amount fires its TextWatcher, which may write
        // derived sales and need values. The two lines after it then overwrite those with the
        // values stored on the item.
        curr_amount_edittext.setText(curGoodsItem.getCurrAmount());
        sales_amount_edittext.setText(curGoodsItem.getSalesAmount());
        need_amount_edittext.setText(curGoodsItem.getNeedAmount());

        curr_amount_unit_text.setText(goodsUnit);
        sales_amount_unit_text.setText(goodsUnit);
        need_amount_unit_text.setText(goodsUnit);

        ArrayList<FreeItem> freeList = curGoodsItem.getFreeItemList();
        if (freeList != null && freeList.size() > 0) {
            for (int i = 0; i < freeList.size(); i++) {
                FreeItem free = freeList.get(i);
                // The saved free-item values are matched to the free items by index i. Each saved
                // entry is a [name, value] pair as built by checkReportData, and null means the
                // value field starts empty.
                if (curGoodsItem.getFreeItemListParam() != null && curGoodsItem.getFreeItemListParam().size() > 0) {
                    doFreeLayout(free_layout, free, curGoodsItem.getFreeItemListParam().get(i));
                } else {
                    doFreeLayout(free_layout, free, null);
                }
            }
        }
    }

    // Row children: 0 hidden name, 1 title, 2 hidden unit, 3 value input
    public void doFreeLayout(LinearLayout wrapLayout, FreeItem free, ArrayList<String> freeItemParam) {
        // Builds one free-item row and appends it to wrapLayout. checkReportData and clearData
        // later find the name, title and value by child index, so the order of the addView calls
        // must stay as it is.
        RelativeLayout itemLayout = new RelativeLayout(this);
        TextView nameTextView = new TextView(this);
        nameTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        nameTextView.setText(free.getName());
        nameTextView.setVisibility(View.GONE);
        itemLayout.addView(nameTextView);
        TextView titleTextView = new TextView(this);
        RelativeLayout.LayoutParams title_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title_lp.addRule(RelativeLayout.CENTER_VERTICAL);
        title_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleTextView.setLayoutParams(title_lp);
        titleTextView.setText(free.getTitle());
        titleTextView.setTextSize(14);
        titleTextView.setTextColor(getResources().getColor(R.color.gray));
        itemLayout.addView(titleTextView);

        TextView unitTextView = new TextView(this);
        // Id 101 is only used as the anchor for the value field's LEFT_OF rule. Each row is its
        // own RelativeLayout, so repeating the id in every row still resolves within that row.
        unitTextView.setId(101);
        RelativeLayout.LayoutParams unitTextView_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        unitTextView_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        unitTextView.setLayoutParams(unitTextView_lp);
        unitTextView.setText(curGoodsItem.getUnit());
        unitTextView.setTextSize(14);
        unitTextView.setTextColor(getResources().getColor(R.color.gray));
        // INVISIBLE rather than GONE keeps the unit text's space in the layout, so the value field
        // stays positioned to its left.
        unitTextView.setVisibility(View.INVISIBLE);
        itemLayout.addView(unitTextView);

        EditText valueEditText = new EditText(this);
        RelativeLayout.LayoutParams value_lp = new RelativeLayout.LayoutParams(Utils.dip2px(this, 150), Utils.dip2px(this, 35));
        value_lp.addRule(RelativeLayout.LEFT_OF, 101);
        value_lp.setMargins(0, 0, Utils.dip2px(this, 13), 0);
        valueEditText.setLayoutParams(value_lp);
        valueEditText.setTextSize(14);
        if (freeItemParam != null) {
            valueEditText.setText(freeItemParam.get(1));
        }
        valueEditText.setHint("输入");
        valueEditText.setTextColor(getResources().getColor(R.color.gray));
        valueEditText.setBackgroundResource(R.drawable.edit_text_selector);
        itemLayout.addView(valueEditText);

        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.setMargins(0, Utils.dip2px(this, 5), 0, 0);
        wrapLayout.addView(itemLayout, itemLayoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the map as it stands, without validating or storing what is
        // currently typed for the item on screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finishHandle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always reports RESULT_OK, even when the map is empty.
     */
    private void finishHandle() {
        Intent intent = new Intent();
        intent.putExtra("EditGoodsMap", mEditGoodsMap);
        setResult(RESULT_OK, intent);
        finish();
    }

    View.OnClickListener btn_OnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            final int btn_id = v.getId();
            final String currentAmount = curr_amount_edittext.getText().toString();
            final String needAmount = need_amount_edittext.getText().toString();
            // A sales field holding only "." is treated as empty, so it does not fail the numeric
            // checks in checkReportData.
            final String salesAmount = ".".equals(sales_amount_edittext.getText().toString()) ? "" : sales_amount_edittext.getText().toString();
            switch (btn_id) {
                case R.id.clear_btn:
                    clearData();
                    break;
                case R.id.previous_btn:
                    // The current item must validate and be stored before moving. A failed check
                    // leaves the user on the same item, and at the first or last item it is stored
                    // but the position does not change.
                    boolean isReportDataOk = checkReportData(currentAmount, needAmount, salesAmount);
                    if (isReportDataOk) {
                        if (curPosition == 0) {
                            alert("已经是第一个商品");
                        } else {
                            curPosition = curPosition - 1;
                            curGoodsItem = mDataList.get(curPosition);
                            fillGoodsData();
                        }
                    }
                    break;
                case R.id.next_btn:
                    boolean bOk = checkReportData(currentAmount, needAmount, salesAmount);
                    if (bOk) {
                        if (curPosition == mDataList.size() - 1) {
                            alert("已经是最后一个商品");
                        } else {
                            curPosition = curPosition + 1;
                            curGoodsItem = mDataList.get(curPosition);
                            fillGoodsData();
                        }
                    }
                    break;
                // The add_new_button case saves the current item through checkReportData and
                // closes only if that succeeds; the return button closes without checking.
                case R.id.add_new_button:
                    boolean okSave = checkReportData(currentAmount, needAmount, salesAmount);
                    if (okSave) {
                        finishHandle();
                    }
                    break;
                case R.id.headerBar_return:
                    finishHandle();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Returns true only after writing the entered values onto curGoodsItem and putting it in
     * mEditGoodsMap. If all three values are empty, the item is stored as not reported and its
     * free-item values are dropped.
     */
    private boolean checkReportData(String currentAmount, String needAmount, String salesAmount) {
        if (TextUtils.isEmpty(currentAmount) && TextUtils.isEmpty(needAmount) && TextUtils.isEmpty(salesAmount)) {
            if (curGoodsItem != null) {
                curGoodsItem.setCurrAmount(currentAmount);
                curGoodsItem.setSalesAmount(salesAmount);
                curGoodsItem.setNeedAmount(needAmount);
                curGoodsItem.setIsReport(false);
                curGoodsItem.setFreeItemListParam(null);
                mEditGoodsMap.put(curPosition, mDataList.get(curPosition));
            }
            return true;
        } else if (TextUtils.isEmpty(currentAmount) && TextUtils.isEmpty(salesAmount)) {
            alert("店面现存和销售数量不能同时为空");
            return false;
        } else if (!TextUtils.isEmpty(currentAmount) && !TextUtils.isEmpty(salesAmount) && Double.valueOf(currentAmount).doubleValue() == 0 && Double.valueOf(salesAmount).doubleValue() == 0) {
            alert("店面现存和销售数量不能同时为0");
            return false;
        } else {
            ArrayList<ArrayList<String>> freeItemDataList = new ArrayList<ArrayList<String>>();
            int free_len = free_layout.getChildCount();
            // Every free-item row must have a non-empty value, and the first empty one stops the
            // save with an alert. Each stored entry is the pair [hidden name, value].
            for (int i = 0; i < free_len; i++) {
                View child = free_layout.getChildAt(i);
                if (child instanceof RelativeLayout) {
                    RelativeLayout freeLayout = (RelativeLayout) child;
                    String name_text = ((TextView) freeLayout.getChildAt(0)).getText().toString().trim();
                    String title_text = ((TextView) freeLayout.getChildAt(1)).getText().toString().trim();
                    String value_text = ((EditText) freeLayout.getChildAt(3)).getText().toString().trim();
                    if (TextUtils.isEmpty(value_text)) {
                        alert("自由项【" + title_text + "】不能为空!");
                        return false;
                    } else {
                        ArrayList<String> freeItemList = new ArrayList<String>();
                        freeItemList.add(name_text);
                        freeItemList.add(value_text);
                        freeItemDataList.add(freeItemList);
                    }
                }
            }
            // Need is stored as typed and is never checked here.
            if (curGoodsItem != null) {
                curGoodsItem.setCurrAmount(currentAmount);
                curGoodsItem.setSalesAmount(salesAmount);
                curGoodsItem.setNeedAmount(needAmount);
                curGoodsItem.setIsReport(true);
                curGoodsItem.setFreeItemListParam(freeItemDataList);
                mEditGoodsMap.put(curPosition, mDataList.get(curPosition));
            }
            return true;
        }
    }

    /**
     * Used before refilling the screen for another item; it removes the free-item rows entirely.
     */
    private void resetData() {
        curr_amount_edittext.setText("");
        need_amount_edittext.setText("");
        sales_amount_edittext.setText("");
        free_layout.removeAllViews();
    }

    /**
     * Unlike resetData, this keeps the free-item rows and only blanks their values, so the same
     * item can be re-entered. Nothing is stored until checkReportData runs.
     */
    private void clearData() {
        curr_amount_edittext.setText("");
        need_amount_edittext.setText("");
        sales_amount_edittext.setText("");
        int free_len = free_layout.getChildCount();
        for (int i = 0; i < free_len; i++) {
            View child = free_layout.getChildAt(i);
            if (child instanceof RelativeLayout) {
                RelativeLayout freeLayout = (RelativeLayout) child;
                ((EditText) freeLayout.getChildAt(3)).setText("");
            }
        }
    }
}
