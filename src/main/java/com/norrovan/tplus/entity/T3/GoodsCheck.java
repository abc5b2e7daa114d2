/*
 * A Serializable goods record that mixes String quantities and amounts with double thresholds. The
 * double fields are set from Strings parsed with Double.parseDouble, but their getters return
 * double. Two search lists start empty and have only getters, so callers fill them by adding to
 * the returned lists. The nested FreeItem lists are serialized as well, since FreeItem inherits
 * Serializable from CustomEnum.
 */
package com.norrovan.tplus.entity.T3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsCheck implements Serializable {
	/**
	 * Quantities and amounts like this are Strings, unlike the double threshold fields below.
	 */
	private String availableQuantity;
	private List<String> barCodes;
	private String baseUnit;
	private String code;
	private String currAmount;
	/**
	 * Stored as a double but set from a String in setCusInSaleCount, so the parse happens at
	 * assignment.
	 */
	private double cusInSaleCount;
	private String existingQuantity;
	private ArrayList<FreeItem> freeItemList;
	/**
	 * A list of String lists, kept apart from freeItemList; each setter replaces its list
	 * wholesale.
	 */
	private ArrayList<ArrayList<String>> freeItemListParam;
	private String id;
	private boolean isReport;
	/**
	 * With no setter call, this and the other double fields read 0.0.
	 */
	private double lowQuantity;
	private String name;
	private String needAmount;
	private double preStockInQuantity;
	private double preStockQuantity;
	private double safeQuantity;
	private String salesAmount;
	/**
	 * Created empty, and nothing in this class reassigns them, so after construction the getters
	 * return these same instances for callers to add to.
	 */
	private List<String> searchFirstSpell = new ArrayList<String>();
	private List<String> searchFullSpell = new ArrayList<String>();
	private String specification;
	private double topQuantity;
	private String unit;
	/**
	 * Has a setter but no getter in this class.
	 */
	private String currentQuantity;

	public String getAvailableQuantity() {
		return availableQuantity;
	}

	public void setAvailableQuantity(String availableQuantity) {
		this.availableQuantity = availableQuantity;
	}

	public List<String> getBarCodes() {
		return barCodes;
	}

	public void setBarCodes(List<String> barCodes) {
		this.barCodes = barCodes;
	}

	public String getBaseUnit() {
		return baseUnit;
	}

	public void setBaseUnit(String baseUnit) {
		this.baseUnit = baseUnit;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCurrAmount() {
		return currAmount;
	}

	public void setCurrAmount(String currAmount) {
		this.currAmount = currAmount;
	}

	/**
	 * Returns a double while the setter takes text, so writing a read value back needs
	 * String.valueOf.
	 */
	public double getCusInSaleCount() {
		return cusInSaleCount;
	}

	public String getExistingQuantity() {
		return existingQuantity;
	}

	public void setExistingQuantity(String existingQuantity) {
		this.existingQuantity = existingQuantity;
	}

	public ArrayList<FreeItem> getFreeItemList() {
		return freeItemList;
	}

	public void setFreeItemList(ArrayList<FreeItem> freeItemList) {
		this.freeItemList = freeItemList;
	}

	public ArrayList<ArrayList<String>> getFreeItemListParam() {
		return freeItemListParam;
	}

	public void setFreeItemListParam(ArrayList<ArrayList<String>> freeItemListParam) {
		this.freeItemListParam = freeItemListParam;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Reads false until setIsReport is called.
	 */
	public boolean getIsReport() {
		return isReport;
	}

	public void setIsReport(boolean isReport) {
		this.isReport = isReport;
	}

	public double getLowQuantity() {
		return lowQuantity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNeedAmount() {
		return needAmount;
	}

	public void setNeedAmount(String needAmount) {
		this.needAmount = needAmount;
	}

	public double getPreStockInQuantity() {
		return preStockInQuantity;
	}

	public void setPreStockInQuantity(double preStockInQuantity) {
		this.preStockInQuantity = preStockInQuantity;
	}

	public double getPreStockQuantity() {
		return preStockQuantity;
	}

	public void setPreStockQuantity(double preStockQuantity) {
		this.preStockQuantity = preStockQuantity;
	}

	public double getSafeQuantity() {
		return safeQuantity;
	}

	public String getSalesAmount() {
		return salesAmount;
	}

	public void setSalesAmount(String salesAmount) {
		this.salesAmount = salesAmount;
	}

	public List<String> getSearchFirstSpell() {
		return searchFirstSpell;
	}

	public List<String> getSearchFullSpell() {
		return searchFullSpell;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public double getTopQuantity() {
		return topQuantity;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setCurrentQuantity(String currentQuantity) {
		this.currentQuantity = currentQuantity;
	}

	/**
	 * Double.parseDouble throws NullPointerException for null and NumberFormatException for text
	 * such as "1,000"; "12.50" stores 12.5.
	 */
	public void setCusInSaleCount(String cusInSaleCount) {
		this.cusInSaleCount = Double.parseDouble(cusInSaleCount);
	}

	/**
	 * Parses like setCusInSaleCount; a failed parse throws before assignment, so the previous
	 * value stays.
	 */
	public void setLowQuantity(String lowQuantity) {
		this.lowQuantity = Double.parseDouble(lowQuantity);
	}

	/**
	 * Same parsing and failure behaviour as setLowQuantity.
	 */
	public void setSafeQuantity(String safeQuantity) {
		this.safeQuantity = Double.parseDouble(safeQuantity);
	}

	/**
	 * Same parsing: "20" stores 20.0, and an unparsable value leaves the old one in place.
	 */
	public void setTopQuantity(String topQuantity) {
		this.topQuantity = Double.parseDouble(topQuantity);
	}
}
