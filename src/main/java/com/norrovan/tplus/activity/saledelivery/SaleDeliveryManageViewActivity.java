/*
 * Shows one sale delivery voucher read-only and offers add, copy, delete, edit and Bluetooth print
 * actions. init takes the SaleDelivery from the intent extras, loads the template and builds the
 * header cards from mReceiptData. Detail responses arrive through parseDetailsConnect, and
 * DETAIL_CONNET_TYPE routes them. Type 0 builds detail rows for display, 1 opens the edit page for
 * a copy, and 2 refreshes the header and opens the print page. Edit, add and copy all return
 * through onActivityResult, which starts the returned intent and closes this screen.
 */
package com.norrovan.tplus.activity.saledelivery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import norrovan.tplus.view.ui.card.objects.CardContent;
import norrovan.tplus.view.ui.card.objects.CardEntity;
import norrovan.tplus.view.ui.card.objects.CardUtil;
import norrovan.tplus.view.ui.card.objects.CommonCard;
import norrovan.tplus.view.ui.card.views.CardUI;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseReceiptViewActivity;
import com.norrovan.tplus.component.commonreceipt.BottomButton;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.CustomItem;
import com.norrovan.tplus.entity.T3.SaleDeliveryFieldAuth;
import com.norrovan.tplus.entity.approvetemplates.BlockItem;
import com.norrovan.tplus.entity.approvetemplates.ControlItem;
import com.norrovan.tplus.entity.approvetemplates.MainTab;
import com.norrovan.tplus.entity.approvetemplates.VoucherTemplateInfo;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.VoucherDeleteParam;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.entity.saledelivery.SaleDelivery;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetail;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetailFields;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.CommonReceiptDetailEditTools;
import com.norrovan.tplus.util.CommonReceiptUtil;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//销货单查看
public class SaleDeliveryManageViewActivity extends BaseReceiptViewActivity {

	/**
	 * One request code is shared by the edit, add and copy launches, so onActivityResult treats
	 * all three alike.
	 */
	private static final int REQUESTCODE_ORDER_EDIT=10001;
	private SaleDelivery mSaleDelivery;
	/**
	 * Header for the batch text when the inventory tracks a quality period; batchTip_2 is used
	 * otherwise.
	 */
	private String batchTip_1 = "批号信息: 批号 / 生产日期 / 保质期 / 数量";
	private String batchTip_2 = "批号信息: 批号 / 数量";

	private SaleDeliveryFieldAuth fieldAuth;

	/**
	 * Built with this activity and used only by parseDetailForCopyOrPrint to parse the copy or
	 * print response.
	 */
	CommonReceiptDetailEditTools detailtools = new CommonReceiptDetailEditTools(this);

	private ImageView auditButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setHeaderBar() {
		setHeaderTitle("销货单详情");
		setHeaderLeft(true);
	}

