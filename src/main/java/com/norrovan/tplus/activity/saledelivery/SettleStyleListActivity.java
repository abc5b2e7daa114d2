/*
 * Lists settlement styles. The header title is element 1 of the server message array stored under
 * this class name, and connect sends a fresh ListParam with the base parameters built for this
 * class.
 */
package com.norrovan.tplus.activity.saledelivery;

import com.norrovan.tplus.activity.commonfunctions.PropertyListActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ListParam;
import com.norrovan.tplus.task.ServerControl;

/**
 * 付款方式 收款方式
 * 
 */
public class SettleStyleListActivity extends PropertyListActivity {

	@Override
	public void setHeaderBar() {
		setHeaderTitle(ServerControl.serverMsg.get(getClass().getName())[1]);
		setHeaderLeft(true);
	}

	@Override
	public void connect() {
		setListParam(new ListParam());
		BaseParam baseParam = getBaseParam(getClass().getName());
		invokeInf(baseParam);
	}
}
