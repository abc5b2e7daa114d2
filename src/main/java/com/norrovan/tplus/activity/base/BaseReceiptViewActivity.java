/*
 * Shows one receipt across three ViewPager pages: detail lines at index 0, main fields at index 1
 * (the default) and approval history at index 2. loadTemplate reads two JSON templates from
 * assets, chosen by the BizCode extra, then fillTemplateData builds the pages. Detail rows and
 * approval history are fetched over the network only when their page is first selected. Their
 * callbacks parse the JSON into mDetailList or mFlowList and bind a list adapter. init must run
 * before loadTemplate, because the pager is looked up there. mReceiptData must already hold the
 * receipt's fields, since its ID drives both requests and its values fill the pages.
 */
package com.norrovan.tplus.activity.base;

import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import norrovan.tplus.view.ui.card.objects.CardContent;
import norrovan.tplus.view.ui.card.objects.CardEntity;
import norrovan.tplus.view.ui.card.objects.CardUtil;
import norrovan.tplus.view.ui.card.objects.CommonCard;
import norrovan.tplus.view.ui.card.views.CardUI;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.approve.ApproveDetailPagerAdapter;
import com.norrovan.tplus.activity.approve.OrderFlowActivity;
import com.norrovan.tplus.activity.approve.OrderFlowAdapter;
import com.norrovan.tplus.activity.saledelivery.BaseReceiptManageViewAdapter;
import com.norrovan.tplus.component.commonreceipt.BottomButton;
import com.norrovan.tplus.entity.approvetemplates.BlockItem;
import com.norrovan.tplus.entity.approvetemplates.ControlItem;
import com.norrovan.tplus.entity.approvetemplates.MainTab;
import com.norrovan.tplus.entity.approvetemplates.VoucherTemplateInfo;
import com.norrovan.tplus.entity.approvetemplates.handle.VoucherTemplateHandle;
import com.norrovan.tplus.entity.commonreceipt.DetailItem;
import com.norrovan.tplus.entity.commonreceipt.DetailList;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.CommonReceiptDetailsParam;
import com.norrovan.tplus.entity.outparam.OrderFlow;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.util.FileUtil;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseReceiptViewActivity extends BaseActivity implements VoucherTemplateHandle {

	private LinearLayout bottom_layout;
	private LayoutInflater inflater;
	/**
	 * Appended to asset names, so BizCode "X" reads "receipt/Receipt_voucher_X.txt" and
	 * "receipt/Receipt_detail_X.txt".
	 */
	private static String suffix = ".txt";
	/**
	 * Column template for detail rows, parsed in loadTemplate and handed to the detail list
	 * adapter.
	 */
	private List<DetailItem> detailTemplateList;
	
	private PagerTabStrip pagertab;
	private ViewPager viewPager;
	
	public View mainPage;
	private View detailPage;
	private View workflowView;

	/**
	 * Pages and titles are paired by index, so both lists must be filled in the same order.
	 */
	private List<View> viewList = new ArrayList<View>();
	private List<String> viewTitle = new ArrayList<String>();// 标题列表

	// 审批流程
	public boolean mIsWorkFlow = false;
	/**
	 * Approval rows filled by parseFlowConnect; while empty, selecting page 2 on a workflow
	 * receipt starts a fetch.
	 */
	private List<HashMap<String, Object>> mFlowList = new ArrayList<HashMap<String, Object>>();
	// 模板信息
	public VoucherTemplateInfo templateInfo;
	// 详细信息
	public List<HashMap<String, Object>> mDetailList = new ArrayList<HashMap<String, Object>>();
	// 凭据信息
	public HashMap<String, Object> mReceiptData = new HashMap<String, Object>();
	// BizCode
	public String mBizCode;

	public final static int DO_DETAIL_VIEW = 0;// 查看

	public final static int DO_DETAIL_COPY = 1;// 副本

	public final static int DO_DETAIL_PRINT = 2;// 打印

	/**
	 * Set to DO_DETAIL_VIEW just before the detail rows are loaded on page 0.
	 */
	public int DETAIL_CONNET_TYPE = DO_DETAIL_VIEW;
	
	/**
	 * Tracks the selected pager page; it starts at 1 to match the default page set in
	 * fillTemplateData.
	 */
	public int mSelectIndex = 1;
	
	/**
	 * When false, Decimal fields are left off the main page, and the flag is also passed to the
	 * detail list adapter.
	 */
	public boolean mIsAmountFieldAuth ;
	
	public void setIsAmountFieldAuth(boolean mIsAmountFieldAuth) {
		this.mIsAmountFieldAuth = mIsAmountFieldAuth;
	}

	@Override
	public void setHeaderBar() {

	}

	@Override
	public void init() {
		setContentView(R.layout.base_receipt_view);
		Bundle bundle = getIntent().getExtras();
		// Reads the IsWorkFlow and BizCode extras; a missing boolean extra reads as false.
		mIsWorkFlow = bundle.getBoolean("IsWorkFlow");
		mBizCode = bundle.getString("BizCode");
		
		pagertab = (PagerTabStrip) findViewById(R.id.pagertab);
		pagertab.setTabIndicatorColorResource(R.color.gray);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		// The listener is set before any adapter exists, so data loads are driven only by page
		// selections.
		viewPager.setOnPageChangeListener(onPageChange);
		
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
	}
	
	public void initBottomButtons(List<BottomButton> bottonList) {
		if(!StringUtil.checkListIsNull(bottonList)) {
			bottom_layout.setVisibility(View.VISIBLE);
			for(int i = 0; i < bottonList.size(); i++) {
				// Inserting at index i keeps the buttons in list order, ahead of any children the
				// layout already has.
				bottom_layout.addView(bottonList.get(i), i);
			}
		}else {
			return;
		}
	}
	
	

	

	@Override
	public void loadTemplate() {
		// Only mBizCode varies the asset path; templateInfo is later needed by fillTemplateData
		// and parseDetailsConnect.
		String Receipt_String = FileUtil.getFromAssets(this, "receipt/Receipt_voucher_"+mBizCode+suffix);
		templateInfo = JSONUtil.jsonStrToObjWithUpperCase(Receipt_String,
				VoucherTemplateInfo.class);
		
		String detail_String = FileUtil.getFromAssets(this, "receipt/Receipt_detail_"+mBizCode+suffix);
		detailTemplateList = JSONUtil.jsonStrToObjWithUpperCase(detail_String,
				DetailList.class).getDetailList();
		fillTemplateData();
	}

	@Override
	public void fillTemplateData() {
		// 添加三个页面标题
		viewTitle.add(templateInfo.getTable().getTitle());
		viewTitle.add(templateInfo.getTab().getTitle());
		viewTitle.add("审批历史");
		
		// 初始化LayoutInflater实例
		getLayoutInflater();
		inflater = LayoutInflater.from(this);
		// 根据布局实例化View
		mainPage = inflater.inflate(R.layout.approve_voucher_detail_page1, null);
		detailPage = inflater.inflate(R.layout.approve_voucher_detail_page2, null);
		workflowView = inflater.inflate(R.layout.approve_voucher_detail_page3, null);
		// 把View添加到集合中
		viewList.add(detailPage);
		viewList.add(mainPage);
		viewList.add(workflowView);
		// ViewPager设置适配器
		viewPager.setAdapter(new ApproveDetailPagerAdapter(viewList, viewTitle));
		// 显示默认页面
		viewPager.setCurrentItem(1);
		// Non-workflow receipts never fetch history; the history page shows the voucher state name
		// instead, read from mReceiptData at this point.
		if (!mIsWorkFlow) {
			TextView approve_textview = (TextView) workflowView
					.findViewById(R.id.approve_textview);
			approve_textview.setVisibility(View.VISIBLE);
			approve_textview.setText(StringUtil.getMapValue2String(
					mReceiptData, "VoucherState_Name"));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void fillMainTabData(VoucherTemplateInfo templateInfo) {
		try {
			// Reads the field this.templateInfo; the parameter is ignored.
			MainTab mainTab = this.templateInfo.getTab();
			CardUI cardView = (CardUI) mainPage.findViewById(R.id.cardsview);

			List<BlockItem> blocks = mainTab.getBlocks();
			// Each block becomes at most one card, added only if at least one of its controls
			// produced content.
			for (BlockItem blockItem : blocks) {
				List<CardContent> cardList = new ArrayList<CardContent>();

				List<ControlItem> controls = blockItem.getControls();
				for (ControlItem controlItem : controls) {

					String itemValue = StringUtil.getMapValue2String(
							mReceiptData, controlItem.getName());
					// Empty values are skipped. "Phone" gets a phone card, "Decimal" gets a
					// formatted number with the currency name only when amounts are allowed, and
					// any other type gets a plain card.
					if (!TextUtils.isEmpty(itemValue)) {
						// A null field type throws here, and the catch below then skips the
						// remaining blocks and the refresh.
						if (controlItem.getFieldType().equals(
								"Phone")) {
							cardList.add(CardUtil.getPhoneCardContent(
									controlItem.getTitle(), itemValue));
						} else if (controlItem.getFieldType().equals(
								"Decimal")) {
							if (mIsAmountFieldAuth) {
								cardList.add(CardUtil.getNumberFormatCardContent(
										controlItem.getTitle(), itemValue,
										StringUtil.getMapValue2String(
												mReceiptData, "Currency_Name")));
							}
						} else {
							cardList.add(CardUtil.getCardContent(
									controlItem.getTitle(), itemValue));
						}

					}

				}

				if (!StringUtil.checkListIsNull(cardList)) {
					cardView.addCard(new CommonCard(new CardEntity(blockItem
							.getTitle(), cardList)));
				}
			}
			// Cards are added first, then refresh is called once to redraw them all.
			cardView.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fillDetailTableData(VoucherTemplateInfo templateInfo) {
	}

	@Override
	public void loadValueData() {
		CommonReceiptDetailsParam receiptDetailsParam = new CommonReceiptDetailsParam();
		receiptDetailsParam.setID(StringUtil.getMapValue2String(mReceiptData,
				"ID"));
		// The request key is this class name plus "." and the BizCode, e.g.
		// "com.norrovan.tplus.activity.base.BaseReceiptViewActivity.X".
		BaseParam baseParam = NetworkUtil.getBaseParam(this,
				BaseReceiptViewActivity.class.getName()+"."+mBizCode);
		baseParam.setParam(receiptDetailsParam);
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {

			@Override
			public void bindUI(String ret) {
				parseDetailsConnect(ret);
			}

		});
		this.invokeInf(baseParam);
	}

	private void flowConnect() {
		BaseParam baseParam = NetworkUtil.getBaseParam(this,
				OrderFlowActivity.class.getName());
		OrderFlow orderFlow = new OrderFlow();
		orderFlow.setID(StringUtil.getMapValue2String(mReceiptData, "ID"));
		orderFlow.setBizCode(mBizCode);
		baseParam.setParam(orderFlow);
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {

			@Override
			public void bindUI(String ret) {
				parseFlowConnect(ret);
			}

		});
		this.invokeInf(baseParam);
	}

	
	public void parseDetailsConnect(String ret) {
		JSONObject json = JSONUtil.toObj(ret);
		try {
			// The detail array sits under the table template's name in the response.
			JSONArray detailsJSONObject = json.getJSONArray(templateInfo
					.getTable().getName());
			for (int i = 0; i < detailsJSONObject.length(); i++) {
				HashMap<String, Object> valuesMap = new HashMap<String, Object>();
				JSONUtil.parseForReceipt(detailsJSONObject.getJSONObject(i),
						valuesMap, "", "");
				// Rows are appended, not replaced; page 0 only requests them while the list is
				// empty.
				mDetailList.add(valuesMap);
			}

			fillDetailListView();

		} catch (Exception e) {
			e.printStackTrace();
			// Clearing after a failure leaves the list empty, so the next visit to page 0 requests
			// the rows again.
			mDetailList.clear();
		}

	}

	public void fillDetailListView() {
		ListView detail_listview = (ListView) detailPage
				.findViewById(R.id.goods_listview);
		// A new adapter is built on every call, over the current mDetailList.
		BaseReceiptManageViewAdapter adapter = new BaseReceiptManageViewAdapter(
				this, mDetailList, detailTemplateList, mIsAmountFieldAuth);
		detail_listview.setAdapter(adapter);
	}
	// 获取流程成功返回
	private void parseFlowConnect(String ret) {
		try {
			// getString and getInt throw on a missing key. That ends the loop, drops the rows
			// already added, and skips bindFlowData.
			JSONArray jArray = JSONUtil.toObj(ret).getJSONArray("List");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject o = jArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Action is stored as an Integer and the other fields as strings, all under the
				// response's own key names.
				map.put("Opinion", o.getString("Opinion"));
				map.put("Action", o.getInt("Action"));
				map.put("UserName", o.getString("UserName"));
				map.put("HandleTime", o.getString("HandleTime"));
				map.put("ActionDesc", o.getString("ActionDesc"));
				mFlowList.add(map);
			}
			bindFlowData();
		} catch (Exception e) {
			e.printStackTrace();
			// Partial rows are dropped, so the next visit to page 2 fetches again.
			mFlowList.clear();
		}

	}

	private void bindFlowData() {
		// With no history rows, the state-name text is shown instead of the list.
		if (mFlowList != null && mFlowList.size() != 0) {
			workflowView.findViewById(R.id.flow_layout).setVisibility(
					View.VISIBLE);
			ListView approve_listview = (ListView) workflowView
					.findViewById(R.id.approve_listview);
			OrderFlowAdapter adapter = new OrderFlowAdapter(this, mFlowList);
			approve_listview.setAdapter(adapter);
		} else {
			TextView approve_textview = (TextView) workflowView
					.findViewById(R.id.approve_textview);
			approve_textview.setVisibility(View.VISIBLE);
			approve_textview.setText(StringUtil.getMapValue2String(mReceiptData,
					"VoucherState_Name"));
		}

	}

	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			mSelectIndex = index;
			switch (index) {
			case 0:
				// A fetch starts only while the list is empty, so a failed or empty response is
				// retried on the next visit.
				if (StringUtil.checkListIsNull(mDetailList)) {
					DETAIL_CONNET_TYPE = DO_DETAIL_VIEW;
					loadValueData();
				}
				break;
			case 1:
				break;
			case 2:
				// A workflow receipt whose history comes back empty refetches on every visit to
				// page 2.
				if(mIsWorkFlow && (mFlowList==null || mFlowList.size()<=0)){
					flowConnect();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int index) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	};
}
