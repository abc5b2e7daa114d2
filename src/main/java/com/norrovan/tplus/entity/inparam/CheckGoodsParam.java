/*
 * Request body with a single write-only shop ID.
 */
package com.norrovan.tplus.entity.inparam;

public class CheckGoodsParam {
	private String shopID;

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}
}
