/*
 * Groups a ReportSuperlistEntity body with a RetailInfoHeader; both have getters only and stay
 * null unless filled from outside the class.
 */
package com.norrovan.tplus.entity.dailyreport;

import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;

public class RetailInfoEntity {
	private ReportSuperlistEntity body;
	private RetailInfoHeader header;

	public ReportSuperlistEntity getBody() {
		return body;
	}

	public RetailInfoHeader getHeader() {
		return header;
	}
}
