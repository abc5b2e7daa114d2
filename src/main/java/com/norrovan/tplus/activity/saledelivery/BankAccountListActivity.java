/*
 * Shows the accounts list for a receipt by reusing the generic property list screen. The header
 * title comes from the server message table entry keyed by this class's name. Each connect starts
 * from a new list parameter before invoking the request.
 */
package com.norrovan.tplus.activity.saledelivery;

import com.norrovan.tplus.activity.commonfunctions.PropertyListActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ListParam;
import com.norrovan.tplus.task.ServerControl;

/**
 * 收款单-账户
 */
public class BankAccountListActivity extends PropertyListActivity{

	/**
	 * 设置HeaderBar
	 */
	@Override
	public void setHeaderBar(){
		setHeaderTitle(ServerControl.serverMsg.get(BankAccountListActivity.this.getClass().getName())[1]);
		setHeaderLeft(true);
	}

	/**
	 * 连接
	 */
	@Override
	public void connect() {
		// A fresh ListParam is set before the request is built, so every connect starts from a new
		// parameter object, not one left over from an earlier call.
		setListParam(new ListParam());//初始化ListParam
		BaseParam baseParam = getBaseParam(BankAccountListActivity.this.getClass().getName());
		invokeInf(baseParam);
	}

}
