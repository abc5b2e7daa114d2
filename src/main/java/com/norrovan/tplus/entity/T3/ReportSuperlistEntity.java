/*
 * Holds a report grid: column names, string rows, an Integer hiddens list and separate hidden
 * rows, each starting as an empty list.
 */
package com.norrovan.tplus.entity.T3;

import java.util.ArrayList;
import java.util.List;

public class ReportSuperlistEntity {
	private List<String> columns = new ArrayList<String>();
	private List<List<String>> data = new ArrayList<List<String>>();
	private List<Integer> hiddens = new ArrayList<Integer>();
	private List<List<String>> hideDatas = new ArrayList<List<String>>();

	public List<String> getColumns() {
		return columns;
	}

	public List<List<String>> getData() {
		return data;
	}

	/**
	 * Replaces the row list outright; passing null makes getData return null.
	 */
	public void setData(List<List<String>> data) {
		this.data = data;
	}

	public List<Integer> getHiddens() {
		return hiddens;
	}

	public List<List<String>> getHideDatas() {
		return hideDatas;
	}
}
