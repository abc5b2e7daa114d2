/*
 * Edits one sales-delivery detail row, held as a HashMap in itemMap, and writes it back into the
 * shared lists kept by TplusApplication. init reads the intent and keeps only editable rows in
 * goodsList, derives input limits from the price and quantity precision, fills the form through
 * fillGoods and only then attaches the text watchers. Price, batch and stock lookups all go
 * through invokeInf: batch and stock replies have their own callbacks, while the price request
 * sets none and parseData reads its PriceList. Every save passes doSure, whose collectData copies
 * the form into itemMap and adjusts the receipt's running total.
 */
package com.norrovan.tplus.activity.saledelivery;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.stock.MiddleGoodsForStockFragment;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.CustomItem;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.T3.MustInputField;
import com.norrovan.tplus.entity.T3.Precision;
import com.norrovan.tplus.entity.T3.SaleDeliveryFieldAuth;
import com.norrovan.tplus.entity.T3.Unit;
import com.norrovan.tplus.entity.commonfunctions.Warehouses;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.GetBatchDispatchs;
import com.norrovan.tplus.entity.inparam.GetPriceStrategy;
import com.norrovan.tplus.entity.inparam.InventoryBatchDispatchsParam;
import com.norrovan.tplus.entity.inparam.InventoryPriceParam;
import com.norrovan.tplus.entity.inparam.StockListParam;
import com.norrovan.tplus.entity.outparam.BatchSingleInfoOutParam;
import com.norrovan.tplus.entity.outparam.InventoryBatchInfoOutParam;
import com.norrovan.tplus.entity.outparam.InventoryPriceInfoOutParam;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetailFields;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryFields;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.CommonReceiptDetailEditTools;
import com.norrovan.tplus.util.CommonReceiptDetailTools;
import com.norrovan.tplus.util.InputFilters;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.norrovan.tplus.util.business.SaleBatchUtil;
import com.norrovan.tplus.constant.Constants;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销货单明细行编辑：数量、含税单价、金额、赠品、计量单位、仓库、批号、项目、自由项、自定义项、行备注。
 * 从商品列表进入为添加（"DetailItem"/"selectPosition"），从销货单明细进入为编辑（"IsItemEdit"/"ItemPosition"），
 * 明细行保存在TplusApplication的单据明细列表中。
 */
public class SaleDeliveryEditDetailActivity extends BaseActivity {

	/**
	 * Request codes for onActivityResult: REQUEST_BATCH for the batch list started here,
	 * REQUEST_PROJECT for a result carrying a "ValuesMap".
	 */
	private static final int REQUEST_BATCH = 1;
	private static final int REQUEST_PROJECT = 1005;

	@ViewInject(R.id.goods_name)
	TextView goods_name;
	@ViewInject(R.id.goods_ava_quantity)
	TextView goods_ava_quantity;
	@ViewInject(R.id.warehouses)
	Spinner Warehousers_spinner;
	@ViewInject(R.id.unit_spinner)
	Spinner unit_spinner;
	@ViewInject(R.id.quantity_editText)
	EditText quantity_editText;
	@ViewInject(R.id.price_editText)
	EditText price_editText;
	@ViewInject(R.id.tax_amount_title)
	TextView tax_amount_title;
	@ViewInject(R.id.tax_amount_textView)
	TextView tax_amount_textView;
	@ViewInject(R.id.is_present_cb)
	CheckBox is_present_cb;
	@ViewInject(R.id.batchLayout)
	RelativeLayout layoutBatch;
	@ViewInject(R.id.batch)
	TextView txtBatch;
	@ViewInject(R.id.get_batch_btn)
	Button get_batch_btn;
	@ViewInject(R.id.project_editText)
	EditText project_editText;
	@ViewInject(R.id.project_id)
	TextView project_ID;
	/**
	 * These two text views carry the row's price-strategy type id and promotion voucher id; typing
	 * a quantity or price, or changing the unit, clears them, and collectData saves whatever they
	 * hold.
	 */
	@ViewInject(R.id.priceStrategyTypeId_tv)
	TextView priceStrategyTypeId_tv;
	@ViewInject(R.id.promotionSingleVoucherID_tv)
	TextView promotionSingleVoucherID_tv;
	@ViewInject(R.id.free_layout)
	LinearLayout free_layout;
	@ViewInject(R.id.docCustom_layout)
	LinearLayout docCustom_layout;
	@ViewInject(R.id.remarks_editText)
	EditText edtRemark;
	@ViewInject(R.id.get_price_btn)
	Button get_price_btn;
	@ViewInject(R.id.previous_btn)
	Button previous_btn;
	@ViewInject(R.id.next_btn)
	Button next_btn;

	/**
	 * True when opened from the delivery's details; then previous and next are shown and itemMap
	 * is a row object of the shared details list itself, edited in place.
	 */
	private boolean isItemEdit;
	/**
	 * Index into goodsList, which holds only editable rows, not into the full details list;
	 * initData shifts it to match.
	 */
	private int itemPosition;
	/**
	 * The row being edited; null only when the add-mode intent carries neither a valid
	 * selectPosition nor a "DetailItem" extra, and then fillGoods shows nothing.
	 */
	private HashMap<String, Object> itemMap = null;

	private String defaultWhId;
	private String defaultProjectID;
	private String defaultProjectName;
	private String customerId;
	private String invoiceTypeID;
	private String VoucherID;
	private String voucherDate;
	/**
	 * Validation patterns built in initPrecision: up to 7 integer digits for price and 9 for
	 * quantity, with 1 to precision decimals when precision is above 0.
	 */
	private String priceRegex;
	private String quantityRegex;
	private SaleDeliveryFieldAuth fieldAuth;
	/**
	 * priceFieldAuth decides whether price, amount and the get-price button are shown;
	 * amountFieldAuthEdit decides whether the price can be typed.
	 */
	private boolean priceFieldAuth;
	private boolean amountFieldAuthEdit;
	private Precision precision;
	private InputFilters priceFilters;
	private InputFilters quantityFilters;

	/**
	 * True only while a unit conversion is in progress; getCustomerPrice then skips the customer
	 * and quantity checks and sends the previous unit id. The get-price button resets it.
	 */
	private boolean isChangeUnit = false;
	/**
	 * Unit spinner position before the latest change, used to look up the previous unit id in
	 * unit.getRefIds().
	 */
	private int priSpinnerPostion = 0;
	/**
	 * Available-stock text shown on screen and saved into the row by collectData.
	 */
	private String availableQuantity;

