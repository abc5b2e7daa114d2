/*
 * Column description with field type, label-show flag, name, title and int weight; it has no
 * setters or value constructor, so the class itself never assigns them.
 */
package com.norrovan.tplus.entity.listtemplate;

public class ColumnItem {
	private String fieldType;
	private boolean labelShow;
	private String name;
	private String title;
	private int weight;

	public String getFieldType() {
		return fieldType;
	}

	public boolean getLabelShow() {
		return labelShow;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public int getWeight() {
		return weight;
	}
}
