/*
 * Key names shared by receipt lines; each constant holds exactly its own name as its value.
 */
package com.norrovan.tplus.entity.saledelivery;

public class CommonReceiptDetailFields {
	public static final String SpecialValue = "SpecialValue";
	public static final String FreeItems = "FreeItems";
	public static final String ForbiddenEdit = "ForbiddenEdit";
	public static final String CustomItems = "CustomItems";
}
