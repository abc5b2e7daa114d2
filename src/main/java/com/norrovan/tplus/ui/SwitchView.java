/*
 * Draws a two-state switch whose slider sits at the left when off and at the right when on. A
 * click flips the state through performClick, redraws and notifies the listener, while
 * updateSwitchState sets the state from code without notifying. The size comes from the on
 * background's intrinsic size, or a 52 by 30 dp default.
 */
package com.norrovan.tplus.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.norrovan.tplus.R;

/**
 * 开关控件。点击切换开/关并回调OnSwitchListener（带本控件id）；updateSwitchState只改显示不回调。
 * 背景和滑块取属性switchOnBg、switchOffBg、switchSlipBtnBg，未设置时画绿色/灰色圆角底和白色滑块。
 */
public class SwitchView extends View {
	private Drawable mOnBg;
	private Drawable mOffBg;
	private Drawable mSlipBtn;
	private boolean mSwitchOn = false;
	private OnSwitchListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With null attrs, as from the one-argument constructor, all three drawables are null and
		// the drawn fallbacks are used.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
		mOnBg = a.getDrawable(R.styleable.SwitchView_switchOnBg);
		mOffBg = a.getDrawable(R.styleable.SwitchView_switchOffBg);
		mSlipBtn = a.getDrawable(R.styleable.SwitchView_switchSlipBtnBg);
		a.recycle();
		setClickable(true);
	}

	public void updateSwitchState(boolean switchOn) {
		mSwitchOn = switchOn;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		mSwitchOn = !mSwitchOn;
		invalidate();
		if (mListener != null) {
			mListener.onSwitched(mSwitchOn, getId());
		}
		// Its return value, true when an OnClickListener was called, is passed on; that listener
		// runs after the switch listener has seen the new state.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// At density 2 the default is 104 by 60 px; resolveSize still lets an exact or smaller
		// parent size win.
		int w = (int) (52 * density);
		int h = (int) (30 * density);
		if (mOnBg != null && mOnBg.getIntrinsicWidth() > 0) {
			w = mOnBg.getIntrinsicWidth();
			h = mOnBg.getIntrinsicHeight();
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Drawable bg = mSwitchOn ? mOnBg : mOffBg;
		if (bg != null) {
			bg.setBounds(0, 0, w, h);
			bg.draw(canvas);
		} else {
			mPaint.setColor(mSwitchOn ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
			mRect.set(0, 0, w, h);
			canvas.drawRoundRect(mRect, h / 2f, h / 2f, mPaint);
		}
		// The slider is a square as tall as the view, placed at x 0 when off or at w minus h when
		// on.
		int btnSize = h;
		int left = mSwitchOn ? w - btnSize : 0;
		if (mSlipBtn != null) {
			mSlipBtn.setBounds(left, 0, left + btnSize, h);
			mSlipBtn.draw(canvas);
		} else {
			mPaint.setColor(Color.WHITE);
			// For h 60 the white knob has radius 24, leaving a 6 px ring of background around it.
			float inset = h / 10f;
			canvas.drawCircle(left + btnSize / 2f, h / 2f, btnSize / 2f - inset, mPaint);
		}
	}

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn, int viewID);
	}
}
