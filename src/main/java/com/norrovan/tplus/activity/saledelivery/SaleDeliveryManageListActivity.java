/*
 * Shows a paged list of sale delivery receipts loaded from the server, with totals in a bottom bar
 * and filter choices that reload the list. init builds the filter, the footer and the long-press
 * menu, then onCreate applies any launch extras to the filter and calls request. The callback in
 * request turns each receipt row into a receiptData map with its business type name and custom
 * field values, and hands the list to the base class. A tap opens the view screen, and a long
 * press opens MenuPopupWindow, whose buttons copy, print, delete or abandon the receipt.
 * mIsWorkFlow and privAbandoned are overwritten by each list reply and read later by item taps and
 * by the popup.
 */
package com.norrovan.tplus.activity.saledelivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrovan.tplus.core.view.annotation.event.OnItemClick;
import norrovan.tplus.view.util.StringUtils;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseCommonListActivity;
import com.norrovan.tplus.activity.base.BaseCommonListFilter;
import com.norrovan.tplus.activity.base.BaseReceiptViewActivity;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.constant.ReceiptDropDownDatas;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.CustomItem;
import com.norrovan.tplus.entity.T3.SaleDeliveryFieldAuth;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.CommonReceiptDetailsParam;
import com.norrovan.tplus.entity.inparam.CustomerRelaOrderParam;
import com.norrovan.tplus.entity.inparam.VoucherDeleteParam;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.entity.saledelivery.SaleDelivery;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetail;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetailFields;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryFields;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.CommonReceiptDetailEditTools;
import com.norrovan.tplus.util.CommonReceiptUtil;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 销货单列表
 */
public class SaleDeliveryManageListActivity extends BaseCommonListActivity<SaleDelivery> {
	
	private LinearLayout bottomView;
	private TextView txtAmount;//总金额
	private TextView txtQuantity;//总数量
	private ImageView searchtextdown;
	private TextView txtDetialQuantity;//明细总数量、
	private TextView txtDetialQuantityTitle;//明细总数量标题
	private TextView txtsettleAmount;//结算金额
	private TextView txtsettleAmountTitle;//结算金额标题
	/**
	 * Starts true, so the abandon button can appear before any reply; each list reply that carries
	 * PrivAbandoned overwrites it.
	 */
	private boolean privAbandoned=true;//是否有作废权限

	/**
	 * businessTypeNames and businessTypeIds are parallel arrays: the name at index j belongs to
	 * the id at index j, and request relies on that pairing.
	 */
	private String[] businessTypeNames;
	private String[] businessTypeIds;

	/**
	 * Loaded in init and read by setHeaderBar and by the popup's copy button, so init must run
	 * before either.
	 */
	private SaleDeliveryFieldAuth fieldAuth;
	
	/**
	 * Read from the launch extras; when true and adding is permitted, setHeaderBar opens the edit
	 * screen straight away.
	 */
	private boolean isAddState;
	/**
	 * Holds the IsWorkFlow value of the latest list reply and stays false until a reply includes
	 * it; onItemClick forwards it to the view screen.
	 */
	private boolean mIsWorkFlow;
    /**
     * Parses the detail reply fetched in detailConnect before the copy or print screen opens.
     */
    CommonReceiptDetailEditTools detailtools = new CommonReceiptDetailEditTools(SaleDeliveryManageListActivity.this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// listFilter, which init creates, must already exist here because the extras below write
		// into it.
		Bundle params = getIntent().getExtras();
		if (params != null) {
			String dateRangeValue = params.getString("DateRange");
			// A DateRange extra switches on the associated mode: selections are not saved, the
			// approve state is fixed to 生效, and isAssocion makes request search by the current
			// user's name.
			if (!StringUtil.isEmpty(dateRangeValue)) {
				listFilter.IsSaveSelectValue = false;
				listFilter.setSelectValue("DateRange", dateRangeValue);
				listFilter.setSelectValue("ApproveState", "生效");
				isAssocion = true;
			}
			isAddState=params.getBoolean("isAddState", false);
		}
		// First load, using the filter values just set.
		request();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Extras of the new intent are not read; the list just reloads with the waiting indicator
		// shown.
		isShowWaiting = true;	
		onRefresh();
		
	}