	/**
	 * Editable rows of the shared details list, in their original order; previous and next step
	 * through it.
	 */
	private List<HashMap<String, Object>> goodsList;
	/**
	 * Index into receiptData in add mode; it stays -1 in edit mode or when the row arrived as a
	 * "DetailItem" extra, which turns off every receiptData and selectedGoods update.
	 */
	private int selectPosition = -1;
	/**
	 * Shared goods list from TplusApplication; set to null in edit mode so the add-mode branches,
	 * which all test it, are skipped.
	 */
	private List<InventoryForReceipt> receiptData = TplusApplication.getInstance().getReceiptData();
	/**
	 * Shared selection keyed by goods id; updated on back in add mode, and the goods' entry is
	 * removed once the row is added.
	 */
	public LinkedHashMap<String, HashMap<String, Object>> selectedGoods = TplusApplication.getInstance().getSelectedGoods();

	private CommonReceiptDetailEditTools commonReceiptDetailEditTools = new CommonReceiptDetailEditTools(this);
	private Unit unit = null;
	/**
	 * Unit ids and names in unit_spinner order; handed to unit through setRefIds and setRefNames
	 * and rebuilt for each row.
	 */
	private List<String> refIds = new ArrayList<String>();
	private List<String> refNames = new ArrayList<String>();
	private Warehouses warehouses = null;
	/**
	 * Warehouse ids and names in Warehousers_spinner order; position 0 is the blank entry with an
	 * empty id.
	 */
	private List<String> refWareIds = new ArrayList<String>();
	private List<String> refWareNames = new ArrayList<String>();
	// 当前行的批号明细
	private List<BatchSingleInfoOutParam> batchList;

	/**
	 * Required-field rules passed by the caller and handed to the shared detail check in
	 * checkGoodsInfo.
	 */
	protected MustInputField mustInputField;

