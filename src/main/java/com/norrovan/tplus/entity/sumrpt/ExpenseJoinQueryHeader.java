/*
 * Read-only header of an expense query result: customer name, voucher code and voucher date, the
 * date kept as a string.
 */
package com.norrovan.tplus.entity.sumrpt;

public class ExpenseJoinQueryHeader {
	private String customerName;
	private String voucherCode;
	private String voucherDate;

	public String getCustomerName() {
		return customerName;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getVoucherDate() {
		return voucherDate;
	}
}
