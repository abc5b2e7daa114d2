/*
 * Extends CustomEnum with a must-input flag and a list of String choices, and inherits its
 * Serializable status.
 */
package com.norrovan.tplus.entity.T3;

import java.util.ArrayList;

public class FreeItem extends CustomEnum {
	private boolean mustInput;
	private ArrayList<String> source;

	public boolean getMustInput() {
		return mustInput;
	}

	public void setMustInput(boolean mustInput) {
		this.mustInput = mustInput;
	}

	/**
	 * Returns the stored list itself, so callers' edits change this item.
	 */
	public ArrayList<String> getSource() {
		return source;
	}

	public void setSource(ArrayList<String> source) {
		this.source = source;
	}
}
