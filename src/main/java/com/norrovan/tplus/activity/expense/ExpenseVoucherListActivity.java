/*
 * Shows a paged list of expense vouchers from the server, filtered by a date range picked from a
 * popup under the title bar. request sends the current dateRange, and its callback stores the
 * workflow flag, sets pull-up paging from the next-page flag and passes the rows to fillListView.
 * Tapping a row opens the view screen. A long press opens a bottom menu to copy, delete or print,
 * with copy and delete shown according to the user's rights. A new range, a successful delete or a
 * new intent sets isShowWaiting and calls onRefresh to reload.
 */
package com.norrovan.tplus.activity.expense;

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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.core.view.annotation.event.OnItemClick;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseCommonListActivity;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.entity.expense.Expense;
import com.norrovan.tplus.entity.expense.ExpenseList;
import com.norrovan.tplus.entity.expense.ExpenseListInParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.VoucherDeleteParam;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:费用单列表
 */

public class ExpenseVoucherListActivity extends
		BaseCommonListActivity<Expense> {
	@ViewInject(R.id.arrrow_up_imageview)
	ImageView arrowUpImageview;
	@ViewInject(R.id.arrrow_down_imageview)
	ImageView arrrowDownImageview;
	@ViewInject(R.id.title_layout)
	View titleLayout;
	@ViewInject(R.id.type_title)
	TextView type_title;
	
	/**
	 * Index of the chosen date range, 0 to 3, in the same order as dateRangeTitleDatas and the
	 * buttons in DateRangePopupWindow.onClick; it starts at 0, the "全部" entry.
	 */
	private int dateRange = 0;
	/**
	 * Filled by fillTypeRangeData from setHeaderBar; dateRangeMenuClick indexes into it by
	 * position, so it must hold all four titles before a range button is tapped.
	 */
	private List<String> dateRangeTitleDatas = new ArrayList<String>();
	/**
	 * Overwritten by each list response and passed to the view screen, so a tap uses the flag from
	 * the latest load.
	 */
	private boolean mIsWorkFlow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Issues the first load with the default dateRange of 0.
		request();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent for the running activity reloads the list with the waiting indicator.
		isShowWaiting = true;
		onRefresh();
	}

	
	@Override
	public void init() {		
		setContentView(R.layout.expense_list);
		ViewUtils.inject(this);
		initListView(R.id.list, SearchHints.hintList.get(getClass().getName()));	
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				//可删除或可新增时弹出操作菜单
				Expense expense = (Expense)listView.getAdapter().getItem(position);				
				// The menu opens only if this voucher can be deleted or the user may add vouchers,
				// which the copy button needs; otherwise the long press does nothing visible.
				if (expense.getIsDelete() || LoginService.getBusinessPrivObj().getCostVoucherFieldAuth().getIsAdd()) 
				{
					ExpenseMenuPopupWindow ompw= new ExpenseMenuPopupWindow(findViewById(R.id.main_container),expense);
					ompw.pushFromBottom();	
				}							
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;				
			}
		});			
		// Made visible here so the "( range )" label that dateRangeMenuClick writes shows beside
		// the header title.
		type_title = (TextView) findViewById(R.id.type_title);
		type_title.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setHeaderBar() {		
		// Range titles must exist before the popup built next can call dateRangeMenuClick.
		fillTypeRangeData();
		setHeaderTitle("费用单");
		setHeaderLeft(true);
		setHeaderPopwindow(new DateRangePopupWindow(titleLayout));
		// Without add permission no add button is set in the header.
		if(LoginService.getBusinessPrivObj().getCostVoucherFieldAuth().getIsAdd()){
			setHeaderRight("", R.drawable.add_selector, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(ExpenseVoucherListActivity.this,ExpenseManageEditActivity.class);					
					startActivity(i);
				}
			});
		}		
	}
	
	@Override
	protected void request() {		
		ExpenseListInParam listPatam = new ExpenseListInParam();
		// Every load, first or refresh, sends whichever range is selected at that moment.
		listPatam.setDateRange(dateRange);
		setListParam(listPatam);
		BaseParam baseParam = getBaseParam(getClass().getName()+".getExpenseVoucher");
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {			
			@Override
			public void bindUI(String ret) {				
				// The parsed next-page flag decides whether pull-up loading stays enabled for the
				// next page.
				ExpenseList expenseList = JSONUtil.jsonStrToObjWithUpperCase(ret,ExpenseList.class);
				mIsWorkFlow = expenseList.getIsWorkFlow();
				List<Expense> expenses = expenseList.getExpenseVoucher();				
				setPullUpEnable(expenseList.getIsNextPage());
				loadData(expenses);
				fillListView();
			}
		});
		networkInvoke(baseParam);
	}

	@Override
	public void fillListView() {
		// A new adapter is built only when getMix() is false; otherwise the current adapter is
		// kept and only onLoad runs.
		if (!getMix()) {		
			adapter = new ExpenseVoucherListAdapter(this, listViewData, R.layout.order_item);
			getListView().setAdapter(adapter);
		}
		onLoad();
	}

	/**
	 * 删除费用单
	 * @param expenseId
	 */
	private void deleteExpense(String expenseId) 
	{		
		showLoading(true);
		VoucherDeleteParam param = new VoucherDeleteParam();
		param.setID(expenseId);
		BaseParam baseParam = NetworkUtil.getBaseParam(this, getClass().getName()+".deleteExpenseVoucher");
		baseParam.setParam(param);
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
			
			@Override
			public void bindUI(String ret) 
			{				
			 	// Only a non-empty body that parses as "true" (case-insensitive) counts as
			 	// success; any other reply leaves the list unchanged with no message.
			 	if( !TextUtils.isEmpty(ret) )
			 	{
			 		boolean isSuccess = Boolean.parseBoolean(ret);
			 		if( isSuccess )
			 		{
			 			Utils.alert(ExpenseVoucherListActivity.this, "费用单删除成功");
			 			isShowWaiting = true;
			 			onRefresh();	
			 		}
			 	}				
			}
		});
		networkInvoke(baseParam);		
	}	
	
	@OnItemClick(R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{		
		Expense expense = (Expense) listView.getAdapter().getItem(position);
		Intent i = new Intent();
		i.setClass(getApplicationContext(), ExpenseManageViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Expense", expense);
		// Sends the voucher with the workflow flag stored by the last list response.
		bundle.putBoolean("IsWorkFlow", mIsWorkFlow);
		i.putExtras(bundle);
		startActivity(i);
	}
	
	/**
	 * 打印费用单
	 * @param expense
	 */
	private void printExpense(Expense expense)
	{
		Intent i = new Intent();
		i.setClass(getApplicationContext(), ExpensePrintActivity.class);
		i.putExtra("Expense", expense);
		startActivity(i);
		// The same animation is passed for both enter and exit.
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_in);
	}
	
	private class ExpenseMenuPopupWindow extends MyPopupWindow implements View.OnClickListener
	{
		private ViewGroup root;
		private Expense item;
		
		/**
		 * initButtons reads root, which onCreate sets, so it has to run after the base
		 * constructor.
		 */
		public ExpenseMenuPopupWindow(View anchor,Expense item) {
			super(anchor);
			this.item = item;
			initButtons();
		}

		@Override
		protected void onCreate() {
			root = (ViewGroup) ((LayoutInflater) anchor.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.popup_expense_menu, null);					
			setContentView(root);
		}
		
		private void initButtons()
		{
			// Every child of the menu layout is cast to Button; copy is made visible only with add
			// permission and delete only when the voucher allows it, while the rest keep their
			// layout visibility.
			int icount = root.getChildCount();
			for(int i=0;i<icount;i++)
			{
				Button button = (Button)root.getChildAt(i);
				button.setOnClickListener(this);
				if (button.getId() == R.id.copy_expense && LoginService.getBusinessPrivObj().getCostVoucherFieldAuth().getIsAdd()) {
					button.setVisibility(View.VISIBLE);
				}
				if (button.getId() == R.id.delete_expense && item.getIsDelete()) {
					button.setVisibility(View.VISIBLE);
				}
			}			
		}

		@Override
		public void onClick(View v) {
			int btn_id = v.getId();
			switch (btn_id) {
			case R.id.copy_expense:				
				Intent copyIntent = new Intent();
				copyIntent.putExtra("Expense", item);
				copyIntent.setClass(ExpenseVoucherListActivity.this,ExpenseManageEditActivity.class);					
				startActivity(copyIntent);
				break;
			case R.id.delete_expense:                       
				deleteExpense(item.getID());
				break;
			case R.id.print_expense:                         
				printExpense(item);
				break;	
			case R.id.cancel_menu:
				dismiss();
				break;
			default:				
				break;
			}
			// Every tap, including unknown ids, closes the menu after its action.
			dismiss();
		}
		
	}
	
	/**
	 * 下拉菜单选择列表(全部,当天,本周,本月)
	 */
	private class DateRangePopupWindow extends MyPopupWindow implements View.OnClickListener
	{
		public DateRangePopupWindow(View anchor) {
			super(anchor);
		}

		@Override
		protected void onCreate() {
			ViewGroup root = (ViewGroup) ((LayoutInflater) anchor
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.popup_order_date_range, null);
			int icount = root.getChildCount();
			for (int i = 0; i < icount; i++) {
				// Each row is a RelativeLayout whose first child gets the listener only if it is a
				// Button; other rows stay inert.
				View item = ((RelativeLayout) root.getChildAt(i))
						.getChildAt(0);
				if (item instanceof Button) {
					Button button = (Button) item;
					button.setOnClickListener(this);
				}

			}
			setContentView(root);

			 // Whenever the popup closes, by a choice or otherwise, the arrows go back to the
			 // down-pointing state.
			 setOnDismissListener(new PopupWindow.OnDismissListener() {
					//PopupWindow消失时恢复箭头状态
					@Override
					public void onDismiss() {
						if (arrowUpImageview != null) {
							arrowUpImageview.setVisibility(View.GONE);
						}
						if (arrrowDownImageview != null) {
							arrrowDownImageview.setVisibility(View.VISIBLE);
						}
					}
				});

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_btn:			
				// The indices 0 to 3 passed here must match the order of titles in
				// fillTypeRangeData.
				dateRangeMenuClick(0);
				break;
			case R.id.curday_btn:	
				dateRangeMenuClick(1);
				break;
			case R.id.curweek_btn:
				dateRangeMenuClick(2);
				break;
			case R.id.curmonth_btn:
				dateRangeMenuClick(3);
				break;	
			default:
				break;
			}
			dismiss();
		}
		
	}

	
	private void fillTypeRangeData() {
		dateRangeTitleDatas.add("全部");
		dateRangeTitleDatas.add("当日");
		dateRangeTitleDatas.add("本周");
		dateRangeTitleDatas.add("本月");
	}
	
	
	private void dateRangeMenuClick(int position) {
		// For example, the week button passes 2, so the label reads "( 本周 )".
		String itemName = dateRangeTitleDatas.get(position);
		if (!TextUtils.isEmpty(itemName)) {
			type_title.setText("( " + itemName + " )");
		}
		// Picking the range already selected only updates the label; a reload happens only for a
		// different range.
		if (dateRange != position) {
			dateRange = position;
			isShowWaiting = true;
			onRefresh();
		}
	}
	
	
    /**
     * 点击标题栏弹出日期范围菜单
     */
    public void setHeaderPopwindow(final MyPopupWindow mpw) {
		// 显示向下的箭头
		arrrowDownImageview = (ImageView) findViewById(R.id.arrrow_down_imageview);
		arrrowDownImageview.setVisibility(View.VISIBLE);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the popup at offset (0, 15) and swaps the down arrow for the up arrow; the
				// dismiss listener swaps them back.
				mpw.showLikeQuickAction(0, 15);
				arrowUpImageview.setVisibility(View.VISIBLE);
				if (arrrowDownImageview != null) {
					arrrowDownImageview.setVisibility(View.GONE);
				}
			}
		});
	}
}
