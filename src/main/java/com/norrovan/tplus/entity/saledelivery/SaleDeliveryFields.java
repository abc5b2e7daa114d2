/*
 * Key names for sale delivery header fields. Most values repeat the constant name exactly;
 * issettlement is the exception, with a lowercase constant but a capitalised value, so code should
 * use the constant rather than typing the string.
 */
package com.norrovan.tplus.entity.saledelivery;

public class SaleDeliveryFields {
	/**
	 * Same value as CommonReceiptFields.DraftType, so either constant names the same entry.
	 */
	public static final String DraftType = "DraftType";
	public static final String OrigSettleAmount = "OrigSettleAmount";
	public static final String OrigAllowances = "OrigAllowances";
	public static final String Ts = "Ts";
	public static final String IdProject = "IdProject";
	public static final String NameProject = "NameProject";
	public static final String VoucherDate = "VoucherDate";
	public static final String IdbusinessType = "IdbusinessType";
	public static final String OrigTaxAmount = "OrigTaxAmount";
	public static final String Idcustomer = "Idcustomer";
	public static final String Idwarehouse = "Idwarehouse";
	public static final String IsAutoSaleOut = "IsAutoSaleOut";
	public static final String Namewarehouse = "Namewarehouse";
	public static final String Idinvoicetype = "Idinvoicetype";
	public static final String FieldNoEdit = "FieldNoEdit";
	public static final String Memo = "Memo";
	public static final String issettlement = "Issettlement";
	public static final String Namecustomer = "Namecustomer";
	public static final String NamebusinessType = "NamebusinessType";
	public static final String IdbankAccount = "IdbankAccount";
	public static final String IdsettleStyle = "IdsettleStyle";
}
