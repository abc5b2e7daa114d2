/*
 * Read-only header with customer name, settlement date, voucher code and voucher date, all held as
 * strings and returned as stored.
 */
package com.norrovan.tplus.entity.sumrpt;

public class SaleDeliveryJoinQueryHeader {
	private String customerName;
	private String settlementDate;
	private String voucherCode;
	private String voucherDate;

	public String getCustomerName() {
		return customerName;
	}

	public String getSettlementDate() {
		return settlementDate;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getVoucherDate() {
		return voucherDate;
	}
}
