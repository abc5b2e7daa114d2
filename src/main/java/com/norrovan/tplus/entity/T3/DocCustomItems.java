/*
 * Read-only holder of two CustomItem lists, for detail and head items, plus a voucher name; all
 * are null until filled reflectively.
 */
package com.norrovan.tplus.entity.T3;

import java.util.List;

public class DocCustomItems {
	private List<CustomItem> detailUserDefineItems;
	private List<CustomItem> headUserDefineItems;
	private String voucherName;

	public List<CustomItem> getDetailUserDefineItems() {
		return detailUserDefineItems;
	}

	public List<CustomItem> getHeadUserDefineItems() {
		return headUserDefineItems;
	}

	public String getVoucherName() {
		return voucherName;
	}
}
