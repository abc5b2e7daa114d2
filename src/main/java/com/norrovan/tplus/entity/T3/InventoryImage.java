/*
 * Holds one image's large and small URL strings and an isDefault flag, all read-only here and null
 * or false until filled.
 */
package com.norrovan.tplus.entity.T3;

import java.io.Serializable;

public class InventoryImage implements Serializable {
	private boolean isDefault;
	private String largeImageUrl;
	private String smallImageUrl;

	public boolean getIsDefault() {
		return isDefault;
	}

	public String getLargeImageUrl() {
		return largeImageUrl;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}
}
