/*
 * Holds a label, value and int weight fixed at construction; with no setters, an item never
 * changes afterward.
 */
package com.norrovan.tplus.entity.commonfunctions;

public class DynamicListItem {
	private String label;
	private String value;
	private int weight;

	public DynamicListItem(String label, String value, int weight) {
		this.label = label;
		this.value = value;
		this.weight = weight;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public int getWeight() {
		return weight;
	}
}
