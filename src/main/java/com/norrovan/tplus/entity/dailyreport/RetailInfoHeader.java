/*
 * Read-only holder of four text values: business type, partner name, voucher code and voucher
 * date.
 */
package com.norrovan.tplus.entity.dailyreport;

public class RetailInfoHeader {
	private String businessType;
	private String partnerName;
	private String voucherCode;
	/**
	 * The date is a plain string, and nothing here parses it or checks its format.
	 */
	private String voucherDate;

	public String getBusinessType() {
		return businessType;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getVoucherDate() {
		return voucherDate;
	}
}
