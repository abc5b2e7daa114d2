/*
 * Builds the screen for creating or editing a sale order on top of the shared receipt editor,
 * adding order-specific header checks, detail-row checks, price fetching and the handling of
 * server-side stock, price and credit controls. The base class is configured in init, after which
 * buttons, header widgets and the must-input field list are prepared. Submitting goes through
 * preSaveConnect with all four override flags false. If the server rejects the order with a
 * control error, handleRestError routes it to a handler that either resubmits with the override
 * flags the server returned (after a confirmation or a password check) or opens
 * OrderEditDetailControlActivity to edit the failing rows. On its result the screen resubmits by
 * clicking the header submit button again. After a successful save, returnToList either reopens
 * the order list or fetches the saved order and opens its view screen.
 */
package com.norrovan.tplus.activity.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrovan.tplus.view.util.StringUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.goods.CaptureActivity;
import com.norrovan.tplus.activity.goods.GoodsFragementActivity;
import com.norrovan.tplus.activity.saledelivery.BaseReceiptManageEditActivity;
import com.norrovan.tplus.component.commonreceipt.BottomButton;
import com.norrovan.tplus.component.commonreceipt.RemarkInputDialog;
import com.norrovan.tplus.component.commonreceipt.RemarkInputListener;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.CustomItem;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.T3.Inventory;
import com.norrovan.tplus.entity.T3.MustInputField;
import com.norrovan.tplus.entity.T3.SaleOrderFieldAuth;
import com.norrovan.tplus.entity.T3.Unit;
import com.norrovan.tplus.entity.commonfunctions.PersonInfo;
import com.norrovan.tplus.entity.commonfunctions.Warehouses;
import com.norrovan.tplus.entity.commonreceipt.HeaderItem;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.CustomerRelaOrderParam;
import com.norrovan.tplus.entity.inparam.GetMustInputFieldParam;
import com.norrovan.tplus.entity.inparam.GetPriceStrategy;
import com.norrovan.tplus.entity.inparam.InventoryPriceParam;
import com.norrovan.tplus.entity.order.Order;
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.order.OrderFields;
import com.norrovan.tplus.entity.outparam.AvailableSubmitInventory;
import com.norrovan.tplus.entity.outparam.AvailableSubmitOutParam;
import com.norrovan.tplus.entity.outparam.CommonSubmitOutParam;
import com.norrovan.tplus.entity.outparam.InventoryPriceInfoOutParam;
import com.norrovan.tplus.entity.outparam.PriceSubmitInventory;
import com.norrovan.tplus.entity.outparam.PriceSubmitOutParam;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.network.restful.RestResponseError;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.CommonReceiptDetailEditTools;
import com.norrovan.tplus.util.CommonReceiptUtil;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.MD5Util;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.norrovan.tplus.util.business.OrderAvailableValid;
import com.norrovan.tplus.util.business.OrderPriceValid;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps several pieces of cross-call state: the override flags carried between a rejected submit
 * and its resubmit, whether a warehouse is required, and whether any promoted gift row was seen
 * during validation, which changes the success message.
 */
public class OrderManageEditActivity extends BaseReceiptManageEditActivity {

	/**
	 * Request code for the barcode scanner; its result carries a "goods" list that is appended to
	 * the details.
	 */
	private static final int REQUEST_BARCODE = 1000;

	/**
	 * Request code for the failing-row editor opened from the stock or price control dialogs; its
	 * result triggers an automatic resubmit.
	 */
	private static final int REQUEST_DETAIL_CONTROL = REQUEST_BARCODE + 1;

	/**
	 * Starts false and becomes true only when the must-input response lists "Warehouse"; while
	 * false, doDetailSpecialCheck never demands a header warehouse.
	 */
	private boolean mIsWarehouseMustInput = false;
	/**
	 * These four override flags are copied from the server's control response when the user
	 * accepts a prompt or enters the right password, and are reset to false on cancel; the first
	 * submit from the header button always sends false for each.
	 */
	private boolean availableSubmit = false;
	private boolean priceSubmit = false;
	private boolean customerCreditSubmit = false;
	private boolean clerkCreditSubmit;
	/**
	 * Set by doDetailSpecialCheck when any row is a promotion gift, and never cleared here;
	 * returnToList then adds a note that promotion gifts may have changed.
	 */
	private boolean hasPromotionPresent = false;
	/**
	 * Reset before each submit from the header button and set by doDetailSpecialCheck when a
	 * non-labor row is validated.
	 */
	private boolean hasNotLaborGoods = false;

	/**
	 * Field permissions for sale orders, read at init; its amount flags decide whether the
	 * get-price button is added and whether the settlement, bank account and earnest money header
	 * fields are hidden, read-only or editable.
	 */
	private SaleOrderFieldAuth fieldAuth;
	/**
	 * Holds the password box of the most recently built password dialog; the dialog's confirm
	 * handler reads this field rather than a local.
	 */
	EditText et_paswrod;

	/**
	 * Helper that turns an inventory returned by the server into detail rows in parseDetailsData.
	 */
	CommonReceiptDetailEditTools detailtools = new CommonReceiptDetailEditTools(this);

	/**
	 * Customer text captured just before each edit, so afterTextChanged can tell a real customer
	 * change from one that leaves the text the same.
	 */
	private String customerBeforeChange = "";
	/**
	 * Server error codes that handleRestError treats as credit control and passes to
	 * creditControl.
	 */
	private String controlCodeArray[] = {"SA09009","SA09010","SA09012","SA09013","SA09024","SA09025","SA09026","SA09027","SA09028","SA09029","SA09066","SA09067","SA09068"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setHeaderBar() {

		// The title depends only on isEdit: one title for editing an order and another for a new
		// one.
		if (isEdit) {
			setHeaderTitle("编辑销售订单");
		} else {
			setHeaderTitle("新增销售订单");
		}

		setHeaderLeft(new View.OnClickListener() {
			public void onClick(View v) {
				noSaveTipDialog();
			}
		});
		// The submit button builds the extra parameters for a first save attempt and passes them
		// to preSaveConnect.
		setHeaderRight("", R.drawable.submit_selector,
				new View.OnClickListener() {
					public void onClick(View v) {

						HashMap<String,Object> addarams = new HashMap<String, Object>();
						// The total is taken from the application-wide running total, which
						// doPriceStrategy and priceControl adjust row by row as they change
						// amounts.
						addarams.put(OrderFields.TotalAmount, TplusApplication.getInstance().getReceiptTotalMoneyDecimal().toString());
						addarams.put(OrderFields.SelNextNodeID,nextNodeID);
						// Operation is 0 for a new order and 1 for an edited one.
						if (!isEdit) {
							addarams.put(OrderFields.Operation, 0);
						} else {
							addarams.put(OrderFields.Operation, 1);
						}
						// A fresh submit never carries overrides; they are only set to true on a
						// resubmit after the server returned a control error and the user accepted
						// it.
						addarams.put(OrderFields.PriceSubmit, false);
						addarams.put(OrderFields.AvailableSubmit, false);
						addarams.put(OrderFields.CustomerCreditSubmit, false);
						addarams.put(OrderFields.ClerkCreditSubmit, false);
						// Cleared here so the detail checks run during this save can record again
						// whether any non-labor row is present.
						hasNotLaborGoods = false;
						preSaveConnect(addarams);
					}
				});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled only on its first press, not on auto-repeat, and goes through
		// the same unsaved-changes prompt as the header back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			noSaveTipDialog();
		}
		return false;
	}

