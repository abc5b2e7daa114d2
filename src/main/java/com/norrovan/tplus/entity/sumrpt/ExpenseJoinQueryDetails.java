/*
 * Pairs an ExpenseJoinQueryHeader with a ReportSuperlistEntity body, in the same header-plus-body
 * shape as the other report detail classes.
 */
package com.norrovan.tplus.entity.sumrpt;

import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;

public class ExpenseJoinQueryDetails {
	private ReportSuperlistEntity body;
	private ExpenseJoinQueryHeader header;

	public ReportSuperlistEntity getBody() {
		return body;
	}

	public ExpenseJoinQueryHeader getHeader() {
		return header;
	}
}
