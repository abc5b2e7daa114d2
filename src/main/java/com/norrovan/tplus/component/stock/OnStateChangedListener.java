package com.norrovan.tplus.component.stock;

/**
 * 分栏界面中fragment向容器报告状态变化：3 左侧分类已选定，4 右侧已选定，5 请求打开/关闭左侧，6 请求打开右侧。
 * param为选中的内容（可为null）。
 */
public interface OnStateChangedListener {
	void onStateChange(int state, Object param);
}
