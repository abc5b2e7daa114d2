/*
 * Holds swipe settings for a list behind one lazily created shared instance; the class has only
 * getters, so each value stays as initialised.
 */
package com.norrovan.tplus.util;

/**
 * 跑店线路列表的滑动设置
 */
public class SettingsManager {

	private static SettingsManager instance;

	/**
	 * 左滑动作：0为滑出显示背面按钮
	 */
	private int swipeActionLeft = 0;

	/**
	 * 滑动动画时长（毫秒）
	 */
	private long swipeAnimationTime = 0;

	private boolean swipeOpenOnLongPress = true;

	public static SettingsManager getInstance() {
		if (instance == null) {
			instance = new SettingsManager();
		}
		return instance;
	}

	public int getSwipeActionLeft() {
		return swipeActionLeft;
	}

	public long getSwipeAnimationTime() {
		return swipeAnimationTime;
	}

	public boolean isSwipeOpenOnLongPress() {
		return swipeOpenOnLongPress;
	}
}
