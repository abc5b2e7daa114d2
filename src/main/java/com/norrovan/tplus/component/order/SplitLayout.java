/*
 * Row layout that slides its content left by a fixed width, using negative left padding, to show a
 * strip behind it, and slides back on a right swipe. setScreenWidth() must be called to set the
 * slide width before dragging moves anything, and touches are ignored while splitting is disabled.
 * Moves follow the finger; a release snaps to open or closed once past a third of the width and
 * notifies the OnSplitStateListener; a cancel restores the last committed state.
 */
package com.norrovan.tplus.component.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.norrovan.tplus.util.Utils;

public class SplitLayout extends LinearLayout {
	private int mSplitState = 1; // 状态 0 开 1 关
	private static final int SPLIT_OUT = 0;// 开
	private static final int SPLIT_OFF = 1;// 关
	private int mMaxSplitDistance = 0; // 最大滑动距离
	private OnSplitStateListener mListener = null;
	private boolean bFirstMove = true;
	private int mDownX = 0;
	private boolean splitEnable = true;// 是否允许滑开
	private static final int BaseWidth = 480;
	private static int OutWidth = 0;

	private Context mCtx;

	public SplitLayout(Context context) {
		super(context);
		mCtx = context;
		init();
	}

	public SplitLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		init();
	}

	private void init() {
		// Converts 120 dp to pixels; this static value is shared by every instance.
		OutWidth = Utils.dip2px(mCtx, 120.0F);
		if (this.isInEditMode()) {
			mSplitState = SPLIT_OFF;
			mMaxSplitDistance = 0;
			mListener = null;
			bFirstMove = true;
			mDownX = 0;
		}
	}

	public void setSplitEnable(boolean splitEnable) {
		this.splitEnable = splitEnable;
	}

	public void setScreenWidth(int screenWidth) {
		// Sets the slide width to the 120 dp pixel value computed in init().
		mMaxSplitDistance = OutWidth;
	}

	public void setOnSplitStateListener(OnSplitStateListener listener) {
		this.mListener = listener;
	}

	public void reset(boolean bSplite) {
		if (bSplite) {
			mSplitState = SPLIT_OUT;
			setPadding(mMaxSplitDistance * -1, 0, 0, 0);
		} else {
			mSplitState = SPLIT_OFF;
			setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (splitEnable) {
			// Masking strips the pointer-index bits, so moves and ups still match during
			// multi-touch.
			int mark = event.getAction() & MotionEvent.ACTION_MASK;
			int x = (int) event.getX();
			if (mark == MotionEvent.ACTION_MOVE) {// 处理移动事件
				if (bFirstMove) { // 首次移动事件
					bFirstMove = false;
					mDownX = x;
				} else {
					int distance = x - mDownX;
					int paddingX = 0;
					// Clamps the drag length: with a 300-pixel width, a 120-pixel drag gives a
					// padding of 120 and a 400-pixel drag stops at 300.
					if (Math.abs(distance) < mMaxSplitDistance) {
						paddingX = Math.abs(distance);
					} else {
						paddingX = mMaxSplitDistance;
					}

					if (mSplitState == SPLIT_OFF && distance < 0) {
						setPadding(paddingX * -1, 0, 0, 0);
						return true;
					}
					if (mSplitState == SPLIT_OUT && distance > 0) {
						// Closing starts from fully open, so a width of 300 moved right by 100
						// gives a padding of -200.
						setPadding((mMaxSplitDistance * -1) + paddingX, 0, 0, 0);
						return true;
					}
				}
			} else if (mark == MotionEvent.ACTION_UP) { // 处理抬起事件
				if (!bFirstMove) {
					int distance = x - mDownX;
					int paddingX = 0;
					if (Math.abs(distance) < mMaxSplitDistance) {
						paddingX = Math.abs(distance);
					} else {
						paddingX = mMaxSplitDistance;
					}

					if (mSplitState == SPLIT_OFF) {
						if (distance < 0) { // 未处于滑开状态，现在要滑开
							// With a width of 300, a release 100 pixels or more past the start
							// commits; anything less springs back.
							if (paddingX >= mMaxSplitDistance / 3) {
								setPadding(mMaxSplitDistance * -1, 0, 0, 0);
								mSplitState = SPLIT_OUT;
								if (mListener != null) {
									mListener.onSplitOut();
								}
							} else {
								setPadding(0, 0, 0, 0);
							}
							bFirstMove = true;
							mDownX = 0;
							return true;
						}
					} else {
						if (distance > 0) { // 处于滑开状态，现在要关闭
							if (paddingX >= mMaxSplitDistance / 3) {
								setPadding(0, 0, 0, 0);
								mSplitState = SPLIT_OFF;
								if (mListener != null) {
									mListener.onSplitOff();
								}
							} else {
								setPadding(mMaxSplitDistance * -1, 0, 0, 0);
							}
							bFirstMove = true;
							mDownX = 0;
							return true;
						}
					}
					// A release in the direction that does not change state only clears the anchor
					// and lets the event fall through.
					bFirstMove = true;
					mDownX = 0;
				}
			} else if (mark == MotionEvent.ACTION_CANCEL) { // 处理取消事件
				reset(mSplitState == SPLIT_OUT);
				bFirstMove = true;
				mDownX = 0;
			}
		}

		return super.onTouchEvent(event);
	}

	public interface OnSplitStateListener {
		public void onSplitOut();

		public void onSplitOff();
	}

}
