/*
 * Inventory item chosen for a receipt, extending InventoryForStock with codes, prices, stock
 * descriptions, units, warehouses, images and free items. Apart from its getters, two methods turn
 * an array of field keys into display output: getInventoryTitleDesc builds a single line from the
 * name followed by values, and getDynamicList builds label/value rows. Both walk the keys in array
 * order, check isShowMap for each key, and share the private getDynamicLabel and getDynamicValue
 * lookups, which match on the InventoryDynamicField constants.
 */
package com.norrovan.tplus.entity.goodsforreceipt;

import android.text.TextUtils;

import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.T3.InventoryImage;
import com.norrovan.tplus.entity.T3.Unit;
import com.norrovan.tplus.entity.commonfunctions.DynamicListItem;
import com.norrovan.tplus.entity.commonfunctions.Warehouses;
import com.norrovan.tplus.entity.saledelivery.ExpiredUnit;
import com.norrovan.tplus.entity.stock.InventoryForStock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单据选择的存货
 */
public class InventoryForReceipt extends InventoryForStock {
	private String availableQuantityDescription;
	private String barCode;
	private String code;
	private String expired;
	private ExpiredUnit expiredUnit;
	private List<FreeItem> freeItems;
	private List<InventoryImage> imageList;
	private String invLSPrice;
	private String inventoryClass;
	private List<CustomEnum> inventoryCustomItems;
	private String inventoryDescript;
	private boolean isBatch;
	private boolean isLaborCost;
	private boolean isNew;
	private boolean isPresent;
	private boolean isQualityPeriod;
	private String latestCost;
	private String latestPPrice;
	private String latestSalePrice;
	/**
	 * Unlike the string prices around it, price is a double, and it is 0.0 when no value has been
	 * set.
	 */
	private double price;
	private String productInfo;
	private double quantity;
	private String retailPriceNew;
	private String totalStockNumDescription;
	private Unit unit;
	/**
	 * setValuesMap stores the caller's map by reference, not a copy.
	 */
	private HashMap<String, Object> valuesMap;
	private Warehouses warehouse;
	private List<Warehouses> warehouseList;
	private List<Unit> unitList;
	/**
	 * This field is separate from invLSPrice; getDynamicValue reads invLSPrice for the InvLSPrice
	 * key and never reads this field.
	 */
	private String lnvLSPrice;

	public String getAvailableQuantityDescription() {
		return availableQuantityDescription;
	}

	public void setAvailableQuantityDescription(String availableQuantityDescription) {
		this.availableQuantityDescription = availableQuantityDescription;
	}

	public String getBarCode() {
		return barCode;
	}

	public String getCode() {
		return code;
	}

	public String getExpired() {
		return expired;
	}

	public ExpiredUnit getExpiredUnit() {
		return expiredUnit;
	}

	public List<FreeItem> getFreeItems() {
		return freeItems;
	}

	public List<InventoryImage> getImageList() {
		return imageList;
	}

	public String getInvLSPrice() {
		return invLSPrice;
	}

	public String getInventoryClass() {
		return inventoryClass;
	}

	public List<CustomEnum> getInventoryCustomItems() {
		return inventoryCustomItems;
	}

	public String getInventoryDescript() {
		return inventoryDescript;
	}

	public boolean getIsBatch() {
		return isBatch;
	}

	public boolean getIsLaborCost() {
		return isLaborCost;
	}

	public boolean getIsNew() {
		return isNew;
	}

	public boolean getIsPresent() {
		return isPresent;
	}

	public void setIsPresent(boolean isPresent) {
		this.isPresent = isPresent;
	}

	public boolean getIsQualityPeriod() {
		return isQualityPeriod;
	}

	public String getLatestCost() {
		return latestCost;
	}

	public String getLatestPPrice() {
		return latestPPrice;
	}

	public String getLatestSalePrice() {
		return latestSalePrice;
	}

	public double getPrice() {
		return price;
	}

	public String getProductInfo() {
		return productInfo;
	}

	public double getQuantity() {
		return quantity;
	}

	public String getRetailPriceNew() {
		return retailPriceNew;
	}

	public String getTotalStockNumDescription() {
		return totalStockNumDescription;
	}

	public void setTotalStockNumDescription(String totalStockNumDescription) {
		this.totalStockNumDescription = totalStockNumDescription;
	}

	public Unit getUnit() {
		return unit;
	}

	public HashMap<String, Object> getValuesMap() {
		return valuesMap;
	}

	public void setValuesMap(HashMap<String, Object> valuesMap) {
		this.valuesMap = valuesMap;
	}

