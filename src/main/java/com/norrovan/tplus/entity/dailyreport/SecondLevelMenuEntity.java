/*
 * Describes a menu entry by name, two int resource values, a click class and a server code;
 * isClicked is the only field that can be changed after creation.
 */
package com.norrovan.tplus.entity.dailyreport;

public class SecondLevelMenuEntity {
	private String clickclass;
	/**
	 * This is a boxed Boolean, so its getter can return null; unboxing that result straight into a
	 * boolean would throw.
	 */
	private Boolean havedetail;
	/**
	 * Defaults to false until setIsClicked is called.
	 */
	private boolean isClicked;
	private String name;
	private int resNomal;
	private int resPress;
	private String servercode;

	public String getClickclass() {
		return clickclass;
	}

	public Boolean getHavedetail() {
		return havedetail;
	}

	public boolean getIsClicked() {
		return isClicked;
	}

	public void setIsClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	public String getName() {
		return name;
	}

	public int getResNomal() {
		return resNomal;
	}

	public int getResPress() {
		return resPress;
	}

	public String getServercode() {
		return servercode;
	}
}
