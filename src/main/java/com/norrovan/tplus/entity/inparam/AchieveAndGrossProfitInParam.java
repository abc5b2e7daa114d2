/*
 * Serializable query filter with a table selector, a value, a start and end date, four ID lists
 * and two ordering ints. copy() builds a new instance field by field.
 */
package com.norrovan.tplus.entity.inparam;

import java.io.Serializable;
import java.util.List;

public class AchieveAndGrossProfitInParam implements Serializable {
	private int queryTable;
	private String value;
	private List<String> categoryIds;
	private List<String> clerkIds;
	private List<String> customerId;
	private String dateEnd;
	private String dateStart;
	private List<String> goodsId;
	private int order;
	private int orderBy;

	public int getQueryTable() {
		return queryTable;
	}

	public void setQueryTable(int queryTable) {
		this.queryTable = queryTable;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setCategoryIds(List<String> categoryIds) {
		this.categoryIds = categoryIds;
	}

	public void setClerkIds(List<String> clerkIds) {
		this.clerkIds = clerkIds;
	}

	public void setCustomerId(List<String> customerId) {
		this.customerId = customerId;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}

	public void setGoodsId(List<String> goodsId) {
		this.goodsId = goodsId;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * Copies all ten fields. The four ID lists are the same List objects, not duplicates, so
	 * changing a list through the copy also changes it in the original. Any field added to the
	 * class must also be assigned here, or the copy leaves it at its default.
	 */
	public AchieveAndGrossProfitInParam copy() {
		AchieveAndGrossProfitInParam param = new AchieveAndGrossProfitInParam();
		param.queryTable = queryTable;
		param.value = value;
		param.categoryIds = categoryIds;
		param.clerkIds = clerkIds;
		param.customerId = customerId;
		param.dateEnd = dateEnd;
		param.dateStart = dateStart;
		param.goodsId = goodsId;
		param.order = order;
		param.orderBy = orderBy;
		return param;
	}
}
