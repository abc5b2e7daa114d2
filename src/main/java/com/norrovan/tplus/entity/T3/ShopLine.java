/*
 * Groups a LinkedList of Shop entries under a shopLineID; the list is stored by reference and has
 * no getter here.
 */
package com.norrovan.tplus.entity.T3;

import java.util.LinkedList;

public class ShopLine {
	private String shopLineID;
	private LinkedList<Shop> dataList;

	public String getShopLineID() {
		return shopLineID;
	}

	public void setShopLineID(String shopLineID) {
		this.shopLineID = shopLineID;
	}

	public void setDataList(LinkedList<Shop> dataList) {
		this.dataList = dataList;
	}
}
