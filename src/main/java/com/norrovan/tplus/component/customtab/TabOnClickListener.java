/*
 * Single-method callback that tells a listener which tab was clicked.
 */
package com.norrovan.tplus.component.customtab;

/**
 * 标签点击回调，参数为被点标签的序号（从0起）。
 */
public interface TabOnClickListener {
	void tabClickListener(int tabIndex);
}
