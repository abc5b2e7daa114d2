/*
 * Request holder that carries a position string, a list of ReportInvInfo entries and the shop and
 * shop-line IDs, filled only through its setters.
 */
package com.norrovan.tplus.entity.inparam;

import java.util.ArrayList;

public class ReportInvParam {
	private String position;
	private ArrayList<ReportInvInfo> reportInvInfos;
	private String shopID;
	private String shopLineID;

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * The list passed in is kept by reference, so later changes by the caller show up here.
	 */
	public void setReportInvInfos(ArrayList<ReportInvInfo> reportInvInfos) {
		this.reportInvInfos = reportInvInfos;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public void setShopLineID(String shopLineID) {
		this.shopLineID = shopLineID;
	}
}
