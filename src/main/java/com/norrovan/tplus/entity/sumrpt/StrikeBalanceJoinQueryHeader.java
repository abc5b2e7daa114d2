/*
 * Read-only header with the rollIn and rollOut partners, the strike amount, voucher code and
 * voucher date, all strings; the amount needs parsing before arithmetic.
 */
package com.norrovan.tplus.entity.sumrpt;

public class StrikeBalanceJoinQueryHeader {
	private String rollInPartner;
	private String rollOutPartner;
	private String strikeAmount;
	private String voucherCode;
	private String voucherDate;

	public String getRollInPartner() {
		return rollInPartner;
	}

	public String getRollOutPartner() {
		return rollOutPartner;
	}

	public String getStrikeAmount() {
		return strikeAmount;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getVoucherDate() {
		return voucherDate;
	}
}
