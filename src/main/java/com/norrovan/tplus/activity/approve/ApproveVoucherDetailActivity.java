/*
 * Shows one voucher awaiting approval as three swipeable pages (detail lines, summary cards and
 * approval history) and starts its approval. The page layout comes from a JSON template in the
 * assets, chosen by BizCode. The template is loaded before the voucher data so that
 * loadValueData's callback can fill the template's table and summary blocks. Workflow vouchers get
 * agree and reject buttons that hand off to ApproveOrderActivity. Plain vouchers get a single
 * approve button that audits directly after a confirmation. Approval history is fetched only for
 * workflow vouchers, when the user swipes to the third page.
 */
package com.norrovan.tplus.activity.approve;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.ui.card.objects.CardContent;
import norrovan.tplus.view.ui.card.objects.CardEntity;
import norrovan.tplus.view.ui.card.objects.CardUtil;
import norrovan.tplus.view.ui.card.objects.CommonCard;
import norrovan.tplus.view.ui.card.views.CardUI;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.approvetemplates.BlockItem;
import com.norrovan.tplus.entity.approvetemplates.ControlItem;
import com.norrovan.tplus.entity.approvetemplates.DetailData;
import com.norrovan.tplus.entity.approvetemplates.DetailTable;
import com.norrovan.tplus.entity.approvetemplates.MainTab;
import com.norrovan.tplus.entity.approvetemplates.VoucherTemplateInfo;
import com.norrovan.tplus.entity.approvetemplates.handle.VoucherTemplateHandle;
import com.norrovan.tplus.entity.inparam.AuditParam;
import com.norrovan.tplus.entity.inparam.AuditVoucherDetailParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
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

/**
 * 审批单据详细信息页
 */
