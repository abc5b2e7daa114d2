/*
 * Named, titled view layout made of two SaleViewGroup parts, a tab group and a table group, both
 * read-only here.
 */
package com.norrovan.tplus.entity.saledesign;

public class SaleViewTemplate {
	private String name;
	private SaleViewGroup tab;
	private SaleViewGroup table;
	private String title;

	public String getName() {
		return name;
	}

	public SaleViewGroup getTab() {
		return tab;
	}

	public SaleViewGroup getTable() {
		return table;
	}

	public String getTitle() {
		return title;
	}
}
