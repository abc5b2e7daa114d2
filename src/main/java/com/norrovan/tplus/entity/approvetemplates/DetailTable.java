/*
 * Holds a named, titled grid of column names and string rows; column and data have setters that
 * replace the lists by reference, while name and title are read-only.
 */
package com.norrovan.tplus.entity.approvetemplates;

import java.util.List;

public class DetailTable {
	private List<String> column;
	private List<List<String>> data;
	private String name;
	private String title;

	public List<String> getColumn() {
		return column;
	}

	public void setColumn(List<String> column) {
		this.column = column;
	}

	public List<List<String>> getData() {
		return data;
	}

	public void setData(List<List<String>> data) {
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}
}
