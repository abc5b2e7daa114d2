/*
 * Callback contract for layout completion and for parent and view dimensions.
 */
package com.norrovan.tplus.component.goods;

/**
 * 回调接口，获取宽和高
 */
public interface SizeCallBack {
	void onGlobalLayout();

	void getViewSize(int parentW, int parentH, int viewW, int[] viewH);
}
