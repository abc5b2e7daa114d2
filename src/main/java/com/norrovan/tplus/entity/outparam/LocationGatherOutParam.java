/*
 * One gathered location: address, name, position string, shop ID and an int shop type, which is 0
 * if never assigned.
 */
package com.norrovan.tplus.entity.outparam;

public class LocationGatherOutParam {
	private String address;
	private String name;
	private String position;
	private String shopID;
	private int shopType;

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getPosition() {
		return position;
	}

	public String getShopID() {
		return shopID;
	}

	public int getShopType() {
		return shopType;
	}
}
