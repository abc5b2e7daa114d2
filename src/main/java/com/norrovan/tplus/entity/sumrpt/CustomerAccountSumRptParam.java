/*
 * List query parameters from ListParam plus write-only dateRange and remindType integers, both
 * defaulting to 0.
 */
package com.norrovan.tplus.entity.sumrpt;

import com.norrovan.tplus.entity.inparam.ListParam;

public class CustomerAccountSumRptParam extends ListParam {
	private int dateRange;
	private int remindType;

	public void setDateRange(int dateRange) {
		this.dateRange = dateRange;
	}

	public void setRemindType(int remindType) {
		this.remindType = remindType;
	}
}
