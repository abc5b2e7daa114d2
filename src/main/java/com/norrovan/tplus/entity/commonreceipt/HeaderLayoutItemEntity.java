/*
 * Pairs a HeaderItem with two string-to-integer maps given at construction, plus a right-arrow
 * flag and hint that are set later, and reads all of them back through getters.
 */
package com.norrovan.tplus.entity.commonreceipt;

import java.util.HashMap;

public class HeaderLayoutItemEntity {
	private HeaderItem headerItem;
	private HashMap<String, Integer> nameIdMap;
	private HashMap<String, Integer> nameIdNotNullMap;
	private boolean rightArrow;
	private String hint;

	/**
	 * Keeps the caller's maps by reference, not copies, so any later change the caller makes to
	 * them shows through the getters.
	 */
	public HeaderLayoutItemEntity(HeaderItem headerItem, HashMap<String, Integer> nameIdMap, HashMap<String, Integer> nameIdNotNullMap) {
		this.headerItem = headerItem;
		this.nameIdMap = nameIdMap;
		this.nameIdNotNullMap = nameIdNotNullMap;
	}

	/**
	 * Sets the flag and the hint in one call; until it is called the flag is false and the hint is
	 * null.
	 */
	public void setRightArrow(boolean rightArrow, String hint) {
		this.rightArrow = rightArrow;
		this.hint = hint;
	}

	public HeaderItem getHeaderItem() {
		return headerItem;
	}

	public HashMap<String, Integer> getNameIdMap() {
		return nameIdMap;
	}

	public HashMap<String, Integer> getNameIdNotNullMap() {
		return nameIdNotNullMap;
	}

	public boolean getRightArrow() {
		return rightArrow;
	}

	public String getHint() {
		return hint;
	}
}
