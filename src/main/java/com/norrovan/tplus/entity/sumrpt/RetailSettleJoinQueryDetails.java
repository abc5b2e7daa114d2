/*
 * Pairs a RetailSettleJoinQueryHeader with a ReportSuperlistEntity body; both are read-only and
 * start null.
 */
package com.norrovan.tplus.entity.sumrpt;

import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;

public class RetailSettleJoinQueryDetails {
	private ReportSuperlistEntity body;
	private RetailSettleJoinQueryHeader header;

	public ReportSuperlistEntity getBody() {
		return body;
	}

	public RetailSettleJoinQueryHeader getHeader() {
		return header;
	}
}
