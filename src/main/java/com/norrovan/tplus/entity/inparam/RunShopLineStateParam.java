/*
 * Request holder pairing shop and shop-line IDs with a whole flag; the flag is a primitive, so it
 * reads false until setWhole is called.
 */
package com.norrovan.tplus.entity.inparam;

public class RunShopLineStateParam {
	private boolean whole;
	private String shopLineID;
	private String shopID;

	public void setWhole(boolean whole) {
		this.whole = whole;
	}

	public void setShopLineID(String shopLineID) {
		this.shopLineID = shopLineID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}
}
