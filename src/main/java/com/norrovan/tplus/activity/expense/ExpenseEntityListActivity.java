/*
 * Fetches the expense items from the server and lists them, one row per item, through
 * ExpenseEntityListAdapter. onCreate issues request, which sends a fresh ListParam keyed by this
 * class name. The reply is parsed in parseData into ExpenseItem objects, loaded into the inherited
 * list data and drawn by fillListView.
 */
package com.norrovan.tplus.activity.expense;

import android.os.Bundle;

import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseCommonListActivity;
import com.norrovan.tplus.entity.expense.ExpenseItem;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ListParam;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.JSONUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 添加费用
 * 
 */
public class ExpenseEntityListActivity extends
		BaseCommonListActivity<ExpenseItem> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		request();
	}

	@Override
	public void init() {
		setContentView(R.layout.expense_entity_list);
		ViewUtils.inject(this);
		initListView(R.id.list);
	}

	@Override
	protected void request() {
		setListParam(new ListParam());
		BaseParam baseInfo = getBaseParam(this.getClass().getName());
		networkInvoke(baseInfo);
	}

	@Override
	public void setHeaderBar() {
		// Element 1 of the server message entry registered for this class name becomes the title.
		setHeaderTitle(ServerControl.serverMsg.get(this.getClass().getName())[1]);
		setHeaderLeft(true);
	}

	/**
	 * 填充列表
	 */
	@Override
	public void fillListView() {
		// When getMix is true the existing adapter is kept; otherwise a new one is built over
		// listViewData.
		if (!getMix()) {
			adapter = new ExpenseEntityListAdapter(this, listViewData);
			getListView().setAdapter(adapter);
		}
		onLoad();
	}

	/**
	 * 解析数据
	 */
	public void parseData(String ret) {
		Type listType = new TypeToken<List<ExpenseItem>>() {
		}.getType();
		List<ExpenseItem> entityList = JSONUtil.parseJsonToArrayList(ret, listType);
		// Pull-up loading is switched off after each reply, so no further pages are requested.
		setPullUpEnable(false);
		loadData(entityList);
		fillListView();
	}
}
