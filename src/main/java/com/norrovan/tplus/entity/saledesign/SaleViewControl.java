/*
 * One on-screen control with a name, a title and a visibility flag that can be set directly or
 * flipped by toggle.
 */
package com.norrovan.tplus.entity.saledesign;

public class SaleViewControl {
	private String name;
	private String title;
	public boolean isShow;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public void toggle() {
		isShow = !isShow;
	}
}
