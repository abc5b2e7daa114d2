/*
 * Horizontal scroll row that slides open to reveal a fixed-width strip on a left swipe and closes
 * on a right swipe. init() must set the reveal width from the screen width before dragging can
 * reveal anything. onTouchEvent follows the finger during moves, then on release snaps fully open
 * or shut and tells the OnSplitListener. bSplit records the committed state and isOpened the last
 * visual state; reset() forces either one.
 */
package com.norrovan.tplus.component.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class SplitHorizontalScrollView extends HorizontalScrollView {
	private boolean bFirstMove = true;
	private int mDownX = 0;

	private int mMaxSplitDistance = 0;
	private boolean bSplit = false;

	private static final int BaseWidth = 480;
	private static final int OutWidth = 180;
	private OnSplitListener mListener;

	private boolean isOpened=false;//是否已经打开了

	public SplitHorizontalScrollView(Context context) {
		super(context);

	}

	public SplitHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SplitHorizontalScrollView(Context context, AttributeSet attrs,
                                     int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(int screenWidth) {
		// Scales 180 out of a 480-wide base, so a 1080-pixel screen gives 1080 * 180 / 480 = 405;
		// multiplying first keeps integer division from losing the fraction.
		mMaxSplitDistance = screenWidth * OutWidth / BaseWidth;
	}

	public void reset(boolean bSplite) {
		bSplit = bSplite;
		if (!bSplit) {
			mDownX = 0;
			bFirstMove = true;
			this.smoothScrollTo(0, 0);
			this.setIsOpened(false);
		} else {
			this.smoothScrollTo(mMaxSplitDistance, 0);
			this.setIsOpened(true);
		}
	}
	
	/**
	 * 重置该控件到初始状态
	 */
	public void reset() {
		// Jumps without animation and clears bSplit.
		bSplit = false;
		this.scrollTo(0, 0);
		this.setIsOpened(false);
	}

	public void setOnSplitListener(OnSplitListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();

		if (ev.getAction() == MotionEvent.ACTION_MOVE) { // 滑动事件
			// The first move event, not the down event, sets the anchor, so the drag is measured
			// from there.
			if (bFirstMove) {
				bFirstMove = false;
				mDownX = x;
			} else {
				int distance = x - mDownX;
				if (distance < 0) { // 向左滑开,判断滑动的宽度是否超出范围
					// Scrolls by the drag length, capped at the reveal width: with a width of 405,
					// a drag of -100 scrolls to 100 and a drag of -500 stops at 405.
					this.smoothScrollTo(
							Math.abs(distance) > mMaxSplitDistance ? mMaxSplitDistance
									: distance * -1, 0);
					this.setIsOpened(true);
					return true;
				} else if (distance > 0 && bSplit) { // 向右滑关
					this.smoothScrollTo(0, 0);
					this.setIsOpened(false);
					bSplit = false;
					if (mListener != null) {
						mListener.onSplitOff();
					}
					return true;
				}
			}
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) { // 放开
			int distance = x - mDownX;
			boolean bMoved = !bFirstMove;
			mDownX = 0;
			bFirstMove = true;
			if (bMoved && distance < 0) {
				// With a reveal width of 405, a release more than 135 pixels to the left opens
				// fully and a shorter one closes.
				if (Math.abs(distance) > mMaxSplitDistance / 3) { // 超过1/3滑开
					this.smoothScrollTo(mMaxSplitDistance, 0);
					bSplit = true;
					if (mListener != null) {
						mListener.onSplitOut();
					}
					this.setIsOpened(true);
					return true;
				} else { // 没有超过1/3关闭
					this.smoothScrollTo(0, 0);
					bSplit = false;
					if (mListener != null) {
						mListener.onSplitOff();
					}
					this.setIsOpened(false);
					return true;
				}
			}
		}
		if (ev.getAction() == MotionEvent.ACTION_CANCEL) { // 取消
			mDownX = 0;
			bFirstMove = true;
			reset(bSplit);
			return true;
		}

		return super.onTouchEvent(ev);
	}

	public interface OnSplitListener {
		public void onSplitOut();

		public void onSplitOff();
	}

	public boolean getIsOpened() {
		return isOpened;
	}

	public void setIsOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}
}
