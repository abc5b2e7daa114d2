/*
 * Serializable request holder grouping a list of TallyInfoParam entries with a begin and end date,
 * a create-sale-order flag, a position and shop and shop-line IDs. Only the entry list has a
 * getter, and it returns the same list that was set, so callers can read it back and add entries
 * after setting it.
 */
package com.norrovan.tplus.entity.inparam;

import java.io.Serializable;
import java.util.ArrayList;

public class TallyReportParam implements Serializable {
	private ArrayList<TallyInfoParam> reportInvInfos;
	private String beginDate;
	private String endDate;
	/**
	 * Its setter is named setIsCreateSaleOrder, keeping the is prefix; as a primitive it stays
	 * false unless set.
	 */
	private boolean isCreateSaleOrder;
	private String position;
	private String shopID;
	private String shopLineID;

	public ArrayList<TallyInfoParam> getReportInvInfos() {
		return reportInvInfos;
	}

	public void setReportInvInfos(ArrayList<TallyInfoParam> reportInvInfos) {
		this.reportInvInfos = reportInvInfos;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setIsCreateSaleOrder(boolean isCreateSaleOrder) {
		this.isCreateSaleOrder = isCreateSaleOrder;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public void setShopLineID(String shopLineID) {
		this.shopLineID = shopLineID;
	}
}
