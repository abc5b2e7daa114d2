package com.norrovan.tplus.entity.T3;

/**
 * Rights on sales orders; a missing value (the demo user) may add.
 */
public class SaleOrderFieldAuth {
	private boolean isAdd = true;
	private boolean isAmountFieldAuth;
	private boolean isAmountFieldAuthEdit;
	private boolean isAudit;
	private boolean isEdit;

	public boolean getIsAdd() {
		return isAdd;
	}

	public boolean getIsAmountFieldAuth() {
		return isAmountFieldAuth;
	}

	public boolean getIsAmountFieldAuthEdit() {
		return isAmountFieldAuthEdit;
	}

	public boolean getIsAudit() {
		return isAudit;
	}

	public boolean getIsEdit() {
		return isEdit;
	}
}
