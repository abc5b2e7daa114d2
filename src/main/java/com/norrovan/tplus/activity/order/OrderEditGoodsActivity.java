/*
 * Edits one sales-order detail line in a form. initData reads the intent's ParamsMap and the
 * application-wide detail list, init fills the views from itemMap and wires the listeners, and
 * collectData writes the form back into itemMap. In edit mode, previous and next walk a filtered
 * list of the order's lines that leaves out promotion gifts and closed rows. In add mode the row
 * comes from the shared receipt data or from the intent, and a copy is appended to the shared
 * detail list on save. Editing quantity or price recomputes a two-decimal amount, while unit
 * changes, the price button, warehouse choices and free-item edits ask the server for a price
 * strategy or for available stock. State shared with other screens lives on TplusApplication: the
 * detail list, the receipt data, the selected goods and the running receipt total.
 */
package com.norrovan.tplus.activity.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.saledesign.DesignActivityBase;
import com.norrovan.tplus.activity.stock.MiddleGoodsForStockFragment;
import com.norrovan.tplus.component.commonreceipt.FreeItemLayoutView;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.CustomItem;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.T3.MustInputField;
import com.norrovan.tplus.entity.T3.Precision;
import com.norrovan.tplus.entity.T3.SaleOrderFieldAuth;
import com.norrovan.tplus.entity.T3.Unit;
import com.norrovan.tplus.entity.commonfunctions.Warehouses;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.FreeItemInfoParam;
import com.norrovan.tplus.entity.inparam.GetPriceStrategy;
import com.norrovan.tplus.entity.inparam.InventoryPriceParam;
import com.norrovan.tplus.entity.inparam.StockListParam;
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.order.OrderFields;
import com.norrovan.tplus.entity.outparam.InventoryPriceInfoOutParam;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.entity.saledesign.SaleViewTemplate;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.tracer.impl.NewOrderGoodsDetailItemClicked;
import com.norrovan.tplus.util.CommonReceiptDetailEditTools;
import com.norrovan.tplus.util.CommonReceiptDetailTools;
import com.norrovan.tplus.util.CommonReceiptHeaderTools;
import com.norrovan.tplus.util.InputFilters;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderEditGoodsActivity extends BaseActivity {

    @ViewInject(R.id.edit_good_hint)
    ImageView edit_good_hint;
    @ViewInject(R.id.warehouses)
    Spinner Warehousers_spinner;
    @ViewInject(R.id.unit_spinner)
    Spinner unit_spinner;
    @ViewInject(R.id.unit_group)
    RadioGroup unit_group;
    @ViewInject(R.id.goods_name)
    TextView goods_name;
    @ViewInject(R.id.goods_specification)
    TextView goods_specification;
    @ViewInject(R.id.goods_ava_quantity)
    TextView goods_ava_quantity;
    @ViewInject(R.id.tax_amount_title)
    TextView tax_amount_title;
    @ViewInject(R.id.tax_amount_textView)
    TextView tax_amount_textView;
    @ViewInject(R.id.get_price_btn)
    Button get_price_btn;
    @ViewInject(R.id.is_present_cb)
    CheckBox is_present_cb;
    @ViewInject(R.id.quantity_editText)
    EditText quantity_editText;
    @ViewInject(R.id.price_editText)
    EditText price_editText;
    @ViewInject(R.id.project_editText)
    EditText project_editText;

    @ViewInject(R.id.project_id)
    TextView project_ID;

    @ViewInject(R.id.priceStrategyTypeId_tv)
    TextView priceStrategyTypeId_tv;

    @ViewInject(R.id.promotionSingleVoucherID_tv)
    TextView promotionSingleVoucherID_tv;

    @ViewInject(R.id.previous_btn)
    Button previous_btn;
    @ViewInject(R.id.next_btn)
    Button next_btn;

    @ViewInject(R.id.free_layout)
    LinearLayout free_layout;
    @ViewInject(R.id.docCustom_layout)
    LinearLayout docCustom_layout;
    @ViewInject(R.id.remarks_editText)
    EditText edtRemark;

    @ViewInject(R.id.bottom_layout)
    View bottom_layout;
    @ViewInject(R.id.priceinfoLayout)
    LinearLayout layoutPriceinfo;
    @ViewInject(R.id.inventoryCustomItems)
    LinearLayout layoutInventoryCustomItems;
    @ViewInject(R.id.batchLayout)
    RelativeLayout layoutBatch;
    @ViewInject(R.id.batch)
    TextView txtBatch;
    @ViewInject(R.id.expired)
    TextView txtExpired;
    @ViewInject(R.id.warehouselayout)
    RelativeLayout layoutWarehouse;
    @ViewInject(R.id.remarkslayout)
    LinearLayout layoutRemarks;

    /**
     * True when an existing order line is edited. It picks the header title, decides whether
     * previous/next are shown, and decides whether saving replaces an entry in goodsList or
     * appends a copy to the shared detail list.
     */
    private boolean isItemEdit;
    /**
     * Index into goodsList, which is the filtered list, not into the application's detail list;
     * initData shifts the incoming value so it still points at the same row after filtering.
     */
    private int itemPosition;
    /**
     * Row being edited. In edit mode it is the same map object held by the application's detail
     * list, so the puts in collectData and parseData change that shared list directly.
     */
    private HashMap<String, Object> itemMap = null;

    private boolean isSort = false;

    /**
     * Read only when isSort is true: editGoodsInfo looks up itemPosition here to get the index it
     * replaces in goodsList.
     */
    private Map<Integer, Integer> sortOriginalRelationMap;

    private String defaultWhId;
    private String defaultProjectID;
    private String defaultProjectName;
    private String customerId;
    private String VoucherID;
    private String voucherDate;
    private String priceRegex;
    private String quantityRegex;
    private SaleOrderFieldAuth fieldAuth;
    private SaleViewTemplate saleViewTemplate;

    private boolean priceFieldAuth;
    private boolean amountFieldAuthEdit;

    private Precision precision;
    private InputFilters priceFilters;
    private InputFilters quantityFilters;

    private final int totalPrecision = 2;

    /**
     * True while the pending price request comes from a confirmed unit change. It skips the
     * missing-customer alert and the quantity checks in getCustomerPrice and adds the previous
     * unit ID; the price button resets it to false.
     */
    private boolean isChangeUnit = false;

    /**
     * Fresh list holding references to the shared detail rows that isNoEditGood lets through, so
     * each entry is the same map the application list holds.
     */
    private List<HashMap<String, Object>> goodsList;

    /**
     * Unit index held before the latest change. changeUnit reads it before updating the unit, so
     * getCustomerPrice can send refIds.get(priSpinnerPostion) as the previous unit.
     */
    private int priSpinnerPostion = 0;
    private int wareSpinnerPostion = 0;

    /**
     * Text shown after the available-quantity label; collectData stores it back into itemMap, so a
     * refreshed value persists with the row.
     */
    private String availableQuantity;

    /**
     * In add mode, the index of the picked row in receiptData, or -1 when the row arrived as the
     * DetailItem extra; the present checkbox, the back path and editGoodsInfo act on receiptData
     * only when it is 0 or more.
     */
    private int selectPosition = -1;
    /**
     * Shared list of goods offered for the receipt; initData sets this field to null in edit mode.
     */
    private List<InventoryForReceipt> receiptData = TplusApplication.getInstance().getReceiptData();

    /**
     * Goods picked on the receipt, keyed by goods ID; the back path adds or removes the current
     * row here, and saving a new row removes its key.
     */
    public LinkedHashMap<String, HashMap<String, Object>> selectedGoods = TplusApplication.getInstance().getSelectedGoods();

    private CommonReceiptDetailEditTools commonReceiptDetailEditTools = new CommonReceiptDetailEditTools(this);
    private Unit unit = null;
    /**
     * refIds and refNames are parallel: index i in both describes the same unit, and the same
     * index is the spinner position and the radio button ID.
     */
    private List<String> refIds = new ArrayList<String>();
    private List<String> refNames = new ArrayList<String>();
    private Warehouses warehouses = null;
    /**
     * Parallel warehouse lists for the spinner; index 0 always holds the empty choice, so real
     * warehouses start at 1.
     */
    private List<String> refWareIds = new ArrayList<String>();
    private List<String> refWareNames = new ArrayList<String>();

    /**
     * Free-item option lists fetched once through OnFreeItemTouchListener; null means they have
     * not been fetched yet or the last reply failed to parse, and the next touch fetches again.
     */
    List<FreeItem> freeItemSources;
    /**
     * Required-field settings from the caller's ParamsMap, handed to checkDetailItemNull when the
     * line is validated.
     */
    protected MustInputField mustInputField;

    /**
     * Logs a tracer event with a null label when the screen opens; the shared button handler logs
     * another for each Button click, carrying the button text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new NewOrderGoodsDetailItemClicked(null).onEventOccourred(this);
    }

    /**
     * The title tells adding from editing. The back arrow runs editGoodsInfoWhenBack before
     * finishing, so a row opened from the selection list keeps its edits, and the save icon shares
     * btn_OnClickListener with the other buttons.
     */
    @Override
    public void setHeaderBar() {

        if (isItemEdit) {
            setHeaderTitle("编辑商品");
        } else {
            setHeaderTitle("添加商品");
        }
        setHeaderLeft(true);
        setHeaderRight("", R.drawable.save_selector, btn_OnClickListener);
        setHeaderLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editGoodsInfoWhenBack();
                finish();
            }
        });
    }

    /**
     * Each navigation and save case first calls doSure, which validates the form and writes it
     * into itemMap. When validation fails an alert is already shown and nothing moves.
     */
    private View.OnClickListener btn_OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v instanceof Button) {
                new NewOrderGoodsDetailItemClicked(((Button) v).getText().toString()).onEventOccourred(v);
            }

            int btn_id = v.getId();

            switch (btn_id) {
                case R.id.previous_btn:
                    boolean isEditOK = doSure();
                    if (isEditOK) {
                        // At index 0 an alert is shown and no move happens; otherwise the index is
                        // decremented and the new row is loaded into itemMap.
                        if (isItemEdit && itemPosition == 0) {
                            alert("已经是第一个商品");
                        } else {
                            itemPosition--;
                            itemMap = goodsList.get(itemPosition);

                            boolean isPromotionPresent = false;
                            if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, OrderDetailFields.IsPromotionPresent))) {
                                isPromotionPresent = Boolean.parseBoolean(itemMap.get(OrderDetailFields.IsPromotionPresent).toString());
                            }
                            boolean isCLose = false;
                            if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, OrderDetailFields.IsClose))) {
                                isCLose = Boolean.parseBoolean(itemMap.get(OrderDetailFields.IsClose).toString());
                            }
                            // A gift or closed row is passed over by clicking the same button
                            // again, which moves one more step; any other row is shown through
                            // fillGoods.
                            if (isPromotionPresent || isCLose) {

                                previous_btn.performClick();

                            } else {
                                fillGoods();
                            }

                        }
                    }

                    break;
                case R.id.next_btn:
                    boolean isEditOK2 = doSure();
                    if (isEditOK2) {
                        // The end-of-list alert applies whether or not the list is sorted.
                        if (isItemEdit && itemPosition == goodsList.size() - 1) {
                            // Mirrors the previous case: the last index only alerts, any other
                            // index advances by one.
                            alert("已经是最后一个商品");
                        } else {
                            itemPosition++;
                            itemMap = goodsList.get(itemPosition);
                            boolean isPromotionPresent = false;
                            if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, OrderDetailFields.IsPromotionPresent))) {
                                isPromotionPresent = Boolean.parseBoolean(itemMap.get(OrderDetailFields.IsPromotionPresent).toString());
                            }
                            boolean isCLose = false;
                            if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, OrderDetailFields.IsClose))) {
                                isCLose = Boolean.parseBoolean(itemMap.get(OrderDetailFields.IsClose).toString());
                            }
                            if (isPromotionPresent || isCLose) {

                                next_btn.performClick();

                            } else {
                                fillGoods();
                            }

                        }
                    }

                    break;
                // Validates and stores the line, hides the soft keyboard when a view holds focus,
                // and closes; in add mode editGoodsInfo has already appended the row to the shared
                // list.
                case R.id.add_new_button:
                    boolean isEditOK3 = doSure();
                    if (isEditOK3) {
                        // The soft keyboard is hidden before finishing when a view holds focus.
                        if (null != getCurrentFocus()) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        finish();
                    }
                    break;
                case R.id.get_price_btn:
                    // Clearing the flag makes getCustomerPrice apply its customer, gift and
                    // quantity checks for a plain price lookup.
                    isChangeUnit = false;
                    getCustomerPrice(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order of calls matters. initData loads itemMap and fieldAuth; initPrecision needs
     * fieldAuth and builds the regexes that the fill and the watchers use; initComponent inflates
     * and injects the views. fillGoods runs before setControlEvent, so the first fill does not
     * fire the text watchers, while later fills from previous/next do.
     */
    @Override
    public void init() {
        initData();
        initPrecision();
        initComponent();
        fillGoods();
        setControlEvent();
    }

    /**
     * Reads the launch parameters, builds goodsList, chooses the row to show, and loads the field
     * permissions and the order template.
     */
    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // The extras must carry a ParamsMap; the optional flags below are parsed only when their
        // value is non-empty, otherwise the field defaults stay.
        HashMap<String, Object> params = (HashMap<String, Object>) bundle.getSerializable("ParamsMap");
        mustInputField = (MustInputField) params.get("mustInputField");
        if (!TextUtils.isEmpty(StringUtil.getMapValue2String(params, "IsItemEdit"))) {
            isItemEdit = Boolean.parseBoolean(params.get("IsItemEdit").toString());
        }
        if (!TextUtils.isEmpty(StringUtil.getMapValue2String(params, "ItemPosition"))) {
            itemPosition = Integer.parseInt(params.get("ItemPosition").toString());
        }
        if (!TextUtils.isEmpty(StringUtil.getMapValue2String(params, "IsSort"))) {
            isSort = Boolean.parseBoolean(params.get("IsSort").toString());
        }
        if (StringUtil.checkMapContains(params, "RelationMap")) {
            sortOriginalRelationMap = (HashMap<Integer, Integer>) params.get("RelationMap");
        }

        defaultWhId = StringUtil.getMapValue2String(params, OrderFields.WarehouseID);
        defaultProjectID = StringUtil.getMapValue2String(params, OrderFields.idProject);
        defaultProjectName = StringUtil.getMapValue2String(params, OrderFields.NameProjcet);

        customerId = StringUtil.getMapValue2String(params, OrderFields.CustomerID);
        VoucherID = StringUtil.getMapValue2String(params, CommonReceiptFields.ID);
        voucherDate = StringUtil.getMapValue2String(params, "VoucherDate");
        List<HashMap<String, Object>> goods = TplusApplication.getInstance().getReceiptDetailsList();

        // Drops gift and closed rows and shifts itemPosition down once for each dropped row before
        // it. Example: rows A, B(closed), C, D with itemPosition 2 (C) give goodsList A, C, D and
        // itemPosition 1, which is still C.
        goodsList = new ArrayList<HashMap<String, Object>>();
        int tempItemPosition = itemPosition;
        for (int i = 0; i < goods.size(); i++) {
            if (!isNoEditGood(goods.get(i))) {
                goodsList.add(goods.get(i));
            } else {
                if (i < itemPosition)
                    tempItemPosition--;
            }
        }
        // A negative index after the shift is clamped to 0.
        if (tempItemPosition < 0)
            tempItemPosition = 0;
        itemPosition = tempItemPosition;

        // Edit mode loads the row straight from the filtered list.
        if (isItemEdit) {
            if (!isSort) {
                itemMap = goodsList.get(itemPosition);
            }else{
                itemMap = goodsList.get(itemPosition);
            }
            // receiptData is cleared in edit mode, so the present checkbox and the back path leave
            // the shared receipt data untouched.
            receiptData = null;
        } else {
            // Add mode prefers the receiptData entry at selectPosition when that index is within
            // range, and otherwise takes the DetailItem map from the extras.
            selectPosition = bundle.getInt("selectPosition", -1);
            if (selectPosition >= 0 && TplusApplication.getInstance().getReceiptData() != null
                    && selectPosition < TplusApplication.getInstance().getReceiptData().size()) {
                itemMap = TplusApplication.getInstance().getReceiptData().get(selectPosition).getValuesMap();
            } else {
                itemMap = (HashMap<String, Object>) bundle.get("DetailItem");
            }
        }

        fieldAuth = LoginService.getBusinessPrivObj().getSaleOrderFieldAuth();
        saleViewTemplate = DesignActivityBase.GetOrderTemplate(0);
    }

    /**
     * Returns true when IsPromotionPresent or IsClose parses as true. A missing or empty value
     * counts as false, and Boolean.parseBoolean also gives false for any text other than "true" in
     * any case.
     */
    private boolean isNoEditGood(HashMap<String, Object> good) {
        boolean isPromotionPresent = false;
        if (!TextUtils.isEmpty(StringUtil.getMapValue2String(good, OrderDetailFields.IsPromotionPresent))) {
            isPromotionPresent = Boolean.parseBoolean(good.get(OrderDetailFields.IsPromotionPresent).toString());
        }
        boolean isCLose = false;
        if (!TextUtils.isEmpty(StringUtil.getMapValue2String(good, OrderDetailFields.IsClose))) {
            isCLose = Boolean.parseBoolean(good.get(OrderDetailFields.IsClose).toString());
        }
        if (isPromotionPresent || isCLose) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the price permissions and builds the input filters and validation regexes from the
     * business precision settings.
     */
    private void initPrecision() {
        // priceFieldAuth controls whether the price, amount and price button are shown;
        // amountFieldAuthEdit controls whether the price can be typed.
        priceFieldAuth = fieldAuth.getIsAmountFieldAuth();
        amountFieldAuthEdit = fieldAuth.getIsAmountFieldAuthEdit();

        precision = LoginService.getBusinessPrivObj().getPrecision();
        // The filters get the same integer-digit limits, 7 for price and 9 for quantity, that the
        // regexes below allow.
        priceFilters = new InputFilters(7, precision.getPricePrecision());
        quantityFilters = new InputFilters(9, precision.getQuantityPrecision());

        // With quantity precision 2 the regex is [0-9]\d{0,8}(\.\d{1,2})?, which accepts "123" and
        // "123.45" but rejects "123.456", ".5" and "-1". With precision 0 only 1 to 9 plain digits
        // pass.
        if (precision.getQuantityPrecision() == 0) {
            quantityRegex = "[0-9]\\d{0,8}";
        } else {
            quantityRegex = "[0-9]\\d{0,8}(\\.\\d{1," + precision.getQuantityPrecision() + "})?";
        }
        // Price uses the same shape with at most 7 integer digits and the price precision for
        // decimals.
        if (precision.getPricePrecision() == 0) {
            priceRegex = "[0-9]\\d{0,6}";
        } else {
            priceRegex = "[0-9]\\d{0,6}(\\.\\d{1," + precision.getPricePrecision() + "})?";
        }

    }

    /**
     * Inflates the layout, injects the annotated views, attaches the shared click handler and
     * applies the permission-based visibility.
     */
    private void initComponent() {
        setContentView(R.layout.order_add_goods);
        ViewUtils.inject(this);
        get_price_btn.setOnClickListener(btn_OnClickListener);
        previous_btn.setOnClickListener(btn_OnClickListener);
        next_btn.setOnClickListener(btn_OnClickListener);

        if (isItemEdit) {
            next_btn.setVisibility(View.VISIBLE);
            previous_btn.setVisibility(View.VISIBLE);
            // The edit hint shows until it is tapped once; the tap stores a non-empty preference,
            // so it stays hidden afterwards.
            if (StringUtil.isEmpty(Preferences.getStrData("order_edit_good_hint"))) {
                edit_good_hint.setVisibility(View.VISIBLE);
                edit_good_hint.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        edit_good_hint.setVisibility(View.GONE);
                        Preferences.setStrData("order_edit_good_hint", "true");
                    }
                });
            }
        } else {
            next_btn.setVisibility(View.GONE);
            previous_btn.setVisibility(View.GONE);
        }

        quantity_editText.setFilters(new InputFilter[] {quantityFilters});
        price_editText.setFilters(new InputFilter[] {priceFilters});
        // Without price permission the price row, the amount and the price button are hidden.
        if (!priceFieldAuth) {
            ((RelativeLayout) price_editText.getParent()).setVisibility(View.GONE);
            tax_amount_textView.setVisibility(View.GONE);
            tax_amount_title.setVisibility(View.GONE);
            get_price_btn.setVisibility(View.GONE);
        }

        // When the price may be seen but not edited, the field is disabled and loses focusability.
        if (!amountFieldAuthEdit) {
            price_editText.setEnabled(false);
            price_editText.setFocusable(false);

        }

    }

    /**
     * Attaches the text watchers, the project picker and the gift checkbox. It runs after the
     * first fillGoods, so only later fills trigger these listeners.
     */
    private void setControlEvent() {
        quantity_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String priceText = price_editText.getText().toString();
                if (StringUtil.isEmpty(priceText) || !Pattern.matches(priceRegex, priceText)) {
                    priceText = "0";
                }

                String quantityText = s.toString();
                if (StringUtil.isEmpty(quantityText) || !Pattern.matches(quantityRegex, quantityText)) {
                    quantityText = "0";
                }
                BigDecimal priceV = new BigDecimal(quantityText).multiply(new BigDecimal(priceText)).setScale(2,
                        BigDecimal.ROUND_HALF_UP);
                tax_amount_textView.setText(priceV.toString());

                // Any quantity change clears the price-strategy and promotion IDs, so a looked-up
                // price does not stay attached to a changed line.
                priceStrategyTypeId_tv.setText("");
                promotionSingleVoucherID_tv.setText("");
            }
        });

        price_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String quantityText = quantity_editText.getText().toString();
                if (StringUtil.isEmpty(quantityText) || !Pattern.matches(quantityRegex, quantityText)) {
                    quantityText = "0";
                }

                String priceText = s.toString();
                if (StringUtil.isEmpty(priceText) || !Pattern.matches(priceRegex, priceText)) {
                    priceText = "0";
                }

                BigDecimal priceV = new BigDecimal(quantityText).multiply(new BigDecimal(priceText)).setScale(2,
                        BigDecimal.ROUND_HALF_UP);
                tax_amount_textView.setText(priceV.toString());

                priceStrategyTypeId_tv.setText("");
                promotionSingleVoucherID_tv.setText("");
            }
        });

        // Touch-down opens the reference-archive picker for Project, passing the IDs of the
        // visible name field and the hidden ID field; returning false lets the EditText handle the
        // touch too.
        project_editText.setEnabled(true);
        project_editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CommonReceiptDetailTools.toBasicRefArchivesActivity(OrderEditGoodsActivity.this,
                            OrderManageEditActivity.class.getName(), "Project", R.id.project_editText,
                            R.id.project_id);
                }
                return false;
            }
        });

        // Marking the line as a gift fills the price with zero at the price precision and locks
        // the field. Example: precision 2 gives "0.00", precision 0 gives "0"; this setText also
        // runs the price watcher, so the amount becomes 0.00.
        is_present_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    int price_decimal_length = precision.getPricePrecision();
                    String showStr = "";
                    for (int i = 0; i < price_decimal_length; i++) {
                        showStr += "0";
                    }
                    if (!TextUtils.isEmpty(showStr)) {
                        price_editText.setText("0." + showStr);
                    } else {
                        price_editText.setText("0");
                    }
                    price_editText.setEnabled(false);
                    price_editText.setFocusable(false);
                } else {
                    // Unchecking unlocks the price only when the user may edit amounts.
                    if (amountFieldAuthEdit) {
                        price_editText.setEnabled(true);
                        price_editText.setFocusable(true);
                        price_editText.setFocusableInTouchMode(true);
                    }
                }
                // In add mode the gift flag is mirrored onto the picked receiptData entry.
                if (selectPosition >= 0 && receiptData != null && receiptData.get(selectPosition) != null) {
                    receiptData.get(selectPosition).setIsPresent(isChecked);
                }
            }
        });
    }

    /**
     * Resets every input before fillGoods loads another row. After setControlEvent has run,
     * clearing the quantity and price fires the watchers, and the explicit "0.00" then sets the
     * amount.
     */
    private void clearComponentData() {
        unit_group.removeAllViews();
        quantity_editText.setText("");
        price_editText.setText("");
        project_editText.setText("");
        project_ID.setText("");
        tax_amount_textView.setText("0.00");
        free_layout.removeAllViews();
        docCustom_layout.removeAllViews();
        is_present_cb.setChecked(false);
        refIds.clear();
        refNames.clear();
        refWareIds.clear();
        refWareNames.clear();

        priceStrategyTypeId_tv.setText("");
        promotionSingleVoucherID_tv.setText("");
    }

    /**
     * Loads itemMap into the form and does nothing when itemMap is null. Quantity and price are
     * written before the stored Amount, so a saved amount overrides the value the watchers
     * compute.
     */
    private void fillGoods() {
        if (itemMap != null) {
            clearComponentData();
            String goodName = "";
            // Builds the name as code/barcode/name(spec), skipping empty parts. Example: code
            // "A01", empty barcode, name "Bolt" and spec "M6" give "A01/Bolt(M6)".
            if (isPropertyShow("Code")) {
                if (itemMap.containsKey(OrderDetailFields.Inventory_Code)
                        && itemMap.get(OrderDetailFields.Inventory_Code) != null) {
                    String value = itemMap.get(OrderDetailFields.Inventory_Code).toString();
                    if (!StringUtil.isEmpty(value))
                        goodName += value + "/";
                }
            }
            if (isPropertyShow("BarCode")) {
                if (itemMap.containsKey(OrderDetailFields.Inventory_BarCode)
                        && itemMap.get(OrderDetailFields.Inventory_BarCode) != null) {
                    String value = itemMap.get(OrderDetailFields.Inventory_BarCode).toString();
                    if (!StringUtil.isEmpty(value))
                        goodName += value + "/";
                }
            }
            // Inventory_Name and Inventory_Specification are read without a null check, so the row
            // must carry both keys.
            goodName += itemMap.get(OrderDetailFields.Inventory_Name).toString();
            if (isPropertyShow("Specification")) {
                if (!StringUtil.isEmpty(itemMap.get(OrderDetailFields.Inventory_Specification).toString()))
                    goodName += "(" + itemMap.get(OrderDetailFields.Inventory_Specification).toString() + ")";
            }
            goods_name.setText(goodName);

            // Inventory custom items with an empty value are dropped; each remaining one becomes a
            // gray "title: value" line.
            if (isPropertyShow("InventoryCustomItems")) {
                layoutInventoryCustomItems.removeAllViews();
                if (itemMap.containsKey(OrderDetailFields.InventoryCustomItems)
                        && itemMap.get(OrderDetailFields.InventoryCustomItems) != null) {
                    List<CustomEnum> items = (List<CustomEnum>) itemMap.get(OrderDetailFields.InventoryCustomItems);

                    List<CustomEnum> displayItems = new ArrayList<CustomEnum>();
                    for (CustomEnum item : items) {
                        if (StringUtil.isEmpty(item.getValue())) {
                            continue;
                        }
                        displayItems.add(item);
                    }

                    items = displayItems;

                    if (items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            TextView view = new TextView(this);
                            LinearLayout.LayoutParams title_lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            title_lp.setMargins(0, Utils.dip2px(this, 4), 0, Utils.dip2px(this, 4));
                            view.setLayoutParams(title_lp);
                            view.setText(items.get(i).getTitle() + ": " + items.get(i).getValue());
                            view.setTextSize(14);
                            view.setTextColor(getResources().getColor(R.color.gray));
                            layoutInventoryCustomItems.addView(view);
                        }
                    }
                }

            }

            // Redraws the price info block from itemMap; its visibility then follows the price
            // permission, which is read again from LoginService.
            setPriceInfoLayout();

            if (!LoginService.getBusinessPrivObj().getSaleOrderFieldAuth().getIsAmountFieldAuth()) {
                layoutPriceinfo.setVisibility(View.GONE);
            } else {
                layoutPriceinfo.setVisibility(View.VISIBLE);
            }

            /************* 仓库 ************/
            layoutBatch.setVisibility(View.GONE);
            // The warehouse starts from the row's own ID and name, if any.
            if (isPropertyShow("Warehouses")) {
                warehouses = new Warehouses();
                if (itemMap.get(OrderDetailFields.Warehouses_ID) != null) {
                    warehouses.setID(itemMap.get(OrderDetailFields.Warehouses_ID).toString());
                }
                if (itemMap.get(OrderDetailFields.Warehouses_Name) != null) {
                    warehouses.setName(itemMap.get(OrderDetailFields.Warehouses_Name).toString());
                }

                List<Warehouses> warehosesList = new ArrayList<Warehouses>();
                if (StringUtil.checkMapContains(itemMap, OrderDetailFields.WarehouseList)) {
                    warehosesList = (List<Warehouses>) itemMap.get(OrderDetailFields.WarehouseList);
                }

                // Position 0 is the empty choice with ID "".
                refWareIds.add("");
                refWareNames.add("空");

                // The default warehouse from the order header is chosen only when the row has no
                // warehouse of its own. Example: list W1, W2 with default W2 and no row warehouse
                // gives ID W2 at position 2.
                if (!StringUtil.checkListIsNull(warehosesList)) {
                    for (int i = 0; i < warehosesList.size(); i++) {
                        if (warehosesList.get(i).getID() != null && warehosesList.get(i).getID().equals(defaultWhId)
                                && StringUtil.isEmpty(warehouses.getID())
                                && itemMap.get(OrderDetailFields.Warehouses_ID) == null) {
                            warehouses.setSelectedItemPostion(i + 1);
                            warehouses.setID(defaultWhId);
                        }
                    }

                    // Positions are list index + 1 because of the empty entry at 0; a row
                    // warehouse found in the list takes its position here.
                    for (int i = 0; i < warehosesList.size(); i++) {
                        refWareIds.add(warehosesList.get(i).getID());
                        refWareNames.add(warehosesList.get(i).getName());
                        if (warehouses.getID() != null && warehouses.getID().equals(warehosesList.get(i).getID())) {
                            warehouses.setSelectedItemPostion(i + 1);
                        }
                    }
                } else {
                    // Without a list, the spinner offers the empty choice plus the row's own
                    // warehouse, and position 1 is selected.
                    if (!StringUtil.isEmpty(warehouses.getID())) {
                        refWareIds.add(warehouses.getID());
                    }
                    if (!StringUtil.isEmpty(warehouses.getName())) {
                        refWareNames.add(warehouses.getName());
                    }

                    warehouses.setSelectedItemPostion(1);
                }

                Warehousers_spinner.setClickable(true);
                if (warehouses != null && refWareNames.size() > 0) {
                    ArrayAdapter<String> adapter;
                    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, refWareNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    Warehousers_spinner.setAdapter(adapter);
                    // With only the empty entry the spinner is made unclickable.
                    if (refWareIds.size() == 1) {
                        Warehousers_spinner.setClickable(false);
                    }

                    adapter.notifyDataSetChanged();
                    wareSpinnerPostion = warehouses.getSelectedItemPostion();
                    Warehousers_spinner.setSelection(wareSpinnerPostion, true);

                    // A real change updates the warehouse (position 0 clears ID and name), records
                    // the new position and refreshes the available quantity; a callback for the
                    // position already held does nothing.
                    Warehousers_spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            int index = position;

                            wareSpinnerPostion = warehouses.getSelectedItemPostion();
                            if (wareSpinnerPostion != index) {
                                if (index != 0) {
                                    warehouses.setID(refWareIds.get(index));
                                    warehouses.setName(refWareNames.get(index));
                                } else {
                                    warehouses.setID("");
                                    warehouses.setName("");
                                }
                                warehouses.setSelectedItemPostion(index);
                                updateAvailableQuantity();

                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            } else {
                layoutWarehouse.setVisibility(View.GONE);
            }

            /***********行备注*************/

            if (isPropertyShow("DetailMemo")) {
                // The stored line remark is shown when present.
                if (itemMap.get(OrderDetailFields.DetailMemo) != null) {
                    edtRemark.setText(itemMap.get(OrderDetailFields.DetailMemo).toString());
                }
            } else {
                layoutRemarks.setVisibility(View.GONE);
            }

            /************* 可用量 *********/
            if (itemMap.get(OrderDetailFields.AvailableQuantity) != null) {
                // The stored available quantity is kept in availableQuantity so collectData writes
                // it back unchanged unless a stock lookup replaces it.
                availableQuantity = itemMap.get(OrderDetailFields.AvailableQuantity).toString();
                goods_ava_quantity.setText("可用量: " + itemMap.get(OrderDetailFields.AvailableQuantity));
            }

            /************* 价格策略 *********/
            priceStrategyTypeId_tv.setText(StringUtil.getMapValue2String(itemMap, OrderDetailFields.PriceStrategyTypeId));
            // Restores the price-strategy and promotion IDs saved with the row, before the
            // quantity and price are written.
            promotionSingleVoucherID_tv.setText(StringUtil.getMapValue2String(itemMap, OrderDetailFields.PromotionSingleVoucherID));

            /************* 主计量单位 *********/
            unit = new Unit();
            // Unit_ID and Unit_Name must be present; the row's unit is the starting selection.
            unit.setID(itemMap.get(OrderDetailFields.Unit_ID).toString());
            unit.setName(itemMap.get(OrderDetailFields.Unit_Name).toString());

            List<Unit> unitList = new ArrayList<Unit>();
            if (StringUtil.checkMapContains(itemMap, OrderDetailFields.UnitList)) {
                unitList = (List<Unit>) itemMap.get(OrderDetailFields.UnitList);
            }

            // The unit whose ID matches the row's unit sets the selected index; without a unit
            // list the row's own unit is the only choice, at index 0.
            if (!StringUtil.checkListIsNull(unitList)) {
                for (int i = 0; i < unitList.size(); i++) {
                    refIds.add(unitList.get(i).getID());
                    refNames.add(unitList.get(i).getName());
                    if (unit.getID().equals(unitList.get(i).getID())) {
                        unit.setSelectedItemPostion(i);
                    }

                }
            } else {
                refIds.add(unit.getID());
                refNames.add(unit.getName());

                unit.setSelectedItemPostion(0);
            }
            unit.setRefIds(refIds);
            unit.setRefNames(refNames);
            refIds = unit.getRefIds();
            refNames = unit.getRefNames();
            unit_spinner.setClickable(true);
            if (unit != null) {
                ArrayAdapter<String> adapter;
                adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, refNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                unit_spinner.setAdapter(adapter);
                // A single unit leaves the spinner unclickable.
                if (refIds.size() == 1) {
                    unit_spinner.setClickable(false);
                }
                adapter.notifyDataSetChanged();
                // priSpinnerPostion takes the selected index here so the listeners compare against
                // the loaded unit.
                priSpinnerPostion = unit.getSelectedItemPostion();
                unit_spinner.setSelection(priSpinnerPostion, true);

                // Spinner and radio group both route to changeUnit, which ignores the index
                // already held, so keeping the two in step does not fire a second change.
                unit_spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        changeUnit(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // Each radio button's ID is its index in refNames, so the checked ID passed to
                // onCheckedChanged can be used directly as the unit index.
                for (int i = 0; i < refNames.size(); i++) {
                    RadioButton button = new RadioButton(this);
                    button.setTextColor(getResources().getColor(R.color.gray));
                    button.setText(refNames.get(i));
                    button.setId(i);
                    if (i == priSpinnerPostion) {
                        button.setChecked(true);
                    }
                    unit_group.addView(button);
                }
                unit_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int position) {
                        changeUnit(position);
                    }
                });
            }

            if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, OrderDetailFields.Quantity))) {
                quantity_editText.setText(itemMap.get(OrderDetailFields.Quantity).toString());
            }
            if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, OrderDetailFields.Price))) {
                price_editText.setText(itemMap.get(OrderDetailFields.Price).toString());
            }
            // The row's own project wins; when it has none, the order header's default project is
            // filled in.
            if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, OrderDetailFields.Projcet_ID))) {
                project_editText.setText(itemMap.get(OrderDetailFields.Projcet_Name).toString());
                project_ID.setText(itemMap.get(OrderDetailFields.Projcet_ID).toString());
            } else if (!StringUtil.isEmpty(defaultProjectID)) {
                project_editText.setText(defaultProjectName);
                project_ID.setText(defaultProjectID);
            }
            // A stored amount is shown as is; otherwise the amount is computed from the fields
            // with the same rule as the watchers.
            if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, OrderDetailFields.Amount))) {
                tax_amount_textView.setText(itemMap.get(OrderDetailFields.Amount).toString());
            } else {
                String quantityText = quantity_editText.getText().toString();
                if (StringUtil.isEmpty(quantityText) || !Pattern.matches(quantityRegex, quantityText)) {
                    quantityText = "0";
                }

                String priceText = price_editText.getText().toString();
                if (StringUtil.isEmpty(priceText) || !Pattern.matches(priceRegex, priceText)) {
                    priceText = "0";
                }

                BigDecimal priceV = new BigDecimal(quantityText).multiply(new BigDecimal(priceText)).setScale(2,
                        BigDecimal.ROUND_HALF_UP);
                tax_amount_textView.setText(priceV.toString());
            }
            // A stored gift flag sets the checkbox and locks or unlocks the price to match.
            if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, OrderDetailFields.IsPresent))) {
                boolean isPresent = Boolean.valueOf(itemMap.get(OrderDetailFields.IsPresent).toString());
                is_present_cb.setChecked(isPresent);
                if (isPresent) {
                    price_editText.setEnabled(false);
                } else {
                    price_editText.setEnabled(true);
                }
            }

            // One editable row is built per free item; the section hides when the row has none.
            List<FreeItem> freeList = (List<FreeItem>) itemMap.get(OrderDetailFields.FreeItems);
            if (!StringUtil.checkListIsNull(freeList)) {
                free_layout.setVisibility(View.VISIBLE);
                for (FreeItem free : freeList) {
                    doFreeLayout(free_layout, free);
                }
            } else {
                free_layout.setVisibility(View.GONE);
            }
            List<CustomEnum> customItems = (List<CustomEnum>) itemMap.get(OrderDetailFields.CustomItems);

            /************** 单据自定义字段 ***********/
            commonReceiptDetailEditTools.createCustomLayoutItem("SaleOrder", docCustom_layout,
                    customItems);

            /************** 底部 ****************/
            if (previous_btn.getVisibility() == View.GONE && next_btn.getVisibility() == View.GONE
                    && get_price_btn.getVisibility() == View.GONE) {
                bottom_layout.setVisibility(View.GONE);
            } else {
                bottom_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies a new unit index and asks whether to convert the quantity. Example: units pcs (0)
     * and box (1), with box picked: priSpinnerPostion becomes 0, the unit becomes box, and on
     * confirm the request sends UnitID box and PreUnitID pcs. Cancel keeps the new unit without
     * any request.
     */
    private void changeUnit(int positon) {
        int index = positon;
        priSpinnerPostion = unit.getSelectedItemPostion();
        if (priSpinnerPostion != index) {
            unit.setID(refIds.get(index));
            unit.setName(refNames.get(index));
            unit.setSelectedItemPostion(index);

            // The strategy and promotion IDs are cleared because the unit they were fetched for
            // has changed.
            priceStrategyTypeId_tv.setText("");
            promotionSingleVoucherID_tv.setText("");

            Dialog alertDialog = new AlertDialog.Builder(this).setMessage("确定进行数量换算？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isChangeUnit = true;
                            getCustomerPrice(true);
                        }
                    }).setNegativeButton("取消", null).create();
            alertDialog.show();
        }
    }

    /**
     * Asks the stock list for the current inventory, filtered by warehouse and by the free items
     * that have values, and shows the result as the available quantity.
     */
    private void updateAvailableQuantity() {
        // 可用量变更
        String whID = defaultWhId;
        // The selected warehouse wins over the header default; with neither, no warehouse filter
        // is sent.
        String inventoryID = itemMap.get(OrderDetailFields.Inventory_ID).toString();

        if (!StringUtil.isEmpty(warehouses.getID())) {
            whID = warehouses.getID();
        }

        StockListParam param = new StockListParam();
        if (!StringUtil.isEmpty(whID)) {
            List<String> whIDs = new ArrayList<String>();
            whIDs.add(whID);
            param.setWarehouseIds(whIDs);
        }

        param.setInventoryId(inventoryID);
        param.setSearchType(0);

        param.setPageSize(Constants.PAGE_SIZE);
        param.setPageIndex(1);

        // 自由项
        List<FreeItem> freeList = getCurrentFreeList();
        // Only free items with a value are sent, and the field stays unset when none have one.
        List<FreeItem> freeItems = new ArrayList<FreeItem>();
        for (FreeItem freeItem : freeList) {
            if (!StringUtil.isEmpty(freeItem.getValue())) {
                freeItems.add(freeItem);
            }
        }
        if (freeItems.size() > 0) {
            param.setFreeItems(freeItems);
        }

        BaseParam baseParam = NetworkUtil.getBaseParam(this, MiddleGoodsForStockFragment.class.getName());
        baseParam.setParam(param);
        baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
            @Override
            public void bindUI(String ret) {
                try {
                    // Only the first entry of InventoryList is used. Its description is shown when
                    // present, otherwise the quantity plus the base unit name; an empty list shows
                    // an empty value.
                    JSONObject retObj = JSONUtil.toObj(ret);
                    JSONArray goodsJSONArray = retObj.getJSONArray("InventoryList");
                    Type listType = new TypeToken<LinkedList<InventoryForReceipt>>() {}.getType();
                    List<InventoryForReceipt> goodsList = JSONUtil.parseJsonToList(goodsJSONArray.toString(), listType);
                    if (goodsList.size() > 0) {
                        InventoryForReceipt good = goodsList.get(0);
                        String availablestr = good.getAvailableQuantityDescription();
                        if (StringUtil.isEmpty(availablestr)) {
                            availablestr = good.getAvailableQuantity() + " " + good.getBaseUnit().getName();
                        }
                        availableQuantity = availablestr;
                    } else {
                        availableQuantity = "";
                    }

                    goods_ava_quantity.setText("可用量: " + availableQuantity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        invokeInf(baseParam);
    }

    /**
     * Collects retail price, lowest sale price, latest cost and latest sale price from itemMap,
     * leaving the value unset when a key is missing or null. The block is rebuilt from scratch by
     * fillGoods and by parseData after a price lookup.
     */
    private void setPriceInfoLayout() {
        List<FreeItem> priceInfos = new ArrayList<FreeItem>();
        if (isPropertyShow("RetailPriceNew")) {
            FreeItem priceInfo = new FreeItem();
            priceInfo.setName("RetailPriceNew");
            priceInfo.setTitle("零售价");
            if (itemMap.containsKey(OrderDetailFields.RetailPriceNew)
                    && itemMap.get(OrderDetailFields.RetailPriceNew) != null) {
                priceInfo.setValue(itemMap.get(OrderDetailFields.RetailPriceNew).toString());
            }
            priceInfos.add(priceInfo);
        }
        if (isPropertyShow("InvLSPrice")) {
            FreeItem priceInfo = new FreeItem();
            priceInfo.setName("invLSPrice");
            priceInfo.setTitle("最低售价");
            if (itemMap.containsKey(OrderDetailFields.InvLSPrice)
                    && itemMap.get(OrderDetailFields.InvLSPrice) != null) {
                priceInfo.setValue(itemMap.get(OrderDetailFields.InvLSPrice).toString());
            }
            priceInfos.add(priceInfo);
        }
        if (isPropertyShow("LatestCost")) {
            FreeItem priceInfo = new FreeItem();
            priceInfo.setName("LatestCost");
            priceInfo.setTitle("结存成本");
            if (itemMap.containsKey(OrderDetailFields.LatestCost)
                    && itemMap.get(OrderDetailFields.LatestCost) != null) {
                priceInfo.setValue(itemMap.get(OrderDetailFields.LatestCost).toString());
            }
            priceInfos.add(priceInfo);
        }
        if (isPropertyShow("LatestSalePrice")) {
            FreeItem priceInfo = new FreeItem();
            priceInfo.setName("LatestSalePrice");
            priceInfo.setTitle("最新售价");
            if (itemMap.containsKey(OrderDetailFields.LatestSalePrice)
                    && itemMap.get(OrderDetailFields.LatestSalePrice) != null) {
                priceInfo.setValue(itemMap.get(OrderDetailFields.LatestSalePrice).toString());
            }
            priceInfos.add(priceInfo);
        }

        layoutPriceinfo.removeAllViews();

        FreeItemLayoutView layoutView = new FreeItemLayoutView(this, priceInfos, false, null, 2);
        layoutPriceinfo.addView(layoutView.instance());
    }

    /**
     * Returns true for every name, so every section guarded by it is always built.
     */
    private boolean isPropertyShow(String propertyName) {
        return true;
    }

    /**
     * Validates first and writes into itemMap only when validation passes; callers move or close
     * only on true.
     */
    private boolean doSure() {
        boolean isInfoOK = checkGoodsInfo();
        if (!isInfoOK) {
            return false;
        } else {
            editGoodsInfo();
            return true;
        }
    }

    /**
     * Checks run in order and stop at the first alert: quantity present, quantity format, price
     * not negative, price format, required free items, and finally the required-field check on
     * custom items, warehouse and project. Price checks apply only with price permission and a
     * non-empty price, so an empty price passes.
     */
    private boolean checkGoodsInfo() {

        String quantityStr = quantity_editText.getText().toString();
        String sigPriceStr = price_editText.getText().toString();
        if (StringUtil.isEmpty(quantityStr)) {
            Utils.alert(this, "请填写商品数量");
        } else if (!Pattern.matches(quantityRegex, quantityStr)) {
            Utils.alert(this, "商品数量必须满足小于等于9位的整数或小于等于" + precision.getQuantityPrecision() + "位小数的浮点数,请重新输入");
        } else if (priceFieldAuth && !StringUtil.isEmpty(sigPriceStr)
                && new BigDecimal(sigPriceStr).compareTo(new BigDecimal(0)) < 0) {
            Utils.alert(this, "商品单价必须大于等于0");
        } else if (priceFieldAuth && !StringUtil.isEmpty(sigPriceStr) && !Pattern.matches(priceRegex, sigPriceStr)) {
            Utils.alert(this, "商品单价必须满足小于等于7位的整数或小于等于" + precision.getPricePrecision() + "位小数的浮点数,请重新输入");
        } else {
            // A free item marked as required fails when its trimmed value is empty.
            List<FreeItem> freeList = getCurrentFreeList();
            for (FreeItem freeItem : freeList) {
                if (freeItem.getMustInput() && TextUtils.isEmpty(freeItem.getValue())) {
                    Utils.alert(this, "自由项\"" + freeItem.getTitle() + "\"不能为空!");
                    return false;
                }
            }

            // A single-row detail map with the keys checkDetailItemNull reads for SaleOrder; its
            // result is the final answer.
            List<HashMap<String, Object>> details = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("CustomItems", getCurrentCustomList());
            item.put("WarehouseID", warehouses.getID());
            item.put("Idproject", project_ID.getText().toString());
            details.add(item);
            CommonReceiptDetailTools tools = new CommonReceiptDetailTools(this);
            return tools.checkDetailItemNull("SaleOrder", details, mustInputField, false);
        }
        // Reached after any of the alerts above.
        return false;
    }

    /**
     * Stores the form into itemMap, then either appends a copy to the shared detail list (add
     * mode) or writes the map back into goodsList (edit mode).
     */
    private void editGoodsInfo() {

        collectData();

        if (!isItemEdit) {
            // A copy is appended, so later edits to itemMap do not change the saved row.
            HashMap<String, Object> newItem = new HashMap<String, Object>(itemMap);
            TplusApplication.getInstance().getReceiptDetailsList().add(newItem);
            // The saved goods is removed from selectedGoods by its receiptData ID.
            if (selectPosition >= 0 && receiptData != null && selectedGoods != null) {
                String goodsId = receiptData.get(selectPosition).getID();
                if (selectedGoods != null && selectedGoods.containsKey(goodsId)) {
                    selectedGoods.remove(goodsId);
                }
            }
        } else {
            int editPosition = itemPosition;
            // In a sorted list the position comes from sortOriginalRelationMap; otherwise it is
            // itemPosition itself.
            if (isSort) {
                editPosition = sortOriginalRelationMap.get(itemPosition);
            }
            goodsList.remove(editPosition);
            goodsList.add(editPosition, itemMap);
        }
    }

    /**
     * The first back-key press stores add-mode edits the same way as the header back arrow; the
     * event then goes on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            editGoodsInfoWhenBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the shared detail list into the application under "receiptDetails" before the base
     * class saves state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        // 将数据存储到单例对象
        TplusApplication.getInstance().saveReceiptDetails(TplusApplication.getInstance().getReceiptDetailsList(),
                "receiptDetails");

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // A custom item writes the "<fileName>_Name" value into the EditText whose id came
            // back. A viewID of 0 or less is ignored.
            if (requestCode == Constants.REQUEST_CODE_CUSTOM) {
                HashMap<String, Object> valuesMap = (HashMap<String, Object>) data.getExtras().get("ValuesMap");
                String fileName = valuesMap.get("fileName").toString();
                int viewID = Integer.parseInt(valuesMap.get("viewID").toString());
                if (viewID > 0) {
                    EditText editText = (EditText) findViewById(viewID);
                    CommonReceiptHeaderTools commonReceiptHeaderTools = new CommonReceiptHeaderTools(this);
                    String propertyReferString = fileName + "_Name";
                    Object value = commonReceiptHeaderTools.getValueFromMap(valuesMap, propertyReferString);
                    if (value != null) {
                        editText.setText(value.toString());
                    } else {
                        editText.setText("");
                    }
                }
            }

            // A reference archive hands the chosen values to the shared helper.
            if (requestCode == Constants.BASICREFARCHIVESRE_QUESTCODE) {
                HashMap<String, Object> valuesMap = (HashMap<String, Object>) data.getExtras().get("ValuesMap");
                CommonReceiptDetailTools.setBasicRefValue(OrderEditGoodsActivity.this, valuesMap);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only for a row opened from receiptData: it stores the form into that entry, then keeps the
     * goods in selectedGoods when the quantity is numeric and removes it when the quantity is
     * empty or not numeric.
     */
    private void editGoodsInfoWhenBack() {
        // 如果在选择商品详情进行编辑，则保存编辑内容
        if (!isItemEdit && selectPosition >= 0) {
            collectData();
            if (receiptData != null && selectedGoods != null) {
                receiptData.get(selectPosition).setValuesMap(itemMap);
            }

            String quantityStr = quantity_editText.getText().toString();
            String goodsId = receiptData.get(selectPosition).getID();
            if (TextUtils.isEmpty(quantityStr) || !Utils.isNumeric(quantityStr)) {
                selectedGoods.remove(goodsId);
            } else {
                selectedGoods.put(goodsId, receiptData.get(selectPosition).getValuesMap());
            }

        }
    }

    /**
     * Copies every form value into itemMap and adjusts the receipt's running total by the change
     * in this line's amount. Example: total 100.00, stored Amount 20.00, shown amount 35.50 gives
     * 115.50; Amount is then stored as 35.50, so the next call subtracts that value.
     */
    private void collectData() {
        String quantityStr = quantity_editText.getText().toString();
        String sigPriceStr = price_editText.getText().toString();

        BigDecimal orgTotalMoney;

        if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, OrderDetailFields.Amount))) {
            orgTotalMoney = new BigDecimal(itemMap.get(OrderDetailFields.Amount).toString());
        } else {
            orgTotalMoney = new BigDecimal(0);
        }
        // The amount text must parse as a number; the watchers and fillGoods keep it as a
        // two-decimal value.
        BigDecimal editTotalMoney = new BigDecimal(tax_amount_textView.getText().toString());

        TplusApplication.getInstance().setReceiptTotalMoneyDecimal(
                TplusApplication.getInstance().getReceiptTotalMoneyDecimal().subtract(orgTotalMoney)
                        .add(editTotalMoney));
        itemMap.put(OrderDetailFields.Quantity, quantityStr);
        // Quantity2 and OrigDiscountPrice are cleared each time the line is stored.
        itemMap.put(OrderDetailFields.Quantity2, "");
        itemMap.put(OrderDetailFields.Price, sigPriceStr);
        itemMap.put(OrderDetailFields.OrigDiscountPrice, "");
        itemMap.put(OrderDetailFields.IsPresent, is_present_cb.isChecked());
        itemMap.put(OrderDetailFields.Amount, tax_amount_textView.getText().toString());
        itemMap.put(OrderDetailFields.FreeItems, getCurrentFreeList());
        itemMap.put(OrderDetailFields.CustomItems, getCurrentCustomList());

        itemMap.put(OrderDetailFields.Unit_ID, unit.getID());
        itemMap.put(OrderDetailFields.Unit_Name, unit.getName());

        itemMap.put(OrderDetailFields.Warehouses_ID, warehouses.getID());
        itemMap.put(OrderDetailFields.Warehouses_Name, warehouses.getName());

        // The strategy and promotion IDs are stored as the TextView's CharSequence, not as a
        // String.
        itemMap.put(OrderDetailFields.PriceStrategyTypeId, priceStrategyTypeId_tv.getText());
        itemMap.put(OrderDetailFields.PromotionSingleVoucherID, promotionSingleVoucherID_tv.getText());
        itemMap.put(OrderDetailFields.DetailMemo, edtRemark.getText().toString());
        itemMap.put(OrderDetailFields.AvailableQuantity, availableQuantity);

        // 添加项目
        itemMap.put(OrderDetailFields.Projcet_Name, project_editText.getText().toString());
        itemMap.put(OrderDetailFields.Projcet_ID, project_ID.getText().toString());
    }

    /**
     * Builds a one-item price-strategy request. isQuantity is true only from a confirmed unit
     * change; it lets a gift line through the gift check. No ResponseCallbackUI is set here,
     * unlike the stock and free-item lookups.
     */
    private void getCustomerPrice(boolean isQuantity) {
        if (TextUtils.isEmpty(customerId) && !isChangeUnit) {
            Utils.alert(this, "该订单暂未选择客户,不能获取价格策略!");
        } else {
            ArrayList<GetPriceStrategy> inventoryList = new ArrayList<GetPriceStrategy>();

            boolean isPresent = is_present_cb.isChecked();
            if (isPresent && !isQuantity) {
                Utils.alert(this, "该商品为赠品,不能获取价格策略");
            } else {
                String quantityStr = quantity_editText.getText().toString();
                // Quantity is checked only for a plain lookup: it must be present, match
                // quantityRegex and not be zero.
                if (!isChangeUnit) {
                    if (StringUtil.isEmpty(quantityStr)) {
                        Utils.alert(this, "请填写商品数量");
                        return;
                    } else if (!Pattern.matches(quantityRegex, quantityStr)) {
                        Utils.alert(this, "商品数量必须满足小于等于9位的整数或小于等于" + precision.getQuantityPrecision() + "位小数的浮点数,请重新输入");
                        return;
                    } else if (new BigDecimal(quantityStr).compareTo(new BigDecimal(0)) == 0) {
                        Utils.alert(this, "商品数量不能为0");
                        return;
                    }
                }

                GetPriceStrategy getPriceStrategy = new GetPriceStrategy();
                getPriceStrategy.setInventoryID(itemMap.get(OrderDetailFields.Inventory_ID).toString());
                getPriceStrategy.setQuantity(quantityStr);
                getPriceStrategy.setWarehouseID(warehouses.getID());
                getPriceStrategy.setAmount(tax_amount_textView.getText().toString());
                // After a unit change the previous unit, taken from priSpinnerPostion, is sent as
                // PreUnitID so the quantity can be converted.
                if (unit != null) {
                    getPriceStrategy.setUnitID(unit.getID());
                    if (isChangeUnit) {
                        List<String> refIds = unit.getRefIds();
                        if (refIds != null) {
                            getPriceStrategy.setPreUnitID(refIds.get(priSpinnerPostion));
                        }
                    }
                }

                inventoryList.add(getPriceStrategy);

                BaseParam baseParam = NetworkUtil
                        .getBaseParam(this, OrderManageEditActivity.class.getName() + ".getInventoryPrice");
                InventoryPriceParam priceParam = new InventoryPriceParam();
                priceParam.setBizCode("SA03");
                priceParam.setVoucherID(VoucherID);
                priceParam.setCustomerID(customerId);
                priceParam.setVoucherDate(voucherDate);
                priceParam.setInventoryList(inventoryList);
                priceParam.setWarehouseID(warehouses.getID());

                baseParam.setParam(priceParam);

                setMessage("正在获取存货价格,请稍等...");
                invokeInf(baseParam);
            }
        }
    }

    /**
     * Reads a PriceList reply and applies the first entry whose InventoryID matches the row's
     * inventory; an absent or empty list only alerts.
     */
    @Override
    public void parseData(String ret) {
        try {
            JSONObject json = new JSONObject(ret);
            if (!json.has("PriceList")) {
                Utils.alert(this, "没有查询到商品的价格策略");
            } else {
                JSONArray jsonArray = json.getJSONArray("PriceList");
                if (jsonArray == null || jsonArray.length() == 0) {
                    Utils.alert(this, "没有查询到商品的价格策略");
                } else {
                    Type listType = new TypeToken<List<InventoryPriceInfoOutParam>>() {}.getType();

                    ArrayList<InventoryPriceInfoOutParam> priceList = JSONUtil.parseJsonToArrayList(
                            jsonArray.toString(), listType);

                    boolean isPresent = is_present_cb.isChecked();

                    String goodsId = itemMap.get(OrderDetailFields.Inventory_ID).toString();
                    for (InventoryPriceInfoOutParam priceInfo : priceList) {
                        boolean isSameGoods = false;
                        if (isChangeUnit && goodsId.equals(priceInfo.getInventoryID())) {
                            isSameGoods = true;
                        } else if (!isChangeUnit && goodsId.equals(priceInfo.getInventoryID())) {
                            isSameGoods = true;
                        }
                        if (isSameGoods) {
                            String quantityStr = priceInfo.getQuantity();
                            if (!TextUtils.isEmpty(quantityStr)) {
                                // The quantity and price are written first, and their watchers
                                // recompute the amount and clear the strategy IDs; the returned
                                // amount and IDs are set afterwards, so they win.
                                quantity_editText.setText(quantityStr);
                            }
                            // A gift line keeps its zero price and amount; only the quantity and
                            // the reference prices are updated.
                            if (!isPresent) {
                                String priceStr = priceInfo.getPrice();
                                if (!TextUtils.isEmpty(priceStr)) {
                                    price_editText.setText(priceStr);
                                }

                                String retAmountStr = priceInfo.getAmount();
                                if (!TextUtils.isEmpty(retAmountStr)
                                        && new BigDecimal(retAmountStr).compareTo(new BigDecimal(0)) != 0) {
                                    tax_amount_textView.setText(retAmountStr);
                                }

                                priceStrategyTypeId_tv.setText(priceInfo.getPriceStrategyTypeId());
                                promotionSingleVoucherID_tv.setText(priceInfo.getPromotionSingleVoucherID());
                            }

                            // The reference prices are stored in itemMap for every match and the
                            // price block is redrawn before returning.
                            itemMap.put(OrderDetailFields.InvLSPrice, priceInfo.getLowestSalePrice());
                            itemMap.put(OrderDetailFields.LatestSalePrice, priceInfo.getLatestSaleOrigTaxPrice());
                            itemMap.put(OrderDetailFields.LatestCost, priceInfo.getLatestCost());
                            setPriceInfoLayout();
                            return;
                        }
                    }
                }
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Value a free-item field held when it gained focus. One field serves all rows, so it assumes
     * focus leaves one editor before another takes it.
     */
    private String oldFreeValue = "";

    /*
     * 自由项布局
     */
    private void doFreeLayout(LinearLayout wrap, FreeItem freeItem) {
        // Builds one free-item row. The child order is fixed: 0 hidden name, 1 title, 2 value
        // EditText, 3 search icon, 4 hidden required flag; getCurrentFreeList reads children 0, 1,
        // 2 and 4 by position, so inserting a child breaks it.
        RelativeLayout ll = new RelativeLayout(this);
        LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_lp.setMargins(0, Utils.dip2px(this, 3), 0, Utils.dip2px(this, 3));

        TextView nameTextView = new TextView(this);
        nameTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        nameTextView.setText(freeItem.getName());
        nameTextView.setVisibility(View.GONE);
        ll.addView(nameTextView);

        TextView titleTextView = new TextView(this);
        RelativeLayout.LayoutParams title_lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title_lp.addRule(RelativeLayout.CENTER_VERTICAL);
        titleTextView.setLayoutParams(title_lp);
        titleTextView.setText(freeItem.getTitle());
        titleTextView.setTextSize(14);
        titleTextView.setTextColor(getResources().getColor(R.color.gray));
        ll.addView(titleTextView);

        EditText valueTextView = new EditText(this);
        // When focus leaves with a value different from the one it gained focus with, the
        // available quantity is refreshed for the new free-item combination.
        valueTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    oldFreeValue = ((EditText) view).getText().toString();
                } else {
                    if (!oldFreeValue.equals(((EditText) view).getText().toString())) {
                        updateAvailableQuantity();
                    }
                }
            }
        });
        RelativeLayout.LayoutParams value_lp = new RelativeLayout.LayoutParams(Utils.dip2px(this, 170),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        value_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        valueTextView.setLayoutParams(value_lp);
        valueTextView.setTextSize(14);
        valueTextView.setTextColor(getResources().getColor(R.color.gray));
        valueTextView.setSingleLine();
        valueTextView.setBackgroundResource(R.drawable.edit_text_selector);
        valueTextView.setText(StringUtil.isEmpty(freeItem.getValue()) ? "" : freeItem.getValue());
        ll.addView(valueTextView);

        ImageView infoView = new ImageView(this);
        RelativeLayout.LayoutParams info_lp = new RelativeLayout.LayoutParams(Utils.dip2px(this, 40),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        info_lp.setMargins(-Utils.dip2px(this, 42), 0, 0, 0);
        info_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        info_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        infoView.setLayoutParams(info_lp);
        infoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        infoView.setImageResource(R.drawable.searchbar_textfield_search_icon);
        // The icon opens the option picker for this free item by name and writes the choice into
        // this row's EditText.
        infoView.setOnTouchListener(new OnFreeItemTouchListener(valueTextView, freeItem.getName()));
        ll.addView(infoView);

        TextView mustInputTextView = new TextView(this);
        mustInputTextView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The required flag is kept as "true" or "false" text so the row can be read back without
        // the FreeItem.
        mustInputTextView.setText(String.valueOf(freeItem.getMustInput()));
        mustInputTextView.setVisibility(View.GONE);
        ll.addView(mustInputTextView);
        wrap.addView(ll, ll_lp);
    }

    /*
     * 获取自由项
     */
    private List<FreeItem> getCurrentFreeList() {
        // Rebuilds FreeItems from the free-item rows by child index. Values are trimmed, and an
        // empty required-flag text counts as false.
        List<FreeItem> freeList = new ArrayList<FreeItem>();
        int len = free_layout.getChildCount();
        for (int j = 0; j < len; j++) {
            View child = free_layout.getChildAt(j);
            if (child instanceof RelativeLayout) {
                FreeItem freeItem = new FreeItem();
                RelativeLayout frell = (RelativeLayout) child;
                String free_name = ((TextView) frell.getChildAt(0)).getText().toString();
                String free_title = ((TextView) frell.getChildAt(1)).getText().toString();
                String free_value = ((EditText) frell.getChildAt(2)).getText().toString().trim();
                String mustInput_str = ((TextView) frell.getChildAt(4)).getText().toString();
                freeItem.setName(free_name);
                freeItem.setTitle(free_title);
                freeItem.setValue(free_value);
                if (!TextUtils.isEmpty(mustInput_str)) {
                    freeItem.setMustInput(Boolean.parseBoolean(mustInput_str));
                } else {
                    freeItem.setMustInput(false);
                }
                freeList.add(freeItem);
            }
        }
        return freeList;
    }

    /*
     * 获取自定义项
     */
    private List<CustomEnum> getCurrentCustomList() {
        // Rebuilds CustomEnums from the custom rows, reading name, title and value from children 0
        // to 2. An EditText value is trimmed; a Button value is its text, except that the
        // placeholder text of a DateTime field becomes empty.
        List<CustomEnum> customList = new ArrayList<CustomEnum>();
        int len = docCustom_layout.getChildCount();
        for (int j = 0; j < len; j++) {
            View child = docCustom_layout.getChildAt(j);
            if (child instanceof RelativeLayout) {
                CustomEnum customItem = new CustomEnum();
                RelativeLayout frell = (RelativeLayout) child;
                String free_name = ((TextView) frell.getChildAt(0)).getText().toString();
                String free_title = ((TextView) frell.getChildAt(1)).getText().toString();
                String free_value = "";
                View valueView = frell.getChildAt(2);
                if (valueView instanceof EditText) {
                    free_value = ((EditText) valueView).getText().toString().trim();
                }
                if (valueView instanceof Button) {
                    free_value = ((Button) valueView).getText().toString();
                    CustomItem item = LoginService.getDocCustomItem("SaleOrder", free_name, false);
                    if (item.getFieldType().equals("DateTime") && free_value.equals("请选择"))
                        free_value = "";
                }
                customItem.setName(free_name);
                customItem.setTitle(free_title);
                customItem.setValue(free_value);
                customList.add(customItem);
            }
        }
        return customList;
    }

    /**
     * Touch handler for a free-item search icon. It holds the row's EditText and the item name, so
     * the chosen option goes back to the right field.
     */
    public class OnFreeItemTouchListener implements View.OnTouchListener {

        EditText freeitem;//对应的自由项输入框（选择完之后，回写数据用）
        String name;

        public OnFreeItemTouchListener(EditText value, String name) {
            this.freeitem = value;
            this.name = name;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // On touch-down it uses the cached options when present, otherwise fetches the
            // inventory's free-item details by Inventory_ID first.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (freeItemSources != null)
                    setFreeItems(freeitem, name);
                else {
                    BaseParam baseParam = NetworkUtil.getBaseParam(OrderEditGoodsActivity.this, "GetInvFreeItemsDetails");
                    FreeItemInfoParam freeItemInfoParam = new FreeItemInfoParam();
                    freeItemInfoParam.setID(itemMap.get(OrderDetailFields.Inventory_ID).toString());
                    baseParam.setParam(freeItemInfoParam);
                    baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
                        @Override
                        public void bindUI(String ret) {
                            try {
                                // The cache is rebuilt from the reply: one FreeItem per entry,
                                // with its Value array kept as the option list. Entries without
                                // values get no source and alert later in setFreeItems.
                                freeItemSources = new ArrayList<FreeItem>();
                                JSONObject json = new JSONObject(ret);
                                JSONArray jsonArray = json.getJSONArray("InvFreeItemsDetailEntity");
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        FreeItem freeItem = new FreeItem();

                                        freeItem.setName(jsonObj.getString("Name"));

                                        JSONArray values = jsonObj.getJSONArray("Value");
                                        if (values != null && values.length() > 0) {
                                            ArrayList<String> sources = new ArrayList<String>();
                                            for (int j = 0; j < values.length(); j++) {
                                                sources.add(values.get(j).toString());
                                            }

                                            freeItem.setSource(sources);
                                        }

                                        freeItemSources.add(freeItem);

                                    }

                                    setFreeItems(freeitem, name);

                                } else {
                                    Utils.alert(OrderEditGoodsActivity.this, "此自由项未有选项值");
                                }

                            } catch (Exception e) {
                                // Any failure resets the cache to null, so the next touch tries
                                // the fetch again.
                                freeItemSources = null;
                            }

                        }

                    });

                    invokeInf(baseParam);
                }
            }
            // Returning true consumes every touch on the icon.
            return true;
        }
    }

    /**
     * Shows the options of the named free item in a single-choice dialog; any choice that changes
     * the field's text refreshes the available quantity.
     */
    public void setFreeItems(EditText editText, String name) {
        if (freeItemSources == null || freeItemSources.size() == 0) {
            Utils.alert(OrderEditGoodsActivity.this, "此自由项未有选项值");
            return;
        }
        final EditText freeEditText = editText;
        FreeItem curItem = new FreeItem();
        for (FreeItem item : freeItemSources) {
            // The name match ignores case. With no match, curItem stays a new FreeItem without a
            // source, and the alert below fires.
            if (item.getName().equalsIgnoreCase(name)) {

                curItem = item;
                break;
            }
        }
        if (curItem.getSource() == null || curItem.getSource().size() == 0) {
            Utils.alert(OrderEditGoodsActivity.this, "此自由项未有选项值");
            return;
        }

        final String[] resultArray = curItem.getSource().toArray(new String[curItem.getSource().size()]);

        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("请选择")
                .setSingleChoiceItems(resultArray, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String result = resultArray[which];
                        String oldStr = freeEditText.getText().toString();
                        freeEditText.setText(result);

                        if (!oldStr.equals(result)) {
                            updateAvailableQuantity();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

}
