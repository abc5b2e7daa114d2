/*
 * Extends ListParam's paging with a bizCode, an int date range and an int order, all write-only.
 */
package com.norrovan.tplus.entity.inparam;

public class AuditVoucherListParam extends ListParam {
	private String bizCode;
	private int dateRange;
	private int order;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setDateRange(int dateRange) {
		this.dateRange = dateRange;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
