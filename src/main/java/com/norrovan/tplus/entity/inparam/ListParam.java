/*
 * Base of the list queries here, with a keyword and int page index and page size that default to 0
 * until set.
 */
package com.norrovan.tplus.entity.inparam;

public class ListParam {
	private String keyWord;
	private int pageIndex;
	private int pageSize;

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
