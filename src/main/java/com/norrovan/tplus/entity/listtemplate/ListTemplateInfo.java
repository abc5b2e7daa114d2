/*
 * Top of the template tree: a name and a list of LineItem entries, each holding ColumnItem
 * entries.
 */
package com.norrovan.tplus.entity.listtemplate;

import java.util.List;

public class ListTemplateInfo {
	private List<LineItem> lines;
	private String name;

	public List<LineItem> getLines() {
		return lines;
	}

	public String getName() {
		return name;
	}
}