	/**
	 * Asks before leaving only for a new order that already has detail rows; edited orders and
	 * empty new ones simply close.
	 */
	private void noSaveTipDialog(){
		boolean isShowTip = false;
		if(!isEdit && !StringUtil.checkListIsNull(detailsList)){
			isShowTip = true;
		}
		if(isShowTip){
			AlertDialog alertDialog = new AlertDialog.Builder(OrderManageEditActivity.this)
					.setTitle("提示")
					.setMessage("当前单据未提交，是否提交？")
					.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											// Choosing yes submits by clicking the header submit
											// button, so the same parameter building and
											// validation run as for a manual submit.
											headerRightButton.performClick();
										}
									})
					.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											finish();
										}
									}).create();
			alertDialog.show();
		}else{
			finish();
		}
	}

	/**
	 * Configures the base receipt editor (class name, detail key, total fields, business code,
	 * amount permission and non-editable fields) before calling initComponentAndDatas with the
	 * header, header-handle and detail layout assets.
	 */
	public void init() {
		fieldAuth = LoginService.getBusinessPrivObj().getSaleOrderFieldAuth();

		setClassName(OrderManageEditActivity.class.getName());
		setDetailName("Details");
		setTotalAmountName(OrderFields.TotalAmount);
		setDetailTotalAmountName(OrderDetailFields.Amount);
		setBizCode("SA03");
		setAmountFieldAuth(fieldAuth.getIsAmountFieldAuth());
		setFieldNoEditList(getFieldNoEdit());
		setOrderFieldName(OrderDetailFields.Inventory_Name);
		super.initComponentAndDatas("receipt/MB10081_header",
				"receipt/MB10081_header_handle",
				"receipt/Receipt_detail_SA03_edit", 0);

		// Header values listed here are passed on to the detail editor opened from a row tap, so
		// it sees the current customer, date, warehouse and project.
		List<String> detailParams = new ArrayList<String>();
		detailParams.add(OrderFields.CustomerID);
		detailParams.add("VoucherDate");
		detailParams.add(OrderFields.WarehouseID);
		detailParams.add(OrderFields.WarehouseName);
		detailParams.add(OrderFields.idProject);
		detailParams.add(OrderFields.NameProjcet);
		super.initDetailsListViewOnclick(OrderEditGoodsActivity.class,
				detailParams);

		// These run after the base setup, so the header views and headerList they read are used
		// only once initComponentAndDatas has run.
		initOrderBottons();
		specialComponentInit();
		saleOrderGetMustInputField();
	}

	/**
	 * Returns the list stored under FieldNoEdit in the receipt data passed to this screen, or an
	 * empty list when there are no extras, no receipt data or no such key.
	 */
	private List<String> getFieldNoEdit() {
		List<String> fieldNoEditList = new ArrayList<String>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.get(CommonReceiptFields.ReceiptData) != null) {
				HashMap<String, Object> datas = (HashMap<String, Object>) bundle.get(CommonReceiptFields.ReceiptData);
				if(StringUtil.checkMapContains(datas,OrderFields.FieldNoEdit))
					fieldNoEditList = (List<String>) datas.get(OrderFields.FieldNoEdit);
			}
		}

		return fieldNoEditList;
	}

	/**
	 * Builds the bottom buttons: choose inventory and scan are always shown, while the get-price
	 * button is added only when the user holds the amount field permission.
	 */
	private void initOrderBottons() {
		BottomButton addButton = new BottomButton(this, "选择存货") {
			@Override
			public void onButtonClick() {
				addButtonClickHandle();
			}
		};
		// The add button gets the contrasting background and text colours; the other buttons keep
		// the default look.
		addButton.setBackgroundResource(R.drawable.order_manage_btn_contrary_selector);
		addButton.setTextColor(getResources().getColorStateList(R.drawable.order_manage_btn_font_contrary_selector));

		BottomButton scanButton = new BottomButton(this, "扫描") {
			@Override
			public void onButtonClick() {
				scanButtonClickHandle();
			}
		};

		BottomButton getPriceButton = new BottomButton(this, "取价") {
			@Override
			public void onButtonClick() {
				getPriceButtonClickHandle();
			}
		};

		List<BottomButton> bottonList = new ArrayList<BottomButton>();
		bottonList.add(addButton);
		bottonList.add(scanButton);
		if(fieldAuth.getIsAmountFieldAuth()){
			bottonList.add(getPriceButton);
		}

		super.initButtons(bottonList);
	}

	/**
	 * 表头独有的校验
	 * @return
	 */
	@Override
	public boolean doHeaderSpecialCheck() {
		if (this.getViewValue(OrderFields.EarnestMoney) != null && !StringUtil.isEmpty((String) this.getViewValue(OrderFields.EarnestMoney))
				&& Double.parseDouble(((String) this.getViewValue(OrderFields.EarnestMoney))) > 0) {
			if (this.getHeaderView(OrderFields.IdsettleStyle) != null) {
				Object idsettleStyleValue = this.getViewValue(OrderFields.IdsettleStyle);
				if (idsettleStyleValue == null || StringUtil.isEmpty((String) idsettleStyleValue)) {
					Utils.alert(this, "结算方式不能为空");
					return false;
				}
			}
			if (this.getHeaderView(OrderFields.IdbankAccount) != null) {
				Object IdbankAccountValue = this.getViewValue(OrderFields.IdbankAccount);
				if (IdbankAccountValue == null || StringUtil.isEmpty((String) IdbankAccountValue)) {
					Utils.alert(this, "账号不能为空");
					return false;
				}
			}

		}
		return true;
	}
	
	/**
	 * 明细独有的校验
	 * @return
	 */
	@Override
	public boolean doDetailSpecialCheck(int position, HashMap<String, Object> goodsItem, HashMap<String,Object> paramsItem) {
		boolean result = true;

		boolean isPromotionPresent = false;
		// A missing or empty IsPromotionPresent value counts as false.
		if(!TextUtils.isEmpty(StringUtil.getMapValue2String(goodsItem,OrderDetailFields.IsPromotionPresent))){
			isPromotionPresent = Boolean.parseBoolean(goodsItem.get(OrderDetailFields.IsPromotionPresent).toString());
		}

		if(isPromotionPresent) {
			hasPromotionPresent = true;
		}else {
			// 劳务存货数量可为0，且不受仓库必填限制
			boolean isLaborCost = false;
			if(!TextUtils.isEmpty(StringUtil.getMapValue2String(goodsItem,OrderDetailFields.Inventory_IsLaborCost))){
				isLaborCost = Boolean.parseBoolean(goodsItem.get(OrderDetailFields.Inventory_IsLaborCost).toString());
			}
			// Labor goods are exempt from the warehouse requirement and may have quantity 0.
			if (!isLaborCost) {
				hasNotLaborGoods = true;
				if (hasNotLaborGoods && mIsWarehouseMustInput) {
					if (TextUtils.isEmpty(getViewValue(OrderFields.WarehouseID).toString())) {
						Utils.alert(this, "仓库不能为空");
						return false;
					}
				}

			}

			//数量
			String quantityStr = "0";
			//原币含税单价
			String origTaxPriceStr = "0";

			if(!TextUtils.isEmpty(StringUtil.getMapValue2String(goodsItem,OrderDetailFields.Quantity))){
				quantityStr = goodsItem.get(OrderDetailFields.Quantity).toString();
			}

			// An empty quantity is treated as "0", so a non-labor row with no quantity fails the
			// greater-than-zero rule, while a labor row with no quantity passes.
			int quantityCompare = new BigDecimal(quantityStr).compareTo(new BigDecimal(0));
			if (!isLaborCost) {
				if (quantityCompare <= 0) {
					// Row numbers shown to the user are 1-based, so position 0 is reported as the
					// first item.
					Utils.alert(this, "第" + (position + 1) + "个商品的数量必须大于0");
					result = false;
				}
			} else {
				if (quantityCompare < 0) {
					Utils.alert(this, "第" + (position + 1) + "个商品的数量必须大于等于0");
					result = false;
				}
			}

			// The price is checked only if the quantity passed; an empty price counts as "0" and
			// is accepted, and only negative prices are rejected.
			if (result) {
				if (!TextUtils.isEmpty(StringUtil.getMapValue2String(goodsItem,OrderDetailFields.Price))) {
					origTaxPriceStr = goodsItem.get(OrderDetailFields.Price).toString();
				}

				if (new BigDecimal(origTaxPriceStr).compareTo(new BigDecimal(0)) < 0) {
					Utils.alert(this, "第" + (position + 1) + "个商品的单价必须大于等于0");
					result = false;
				}
			}

			if(result) {


				// Each free item becomes a name and value pair; a required free item with an empty
				// value aborts the check before any pair is stored.
				if(StringUtil.checkMapContains(goodsItem,OrderDetailFields.FreeItems)) {
					List<String[]> freeList = new ArrayList<String[]>();

					List<FreeItem> freeItems = (List<FreeItem>) goodsItem.get(OrderDetailFields.FreeItems);
					if (!StringUtil.checkListIsNull(freeItems)) {
						for (FreeItem freeItem : freeItems) {
							if (freeItem.getMustInput() && TextUtils.isEmpty(freeItem.getValue())) {
								Utils.alert(this, "第" + (position + 1) + "个商品自由项\"" + freeItem.getTitle() + "\"不能为空!");
								return false;
							}
							String[] frees = {freeItem.getName(), freeItem.getValue()};
							freeList.add(frees);
						}
					}

					// The pairs are put into paramsItem only when at least one free item exists,
					// so a row with an empty free-item list adds nothing.
					if (!StringUtil.checkListIsNull(freeList)) {
						paramsItem.put(OrderDetailFields.FreeItems, freeList);
					}

				}



			}
		}
		
		return result;
	}

	/**
	 * 销售订单独有的组建初始化
	 */
	private void specialComponentInit() {

		// The sliding header drawer is sized to 40 dp plus 50 dp for each visible header item;
		// with 6 visible items it becomes 340 dp, converted to pixels.
		int length = 0;
		for(HeaderItem item : headerList) {
			if (!item.getIsHidden()) {
				length++;
			}
		}
		top_slidingdrawer.getLayoutParams().height = Utils.dip2px(OrderManageEditActivity.this, 40 + length * 50);
		top_slidingdrawer.invalidate();

		// For a new order only, the date button is filled with today's date as year-month-day, and
		// the logged-in person becomes the clerk when that person is a salesman.
		if (!isEdit) {
			View dateView = this.getHeaderView(OrderFields.VoucherDate);
			if (dateView != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				// Calendar months start at 0, so 1 is added; %02d pads the month and day to two
				// digits.
				String strCurDate = String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DATE));
				((Button) dateView).setText(strCurDate);
			}

			PersonInfo personInfo = LoginService.getBusinessPrivObj().getPersonInfo();
			if (personInfo != null && personInfo.getIsSalesman()) {
				setViewValue("Idclerk", personInfo.getID());
				setViewValue("Nameclerk", personInfo.getName());
			}
		}
		// Settlement style name, bank account name and earnest money are governed by the amount
		// permission: without it, each existing view's row is hidden and the drawer shrinks by 50
		// dp per hidden row; with it but without edit rights, the view is shown but disabled.
		String fieldAuthViewIDS[] = {OrderFields.NamesettleStyle,OrderFields.NamebankAccount,OrderFields.EarnestMoney};
		for(String filedAuthViewID : fieldAuthViewIDS){
			View filedAuthView = this.getHeaderView(filedAuthViewID);
			if (filedAuthView != null) {
				// Any of these views that is an EditText accepts only decimal numbers.
				if(filedAuthView instanceof EditText){
					((EditText) filedAuthView).setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}
				if(!fieldAuth.getIsAmountFieldAuth()){
					((View)filedAuthView.getParent()).setBackgroundColor(Color.BLUE);
					((View)filedAuthView.getParent()).setVisibility(View.GONE);
					top_slidingdrawer.getLayoutParams().height = top_slidingdrawer.getLayoutParams().height
							- Utils.dip2px(this, 50.0F);
				}else{
					if(!fieldAuth.getIsAmountFieldAuthEdit()){
						filedAuthView.setEnabled(false);
						filedAuthView.setFocusable(false);
					}
				}
			}
		}

		// Tapping the memo row opens a remark dialog seeded with the current memo, and the text
		// entered there is written back into the memo field.
		View memoView = this.getHeaderView(OrderFields.Memo);
		if (memoView != null) {
			((View)memoView.getParent()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RemarkInputDialog remarkDialog = new RemarkInputDialog(OrderManageEditActivity.this, R.style.dialog, getViewValue(OrderFields.Memo).toString());
					remarkDialog.setRemarkInputListener(new RemarkInputListener() {
						@Override
						public void onFinishInput(String inputStr) {
							setViewValue(OrderFields.Memo, inputStr);
						}
					});
					remarkDialog.createDialog(OrderManageEditActivity.this);
				}
			});
		}
		
		initCustomInputControl();

		((TextView)getHeaderView(OrderFields.CustomerID)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				customerBeforeChange = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Nothing is cleared while initial data is still loading, when the text is
				// unchanged, or when there are no detail rows.
				if(getIsInitDataEnd() && !customerBeforeChange.equals(s.toString()) && !StringUtil.checkListIsNull(detailsList)){
					HashMap<String,Object> goodsItem;
					for(int i = 0; i < detailsList.size(); i++){
						goodsItem = new HashMap<String, Object>();

						goodsItem = detailsList.get(i);
						goodsItem.remove(OrderDetailFields.PriceStrategyTypeId);
						goodsItem.remove(OrderDetailFields.PromotionSingleVoucherID);
					}

					detailsListAdapter.notifyDataSetChanged();
				}
			}
		});
	}


	/**
	 * 点击新增样式按钮
	 */
	private void addButtonClickHandle() {
		// Closes the header drawer, then opens the goods picker with the current customer,
		// warehouse, project, order ID, date and must-input field list, so picked goods can be
		// priced and checked against this order's header.
		if (top_slidingdrawer.isOpened()) {
			top_slidingdrawer.close();
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		// The same customer and warehouse values are stored under two key spellings each, since
		// the picker may look up either one.
		params.put("call_back", getClass().getName());
		params.put("Idcustomer", getViewValue(OrderFields.CustomerID));
		params.put(OrderFields.CustomerID, getViewValue(OrderFields.CustomerID));
		params.put("Idwarehouse", getViewValue(OrderFields.WarehouseID));
		params.put(OrderFields.WarehouseID, getViewValue(OrderFields.WarehouseID));
		params.put(OrderFields.WarehouseName, getViewValue(OrderFields.WarehouseName));
		params.put(OrderFields.idProject, getViewValue(OrderFields.idProject));
		params.put(OrderFields.NameProjcet, getViewValue(OrderFields.NameProjcet));
		params.put(CommonReceiptFields.ID, mDataHashMap.get(CommonReceiptFields.ID));
		params.put("Clazz", OrderEditGoodsActivity.class);

		View dateView = this.getHeaderView(OrderFields.VoucherDate);
		if (dateView != null) {
			params.put("VoucherDate", ((Button) dateView).getText().toString());
		}

		Intent intent = new Intent();
		intent.setClass(this, GoodsFragementActivity.class);
		params.put("mustInputField", mustInputField);
		intent.putExtra("ParamsMap", params);
		startActivity(intent);
	}

	/**
	 * 点击扫描按钮
	 */
	private void scanButtonClickHandle() {
		// Opens the barcode scanner with the current warehouse id; the goods it returns are
		// handled under REQUEST_BARCODE in onActivityResult.
		if (top_slidingdrawer.isOpened()) {
			top_slidingdrawer.close();
		}

		Intent intent = new Intent();
		intent.putExtra("fromWhere", getClass().getName());
		intent.putExtra(OrderFields.WarehouseID, getViewValue(OrderFields.WarehouseID).toString());
		intent.setClass(OrderManageEditActivity.this, CaptureActivity.class);
		startActivityForResult(intent, REQUEST_BARCODE);
	}


	/**
	 * Asks the server which sale order header fields are required. The response is stored in
	 * mustInputField and adjusted so header field names match this screen's fields.
	 */
	public void saleOrderGetMustInputField() {
		BaseParam baseParam = NetworkUtil.getBaseParam(this,"GetMustInputField");
        GetMustInputFieldParam param = new GetMustInputFieldParam();
        param.setBizCode("SA03");
		baseParam.setParam(param);

		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
			@Override
			public void bindUI(String ret) {
				// The flag and list edits below run only when the response parses and has a
				// non-empty header list; otherwise mustInputField may be null or left without a
				// header list.
				mustInputField = JSONUtil.jsonStrToObjWithUpperCase(ret,MustInputField.class);
				if(mustInputField != null && !StringUtil.checkListIsNull(mustInputField.getHeader())) {
					List<String> inputFieldList = mustInputField.getHeader();
					// A required "Warehouse" makes doDetailSpecialCheck demand a header warehouse
					// for non-labor rows.
					if(inputFieldList.contains("Warehouse")){
						mIsWarehouseMustInput = true;
					}
					// Server field names are renamed to header field names: OrigEarnestMoney
					// becomes EarnestMoney and ReciveType becomes SettleStyle. The original names
					// and VoucherDate are then removed from the list.
					if(inputFieldList.contains("OrigEarnestMoney")){
						inputFieldList.add("EarnestMoney");
					}
					if(inputFieldList.contains("ReciveType")){
						inputFieldList.add("SettleStyle");
					}
					inputFieldList.remove("OrigEarnestMoney");
					inputFieldList.remove("ReciveType");
					inputFieldList.remove("VoucherDate");
				}
			}
		});

		invokeInf(baseParam);
	}

	/**
	 * Collects every non-gift row into a price request for the current customer, warehouse and
	 * date, and applies the reply in doPriceStrategy. It stops with an alert if there are no rows,
	 * no customer, or a row with quantity 0.
	 */
	private void getPriceButtonClickHandle(){
		if(StringUtil.checkListIsNull(detailsList)){
			Utils.alert(this, "请选择商品");
		}else{
			String nameCustomer = getViewValue(OrderFields.CustomerID).toString();
			if(TextUtils.isEmpty(nameCustomer)){
				// The drawer is opened so the empty customer field is visible next to the alert.
				if (!top_slidingdrawer.isOpened()) {
					top_slidingdrawer.open();
				}
				Utils.alert(this, "客户不能为空");
				return;
			}

			if (top_slidingdrawer.isOpened()) {
				top_slidingdrawer.close();
			}

			ArrayList<GetPriceStrategy> inventoryList = new ArrayList<GetPriceStrategy>();

			HashMap<String,Object> goodsItem;
			for(int i = 0; i < detailsList.size(); i++){
				goodsItem = new HashMap<String, Object>();
				goodsItem = detailsList.get(i);
				boolean isPresent = false;
				if(!TextUtils.isEmpty(StringUtil.getMapValue2String(goodsItem,OrderDetailFields.IsPresent))){
					isPresent = Boolean.valueOf(goodsItem.get(OrderDetailFields.IsPresent).toString());
				}
				// Gift rows are not priced, so a list made only of gift rows ends in the "no goods
				// to price" alert rather than a request.
				if(isPresent){
					continue;
				}
				String quantityStr = "0";
				if(!TextUtils.isEmpty(StringUtil.getMapValue2String(goodsItem,OrderDetailFields.Quantity))){
					quantityStr = goodsItem.get(OrderDetailFields.Quantity).toString();
				}
				if(StringUtil.isEmpty(quantityStr)){
					details_listview.setSelection(i);
					Utils.alert(this, "请填写第" + (i+1) + "个商品的数量");
					return;
				}

				// A zero quantity scrolls the list to that row before the alert, so the user sees
				// which row to fix.
				if(new BigDecimal(quantityStr).compareTo(new BigDecimal(0)) == 0){
					details_listview.setSelection(i);
					Utils.alert(this, "第" + (i+1) + "个商品的数量不能为0");
					return;
				}

				String goodsId = goodsItem.get(OrderDetailFields.Inventory_ID).toString();
				String unitId = goodsItem.get(OrderDetailFields.Unit_ID).toString();

				GetPriceStrategy getPriceStrategy = new GetPriceStrategy();
				getPriceStrategy.setInventoryID(goodsId);
				getPriceStrategy.setQuantity(quantityStr);
				getPriceStrategy.setUnitID(unitId);
				// A row's own warehouse takes precedence; rows without one use the header
				// warehouse.
				if(goodsItem.get(OrderDetailFields.Warehouses_ID) == null){
					getPriceStrategy.setWarehouseID(getViewValue(OrderFields.WarehouseID).toString());
				}else{
					getPriceStrategy.setWarehouseID(goodsItem.get(OrderDetailFields.Warehouses_ID).toString());
				}
				inventoryList.add(getPriceStrategy);
			}

			if(inventoryList.size() > 0){
				BaseParam baseParam = NetworkUtil.getBaseParam(this, getClass().getName() + ".getInventoryPrice");
				InventoryPriceParam priceParam = new InventoryPriceParam();
				priceParam.setCustomerID(getViewValue(OrderFields.CustomerID).toString());
				priceParam.setBizCode("SA03");
				priceParam.setVoucherID(StringUtil.getMapValue2String(mDataHashMap,CommonReceiptFields.ID));
				priceParam.setInventoryList(inventoryList);
				priceParam.setWarehouseID(getViewValue(OrderFields.WarehouseID).toString());

				View dateView = this.getHeaderView(OrderFields.VoucherDate);
				if (dateView != null) {
					priceParam.setVoucherDate(((Button) dateView).getText().toString());
				}

				baseParam.setParam(priceParam);

				baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
					@Override
					public void bindUI(String ret) {
						doPriceStrategy(ret);
					}
				});
				invokeInf(baseParam);
			}else{
				Utils.alert(this, "没有可获取价格策略的商品");
			}

		}
	}

	/**
	 * Applies a price strategy reply to the detail rows. Each row that is not closed and not a
	 * gift takes the first price entry with the same inventory id, numerically equal quantity and
	 * same unit. The matched row's price, amount and strategy fields are updated, and the running
	 * total is adjusted by the change in that row's amount.
	 */
	private void doPriceStrategy(String ret){
		try{
			JSONObject json = new JSONObject(ret);
			if(!json.has("PriceList")){
				Utils.alert(this, "没有查询到商品的价格策略");
			}else{
				JSONArray jsonArray = json.getJSONArray("PriceList");
				// An empty PriceList alerts and leaves the rows unchanged, the same as a reply
				// with no PriceList key.
				if(jsonArray == null || jsonArray.length() == 0){
					Utils.alert(this, "没有查询到商品的价格策略");
					return;
				}

				Type listType = new TypeToken<List<InventoryPriceInfoOutParam>>() {}.getType();
				ArrayList<InventoryPriceInfoOutParam> priceList = JSONUtil.parseJsonToArrayList(jsonArray.toString(), listType);

				HashMap<String,Object> goodsItem;
				for(int i = 0; i < detailsList.size(); i++){
					goodsItem = new HashMap<String, Object>();
					goodsItem = detailsList.get(i);
					// Closed rows are skipped when their IsClose text is "true" in any letter
					// case.
					if(goodsItem.containsKey(OrderDetailFields.IsClose)){
						String isColseStr = StringUtil.getMapValue2String(goodsItem,OrderDetailFields.IsClose);
						if(isColseStr.equalsIgnoreCase("true")){
							continue;
						}
					}
					boolean isPresent = false;
					if(!TextUtils.isEmpty(StringUtil.getMapValue2String(goodsItem,OrderDetailFields.IsPresent))){
						isPresent = Boolean.valueOf(goodsItem.get(OrderDetailFields.IsPresent).toString());
					}

					if(isPresent){
						continue;
					}

					String goodsId = goodsItem.get(OrderDetailFields.Inventory_ID).toString();
					String quantityStr = "0";
					if(!TextUtils.isEmpty(StringUtil.getMapValue2String(goodsItem,OrderDetailFields.Quantity))){
						quantityStr = goodsItem.get(OrderDetailFields.Quantity).toString();
					}

					for(InventoryPriceInfoOutParam priceInfo : priceList){
						String retQuantityStr = "0";
						if(!TextUtils.isEmpty(priceInfo.getQuantity())){
							retQuantityStr = priceInfo.getQuantity();
						}
						boolean isGoodsIdEqual = goodsId.equals(priceInfo.getInventoryID());

						boolean isQuantityEqual = false;
						// Quantities are compared with compareTo, so "2" and "2.00" count as
						// equal, whereas equals would tell them apart by scale.
						if(new BigDecimal(quantityStr).compareTo(new BigDecimal(retQuantityStr)) == 0){
							isQuantityEqual = true;
						}
						boolean isUnitEqual = goodsItem.get(OrderDetailFields.Unit_ID).toString().equals(priceInfo.getUnitID());

						if(isGoodsIdEqual && isQuantityEqual && isUnitEqual){
							BigDecimal orgTotalMoney = new BigDecimal(0);
							// The row's old amount (0 when missing or empty) is kept so the
							// running total can be corrected instead of recomputed.
							if(!TextUtils.isEmpty(StringUtil.getMapValue2String(goodsItem,OrderDetailFields.Amount))){
								if(!TextUtils.isEmpty(goodsItem.get(OrderDetailFields.Amount).toString())){
									orgTotalMoney = new BigDecimal(goodsItem.get(OrderDetailFields.Amount).toString());
								}
							}

							String retPriceStr = "0";
							// An empty price from the server keeps the row's existing price, or 0
							// if the row has none.
							if(!TextUtils.isEmpty(priceInfo.getPrice())){
								retPriceStr = priceInfo.getPrice();
							}else{
								if(!TextUtils.isEmpty(StringUtil.getMapValue2String(goodsItem,OrderDetailFields.Price))){
									retPriceStr = goodsItem.get(OrderDetailFields.Price).toString();
								}
							}

							goodsItem.put(OrderDetailFields.Price, retPriceStr);

							BigDecimal editTotalMoney = null;
							String retAmountStr = priceInfo.getAmount();
							// When the server gives no amount or an amount of 0, the amount is
							// quantity times price rounded half-up to 2 places; for example 3 ×
							// 12.345 = 37.035 becomes 37.04.
							if(TextUtils.isEmpty(retAmountStr) || new BigDecimal(retAmountStr).compareTo(new BigDecimal(0)) == 0){
								editTotalMoney = new BigDecimal(retQuantityStr).multiply(new BigDecimal(retPriceStr)).setScale(2, RoundingMode.HALF_UP);
								String amountStr = editTotalMoney.toString();
								goodsItem.put(OrderDetailFields.Amount, amountStr);
							}else{
								editTotalMoney = new BigDecimal(retAmountStr);
								goodsItem.put(OrderDetailFields.Amount, retAmountStr);
							}

							// The total moves by the difference only; for example a total of 100
							// with an old row amount of 20 and a new amount of 37.04 becomes
							// 117.04.
							TplusApplication.getInstance().setReceiptTotalMoneyDecimal(TplusApplication.getInstance().getReceiptTotalMoneyDecimal().subtract(orgTotalMoney).add(editTotalMoney));
							goodsItem.put(OrderDetailFields.PriceStrategyTypeId, priceInfo.getPriceStrategyTypeId());
							goodsItem.put(OrderDetailFields.PromotionSingleVoucherID, priceInfo.getPromotionSingleVoucherID());
							goodsItem.put(OrderDetailFields.InvLSPrice, priceInfo.getLowestSalePrice());
							goodsItem.put(OrderDetailFields.LatestSalePrice, priceInfo.getLatestSaleOrigTaxPrice());
							goodsItem.put(OrderDetailFields.LatestCost, priceInfo.getLatestCost());
							// Stops at the first matching price entry, so later duplicates are
							// ignored for this row.
							break;
						}
					}

				}
				// The list and total display are refreshed once after all rows are processed; if
				// parsing throws part way through, the rows already changed stay changed and no
				// refresh happens.
				detailsListAdapter.notifyDataSetChanged();
				setTotalMoneyTextView();
			}

		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 runs newCreateReceiptSpecialInit regardless of the result code.
		if (requestCode == 0) {
			newCreateReceiptSpecialInit();
		}

		// 根据上面发送过去的请求码来区别
		if (resultCode == RESULT_OK) {
			List<HashMap<String, Object>> itemList;
			switch (requestCode) {
				// Scanned goods are appended after the existing rows, and addOrginalListIndex is
				// then called for the enlarged list.
				case REQUEST_BARCODE: // 扫描条码
					itemList = (List<HashMap<String, Object>>) data
							.getExtras().get("goods");
					if (itemList != null && itemList.size() > 0) {
						detailsList.addAll(itemList);

						addOrginalListIndex();

					}
					break;
				// After the failing-row editor returns, rows that became null are removed.
				// Iterating from the end means each removal shifts only rows already visited.
				case REQUEST_DETAIL_CONTROL:
					if (!StringUtil.checkListIsNull(detailsList)) {
						for (int i = detailsList.size()-1; i >=0; i--) {
							if (detailsList.get(i) == null) {
								detailsList.remove(i);
							}
						}
					}

					// The details are refilled, currActivityHashCode is set to this activity, and
					// the submit button is clicked so the corrected order is sent again at once.
					fillReceiptDetails();
					TplusApplication.currActivityHashCode = this.hashCode();
					headerRightButton.performClick();
				default:
					break;
			}
		}

	}

	@Override
	public void handleRestError(RestResponseError responseError) {
		super.handleRestError(responseError);
		String errorCode = responseError.getErrorCode();
		if(errorCode == null){
			Utils.alert(this, "网络请求发生异常");
		}else{
			String errorDetail = responseError.getErrorData();

			List<String> controlCodeList = Arrays.asList(controlCodeArray);
			if("EXWF0001".equals(responseError.getErrorCode())){
				getAppProveNodes(responseError.getErrorData());
			}else if(errorCode.equals("SA_MB00008")){ // 库存控制
				availableControl(errorDetail,errorCode);
			}else if(errorCode.equals("SA_MB00011")){ // 价格控制
				priceControl(errorDetail,errorCode);
			}else if(controlCodeList.contains(errorCode)){// 信用控制
				creditControl(errorDetail,responseError.getErrorMsg(),errorCode);
			}
		}
	}

	/** 信用控制
	 * @param detail
	 * @param errorMsg
	 * @param errorCode
	 */
	public void creditControl(String detail,String errorMsg,String errorCode) {

		// The detail JSON is converted into a CommonSubmitOutParam whose flags decide which of the
		// branches below runs.
		JSONObject json = JSONUtil.toObj(detail);
		//就做一次转换
		final CommonSubmitOutParam out = JSONUtil.jsonStrToObjWithUpperCase(
				json.toString(), CommonSubmitOutParam.class);
		if (out.getIsPrompt()) {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(errorMsg + "您确定要强制提交吗?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									// The overrides come from the server's response, not from the
									// user's choice, and "hashmap_params_need_handle" is sent with
									// them on this resubmit.
									priceSubmit = out.getPriceSubmit();
									availableSubmit = out.getAvailableSubmit();
									customerCreditSubmit = out.getCustomerCreditSubmit();
									clerkCreditSubmit = out.getClerkCreditSubmit();

									HashMap<String, Object> paramMap = new HashMap<String, Object>();
									paramMap.put(CommonReceiptFields.ID, mDataHashMap.get(CommonReceiptFields.ID));
									paramMap.put(OrderFields.PriceSubmit, priceSubmit);
									paramMap.put(OrderFields.AvailableSubmit, availableSubmit);
									paramMap.put(OrderFields.CustomerCreditSubmit, customerCreditSubmit);
									paramMap.put(OrderFields.ClerkCreditSubmit, clerkCreditSubmit);
									paramMap.put("hashmap_params_need_handle", true);
									preSaveConnect(paramMap);
								}
							})
					.setNegativeButton("取消"
							, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Cancelling clears all four overrides, so a later submit
									// starts without them.
									priceSubmit = false;
									availableSubmit = false;
									customerCreditSubmit = false;
									clerkCreditSubmit = false;
									dialog.cancel();
								}
							}
					).create();
			alertDialog.show();
		} else if (!StringUtil.isEmpty(out.getCustomerCreditControlModePwd())) {
			String message = errorMsg + " 请输入密码?";
			shwoPassWordDialog(out, out.getCustomerCreditControlModePwd(), message);
		} else if (!StringUtil.isEmpty(out.getSaleManCreditControlPwd())) {
			String message = errorMsg + " 请输入密码?";
			shwoPassWordDialog(out, out.getSaleManCreditControlPwd(), message);
		} else {
			Utils.alert(getApplicationContext(), errorMsg);
		}
	}

	/**
	 * 库存控制
	 * @param detail
	 */
	private void availableControl(String detail,String errorCode) {
		try{
			JSONObject json = JSONUtil.toObj(detail);
			final AvailableSubmitOutParam out = JSONUtil.jsonStrToObjWithUpperCase(json.toString(),AvailableSubmitOutParam.class);

			OrderAvailableValid digestUtil = new OrderAvailableValid();

			if(!StringUtil.checkListIsNull(out.getDetailList())){
				// Entries with the same digest are grouped in arrival order, so identical
				// inventory lines on several rows are matched one by one, first entry to first
				// matching row.
				HashMap<String,List<AvailableSubmitInventory>> unpassInventoryMap = new HashMap<String,List<AvailableSubmitInventory>>();
				for(AvailableSubmitInventory inventory : out.getDetailList()){
					String objDigest = digestUtil.generateDigestWithObj(inventory);
					if(unpassInventoryMap.containsKey(objDigest)){
						unpassInventoryMap.get(objDigest).add(inventory);
					}else{
						List<AvailableSubmitInventory> invList = new ArrayList<AvailableSubmitInventory>();
						invList.add(inventory);
						unpassInventoryMap.put(objDigest, invList);
					}
				}

				final ArrayList<String> unpassIndexList = new ArrayList<String>();
				for(int detailIndex = 0; detailIndex < detailsList.size(); detailIndex++){
					// Scanning stops once as many rows are recorded as the server listed entries,
					// since no further row can match.
					if(unpassIndexList.size() >= out.getDetailList().size())break;
					HashMap<String,Object> goodsItem = detailsList.get(detailIndex);
					String detailDigest = digestUtil.generateDigestWithMap(goodsItem);
					if(unpassInventoryMap.containsKey(detailDigest)){
						// 可用量基本单位数量
						String quantity2 = StringUtil.getMapValue2String(goodsItem,OrderDetailFields.Quantity2);
						if(TextUtils.isEmpty(quantity2)){
							quantity2 = "0";
						}
						AvailableSubmitInventory submitInventory = unpassInventoryMap.get(detailDigest).get(0);
						// 基本数量有效，且需求量在可用量范围内，不加入列表
						if(submitInventory.getIsHaveBaseQuantity() && new BigDecimal(quantity2).compareTo(new BigDecimal(0)) > 0 && new BigDecimal(quantity2).compareTo(new BigDecimal(submitInventory.getQuantity2())) < 0){
							continue;
						}
						unpassIndexList.add(String.valueOf(detailIndex));
						List<AvailableSubmitInventory> unpassItemList = unpassInventoryMap.get(detailDigest);
						String availableQuantity = "";
						for(AvailableSubmitInventory inventory : unpassItemList){
							inventory.setNameinvertory(StringUtil.getMapValue2String(goodsItem,OrderDetailFields.Inventory_Name));
							inventory.setNameunit(StringUtil.getMapValue2String(goodsItem,OrderDetailFields.Unit_Name));
							// If several entries share the digest, the available quantity of the
							// last one is written to the row.
							availableQuantity = inventory.getAvailableQuantity();
						}
						goodsItem.put(OrderDetailFields.AvailableQuantity, availableQuantity);
						// One entry is consumed per matched row: the group is dropped when it held
						// one entry, otherwise its first entry is removed for the next matching
						// row.
						if(unpassItemList.size() == 1){
							unpassInventoryMap.remove(detailDigest);
						}else{
							unpassItemList.remove(0);
						}
					}
				}
				String showTip = digestUtil.showTips(out.getDetailList(), out.getIsPrompt());
				handleAvailableControl(out,showTip,errorCode,unpassIndexList,out.getDetailList());
			}
		}catch(Exception e) {
			e.printStackTrace();
			Utils.alert(this, "库存控制信息处理失败");
		}

	}

	/**
	 * 价格控制
	 * @param detail
	 */
	private void priceControl(String detail,String errorCode) {

		try{
			JSONObject json = JSONUtil.toObj(detail);
			final PriceSubmitOutParam out = JSONUtil.jsonStrToObjWithUpperCase(json.toString(),PriceSubmitOutParam.class);

			OrderPriceValid digestUtil = new OrderPriceValid();

			if(!StringUtil.checkListIsNull(out.getDetailList())){
				HashMap<String,List<PriceSubmitInventory>> unpassInventoryMap = new HashMap<String,List<PriceSubmitInventory>>();
				for(PriceSubmitInventory inventory : out.getDetailList()){
					String objDigest = digestUtil.generateDigestWithObj(inventory);
					if(unpassInventoryMap.containsKey(objDigest)){
						unpassInventoryMap.get(objDigest).add(inventory);
					}else{
						List<PriceSubmitInventory> invList = new ArrayList<PriceSubmitInventory>();
						invList.add(inventory);
						unpassInventoryMap.put(objDigest, invList);
					}
				}

				final ArrayList<String> unpassIndexList = new ArrayList<String>();
				for(int detailIndex = 0; detailIndex < detailsList.size(); detailIndex++){
					HashMap<String,Object> goodsItem = detailsList.get(detailIndex);
					boolean isPresent = false;

					if(!TextUtils.isEmpty(StringUtil.getMapValue2String(goodsItem,OrderDetailFields.IsPresent))){
						isPresent = Boolean.valueOf(goodsItem.get(OrderDetailFields.IsPresent).toString());
					}

					// Gift rows are never matched against price entries.
					if(isPresent){
						continue;
					}
					// Unlike stock control, a matched group is not consumed here, so every row
					// with the same digest matches the same entries.
					String detailDigest = digestUtil.generateDigestWithMap(goodsItem);
					if(unpassInventoryMap.containsKey(detailDigest)){
						unpassIndexList.add(String.valueOf(detailIndex));

						List<PriceSubmitInventory> unpassItemList = unpassInventoryMap.get(detailDigest);

						String lowestPrice = "";
						String curOrigTaxPrice = "";
						for(PriceSubmitInventory inventory : unpassItemList){
							inventory.setNameinvertory(StringUtil.getMapValue2String(goodsItem,OrderDetailFields.Inventory_Name));
							lowestPrice = inventory.getLowestPrice();
							curOrigTaxPrice = inventory.getOrigTaxPrice();
						}
						goodsItem.put(OrderDetailFields.LowestPrice, lowestPrice);

						String prePrice = StringUtil.getMapValue2String(goodsItem,OrderDetailFields.Price);
						if(TextUtils.isEmpty(prePrice)){
							prePrice = "0";
						}

						if(TextUtils.isEmpty(curOrigTaxPrice)){
							curOrigTaxPrice = "0";
						}

						// 服务器返回的原币含税单价跟当前行原币含税单价不相等的时候进行相应的处理
						if(new BigDecimal(curOrigTaxPrice).compareTo(new BigDecimal(prePrice)) != 0){
							goodsItem.put(OrderDetailFields.Price, curOrigTaxPrice);

							String quantityStr = StringUtil.getMapValue2String(goodsItem,OrderDetailFields.Quantity);

							if(TextUtils.isEmpty(quantityStr)){
								quantityStr = "0";
							}

							String totalAmountStr = new BigDecimal(curOrigTaxPrice).multiply(new BigDecimal(quantityStr)).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
							String preAmount = StringUtil.getMapValue2String(goodsItem,OrderDetailFields.Amount);
							if(TextUtils.isEmpty(preAmount)){
								preAmount = "0";
							}
							goodsItem.put(OrderDetailFields.Amount, totalAmountStr);
							TplusApplication.getInstance().setReceiptTotalMoneyDecimal(TplusApplication.getInstance().getReceiptTotalMoneyDecimal().subtract(new BigDecimal(preAmount)).add(new BigDecimal(totalAmountStr)));
						}
					}
				}

				String showTip = digestUtil.showTips(out.getDetailList(), out.getIsPrompt());
				handlePriceControl(out,showTip,errorCode,unpassIndexList,out.getDetailList());
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 库存控制处理
	 * @param out
	 * @param showTip
	 * @param errorCode
	 * @param unpassIndexList
	 * @param submitInventoryList
	 */
	private void handleAvailableControl(final CommonSubmitOutParam out,String showTip,String errorCode,final ArrayList<String> unpassIndexList,final ArrayList<AvailableSubmitInventory> submitInventoryList){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(showTip);

		if (out.getIsPrompt()) {
			// 继续
			builder.setPositiveButton("继续",new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													priceSubmit = out.getPriceSubmit();
													availableSubmit = out.getAvailableSubmit();
													customerCreditSubmit = out.getCustomerCreditSubmit();
													clerkCreditSubmit = out.getClerkCreditSubmit();

													HashMap<String, Object> paramMap = new HashMap<String, Object>();
													paramMap.put(CommonReceiptFields.ID, mDataHashMap.get(CommonReceiptFields.ID));
													paramMap.put(OrderFields.PriceSubmit, priceSubmit);
													paramMap.put(OrderFields.AvailableSubmit, availableSubmit);
													paramMap.put(OrderFields.CustomerCreditSubmit, customerCreditSubmit);
													paramMap.put(OrderFields.ClerkCreditSubmit, clerkCreditSubmit);
													paramMap.put("hashmap_params_need_handle", true);
													preSaveConnect(paramMap);
												}
											});
		}

		// 修改
		builder.setNegativeButton("修改",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// dynamicPropertyMap is cleared before the editor opens, and the editor's
						// result is handled under REQUEST_DETAIL_CONTROL, which resubmits.
						dynamicPropertyMap.clear();
						dialog.cancel();

						Intent intent = new Intent(OrderManageEditActivity.this,OrderEditDetailControlActivity.class);
						intent.putExtra("IndexList", unpassIndexList);
						intent.putExtra("SubmitInventoryList", submitInventoryList);
						intent.putExtra("HandleType", 0);
						startActivityForResult(intent, REQUEST_DETAIL_CONTROL);
					}
				});
		builder.create();
		builder.show();

	}

	/**
	 * 价格控制处理
	 * @param out
	 * @param showTip
	 * @param errorCode
	 * @param unpassIndexList
	 * @param submitInventoryList
	 */
	private void handlePriceControl(final CommonSubmitOutParam out,String showTip,String errorCode,final ArrayList<String> unpassIndexList,final ArrayList<PriceSubmitInventory> submitInventoryList){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(showTip);

		if (out.getIsPrompt()) {
			// 继续
			builder.setPositiveButton("继续",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {
							priceSubmit = out.getPriceSubmit();
							availableSubmit = out.getAvailableSubmit();
							customerCreditSubmit = out.getCustomerCreditSubmit();
							clerkCreditSubmit = out.getClerkCreditSubmit();

							HashMap<String, Object> paramMap = new HashMap<String, Object>();
							paramMap.put(CommonReceiptFields.ID, mDataHashMap.get(CommonReceiptFields.ID));
							paramMap.put(OrderFields.PriceSubmit, priceSubmit);
							paramMap.put(OrderFields.AvailableSubmit, availableSubmit);
							paramMap.put(OrderFields.CustomerCreditSubmit, customerCreditSubmit);
							paramMap.put(OrderFields.ClerkCreditSubmit, clerkCreditSubmit);
							paramMap.put("hashmap_params_need_handle", true);
							preSaveConnect(paramMap);
						}
					});
		} else {
			if(!StringUtil.isEmpty(out.getLowestSalePriceControlPwd())){
				// 输入密码
				builder.setPositiveButton("输入密码",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					shwoPassWordDialog(out,out.getLowestSalePriceControlPwd(),null);
				}
			});
			}
		}

		// 修改
		builder.setNegativeButton("修改",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dynamicPropertyMap.clear();
						dialog.cancel();

						Intent intent = new Intent(OrderManageEditActivity.this,OrderEditDetailControlActivity.class);
						intent.putExtra("IndexList", unpassIndexList);
						intent.putExtra("SubmitInventoryList", submitInventoryList);
						intent.putExtra("HandleType", 1);
						startActivityForResult(intent, REQUEST_DETAIL_CONTROL);
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * Asks for a control password and resubmits with the server's overrides when the MD5Util hash
	 * of the entered text equals the expected value in any letter case. A mismatch shows an error
	 * whose OK button reopens this same password dialog. Cancelling clears all four overrides.
	 */
	private void shwoPassWordDialog(final CommonSubmitOutParam out, final String password, String message){
        AlertDialog.Builder dialog = new AlertDialog.Builder(OrderManageEditActivity.this);
        LayoutInflater inflater=(LayoutInflater) OrderManageEditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        LinearLayout layout=(LinearLayout)inflater.inflate(R.layout.order_password_dialog, null);  
        dialog.setView(layout);

		// The message line is added only when one is given, so the lowest-price password dialog
		// from handlePriceControl shows just the input box.
		if(!StringUtil.isEmpty(message)){
			dialog.setMessage(message);
		}

        et_paswrod=(EditText)layout.findViewById(R.id.password);
		dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				String input = MD5Util.encryptToHash(et_paswrod.getText().toString());
				if (input.equalsIgnoreCase(password)) {
					priceSubmit = out.getPriceSubmit();
					availableSubmit = out.getAvailableSubmit();
					customerCreditSubmit = out.getCustomerCreditSubmit();
					clerkCreditSubmit = out.getClerkCreditSubmit();

					HashMap<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put(CommonReceiptFields.ID, mDataHashMap.get(CommonReceiptFields.ID));
					paramMap.put(OrderFields.PriceSubmit, priceSubmit);
					paramMap.put(OrderFields.AvailableSubmit, availableSubmit);
					paramMap.put(OrderFields.CustomerCreditSubmit, customerCreditSubmit);
					paramMap.put(OrderFields.ClerkCreditSubmit, clerkCreditSubmit);
					paramMap.put("hashmap_params_need_handle", true);
					preSaveConnect(paramMap);
				} else {
					AlertDialog.Builder errordialog = new AlertDialog.Builder(OrderManageEditActivity.this);
					errordialog.setMessage("密码错误请您重新录入")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface errordialog, int which) {
									errordialog.cancel();
									((Dialog) dialog).show();
								}
							});
					errordialog.show();
				}
			}
		});
		dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					priceSubmit = false;
					availableSubmit = false;
					customerCreditSubmit = false;
					clerkCreditSubmit = false;
					dialog.cancel();
				}
			});
        dialog.show();
	}

	@Override
	public void returnToList(String ret) {
		super.returnToList(ret);
		if (mFromRunShop) {
			Utils.alert(this, "保存成功");
			finish();
		} else {
			if(hasPromotionPresent){
				Utils.alert(this, "保存成功,促销赠品可能发生变化,请查看");
			}else{
				Utils.alert(this, "保存成功");
			}
			String id = null;
			if (!StringUtil.isEmpty(ret)) {
				// A reply that is not JSON or has no ID is ignored here and leads to the order
				// list.
				try {
					JSONObject json = JSONUtil.toObj(ret);
					if (json != null
							&& !StringUtil.isEmpty(json.getString("ID"))) {
						id = json.getString("ID");
					}
				} catch (Exception e) {
				}

			}
			if (StringUtil.isEmpty(id)) {
				Intent intent = new Intent();
				intent.setClass(this, OrderManageListActivity.class);
				finish();
				startActivity(intent);
			} else {
				// Requests the first page of orders filtered by the saved ID, which should hold
				// just this order.
				CustomerRelaOrderParam lp = new CustomerRelaOrderParam();
				lp.setID(id);
				lp.setPageSize(Constants.PAGE_SIZE);
				lp.setPageIndex(1);
				BaseParam param = NetworkUtil.getBaseParam(this,
						OrderManageListActivity.class.getName());
				param.setParam(lp);
				param.setResponseCallbackUI(new ResponseCallbackUI() {
					@SuppressWarnings("unchecked")
					public void bindUI(String ret) {
						try {
							JSONObject json = JSONUtil.toObj(ret);
							JSONArray orderJSONObject = json
									.getJSONArray("SaleOrderList");
							Type listType = new TypeToken<LinkedList<Order>>() {
							}.getType();
							List<Order> orderList;

							orderList = JSONUtil.parseJsonToList( orderJSONObject.toString(), listType);
							if(!StringUtils.checkListIsNull(orderList)){
								Order order;
								for(int i=0;i<orderList.size();i++){
									order = orderList.get(i);
									HashMap<String, Object> valuesMap = new HashMap<String, Object>();
									JSONUtil.parseForReceipt(orderJSONObject.getJSONObject(i), valuesMap,
													"", "");
									// The customer id is stored under Customer_ID and its
									// flattened key Customer_CustomerID is removed.
									valuesMap.put("Customer_ID", order.getCustomer().getCustomerID());
									valuesMap.remove("Customer_CustomerID");
									
									List<CustomEnum> Items = order.getCustomItems();
									if (Items != null) {
										for (int y = 0; y < Items.size(); y++) {
											CustomEnum item = Items.get(y);
											// Each custom item is looked up in the SaleOrder
											// custom item definitions; unknown items get an empty
											// value. Items whose ValueFrom is not "UserInput" are
											// stored under the field name plus "_Name", and
											// user-input items under the field name.
											CustomItem customItem = LoginService.getDocCustomItem("SaleOrder", item.getName(),true);
											if (customItem == null) {
												item.setValue("");
											}else{
												CommonReceiptUtil.setCustomInfo(customItem, item);
												if (!customItem.getValueFrom().equals("UserInput")) {
													valuesMap.put(customItem.getFieldName()+"_Name", item.getValue());
												}else{
													valuesMap.put(customItem.getFieldName(), item.getValue());
												}
											}
										}
									}
									order.setReceiptData(valuesMap);
								}
							}
							
							// IsWorkFlow defaults to false when the reply lacks it.
							boolean mIsWorkFlow = false;
							if (json.has("IsWorkFlow")) {// 是否走工作流
								mIsWorkFlow = json.getBoolean("IsWorkFlow");
							}
							if (orderList != null && orderList.size() > 0) {
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(),
										OrderManageViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable(CommonReceiptFields.ReceiptData,
										orderList.get(0));
								bundle.putBoolean("IsWorkFlow", mIsWorkFlow);
								bundle.putString("BizCode", "SA03");
								intent.putExtras(bundle);
								// When opened from the view screen the first order is returned as
								// this activity's result; otherwise the view screen is started.
								// Either way this screen finishes, including when parsing throws.
								if(isFromView){
									setResult(RESULT_OK, intent);
								}else{
									startActivity(intent);
								}
							}
							finish();
						} catch (Exception e) {
							finish();
						}

					}
				});
				invokeInf(param);
			}
		}
	}

	@Override
	public void parseDetailsData(String ret) {
		try{
			JSONObject inventoryJSONObject = JSONUtil.toObj(ret).getJSONObject("Inventory");
			Inventory inventory = JSONUtil.jsonStrToObjWithUpperCase(inventoryJSONObject.toString(), Inventory.class);
			detailtools.parseSaleOrderEditDetail(inventory,detailsList);
			fillReceiptDetails();
		}catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds warehouses from a list whose elements' text forms are JSON objects with ID and Name;
	 * a missing key throws JSONException to the caller.
	 */
	public List<Warehouses> doWarehouseTogether(ArrayList<?> warehouseList) throws JSONException {
		List<Warehouses> list = new ArrayList<Warehouses>();
		int size = warehouseList.size();
		for (int i = 0; i < size; i++) {
			Warehouses warehouse = new Warehouses();
			JSONObject object = JSONUtil.toObj(warehouseList.get(i).toString());
			warehouse.setID(object.getString("ID"));
			warehouse.setName(object.getString("Name"));
			list.add(warehouse);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public List<Unit> doUnitTogether(ArrayList<?> units) throws JSONException {
		List<Unit> list = new ArrayList<Unit>();
		int size = units.size();
		for (int i = 0; i < size; i++) {
			Unit unit = new Unit();
			ArrayList<String> al = (ArrayList<String>) units.get(i);
			unit.setID(al.get(0));
			unit.setName(al.get(1));
			list.add(unit);
		}
		return list;
	}
	
	@SuppressWarnings("unchecked")
	public List<FreeItem> doFreeTogether(ArrayList<?> frees) throws JSONException {
		List<FreeItem> list = new ArrayList<FreeItem>();
		int size = frees.size();
		for (int i = 0; i < size; i++) {
			FreeItem free = new FreeItem();
			ArrayList<Object> al = (ArrayList<Object>) frees.get(i);
			free.setName((String) al.get(0));
			free.setTitle((String) al.get(1));
			free.setMustInput((Boolean)al.get(2));
			if(al.size()==4&&al.get(3)!=null)
				free.setValue((String)al.get(3));
			else
				free.setValue("");
			list.add(free);
		}
		return list;
	}
	
}
