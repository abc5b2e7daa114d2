/*
 * Serializable per-item result of an availability check: available and available base quantities
 * as strings, a base Unit, a has-base-quantity flag, quantity2, unit exchange rate, inventory and
 * unit IDs and names, a FreeItem list and a batch. AvailableSubmitOutParam lists these.
 */
package com.norrovan.tplus.entity.outparam;

import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.T3.Unit;

import java.io.Serializable;
import java.util.List;

public class AvailableSubmitInventory implements Serializable {
	/**
	 * Quantities and the exchange rate are strings; parse them before doing arithmetic.
	 */
	private String availableBaseQuantity;
	private String availableQuantity;
	private Unit baseUnit;
	private boolean isHaveBaseQuantity;
	private String quantity2;
	private String unitExchangeRate;
	/**
	 * The two name fields are the only ones with setters; every other field is read-only in this
	 * class.
	 */
	private String nameinvertory;
	private String nameunit;
	private String inventoryID;
	private String unitID;
	private List<FreeItem> freeItems;
	private String batch;

	public String getAvailableBaseQuantity() {
		return availableBaseQuantity;
	}

	public String getAvailableQuantity() {
		return availableQuantity;
	}

	public Unit getBaseUnit() {
		return baseUnit;
	}

	public boolean getIsHaveBaseQuantity() {
		return isHaveBaseQuantity;
	}

	public String getQuantity2() {
		return quantity2;
	}

	public String getUnitExchangeRate() {
		return unitExchangeRate;
	}

	public String getNameinvertory() {
		return nameinvertory;
	}

	public void setNameinvertory(String nameinvertory) {
		this.nameinvertory = nameinvertory;
	}

	public String getNameunit() {
		return nameunit;
	}

	public void setNameunit(String nameunit) {
		this.nameunit = nameunit;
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

	public String getBatch() {
		return batch;
	}
}
