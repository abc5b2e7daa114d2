/*
 * Wraps one PopupWindow that the constructor configures and the subclass's onCreate fills, which
 * must call setContentView before any show method runs. The show methods differ only in placement.
 * showLikeQuickAction and showRightPopDownMenu measure the content first so they can use its
 * width. The left drop-down and bottom variants leave sizing to the window.
 */
package com.norrovan.tplus.component.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出菜单的基类。构造时调用子类的onCreate()，子类在其中用setContentView放入菜单内容；
 * 之后可以在锚点下方居中、左对齐、右对齐弹出，或从屏幕底部整宽弹出。点菜单外或返回键关闭。
 */
public abstract class MyPopupWindow {
	protected View anchor;
	private final PopupWindow window;
	private View root;

	public MyPopupWindow(View anchor) {
		this.anchor = anchor;
		window = new PopupWindow(anchor.getContext());
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 有背景时点外部才能关闭弹窗
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// Runs before any subclass constructor body, so subclass fields still hold default values
		// inside onCreate; anything it needs must come from anchor or be created there.
		onCreate();
	}

	/**
	 * 建立菜单内容并调用setContentView。
	 */
	protected abstract void onCreate();

	public void setContentView(View root) {
		this.root = root;
		window.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	public void dismiss() {
		window.dismiss();
	}

	/**
	 * 在锚点正下方水平居中弹出，再按给定偏移移动。
	 */
	public void showLikeQuickAction(int xOffset, int yOffset) {
		measureRoot();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Centres on the anchor: anchor at x 100, width 200, content width 300 gives 100 + (200 -
		// 300) / 2 = 50, then xOffset is added.
		int x = location[0] + (anchor.getWidth() - root.getMeasuredWidth()) / 2 + xOffset;
		int y = location[1] + anchor.getHeight() + yOffset;
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	/**
	 * 在锚点下方与其左边对齐弹出。
	 */
	public void showLeftPopDownMenu(int xOffset, int yOffset) {
		window.showAsDropDown(anchor, xOffset, yOffset);
	}

	public void showRightPopDownMenu() {
		showRightPopDownMenu(0, 0);
	}

	/**
	 * 在锚点下方与其右边对齐弹出。
	 */
	public void showRightPopDownMenu(int xOffset, int yOffset) {
		measureRoot();
		// The x offset is relative to the anchor's left edge: anchor width 200 and content width
		// 300 give -100, so both right edges line up.
		window.showAsDropDown(anchor, anchor.getWidth() - root.getMeasuredWidth() + xOffset, yOffset);
	}

	/**
	 * 从屏幕底部弹出，宽度占满屏幕。
	 */
	public void pushFromBottom() {
		// The window keeps MATCH_PARENT for any later show of this same instance.
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	private void measureRoot() {
		// UNSPECIFIED in both directions gives the content's natural size; root is null until
		// setContentView has run.
		root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}
}