	@Override
	public void setHeaderBar() {
		if (isItemEdit) {
			setHeaderTitle("编辑商品");
		} else {
			setHeaderTitle("添加商品");
		}
		setHeaderRight("", R.drawable.save_selector, btn_OnClickListener);
		setHeaderLeft(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Header back saves the form for the goods list the same way as the back key,
				// without validation, then closes.
				editGoodsInfoWhenBack();
				finish();
			}
		});
	}

	/**
	 * Shared by the header save button and the in-form buttons, dispatched by view id.
	 */
	private View.OnClickListener btn_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.previous_btn:
					// 校验并保存当前行后才移动；goodsList只含可编辑的行
					if (doSure()) {
						// The current row is validated and saved first; at either end the alert
						// appears after that save and the position stays.
						if (itemPosition == 0) {
							alert("已经是第一个商品");
						} else {
							itemPosition--;
							itemMap = goodsList.get(itemPosition);
							fillGoods();
						}
					}
					break;
				case R.id.next_btn:
					if (doSure()) {
						if (itemPosition == goodsList.size() - 1) {
							alert("已经是最后一个商品");
						} else {
							itemPosition++;
							itemMap = goodsList.get(itemPosition);
							fillGoods();
						}
					}
					break;
				case R.id.add_new_button:
					if (doSure()) {
						// getCurrentFocus is null when no view has focus, so the keyboard is
						// hidden only when some view holds it.
						if (null != getCurrentFocus()) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						finish();
					}
					break;
				case R.id.get_price_btn:
					// A manual lookup is not a conversion, so the flag set by a confirmed unit
					// change is cleared first.
					isChangeUnit = false;
					getCustomerPrice(false);
					break;
				case R.id.get_batch_btn:
					getBatchList();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void init() {
		// 顺序同订单明细：先取数据和权限，再建控件并填值，最后挂监听，避免首次填值清掉价格策略
		initData();
		// initPrecision reads fieldAuth from initData, and initComponent needs its filters and
		// auth flags, so these three must stay in this order.
		initPrecision();
		initComponent();
		fillGoods();
		setControlEvent();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// The caller must pass a "ParamsMap" extra; isItemEdit and itemPosition keep false and 0
		// when their values are empty.
		HashMap<String, Object> params = (HashMap<String, Object>) bundle.getSerializable("ParamsMap");
		mustInputField = (MustInputField) params.get("mustInputField");
		if (!TextUtils.isEmpty(StringUtil.getMapValue2String(params, "IsItemEdit"))) {
			isItemEdit = Boolean.parseBoolean(params.get("IsItemEdit").toString());
		}
		if (!TextUtils.isEmpty(StringUtil.getMapValue2String(params, "ItemPosition"))) {
			itemPosition = Integer.parseInt(params.get("ItemPosition").toString());
		}

		defaultWhId = StringUtil.getMapValue2String(params, SaleDeliveryFields.Idwarehouse);
		defaultProjectID = StringUtil.getMapValue2String(params, SaleDeliveryFields.IdProject);
		defaultProjectName = StringUtil.getMapValue2String(params, SaleDeliveryFields.NameProject);
		customerId = StringUtil.getMapValue2String(params, SaleDeliveryFields.Idcustomer);
		invoiceTypeID = StringUtil.getMapValue2String(params, SaleDeliveryFields.Idinvoicetype);
		VoucherID = StringUtil.getMapValue2String(params, CommonReceiptFields.ID);
		voucherDate = StringUtil.getMapValue2String(params, "VoucherDate");

		// 只保留可编辑的行，itemPosition随之前移，仍指向同一行
		List<HashMap<String, Object>> goods = TplusApplication.getInstance().getReceiptDetailsList();
		goodsList = new ArrayList<HashMap<String, Object>>();
		int tempItemPosition = itemPosition;
		for (int i = 0; i < goods.size(); i++) {
			if (!isNoEditGood(goods.get(i))) {
				goodsList.add(goods.get(i));
			} else if (i < itemPosition) {
				tempItemPosition--;
			}
		}
		if (tempItemPosition < 0)
			tempItemPosition = 0;
		itemPosition = tempItemPosition;

		if (isItemEdit) {
			// itemMap is the same object as the shared row, so collectData edits the details list
			// directly; receiptData is dropped so the add-mode steps do nothing.
			itemMap = goodsList.get(itemPosition);
			receiptData = null;
		} else {
			selectPosition = bundle.getInt("selectPosition", -1);
			// A valid selectPosition takes the values map of that receiptData item; anything else
			// falls back to the "DetailItem" extra.
			if (selectPosition >= 0 && receiptData != null && selectPosition < receiptData.size()) {
				itemMap = receiptData.get(selectPosition).getValuesMap();
			} else {
				itemMap = (HashMap<String, Object>) bundle.get("DetailItem");
			}
		}

		fieldAuth = LoginService.getBusinessPrivObj().getSaleDeliveryFieldAuth();
	}

	/**
	 * A row is read-only when it is a promotion gift or is closed; a missing or empty flag counts
	 * as false, and so does any text other than "true".
	 */
	private boolean isNoEditGood(HashMap<String, Object> good) {
		boolean isPromotionPresent = false;
		if (!TextUtils.isEmpty(StringUtil.getMapValue2String(good, SaleDeliveryDetailFields.IsPromotionPresent))) {
			isPromotionPresent = Boolean.parseBoolean(good.get(SaleDeliveryDetailFields.IsPromotionPresent).toString());
		}
		boolean isCLose = false;
		if (!TextUtils.isEmpty(StringUtil.getMapValue2String(good, "IsClose"))) {
			isCLose = Boolean.parseBoolean(good.get("IsClose").toString());
		}
		return isPromotionPresent || isCLose;
	}

	private void initPrecision() {
		priceFieldAuth = fieldAuth.getIsAmountFieldAuth();
		amountFieldAuthEdit = fieldAuth.getIsAmountFieldAuthEdit();

		precision = LoginService.getBusinessPrivObj().getPrecision();
		// The filter limits 7 and 9 match the integer digit counts in the regexes below, which
		// checkGoodsInfo, computeAmount and the lookups use.
		priceFilters = new InputFilters(7, precision.getPricePrecision());
		quantityFilters = new InputFilters(9, precision.getQuantityPrecision());

		if (precision.getQuantityPrecision() == 0) {
			quantityRegex = "[0-9]\\d{0,8}";
		} else {
			// Example: quantity precision 2 gives "[0-9]\d{0,8}(\.\d{1,2})?", which accepts 5 and
			// 123456789.12 but rejects "5." and 1.234.
			quantityRegex = "[0-9]\\d{0,8}(\\.\\d{1," + precision.getQuantityPrecision() + "})?";
		}
		if (precision.getPricePrecision() == 0) {
			priceRegex = "[0-9]\\d{0,6}";
		} else {
			priceRegex = "[0-9]\\d{0,6}(\\.\\d{1," + precision.getPricePrecision() + "})?";
		}
	}

	private void initComponent() {
		setContentView(R.layout.sale_delivery_edit_detail);
		ViewUtils.inject(this);
		get_price_btn.setOnClickListener(btn_OnClickListener);
		get_batch_btn.setOnClickListener(btn_OnClickListener);
		previous_btn.setOnClickListener(btn_OnClickListener);
		next_btn.setOnClickListener(btn_OnClickListener);

		// Previous and next only exist in edit mode, where goodsList is the list they move
		// through.
		if (isItemEdit) {
			next_btn.setVisibility(View.VISIBLE);
			previous_btn.setVisibility(View.VISIBLE);
		} else {
			next_btn.setVisibility(View.GONE);
			previous_btn.setVisibility(View.GONE);
		}

		quantity_editText.setFilters(new InputFilter[] {quantityFilters});
		price_editText.setFilters(new InputFilter[] {priceFilters});
		// 无金额权限时隐藏单价、金额和取价按钮
		if (!priceFieldAuth) {
			((View) price_editText.getParent()).setVisibility(View.GONE);
			tax_amount_textView.setVisibility(View.GONE);
			tax_amount_title.setVisibility(View.GONE);
			get_price_btn.setVisibility(View.GONE);
		}
		if (!amountFieldAuthEdit) {
			// Without edit auth the price is read-only from the start, and unchecking the gift box
			// will not enable it.
			price_editText.setEnabled(false);
			price_editText.setFocusable(false);
		}
	}

	private void setControlEvent() {
		TextWatcher amountWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// 金额 = 数量 × 单价，四舍五入保留两位；手工修改后不再使用价格策略和促销
			@Override
			public void afterTextChanged(Editable s) {
				tax_amount_textView.setText(computeAmount());
				priceStrategyTypeId_tv.setText("");
				promotionSingleVoucherID_tv.setText("");
			}
		};
		// One watcher serves both fields, so any setText on them in code also recomputes the
		// amount and clears the strategy and promotion ids.
		quantity_editText.addTextChangedListener(amountWatcher);
		price_editText.addTextChangedListener(amountWatcher);

		project_editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only ACTION_DOWN opens the project picker, once per touch; returning false lets
				// the field handle the touch as usual.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					CommonReceiptDetailTools.toBasicRefArchivesActivity(SaleDeliveryEditDetailActivity.this,
							SaleDeliveryManageEditActivity.class.getName(), "Project", R.id.project_editText,
							R.id.project_id);
				}
				return false;
			}
		});

		is_present_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 赠品单价为0，按单价精度补零
				if (isChecked) {
					// Example: price precision 2 → "0.00"; precision 0 → "0". Setting the text
					// also makes the amount 0.00 through the watcher.
					String showStr = "";
					for (int i = 0; i < precision.getPricePrecision(); i++) {
						showStr += "0";
					}
					if (!TextUtils.isEmpty(showStr)) {
						price_editText.setText("0." + showStr);
					} else {
						price_editText.setText("0");
					}
					price_editText.setEnabled(false);
					price_editText.setFocusable(false);
				} else if (amountFieldAuthEdit) {
					price_editText.setEnabled(true);
					price_editText.setFocusable(true);
					price_editText.setFocusableInTouchMode(true);
				}
				// In add mode the gift flag is also written to the receiptData item at once.
				if (selectPosition >= 0 && receiptData != null && receiptData.get(selectPosition) != null) {
					receiptData.get(selectPosition).setIsPresent(isChecked);
				}
			}
		});
	}

	/**
	 * 空或不合格式的数量、单价按0计
	 */
	private String computeAmount() {
		// Used for the live amount; the result always has two decimals.
		String quantityText = quantity_editText.getText().toString();
		if (StringUtil.isEmpty(quantityText) || !Pattern.matches(quantityRegex, quantityText)) {
			quantityText = "0";
		}
		String priceText = price_editText.getText().toString();
		if (StringUtil.isEmpty(priceText) || !Pattern.matches(priceRegex, priceText)) {
			priceText = "0";
		}
		// Example: quantity 3 and price 19.995 → 59.985, rounded half-up to 59.99.
		return new BigDecimal(quantityText).multiply(new BigDecimal(priceText)).setScale(2,
				BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * Resets the form and the spinner choice lists so nothing from the previous row carries over;
	 * once the watchers are attached, clearing quantity and price also rewrites the amount and
	 * clears the ids.
	 */
	private void clearComponentData() {
		quantity_editText.setText("");
		price_editText.setText("");
		project_editText.setText("");
		project_ID.setText("");
		tax_amount_textView.setText("0.00");
		free_layout.removeAllViews();
		docCustom_layout.removeAllViews();
		edtRemark.setText("");
		txtBatch.setText("");
		is_present_cb.setChecked(false);
		refIds.clear();
		refNames.clear();
		refWareIds.clear();
		refWareNames.clear();
		priceStrategyTypeId_tv.setText("");
		promotionSingleVoucherID_tv.setText("");
	}

	/**
	 * 显示itemMap：名称为"编码/条码/名称(规格)"
	 */
	private void fillGoods() {
		// Without a row the form keeps whatever it showed.
		if (itemMap == null) {
			return;
		}
		clearComponentData();
		String goodName = "";
		String code = StringUtil.getMapValue2String(itemMap, SaleDeliveryDetailFields.Inventory_Code);
		if (!StringUtil.isEmpty(code))
			goodName += code + "/";
		String barCode = StringUtil.getMapValue2String(itemMap, SaleDeliveryDetailFields.Inventory_BarCode);
		if (!StringUtil.isEmpty(barCode))
			goodName += barCode + "/";
		// The name must be present; code, bar code and specification are optional. Example: code
		// A01, no bar code, name Tea, spec 500g → "A01/Tea(500g)".
		goodName += itemMap.get(SaleDeliveryDetailFields.Inventory_Name).toString();
		String specification = StringUtil.getMapValue2String(itemMap, SaleDeliveryDetailFields.Inventory_Specification);
		if (!StringUtil.isEmpty(specification))
			goodName += "(" + specification + ")";
		goods_name.setText(goodName);

		/************* 仓库 ************/
		warehouses = new Warehouses();
		// The row's own warehouse, if any, is the starting choice.
		if (itemMap.get(SaleDeliveryDetailFields.Warehouses_ID) != null) {
			warehouses.setID(itemMap.get(SaleDeliveryDetailFields.Warehouses_ID).toString());
		}
		if (itemMap.get(SaleDeliveryDetailFields.Warehouses_Name) != null) {
			warehouses.setName(itemMap.get(SaleDeliveryDetailFields.Warehouses_Name).toString());
		}
		List<Warehouses> warehosesList = new ArrayList<Warehouses>();
		if (StringUtil.checkMapContains(itemMap, SaleDeliveryDetailFields.WarehouseList)) {
			warehosesList = (List<Warehouses>) itemMap.get(SaleDeliveryDetailFields.WarehouseList);
		}
		// 位置0为空仓库；行上没有仓库时取表头仓库
		refWareIds.add("");
		refWareNames.add("空");
		warehouses.setSelectedItemPostion(0);
		if (!StringUtil.checkListIsNull(warehosesList)) {
			String currentID = warehouses.getID();
			if (itemMap.get(SaleDeliveryDetailFields.Warehouses_ID) == null) {
				currentID = defaultWhId;
			}
			for (int i = 0; i < warehosesList.size(); i++) {
				refWareIds.add(warehosesList.get(i).getID());
				refWareNames.add(warehosesList.get(i).getName());
				// List entries sit at i + 1 because of the blank entry at 0; if an id occurs
				// twice, the later one is selected.
				if (warehosesList.get(i).getID() != null && warehosesList.get(i).getID().equals(currentID)) {
					warehouses.setID(currentID);
					warehouses.setName(warehosesList.get(i).getName());
					warehouses.setSelectedItemPostion(i + 1);
				}
			}
		} else if (!StringUtil.isEmpty(warehouses.getID())) {
			// With no choice list, the row's warehouse is offered alone at position 1.
			refWareIds.add(warehouses.getID());
			refWareNames.add(warehouses.getName());
			warehouses.setSelectedItemPostion(1);
		}
		ArrayAdapter<String> wareAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, refWareNames);
		wareAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The old listener is removed while the adapter and selection are set, so filling a row
		// does not count as a user pick.
		Warehousers_spinner.setOnItemSelectedListener(null);
		Warehousers_spinner.setAdapter(wareAdapter);
		Warehousers_spinner.setSelection(warehouses.getSelectedItemPostion(), true);
		Warehousers_spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 选中当前位置不处理；换仓库后批号作废，并刷新可用量
				if (warehouses.getSelectedItemPostion() != position) {
					warehouses.setID(refWareIds.get(position));
					// Picking the blank entry stores an empty id and name, so getWarehouseID falls
					// back to the header warehouse.
					warehouses.setName(position == 0 ? "" : refWareNames.get(position));
					warehouses.setSelectedItemPostion(position);
					setBatchList(null);
					updateAvailableQuantity();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		/************* 批号 ************/
		boolean isBatch = Boolean.parseBoolean(StringUtil.getMapValue2String(itemMap, SaleDeliveryDetailFields.Inventory_IsBatch));
		// The batch row is shown only when Inventory_IsBatch is "true"; the saved batch list and
		// batch text are restored either way.
		layoutBatch.setVisibility(isBatch ? View.VISIBLE : View.GONE);
		batchList = null;
		if (StringUtil.checkMapContains(itemMap, SaleDeliveryDetailFields.BatchList)) {
			batchList = (List<BatchSingleInfoOutParam>) itemMap.get(SaleDeliveryDetailFields.BatchList);
		}
		txtBatch.setText(StringUtil.getMapValue2String(itemMap, SaleDeliveryDetailFields.SpecialValue));

		/************* 行备注 ************/
		if (itemMap.get(SaleDeliveryDetailFields.DetailMemo) != null) {
			edtRemark.setText(itemMap.get(SaleDeliveryDetailFields.DetailMemo).toString());
		}

		/************* 可用量 *********/
		if (itemMap.get(SaleDeliveryDetailFields.AvailableQuantity) != null) {
			availableQuantity = itemMap.get(SaleDeliveryDetailFields.AvailableQuantity).toString();
			goods_ava_quantity.setText("可用量: " + availableQuantity);
		}

		/************* 计量单位 *********/
		unit = new Unit();
		// Unit id and name must be present in the row.
		unit.setID(itemMap.get(SaleDeliveryDetailFields.Unit_ID).toString());
		unit.setName(itemMap.get(SaleDeliveryDetailFields.Unit_Name).toString());
		List<Unit> unitList = new ArrayList<Unit>();
		if (StringUtil.checkMapContains(itemMap, SaleDeliveryDetailFields.UnitList)) {
			unitList = (List<Unit>) itemMap.get(SaleDeliveryDetailFields.UnitList);
		}
		unit.setSelectedItemPostion(0);
		if (!StringUtil.checkListIsNull(unitList)) {
			for (int i = 0; i < unitList.size(); i++) {
				refIds.add(unitList.get(i).getID());
				refNames.add(unitList.get(i).getName());
				// Unit positions map one to one onto the list, with no blank entry; without a list
				// the row's unit is the only choice.
				if (unit.getID().equals(unitList.get(i).getID())) {
					unit.setSelectedItemPostion(i);
				}
			}
		} else {
			refIds.add(unit.getID());
			refNames.add(unit.getName());
		}
		unit.setRefIds(refIds);
		unit.setRefNames(refNames);
		ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, refNames);
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unit_spinner.setOnItemSelectedListener(null);
		unit_spinner.setAdapter(unitAdapter);
		// priSpinnerPostion starts at the row's unit, the reference for a later conversion.
		priSpinnerPostion = unit.getSelectedItemPostion();
		unit_spinner.setSelection(priSpinnerPostion, true);
		unit_spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				changeUnit(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		/************* 数量、单价、金额、项目、赠品 *********/
		if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, SaleDeliveryDetailFields.Quantity))) {
			quantity_editText.setText(itemMap.get(SaleDeliveryDetailFields.Quantity).toString());
		}
		if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, SaleDeliveryDetailFields.OrigTaxPrice))) {
			price_editText.setText(itemMap.get(SaleDeliveryDetailFields.OrigTaxPrice).toString());
		}
		if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, SaleDeliveryDetailFields.Projcet_ID))) {
			// The row's project wins; the header project is only a default for rows without one.
			project_editText.setText(itemMap.get(SaleDeliveryDetailFields.Projcet_Name).toString());
			project_ID.setText(itemMap.get(SaleDeliveryDetailFields.Projcet_ID).toString());
		} else if (!StringUtil.isEmpty(defaultProjectID)) {
			project_editText.setText(defaultProjectName);
			project_ID.setText(defaultProjectID);
		}
		// 已保存的金额优先于计算值
		if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, SaleDeliveryDetailFields.OrigTaxAmount))) {
			tax_amount_textView.setText(itemMap.get(SaleDeliveryDetailFields.OrigTaxAmount).toString());
		} else {
			tax_amount_textView.setText(computeAmount());
		}
		if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, SaleDeliveryDetailFields.IsPresent))) {
			boolean isPresent = Boolean.valueOf(itemMap.get(SaleDeliveryDetailFields.IsPresent).toString());
			// Before setControlEvent the gift listener is not attached; on previous or next it is,
			// and checking sets the price to zero, so the watcher also recomputes the shown
			// amount.
			is_present_cb.setChecked(isPresent);
			price_editText.setEnabled(!isPresent);
		}
		// 价格策略在数量、单价之后设置，避免被输入监听清空
		priceStrategyTypeId_tv.setText(StringUtil.getMapValue2String(itemMap, SaleDeliveryDetailFields.PriceStrategyTypeId));
		promotionSingleVoucherID_tv.setText(StringUtil.getMapValue2String(itemMap, SaleDeliveryDetailFields.PromotionSingleVoucherID));

		/************* 自由项 *********/
		List<FreeItem> freeList = (List<FreeItem>) itemMap.get(SaleDeliveryDetailFields.FreeItems);
		// Each free item becomes one row from doFreeLayout; an empty or missing list hides the
		// section.
		if (!StringUtil.checkListIsNull(freeList)) {
			free_layout.setVisibility(View.VISIBLE);
			for (FreeItem free : freeList) {
				doFreeLayout(free_layout, free);
			}
		} else {
			free_layout.setVisibility(View.GONE);
		}

		/************** 单据自定义字段 ***********/
		List<CustomEnum> customItems = (List<CustomEnum>) itemMap.get(SaleDeliveryDetailFields.CustomItems);
		// Custom fields are built by the shared tool and read back from docCustom_layout by
		// getCurrentCustomList.
		commonReceiptDetailEditTools.createCustomLayoutItem("SaleDelivery", docCustom_layout, customItems);
	}

	/**
	 * 换单位后按新单位换算数量和价格
	 */
	private void changeUnit(int position) {
		// The previous position is saved before the new unit is applied so getCustomerPrice can
		// send the old unit. The new unit stays even if the dialog is cancelled; only confirming
		// converts through a price request. Picking the current unit does nothing.
		priSpinnerPostion = unit.getSelectedItemPostion();
		if (priSpinnerPostion != position) {
			unit.setID(refIds.get(position));
			unit.setName(refNames.get(position));
			unit.setSelectedItemPostion(position);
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
	 * 当前仓库（未选时为表头仓库），不选仓库时返回空串
	 */
	private String getWarehouseID() {
		// Falls back to the header warehouse, which may itself be empty.
		if (!StringUtil.isEmpty(warehouses.getID())) {
			return warehouses.getID();
		}
		return defaultWhId;
	}

	/**
	 * 按仓库和自由项刷新可用量
	 */
	private void updateAvailableQuantity() {
		// Queries stock for this inventory in the current warehouse, if any, and with the free
		// items that have a value. The first returned item gives the text: its description, or
		// else its quantity and base unit name; an empty result shows a blank value.
		StockListParam param = new StockListParam();
		String whID = getWarehouseID();
		if (!StringUtil.isEmpty(whID)) {
			List<String> whIDs = new ArrayList<String>();
			whIDs.add(whID);
			param.setWarehouseIds(whIDs);
		}
		param.setInventoryId(itemMap.get(SaleDeliveryDetailFields.Inventory_ID).toString());
		param.setSearchType(0);
		param.setPageSize(Constants.PAGE_SIZE);
		param.setPageIndex(1);
		List<FreeItem> freeItems = new ArrayList<FreeItem>();
		for (FreeItem freeItem : getCurrentFreeList()) {
			if (!StringUtil.isEmpty(freeItem.getValue())) {
				freeItems.add(freeItem);
			}
		}
		if (freeItems.size() > 0) {
			param.setFreeItems(freeItems);
		}

		// The request reuses the server method registered under the stock fragment's class name.
		BaseParam baseParam = NetworkUtil.getBaseParam(this, MiddleGoodsForStockFragment.class.getName());
		baseParam.setParam(param);
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
			@Override
			public void bindUI(String ret) {
				try {
					JSONArray goodsJSONArray = JSONUtil.toObj(ret).getJSONArray("InventoryList");
					Type listType = new TypeToken<LinkedList<InventoryForReceipt>>() {}.getType();
					List<InventoryForReceipt> list = JSONUtil.parseJsonToList(goodsJSONArray.toString(), listType);
					availableQuantity = "";
					if (list.size() > 0) {
						InventoryForReceipt good = list.get(0);
						availableQuantity = good.getAvailableQuantityDescription();
						if (StringUtil.isEmpty(availableQuantity)) {
							availableQuantity = good.getAvailableQuantity() + " " + good.getBaseUnit().getName();
						}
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
	 * 取该存货在当前仓库的全部批次，进入批号列表录入各批次本次数量
	 */
	private void getBatchList() {
		// A warehouse is required before the server is asked; an empty or malformed quantity is
		// sent as 0.
		String whID = getWarehouseID();
		if (StringUtil.isEmpty(whID)) {
			alert("仓库不能为空");
			return;
		}
		String quantityStr = quantity_editText.getText().toString();
		if (StringUtil.isEmpty(quantityStr) || !Pattern.matches(quantityRegex, quantityStr)) {
			quantityStr = "0";
		}
		GetBatchDispatchs getBatchDispatchs = new GetBatchDispatchs();
		getBatchDispatchs.setInventoryID(itemMap.get(SaleDeliveryDetailFields.Inventory_ID).toString());
		getBatchDispatchs.setQuantity(quantityStr);
		getBatchDispatchs.setIdwarehouse(whID);
		getBatchDispatchs.setUnitID(unit.getID());
		getBatchDispatchs.setFreeItems(getCurrentFreeList());
		ArrayList<GetBatchDispatchs> inventoryList = new ArrayList<GetBatchDispatchs>();
		inventoryList.add(getBatchDispatchs);
		InventoryBatchDispatchsParam batchDispatchs = new InventoryBatchDispatchsParam();
		batchDispatchs.setGetBatchInfoDetails(inventoryList);

		BaseParam param = NetworkUtil.getBaseParam(this, SaleDeliveryManageEditActivity.class.getName() + ".getBatchList");
		param.setParam(batchDispatchs);
		param.setResponseCallbackUI(new ResponseCallbackUI() {
			@Override
			public void bindUI(String ret) {
				try {
					JSONObject json = new JSONObject(ret);
					JSONArray jsonArray = json.has("AutoBatch") ? json.getJSONArray("AutoBatch") : null;
					if (jsonArray == null || jsonArray.length() == 0) {
						alert("没有查询到存货的批号");
						return;
					}
					Type type = new TypeToken<List<InventoryBatchInfoOutParam>>() {}.getType();
					ArrayList<InventoryBatchInfoOutParam> batchParamList = JSONUtil.parseJsonToArrayList(jsonArray.toString(), type);
					// One inventory was requested, so only the first returned entry is used.
					InventoryBatchInfoOutParam batchInfo = batchParamList.get(0);
					// 已录入的批次数量带入列表
					if (batchList != null && batchInfo.getBatchList() != null) {
						for (BatchSingleInfoOutParam item : batchInfo.getBatchList()) {
							// Each returned batch starts empty and takes the quantity of a saved
							// batch with the same code; saved batches that are not returned do not
							// appear in the list.
							item.setQuantity("");
							for (BatchSingleInfoOutParam selected : batchList) {
								if (item.getBatch() != null && item.getBatch().equals(selected.getBatch())) {
									item.setQuantity(selected.getQuantity());
								}
							}
						}
					}
					Intent intent = new Intent(SaleDeliveryEditDetailActivity.this, BatchInfosListActivity.class);
					intent.putExtra("BatchInfo", batchInfo);
					intent.putExtra("saleUnit", unit);
					intent.putExtra("precision", precision.getQuantityPrecision());
					intent.putExtra("isQualityPeriodManage", isQualityPeriod());
					// The result arrives in onActivityResult under REQUEST_BATCH.
					startActivityForResult(intent, REQUEST_BATCH);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		invokeInf(param);
	}

	/**
	 * Whether the inventory has shelf-life management; it changes the batch text and is passed to
	 * the batch list screen.
	 */
	private boolean isQualityPeriod() {
		return Boolean.parseBoolean(StringUtil.getMapValue2String(itemMap, SaleDeliveryDetailFields.Inventory_IsQualityPeriod));
	}

	/**
	 * 设置当前行的批号；有批号时数量取各批次数量合计
	 */
	private void setBatchList(List<BatchSingleInfoOutParam> list) {
		batchList = list;
		// A null or empty list clears the batch and batch text but leaves the quantity as typed.
		if (StringUtil.checkListIsNull(list)) {
			batchList = null;
			txtBatch.setText("");
			return;
		}
		txtBatch.setText(SaleBatchUtil.getBatchInfo(list, isQualityPeriod(), false).trim());
		BigDecimal total = new BigDecimal(0);
		for (BatchSingleInfoOutParam batch : list) {
			if (!TextUtils.isEmpty(batch.getQuantity())) {
				total = total.add(new BigDecimal(batch.getQuantity()));
			}
		}
		// Example: batch quantities 2.50 and 1.5 → 4.00, shown as "4"; the watcher then recomputes
		// the amount.
		quantity_editText.setText(total.stripTrailingZeros().toPlainString());
	}

	/**
	 * Validation gates each save path: previous, next and the save button; on failure nothing is
	 * written.
	 */
	private boolean doSure() {
		if (!checkGoodsInfo()) {
			return false;
		}
		editGoodsInfo();
		return true;
	}

	/**
	 * Checks run in order and stop at the first alert: quantity required and matching
	 * quantityRegex, price matching priceRegex only when shown and not empty, required free items
	 * filled, then the shared check of custom items, warehouse and project against mustInputField.
	 */
	private boolean checkGoodsInfo() {
		String quantityStr = quantity_editText.getText().toString();
		String sigPriceStr = price_editText.getText().toString();
		if (StringUtil.isEmpty(quantityStr)) {
			Utils.alert(this, "请填写商品数量");
		} else if (!Pattern.matches(quantityRegex, quantityStr)) {
			Utils.alert(this, "商品数量必须满足小于等于9位的整数或小于等于" + precision.getQuantityPrecision() + "位小数的浮点数,请重新输入");
		} else if (priceFieldAuth && !StringUtil.isEmpty(sigPriceStr) && !Pattern.matches(priceRegex, sigPriceStr)) {
			Utils.alert(this, "商品单价必须满足小于等于7位的整数或小于等于" + precision.getPricePrecision() + "位小数的浮点数,请重新输入");
		} else {
			for (FreeItem freeItem : getCurrentFreeList()) {
				if (freeItem.getMustInput() && TextUtils.isEmpty(freeItem.getValue())) {
					Utils.alert(this, "自由项\"" + freeItem.getTitle() + "\"不能为空!");
					return false;
				}
			}
			List<HashMap<String, Object>> details = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("CustomItems", getCurrentCustomList());
			item.put("WarehouseID", getWarehouseID());
			item.put("Idproject", project_ID.getText().toString());
			details.add(item);
			CommonReceiptDetailTools tools = new CommonReceiptDetailTools(this);
			return tools.checkDetailItemNull("SaleDelivery", details, mustInputField, false);
		}
		// Reached only after one of the three alerts above.
		return false;
	}

	/**
	 * 添加时把行复制一份加入单据明细；编辑时itemMap即明细列表中的那一行
	 */
	private void editGoodsInfo() {
		collectData();
		if (!isItemEdit) {
			// A shallow copy is added, so the detail row and itemMap are separate maps.
			TplusApplication.getInstance().getReceiptDetailsList().add(new HashMap<String, Object>(itemMap));
			if (selectPosition >= 0 && receiptData != null && selectedGoods != null) {
				selectedGoods.remove(receiptData.get(selectPosition).getID());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 saves once per press and ignores auto-repeat; super still handles the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			editGoodsInfoWhenBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The shared details list is persisted under "receiptDetails" whenever state is saved.
		TplusApplication.getInstance().saveReceiptDetails(TplusApplication.getInstance().getReceiptDetailsList(),
				"receiptDetails");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_BATCH) {
				// The returned BatchInfo replaces the row's batches and resets the quantity to
				// their total.
				InventoryBatchInfoOutParam batchInfo = (InventoryBatchInfoOutParam) data.getExtras().getSerializable("BatchInfo");
				setBatchList(batchInfo.getBatchList());
			}
			if (requestCode == REQUEST_PROJECT) {
				HashMap<String, Object> valuesMap = (HashMap<String, Object>) data.getExtras().get("ValuesMap");
				// The shared tool writes the picked values back into the form.
				CommonReceiptDetailTools.setBasicRefValue(this, valuesMap);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从商品列表添加时，返回即保存所填内容：数量为空则取消该商品的选中
	 */
	private void editGoodsInfoWhenBack() {
		if (!isItemEdit && selectPosition >= 0 && receiptData != null && selectedGoods != null) {
			// collectData runs here as well, so the receipt total changes even though the row is
			// not added to the details.
			collectData();
			receiptData.get(selectPosition).setValuesMap(itemMap);
			String quantityStr = quantity_editText.getText().toString();
			String goodsId = receiptData.get(selectPosition).getID();
			// A quantity that is empty or rejected by Utils.isNumeric drops the goods from the
			// selection; anything else stores the row's values map under the goods id.
			if (TextUtils.isEmpty(quantityStr) || !Utils.isNumeric(quantityStr)) {
				selectedGoods.remove(goodsId);
			} else {
				selectedGoods.put(goodsId, receiptData.get(selectPosition).getValuesMap());
			}
		}
	}

	/**
	 * 表单写回itemMap，并同步单据合计金额（减去原金额，加上新金额）
	 */
	private void collectData() {
		BigDecimal orgTotalMoney = new BigDecimal(0);
		if (!TextUtils.isEmpty(StringUtil.getMapValue2String(itemMap, SaleDeliveryDetailFields.OrigTaxAmount))) {
			orgTotalMoney = new BigDecimal(itemMap.get(SaleDeliveryDetailFields.OrigTaxAmount).toString());
		}
		// Example: total 100.00, old row amount 20.00, new amount 35.50 → 115.50. The shown amount
		// must parse as a number.
		BigDecimal editTotalMoney = new BigDecimal(tax_amount_textView.getText().toString());
		TplusApplication.getInstance().setReceiptTotalMoneyDecimal(
				TplusApplication.getInstance().getReceiptTotalMoneyDecimal().subtract(orgTotalMoney)
						.add(editTotalMoney));

		itemMap.put(SaleDeliveryDetailFields.Quantity, quantity_editText.getText().toString());
		// The secondary quantity and discount price are cleared on each save.
		itemMap.put(SaleDeliveryDetailFields.Quantity2, "");
		itemMap.put(SaleDeliveryDetailFields.OrigTaxPrice, price_editText.getText().toString());
		itemMap.put(SaleDeliveryDetailFields.OrigDiscountPrice, "");
		itemMap.put(SaleDeliveryDetailFields.IsPresent, is_present_cb.isChecked());
		itemMap.put(SaleDeliveryDetailFields.OrigTaxAmount, tax_amount_textView.getText().toString());
		itemMap.put(SaleDeliveryDetailFields.FreeItems, getCurrentFreeList());
		itemMap.put(SaleDeliveryDetailFields.CustomItems, getCurrentCustomList());
		itemMap.put(SaleDeliveryDetailFields.Unit_ID, unit.getID());
		itemMap.put(SaleDeliveryDetailFields.Unit_Name, unit.getName());
		itemMap.put(SaleDeliveryDetailFields.Warehouses_ID, warehouses.getID());
		itemMap.put(SaleDeliveryDetailFields.Warehouses_Name, warehouses.getName());
		itemMap.put(SaleDeliveryDetailFields.PriceStrategyTypeId, priceStrategyTypeId_tv.getText().toString());
		itemMap.put(SaleDeliveryDetailFields.PromotionSingleVoucherID, promotionSingleVoucherID_tv.getText().toString());
		itemMap.put(SaleDeliveryDetailFields.DetailMemo, edtRemark.getText().toString());
		itemMap.put(SaleDeliveryDetailFields.AvailableQuantity, availableQuantity);
		itemMap.put(SaleDeliveryDetailFields.Projcet_Name, project_editText.getText().toString());
		itemMap.put(SaleDeliveryDetailFields.Projcet_ID, project_ID.getText().toString());
		// Without batches both batch keys are removed, so an old batch text is not kept.
		if (batchList != null) {
			itemMap.put(SaleDeliveryDetailFields.BatchList, batchList);
			itemMap.put(SaleDeliveryDetailFields.SpecialValue, txtBatch.getText().toString());
		} else {
			itemMap.remove(SaleDeliveryDetailFields.BatchList);
			itemMap.remove(SaleDeliveryDetailFields.SpecialValue);
		}
	}

	/**
	 * isQuantity为true时是换单位换算，无需客户和数量；手工取价须有客户、非赠品且数量不为0
	 */
	private void getCustomerPrice(boolean isQuantity) {
		// A conversion skips the customer check; a gift blocks only the manual lookup.
		if (TextUtils.isEmpty(customerId) && !isChangeUnit) {
			Utils.alert(this, "该销货单暂未选择客户,不能获取价格策略!");
			return;
		}
		if (is_present_cb.isChecked() && !isQuantity) {
			Utils.alert(this, "该商品为赠品,不能获取价格策略");
			return;
		}
		String quantityStr = quantity_editText.getText().toString();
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
		getPriceStrategy.setInventoryID(itemMap.get(SaleDeliveryDetailFields.Inventory_ID).toString());
		// During a conversion the quantity is sent as typed, even if empty or malformed.
		getPriceStrategy.setQuantity(quantityStr);
		getPriceStrategy.setWarehouseID(getWarehouseID());
		getPriceStrategy.setAmount(tax_amount_textView.getText().toString());
		getPriceStrategy.setUnitID(unit.getID());
		if (isChangeUnit) {
			// 换算前的单位
			getPriceStrategy.setPreUnitID(unit.getRefIds().get(priSpinnerPostion));
		}
		ArrayList<GetPriceStrategy> inventoryList = new ArrayList<GetPriceStrategy>();
		inventoryList.add(getPriceStrategy);

		BaseParam baseParam = NetworkUtil.getBaseParam(this, OrderManageEditActivity.class.getName() + ".getInventoryPrice");
		InventoryPriceParam priceParam = new InventoryPriceParam();
		priceParam.setBizCode("SA04");
		priceParam.setVoucherID(VoucherID);
		priceParam.setCustomerID(customerId);
		priceParam.setVoucherDate(voucherDate);
		priceParam.setInventoryList(inventoryList);
		priceParam.setWarehouseID(getWarehouseID());
		priceParam.setInvoiceTypeID(invoiceTypeID);
		baseParam.setParam(priceParam);

		setMessage("正在获取存货价格,请稍等...");
		invokeInf(baseParam);
	}

	/**
	 * 价格策略返回：取与本行存货相同的第一条；赠品只更新数量
	 */
	@Override
	public void parseData(String ret) {
		try {
			JSONObject json = new JSONObject(ret);
			JSONArray jsonArray = json.has("PriceList") ? json.getJSONArray("PriceList") : null;
			if (jsonArray == null || jsonArray.length() == 0) {
				Utils.alert(this, "没有查询到商品的价格策略");
				return;
			}
			Type listType = new TypeToken<List<InventoryPriceInfoOutParam>>() {}.getType();
			ArrayList<InventoryPriceInfoOutParam> priceList = JSONUtil.parseJsonToArrayList(jsonArray.toString(), listType);
			String goodsId = itemMap.get(SaleDeliveryDetailFields.Inventory_ID).toString();
			for (InventoryPriceInfoOutParam priceInfo : priceList) {
				// Only an entry with this row's inventory id is used, the first one found; a reply
				// without a match changes nothing.
				if (goodsId.equals(priceInfo.getInventoryID())) {
					// 数量、单价的监听会重算金额并清空策略，所以金额和策略最后设置
					if (!TextUtils.isEmpty(priceInfo.getQuantity())) {
						quantity_editText.setText(priceInfo.getQuantity());
					}
					if (!is_present_cb.isChecked()) {
						if (!TextUtils.isEmpty(priceInfo.getPrice())) {
							price_editText.setText(priceInfo.getPrice());
						}
						String retAmountStr = priceInfo.getAmount();
						// An empty or zero returned amount keeps the amount the watcher just
						// computed.
						if (!TextUtils.isEmpty(retAmountStr)
								&& new BigDecimal(retAmountStr).compareTo(new BigDecimal(0)) != 0) {
							tax_amount_textView.setText(retAmountStr);
						}
						priceStrategyTypeId_tv.setText(priceInfo.getPriceStrategyTypeId());
						promotionSingleVoucherID_tv.setText(priceInfo.getPromotionSingleVoucherID());
					}
					// The lowest sale price, latest sale price and latest cost are stored even for
					// gifts.
					itemMap.put(SaleDeliveryDetailFields.InvLSPrice, priceInfo.getLowestSalePrice());
					itemMap.put(SaleDeliveryDetailFields.LatestSalePrice, priceInfo.getLatestSaleOrigTaxPrice());
					itemMap.put(SaleDeliveryDetailFields.LatestCost, priceInfo.getLatestCost());
					return;
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 自由项一行：0隐藏的名称、1标题、2值输入框、3隐藏的必输标记，getCurrentFreeList按此顺序读取
	 */
	private void doFreeLayout(LinearLayout wrap, FreeItem freeItem) {
		RelativeLayout ll = new RelativeLayout(this);
		// Each row takes the full width with 3 dp margins above and below.
		LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_lp.setMargins(0, Utils.dip2px(this, 3), 0, Utils.dip2px(this, 3));

		TextView nameTextView = new TextView(this);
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
		RelativeLayout.LayoutParams value_lp = new RelativeLayout.LayoutParams(Utils.dip2px(this, 170),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		value_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		valueTextView.setLayoutParams(value_lp);
		valueTextView.setTextSize(14);
		valueTextView.setSingleLine();
		valueTextView.setText(StringUtil.isEmpty(freeItem.getValue()) ? "" : freeItem.getValue());
		ll.addView(valueTextView);

		TextView mustInputTextView = new TextView(this);
		// The must-input flag is stored as the text "true" or "false" and parsed back by
		// getCurrentFreeList.
		mustInputTextView.setText(String.valueOf(freeItem.getMustInput()));
		mustInputTextView.setVisibility(View.GONE);
		ll.addView(mustInputTextView);
		wrap.addView(ll, ll_lp);
	}

	/**
	 * Rebuilds free items from the views on each call, so it reflects what was typed; values are
	 * trimmed and only RelativeLayout children count.
	 */
	private List<FreeItem> getCurrentFreeList() {
		List<FreeItem> freeList = new ArrayList<FreeItem>();
		for (int j = 0; j < free_layout.getChildCount(); j++) {
			View child = free_layout.getChildAt(j);
			if (child instanceof RelativeLayout) {
				RelativeLayout frell = (RelativeLayout) child;
				FreeItem freeItem = new FreeItem();
				freeItem.setName(((TextView) frell.getChildAt(0)).getText().toString());
				freeItem.setTitle(((TextView) frell.getChildAt(1)).getText().toString());
				freeItem.setValue(((EditText) frell.getChildAt(2)).getText().toString().trim());
				freeItem.setMustInput(Boolean.parseBoolean(((TextView) frell.getChildAt(3)).getText().toString()));
				freeList.add(freeItem);
			}
		}
		return freeList;
	}

	/**
	 * Custom rows are read by child position: 0 name, 1 title, 2 value view; an EditText value is
	 * trimmed and a Button value is its label.
	 */
	private List<CustomEnum> getCurrentCustomList() {
		List<CustomEnum> customList = new ArrayList<CustomEnum>();
		for (int j = 0; j < docCustom_layout.getChildCount(); j++) {
			View child = docCustom_layout.getChildAt(j);
			if (child instanceof RelativeLayout) {
				RelativeLayout frell = (RelativeLayout) child;
				CustomEnum customItem = new CustomEnum();
				String free_name = ((TextView) frell.getChildAt(0)).getText().toString();
				String free_value = "";
				View valueView = frell.getChildAt(2);
				if (valueView instanceof EditText) {
					free_value = ((EditText) valueView).getText().toString().trim();
				}
				if (valueView instanceof Button) {
					free_value = ((Button) valueView).getText().toString();
					CustomItem item = LoginService.getDocCustomItem("SaleDelivery", free_name, false);
					// For a DateTime field the button label "请选择" means no date was picked, so it
					// is saved as empty.
					if (item.getFieldType().equals("DateTime") && free_value.equals("请选择"))
						free_value = "";
				}
				customItem.setName(free_name);
				customItem.setTitle(((TextView) frell.getChildAt(1)).getText().toString());
				customItem.setValue(free_value);
				customList.add(customItem);
			}
		}
		return customList;
	}
}