	private void registerAdd() {

		// The header's add button is reused here and only shown when the user may add vouchers.
		auditButton = (ImageView) findViewById(R.id.add_new_button);
		auditButton.setVisibility(ImageView.VISIBLE);
		auditButton.setBackgroundResource(R.drawable.add_selector);
		auditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addNew();
			}
		});
	}
	/**
	 * Opens the edit page on the current receipt data; OpenTop is set to false only when
	 * mSelectIndex is 0.
	 */
	private void editView() {
		Intent i = new Intent(getApplicationContext(),
				SaleDeliveryManageEditActivity.class);
		i.putExtra(CommonReceiptFields.ReceiptData, mSaleDelivery.getReceiptData());
		i.putExtra("IsEdit", true);
		i.putExtra("IsFromView", true);
		if (mSelectIndex == 0) {
			i.putExtra("OpenTop", false);
		}
		startActivityForResult(i, REQUESTCODE_ORDER_EDIT);
	}
	@Override
	public void init() {
		// The order matters: fieldAuth and mReceiptData must be set before fillMainTabData, which
		// reads both. initButtons also reads mSaleDelivery flags, so it runs only when voucher
		// data was passed.
		super.init();
		fieldAuth = LoginService.getBusinessPrivObj()
				.getSaleDeliveryFieldAuth();
		Bundle extras = getIntent().getExtras();
		Serializable data = extras.getSerializable(CommonReceiptFields.ReceiptData);
		if (data != null) {
			mSaleDelivery = (SaleDelivery) data;
			if (mSaleDelivery != null) {
				mReceiptData = mSaleDelivery.getReceiptData();
			}
			
			// Must precede fillMainTabData, which drops every Decimal field when this flag is
			// false.
			setIsAmountFieldAuth(fieldAuth.getIsAmountFieldAuth());
			loadTemplate();
			fillMainTabData(templateInfo);
			if (fieldAuth.getIsAdd()) {
				registerAdd();
			}
			initButtons();
		}
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The saved keys match those read back in onRestoreInstanceState.
		savedInstanceState.putSerializable(CommonReceiptFields.ReceiptData, mSaleDelivery);
		savedInstanceState.putBoolean("IsWorkFlow", mIsWorkFlow);
		savedInstanceState.putString("BizCode", mBizCode);
		super.onSaveInstanceState(savedInstanceState);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mIsWorkFlow = savedInstanceState.getBoolean("IsWorkFlow");
		mBizCode = savedInstanceState.getString("BizCode");
		Serializable data = savedInstanceState.getSerializable(CommonReceiptFields.ReceiptData);
		if (data != null) {
			mSaleDelivery = (SaleDelivery) data;
		}
	}

	private void initButtons() {
		// Buttons are added in the order copy, delete, edit, print. Print is always present; the
		// others depend on permissions or voucher flags.
		List<BottomButton> bottonList = new ArrayList<BottomButton>();
		if (fieldAuth.getIsAdd()) {
			// 复制
			BottomButton copyButton = new BottomButton(this, "复 制") {
				@Override
				public void onButtonClick() {
					// Type 1 marks the next detail response as a copy, so parseDetailsConnect
					// sends it to the copy path.
					DETAIL_CONNET_TYPE = 1;
					loadValueData();
				}
			};
			bottonList.add(copyButton);
		}
		// 删除
		if (mSaleDelivery.getIsDelete()) {
			BottomButton deleteButton = new BottomButton(this, "删 除") {
				@Override
				public void onButtonClick() {
					deleteSaleDelivery();
				}
			};
			bottonList.add(deleteButton);
		}
		// 编辑
		if (fieldAuth.getIsEdit() && mSaleDelivery.getIsEdit()) {
			BottomButton addButton = new BottomButton(this, "修改") {
				@Override
				public void onButtonClick() {
					editView();
				}
			};
			bottonList.add(addButton);
		}

		// 打印
		BottomButton printButton = new BottomButton(this, "蓝牙打印") {
			@Override
			public void onButtonClick() {
				// Type 2 routes the next detail response to the print path.
				DETAIL_CONNET_TYPE = 2;
				loadValueData();
			}
		};
		bottonList.add(printButton);
		super.initBottomButtons(bottonList);
	}
	
	/**
	 * Opens the edit page with no receipt data, so it starts a new voucher.
	 */
	private void addNew() {
		// 启动销货单编辑页面
		Intent intent = new Intent();
		intent.putExtra("IsFromView", true);
		intent.setClass(this, SaleDeliveryManageEditActivity.class);
		startActivityForResult(intent,REQUESTCODE_ORDER_EDIT);
	}

	private void deleteSaleDelivery() {
		
		// Sends the voucher ID and its Ts value. On success it alerts, closes this screen and
		// opens the list activity.
		showLoading(true);
		VoucherDeleteParam param = new VoucherDeleteParam();
		param.setID(mSaleDelivery.getID());
		param.setTs(mSaleDelivery.getTs());
		BaseParam baseParam = NetworkUtil.getBaseParam(this, SaleDeliveryManageListActivity.class
				.getName() + ".deleteSaleDelivery");
		baseParam.setParam(param);
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {

			public void bindUI(String ret) {
				Utils.alert(SaleDeliveryManageViewActivity.this, "销货单删除成功");
				Intent intent = new Intent();
				intent.setClass(SaleDeliveryManageViewActivity.this,
						SaleDeliveryManageListActivity.class);
				finish();
				startActivity(intent);
			}
		});
		invokeInf(baseParam);
	}
	
	@Override
	public void parseDetailsConnect(String ret) {
		// Type 0 is the main view's detail request; any other value goes to the copy or print
		// parser.
		if (DETAIL_CONNET_TYPE == 0) { //主页面单项选择
			parseDetailForView(ret);
		} else {  //复制，打印
			parseDetailForCopyOrPrint(ret);
		}
	}

	/**
	 * Copies four header values from a detail response into mReceiptData and redraws the cards
	 * only if one changed. Currency is a nested object whose Name and Sign go to Currency_Name and
	 * Currency_Sign. Example: json OrigTaxAmount 120 against a stored 100 replaces the value and
	 * sets isUpdate. A JSON error ends the loop, but values already copied stay and still trigger
	 * the redraw.
	 */
	private void updateHeaderInfo(JSONObject json) {
		boolean isUpdate = false;
		try {
			List<String> keys = new ArrayList<String>();
			keys.add("OrigTaxAmount");
			keys.add("OrigSettleAmount");
			keys.add("OrigAllowances");
			keys.add("Currency");
			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i);
				if (key.equals("Currency") && json.has("Currency")) {
					JSONObject child = json.getJSONObject(key);
					if (child != null && child.get("Name") != null
							&& !child.get("Name").equals(mReceiptData.get("Currency_Name"))) {
						isUpdate = true;
						mReceiptData.put("Currency_Name", child.get("Name"));
					}
					if (child != null && child.get("Sign") != null
							&& !child.get("Sign").equals(mReceiptData.get("Currency_Sign"))) {
						isUpdate = true;
						mReceiptData.put("Currency_Sign", child.get("Sign"));
					}
				} else if (json.has(key) && json.get(key) != null
						&& !json.get(key).equals(mReceiptData.get(key))) {
					isUpdate = true;
					mReceiptData.put(key, json.get(key));
				}
			}
		} catch (Exception e) {
		}
		if (isUpdate) {
			// fillMainTabData only appends cards, so the old ones are cleared first to avoid
			// duplicates.
			CardUI cardView = (CardUI) mainPage.findViewById(R.id.cardsview);
			cardView.clearCards();
			fillMainTabData(templateInfo);
		}
	}

	private void parseDetailForView(String ret) {
		JSONObject json = JSONUtil.toObj(ret);
		try {
			updateHeaderInfo(json);
			
			// The details array is keyed by the template table's name.
			JSONArray detailsJSONObject = json.getJSONArray(templateInfo.getTable().getName());
			Type listType = new TypeToken<List<SaleDeliveryDetail>>() {
			}.getType();
			List<SaleDeliveryDetail> tempDetailObjList = JSONUtil.parseJsonToArrayList(
					detailsJSONObject.toString(), listType);
			for (int i = 0; i < tempDetailObjList.size(); i++) {
				SaleDeliveryDetail detailItem = tempDetailObjList.get(i);
				HashMap<String, Object> valuesMap = new HashMap<String, Object>();

				// The typed list and the raw array share indexes. Row i's map thus holds the raw
				// parsed values plus the typed object's extras.
				JSONObject jsonObj = detailsJSONObject.getJSONObject(i);
				JSONUtil.parseForReceipt(jsonObj, valuesMap, "", "");

				// Promotion gift rows are marked so they cannot be edited.
				if (detailItem.getIsPromotionPresent()) {
					valuesMap.put(SaleDeliveryDetailFields.ForbiddenEdit, true);
				}
				valuesMap.put(SaleDeliveryDetailFields.AvailableQuantity, detailItem.getAvailableQuantity());
				valuesMap.put(SaleDeliveryDetailFields.UnitList, detailItem.getInventory().getUnitList());
				valuesMap.put(SaleDeliveryDetailFields.FreeItems, detailItem.getFreeItems());
				List<CustomEnum> Items = detailItem.getCustomItems();
				if (Items != null) {
					for (int y = 0; y < Items.size(); y++) {
						CustomEnum item = Items.get(y);
						// Each custom enum gets its SaleDelivery custom item definition applied
						// before the list is stored in the row map.
						CustomItem customItem = LoginService.getDocCustomItem("SaleDelivery", item.getName(), false);
						CommonReceiptUtil.setCustomInfo(customItem, item);
					}
				}
				valuesMap.put(SaleDeliveryDetailFields.CustomItems, detailItem.getCustomItems());
				valuesMap.put(SaleDeliveryDetailFields.DetailMemo,detailItem.getDetailMemo());
				// Batch text is built only for batch-managed inventory that has a batch or a
				// production date. Example without a quality period: batch B1 and quantity 5 give
				// batchTip_2, a newline, then "B1 / 5".
				if (detailItem.getInventory().getIsBatch()) {
					if (!TextUtils.isEmpty(detailItem.getBatch())||!TextUtils.isEmpty(detailItem.getProductionDate())) {
						String batchValues = "";
						if (detailItem.getInventory().getIsQualityPeriod()) {
							batchValues = batchTip_1 
									+ "\n" 
									+ StringUtil.getMapValue2String(valuesMap,SaleDeliveryDetailFields.Batch)
									+ " / "
									+ StringUtil.getMapValue2String(valuesMap,SaleDeliveryDetailFields.ProductionDate) 
									+ " / "
									+ StringUtil.getMapValue2String(valuesMap,SaleDeliveryDetailFields.Inventory_Expired) 
									+ StringUtil.getMapValue2String(valuesMap,SaleDeliveryDetailFields.Inventory_ExpiredUnit_Name) 
									+ " / " 
									+ StringUtil.getMapValue2String(valuesMap,SaleDeliveryDetailFields.Quantity);
						} else {
							batchValues = batchTip_2 + "\n" 
									+ StringUtil.getMapValue2String(valuesMap,SaleDeliveryDetailFields.Batch)
									+ " / " + valuesMap.get(SaleDeliveryDetailFields.Quantity);
						}
						valuesMap.put(SaleDeliveryDetailFields.SpecialValue, batchValues.trim());
					} 
				}
				// mDetailList is appended to without being cleared here, so rows from an earlier
				// successful parse stay in the list.
				mDetailList.add(valuesMap);
			}
			fillDetailListView(); 
		} catch (Exception e) {
			// A parse failure is logged. Rows already added to mDetailList are dropped, so the
			// details page loads again when it is next shown.
			e.printStackTrace();
			mDetailList.clear();
		}
	}

	private void parseDetailForCopyOrPrint( String ret) {
		// The tools parse the response for the current type and voucher, and the returned JSON is
		// used only by the print branch.
		JSONObject json = detailtools.parseSaleDeliveryDetail(ret, DETAIL_CONNET_TYPE, mSaleDelivery,templateInfo.getTable().getName());
		try {
			if (DETAIL_CONNET_TYPE == 1) { //复制,跳转到添加页面完成数据添加
				Intent addIntent = new Intent();
				addIntent.putExtra("IsFromView", true);
				addIntent.setClass(this, SaleDeliveryManageEditActivity.class);
				startActivityForResult(addIntent,REQUESTCODE_ORDER_EDIT);
			} else if (DETAIL_CONNET_TYPE == 2) { //打印
				// The header is refreshed from the response before printing, so the printed
				// voucher carries the latest amounts and currency.
				updateHeaderInfo(json);
				printSaleDelivery(mSaleDelivery);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a RESULT_OK from the shared request code acts. The returned intent is started, then
		// this screen finishes.
		if (resultCode == Activity.RESULT_OK && requestCode==REQUESTCODE_ORDER_EDIT) {
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void fillMainTabData(VoucherTemplateInfo voucher) {  //放进去单表信息
		// For each template block, one card is built from the controls whose mReceiptData value is
		// non-empty. Phone and Decimal fields get their own card content, and every other type is
		// shown as plain text.
		try {
			MainTab mainTab = templateInfo.getTab();
			CardUI cardView = (CardUI) mainPage.findViewById(R.id.cardsview);
			List<BlockItem> blocks = mainTab.getBlocks();
			for (BlockItem blockItem : blocks) { //根据blockItem的标识填充信息
				List<CardContent> cardList = new ArrayList<CardContent>();
				List<ControlItem> controls = blockItem.getControls();
				for (ControlItem controlItem : controls) {
					String itemValue = StringUtil.getMapValue2String(mReceiptData, controlItem.getName());
					if (!TextUtils.isEmpty(itemValue)) {
						if (controlItem.getFieldType().equals("Phone")) {  //电话
							cardList.add(CardUtil.getPhoneCardContent(controlItem.getTitle(), itemValue));
						} else if (controlItem.getFieldType().equals("Decimal")) { //小数
							// A Decimal is skipped without amount permission. Without the SA
							// account permission, the cash settlement and round-off titles are
							// also skipped.
							boolean isSkip = !mIsAmountFieldAuth || (!fieldAuth.getIsSAAccount() && (controlItem.getTitle().equals("现结金额") || controlItem.getTitle().equals("抹零")));
							if (!isSkip) {
								cardList.add(CardUtil.getNumberFormatCardContent(controlItem.getTitle(), itemValue,StringUtil.getMapValue2String(mReceiptData, "Currency_Name")));
							}
						} else{
							cardList.add(CardUtil.getCardContent(controlItem.getTitle(),itemValue));
						}
					}
				}
				// Custom items are appended only to the block with this voucher-info title.
				// Boolean items show yes for the string true and no for any other value.
				if (blockItem.getTitle().equals("销货单信息")) {
					List<CustomEnum> Items = mSaleDelivery.getCustomItems();
					if (Items != null) {
						for (int i = 0; i < Items.size(); i++) {
							CustomEnum item = Items.get(i);
							String value = item.getValue();
							if (item.getIsBool()) {
								if ("true".equals(value)) {
									value = "是";
								} else {
									value = "否";
								}
							} 
							cardList.add(CardUtil.getCardContent(item.getTitle(), value));
						}
					}
				}
				// Blocks that produced no contents add no card.
				if (! StringUtil.checkListIsNull(cardList)) {
					cardView.addCard(new CommonCard(new CardEntity(blockItem.getTitle(), cardList)));
				}
			}
			cardView.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 打印
	 */
	private void printSaleDelivery(SaleDelivery delivery) {
		
		// The whole voucher goes to the print activity as an intent extra under the SaleDelivery
		// key.
		Intent i = new Intent();
		i.setClass(getApplicationContext(), SaleDeliveryPrintActivity.class);
		i.putExtra("SaleDelivery", delivery);
		startActivity(i);
		overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_in);
	}
	
	
	
	
}
