/*
 * Stand-in for com.fortysevendeg.android.swipelistview.BaseSwipeListViewListener of the
 * SwipeListView library: the callbacks a SwipeListView makes, each doing nothing by default.
 * onChangeSwipeMode may return another swipe mode for a row (0 none, 1 both, 2 right, 3 left), and
 * onChangeRowOffsetLeft another left offset for it; the defaults keep the list's own settings.
 */
package com.fortysevendeg.android.swipelistview;

import android.view.View;

public class BaseSwipeListViewListener {

	public void onClickFrontView(int position, View view) {
	}

	public void onOpened(int position, boolean toRight) {
	}

	public void onClosed(int position, boolean fromRight) {
	}

	public int onChangeSwipeMode(int position) {
		return SwipeListView.SWIPE_MODE_DEFAULT;
	}

	public float onChangeRowOffsetLeft(int position) {
		return -1;
	}
}
