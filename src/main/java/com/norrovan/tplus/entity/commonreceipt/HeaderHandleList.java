/*
 * Wraps the HeaderHandleItem list, null until filled and returned by reference.
 */
package com.norrovan.tplus.entity.commonreceipt;

import java.util.List;

public class HeaderHandleList {
	private List<HeaderHandleItem> headerHandleList;

	public List<HeaderHandleItem> getHeaderHandleList() {
		return headerHandleList;
	}
}
