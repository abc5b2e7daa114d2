package com.norrovan.tplus.entity.T3;

public class SaleDeliveryFieldAuth {
	private boolean isAdd;
	private boolean isAmountFieldAuth;
	private boolean isEdit;
	private boolean isMergerProcess;
	private boolean isSAAccount;
	private boolean isAmountFieldAuthEdit;

	public boolean getIsAdd() {
		return isAdd;
	}

	public boolean getIsAmountFieldAuth() {
		return isAmountFieldAuth;
	}

	public boolean getIsEdit() {
		return isEdit;
	}

	public boolean getIsMergerProcess() {
		return isMergerProcess;
	}

	public boolean getIsSAAccount() {
		return isSAAccount;
	}

	public boolean getIsAmountFieldAuthEdit() {
		return isAmountFieldAuthEdit;
	}
}
