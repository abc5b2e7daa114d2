/*
 * ListView that stops intercepting a gesture once it turns horizontal, so a row's own swipe
 * handling keeps the events. Vertical gestures are handled by the list as usual.
 */
package com.norrovan.tplus.component.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 行内可左右滑开（SplitLayout）的列表。横向拖动不被列表拦截，留给行自己处理；竖向拖动照常滚动列表。
 */
public class SplitListView extends ListView {
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mHorizontal;

	public SplitListView(Context context) {
		this(context, null);
	}

	public SplitListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Each new gesture starts out undecided.
			mHorizontal = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// A move turns horizontal when the x travel exceeds both the touch slop and the y
			// travel. For example, slop 16, dx 20 and dy 5 qualify. The decision holds until the
			// next down.
			if (!mHorizontal && dx > mTouchSlop && dx > dy) {
				mHorizontal = true;
			}
			if (mHorizontal) {
				// Returning false without calling super leaves the events with the child view.
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
