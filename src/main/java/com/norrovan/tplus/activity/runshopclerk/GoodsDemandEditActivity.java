/*
 * Lets the user step through a list of direct-store goods requests one item at a time, entering a
 * requested amount and a value for each of the item's free items, then returns the edited items to
 * the caller. init reads the list, the start position and the stock-control flag from the
 * launching Intent, and fillGoodsData renders curGoodsItem. The previous, next and save buttons
 * first run checkReportData, which validates the inputs and writes them back into the item and
 * into mEditGoodsMap. finishHandle returns that map as the result, so only items that went through
 * checkReportData are reported back.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsDemandEditActivity extends BaseActivity{
	private ArrayList<GoodsCheck> mDataList = null;		//所有的直营要货数据
	private GoodsCheck curGoodsItem;					//当前编辑的直营要货商品项
	private int curPosition;							//当前商品在商品数据List中的位置
	
	private boolean  isHLStockControl;					//是否开启库存控制
	
	private TextView name;
	private TextView code;
	private TextView xiancun_keyong_liang;
	private TextView max_amount_text;
	private TextView inventory_limit_text;
	private EditText need_amount_edittext;
	private TextView need_amount_unit_text;
	private LinearLayout free_layout;
	private Button clear_btn;
	private Button previous_btn;
	private Button next_btn;
	
	//存储被编辑过的商品界面，key = curPosition , value = GoodsCheck
	private HashMap<Integer, GoodsCheck> mEditGoodsMap = new HashMap<Integer, GoodsCheck>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setHeaderBar() {
		setHeaderTitle("直营要货");
		setHeaderLeft(btn_OnClickListener);
		setHeaderRight("", R.drawable.save_selector, btn_OnClickListener);
	}

	@Override
	public void init() {
		setContentView(R.layout.goods_demand_item_edit);
		
		// Expects "DataList" to be a non-empty list and "CurPosition" to be a valid index into it;
		// the default position 0 still needs at least one item.
		mDataList = (ArrayList<GoodsCheck>) getIntent().getSerializableExtra("DataList");
		curPosition = getIntent().getIntExtra("CurPosition", 0);
		curGoodsItem = mDataList.get(curPosition);
		// When the flag is absent, stock control is off and checkReportData skips the upper and
		// lower limit checks.
		isHLStockControl = getIntent().getBooleanExtra("IsHLStockControl", false);
		
		name			= (TextView)findViewById(R.id.name);
		code			= (TextView)findViewById(R.id.code);
		xiancun_keyong_liang = (TextView)findViewById(R.id.xiancun_keyong_liang);
		max_amount_text			= (TextView)findViewById(R.id.max_amount_text);
		inventory_limit_text			= (TextView)findViewById(R.id.inventory_limit_text);
		need_amount_edittext			= (EditText)findViewById(R.id.need_amount_edittext);
		need_amount_unit_text			= (TextView)findViewById(R.id.need_amount_unit_text);
		free_layout			= (LinearLayout)findViewById(R.id.free_layout);
		clear_btn		= (Button)findViewById(R.id.clear_btn);
		previous_btn		= (Button)findViewById(R.id.previous_btn);
		next_btn		= (Button)findViewById(R.id.next_btn);
		
		clear_btn.setOnClickListener(btn_OnClickListener);
		previous_btn.setOnClickListener(btn_OnClickListener);
		next_btn.setOnClickListener(btn_OnClickListener);
		
		// Rendering happens before the watcher is attached, so the first setText calls in
		// fillGoodsData do not pass through it; later calls from previous and next do.
		fillGoodsData();
		need_amount_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//只输入了小数点时清空输入框
				if (s.length() == 1 && s.toString().indexOf(".") > -1) {
					// Clearing fires afterTextChanged again with an empty string, which fails the
					// length check, so this does not loop; a lone "." is never kept as an amount.
					need_amount_edittext.setText("");
				}				
			}
		});
	}
	
	View.OnClickListener btn_OnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final int btn_id = v.getId();
			// The amount is read once, before the switch, so each validating branch checks what is
			// on screen at the moment of the click.
			String needAmount = need_amount_edittext.getText().toString();
			switch (btn_id) {
			case R.id.clear_btn:
				clearData();
				break;
			case R.id.previous_btn:
				// The current item is validated and saved before moving; if validation fails, an
				// alert has already been shown and the position stays where it is.
				boolean isReportDataOk = checkReportData(needAmount);
				if (isReportDataOk) {
					// At either end of the list the inputs have already been saved to the item,
					// even though no move happens.
					if (curPosition == 0) {
						alert("已经是第一个商品");
						break;
					}
					curPosition--;
					
					curGoodsItem = mDataList.get(curPosition);
					fillGoodsData();
				}
				break;
			case R.id.next_btn:
				isReportDataOk = checkReportData(needAmount);
				if (isReportDataOk) {
					if (curPosition == mDataList.size() - 1) {
						alert("已经是最后一个商品");
						break;
					}
					curPosition++;
					
					curGoodsItem = mDataList.get(curPosition);
					fillGoodsData();
				}
				break;
			case R.id.headerBar_return: //标题栏返回按钮事件
				// Returns without running checkReportData, so inputs on the current screen that
				// were never saved are not added to the result map.
				finishHandle();
				break;	
			case R.id.add_new_button: //标题栏完成按钮事件
				//存储当前编辑框中的数据到list中
				isReportDataOk = checkReportData(needAmount);
				if (isReportDataOk){	//数据校验通过后返回到调用Activity，并将编辑结果返回
					finishHandle();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 填充页面上的商品数据
	 */
	private void fillGoodsData() {
		// Clearing the amount and removing every free-item row first ensures no input from the
		// previously shown item carries over into this one.
		need_amount_edittext.setText("");
		free_layout.removeAllViews();
		
		name.setText(curGoodsItem.getName());
		code.setText(getString(R.string.goods_code, curGoodsItem.getCode()));
		// Empty or null quantity strings from the item are shown as 0.00.
		String xiancunStr = "0.00";
		String keyongStr = "0.00";	//可用量
		if (!TextUtils.isEmpty(curGoodsItem.getExistingQuantity())) {
			xiancunStr = curGoodsItem.getExistingQuantity();
		}
		if (!TextUtils.isEmpty(curGoodsItem.getAvailableQuantity())) {
			keyongStr = curGoodsItem.getAvailableQuantity();
		}
		xiancun_keyong_liang.setText("现存量: "+ Utils.formatThousandSeparators(xiancunStr)+" "+curGoodsItem.getBaseUnit()+"  可用量: "+Utils.formatThousandSeparators(keyongStr)+" "+curGoodsItem.getBaseUnit());
		
		double safeQuantity = curGoodsItem.getSafeQuantity();		//安全库存
		double topQuantity = curGoodsItem.getTopQuantity();			//上限
		double lowQuantity = curGoodsItem.getLowQuantity();			//下限
		// A limit of exactly 0 counts as unset and is shown as 未定; otherwise the double is turned
		// into a string such as "12.5" before thousand-separator formatting.
		max_amount_text.setText("安全库存:"+(safeQuantity == 0.00?"未定":Utils.formatThousandSeparators(safeQuantity+"")+" "+curGoodsItem.getUnit()));
		inventory_limit_text.setText("库存上限:"+(topQuantity == 0.00?"未定":Utils.formatThousandSeparators(topQuantity+"")+" "+curGoodsItem.getUnit())+"  库存下限:"+(lowQuantity==0.00?"未定":Utils.formatThousandSeparators(lowQuantity+"")+" "+curGoodsItem.getUnit()));
		
		need_amount_edittext.setText(curGoodsItem.getNeedAmount());
		need_amount_unit_text.setText(curGoodsItem.getUnit());
		
		FreeItem free;
		ArrayList<FreeItem> freeList = curGoodsItem.getFreeItemList();
		// Each free item gets one row. When the item already holds saved parameters, the i-th
		// saved pair prefills the i-th row, so the saved list follows the same order as
		// getFreeItemList().
		if (freeList != null && freeList.size() > 0) {
			for (int i = 0; i < freeList.size(); i++) {
				free = freeList.get(i);
				
				if (curGoodsItem.getFreeItemListParam() != null && curGoodsItem.getFreeItemListParam().size() > 0) {
					doFreeLayout(free_layout, free, curGoodsItem.getFreeItemListParam().get(i));
				} else {
					doFreeLayout(free_layout, free, null);
				}
			}
		}
	}
	
	/**
	 * 生成自由项动态布局
	 * @param free
	 */
	public void doFreeLayout(LinearLayout wrap, FreeItem free, ArrayList<String> freeItemParam) {
		// Each row's child order is fixed: 0 is the hidden name, 1 the title, 2 the hidden unit
		// and 3 the value input. checkReportData and clearData read the children by these indices,
		// so adding or reordering views here breaks them.
		RelativeLayout ll = new RelativeLayout(this);
		TextView nameTextView = new TextView(this);		//后台返回自由项名称（FreeItem0）
		nameTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		nameTextView.setText(free.getName());
		nameTextView.setVisibility(View.GONE);
		ll.addView(nameTextView);
		
		TextView titleTextView = new TextView(this);	//自由项界面显示名称（规格）
		RelativeLayout.LayoutParams title_lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		title_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		title_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleTextView.setLayoutParams(title_lp);
		titleTextView.setText(free.getTitle());
		titleTextView.setTextSize(14);
		titleTextView.setTextColor(getResources().getColor(R.color.gray));
		ll.addView(titleTextView);
		
		//用户看不到,占位用，控制其位置
		TextView unitTextView = new TextView(this);	//自由项单位	
		// The fixed id 102 lets the value field below anchor itself with LEFT_OF; the view is
		// invisible but still takes up space, which keeps the field clear of the right edge.
		unitTextView.setId(102);
		RelativeLayout.LayoutParams unitTextView_lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		unitTextView_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		unitTextView.setLayoutParams(unitTextView_lp);
		unitTextView.setText(curGoodsItem.getUnit());
		unitTextView.setTextSize(14);
		unitTextView.setTextColor(getResources().getColor(R.color.gray));
		unitTextView.setVisibility(View.INVISIBLE);
		ll.addView(unitTextView);
		
		EditText valueEditText = new EditText(this);	//自由项值
		RelativeLayout.LayoutParams value_lp = new RelativeLayout.LayoutParams(Utils.dip2px(this, 150.0f), Utils.dip2px(this, 35.0f));
		value_lp.addRule(RelativeLayout.LEFT_OF,102);
		value_lp.setMargins(0, 0, Utils.dip2px(this, 13.0f), 0);
		valueEditText.setLayoutParams(value_lp);
		valueEditText.setTextSize(14);
		if(freeItemParam != null) {
			// Saved parameters are [name, value] pairs as built in checkReportData, so index 1 is
			// the entered value.
			valueEditText.setText(freeItemParam.get(1));
		}
		valueEditText.setHint("输入");
		valueEditText.setTextColor(getResources().getColor(R.color.gray));
		valueEditText.setBackgroundResource(R.drawable.edit_text_selector);
		ll.addView(valueEditText);
		
		LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_lp.setMargins(0, Utils.dip2px(this, 5.0f), 0, 0);
		
		wrap.addView(ll, ll_lp);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back-key event is handled here; repeat events from a held key go to
		// super.onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finishHandle();
			handled = true;
			
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	//返回编辑过的商品数据并关闭界面
	private void finishHandle() {
		Intent intent = new Intent();
		// The map holds only positions that went through checkReportData, keyed by their index in
		// the list the caller passed in.
		intent.putExtra("EditGoodsMap", mEditGoodsMap);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	//存储当前编辑框中的数据到list中
	 private boolean checkReportData(String needAmount) {
		// An empty amount is accepted. The item is marked as not reported and its free-item values
		// are dropped, and it is still recorded in the map so the caller sees the cleared state.
		if (TextUtils.isEmpty(needAmount)) {
			//存储当前编辑商品的要货量，及自由项参数至hashmap中
			if (curGoodsItem != null) {
				curGoodsItem.setNeedAmount(needAmount);
				curGoodsItem.setIsReport(false);
				curGoodsItem.setFreeItemListParam(null);
				
				mEditGoodsMap.put(curPosition, mDataList.get(curPosition));
			}
			
			return true;
		}
		
		double topQuantity = curGoodsItem.getTopQuantity();		//上限
		double lowQuantity = curGoodsItem.getLowQuantity();		//下限
		// The blank case has already returned, so only non-empty text reaches the parse.
		double nAmount = Double.valueOf(needAmount);
		if (nAmount <= 0) {
			alert("补货数量不能小于等于0");
			return false;
		}
		//开启库存控制
		if (isHLStockControl) {
			//补货数量超过上限或低于下限
			if ((topQuantity != 0.00 && nAmount > topQuantity)) {
				alert("补货数量不能超出店面库存上限");
				return false;
			}
			if ((lowQuantity != 0.00 && nAmount < lowQuantity)) {
				alert("补货数量不能低于店面库存下限");
				return false;
			}
		}
		
		//获取自由项动态布局值
		ArrayList<ArrayList<String>> freeItemDataList = new ArrayList<ArrayList<String>>();
		
		// Values are collected from the rows on screen, not from the item, and the first empty
		// value stops the whole save before anything is written.
		int free_len = free_layout.getChildCount();
		ArrayList<String> freeItemList;
		for (int i = 0; i < free_len; i++) {
			View child = free_layout.getChildAt(i);
			if (child instanceof RelativeLayout) {
				RelativeLayout frell = (RelativeLayout)child;
				String name_text = ((TextView)frell.getChildAt(0)).getText().toString();
				String title_text = ((TextView)frell.getChildAt(1)).getText().toString();
				String value_text = ((EditText)frell.getChildAt(3)).getText().toString();
				
				if (TextUtils.isEmpty(value_text)) {
					alert("自由项【"+title_text+"】不能为空!");
					return false;
				}
				// Each pair is [name, value], the shape doFreeLayout reads back through index 1.
				freeItemList = new ArrayList<String>();
				freeItemList.add(name_text);
				freeItemList.add(value_text);
				freeItemDataList.add(freeItemList);
			}
			
		}
		
		//存储当前编辑商品的要货量，及自由项参数至hashmap中
		if (curGoodsItem != null) {
			curGoodsItem.setNeedAmount(needAmount);
			curGoodsItem.setIsReport(true);
			curGoodsItem.setFreeItemListParam(freeItemDataList);
		
			// curGoodsItem is the same element as mDataList.get(curPosition), so the map entry
			// carries the values just set; a repeated save for the same position replaces the
			// entry.
			mEditGoodsMap.put(curPosition, mDataList.get(curPosition));
		}
		
		return true;
	}
	
	/**
	 * Empties only the on-screen inputs; the item and the map keep their saved values until the
	 * next checkReportData call.
	 */
	private void clearData() {
		need_amount_edittext.setText("");
		
		int free_len = free_layout.getChildCount();
		for(int i = 0; i < free_len; i++) {
			View child = free_layout.getChildAt(i);
			if (child instanceof RelativeLayout) {
				RelativeLayout frell = (RelativeLayout)child;
				((EditText)frell.getChildAt(3)).setText("");
			}
		}
	}
	
}
