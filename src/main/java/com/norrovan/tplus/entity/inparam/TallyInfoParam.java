/*
 * Serializable per-item entry with an inventory ID, three strings named replenish, report sale and
 * report stock, and a nested list of string lists; TallyReportParam holds a list of these.
 */
package com.norrovan.tplus.entity.inparam;

import java.io.Serializable;
import java.util.ArrayList;

public class TallyInfoParam implements Serializable {
	private String invID;
	private String replenish;
	private String reportSale;
	private String reportStock;
	/**
	 * A list of lists of strings; the setter stores the outer list as given, so the caller's later
	 * edits show here.
	 */
	private ArrayList<ArrayList<String>> freeItems;

	public void setInvID(String invID) {
		this.invID = invID;
	}

	public void setReplenish(String replenish) {
		this.replenish = replenish;
	}

	public void setReportSale(String reportSale) {
		this.reportSale = reportSale;
	}

	public void setReportStock(String reportStock) {
		this.reportStock = reportStock;
	}

	public void setFreeItems(ArrayList<ArrayList<String>> freeItems) {
		this.freeItems = freeItems;
	}
}
