/*
 * Titled group of controls that answers visibility lookups by control name.
 */
package com.norrovan.tplus.entity.saledesign;

import java.util.List;

public class SaleViewGroup {
	private List<SaleViewControl> controls;
	private String title;

	public List<SaleViewControl> getControls() {
		return controls;
	}

	public void setControls(List<SaleViewControl> controls) {
		this.controls = controls;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the flag of the first control whose name equals the argument; a null list or no
	 * match gives defaultValue, and a null name throws once there is a control to compare against.
	 */
	public boolean isControlVisible(String name, boolean defaultValue) {
		if (controls != null) {
			for (SaleViewControl control : controls) {
				if (name.equals(control.getName())) {
					return control.isShow();
				}
			}
		}
		return defaultValue;
	}
}
