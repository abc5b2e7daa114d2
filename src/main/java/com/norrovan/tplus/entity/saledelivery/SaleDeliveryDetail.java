/*
 * Read-only line of a sale delivery: goods, quantity and available quantity, barcode, batch with
 * production and expiry dates, warehouse, project, memo, location IDs, lists of custom and free
 * items, and a promotion-present flag.
 */
package com.norrovan.tplus.entity.saledelivery;

import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.commonfunctions.ProjectInfo;
import com.norrovan.tplus.entity.commonfunctions.Warehouses;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;

import java.util.List;

public class SaleDeliveryDetail {
	private String availableQuantity;
	private String barCode;
	private String batch;
	private List<CustomEnum> customItems;
	private String detailMemo;
	/**
	 * Expiry and production dates are plain strings and are not checked against each other here.
	 */
	private String expiryDate;
	private List<FreeItem> freeItems;
	private String ID;
	/**
	 * One string, not a list; this class does not split it.
	 */
	private String invLocationIds;
	private InventoryForReceipt inventory;
	/**
	 * False on a new instance; nothing in the class sets it.
	 */
	private boolean isPromotionPresent;
	private String productionDate;
	private ProjectInfo project;
	private String quantity;
	private Warehouses warehouse;

	public String getAvailableQuantity() {
		return availableQuantity;
	}

	public String getBarCode() {
		return barCode;
	}

	public String getBatch() {
		return batch;
	}

	public List<CustomEnum> getCustomItems() {
		return customItems;
	}

	public String getDetailMemo() {
		return detailMemo;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public List<FreeItem> getFreeItems() {
		return freeItems;
	}

	public String getID() {
		return ID;
	}

	public String getInvLocationIds() {
		return invLocationIds;
	}

	public InventoryForReceipt getInventory() {
		return inventory;
	}

	public boolean getIsPromotionPresent() {
		return isPromotionPresent;
	}

	public String getProductionDate() {
		return productionDate;
	}

	public ProjectInfo getProject() {
		return project;
	}

	public String getQuantity() {
		return quantity;
	}

	public Warehouses getWarehouse() {
		return warehouse;
	}
}
