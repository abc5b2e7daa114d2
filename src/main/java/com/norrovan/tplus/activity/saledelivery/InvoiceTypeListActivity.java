package com.norrovan.tplus.activity.saledelivery;

import com.norrovan.tplus.activity.commonfunctions.PropertyListActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ListParam;
import com.norrovan.tplus.task.ServerControl;

/**
 * 票据类型
 */
public class InvoiceTypeListActivity extends PropertyListActivity {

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
