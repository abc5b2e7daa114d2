package com.norrovan.tplus.entity.T3;

import java.io.Serializable;

/**
 * Describes one shop: address, coordinates, sign-in and sign-out times, photo and reporting flags,
 * a type code and a shopLineID. Most fields are read-only here and keep their defaults (null,
 * false, 0) until filled from outside; only distance and shopLineID have setters.
 */
public class Shop implements Serializable {
	private String address;
	private String customerID;
	/**
	 * Boxed Double, so getDistance returns null until setDistance is called, and unboxing that
	 * null throws NullPointerException.
	 */
	private Double distance;
	private boolean isCompetitionPhoto;
	private boolean isOrderedDirect;
	private boolean isPromotionPhoto;
	private boolean isReportSalesQuantity;
	private boolean isReportStockQuantity;
	private boolean isSignInPhoto;
	private boolean isSignOut;
	private boolean isSignOutPhoto;
	/**
	 * Latitude and longitude are kept as strings; any numeric use must parse them first.
	 */
	private String latitude;
	private String longitude;
	private String name;
	private int shopType;
	private String signInTime;
	private String signOutTime;
	private String task;
	/**
	 * These three fields are public, so code can read or assign them without the accessors; ShopID
	 * and isSignIn have no setter at all.
	 */
	public String ShopID;
	public String shopLineID;
	public boolean isSignIn;

	public String getAddress() {
		return address;
	}

	public String getCustomerID() {
		return customerID;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public boolean getIsCompetitionPhoto() {
		return isCompetitionPhoto;
	}

	public boolean getIsOrderedDirect() {
		return isOrderedDirect;
	}

	public boolean getIsPromotionPhoto() {
		return isPromotionPhoto;
	}

	public boolean getIsReportSalesQuantity() {
		return isReportSalesQuantity;
	}

	public boolean getIsReportStockQuantity() {
		return isReportStockQuantity;
	}

	public boolean getIsSignInPhoto() {
		return isSignInPhoto;
	}

	public boolean getIsSignOut() {
		return isSignOut;
	}

	public boolean getIsSignOutPhoto() {
		return isSignOutPhoto;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public int getShopType() {
		return shopType;
	}

	public String getSignInTime() {
		return signInTime;
	}

	public String getSignOutTime() {
		return signOutTime;
	}

	public String getTask() {
		return task;
	}

	public String getShopID() {
		return ShopID;
	}

	public String getShopLineID() {
		return shopLineID;
	}

	public void setShopLineID(String shopLineID) {
		this.shopLineID = shopLineID;
	}

	public boolean getIsSignIn() {
		return isSignIn;
	}
}
