/*
 * Holds the values given to the constructor plus a role that can only be set afterwards; clazz is
 * also reachable directly within the package.
 */
package com.norrovan.tplus.component.portal;

/**
 * 首页功能块：权限编码、名称、布局、占用格数、图标和点开的界面；role为统计用的角色名（老板/业务员）。
 */
public class FunctionItem {
	private String id;
	private String name;
	private int res;
	private int area;
	private int icon;
	Class<?> clazz;
	private String role;

	public FunctionItem(String id, String name, int res, int area, int icon, Class<?> clazz) {
		this.id = id;
		this.name = name;
		this.res = res;
		this.area = area;
		this.icon = icon;
		this.clazz = clazz;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getRes() {
		return res;
	}

	public int getArea() {
		return area;
	}

	public int getIcon() {
		return icon;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public String getRole() {
		return role;
	}

	/**
	 * The constructor does not set role, so getRole returns null until this is called.
	 */
	public void setRole(String role) {
		this.role = role;
	}
}
