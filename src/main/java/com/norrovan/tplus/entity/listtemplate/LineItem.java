/*
 * One template line: a list of ColumnItem entries exposed through a getter.
 */
package com.norrovan.tplus.entity.listtemplate;

import java.util.List;

public class LineItem {
	private List<ColumnItem> columns;

	public List<ColumnItem> getColumns() {
		return columns;
	}
}
