/*
 * Side panes stay fixed under a full-width master view, and the master slides by one horizontal
 * offset, mOffset, shared by the animator and onLayout. flipTo commits the target state, sets pane
 * visibility, then animates mOffset from its current value to offsetFor(state). onLayout
 * recomputes mOffset from mState only while no animation runs. Side panes are inserted at index 0
 * and the master is appended, so the master draws on top whatever the call order. An intercepted
 * tap on the visible master strip closes the open pane.
 */
package com.norrovan.tplus.component.stock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrovan.tplus.activity.base.BaseFragment;

/**
 * 三栏容器：主视图铺满全屏，左、右栏在其下方。打开左栏时主视图右移、打开右栏时左移，露出对应的栏，
 * 主视图留出一条可点的边，点它即收回。容器是各fragment的OnStateChangedListener：
 * 5 开/关左栏，6 开/关右栏（打开时调该栏fragment的onRefreshFragment加载内容），3、4 收回并把选中内容交给主fragment的onRefreshFragment。
 */
public class FlipperLayout extends ViewGroup implements OnStateChangedListener {
	/**
	 * Values of mState; offsetFor maps each one to a master offset.
	 */
	private static final int CLOSED = 0;
	private static final int LEFT_OPENED = 1;
	private static final int RIGHT_OPENED = 2;
	/** 打开侧栏时主视图留在屏幕上的宽度（dp） */
	private static final int MASTER_EDGE_DP = 60;
	/**
	 * Slide duration in milliseconds for each flip.
	 */
	private static final int ANIMATION_DURATION = 250;

	private final BaseFragment mLeftFragment;
	private final BaseFragment mMasterFragment;
	private final BaseFragment mRightFragment;
	private View mLeftView;
	private View mRightView;
	private View mMasterView;
	/**
	 * Target state, set at the start of flipTo before the slide ends, so onStateChange sees the
	 * new value right after calling flipTo.
	 */
	private int mState = CLOSED;
	/**
	 * Current left edge of the master in pixels: positive while the left pane is exposed, negative
	 * for the right.
	 */
	private int mOffset = 0;
	/**
	 * Only one slide runs at a time; flipTo cancels this one before starting another.
	 */
	private ValueAnimator mAnimator;
	/**
	 * Set when an intercepted ACTION_DOWN lands on the master, so that onTouchEvent consumes the
	 * rest of that gesture.
	 */
	private boolean mTouchOnMaster = false;

	public FlipperLayout(Context context, BaseFragment leftFragment, BaseFragment masterFragment,
			BaseFragment rightFragment) {
		super(context);
		mLeftFragment = leftFragment;
		mMasterFragment = masterFragment;
		mRightFragment = rightFragment;
		// The left and master fragments are dereferenced without a check and must not be null;
		// only the right one is optional.
		leftFragment.setOnStateListener(this);
		masterFragment.setOnStateListener(this);
		if (rightFragment != null) {
			rightFragment.setOnStateListener(this);
		}
	}

	public void setLeftView(View view, ViewGroup.LayoutParams params) {
		mLeftView = view;
		addView(view, 0, params);
	}

	public void setRightView(View view, ViewGroup.LayoutParams params) {
		mRightView = view;
		// Starts hidden: both panes sit under the master and overlap wherever the pane width
		// exceeds half the container, so flipTo shows only the pane being opened.
		view.setVisibility(View.INVISIBLE);
		addView(view, 0, params);
	}

	public void setMasterView(View view, ViewGroup.LayoutParams params) {
		mMasterView = view;
		addView(view, params);
	}

	@Override
	public void onStateChange(int state, Object param) {
		switch (state) {
		case 5:
			// Toggle: from LEFT_OPENED it closes; from CLOSED or RIGHT_OPENED it opens the left
			// pane.
			flipTo(mState == LEFT_OPENED ? CLOSED : LEFT_OPENED);
			// Checked after flipTo, so the refresh runs only when the left pane is opening; if
			// mLeftView is null, flipTo returns early and mState is unchanged.
			if (mState == LEFT_OPENED) {
				mLeftFragment.onRefreshFragment(null);
			}
			break;
		case 6:
			flipTo(mState == RIGHT_OPENED ? CLOSED : RIGHT_OPENED);
			if (mState == RIGHT_OPENED) {
				mRightFragment.onRefreshFragment(null);
			}
			break;
		case 3:
		case 4:
			// Closing always proceeds, so param reaches the master fragment even when no pane was
			// open.
			flipTo(CLOSED);
			mMasterFragment.onRefreshFragment(param);
			break;
		default:
			break;
		}
	}

