/*
 * Describes one control in a block by name, title and fieldType string, all read-only.
 */
package com.norrovan.tplus.entity.approvetemplates;

public class ControlItem {
	private String fieldType;
	private String name;
	private String title;

	public String getFieldType() {
		return fieldType;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}
}
