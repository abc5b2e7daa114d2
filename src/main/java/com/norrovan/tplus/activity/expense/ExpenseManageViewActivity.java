/*
 * Shows one expense voucher, read-only, from the launching Intent across three swipeable pages:
 * line details, the main voucher cards and the approval history. init() reads the "Expense" and
 * "IsWorkFlow" extras, builds the pages and fills the cards and detail list at once. The approval
 * history loads only when page 2 is first selected: expenseFlowConnect() sends the request, then
 * parseData() reads the reply's "List" array and bindOrderFlowData() shows it. An edit button
 * opens the edit screen when both the login privilege and the voucher allow it, and a bottom
 * button hands the same voucher to the Bluetooth print screen.
 */
package com.norrovan.tplus.activity.expense;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norrovan.tplus.view.ui.card.objects.CardContent;
import norrovan.tplus.view.ui.card.objects.CardEntity;
import norrovan.tplus.view.ui.card.objects.CardUtil;
import norrovan.tplus.view.ui.card.objects.CommonCard;
import norrovan.tplus.view.ui.card.views.CardUI;
import norrovan.tplus.view.util.StringUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.approve.ApproveDetailPagerAdapter;
import com.norrovan.tplus.activity.approve.OrderFlowActivity;
import com.norrovan.tplus.activity.approve.OrderFlowAdapter;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.component.commonreceipt.BottomButton;
import com.norrovan.tplus.entity.T3.Clerk;
import com.norrovan.tplus.entity.expense.Expense;
import com.norrovan.tplus.entity.expense.Partner;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.outparam.OrderFlow;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseManageViewActivity extends BaseActivity{
	/**
	 * Voucher taken from the "Expense" extra in init(); every page and both launched activities
	 * read it, so init() must run before anything else uses it.
	 */
	private Expense mExpense;
	private ImageView editButton;
	//编辑视图按钮	
	
	private View expenseFlowPage;
	//审核历史布局
	private ListView approve_listview;
	//审核历史列表
	private TextView approve_textview;
	//审批状态
	private View flow_layout;
	//审批历史列表布局
	private List<HashMap<String,Object>> mExpenseFlowList;
	//审批历史
	private String currencyName;
	/**
	 * Added first to viewList, so this is page 0 even though the pager opens on page 1.
	 */
	private View detailPage;
	//单据明细布局
	private ListView detail_listview;
	//订单列表
	private LinearLayout bottom_layout;
	//按钮布局
	private ExpenseDetailAdapter detailAdapter;
	//订单明细列表适配器
	private View mainPage;
	//表单布局
	private LayoutInflater inflater;
	//布局加载器
	private PagerTabStrip tabStrip;
	//选项卡
	private ViewPager viewPager;
	//视图对象
	private List<View> viewList = new ArrayList<View>();
	//视图列表
	private List<String> viewTitle = new ArrayList<String>();
	//视图标题列表
	private OrderFlowAdapter flowAdapter;
	//订单审核历史适配器
	private boolean mIsWorkFlow;
	//是否走审批流
	private CardUI mCardView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setHeaderBar() {
		setHeaderTitle("费用单详情");
		setHeaderLeft(true);
	}
	
	/**
	 * Reuses the header's add-new button as an edit button. It is called only from init() when
	 * both edit checks pass. The click sends the current voucher with IsEdit=true to the edit
	 * activity.
	 */
	private void registerEdit(){
		this.editButton = (ImageView) this.findViewById(R.id.add_new_button);
		this.editButton.setVisibility(View.VISIBLE);
		this.editButton.setBackgroundResource(R.drawable.edit_selector);
		this.editButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(ExpenseManageViewActivity.this, ExpenseManageEditActivity.class);
				i.putExtra("IsEdit", true);
				i.putExtra("Expense", mExpense);
				ExpenseManageViewActivity.this.startActivity(i);
			}
		});
	}
	
	@Override
	public void init() {
		setContentView(R.layout.expense_view);
		// The background is set only on Honeycomb and newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			RelativeLayout rv=(RelativeLayout)this.findViewById(R.id.root_view);
			rv.setBackgroundResource(R.drawable.bg);
		}
		// Assumes the extras exist and carry a non-null "Expense". Bundle.getBoolean gives false
		// when "IsWorkFlow" is absent, which selects the no-workflow path below.
		Bundle bundle = getIntent().getExtras();
		mIsWorkFlow = bundle.getBoolean("IsWorkFlow");
		mExpense = (Expense)bundle.get("Expense");
		//有编辑权限且单据可编辑时显示编辑按钮
		if(LoginService.getBusinessPrivObj().getCostVoucherFieldAuth().getIsEdit()&&mExpense.getIsEdit()){
			registerEdit();
		}
		// Read once here and passed to both the amount card and the detail adapter, so both pages
		// show the same currency.
		currencyName = mExpense.getCurrency().getName();
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(onPageChange);
		tabStrip = (PagerTabStrip) this.findViewById(R.id.pagertab);
		this.getLayoutInflater();
		inflater = LayoutInflater.from(this);
		mainPage = inflater.inflate(R.layout.approve_voucher_detail_page1, null);
		detailPage = inflater.inflate(R.layout.approve_voucher_detail_page2, null);
		expenseFlowPage = inflater.inflate(R.layout.approve_voucher_detail_page3, null);
		bottom_layout= (LinearLayout)this.findViewById(R.id.bottom_layout);
		tabStrip.setTabIndicatorColorResource(R.color.gray);
		// viewList and viewTitle must stay matched index for index. The resulting order (0
		// details, 1 main, 2 history) is what onPageSelected switches on.
		viewList.add(detailPage);
		viewTitle.add("费用单明细");
		viewList.add(mainPage);
		viewTitle.add("主单据");
		viewList.add(expenseFlowPage);
		viewTitle.add("审批历史");
		viewPager.setAdapter(new ApproveDetailPagerAdapter(viewList, viewTitle));
		viewPager.setCurrentItem(1);
		// The card view must be found before fillMainPage(), which adds its cards to it.
		mCardView =(CardUI) mainPage.findViewById(R.id.cardsview);
		this.fillMainPage();
		detail_listview = (ListView)detailPage.findViewById(R.id.goods_listview);
		detailAdapter = new ExpenseDetailAdapter(this, mExpense.getDetails(), currencyName, false);
		detail_listview.setAdapter(detailAdapter);
		approve_listview = (ListView)expenseFlowPage.findViewById(R.id.approve_listview);
		approve_textview = (TextView) expenseFlowPage.findViewById(R.id.approve_textview);
		flow_layout = expenseFlowPage.findViewById(R.id.flow_layout);
		// Without a workflow, the history page shows only the voucher state name and
		// mExpenseFlowList stays null. With one, an empty list is created for parseData() to
		// append to. onPageSelected tests mIsWorkFlow first, so it never fetches when the list is
		// null.
		if(!mIsWorkFlow){
			approve_textview.setVisibility(View.VISIBLE);
			flow_layout.setVisibility(View.GONE);
			approve_textview.setText(mExpense.getVoucherState().getName());
		}else{
			this.mExpenseFlowList = new ArrayList<HashMap<String, Object>>();	
		}
		this.initButtons();
	}
	
	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener(){
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			switch(arg0){
			case 0:
				break;
			case 2:
				// parseData() appends to the list, so after a non-empty reply, selecting page 2
				// again does nothing. An empty reply leaves the list empty, so each later visit to
				// page 2 requests the history again.
				if(mIsWorkFlow&&(mExpenseFlowList==null||mExpenseFlowList.size()<=0)){//当走审批流时，才获取订单审核历史
					expenseFlowConnect();
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Adds cards in this order: voucher, partner, clerk (only when the clerk has a non-empty ID),
	 * then memo (only when non-empty). Department, maker and partner are read without null checks,
	 * so they must be present.
	 */
	private void fillMainPage(){
		List<CardContent> cardList = null;
		String mainMsg = null;
		mainMsg = "费用单信息";
		cardList = new ArrayList<CardContent>();
		cardList.add(CardUtil.getCardContent("单据编号",mExpense.getVoucherCode()));
		cardList.add(CardUtil.getCardContent("单据日期",mExpense.getVoucherDate()));
		cardList.add(CardUtil.getNumberFormatCardContent("单据金额",mExpense.getTotalAmount(),currencyName));
		cardList.add(CardUtil.getCardContent("费用部门",mExpense.getDepartment().getName()));
		if(mExpense.getProject() != null){
			cardList.add(CardUtil.getCardContent("项目名称", mExpense.getProject().getName()));
		}
		cardList.add(CardUtil.getCardContent("制单人", mExpense.getMaker().getName()));
		CardEntity cardEntity = new CardEntity(mainMsg,cardList);
		// The attachment button appears only when StringUtils.checkListIsNull reports the
		// attachment list as non-empty.
		if(!StringUtils.checkListIsNull(mExpense.getAccessory())){
			cardEntity.setBottomButton("附件查看", photoOnclick);
		}
		mCardView.addCard(new CommonCard(cardEntity));
		Partner partner = this.mExpense.getPartner();
		mainMsg = "往来单位信息";
		cardList = new ArrayList<CardContent>();
		cardList.add(CardUtil.getCardContent("往来单位编号", partner.getCode()));
		cardList.add(CardUtil.getCardContent("往来单位名称", partner.getName()));
		cardList.add(CardUtil.getCardContent("联系人", partner.getLinkMan()));
		cardList.add(CardUtil.getPhoneCardContent("电话", partner.getLinkMobilephone()));
		mCardView.addCard(new CommonCard(new CardEntity(mainMsg,cardList)));
		Clerk clerk = this.mExpense.getClerk();
		if(clerk != null && !TextUtils.isEmpty(clerk.getID())){
			mainMsg = "业务员信息";
			cardList = new ArrayList<CardContent>();
			cardList.add(CardUtil.getCardContent("业务员", clerk.getName()));
			cardList.add(CardUtil.getPhoneCardContent("电话", clerk.getMobilephone()));
			mCardView.addCard(new CommonCard(new CardEntity(mainMsg,cardList)));
		}
		//如果抬头备注不为空，则直接显示
		String memoStr = mExpense.getMemo();
		if(!TextUtils.isEmpty(memoStr)){
			mainMsg = "备注信息";
			cardList = new ArrayList<CardContent>();
			// The label is left empty, so the card shows only the memo text.
			cardList.add(CardUtil.getCardContent("", memoStr));
			mCardView.addCard(new CommonCard(new CardEntity(mainMsg,cardList)));
		}
		// Called once after all cards are added, so the whole set is drawn together.
		mCardView.refresh();
	}
	
	/**
	 * Opens the file list in photo-view mode with the voucher ID and attachment list. The cast
	 * assumes the list object is Serializable so it can go into the Intent.
	 */
	View.OnClickListener photoOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ExpenseManageViewActivity.this, ExpenseManageFileListActivity.class);
			intent.putExtra("ExpenseId", mExpense.getID());
			intent.putExtra("IsPhotoView", true);
			intent.putExtra("PhotoList", (Serializable) mExpense.getAccessory());
			ExpenseManageViewActivity.this.startActivity(intent);
		}
	};
	
	/**
	 * Builds a request named after OrderFlowActivity for this voucher's ID with business code
	 * "CS02", then sends it through the inherited invokeInf.
	 */
	private void expenseFlowConnect(){				
		BaseParam orderParam = NetworkUtil.getBaseParam(this, OrderFlowActivity.class.getName());
		OrderFlow param = new OrderFlow();
		param.setID(mExpense.getID());
		param.setBizCode("CS02");
		orderParam.setParam(param);
		this.invokeInf(orderParam);
	}
	
	@Override
	public void parseData(String ret) {
		try {
			JSONObject outParent = JSONUtil.toObj(ret);
			JSONArray jArray = outParent.getJSONArray(
					"List");
			for(int i=0;i<jArray.length();i++) {
				JSONObject o = jArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Opinion", o.getString("Opinion"));
				map.put("Action", o.getInt("Action"));
				map.put("UserName", o.getString("UserName"));
				map.put("HandleTime", o.getString("HandleTime"));
				map.put("ActionDesc", o.getString("ActionDesc"));
				this.mExpenseFlowList.add(map);
			}
			this.bindOrderFlowData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An empty list falls back to the same state-name text used without a workflow. Otherwise a
	 * new adapter is built over the whole list.
	 */
	private void bindOrderFlowData() {
		if(mExpenseFlowList==null || mExpenseFlowList.size()==0){
			approve_textview.setVisibility(View.VISIBLE);
			flow_layout.setVisibility(View.GONE);
			approve_textview.setText(mExpense.getVoucherState().getName());
			return;
		}
		approve_textview.setVisibility(View.GONE);
		flow_layout.setVisibility(View.VISIBLE);
		flowAdapter =new OrderFlowAdapter(this, mExpenseFlowList);
		approve_listview.setAdapter(flowAdapter);
	}
	
	/**
	 * Creates a single print button whose click runs printOrder().
	 */
	private void initButtons(){
		BottomButton printButton = new BottomButton(this, "蓝牙打印"){

			@Override
			public void onButtonClick() {
				printOrder();
			}
			
		};
		List<BottomButton> bottonList = new ArrayList<BottomButton>();
		bottonList.add(printButton);
		this.initBottomButtons(bottonList);
	}
	
	/**
	 * Does nothing for a null or empty list. Otherwise it inserts each button at index i, so the
	 * buttons keep list order ahead of any children the layout already has.
	 */
	public void initBottomButtons(List<BottomButton> bottonList){
		if(StringUtil.checkListIsNull(bottonList)){
			return;
		}
		bottom_layout.setVisibility(View.VISIBLE);
		for(int i=0; i<bottonList.size(); i++){
			bottom_layout.addView(bottonList.get(i), i);
		}
	}
	
	/**
	 * ExpensePrintActivity builds its print entity from this "Expense" extra. The same push-left
	 * animation is passed for both enter and exit.
	 */
	private void printOrder(){
		Intent i = new Intent();
		i.setClass(getApplicationContext(), ExpensePrintActivity.class);
		i.putExtra("Expense", mExpense);
		startActivity(i);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_in);
	}
	
}
