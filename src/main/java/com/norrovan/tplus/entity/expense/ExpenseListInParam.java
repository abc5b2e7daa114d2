/*
 * Adds a write-only int date range to the keyword and paging fields inherited from ListParam.
 */
package com.norrovan.tplus.entity.expense;

import com.norrovan.tplus.entity.inparam.ListParam;

public class ExpenseListInParam extends ListParam {
	private int dateRange;

	public void setDateRange(int dateRange) {
		this.dateRange = dateRange;
	}
}
