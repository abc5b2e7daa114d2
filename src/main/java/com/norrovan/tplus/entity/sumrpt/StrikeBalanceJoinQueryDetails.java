/*
 * Pairs a StrikeBalanceJoinQueryHeader with a ReportSuperlistEntity body; both are read-only and
 * null until the fields are filled.
 */
package com.norrovan.tplus.entity.sumrpt;

import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;

public class StrikeBalanceJoinQueryDetails {
	private ReportSuperlistEntity body;
	private StrikeBalanceJoinQueryHeader header;

	public ReportSuperlistEntity getBody() {
		return body;
	}

	public StrikeBalanceJoinQueryHeader getHeader() {
		return header;
	}
}
