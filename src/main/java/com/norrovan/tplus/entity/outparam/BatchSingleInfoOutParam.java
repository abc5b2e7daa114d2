/*
 * Serializable description of one batch: available quantity, batch code, expiry and production
 * dates, quantity, quantity2, total stock number, detail ID, location IDs, expired text, an
 * ExpiredUnit and a base Unit. InventoryBatchInfoOutParam lists these, and the copy constructor
 * lets one batch be duplicated and then changed through the setters.
 */
package com.norrovan.tplus.entity.outparam;

import com.norrovan.tplus.entity.T3.Unit;
import com.norrovan.tplus.entity.saledelivery.ExpiredUnit;

import java.io.Serializable;

public class BatchSingleInfoOutParam implements Serializable {
	private String availableQuantity;
	private String batch;
	private String expiryDate;
	private String productionDate;
	private String quantity;
	private String quantity2;
	private String totalStockNum;
	private String detailID;
	private String invLocationIds;
	private String expired;
	private ExpiredUnit expiredUnit;
	private Unit baseUnit;

	public BatchSingleInfoOutParam() {
	}

	/**
	 * Copies all twelve fields one by one; the strings cannot change, but the same ExpiredUnit and
	 * Unit references are shared with the source, not copied. A null item throws
	 * NullPointerException.
	 */
	public BatchSingleInfoOutParam(BatchSingleInfoOutParam item) {
		availableQuantity = item.availableQuantity;
		batch = item.batch;
		expiryDate = item.expiryDate;
		productionDate = item.productionDate;
		quantity = item.quantity;
		quantity2 = item.quantity2;
		totalStockNum = item.totalStockNum;
		detailID = item.detailID;
		invLocationIds = item.invLocationIds;
		expired = item.expired;
		expiredUnit = item.expiredUnit;
		baseUnit = item.baseUnit;
	}

	public String getAvailableQuantity() {
		return availableQuantity;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(String productionDate) {
		this.productionDate = productionDate;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getQuantity2() {
		return quantity2;
	}

	public void setQuantity2(String quantity2) {
		this.quantity2 = quantity2;
	}

	public String getTotalStockNum() {
		return totalStockNum;
	}

	/**
	 * detailID, invLocationIds, expired, expiredUnit and baseUnit have setters but no getters;
	 * within this class only the copy constructor reads them.
	 */
	public void setDetailID(String detailID) {
		this.detailID = detailID;
	}

	public void setInvLocationIds(String invLocationIds) {
		this.invLocationIds = invLocationIds;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public void setExpiredUnit(ExpiredUnit expiredUnit) {
		this.expiredUnit = expiredUnit;
	}

	public void setBaseUnit(Unit baseUnit) {
		this.baseUnit = baseUnit;
	}
}
