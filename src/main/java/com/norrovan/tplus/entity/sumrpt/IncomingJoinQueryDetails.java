/*
 * Pairs an IncomingJoinQueryHeader with a ReportSuperlistEntity body; both getters return null
 * until the fields are filled.
 */
package com.norrovan.tplus.entity.sumrpt;

import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;

public class IncomingJoinQueryDetails {
	private ReportSuperlistEntity body;
	private IncomingJoinQueryHeader header;

	public ReportSuperlistEntity getBody() {
		return body;
	}

	public IncomingJoinQueryHeader getHeader() {
		return header;
	}
}
