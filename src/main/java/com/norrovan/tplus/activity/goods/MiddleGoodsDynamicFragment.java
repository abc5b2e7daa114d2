/*
 * Shows a pull-to-refresh list of inventory items fetched from the server, either as a plain
 * lookup or as a picker that copies chosen items into the application-wide receipt detail list of
 * an order or sale delivery. init reads the parameters handed in through setParams during
 * onCreateView, so setParams has to be called before the view is created; the call_back class name
 * there decides the mode. In picker mode, three filter tabs, the cart badge and the bottom add and
 * scan buttons are shown. connect builds a GoodListParam from the tab, search type, class,
 * customer and warehouse and sends it through invokeInf; parseData turns the reply into rows and
 * fillListView rebuilds the GoodsDynamicAdapter. Barcode scans and voice search both finish by
 * putting text in the search box and querying again.
 */
package com.norrovan.tplus.activity.goods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import norrovan.tplus.core.network.volley.Response;
import norrovan.tplus.core.network.volley.VolleyError;
import norrovan.tplus.core.network.volley.toolbox.StringRequest;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.achieveandgorssprofit.AchieveViewActivity;
import com.norrovan.tplus.activity.base.BasePullToRefreshListFragment;
import com.norrovan.tplus.activity.order.OrderEditGoodsActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryEditDetailActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageEditActivity;
import com.norrovan.tplus.activity.saledesign.DesignActivityBase;
import com.norrovan.tplus.component.customtab.TabItemUIDesc;
import com.norrovan.tplus.component.customtab.TabLinearLayout;
import com.norrovan.tplus.component.customtab.TabOnClickListener;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.constant.SearchTypeFields;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.AccountInfo;
import com.norrovan.tplus.entity.T3.SysInfo;
import com.norrovan.tplus.entity.commonfunctions.BaseLeftClassEntity;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.GoodListParam;
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.outparam.CorrectWordOutParam;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetailFields;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.tracer.impl.GoodsTypeItemClicked;
import com.norrovan.tplus.tracer.impl.GoodsVoiceOrderItemClicked;
import com.norrovan.tplus.util.Base64Util;
import com.norrovan.tplus.util.CommonReceiptUtil;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.MD5Util;
import com.norrovan.tplus.util.NetworkStateUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.norrovan.tplus.util.baiduvoice.MyBaiduVoiceDialog;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售货模块，物料列表
 * 
 * 
 */
