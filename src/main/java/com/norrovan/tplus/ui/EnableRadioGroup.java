/*
 * RadioGroup whose touch handling can be switched off; while it is off, the group claims every
 * touch, so its child buttons never receive one.
 */
package com.norrovan.tplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioGroup;

/**
 * 可禁止触摸选择的RadioGroup。禁止时触摸被吃掉，子项选中状态不变，代码仍可设置选中项。
 */
public class EnableRadioGroup extends RadioGroup {
	private boolean enableResponseTouch = true;

	public EnableRadioGroup(Context context) {
		super(context);
	}

	public EnableRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes effect on the next touch event; a gesture already under way is intercepted from its
	 * next event onward.
	 */
	public void setEnableResponseTouch(boolean enable) {
		this.enableResponseTouch = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!enableResponseTouch) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Also consumed here, so an event that reaches the group itself ends at it and is not
		// passed up to the parent.
		if (!enableResponseTouch) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