	@Override
	public void init() {
		setContentView(R.layout.expense_list);
		ViewUtils.inject(this);
		
		initListView(R.id.list,SearchHints.hintList.get(getClass().getName()));
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The adapter item at the pressed position is the receipt itself, so the popup can
				// choose its buttons per receipt; returning true consumes the long press.
				SaleDelivery delivery = (SaleDelivery)listView.getAdapter().getItem(position);

					new MenuPopupWindow(findViewById(R.id.main_container), delivery).pushFromBottom();

				return true;
			}
		});

		// 取单据类型
		businessTypeNames = ReceiptDropDownDatas.dropDownNamesMsg.get("IdbusinessType");
		businessTypeIds = ReceiptDropDownDatas.dropDownIdsMsg.get("IdbusinessType");

		fieldAuth = LoginService.getBusinessPrivObj().getSaleDeliveryFieldAuth();
		String[] dateRange = getResources().getStringArray(R.array.date_range);
		String[] approveStaes = getResources().getStringArray(R.array.sale_approve_state);
		int[] approveStateIds = getResources().getIntArray(R.array.sale_approve_state_id);
		// The label and id arrays are swapped together so each state label keeps its matching id.
		if (fieldAuth.getIsMergerProcess()) {
			approveStaes = getResources().getStringArray(R.array.sale_approve_merger_state);
			approveStateIds = getResources().getIntArray(R.array.sale_approve_merger_state_id);
		}
		
		listFilter = new BaseCommonListFilter(this, dateRange, approveStaes, approveStateIds);
		listFilter.init();
		listFilter.setOnListFilterSelectionChange(new BaseCommonListFilter.ListFilterSelectionChangeListener() {
			@Override
			public void OnListFilterSelectionChange(BaseCommonListFilter filter, String selectType, String selectItem) {
				// Any filter change reloads the list using the new selection.
				onRefresh();
			}
		});

		
		bottomView = (LinearLayout) findViewById(R.id.bottom_layout);
		
		bottomView.setVisibility(View.VISIBLE);
		txtAmount = (TextView) findViewById(R.id.total_amount);
		// Placeholder totals stay until a reply carries the matching keys.
		txtAmount.setText("0.00元");
		
		txtQuantity = (TextView) findViewById(R.id.total_quantity);
		txtQuantity.setText("0");
		
		searchtextdown = (ImageView) findViewById(R.id.searchtext_down);
		searchtextdown.setVisibility(View.GONE);
		
		txtsettleAmount = (TextView) findViewById(R.id.total_settle_amount);
		txtsettleAmount.setText("0.00元");
		
		txtsettleAmountTitle = (TextView) findViewById(R.id.total_amount_settle_title);
		
		txtDetialQuantity = (TextView) findViewById(R.id.total_detial_quantity);
		txtDetialQuantity.setText("0");
		
		txtDetialQuantityTitle = (TextView) findViewById(R.id.total_detial_quantity_title);
		
		// 显示结算金额和明细数量
			txtsettleAmount.setVisibility(View.VISIBLE);
			txtsettleAmountTitle.setVisibility(View.VISIBLE);
			txtDetialQuantity.setVisibility(View.VISIBLE);
			txtDetialQuantityTitle.setVisibility(View.VISIBLE);
	}
	
	@OnItemClick(R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The receipt, the workflow flag from the last list reply and the BizCode SA04 are passed
		// to the view screen.
		SaleDelivery saleDelivery = (SaleDelivery) listView.getAdapter().getItem(position);
		
		Intent i = new Intent();
		i.setClass(getApplicationContext(), SaleDeliveryManageViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(CommonReceiptFields.ReceiptData, saleDelivery);
		bundle.putBoolean("IsWorkFlow", mIsWorkFlow);
		bundle.putString("BizCode", "SA04");
		i.putExtras(bundle);
		startActivity(i);
		
	}

	@Override
	public void setHeaderBar() {
		// The title is entry 1 of the array ServerControl.serverMsg keeps under this class name.
		setHeaderTitle(ServerControl.serverMsg
				.get(getClass().getName())[1]);
		setHeaderLeft(true);
		
		// The add button and the isAddState jump both require add permission, so a launch with
		// isAddState but no permission just shows the list.
		if(fieldAuth.getIsAdd()){
			View.OnClickListener rightBtnListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(), SaleDeliveryManageEditActivity.class);
					startActivity(i);
				}
			};
			setHeaderRight("", R.drawable.add_selector, rightBtnListener);
			if (isAddState){
				Intent i = new Intent();
				i.setClass(getApplicationContext(), SaleDeliveryManageEditActivity.class);
				startActivity(i);
			}
		}
	}

	@Override
	protected void request() {
		
		// The parameter is rebuilt from the filter on every call, so the current selections always
		// apply.
		CustomerRelaOrderParam lp = listFilter.getCutomerPatam();
		// In associated mode the user's name goes into both the search box and the keyword, and
		// the search area is hidden so it cannot be changed.
		if (isAssocion) {
			lp.setIsAssocion(true);
			String userName = TplusApplication.userName;
			search_text.setText(userName);
			search_area.setVisibility(View.GONE);
			lp.setKeyWord(userName);
			setHeaderTitle("我的销货单");
		}
		setListParam(lp);
		
		BaseParam baseParam = getBaseParam(getClass().getName());
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
			@Override
			public void bindUI(String ret) {
				try {
					JSONObject json = JSONUtil.toObj(ret);

					// Each value is applied only when its key is present; a missing key leaves the
					// previous text or flag unchanged.
					if (json.has("IsWorkFlow")) {
						mIsWorkFlow = json.getBoolean("IsWorkFlow");
					}

					if (json.has("TotalAmount")) {
						txtAmount.setText(Utils.formatThousandSeparators(json.getString("TotalAmount"))+"元");
					}

					if (json.has("TotalQuantity")) {
						String totalQuantity = Utils.formatThousandSeparators(json.getString("TotalQuantity"));
						txtQuantity.setText(totalQuantity);
					}
					if(json.has("TotalDetailQuantity")){
						String detailQuantity = Utils.formatThousandSeparators(json.getString("TotalDetailQuantity"));
						// The gift quantity is appended unformatted in parentheses after the
						// formatted detail quantity.
						if(json.has("totalPreSentQuantity")){
							detailQuantity += "(赠"+json.getString("totalPreSentQuantity")+")";
						}
						txtDetialQuantity.setText(detailQuantity);
					}
					if(json.has("TotalSettleAmount")){
						txtsettleAmount.setText(Utils.formatThousandSeparators(json.getString("TotalSettleAmount"))+"元");
					}
					if(json.has("PrivAbandoned")){
						// Boolean.valueOf is true only for the text true in any case, so any other
						// value hides the abandon button.
						privAbandoned=Boolean.valueOf(json.getString("PrivAbandoned"));
					}

					// A reply without IsNextPage turns off pull-up paging.
					boolean isNextPage = false;
					if (json.has("IsNextPage")) {
						isNextPage = json.getBoolean("IsNextPage");
					}

					setPullUpEnable(isNextPage);

					// getJSONArray throws when SaleDeliveryList is absent; the catch below then
					// ends loading without replacing the list.
					JSONArray saleJSONObject = json.getJSONArray("SaleDeliveryList");

					Type listType = new TypeToken<LinkedList<SaleDelivery>>() {
					}.getType();

					List<SaleDelivery> deliveryList = JSONUtil.parseJsonToList(saleJSONObject.toString(), listType);

					if (!StringUtils.checkListIsNull(deliveryList)) {
						for (int i = 0; i < deliveryList.size(); i++) {
							SaleDelivery delivery = deliveryList.get(i);
							HashMap<String, Object> valuesMap = new HashMap<String, Object>();
							// The JSON element at index i is flattened for receipt i, so this
							// relies on the parsed list keeping the array's order.
							JSONUtil.parseForReceipt(saleJSONObject.getJSONObject(i), valuesMap, "", "");
							if (!TextUtils.isEmpty(StringUtil.getMapValue2String(valuesMap, SaleDeliveryFields.IdbusinessType))) {
								// Only the map's copy of the id is upper-cased; the lookup below
								// upper-cases the entity's own id separately before comparing.
								valuesMap.put(SaleDeliveryFields.IdbusinessType, valuesMap.get(SaleDeliveryFields.IdbusinessType).toString().toUpperCase());
							}
							// Linear scan where the first matching id wins; with no match
							// NamebusinessType stays as parsed from the row.
							for (int j = 0; j < businessTypeIds.length; j++) {
								if (businessTypeIds[j].equals(delivery.getIdbusinessType().toUpperCase())) {
									valuesMap.put(SaleDeliveryFields.NamebusinessType, businessTypeNames[j]);
									break;
								}
							}
							valuesMap.put(SaleDeliveryFields.FieldNoEdit, delivery.getFieldNoEdit());
							List<CustomEnum> Items = delivery.getCustomItems();
							if (Items != null) {
								for (int y = 0; y < Items.size(); y++) {
									CustomEnum item = Items.get(y);
									CustomItem customItem =LoginService
											.getDocCustomItem("SaleDelivery",
													item.getName(), true);
									// A custom item with no definition for SaleDelivery is blanked
									// and skipped, so it adds no key to the map.
									if (customItem == null) {
										item.setValue("");
										continue;
									} else
										CommonReceiptUtil.setCustomInfo(customItem, item);
									// Values that do not come from UserInput are stored under the
									// field name plus _Name, and user input under the bare field
									// name.
									if(!customItem.getValueFrom().equals("UserInput")){
										valuesMap.put(customItem.getFieldName()+"_Name", item.getValue());
									}
									else
										valuesMap.put(customItem.getFieldName(), item.getValue());
								}
							}
							// The map becomes the receipt's receiptData, which is later passed to
							// the view screen with the receipt.
							delivery.setReceiptData(valuesMap);
						}
					}

					loadData(deliveryList);
					fillListView();
				} catch (Exception e) {
					e.printStackTrace();
					onLoad();
				}
			}
		});
		networkInvoke(baseParam);
	}
	
	@Override
	public void fillListView() {
		//如果不是合并列表
		if(false == getMix()){
			adapter = new SaleDeliveryManageListAdapter(this, listViewData, R.layout.order_item);
			getListView().setAdapter(adapter);
		}
		onLoad();
	}
	
	/**
	 * 长按销货单时弹出
	 */
	private class MenuPopupWindow extends MyPopupWindow implements View.OnClickListener {
		
		private ViewGroup root;
		private SaleDelivery item;

		public MenuPopupWindow(View anchor, SaleDelivery item) {
			super(anchor);
			this.item = item;
			initButtons();
		}
		
		@Override
		protected void onCreate() {
			// initButtons reads root, which only this method assigns, so it relies on this running
			// before the constructor calls initButtons.
			root = (ViewGroup) ((LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_receipt_menu, null);
			
			setContentView(root);
		}
		
		private void initButtons() {
			// Every child of the menu layout is cast to Button, so the layout may hold only
			// buttons. Delete shows when the receipt allows deletion, copy when adding is
			// permitted, and abandon when privAbandoned holds and the voucher state name is 生效.
			int icount = root.getChildCount();
			for(int i=0; i<icount; i++){
				Button button = (Button) root.getChildAt(i);
				button.setOnClickListener(this);
				if(button.getId() == R.id.delete_receipt 
						&& item.getIsDelete()){
					button.setVisibility(View.VISIBLE);
				}else if(button.getId() == R.id.copy_receipt
						&& fieldAuth.getIsAdd()){
					button.setVisibility(View.VISIBLE);
				}if(button.getId() == R.id.abandon_receipt 
							&& privAbandoned == true 
							&& item.getVoucherState()!=null
							&& item.getVoucherState().getName().equals("生效")){
						button.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		public void onClick(View v) {
			// After any action, cancel included, the popup is dismissed.
			int btn_id = v.getId();
			switch (btn_id) {
			case R.id.cancel_menu:
				dismiss();
				break;
			case R.id.copy_receipt:
				detailConnect(item, DO_DETAIL_COPY);
				break;
		  case R.id.abandon_receipt:
				voucherAudit();
				break;
			case R.id.delete_receipt:
				// The receipt's Ts is sent with its ID for the delete.
				deleteSaleDelivery(item.getID(),item.getTs());
				break;
			case R.id.print_receipt:
				detailConnect(item, DO_DETAIL_PRINT);
				break;

			default:
				break;
			}
			dismiss();
		}

		//调用作废接口
		private void voucherAudit() {
			// The receipt ID is sent with the biz code SA04 and the value 4; a successful reply
			// reloads the list through request.
			voucherSaleAuditConnect(item.getID(),"SA04","4",new ResponseCallbackUI(){

				@Override
				public void bindUI(String ret) {
					try {
						JSONObject json = JSONUtil.toObj(ret);
						// The list reloads only when Value is the string "true". Any other reply
						// is ignored; an unreadable reply alerts the user.
						if(json.getString("Value").equals("true")){
							Utils.alert(SaleDeliveryManageListActivity.this, "弃审成功");
							request();
						}
					} catch (Exception e) {
						Utils.alert(SaleDeliveryManageListActivity.this, "弃审失败");
					}
				}
			});
		}
		
	}

	/**
	 * These codes pass through detailConnect to the detail parser and pick the screen opened once
	 * the detail reply arrives.
	 */
	private final static int DO_DETAIL_COPY = 1;

	private final static int DO_DETAIL_PRINT = 2;
	
	/**
	 * 请求获取销货单明细界面
	 */
	private void detailConnect(final SaleDelivery delivery, final int detailType) {
		// The loading indicator is shown before the detail request goes out.
		showLoading(true);
		CommonReceiptDetailsParam param = new CommonReceiptDetailsParam();
		param.setID(delivery.getID());
		

		// The endpoint key is the receipt view activity's class name plus .SA04, and the request
		// carries only the receipt ID.
		BaseParam baseParam = NetworkUtil.getBaseParam(SaleDeliveryManageListActivity.this, BaseReceiptViewActivity.class.getName()+"."+ "SA04");
		baseParam.setParam(param);
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
			
			@Override
			public void bindUI(String ret) {
				
				// The reply is parsed with the delivery and detail type before any screen opens.
				// For copy, the edit screen is started without extras.
				detailtools.parseSaleDeliveryDetail(ret, detailType, delivery, "SaleDeliveryDetailList");
				
				if(detailType == DO_DETAIL_COPY){
					Intent addIntent = new Intent();
					addIntent.setClass(SaleDeliveryManageListActivity.this, SaleDeliveryManageEditActivity.class);
					startActivity(addIntent);
				} else if(detailType == DO_DETAIL_PRINT){
					printSaleDelivery(delivery);
				}
			}
		});
		networkInvoke(baseParam);
	}
	
	
	
	// 明细的解析
	private List<HashMap<String, Object>> parseDetailsConnect(String ret, int detailType) {
		JSONObject json = JSONUtil.toObj(ret);
		
		try {
			List<HashMap<String, Object>> detailsList = new ArrayList<HashMap<String, Object>>();
			JSONArray detailsJSONObject = json.getJSONArray("SaleDeliveryDetailList");
			
			Type listType = new TypeToken<List<SaleDeliveryDetail>>() {
			}.getType();
			List<SaleDeliveryDetail> tempDetailObjList = JSONUtil.parseJsonToArrayList(detailsJSONObject.toString(), listType);
			
			for (int i = 0; i < tempDetailObjList.size(); i++) {
				SaleDeliveryDetail detailItem = tempDetailObjList.get(i);
				// 如果是复制 则过滤赠品
				if (detailType != DO_DETAIL_COPY || !detailItem.getIsPromotionPresent()) {
					HashMap<String, Object> valuesMap = new HashMap<String, Object>();
					JSONObject jsonObj = detailsJSONObject.getJSONObject(i);
					JSONUtil.parseForReceipt(jsonObj, valuesMap, "", "");
					
					// 计量单位的下拉列表
					valuesMap.put(SaleDeliveryDetailFields.UnitList, detailItem.getInventory().getUnitList());
					
					valuesMap.put(SaleDeliveryDetailFields.FreeItems, detailItem.getFreeItems());
					
					List<CustomEnum> Items = detailItem.getCustomItems();
					if (Items != null) {
						for (int y = 0; y < Items.size(); y++) {
							CustomEnum item = Items.get(y);
							CustomItem customItem =LoginService
									.getDocCustomItem("SaleDelivery",
											item.getName(), false);
							CommonReceiptUtil.setCustomInfo(customItem, item);
						}
					}
					valuesMap.put(SaleDeliveryDetailFields.CustomItems, detailItem.getCustomItems());
					
					valuesMap.put(SaleDeliveryDetailFields.Inventory_BarCode, detailItem.getBarCode());
					
					if (detailType == DO_DETAIL_COPY) {// 复制去掉以下字段
						valuesMap.remove(SaleDeliveryDetailFields.ID);
						valuesMap.remove(SaleDeliveryDetailFields.Ts);
						valuesMap.remove(SaleDeliveryDetailFields.PriceStrategyTypeId);
						valuesMap.remove(SaleDeliveryDetailFields.PromotionSingleVoucherID);
						valuesMap.remove(SaleDeliveryDetailFields.SpecialValue);
						valuesMap.remove(SaleDeliveryDetailFields.BatchList);
					} 
					
					detailsList.add(valuesMap);
				}
			}
			
			return detailsList;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * 打印销货单
	 * 
	 * @param saleDelivery
	 */
	private void printSaleDelivery(SaleDelivery saleDelivery) {
		// The receipt travels as the SaleDelivery extra, and push_left_in is used for both the
		// enter and the exit animation.
		Intent i = new Intent();
		i.setClass(getApplicationContext(), SaleDeliveryPrintActivity.class);
		i.putExtra("SaleDelivery", saleDelivery);
		startActivity(i);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_in);
	}
	
	/**
	 * 删除销货单
	 * @param id
	 */
	private void deleteSaleDelivery(String id,String ts) {
		// The receipt's ID and Ts are sent under this class name plus .deleteSaleDelivery. Any
		// reply that reaches the callback shows the success alert and refreshes the list.
		showLoading(true);
		VoucherDeleteParam param = new VoucherDeleteParam();
		param.setID(id);
		param.setTs(ts);
		BaseParam baseParam = getBaseParam(getClass().getName() + ".deleteSaleDelivery");
		baseParam.setParam(param);
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {

			@Override
			public void bindUI(String ret) {
				Utils.alert(SaleDeliveryManageListActivity.this, "销货单删除成功");
				isShowWaiting = true;
				onRefresh();
			}
		});
		networkInvoke(baseParam);
	}
}
