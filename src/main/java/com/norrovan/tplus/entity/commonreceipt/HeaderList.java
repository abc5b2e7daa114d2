/*
 * Holds a list of HeaderItem values that can only be read; it stays null unless something fills
 * the field from outside.
 */
package com.norrovan.tplus.entity.commonreceipt;

import java.util.List;

public class HeaderList {
	private List<HeaderItem> headerList;

	public List<HeaderItem> getHeaderList() {
		return headerList;
	}
}
