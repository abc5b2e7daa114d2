/*
 * CheckBox subclass that only forwards the two standard constructors and overrides nothing, so it
 * behaves as a plain CheckBox.
 */
package com.norrovan.tplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 列表行里的勾选框，按普通 CheckBox 使用。
 */
public class ChekBox extends CheckBox {

	public ChekBox(Context context) {
		super(context);
	}

	public ChekBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
