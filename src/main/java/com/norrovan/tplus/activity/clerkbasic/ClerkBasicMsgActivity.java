/*
 * Loads a clerk dashboard in a chain of requests. connect fetches the clerk's details, stores the
 * ID in personID, and only then fires the receivable-summary and expense-summary requests, both of
 * which send that ID with a date range. Each summary has its own row of three tabs whose index i
 * stands for range i + 2, and changeTabSelectBg highlights the tab that matches the current range.
 * Tapping the receivable block or an expense row opens a detail screen and passes the current
 * range and ID.
 */
package com.norrovan.tplus.activity.clerkbasic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ClerkBasicMsgActivity
 * @Description: 业务员看板：业务员信息、客户应收汇总、费用汇总。
 * 业务员信息返回 ID、Name、Department、Gender、Mobilephone、Position；
 * 应收汇总按业务员和日期范围返回 Amount(应收)、SettleAmount(已收)、PeriodAmount(未收)；
 * 费用汇总返回 ExpenseSumList，每项 ExpenseItemID、ExpenseItemName、Amount。
 * 日期范围：2本月、3本季、4本年。
 */
public class ClerkBasicMsgActivity extends BaseActivity {

	private TextView clerk_name;
	private TextView clerk_dept;
	private TextView clerk_gender;
	private TextView clerk_phone;
	private TextView clerk_position;
	private TextView should_recieve_amount;
	private TextView already_recieve_amount;
	private TextView un_recieve_amount;
	private LinearLayout expense_layout;

	// 页签依次为本月、本季、本年，对应日期范围2、3、4
	private int[] receiveTabIds = { R.id.receive_cur_month_btn, R.id.receive_cur_season_btn,
			R.id.receive_cur_year_btn };
	private int[] expenseTabIds = { R.id.expense_cur_month_btn, R.id.expense_cur_season_btn,
			R.id.expense_cur_year_btn };

