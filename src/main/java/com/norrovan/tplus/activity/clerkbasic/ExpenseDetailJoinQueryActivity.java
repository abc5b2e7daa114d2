/*
 * Lists expense details for one expense item and date range, using the inherited super list
 * screen. init reads ExpenseItemID, DateRange (0 if absent) and ActivityMsg from the intent and
 * shows the month, season and year tabs. connect sends the item and range in a ReportDetailParam
 * keyed by ActivityMsg, so those fields must be set before it runs. parseData maps the reply,
 * keeps its body as rawEntity, fills the table and then rebuilds the filter list.
 */
package com.norrovan.tplus.activity.clerkbasic;

import android.os.Bundle;
import android.widget.Toast;

import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.entity.clerkbasic.ExpenseDetailsJoinQuery;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ReportDetailParam;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;

/**
 * @ClassName: ExpenseDetailJoinQueryActivity
 * @Description: 费用开支联查
 * 
 */
public class ExpenseDetailJoinQueryActivity extends BaseSuperListActivity {
	private String expenseItemID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showWaiting = true;
		connect();
	}

	/**
	 * @Title: connect
	 * @Description: 连接服务器获取数据
	 * @param
	 * @return void
	 * @throws
	 */
	@Override
	public void connect() {
		BaseParam baseParam = NetworkUtil.getBaseParam(this, mActivityMsg);

		ReportDetailParam param = new ReportDetailParam();
		param.setDateRange(dateRange);
		param.setExpenseItemID(expenseItemID);

		baseParam.setParam(param);

		invokeInf(baseParam);
	}

	@Override
	public void parseData(String ret) {
		try {
			// Any exception here or in the fill steps, including a missing body, ends in the toast
			// below.
			ExpenseDetailsJoinQuery details = JSONUtil.jsonStrToObjWithUpperCase(ret, ExpenseDetailsJoinQuery.class);

			// 设置查询出来的原始对象
			rawEntity = details.getBody();
		 
			fillSuperListView(rawEntity);
			//过滤条件
			initFilterDataList();
			setFilterDataList();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void init() {
		super.init();
		this.expenseItemID = getIntent().getStringExtra("ExpenseItemID");
		this.dateRange = getIntent().getIntExtra("DateRange", 0);
		this.mActivityMsg = getIntent().getStringExtra("ActivityMsg");
		// Only indices 2, 3 and 4 (month, season, year) of the date tabs are offered.
		setMiddleTabView(new int[]{2, 3, 4});
	}

	
}
