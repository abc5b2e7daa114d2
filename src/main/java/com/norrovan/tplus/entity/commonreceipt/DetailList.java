/*
 * Wraps the DetailItem list, null until filled and returned by reference.
 */
package com.norrovan.tplus.entity.commonreceipt;

import java.util.List;

public class DetailList {
	private List<DetailItem> detailList;

	public List<DetailItem> getDetailList() {
		return detailList;
	}
}
