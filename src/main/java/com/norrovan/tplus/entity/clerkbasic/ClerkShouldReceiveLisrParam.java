/*
 * Collects query parameters through setters only; unset ints stay 0 and strings null, and no
 * setter checks its value, so paging and range codes are taken as given.
 */
package com.norrovan.tplus.entity.clerkbasic;

public class ClerkShouldReceiveLisrParam {
	private int dateRange;
	private String keyWord;
	private int pageIndex;
	private int pageSize;
	private String personID;

	public void setDateRange(int dateRange) {
		this.dateRange = dateRange;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}
}
