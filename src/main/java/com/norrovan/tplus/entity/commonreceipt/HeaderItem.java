/*
 * Describes one header field: name, title, fieldType, flags, a ref string, a request code and an
 * optional HeaderHandleItem with its handling details.
 */
package com.norrovan.tplus.entity.commonreceipt;

public class HeaderItem {
	private String fieldType;
	private HeaderHandleItem handleItem;
	private boolean isHidden;
	private boolean isNecessary;
	private boolean isUpload;
	private String name;
	private String ref;
	private int requestCode;
	private String title;

	public HeaderItem() {
	}

	/**
	 * Sets only name, title, fieldType and isNecessary; handleItem and ref stay null, isHidden and
	 * isUpload false, and requestCode 0. isNecessary, isUpload and ref have no setters, so with
	 * the empty constructor they change only when filled from outside.
	 */
	public HeaderItem(String name, String title, String fieldType, boolean isNecessary) {
		this.name = name;
		this.title = title;
		this.fieldType = fieldType;
		this.isNecessary = isNecessary;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public HeaderHandleItem getHandleItem() {
		return handleItem;
	}

	public void setHandleItem(HeaderHandleItem handleItem) {
		this.handleItem = handleItem;
	}

	public boolean getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public boolean getIsNecessary() {
		return isNecessary;
	}

	public boolean getIsUpload() {
		return isUpload;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRef() {
		return ref;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
