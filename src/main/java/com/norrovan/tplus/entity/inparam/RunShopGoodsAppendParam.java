/*
 * Extends ListParam with a shop ID, set through its one setter.
 */
package com.norrovan.tplus.entity.inparam;

public class RunShopGoodsAppendParam extends ListParam {
	private String shopID;

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}
}
