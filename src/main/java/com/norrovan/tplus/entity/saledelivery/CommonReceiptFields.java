/*
 * Key names for receipt-level data such as the details list, draft type and ID; each value repeats
 * its constant name.
 */
package com.norrovan.tplus.entity.saledelivery;

public class CommonReceiptFields {
	public static final String DetailsList = "DetailsList";
	public static final String ReceiptData = "ReceiptData";
	public static final String ExternalCode = "ExternalCode";
	public static final String DraftType = "DraftType";
	public static final String ID = "ID";
}
