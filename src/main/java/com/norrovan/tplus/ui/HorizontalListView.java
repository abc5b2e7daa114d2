/*
 * Horizontal list that rebuilds its children on every layout pass. Touches go to a GestureDetector
 * that changes mScrollX or starts the Scroller, then requests layout. onLayout recycles all
 * children, builds and measures every adapter item to find the scroll range, clamps the offset and
 * attaches only the visible items. While a fling runs, onLayout posts another layout request,
 * which animates it frame by frame.
 */
package com.norrovan.tplus.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滚动的列表。子项按适配器顺序从左到右排开，高度与本控件相同；左右拖动、快速滑动可滚动，
 * 单击子项回调OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mScrollX = 0;
	private int mMaxScrollX = 0;
	/** 当前显示的第一个子项在适配器中的位置 */
	private int mLeftPosition = 0;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private final LinkedList<View> mRecycled = new LinkedList<View>();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mScrollX = 0;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so a 30 px drag left raises
				// mScrollX by 30; any overshoot is clamped in onLayout.
				mScrollX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling has a negative velocityX but should
				// increase mScrollX; the fling is bounded to 0..mMaxScrollX.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mLeftPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mScrollX = 0;
		removeAllViewsInLayout();
		mRecycled.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * 横向列表没有选中项，不做处理。
	 */
	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event even when a child handled it, so drags that start over
		// clickable children still scroll.
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
		}
		int width = right - left;
		int height = bottom - top;
		// 先量出总宽度，得到可滚动范围，再摆放可见的子项。
		int count = mAdapter.getCount();
		int[] widths = new int[count];
		View[] views = new View[count];
		int total = 0;
		for (int i = 0; i < count; i++) {
			// poll returns null when the queue is empty, which tells the adapter to create a new
			// view.
			View child = mAdapter.getView(i, mRecycled.poll(), this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// A positive fixed width is measured exactly; WRAP_CONTENT and MATCH_PARENT are
			// negative and fall back to UNSPECIFIED, so the child picks its own width, while the
			// height is always forced to this view's height.
			int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.setLayoutParams(params);
			child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			views[i] = child;
			widths[i] = child.getMeasuredWidth();
			total += widths[i];
		}
		// For example, items of 120, 80 and 200 px in a 300 px view give a range of 100; content
		// narrower than the view gives 0, so nothing scrolls.
		mMaxScrollX = Math.max(0, total - width);
		if (mScrollX < 0) {
			mScrollX = 0;
			mScroller.forceFinished(true);
		} else if (mScrollX > mMaxScrollX) {
			mScrollX = mMaxScrollX;
			mScroller.forceFinished(true);
		}
		int x = -mScrollX;
		boolean first = true;
		for (int i = 0; i < count; i++) {
			View child = views[i];
			// An item is visible if any part of it overlaps 0..width; with mScrollX 100 and widths
			// 120, 80 and 200, item 0 spans -100..20, so it is shown and sets mLeftPosition to 0.
			if (x + widths[i] > 0 && x < width) {
				if (first) {
					mLeftPosition = i;
					first = false;
				}
				addViewInLayout(child, -1, child.getLayoutParams(), true);
				child.layout(x, 0, x + widths[i], height);
			} else {
				mRecycled.add(child);
			}
			x += widths[i];
		}
		if (!mScroller.isFinished()) {
			// Posted rather than called directly, so the next frame reads the Scroller's new
			// position; the loop ends once the fling finishes or is stopped by the clamping above.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}
}
