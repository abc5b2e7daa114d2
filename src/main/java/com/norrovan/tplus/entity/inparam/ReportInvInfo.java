/*
 * Inventory line for a report, holding an inventory ID, a count kept as a string, and free items
 * as a list of string lists.
 */
package com.norrovan.tplus.entity.inparam;

import java.util.ArrayList;

public class ReportInvInfo {
	private String invID;
	private String count;
	/**
	 * Each inner list is one group of strings, and nothing here fixes its length or order.
	 */
	private ArrayList<ArrayList<String>> freeItems;

	public void setInvID(String invID) {
		this.invID = invID;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setFreeItems(ArrayList<ArrayList<String>> freeItems) {
		this.freeItems = freeItems;
	}
}
