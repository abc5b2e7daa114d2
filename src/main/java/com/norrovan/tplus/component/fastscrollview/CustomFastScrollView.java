/*
 * Wraps a list view, found at inflation as the first AbsListView child, and draws a rounded scroll
 * thumb along its right edge. Scroll events from the list position the thumb and show it. A posted
 * runnable hides it 1.5 s after the last scroll unless a drag is in progress. A down touch on the
 * visible thumb is intercepted and starts a drag. Moves then place the thumb under the finger, map
 * its position to an adapter row and jump the list there. During the drag, a centered overlay
 * shows the section text for that row if the adapter is a SectionIndexer.
 */
package com.norrovan.tplus.component.fastscrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;

import com.norrovan.tplus.R;

/**
 * 包住一个列表的快速滚动容器。列表滚动时右侧显示滚动块，拖动滚动块直接跳到对应行；
 * 若列表的适配器是SectionIndexer，拖动时在中间的浮层显示当前分组文字。
 * 浮层宽高、文字大小和滚动块宽度取属性overlayWidth、overlayHeight、overlayTextSize、overlayScrollThumbWidth。
 */
public class CustomFastScrollView extends FrameLayout implements AbsListView.OnScrollListener {
	/**
	 * Milliseconds the thumb stays visible after the last scroll or after a drag ends.
	 */
	private static final long HIDE_DELAY = 1500;

	private final int mOverlayWidth;
	private final int mOverlayHeight;
	private final int mThumbWidth;
	/**
	 * Fixed at 48 dp in the constructor; no attribute sets it.
	 */
	private final int mThumbHeight;
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	private AbsListView mList;
	private boolean mThumbVisible = false;
	private boolean mDragging = false;
	/**
	 * Thumb top in pixels, kept between 0 and the view height minus the thumb height.
	 */
	private int mThumbTop = 0;
	/**
	 * Set only while dragging and cleared on release. Null means no overlay is drawn.
	 */
	private String mSectionText;

	private final Runnable mHideThumb = new Runnable() {
		@Override
		public void run() {
			// While the finger is still on the thumb the hide is skipped. Ending the drag posts
			// the runnable again.
			if (!mDragging) {
				mThumbVisible = false;
				invalidate();
			}
		}
	};

	public CustomFastScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFastScrollView);
		mOverlayWidth = a.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlayWidth, dp(80));
		mOverlayHeight = a.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlayHeight, dp(80));
		float textSize = a.getDimension(R.styleable.CustomFastScrollView_overlayTextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, getResources().getDisplayMetrics()));
		mThumbWidth = a.getDimensionPixelSize(R.styleable.CustomFastScrollView_overlayScrollThumbWidth, dp(24));
		a.recycle();
		mThumbHeight = dp(48);
		mThumbPaint.setColor(Color.argb(160, 100, 100, 100));
		mOverlayPaint.setColor(Color.argb(200, 60, 60, 60));
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// Clears the no-draw flag that ViewGroups set by default.
		setWillNotDraw(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first AbsListView child is used. Without one, mList stays null and no scroll
		// events arrive.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AbsListView) {
				mList = (AbsListView) child;
				// Replaces any scroll listener that was set on the list earlier.
				mList.setOnScrollListener(this);
				break;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Hides the thumb when every item fits on screen or the view is too short for the thumb.
		// This also keeps the divisor below above zero.
		if (totalItemCount <= visibleItemCount || getHeight() <= mThumbHeight) {
			mThumbVisible = false;
			return;
		}
		// During a drag the finger sets the position, so scroll reports from the list do not move
		// the thumb.
		if (!mDragging) {
			// Maps the first visible row linearly onto the track. For example, with height 1000,
			// thumb 144, 100 items, 10 visible and first row 45, the result is 856*45/90 = 428.
			mThumbTop = (getHeight() - mThumbHeight) * firstVisibleItem / (totalItemCount - visibleItemCount);
			mThumbTop = Math.min(mThumbTop, getHeight() - mThumbHeight);
		}
		mThumbVisible = true;
		// Restarts the hide timer, so the thumb stays up while scrolling continues.
		removeCallbacks(mHideThumb);
		postDelayed(mHideThumb, HIDE_DELAY);
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A drag starts only on a down inside the right-edge strip of thumb width, between the
		// thumb's top and bottom. Other touches go to the list.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mThumbVisible && ev.getX() >= getWidth() - mThumbWidth
				&& ev.getY() >= mThumbTop && ev.getY() <= mThumbTop + mThumbHeight) {
			mDragging = true;
			// Returning true sends the rest of the gesture to onTouchEvent here instead of to the
			// list.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mDragging) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Centers the thumb on the finger, clamped to the track. For example, with height
			// 1000, thumb 144 and the finger at y 20, the result is max(0, 20-72) = 0.
			mThumbTop = Math.max(0, Math.min(getHeight() - mThumbHeight, (int) event.getY() - mThumbHeight / 2));
			scrollToThumb();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// Clearing the text removes the overlay once the finger lifts.
			mSectionText = null;
			removeCallbacks(mHideThumb);
			postDelayed(mHideThumb, HIDE_DELAY);
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	private void scrollToThumb() {
		Adapter adapter = mList.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int count = adapter.getCount();
		// The share of the track above the thumb: 0 at the top and 1 at the bottom.
		float fraction = (float) mThumbTop / (getHeight() - mThumbHeight);
		// Scales the fraction to a row index and caps it at the last row. For example, with 41
		// rows, 0.5 gives row 20 and 1.0 gives 41, capped to 40.
		int position = Math.min(count - 1, (int) (fraction * count));
		mSectionText = null;
		// The text stays null for adapters that are not SectionIndexers, and for section indexes
		// outside the sections array.
		if (adapter instanceof SectionIndexer) {
			SectionIndexer indexer = (SectionIndexer) adapter;
			Object[] sections = indexer.getSections();
			int section = indexer.getSectionForPosition(position);
			if (sections != null && section >= 0 && section < sections.length) {
				mSectionText = String.valueOf(sections[section]);
			}
		}
		mList.setSelection(position);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the thumb and the overlay appear on top of the list.
		super.dispatchDraw(canvas);
		if (!mThumbVisible) {
			return;
		}
		mRect.set(getWidth() - mThumbWidth, mThumbTop, getWidth(), mThumbTop + mThumbHeight);
		// A corner radius of half the thumb width gives the thumb fully rounded ends.
		canvas.drawRoundRect(mRect, mThumbWidth / 2f, mThumbWidth / 2f, mThumbPaint);
		if (mDragging && mSectionText != null) {
			float left = (getWidth() - mOverlayWidth) / 2f;
			float top = (getHeight() - mOverlayHeight) / 2f;
			mRect.set(left, top, left + mOverlayWidth, top + mOverlayHeight);
			canvas.drawRoundRect(mRect, dp(8), dp(8), mOverlayPaint);
			// Shifting by half of ascent plus descent centers the glyphs vertically in the overlay
			// box.
			float baseline = top + mOverlayHeight / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
			canvas.drawText(mSectionText, getWidth() / 2f, baseline, mTextPaint);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources()
				.getDisplayMetrics());
	}
}
