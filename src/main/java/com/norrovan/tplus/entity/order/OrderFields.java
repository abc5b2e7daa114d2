/*
 * String constants naming order fields; every value equals its constant's name except for the two
 * noted below.
 */
package com.norrovan.tplus.entity.order;

public class OrderFields {
	public static final String DraftType = "DraftType";
	public static final String EarnestMoney = "EarnestMoney";
	public static final String VoucherDate = "VoucherDate";
	public static final String Operation = "Operation";
	public static final String TotalAmount = "TotalAmount";
	public static final String SelNextNodeID = "SelNextNodeID";
	public static final String PriceSubmit = "PriceSubmit";
	public static final String AvailableSubmit = "AvailableSubmit";
	public static final String CustomerCreditSubmit = "CustomerCreditSubmit";
	public static final String ClerkCreditSubmit = "ClerkCreditSubmit";
	public static final String CustomerID = "CustomerID";
	public static final String WarehouseID = "WarehouseID";
	public static final String WarehouseName = "WarehouseName";
	/**
	 * The constant name starts lower-case but its value is IdProject.
	 */
	public static final String idProject = "IdProject";
	/**
	 * The constant name and its value differ in spelling; the value is NameProject, so match on
	 * the value, not the name.
	 */
	public static final String NameProjcet = "NameProject";
	public static final String FieldNoEdit = "FieldNoEdit";
	public static final String IdsettleStyle = "IdsettleStyle";
	public static final String IdbankAccount = "IdbankAccount";
	public static final String NamesettleStyle = "NamesettleStyle";
	public static final String NamebankAccount = "NamebankAccount";
	public static final String Memo = "Memo";
}
