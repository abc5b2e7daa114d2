/*
 * Draws the text rotated about the view's center by wrapping the normal TextView drawing in a
 * canvas rotation; the negative angle turns it counterclockwise.
 */
package com.norrovan.tplus.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倾斜显示文字的TextView（如“暂无数据”提示），文字绕视图中心逆时针转一个固定角度。
 */
public class LeanTextView extends TextView {
	private static final float LEAN_DEGREES = -20f;

	public LeanTextView(Context context) {
		super(context);
	}

	public LeanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Save and restore bracket the rotation so it affects only this view's text drawing and
		// nothing drawn after it.
		canvas.save();
		canvas.rotate(LEAN_DEGREES, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