public class ApproveVoucherDetailActivity extends BaseActivity implements
		VoucherTemplateHandle {

	public String ID;// 订单ID
	/**
	 * 用来表示是工作流审批还是普通审批 工作流审批可加载审批历史，普通审批不加载。
	 */
	public Boolean isWorkFlow;
	/**
	 * 当前是哪种类型的订单 跟服务器的编码一一对应
	 */
	private String bizCode;
	/**
	 * 当前日期搜搜索的位置
	 */
	public int dateRange = 0;
	/**
	 * Filled by ViewUtils.inject in init; they stay null before that, so building the template
	 * must come after init.
	 */
	@ViewInject(R.id.pagertab)
	PagerTabStrip pagertab;
	@ViewInject(R.id.viewpager)
	ViewPager viewpager;// 显示界面
	@ViewInject(R.id.approve_flow_btn_layout)
	View approve_flow_btn_layout;// 工作流审批显示的按钮
	@ViewInject(R.id.agree_btn)
	Button agree_btn;
	@ViewInject(R.id.reject_btn)
	Button reject_btn;
	@ViewInject(R.id.reject_to_order_btn)
	Button reject_to_order_btn;
	@ViewInject(R.id.approve_btn)
	Button approve_btn;// 普通审批显示的按钮
	private LayoutInflater inflater;
	private View mainView; // 显示子项页面
	private View detailView; // 显示子项页面
	private View workflowView; // 显示子项页面
	private VoucherTemplateInfo templateInfo; // 模板信息

	// 审批流程数据源
	private List<HashMap<String, Object>> mOrderFlowList;// 工作流审批才有效
	/**
	 * Page order is detail, summary, history; onPageSelected relies on history being at index 2.
	 */
	private List<View> viewList = new ArrayList<View>();// tab页面列表
	private List<String> viewTitle = new ArrayList<String>();// tab页标题

	private String voucherTemplateString = "";// 用来获取templateInfo

	/**
	 * Combined with BizCode to build the asset path; for example, BizCode PU02 gives
	 * approve/MB100421_PU02.txt.
	 */
	private static String serverCode = "MB100421";// 服务器编号固定
	private static String suffix = ".txt"; // 后缀格式
	/**
	 * Flattened header fields of the voucher, filled by loadValueData and read by fillMainTabData
	 * through each control's name.
	 */
	private HashMap<String, Object> valueMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Template before data, because loadValueData's callback reads templateInfo's table name
		// and blocks; both calls use bizCode, isWorkFlow and the injected views, so init must have
		// run first.
		loadTemplate();
		loadValueData();
	}

	@Override
	public void init() {

		setContentView(R.layout.approve_voucher_detail);
		ViewUtils.inject(this);
		// A missing is_work_flow extra means a plain voucher.
		isWorkFlow = getIntent().getBooleanExtra("is_work_flow", false);
		bizCode = getIntent().getStringExtra("BizCode");
		ID = getIntent().getStringExtra("ID");
		dateRange = getIntent().getIntExtra("date_range", 0);

		// Only one of the two button sets is made visible, and each leads to a different request
		// path.
		if (isWorkFlow) {
			approve_flow_btn_layout.setVisibility(View.VISIBLE);
			agree_btn.setOnClickListener(workflowApproveOnclick);
			reject_btn.setOnClickListener(workflowApproveOnclick);
			reject_to_order_btn.setOnClickListener(workflowApproveOnclick);
		} else {
			approve_btn.setVisibility(View.VISIBLE);
			approve_btn.setOnClickListener(approveOnclick);
		}
	}

	@Override
	public void setHeaderBar() {

		setHeaderLeft(true);
	}

	View.OnClickListener workflowApproveOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// These numbers match ApproveOrderActivity's AGREE_TAB, REJECT_TAB and
			// REJECT_TO_ORDER_TAB, which that screen sends as the audit Action.
			int btn_id = v.getId();
			switch (btn_id) {
			case R.id.agree_btn:
				gotoActivity(1);
				break;
			case R.id.reject_btn:
				gotoActivity(2);
				break;
			case R.id.reject_to_order_btn:
				gotoActivity(3);
				break;
			}
		}
	};

	View.OnClickListener approveOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A plain audit cannot be changed afterwards, so it is confirmed first; Cancel only
			// closes the dialog.
			AlertDialog alertDialog = new AlertDialog.Builder(
					ApproveVoucherDetailActivity.this)
					.setTitle("提示")
					.setMessage("审批操作执行后不能修改，确定要审批吗?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									voucherAuditConnect();

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.cancel();

								}
							}).create();// 创建对话框

			alertDialog.show();// 显示对话框
		}
	};
	/**
	 * 页面切换监听器,切换到审批历史页时，只有工作流审批单据才会加载审批流程
	 */
	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {

			switch (arg0) {
			// Index 2 is workflowView. A null or empty list sends the history request on each
			// visit, so once rows arrive it is not fetched again; non-workflow vouchers never
			// request it.
			case 2:
				if (isWorkFlow
						&& (mOrderFlowList == null || mOrderFlowList.size() <= 0)) {
					voucherFlowConnect();
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 加载单据数据
	 */
	@Override
	public void loadValueData() {

		AuditVoucherDetailParam param = new AuditVoucherDetailParam();
		param.setBizCode(bizCode);
		param.setID(ID);

		// The request name ends with the BizCode, for example ApproveVoucherDetailActivity's class
		// name followed by .SA03.
		BaseParam baseParam = NetworkUtil.getBaseParam(
				ApproveVoucherDetailActivity.this,
				ApproveVoucherDetailActivity.this.getClass().getName() + '.'
						+ bizCode);
		baseParam.setParam(param);
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {

			@Override
			public void bindUI(String data) {

				try {

					JSONObject jsonObj = JSONUtil.toObj(data);
					// Flattens the reply into valueMap for the summary cards.
					JSONUtil.parseForReceipt(jsonObj, valueMap, "", "");
					// The detail lines sit under the key named by the template table, and their
					// columns and rows are stored on the template before both pages are filled.
					// Any exception is only logged and leaves the pages unfilled.
					JSONObject detailObj = jsonObj.getJSONObject(templateInfo
							.getTable().getName());
					DetailData detailData = JSONUtil.jsonStrToObjWithUpperCase(
							detailObj.toString(), DetailData.class);
					templateInfo.getTable().setColumn(detailData.getColumn());
					templateInfo.getTable().setData(detailData.getData());
					fillMainTabData(templateInfo);
					fillDetailTableData(templateInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		invokeInf(baseParam);
	}

	/**
	 * 加载单据模版
	 */
	@Override
	public void loadTemplate() {

		voucherTemplateString = FileUtil.getFromAssets(
				ApproveVoucherDetailActivity.this, "approve/" + serverCode
						+ "_" + bizCode + suffix);
		fillTemplateData();
	}

	/**
	 * 生成模版： 建立详细、概要、审批历史三个页面 建立 滑动组件（Pager，控制器PagerAdapter）
	 */
	@Override
	public void fillTemplateData() {
		// New lists replace the ones from the field initializers, so each call builds its own
		// adapter content.
		viewList = new ArrayList<View>();// 页面列表
		viewTitle = new ArrayList<String>();// 标题列表
		templateInfo = JSONUtil.jsonStrToObjWithUpperCase(
				voucherTemplateString, VoucherTemplateInfo.class);
		setHeaderTitle(templateInfo.getTitle());

		viewTitle.add(templateInfo.getTable().getTitle());// 详细
		viewTitle.add(templateInfo.getTab().getTitle());// 概要
		viewTitle.add("审批历史");// 流程

		getLayoutInflater();
		inflater = LayoutInflater.from(this);
		mainView = inflater.inflate(R.layout.approve_voucher_common_main_page,
				null);
		detailView = inflater.inflate(
				R.layout.approve_voucher_common_detail_page, null);
		workflowView = inflater
				.inflate(R.layout.approve_voucher_detail_page3, null);

		viewList.add(detailView);
		viewList.add(mainView);
		viewList.add(workflowView);

		viewpager
				.setAdapter(new ApproveDetailPagerAdapter(viewList, viewTitle));
		// Opens on the summary page rather than the detail lines.
		viewpager.setCurrentItem(1);

		// 设置标题分割线颜色
		pagertab.setTabIndicatorColorResource(R.color.gray);
		viewpager.setOnPageChangeListener(onPageChange);
		// Non-workflow vouchers show the text view on the history page at once, since no history
		// request is made for them; this unboxes isWorkFlow, so init must already have set it.
		if (!isWorkFlow) {
			TextView textView = (TextView) workflowView
					.findViewById(R.id.approve_textview);
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 填充数据至概要模版
	 */
	@Override
	public void fillMainTabData(VoucherTemplateInfo templateInfo) {

		try {
			// Reads the field rather than the parameter; the shown callers pass that same object.
			MainTab mainTab = this.templateInfo.getTab();

			CardUI cardView = (CardUI) mainView.findViewById(R.id.cardsview);
			List<BlockItem> blocks = mainTab.getBlocks();
			List<CardContent> cardList;
			String itemValue;
			for (BlockItem blockItem : blocks) {
				cardList = new ArrayList<CardContent>();
				List<ControlItem> controls = blockItem.getControls();
				for (ControlItem controlItem : controls) {
					// Values are looked up by the control's name, and controls with empty values
					// are skipped; a block's card is added only when checkListIsNull is false for
					// the collected list.
					itemValue = StringUtil.getMapValue2String(valueMap,
							controlItem.getName());
					if (!TextUtils.isEmpty(itemValue)) {
						// Phone fields get a phone card, and Decimal fields are formatted with the
						// currency from Currency_Name; every other type is shown as plain text.
						if (controlItem.getFieldType().equals("Phone")) {
							cardList.add(CardUtil.getPhoneCardContent(
									controlItem.getTitle(), itemValue));
						} else if (controlItem.getFieldType().equals("Decimal")) {
							cardList.add(CardUtil.getNumberFormatCardContent(
									controlItem.getTitle(), itemValue,
									StringUtil.getMapValue2String(valueMap,
											"Currency_Name")));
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
			// Redraws once, after all blocks have been added.
			cardView.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 详细（子表数据）
	 */
	@Override
	public void fillDetailTableData(VoucherTemplateInfo templateInfo) {

		try {
			// The column and data on this table were set by loadValueData just before this call.
			DetailTable detailTable = this.templateInfo.getTable();

			ListView details_listview = (ListView) detailView
					.findViewById(R.id.details_listview);
			ApproveVoucherDetailAdapter adapter = new ApproveVoucherDetailAdapter(
					ApproveVoucherDetailActivity.this, detailTable.getColumn(),
					detailTable.getData());
			details_listview.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void voucherAuditConnect() {

		// Same request name as ApproveOrderActivity.connect, but Action is fixed at "1" and no
		// opinion or node is sent.
		BaseParam baseParam = NetworkUtil.getBaseParam(
				ApproveVoucherDetailActivity.this,
				getClass().getName() + ".VoucherAudit");

		AuditParam auditParam = new AuditParam();
		auditParam.setID(ID);
		auditParam.setBizCode(bizCode);
		auditParam.setAction("1");

		baseParam.setParam(auditParam);
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {

			@Override
			public void bindUI(String data) {

				// On success, returns to the voucher list with the same BizCode and date range and
				// finishes this screen.
				alert("审核成功!");
				Bundle b = new Bundle();
				b.putInt("date_range", dateRange);
				b.putString("BizCode", bizCode);
				ApproveVoucherDetailActivity.this.startActivity(new Intent(
						ApproveVoucherDetailActivity.this,
						ApproveVoucherListActivity.class).putExtras(b));
				ApproveVoucherDetailActivity.this.finish();
				ApproveVoucherDetailActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		invokeInf(baseParam);

	}

	private void gotoActivity(int index) {

		// Keys match what ApproveOrderActivity.init reads; unlike after a plain audit, this screen
		// stays on the stack.
		Bundle b = new Bundle();
		b.putInt("TAB_INDEX", index);
		b.putString("BizCode", bizCode);
		b.putInt("date_range", dateRange);
		b.putString("ID", ID);
		ApproveVoucherDetailActivity.this.startActivity(new Intent(
				ApproveVoucherDetailActivity.this, ApproveOrderActivity.class)
				.putExtras(b));
		ApproveVoucherDetailActivity.this.overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
	}

	private void voucherFlowConnect() {

		// Request named after OrderFlowActivity, keyed by the voucher ID and BizCode.
		BaseParam baseParam = NetworkUtil.getBaseParam(
				ApproveVoucherDetailActivity.this,
				OrderFlowActivity.class.getName());

		OrderFlow orderFlow = new OrderFlow();
		orderFlow.setID(ID);
		orderFlow.setBizCode(bizCode);

		baseParam.setParam(orderFlow);
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {

			@Override
			public void bindUI(String data) {

				try {
					// The list is replaced before parsing. A missing key makes getString or getInt
					// throw, and the catch then skips bindWorkFlowData.
					mOrderFlowList = new ArrayList<HashMap<String, Object>>();

					JSONObject jObject = new JSONObject(data);
					JSONArray jArray = jObject.getJSONArray("List");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject o = jArray.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("Opinion", o.getString("Opinion"));
						map.put("Action", o.getInt("Action"));
						map.put("UserName", o.getString("UserName"));
						map.put("HandleTime", o.getString("HandleTime"));
						map.put("ActionDesc", o.getString("ActionDesc"));
						mOrderFlowList.add(map);
					}
					bindWorkFlowData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		invokeInf(baseParam);

	}

	private void bindWorkFlowData() {

		// An empty history shows the text view instead of the list.
		if (mOrderFlowList == null || mOrderFlowList.size() == 0) {
			TextView textView = (TextView) workflowView
					.findViewById(R.id.approve_textview);
			textView.setVisibility(View.VISIBLE);
		} else {
			View flowLayout = workflowView.findViewById(R.id.flow_layout);
			flowLayout.setVisibility(View.VISIBLE);
			ListView approve_listview = (ListView) workflowView
					.findViewById(R.id.approve_listview);
			OrderFlowAdapter adapter = new OrderFlowAdapter(this,
					mOrderFlowList);
			approve_listview.setAdapter(adapter);
		}

	}

}