	private int paneWidth(int width) {
		// Converts the edge to pixels using the screen density: width 1080 px at density 3.0 gives
		// edge 180 and pane 900; the result is clamped at 0 for narrower containers.
		int edge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MASTER_EDGE_DP,
				getResources().getDisplayMetrics());
		return Math.max(0, width - edge);
	}

	/**
	 * Uses the current getWidth(), which is 0 before the first layout, so every state maps to 0
	 * until then.
	 */
	private int offsetFor(int state) {
		if (state == LEFT_OPENED) {
			return paneWidth(getWidth());
		} else if (state == RIGHT_OPENED) {
			return -paneWidth(getWidth());
		}
		return 0;
	}

	private void flipTo(int state) {
		// A request to open a pane that has no view returns here, leaving mState and the animation
		// untouched.
		if (state == LEFT_OPENED && mLeftView == null || state == RIGHT_OPENED && mRightView == null) {
			return;
		}
		mState = state;
		if (mLeftView != null && state == LEFT_OPENED) {
			mLeftView.setVisibility(View.VISIBLE);
			if (mRightView != null) {
				mRightView.setVisibility(View.INVISIBLE);
			}
		} else if (mRightView != null && state == RIGHT_OPENED) {
			mRightView.setVisibility(View.VISIBLE);
			if (mLeftView != null) {
				mLeftView.setVisibility(View.INVISIBLE);
			}
		}
		// mOffset was updated on every frame of the cancelled slide, so the new one starts where
		// the old one stopped and reversing mid-slide stays smooth.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(mOffset, offsetFor(state));
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setOffset(int offset) {
		mOffset = offset;
		if (mMasterView != null) {
			// offsetLeftAndRight moves by a delta, so target minus current left is passed: left 0
			// and offset 900 shift the master by 900 without a layout pass.
			mMasterView.offsetLeftAndRight(mOffset - mMasterView.getLeft());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Panes get the pane width and the master gets the full width, all at full height and
		// EXACTLY, matching the bounds onLayout gives them.
		int paneSpec = MeasureSpec.makeMeasureSpec(paneWidth(width), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mLeftView != null) {
			mLeftView.measure(paneSpec, heightSpec);
		}
		if (mRightView != null) {
			mRightView.measure(paneSpec, heightSpec);
		}
		if (mMasterView != null) {
			mMasterView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int pane = paneWidth(width);
		if (mLeftView != null) {
			mLeftView.layout(0, 0, pane, height);
		}
		if (mRightView != null) {
			// Aligned to the right edge: width 1080 and pane 900 give 180 to 1080.
			mRightView.layout(width - pane, 0, width, height);
		}
		// While a slide runs, mOffset belongs to the animator and overwriting it would make the
		// master jump; when idle it is re-derived, so a width change moves the master to the new
		// pane width.
		if (mAnimator == null || !mAnimator.isRunning()) {
			mOffset = offsetFor(mState);
		}
		if (mMasterView != null) {
			mMasterView.layout(mOffset, 0, mOffset + width, height);
		}
	}

	/**
	 * 侧栏打开时，点在主视图露出的边上即收回侧栏，这次触摸不交给主视图。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// getLeft and getRight already include the slide offset, so the hit area follows the
		// master; returning true on DOWN sends the rest of the gesture here and children never see
		// it.
		if (mState != CLOSED && mMasterView != null && ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= mMasterView.getLeft() && ev.getX() < mMasterView.getRight()) {
			mTouchOnMaster = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every event of the intercepted gesture; the pane closes only on ACTION_UP, so a
		// cancelled gesture leaves it open.
		if (mTouchOnMaster) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mTouchOnMaster = false;
				if (action == MotionEvent.ACTION_UP) {
					flipTo(CLOSED);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
