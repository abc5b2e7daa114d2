/*
 * Serializable per-item result of a price check: inventory and unit IDs, name, FreeItem list,
 * lowest price, original discount and tax prices, tax rate and a price-with-tax flag.
 * PriceSubmitOutParam lists these.
 */
package com.norrovan.tplus.entity.outparam;

import com.norrovan.tplus.entity.T3.FreeItem;

import java.io.Serializable;
import java.util.List;

public class PriceSubmitInventory implements Serializable {
	private boolean isPriceWithTax;
	private String lowestPrice;
	private String origDiscountPrice;
	private String origTaxPrice;
	/**
	 * Prices and the tax rate are strings and must be parsed before comparing or computing.
	 */
	private String taxRate;
	/**
	 * The name is the only settable field, as in AvailableSubmitInventory, where likewise only the
	 * name fields have setters.
	 */
	private String nameinvertory;
	private String inventoryID;
	private String unitID;
	private List<FreeItem> freeItems;

	public boolean getIsPriceWithTax() {
		return isPriceWithTax;
	}

	public String getLowestPrice() {
		return lowestPrice;
	}

	public String getOrigDiscountPrice() {
		return origDiscountPrice;
	}

	public String getOrigTaxPrice() {
		return origTaxPrice;
	}

	public String getTaxRate() {
		return taxRate;
	}

	public String getNameinvertory() {
		return nameinvertory;
	}

	public void setNameinvertory(String nameinvertory) {
		this.nameinvertory = nameinvertory;
	}

	public String getInventoryID() {
		return inventoryID;
	}

	public String getUnitID() {
		return unitID;
	}

	public List<FreeItem> getFreeItems() {
		return freeItems;
	}
}
