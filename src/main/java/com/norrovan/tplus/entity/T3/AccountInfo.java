/*
 * Four boolean flags with getters only and no constructor; nothing in this class sets them, so
 * they stay false unless assigned reflectively.
 */
package com.norrovan.tplus.entity.T3;

public class AccountInfo {
	private boolean isInventoryClass;
	private boolean contactSymbol;
	private boolean isBatchNumberManage;
	private boolean isQualityPeriodManage;

	public boolean getIsInventoryClass() {
		return isInventoryClass;
	}

	public boolean getContactSymbol() {
		return contactSymbol;
	}

	public boolean getIsBatchNumberManage() {
		return isBatchNumberManage;
	}

	public boolean getIsQualityPeriodManage() {
		return isQualityPeriodManage;
	}
}
