package com.norrovan.tplus.entity.T3;

/**
 * Rights on sales deliveries; a missing value (the demo user) may add and has the delivery module.
 */
public class SaleDeliveryFieldAuth {
	private boolean isAdd = true;
	private boolean isAmountFieldAuth;
	private boolean isEdit;
	private boolean isMergerProcess;
	private boolean isSAAccount = true;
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
