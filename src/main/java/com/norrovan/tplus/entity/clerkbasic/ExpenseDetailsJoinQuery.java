/*
 * Wraps a ReportSuperlistEntity body, null until filled from outside.
 */
package com.norrovan.tplus.entity.clerkbasic;

import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;

public class ExpenseDetailsJoinQuery {
	private ReportSuperlistEntity body;

	public ReportSuperlistEntity getBody() {
		return body;
	}
}
