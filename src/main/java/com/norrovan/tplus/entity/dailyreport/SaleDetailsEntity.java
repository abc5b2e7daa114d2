/*
 * Holds the same four voucher header strings as RetailInfoHeader, next to a ReportSuperlistEntity
 * detail; all fields have getters only.
 */
package com.norrovan.tplus.entity.dailyreport;

import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;

public class SaleDetailsEntity {
	private String businessType;
	/**
	 * This is the only object-typed field, and it is null unless set from outside the class.
	 */
	private ReportSuperlistEntity detail;
	private String partnerName;
	private String voucherCode;
	private String voucherDate;

	public String getBusinessType() {
		return businessType;
	}

	public ReportSuperlistEntity getDetail() {
		return detail;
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
