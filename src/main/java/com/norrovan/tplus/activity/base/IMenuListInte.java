/*
 * Two methods a menu screen implements: connectSqlite and showMenu_layout.
 */
package com.norrovan.tplus.activity.base;

/**
 * 分类菜单列表页面：先查本地数据库，再显示菜单
 */
public interface IMenuListInte {

	void connectSqlite();

	void showMenu_layout();
}
