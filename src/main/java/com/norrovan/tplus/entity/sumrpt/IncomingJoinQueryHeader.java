/*
 * Read-only header with customer name, voucher code, date and type, and a payment due date; every
 * field is a string, including the dates and the type.
 */
package com.norrovan.tplus.entity.sumrpt;

public class IncomingJoinQueryHeader {
	private String customerName;
	private String paymentDueDate;
	private String voucherCode;
	private String voucherDate;
	private String voucherType;

	public String getCustomerName() {
		return customerName;
	}

	public String getPaymentDueDate() {
		return paymentDueDate;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getVoucherDate() {
		return voucherDate;
	}

	public String getVoucherType() {
		return voucherType;
	}
}
