/*
 * Describes one detail field: name, title, fieldType, upload parameter name and three flags.
 * hasPermission, isHidden and isNecessary have getters only, so they read false unless filled from
 * outside; the four strings have get/set pairs and are null until set.
 */
package com.norrovan.tplus.entity.commonreceipt;

public class DetailItem {
	private String fieldType;
	private boolean hasPermission;
	private boolean isHidden;
	private boolean isNecessary;
	private String name;
	private String title;
	private String uploadParamName;

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public boolean getHasPermission() {
		return hasPermission;
	}

	public boolean getIsHidden() {
		return isHidden;
	}

	public boolean getIsNecessary() {
		return isNecessary;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUploadParamName() {
		return uploadParamName;
	}

	public void setUploadParamName(String uploadParamName) {
		this.uploadParamName = uploadParamName;
	}
}
