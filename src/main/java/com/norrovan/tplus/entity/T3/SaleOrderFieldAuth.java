package com.norrovan.tplus.entity.T3;

public class SaleOrderFieldAuth {
	private boolean isAdd;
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