public class MiddleGoodsDynamicFragment extends
		BasePullToRefreshListFragment<InventoryForReceipt> {

	/**
	 * Used only to finish the host activity when the cart badge is tapped.
	 */
	private GoodsFragementActivity mParentActivity;
	private TextView search_type_textview;
	/**
	 * Request code for the barcode scanner activity, matched again in onActivityResult.
	 */
	private static final int REQUEST_BARCODE = 1;
	private View bottom_layout;
	// 订单或者销售发货单单据业务类型
	private static int orderType = 1;
	/**
	 * Voucher type codes sent in GoodListParam and used as part of the Preferences key that
	 * remembers the last chosen tab; voucherType stays 0 when the caller is neither edit screen.
	 */
	private static int saleDeliveryType = 2;
	// 单据类型
	private int voucherType = 0;
	/**
	 * Index into types; 0 searches all fields, and init and onActivityResult set it to 5 for a
	 * barcode or offline result without saving it to Preferences.
	 */
	private int mSearchType = 0;
	/**
	 * Class ID picked from the class menu; an empty value sends no class filter.
	 */
	private String mGoodsClassId = "";
	private String mIdcustomer;
	private String mIdwarehouse;
	/**
	 * Search type labels looked up by this class name in SearchTypeFields; index 0 is the
	 * all-fields choice, and its hint lists the remaining labels.
	 */
	private String[] types;
	/**
	 * Parameters from the calling page; the same map is later given to the adapter with
	 * CurrencyName and IsFromReceipt added to it.
	 */
	private HashMap<String, Object> mParams = new HashMap<String, Object>();
	private String flag = "";
	/**
	 * True when the caller is the order edit or sale delivery edit screen; this switches the
	 * fragment into picker mode.
	 */
	private boolean isFromReceipt = false;
	private static final int ALL_GOOD_TYPE = 0;// 查全部商品
	private static final int RECENTLY_GOOD_TYPE = 1;// 查最近购买订货/销售
	private static final int NEW_GOOD_TYPE = 2;// 查新品
	/**
	 * Filter type sent with each request; in picker mode tab index and constant match (0 all, 1
	 * recent, 2 new), but in lookup mode tab 1 maps to NEW_GOOD_TYPE.
	 */
	private int type = ALL_GOOD_TYPE;
	private Button add_sure_btn;
	private Button scan_btn;
	private TextView order_goods_num;
	private View goods_cart_layout;
	/**
	 * Labels types[1..] joined with "|", used as the search hint when search type 0 is chosen.
	 */
	private String searchAllFieldStr;
	/**
	 * Shared receipt detail list held by the application; addGoodsToOrder appends to it and its
	 * size is shown on the cart badge.
	 */
	private List<HashMap<String, Object>> goodsList;
	// 保存选中的存货
	private LinkedHashMap<String, HashMap<String, Object>> selectedGoodsMap;
	// 新增数据联网标志位：true当前为联网状态，false当前为断网时底部Tab点击新增网络请求数据的状态
	private boolean isConnect = true;
	// 网络请求返回的数据
	private String connectRet;
	// 关键字
	private String keyWord;
	// 当前币种名称从listview的json数据中获得
	private String currencyName;
	private TabLinearLayout tabLinearLayout;
	private LinearLayout tabContainer;
	private ImageView menuBtn;
	/**
	 * Map keys for unit price and line amount used in addGoodsToOrder; init switches them to the
	 * tax-inclusive sale delivery keys.
	 */
	private String priceName = OrderDetailFields.Price;
	private String amountName = OrderDetailFields.Amount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init must finish before connect, because connect reads types, the tab state and the
		// customer and warehouse IDs that init sets up.
		ViewGroup rootViewGroup = (ViewGroup) inflater.inflate(
				R.layout.receipt_middle_goods_list, null);
		setRootViewGroup(rootViewGroup);
		init(rootViewGroup);
		connect();
		return rootViewGroup;
	}

	@Override
	public void beforeSearch() {
		// Only moves the highlight and type back to the all-goods tab without firing the tab
		// listener, so no extra request is sent before the search itself.
		changeAllGoodsTab();
	}

	private void changeAllGoodsTab() {
		// tab页显示状态，焦点在全部
		type = ALL_GOOD_TYPE;
		// Changes the visual state of tab 0 only; compare allGoodsTabClick, which also runs the
		// tab listener and so reloads.
		tabLinearLayout.changeTabClickStatus(0);
	}
	
	private void allGoodsTabClick(){
		// Simulates a tap, so the tab listener runs, stores the index in picker mode and calls
		// connect.
		tabLinearLayout.tabItemClick(0);
	}

	/**
	 * 从上个页面获取当前存货列表所属的客户和仓库
	 */
	private void init(ViewGroup rootViewGroup) {
		// Customer and warehouse IDs are sent with every list request and also key the remembered
		// tab index.
		mIdcustomer = StringUtil.getMapValue2String(mParams, "Idcustomer");
		mIdwarehouse = StringUtil.getMapValue2String(mParams, "Idwarehouse");
		// 用于请求返回判断界面
		flag = StringUtil.getMapValue2String(mParams, "call_back");
		// The caller's class name picks the voucher type; if neither edit screen matches, the
		// fragment stays in lookup mode.
		Boolean isFromOrder = OrderManageEditActivity.class.getName().equals(
				flag);
		if (isFromOrder) {
			voucherType = orderType;
			isFromReceipt = true;
		}
		Boolean isFromSaleDelivery = SaleDeliveryManageEditActivity.class
				.getName().equals(flag);
		if (isFromSaleDelivery) {
			voucherType = saleDeliveryType;
			isFromReceipt = true;
		}
		// 销售发货单价格字段与订单不同
		if(SaleDeliveryManageEditActivity.class.getName().equals(flag)){
			priceName = SaleDeliveryDetailFields.OrigTaxPrice;
			amountName = SaleDeliveryDetailFields.OrigTaxAmount;
		}
		// Presets the recent tab when a Clazz is passed; in picker mode this is overwritten at the
		// end of the tab setup by the saved tab index.
		if (StringUtil.checkMapContains(mParams, "Clazz")) {
			type = RECENTLY_GOOD_TYPE;
		}
		setSearchCache(true, this.getClass().getName());
		initListView(R.id.list, true, null);

		initVoiceSearch();

		// Only lookup mode sets an item click that opens the detail screen; in picker mode rows
		// are added through the adapter's button or the bottom button.
		if (!isFromReceipt) {
			setListViewOnItemClick();
			((GoodsFragementActivity) getActivity()).removeRightButton();
		}

		menuBtn = (ImageView) rootViewGroup.findViewById(R.id.menuBtn);
		AccountInfo accountInfo = LoginService.getBusinessPrivObj().getAccountInfo();
		// The class menu button appears only when the account uses inventory classes.
		if (accountInfo.getIsInventoryClass()) {
			menuBtn.setVisibility(View.VISIBLE);
			menuBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 显示左侧分类菜单
					getOnStateListener().onStateChange(5, null);
				}
			});
		} else {
			menuBtn.setVisibility(View.GONE);
		}

		bottom_layout = rootViewGroup.findViewById(R.id.bottom_layout);
		add_sure_btn = (Button) rootViewGroup.findViewById(R.id.add_sure_btn);
		add_sure_btn.setOnClickListener(bottomBtn_OnClickListener);

		scan_btn = (Button) rootViewGroup.findViewById(R.id.scan_btn);
		scan_btn.setOnClickListener(bottomBtn_OnClickListener);

		goods_cart_layout = rootViewGroup.findViewById(R.id.goods_cart_layout);
		order_goods_num = (TextView) rootViewGroup
				.findViewById(R.id.order_goods_num);

		tabContainer = (LinearLayout) rootViewGroup
				.findViewById(R.id.state_layout);
		List<TabItemUIDesc> tabItems = new ArrayList<TabItemUIDesc>();
		// Picker mode: three tabs whose selection is remembered per voucher type and customer.
		if (isFromReceipt) {
			// 订货/销售
			tabItems.add(new TabItemUIDesc("全部商品", 35, 16));
			tabItems.add(new TabItemUIDesc("最近60天订购", 35, 16));
			tabItems.add(new TabItemUIDesc("新品", 35, 16));

			// 显示上次选择的tab索引
			int defaultTabIndex = Preferences.getGoodsListDefaultTabIndex(
					voucherType, mIdcustomer);
			// Each tap sets the filter type, records a tracking event, saves the index, then
			// reloads with the waiting indicator shown.
			tabLinearLayout = new TabLinearLayout(getActivity(), tabItems,
					new TabOnClickListener() {

						@Override
						public void tabClickListener(int tabIndex) {
							switch (tabIndex) {
							case 0:
								type = ALL_GOOD_TYPE;
								new GoodsTypeItemClicked("全部商品")
										.onEventOccourred(this);
								Preferences.setGoodsListDefaultTabIndex(
										voucherType, mIdcustomer, 0);
								break;
							case 1:
								type = RECENTLY_GOOD_TYPE;
								new GoodsTypeItemClicked("最近60天订购")
										.onEventOccourred(this);
								Preferences.setGoodsListDefaultTabIndex(
										voucherType, mIdcustomer, 1);
								break;
							case 2:
								type = NEW_GOOD_TYPE;
								new GoodsTypeItemClicked("新品")
										.onEventOccourred(this);
								Preferences.setGoodsListDefaultTabIndex(
										voucherType, mIdcustomer, 2);
								break;
							default:
								break;
							}

							showWaiting = true;
							connect();
						}
					}, defaultTabIndex);
			// Works because picker tab indexes equal the filter constants; for example a saved
			// index of 2 starts the list on NEW_GOOD_TYPE.
			type = defaultTabIndex;

			goods_cart_layout.setVisibility(View.VISIBLE);
			goods_cart_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mParentActivity.finish();
				}
			});
			bottom_layout.setVisibility(View.VISIBLE);
			// Items added here go straight into the application's receipt list, so the calling
			// screen sees them after this one closes.
			goodsList = TplusApplication.getInstance().getReceiptDetailsList();
			// Empty placeholder; getSelectedGoods later replaces it with the adapter's own
			// selection map.
			selectedGoodsMap = new LinkedHashMap<String, HashMap<String, Object>>();

		} else {
			// 查询
			tabItems.add(new TabItemUIDesc("全部商品", 35, 16));
			tabItems.add(new TabItemUIDesc("新品", 35, 16));

			// Lookup mode: two tabs starting at index 0 and nothing saved; here tab index 1 means
			// NEW_GOOD_TYPE (2).
			tabLinearLayout = new TabLinearLayout(getActivity(), tabItems,
					new TabOnClickListener() {
						@Override
						public void tabClickListener(int tabIndex) {
							switch (tabIndex) {
							case 0:
								type = ALL_GOOD_TYPE;
								break;
							case 1:
								type = NEW_GOOD_TYPE;
								break;
							default:
								break;
							}

							showWaiting = true;
							connect();
						}
					}, 0);

			bottom_layout.setVisibility(View.GONE);
			goods_cart_layout.setVisibility(View.GONE);
		}
		tabContainer.addView(tabLinearLayout);

		// Search type remembered per user name and account number.
		mSearchType = Preferences.getGoodsListSearchType(TplusApplication.userName, TplusApplication.accountNum);
		// 查询类型
		types = SearchTypeFields.typeNameMsg.get(this.getClass().getName());
		StringBuffer buffer = new StringBuffer();
		// Starts at 1 to skip the all-fields label; for types {All, Code, Name} the buffer becomes
		// "|Code|Name" and then "Code|Name".
		for (int i = 1; i < types.length; i++) {
			String typeStr = types[i];
			buffer.append("|" + typeStr);
		}

		searchAllFieldStr = buffer.toString();
		// Removes the leading pipe; a single-label array leaves an empty string.
		if (searchAllFieldStr.length() > 0) {
			searchAllFieldStr = searchAllFieldStr.substring(1);
		}

		// 扫描得到的条码
		String barcode = StringUtil.getMapValue2String(mParams, "barcode");
		// A barcode passed in from an earlier scan prefills the search box for the first load.
		if (!TextUtils.isEmpty(barcode)) {
			search_text.setText(barcode);
		}

		// A barcode or a stored offline result forces search type 5 for this screen only; the
		// saved preference is left unchanged.
		if (!StringUtil.isEmpty(barcode) || !StringUtil.isEmpty(connectRet)) {
			mSearchType = 5;
		}

		search_type_textview = (TextView) rootViewGroup
				.findViewById(R.id.search_type_textview);
		if (types != null && types.length > 0) {
			// Shows the active search type in brackets; tapping it opens the popup that lets the
			// user pick another.
			search_type_textview.setText("(" + types[mSearchType] + ")");
			search_type_textview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new SearchTypePopupWindow(v).showLeftPopDownMenu(0, -10);
				}
			});
		}
	}

	// 语音搜索功能
	private void initVoiceSearch() {
		// The voice button shares the slot with the clear button; the text watcher below swaps
		// them as text appears or disappears.
		btnvoicesearch = (ImageView) mRootViewGroup
				.findViewById(R.id.btnvoicesearch);
		btnvoicesearch.setVisibility(View.VISIBLE);
		if (btnvoicesearch != null)
			btnvoicesearch.setOnClickListener(new View.OnClickListener() {
				// Read once when the listener is created; the upload flag on this object is what
				// the later taps check.
				final SysInfo sysInfo = LoginService
						.getBusinessPrivObj();

				@Override
				public void onClick(View v) {
					// Three outcomes: no network gives an alert; an upload flag of 0 asks for
					// permission to upload goods data; otherwise the voice dialog opens.
					final NetworkStateUtil nsu = new NetworkStateUtil(
							getActivity());
					boolean conState = nsu.checkNetworkInfo();
					if (!conState) {
						alert("当前网络不可用，请检查网络设置。");
					} else if (sysInfo.getConfig() != null
							&& sysInfo.getConfig().getUploadDataToCloudFlag() == 0) {
						final AlertDialog alertDialog = new AlertDialog.Builder(
								getActivity())
								.setTitle("提示")
								.setMessage(
										"【需同步档案的‘存货名称、规格’到示例云的服务器后才能使用语单搜索，是否同步？（本次同步后第二天才可用语音功能）】")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											public void onClick(
													final DialogInterface dialog,
													int which) {
												// Sends SetUploadDataToCloudFlag with flag 1; on a
												// reply whose value is "OK", the local config is
												// updated and stored, so the next tap goes straight
												// to the voice dialog.
												BaseParam params = getBaseParam(MiddleGoodsDynamicFragment.class
														.getName()
														+ ".SetUploadDataToCloudFlag");
												Map<String, Integer> param = new HashMap<String, Integer>();
												param.put("flag", 1);
												params.setParam(param);

												params.setResponseCallbackUI(new ResponseCallbackUI() {
													@Override
													public void bindUI(String ret) {
														if (!StringUtil
																.isEmpty(ret))
															try {
																JSONObject json = new JSONObject(
																		ret);
																if (json.has("value")
																		&& "OK".equals(json
																				.getString("value"))) {
																	sysInfo.getConfig()
																			.setUploadDataToCloudFlag(1);
																	LoginService
																			.resetBusinessPrivObj(sysInfo);
																}
															} catch (JSONException e) {
																e.printStackTrace();
															}
													}
												});
												invokeInf(params);

											}
										})
								.setNegativeButton("否",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										}).create();
						alertDialog.show();
					} else {
						new GoodsVoiceOrderItemClicked("语音按钮")
								.onEventOccourred(v);
						final MyBaiduVoiceDialog voiceDialog = new MyBaiduVoiceDialog(
								v.getContext());
						voiceDialog
								.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(
											DialogInterface dialog) {
										// The recognized text is read when the dialog closes; an
										// empty result, such as after cancelling, does nothing.
										String result = voiceDialog
												.getResult();
										if (!StringUtil.isEmpty(result)) {
											onVoiceResult(result);
										}
									}
								});
						voiceDialog.show();
					}
				}
			});
		searchtext_delete.setVisibility(View.GONE);
		btnvoicesearch.setVisibility(View.VISIBLE);
		// Resets the adapter's index field to -1 when the search box is touched; returning false
		// lets the touch still reach the text field.
		search_text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (adapter != null) {
					((GoodsDynamicAdapter) adapter).index = -1;
				}
				return false;
			}
		});
		search_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Empty text shows the voice button and hides the clear button; any text does the
				// reverse.
				if (StringUtil.isEmpty(arg0.toString())) {
					searchtext_delete.setVisibility(View.GONE);
					btnvoicesearch.setVisibility(View.VISIBLE);
				} else {
					searchtext_delete.setVisibility(View.VISIBLE);
					btnvoicesearch.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Form fields for the voice correction request; onVoiceResult replaces the map on each call.
	 */
	HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Endpoint of the word correction service that turns recognized speech into goods names.
	 */
	String requestURL = "http://voicesearch.example/commodity";

	/**
	 * Posts the text, the account number and a password field built as Base64 of the UTF-8 bytes
	 * of "<upper-case MD5 hex of text>,<text>". The loading indicator stays until the response or
	 * error listener closes it.
	 */
	protected void onVoiceResult(final String result) {

		params = new HashMap<String, String>();
		params.put("text", result);
		params.put("entid", TplusApplication.accountNum);
		try {
			String password = Base64Util.encode((MD5Util.md5Hex(result)
					.toUpperCase() + "," + result).getBytes("UTF-8"));
			params.put("password", password);
			Log.d("voice", requestURL + "    " + "text:" + result + "    "
					+ "entid:" + (TplusApplication.accountNum));
			if (this.showWaiting)
				this.showLoading();
			this.showLoading();
			StringRequest request = new StringRequest(Request.Method.POST, requestURL,
					params, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.d("voice", "return:" + response);
							// Parsing and dialogs happen before the loading indicator is closed.
							onCorrectWordResponse(response);
							closeLoading();

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							closeLoading();
							Utils.alert(getActivity(), "识别失败");

						}
					});
			// Caching is off, so saying the same word again sends a new request.
			request.setShouldCache(false);
			TplusApplication.getRequestQueue().add(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A status of "OK" with one result searches at once, several results open a chooser, and an
	 * empty result shows an alert. Any other status shows the server's error message, and any
	 * exception while parsing is tracked as a failure and alerted.
	 */
	protected void onCorrectWordResponse(String response) {

		try {
			CorrectWordOutParam correct = JSONUtil.jsonStrToObj(response,
					CorrectWordOutParam.class);
			final String[] resultArray = correct.getResults();
			String status = correct.getStatus();
			String errMsg = correct.getErrmsg();
			if ("OK".equals(status)) {
				if (resultArray != null && resultArray.length > 0) {
					if (resultArray.length == 1) {
						new GoodsVoiceOrderItemClicked("一次性返回结果")
								.onEventOccourred(getActivity());
						String result = resultArray[0];
						search_text.setText(result);
						// Clicking the search button starts the list query with the chosen word in
						// the search box.
						search_button.performClick();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle("请选择存货");
						// The first entry is preselected, but nothing is searched until the user
						// actually taps a row.
						builder.setSingleChoiceItems(resultArray, 0,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										String result = resultArray[which];
										search_text.setText(result);
										search_button.performClick();
										new GoodsVoiceOrderItemClicked("识别正确")
												.onEventOccourred(MiddleGoodsDynamicFragment.this
														.getActivity());
										dialog.dismiss();
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										new GoodsVoiceOrderItemClicked("识别错误")
												.onEventOccourred(MiddleGoodsDynamicFragment.this
														.getActivity());
										dialog.dismiss();
									}
								});
						AlertDialog dialog = builder.create();
						dialog.show();
					}

				} else {
					Utils.alert(getActivity(), "未有识别商品");
				}

			} else {
				Utils.alert(getActivity(), errMsg);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			new GoodsVoiceOrderItemClicked("识别失败")
					.onEventOccourred(getActivity());
			Utils.alert(getActivity(), "识别失败");
		}

	}

	/**
	 * 为ListView设置监听事件
	 */
	private void setListViewOnItemClick() {
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ListView's adapter wraps the list adapter for headers, so getItem takes the
				// raw position including header rows.
				InventoryForReceipt inventory = (InventoryForReceipt) listView
						.getAdapter().getItem(position);// 原因DetailMsg只有一个值（点击时候的那个数据）
				Intent intent = new Intent();
				intent.putExtra("DetailMsg", inventory);
				// 点击存货名称的时候，传币别
				intent.putExtra("CurrencyName", currencyName);
				intent.setClass(getActivity(), GoodsDetailActivity.class);
				// When opened from the achievement view, the tapped item is returned as the
				// activity result instead of opening the detail screen.
				if (AchieveViewActivity.class.getName().equals(flag)) {
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				} else {
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_up_in,
							R.anim.hold);
				}
			}
		});
	}

	/**
	 * 刷新已添加存货数量和列表
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the badge and rows in picker mode, since other screens may have changed the
		// shared receipt list while this one was hidden.
		if (isFromReceipt) {
			order_goods_num.setText(goodsList.size() + "");
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the shared receipt list under "receiptDetails" before the fragment state is
		// saved.
		TplusApplication.getInstance().saveReceiptDetails(
				TplusApplication.getInstance().getReceiptDetailsList(),
				"receiptDetails");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRefreshFragment(Object param) {
		// A class entity sets the class filter and reloads through the all-goods tab; null
		// triggers a plain refresh, and any other param type is ignored.
		if (param != null) {
			if (param instanceof BaseLeftClassEntity) {
				BaseLeftClassEntity classEntity = (BaseLeftClassEntity) param;
				if (classEntity != null) {
					mGoodsClassId = classEntity.getID();
					allGoodsTabClick();
				}
			}
		} else {
			onRefresh();
		}
		showWaiting = true;
	};

	@Override
	public void connect() {
		// Offline replay: after setConnect(false), a stored reply is parsed with no request, and
		// isConnect is reset first so the next call goes online again.
		if (!isConnect) {
			isConnect = true;
			// isConnect为0时表示断网状态，点击时触发
			if (!StringUtil.isEmpty(connectRet)) {
				search_text.setText(keyWord);
				search_button.setVisibility(View.VISIBLE);
				// 先置为全部商品
				changeAllGoodsTab();
				// The warehouse from the replayed data replaces the one from the caller, so later
				// requests use it.
				if (mParams != null && mParams.containsKey("WarehouseID")) {
					mIdwarehouse = mParams.get("WarehouseID").toString();
				}

				parseData(connectRet);
				return;
			}
		}

		// Builds the list query; voucher type stays 0 and the order template is used unless Clazz
		// names one of the two detail editors.
		GoodListParam param = new GoodListParam();// 商品列表Param

		if (!TextUtils.isEmpty(mGoodsClassId)) {
			param.setClassID(mGoodsClassId);
		}
		param.setWarehouseID(mIdwarehouse);
		param.setCustomerID(mIdcustomer);
		param.setSearchType(mSearchType);
		param.setVoucherType(0);
		int voucherTemplate = 0;// 默认订单的模板
		// Only a caller passing Clazz gets voucher-specific columns and the user's goods filters.
		if (StringUtil.checkMapContains(mParams, "Clazz")) {
			Class<?> mClazz = (Class<?>) mParams.get("Clazz");
			if (OrderEditGoodsActivity.class.getName()
					.equals(mClazz.getName())) {
				voucherTemplate = 0;// 订单的模板
				param.setVoucherType(orderType);
			}
			if (SaleDeliveryEditDetailActivity.class.getName().equals(
					mClazz.getName())) {
				// Template 1 selects the sale delivery column layout, 0 the order layout.
				voucherTemplate = 1;// 发货单模板
				param.setVoucherType(saleDeliveryType);
			}
			param.setShowFields(DesignActivityBase
					.getTableShowed(voucherTemplate));
			// 添加过滤
			setGoodListFilter(param);
		} else {
			param.setShowFields(DesignActivityBase
					.getTableShowed(voucherTemplate));
		}
		param.setFilterType(type);
		// Stores the param for the base class, which sends it together with the base request and
		// paging.
		setListParam(param);

		BaseParam baseParam = getBaseParam(this.getClass().getName());
		invokeInf(baseParam);

		// Search type 0 hints with all field names, for example "输入Code|Name查询"; other types name
		// only their own field.
		if (mSearchType == 0) {
			search_text.setHint("输入" + searchAllFieldStr + "查询");
		} else {
			search_text.setHint("输入" + types[mSearchType] + "查询");
		}
	}

	private void setGoodListFilter(GoodListParam param) {
		// Only filters with a non-empty value are sent; keys and values are added in pairs so
		// their indexes match.
		List<GoodListFilter> goodFilters = GoodsFragementActivity
				.getFilters(getActivity());
		List<String> filterKeys = new ArrayList<String>();// 过滤字段标识集合
		List<String> filterValues = new ArrayList<String>();// 过滤字段值集合

		for (GoodListFilter filter : goodFilters) {
			if (!filter.getValue().equals("")) {
				filterKeys.add(filter.getName());
				filterValues.add(filter.getValue());
			}
		}
		param.setFilterKeys(filterKeys);
		param.setFilterValues(filterValues);
	}

	@Override
	public void parseData(String ret) {
		try {
			JSONObject json = JSONUtil.toObj(ret);

			boolean isNextPage = false;
			if (json.has("IsNextPage")) {
				isNextPage = json.getBoolean("IsNextPage");
			}
			setPullUpEnable(isNextPage);
			// 获取币别名称
			if (json.has("Currency")) {
				// Kept for the adapter and for the detail intent.
				currencyName = json.getJSONObject("Currency").getString("Name");
			}

			List<InventoryForReceipt> goodsList = CommonReceiptUtil
					.asseblaGoodsInfo(json, flag);
			loadData(goodsList);
			fillListView();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fillListView() {
		// Picker mode reads the current selections from the old adapter before it is replaced, so
		// they survive a reload or a next page.
		if (isFromReceipt) { // 查询页面不用获取选中值
			getSelectedGoods();
		}

		// A new adapter is built only when getMix() is false; in every case onLoad ends the
		// refresh state.
		if (!getMix()) {
			this.mParams.put("CurrencyName", currencyName);
			this.mParams.put("IsFromReceipt", isFromReceipt);
			// Amount visibility uses the sale order permission by default and the sale delivery
			// permission when Clazz is the delivery detail editor.
			boolean isAmountAuth = LoginService.getBusinessPrivObj()
					.getSaleOrderFieldAuth().getIsAmountFieldAuth();
			if (StringUtil.checkMapContains(this.mParams, "Clazz")) {
				Class<?> mClazz = (Class<?>) this.mParams.get("Clazz");
				// 如果为日常销售发货单
				if (SaleDeliveryEditDetailActivity.class.getName().equals(
						mClazz.getName())) {
					isAmountAuth = LoginService.getBusinessPrivObj()
							.getSaleDeliveryFieldAuth().getIsAmountFieldAuth();
				}
			}
			adapter = new GoodsDynamicAdapter(getActivity(), listViewData,
					this.mParams, selectedGoodsMap, isAmountAuth);
			
			((GoodsDynamicAdapter) adapter)
					.setAddGoodToOrderListener(new GoodsDynamicAdapter.OnAddGoodToOrderListener() {
						@Override
						public void AddGoodToOrderBtnClick(String goodId) {
							addGoodsToOrder(goodId);
						}
					});
			getListView().setAdapter(adapter);
			// Touching the list hides the keyboard; returning false keeps scrolling and clicks
			// working.
			getListView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (getActivity() != null
							&& getActivity().getCurrentFocus() != null) {
						InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(
								getActivity().getCurrentFocus()
										.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}

					return false;
				}
			});
		}
		onLoad();
	}

	/**
	 * 批量获取选中物料
	 */
	private void getSelectedGoods() {
		// The list's adapter is the header wrapper around GoodsDynamicAdapter; before the first
		// adapter is set it is null and the previous map is kept.
		@SuppressWarnings("unchecked")
		HeaderViewListAdapter adapterTemp = (HeaderViewListAdapter) getListView()
				.getAdapter();
		if (adapterTemp != null) {
			GoodsDynamicAdapter adapterTemp1 = (GoodsDynamicAdapter) adapterTemp
					.getWrappedAdapter();
			selectedGoodsMap = adapterTemp1.getSelectedGoods();
		}
	}

	/**
	 * 清空存货列表中选中的存货
	 */
	private void clearSelectedGoods() {
		// Clears selections inside the adapter; before any adapter is set, nothing happens.
		@SuppressWarnings("unchecked")
		HeaderViewListAdapter adapterTemp = (HeaderViewListAdapter) getListView()
				.getAdapter();
		if (adapterTemp != null) {
			GoodsDynamicAdapter adapterTemp1 = (GoodsDynamicAdapter) adapterTemp
					.getWrappedAdapter();
			adapterTemp1.clearSelectedGoods();
		}
	}

	public void setParentActivity(GoodsFragementActivity mParentActivity) {
		this.mParentActivity = mParentActivity;
	}

	// 上个页面传过来的参数存到此集合中
	public void setParams(HashMap<String, Object> mParams) {
		// Replaces the default empty map; because this same object is later given to the adapter
		// with extra keys, the caller's map gains CurrencyName and IsFromReceipt.
		this.mParams = mParams;
	}

	/**
	 * 底部按钮点击事件
	 */
	private View.OnClickListener bottomBtn_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The scan button opens the scanner, and the add button adds every selected item.
			switch (v.getId()) {
			case R.id.scan_btn:
				scanBarcode();
				break;
			case R.id.add_sure_btn:
				addGoodsToOrder(null);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 批量添加物料到订单中或者是其他
	 */
	@SuppressWarnings("unchecked")
	private void addGoodsToOrder(String goodId) {
		// A null goodId adds every selected item; otherwise only the selection whose Inventory_ID
		// matches is added. Each item is copied before it is added, so later edits in the list do
		// not change the receipt row.
		getSelectedGoods();
		if (selectedGoodsMap != null && selectedGoodsMap.size() > 0) {
			Collection<HashMap<String, Object>> selectedValues = selectedGoodsMap
					.values();
			for (HashMap<String, Object> selectedItem : selectedValues) {
				if (!StringUtil.isEmpty(goodId)
						&& !selectedItem.get("Inventory_ID").toString()
								.equals(goodId)) {
					continue;
				}
				HashMap<String, Object> newItem = new HashMap<String, Object>(
						selectedItem);
				// The line amount is worked out only when both quantity and price are present; an
				// empty text counts as 0.
				if (newItem.get("Quantity") != null
						&& newItem.get(priceName) != null) {
					String quantityText = newItem.get("Quantity").toString();
					if (StringUtil.isEmpty(quantityText)) {
						quantityText = "0";
					}

					String priceText = newItem.get(priceName).toString();
					if (StringUtil.isEmpty(priceText)) {
						priceText = "0";
					}

					BigDecimal quantityV = new BigDecimal(quantityText);
					BigDecimal priceV = new BigDecimal(priceText);
					BigDecimal totalMoney = quantityV.multiply(priceV);
					// Rounded half up to 2 places; quantity 3 at price 2.335 gives 7.005, stored
					// as 7.01.
					totalMoney = totalMoney.setScale(2, BigDecimal.ROUND_HALF_UP);

					BigDecimal orgTotalMoney;
					if (!TextUtils.isEmpty(StringUtil.getMapValue2String(newItem, amountName))) {
						orgTotalMoney = new BigDecimal(newItem.get(amountName).toString());
					} else {
						orgTotalMoney = new BigDecimal(0.0);
					}
					// The receipt total loses the row's old amount and gains the new one; with an
					// old amount of 5.00 and a new one of 7.01, the total rises by 2.01.
					TplusApplication
							.getInstance()
							.setReceiptTotalMoneyDecimal(
									TplusApplication.getInstance()
											.getReceiptTotalMoneyDecimal()
											.subtract(orgTotalMoney)
											.add(totalMoney));
					newItem.put(amountName, totalMoney.toString());
				}
				goodsList.add(newItem);
			}

			// Single add: clears the quantity of that row and its selection. Bulk add clears all
			// quantities and the whole selection map.
			if (!StringUtil.isEmpty(goodId)) {
				Utils.alert(getActivity(), "本次共添加 1 个存货");
				for (InventoryForReceipt inventory : listViewData) {
					if (inventory.getID().equals(goodId)) {
						inventory.getValuesMap().remove("Quantity");
						break;
					}
				}
				selectedGoodsMap.remove(goodId);
				adapter.notifyDataSetChanged();
			} else {
				// Evaluated before the map is cleared, so it reports the number of items just
				// added.
				Utils.alert(getActivity(), "本次共添加 " + selectedValues.size()
						+ " 个存货");
				for (InventoryForReceipt inventory : listViewData) {
					inventory.getValuesMap().remove("Quantity");
				}
				selectedGoodsMap.clear();
				adapter.notifyDataSetChanged();
			}

			// The badge shows the size of the shared receipt list, not the count of this add.
			order_goods_num.setText(goodsList.size() + "");

			// 收起键盘
			if (getActivity() != null
					&& getActivity().getCurrentFocus() != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} else {
			Utils.alert(getActivity(), "本次共添加 0 个存货");
		}
	}

	public void scanBarcode() {
		// The result comes back through onActivityResult with REQUEST_BARCODE.
		Intent intent = new Intent();
		intent.setClass(getActivity(), CaptureActivity.class);

		startActivityForResult(intent, REQUEST_BARCODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A scanned code resets to the all-goods tab, fills the search box, switches to search
		// type 5 for this screen without saving it, then reloads.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_BARCODE && data != null
					&& data.getExtras() != null
					&& data.getExtras().get("barcode") != null) {
				beforeSearch();
				String barcodeValue = (String) data.getExtras().get("barcode");
				search_text.setText(barcodeValue);
				mSearchType = 5;
				search_type_textview.setText("(" + types[mSearchType] + ")");
				showWaiting = true;
				onRefresh();
			}
		}
	}

	/**
	 * Popup listing every search type as a 100×34 dp button.
	 */
	private class SearchTypePopupWindow extends MyPopupWindow {
		private SearchTypePopupWindow mPopupWindow;

		public SearchTypePopupWindow(View anchor) {
			super(anchor);
		}

		@Override
		protected void onCreate() {
			LayoutInflater mLayoutInflater = (LayoutInflater) anchor
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup rootView = (ViewGroup) mLayoutInflater.inflate(
					R.layout.popup_search_type, null);

			// Kept so the button listener can dismiss this popup.
			mPopupWindow = this;

			LinearLayout type_popup_layout = (LinearLayout) rootView
					.findViewById(R.id.type_popup_layout);

			if (types != null && types.length > 0) {
				for (int i = 0; i < types.length; i++) {
					Button typeBtn = new Button(getActivity());
					LinearLayout.LayoutParams btn_lp = new LinearLayout.LayoutParams(
							Utils.dip2px(getActivity(), 100), Utils.dip2px(
									getActivity(), 34));
					btn_lp.gravity = Gravity.CENTER;
					typeBtn.setLayoutParams(btn_lp);
					typeBtn.setText(types[i]);
					typeBtn.setGravity(Gravity.CENTER);
					typeBtn.setTextColor(getResources()
							.getColor(R.color.white));
					typeBtn.setTextSize(14);
					typeBtn.setBackgroundResource(R.drawable.popover_row_button);
					// Each listener keeps its own index into types.
					typeBtn.setOnClickListener(new TypeOnClickListener(i));

					type_popup_layout.addView(typeBtn);
				}
			}

			setContentView(rootView);
		}

		class TypeOnClickListener implements View.OnClickListener {
			private int mTypePosition;

			public TypeOnClickListener(int typePosition) {
				mTypePosition = typePosition;
			}

			@Override
			public void onClick(View v) {
				search_type_textview.setText("(" + types[mTypePosition] + ")");
				if (mTypePosition == 0) {
					search_text.setHint("输入" + searchAllFieldStr + "查询");
				} else {
					search_text.setHint("输入" + types[mTypePosition] + "查询");
				}
				MiddleGoodsDynamicFragment.this.mSearchType = mTypePosition;
				Preferences
						.setGoodsListSearchType(
								MiddleGoodsDynamicFragment.this.mSearchType, TplusApplication.userName, TplusApplication.accountNum);

				mPopupWindow.dismiss();
			}

		}
	}

	/**
	 * setConnect(false), together with setConnectRet and setKeyWord, prepares the offline replay
	 * that connect runs on its next call.
	 */
	public boolean isConnect() {
		return isConnect;
	}

	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}

	public String getConnectRet() {
		return connectRet;
	}

	public void setConnectRet(String connectRet) {
		this.connectRet = connectRet;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

}
