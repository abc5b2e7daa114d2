/*
 * Declares a listener interface whose two methods each take an untyped Object.
 */
package com.norrovan.tplus.service;

/**
 * 
 * 数据更改监听器
 * 
 */
public interface DataChangedListerer {

	public void addGoods(Object goods);

	public void removeGoods(Object goods);
}
