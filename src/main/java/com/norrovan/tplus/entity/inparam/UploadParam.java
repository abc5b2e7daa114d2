/*
 * Request holder carrying a shop ID and a shop-line ID, each set separately.
 */
package com.norrovan.tplus.entity.inparam;

public class UploadParam {
	private String shopID;
	private String shopLineID;

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public void setShopLineID(String shopLineID) {
		this.shopLineID = shopLineID;
	}
}
