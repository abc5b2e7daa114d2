/*
 * Holds a position string, a shop ID and an int shop type for a request, all stored unchecked.
 */
package com.norrovan.tplus.entity.inparam;

public class CollectPositionParam {
	private String position;
	private String shopID;
	private int shopType;

	public void setPosition(String position) {
		this.position = position;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public void setShopType(int shopType) {
		this.shopType = shopType;
	}
}
