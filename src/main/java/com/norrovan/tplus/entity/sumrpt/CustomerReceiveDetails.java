/*
 * Pairs a CustomerReportHeader with a ReportSuperlistEntity body; both are read-only and null on a
 * new instance.
 */
package com.norrovan.tplus.entity.sumrpt;

import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;

public class CustomerReceiveDetails {
	private ReportSuperlistEntity body;
	private CustomerReportHeader header;

	public ReportSuperlistEntity getBody() {
		return body;
	}

	public CustomerReportHeader getHeader() {
		return header;
	}
}