	/**
	 * Both ranges start at 2, so the first tab is selected and the first summaries are requested
	 * for that range.
	 */
	private int receiveDateRange = 2;
	private int expenseDateRange = 2;
	// 业务员ID，取得业务员信息后才有值
	private String personID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before connect() so the first request runs with showWaiting true.
		showWaiting = true;
		connect();
	}

	@Override
	public void setHeaderBar() {
		// The title is element 1 of the ServerControl.serverMsg entry keyed by this class name.
		setHeaderTitle(ServerControl.serverMsg.get(getClass().getName())[1]);
		setHeaderLeft(true);
		setHeaderRefresh(true);
	}

	@Override
	public void init() {
		setContentView(R.layout.clerk_basic_msg);
		clerk_name = (TextView) findViewById(R.id.clerk_name);
		clerk_dept = (TextView) findViewById(R.id.clerk_dept);
		clerk_gender = (TextView) findViewById(R.id.clerk_gender);
		clerk_phone = (TextView) findViewById(R.id.clerk_phone);
		clerk_position = (TextView) findViewById(R.id.clerk_position);
		should_recieve_amount = (TextView) findViewById(R.id.should_recieve_amount);
		already_recieve_amount = (TextView) findViewById(R.id.already_recieve_amount);
		un_recieve_amount = (TextView) findViewById(R.id.un_recieve_amount);
		expense_layout = (LinearLayout) findViewById(R.id.expense_layout);

		for (int i = 0; i < receiveTabIds.length; i++) {
			// Copied into a final local so each listener keeps its own range: i = 0, 1, 2 gives 2,
			// 3, 4.
			final int dateRange = i + 2;
			findViewById(receiveTabIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored before the request so that the tab highlight, the request parameters
					// and the intent extras all see the new range.
					receiveDateRange = dateRange;
					getCustomerRecieveSum();
				}
			});
		}
		for (int i = 0; i < expenseTabIds.length; i++) {
			final int dateRange = i + 2;
			findViewById(expenseTabIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					expenseDateRange = dateRange;
					getExpenseSum();
				}
			});
		}
		// Highlights the starting tabs before any data arrives.
		changeTabSelectBg(receiveTabIds, receiveDateRange);
		changeTabSelectBg(expenseTabIds, expenseDateRange);

		// 点击应收汇总进入该业务员的客户未收款分析
		findViewById(R.id.customer_receive_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClerkBasicMsgActivity.this, CustomerReceiveAccountActivity.class);
				// Passes the range and ID as they are at tap time; personID is still empty if the
				// tap comes before the clerk details have loaded.
				intent.putExtra("DateRange", receiveDateRange);
				intent.putExtra("PersonID", personID);
				startActivity(intent);
			}
		});
	}

	/**
	 * 先取业务员信息，再按业务员取应收与费用汇总
	 */
	@Override
	public void connect() {
		BaseParam baseParam = NetworkUtil.getBaseParam(this, getClass().getName());
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
			@Override
			public void bindUI(String ret) {
				try {
					JSONObject json = new JSONObject(ret);
					// Stored before the summary requests below, because getSumParam reads personID
					// when they are built.
					personID = json.optString("ID");
					clerk_name.setText(json.optString("Name"));
					clerk_dept.setText(json.optString("Department"));
					clerk_gender.setText(json.optString("Gender"));
					clerk_phone.setText(json.optString("Mobilephone"));
					clerk_position.setText(json.optString("Position"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try block, so both summaries are requested even when parsing
				// fails, with whatever personID was set (possibly empty).
				getCustomerRecieveSum();
				getExpenseSum();
			}
		});
		invokeInf(baseParam);
	}

	/**
	 * The same two parameters serve both summaries; only the range differs, so one builder reads
	 * the shared personID.
	 */
	private HashMap<String, Object> getSumParam(int dateRange) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("PersonID", personID);
		param.put("DateRange", dateRange);
		return param;
	}

	/**
	 * 客户应收汇总；TPlusPop版本使用第二个接口
	 */
	private void getCustomerRecieveSum() {
		changeTabSelectBg(receiveTabIds, receiveDateRange);
		String operation = getClass().getName() + ".GetCustomerRecieveSum";
		// The operation name gets a "2" suffix when the version name is exactly "TPlusPop"; every
		// other version uses the first operation.
		if ("TPlusPop".equals(LoginService.getBusinessPrivObj().getVersionInfo().getName())) {
			operation = getClass().getName() + ".GetCustomerRecieveSum2";
		}
		BaseParam baseParam = NetworkUtil.getBaseParam(this, operation);
		baseParam.setParam(getSumParam(receiveDateRange));
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
			@Override
			public void bindUI(String ret) {
				try {
					JSONObject json = new JSONObject(ret);
					// optString with "0" as default shows 0 for any field missing from the reply,
					// not an empty label.
					should_recieve_amount.setText(Utils.formatThousandSeparators(json.optString("Amount", "0")));
					already_recieve_amount.setText(Utils.formatThousandSeparators(json.optString("SettleAmount", "0")));
					un_recieve_amount.setText(Utils.formatThousandSeparators(json.optString("PeriodAmount", "0")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		invokeInf(baseParam);
	}

	/**
	 * 费用汇总，每个费用项目一行，点击联查该项目的费用明细
	 */
	private void getExpenseSum() {
		changeTabSelectBg(expenseTabIds, expenseDateRange);
		BaseParam baseParam = NetworkUtil.getBaseParam(this, getClass().getName() + ".GetExpenseSum");
		baseParam.setParam(getSumParam(expenseDateRange));
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
			@Override
			public void bindUI(String ret) {
				// Cleared before parsing so a new range replaces the old rows instead of adding to
				// them; if parsing fails, the list stays empty.
				expense_layout.removeAllViews();
				try {
					// getJSONArray throws when ExpenseSumList is missing, which lands in the catch
					// and leaves the layout empty.
					JSONArray list = new JSONObject(ret).getJSONArray("ExpenseSumList");
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.getJSONObject(i);
						addExpenseRow(item.optString("ExpenseItemID"), item.optString("ExpenseItemName"),
								item.optString("Amount", "0"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		invokeInf(baseParam);
	}

	private void addExpenseRow(final String expenseItemID, String name, String amount) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// 8 dp is converted to pixels so the padding looks the same on different screen densities.
		int padding = Utils.dip2px(this, 8);
		row.setPadding(padding, padding, padding, padding);
		TextView nameView = new TextView(this);
		nameView.setText(name);
		// Width 0 with weight 1 makes the name take all the space the amount does not need, which
		// pushes the amount to the right edge.
		row.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView amountView = new TextView(this);
		amountView.setText(Utils.formatThousandSeparators(amount));
		row.addView(amountView);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClerkBasicMsgActivity.this, ExpenseDetailJoinQueryActivity.class);
				intent.putExtra("ExpenseItemID", expenseItemID);
				// Read when the row is tapped, not when it was built, so it reflects the tab
				// selected at that moment.
				intent.putExtra("DateRange", expenseDateRange);
				intent.putExtra("ActivityMsg", "GetExpenseDetail");
				startActivity(intent);
			}
		});
		expense_layout.addView(row);
	}

	private void changeTabSelectBg(int[] tabIds, int dateRange) {
		for (int i = 0; i < tabIds.length; i++) {
			TextView tab = (TextView) findViewById(tabIds[i]);
			// Tab index i matches range i + 2, so with dateRange 3 only the middle tab (i = 1) is
			// highlighted.
			if (i + 2 == dateRange) {
				tab.setBackgroundResource(R.color.color_level1);
				tab.setTextColor(getResources().getColor(R.color.white));
			} else {
				tab.setBackgroundResource(R.color.color_level4);
				tab.setTextColor(getResources().getColor(R.color.order_btn_color_gray));
			}
		}
	}
}