	public Warehouses getWarehouse() {
		return warehouse;
	}

	public List<Warehouses> getWarehouseList() {
		return warehouseList;
	}

	public List<Unit> getUnitList() {
		return unitList;
	}

	public String getLnvLSPrice() {
		return lnvLSPrice;
	}

	/**
	 * Starts from the name, or an empty string if the name is null. For each key it appends one
	 * space and the key's value, but only when isShowMap maps that key to TRUE and the value is
	 * non-empty; a key that is missing or maps to null or FALSE is skipped. Example: name "Pen",
	 * keys [Code, BarCode], both mapped to true, code "A1", barCode null, gives "Pen A1". The
	 * fields and isShowMap arguments must be non-null.
	 */
	public String getInventoryTitleDesc(String[] fields, int voucherTemplate, Map<String, Boolean> isShowMap) {
		StringBuilder desc = new StringBuilder(getName() == null ? "" : getName());
		for (String field : fields) {
			String value = getDynamicValue(field);
			if (Boolean.TRUE.equals(isShowMap.get(field)) && !TextUtils.isEmpty(value)) {
				desc.append(" ").append(value);
			}
		}
		return desc.toString();
	}

	/**
	 * Adds one DynamicListItem for each key that isShowMap maps to TRUE, in array order, with the
	 * key's label and its value, or an empty string when the value is null. Unlike the title, an
	 * empty value still yields a row. Example: keys [Code, Price], both shown, give a row with the
	 * Code label and code, then a row ("Price", ""). The third constructor argument is always 1.
	 */
	public List<DynamicListItem> getDynamicList(String[] fields, int voucherTemplate, Map<String, Boolean> isShowMap) {
		List<DynamicListItem> list = new ArrayList<DynamicListItem>();
		for (String field : fields) {
			if (Boolean.TRUE.equals(isShowMap.get(field))) {
				String value = getDynamicValue(field);
				list.add(new DynamicListItem(getDynamicLabel(field), value == null ? "" : value, 1));
			}
		}
		return list;
	}

	/**
	 * Returns a fixed Chinese label for each of the nine keys handled here. Any other key, null
	 * included, comes back unchanged as its own label.
	 */
	private String getDynamicLabel(String field) {
		if (InventoryDynamicField.Specification.equals(field)) {
			return "规格型号";
		} else if (InventoryDynamicField.Code.equals(field)) {
			return "编码";
		} else if (InventoryDynamicField.BarCode.equals(field)) {
			return "条码";
		} else if (InventoryDynamicField.TotalStockNum.equals(field)) {
			return "现存量";
		} else if (InventoryDynamicField.AvailableQuantity.equals(field)) {
			return "可用量";
		} else if (InventoryDynamicField.RetailPriceNew.equals(field)) {
			return "零售价";
		} else if (InventoryDynamicField.InvLSPrice.equals(field)) {
			return "最低售价";
		} else if (InventoryDynamicField.LatestCost.equals(field)) {
			return "最新成本";
		} else if (InventoryDynamicField.LatestSalePrice.equals(field)) {
			return "最新售价";
		}
		return field;
	}

	/**
	 * Each handled key returns its matching field; any other key returns null, which both callers
	 * treat as empty.
	 */
	private String getDynamicValue(String field) {
		if (InventoryDynamicField.Specification.equals(field)) {
			// Specification comes from the inherited getter, not from a field of this class.
			return getSpecification();
		} else if (InventoryDynamicField.Code.equals(field)) {
			return code;
		} else if (InventoryDynamicField.BarCode.equals(field)) {
			return barCode;
		} else if (InventoryDynamicField.TotalStockNum.equals(field)) {
			// Prefers the description text and falls back to the inherited total stock value when
			// the description is null or empty. Example: a description of "" and a stock of "12"
			// give "12".
			return TextUtils.isEmpty(totalStockNumDescription) ? getTotalStockNum() : totalStockNumDescription;
		} else if (InventoryDynamicField.AvailableQuantity.equals(field)) {
			// Uses the same fallback rule as the total stock branch, applied to the available
			// quantity.
			return TextUtils.isEmpty(availableQuantityDescription) ? getAvailableQuantity() : availableQuantityDescription;
		} else if (InventoryDynamicField.RetailPriceNew.equals(field)) {
			return retailPriceNew;
		} else if (InventoryDynamicField.InvLSPrice.equals(field)) {
			return invLSPrice;
		} else if (InventoryDynamicField.LatestCost.equals(field)) {
			return latestCost;
		} else if (InventoryDynamicField.LatestSalePrice.equals(field)) {
			return latestSalePrice;
		}
		return null;
	}
}
