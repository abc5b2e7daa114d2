/*
 * Holds a grid as column names and rows of strings, both null until filled.
 */
package com.norrovan.tplus.entity.approvetemplates;

import java.util.List;

public class DetailData {
	private List<String> column;
	private List<List<String>> data;

	public List<String> getColumn() {
		return column;
	}

	public List<List<String>> getData() {
		return data;
	}
}
