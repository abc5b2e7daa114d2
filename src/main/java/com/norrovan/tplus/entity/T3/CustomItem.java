/*
 * Describes one custom field: name, type, length, precision, title, source and view id. Some
 * values are read-only and some writable; isHead and voucherName have setters only.
 */
package com.norrovan.tplus.entity.T3;

public class CustomItem {
	private String fieldName;
	private String fieldType;
	private int maxLength;
	/**
	 * Reads 0 until setPrecision is called.
	 */
	private int precision;
	private String title;
	private String valueFrom;
	/**
	 * An int, so it reads 0 until setViewID is called.
	 */
	private int viewID;
	private boolean isHead;
	private String voucherName;

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public String getTitle() {
		return title;
	}

	public String getValueFrom() {
		return valueFrom;
	}

	public int getViewID() {
		return viewID;
	}

	public void setViewID(int viewID) {
		this.viewID = viewID;
	}

	public void setIsHead(boolean isHead) {
		this.isHead = isHead;
	}

	public void setVoucherName(String voucherName) {
		this.voucherName = voucherName;
	}
}
