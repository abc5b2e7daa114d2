/*
 * Tops the template tree: a title, a MainTab of blocks and controls, and a DetailTable grid.
 */
package com.norrovan.tplus.entity.approvetemplates;

public class VoucherTemplateInfo {
	private MainTab tab;
	private DetailTable table;
	private String title;

	public MainTab getTab() {
		return tab;
	}

	public DetailTable getTable() {
		return table;
	}

	public String getTitle() {
		return title;
	}
}
