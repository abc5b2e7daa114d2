/*
 * Read-only header with customer, store, voucher code and date, and a retail settle date; customer
 * and store are plain strings, not typed records.
 */
package com.norrovan.tplus.entity.sumrpt;

public class RetailSettleJoinQueryHeader {
	private String customer;
	private String retailSettleDate;
	private String store;
	private String voucherCode;
	private String voucherDate;

	public String getCustomer() {
		return customer;
	}

	public String getRetailSettleDate() {
		return retailSettleDate;
	}

	public String getStore() {
		return store;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getVoucherDate() {
		return voucherDate;
	}
}
