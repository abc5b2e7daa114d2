/*
 * Describes how one header field is handled: action message, component name, dynamic and static
 * parameter names, static parameter values, upload names and titles, value field names and three
 * flags. The strings are stored as given, and nothing here splits or validates them.
 */
package com.norrovan.tplus.entity.commonreceipt;

public class HeaderHandleItem {
	private String actionMsg;
	private String componentsName;
	private String dynamicParamsName;
	private String fieldType;
	/**
	 * isEdit and isMemory have getters only, so they read false unless filled from outside.
	 */
	private boolean isEdit;
	private boolean isMemory;
	/**
	 * Has both a getter and a setter, unlike isEdit and isMemory.
	 */
	private boolean isNessary;
	/**
	 * staticParamsName and staticParamsValues are read-only here and null until filled.
	 */
	private String staticParamsName;
	private String staticParamsValues;
	private String uploadParamsName;
	private String uploadParamsTitle;
	private String valueFieldsName;

	public String getActionMsg() {
		return actionMsg;
	}

	public void setActionMsg(String actionMsg) {
		this.actionMsg = actionMsg;
	}

	public String getComponentsName() {
		return componentsName;
	}

	public void setComponentsName(String componentsName) {
		this.componentsName = componentsName;
	}

	public String getDynamicParamsName() {
		return dynamicParamsName;
	}

	public void setDynamicParamsName(String dynamicParamsName) {
		this.dynamicParamsName = dynamicParamsName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public boolean getIsEdit() {
		return isEdit;
	}

	public boolean getIsMemory() {
		return isMemory;
	}

	public boolean getIsNessary() {
		return isNessary;
	}

	public void setIsNessary(boolean isNessary) {
		this.isNessary = isNessary;
	}

	public String getStaticParamsName() {
		return staticParamsName;
	}

	public String getStaticParamsValues() {
		return staticParamsValues;
	}

	public String getUploadParamsName() {
		return uploadParamsName;
	}

	public void setUploadParamsName(String uploadParamsName) {
		this.uploadParamsName = uploadParamsName;
	}

	public String getUploadParamsTitle() {
		return uploadParamsTitle;
	}

	public void setUploadParamsTitle(String uploadParamsTitle) {
		this.uploadParamsTitle = uploadParamsTitle;
	}

	public String getValueFieldsName() {
		return valueFieldsName;
	}

	public void setValueFieldsName(String valueFieldsName) {
		this.valueFieldsName = valueFieldsName;
	}
}
