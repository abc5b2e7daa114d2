package com.norrovan.tplus.entity.outparam;

public class PortalMsgOutParam {
	private CaptialDailyEntity MB1002;
	private TodoNumEntity MB1004;
	private TodoNumEntity MB1014;

	public void setMB1002(CaptialDailyEntity MB1002) {
		this.MB1002 = MB1002;
	}

	public void setMB1004(TodoNumEntity MB1004) {
		this.MB1004 = MB1004;
	}

	public void setMB1014(TodoNumEntity MB1014) {
		this.MB1014 = MB1014;
	}
}
