/*
 * String keys naming inventory fields. InventoryForReceipt compares requested field keys against
 * these to pick a label and a value for each.
 */
package com.norrovan.tplus.entity.goodsforreceipt;

public class InventoryDynamicField {
	public static final String Specification = "Specification";
	public static final String Code = "Code";
	public static final String BarCode = "BarCode";
	public static final String TotalStockNum = "TotalStockNum";
	public static final String AvailableQuantity = "AvailableQuantity";
	public static final String RetailPriceNew = "RetailPriceNew";
	public static final String InvLSPrice = "InvLSPrice";
	public static final String LatestCost = "LatestCost";
	public static final String LatestSalePrice = "LatestSalePrice";
	/**
	 * Keys from here down have no branch of their own in InventoryForReceipt. For them, the label
	 * lookup returns the key itself and the value lookup returns null.
	 */
	public static final String Price = "Price";
	public static final String IsPresent = "IsPresent";
	public static final String SmallImageUrl = "SmallImageUrl";
}
