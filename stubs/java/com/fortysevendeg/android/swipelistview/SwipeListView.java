/*
 * Stand-in for com.fortysevendeg.android.swipelistview.SwipeListView of the SwipeListView library: a
 * ListView whose rows open sideways. Dragging a row's front view (attribute swipeFrontView, else the
 * whole row) left or right slides it over the row's back view; let go past a third of the way and the
 * row opens, else it springs back. An open row leaves swipeOffsetLeft (opened to the left) or
 * swipeOffsetRight (opened to the right) of the front view on screen. swipeMode says which ways a
 * row may open (0 none, 1 both, 2 right, 3 left), swipeAnimationTime how long the slide takes, and
 * swipeOpenOnLongPress whether a long press opens a row. A tap on a front view, an open and a close
 * are reported to the BaseSwipeListViewListener. The adapter calls recycle(convertView, position)
 * from getView so a reused row shows the state of its new position. Every swipe action reveals the
 * back view.
 */
package com.fortysevendeg.android.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.norrovan.tplus.R;

public class SwipeListView extends ListView {
	static final int SWIPE_MODE_DEFAULT = -1;
	private static final int SWIPE_MODE_NONE = 0;
	private static final int SWIPE_MODE_BOTH = 1;
	private static final int SWIPE_MODE_RIGHT = 2;
	private static final int SWIPE_MODE_LEFT = 3;

	private BaseSwipeListViewListener listener;
	private int swipeMode;
	private int swipeActionLeft;
	private long animationTime;
	private boolean openOnLongPress;
	private final float offsetLeft;
	private final float offsetRight;
	private final int frontViewId;
	private final int touchSlop;

	/** Open rows by position, with true when the row opened to the right. */
	private final SparseBooleanArray opened = new SparseBooleanArray();

	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private View swipingFront;
	private boolean swiping;
	private boolean swipingRight;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
		swipeMode = a.getInt(R.styleable.SwipeListView_swipeMode, SWIPE_MODE_BOTH);
		animationTime = a.getInteger(R.styleable.SwipeListView_swipeAnimationTime,
				context.getResources().getInteger(android.R.integer.config_shortAnimTime));
		openOnLongPress = a.getBoolean(R.styleable.SwipeListView_swipeOpenOnLongPress, true);
		offsetLeft = a.getDimension(R.styleable.SwipeListView_swipeOffsetLeft, 0);
		offsetRight = a.getDimension(R.styleable.SwipeListView_swipeOffsetRight, 0);
		frontViewId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, 0);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	/**
	 * Closes the row at this position with a slide, if it is open.
	 */
	public void closeAnimate(int position) {
		if (opened.indexOfKey(position) < 0) {
			return;
		}
		boolean fromRight = opened.get(position);
		opened.delete(position);
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row != null) {
			slide(frontOf(row), 0);
		}
		if (listener != null) {
			listener.onClosed(position, fromRight);
		}
	}

	/**
	 * Binds a row view to its position: places its front view for the row's open state and routes
	 * taps and long presses on it.
	 */
	public void recycle(View convertView, final int position) {
		final View front = frontOf(convertView);
		front.animate().cancel();
		front.setTranslationX(opened.indexOfKey(position) >= 0 ? openTranslation(position, opened.get(position)) : 0);
		front.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickFrontView(position, front);
				}
			}
		});
		front.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!openOnLongPress || opened.indexOfKey(position) >= 0) {
					return false;
				}
				int mode = modeOf(position);
				if (mode == SWIPE_MODE_NONE) {
					return false;
				}
				open(position, front, mode == SWIPE_MODE_RIGHT);
				return true;
			}
		});
	}

	private View frontOf(View row) {
		View front = frontViewId != 0 ? row.findViewById(frontViewId) : null;
		return front != null ? front : row;
	}

	private int modeOf(int position) {
		int mode = listener != null ? listener.onChangeSwipeMode(position) : SWIPE_MODE_DEFAULT;
		return mode == SWIPE_MODE_DEFAULT ? swipeMode : mode;
	}

	/**
	 * Where the front view sits when the row is open.
	 */
	private float openTranslation(int position, boolean toRight) {
		int rowWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		if (toRight) {
			return rowWidth - offsetRight;
		}
		float left = listener != null ? listener.onChangeRowOffsetLeft(position) : -1;
		return -(rowWidth - (left >= 0 ? left : offsetLeft));
	}

	private void open(int position, View front, boolean toRight) {
		opened.put(position, toRight);
		slide(front, openTranslation(position, toRight));
		if (listener != null) {
			listener.onOpened(position, toRight);
		}
	}

	private void slide(View front, float translation) {
		front.animate().translationX(translation).setDuration(animationTime).setListener(null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			downPosition = pointToPosition((int) downX, (int) downY);
			View row = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
			swipingFront = row == null ? null : frontOf(row);
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSwipe(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean startSwipe(MotionEvent ev) {
		if (swiping || swipingFront == null) {
			return swiping;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		if (opened.indexOfKey(downPosition) >= 0) {
			// An open row only slides back the way it came.
			swipingRight = opened.get(downPosition);
			if (swipingRight == dx > 0) {
				return false;
			}
		} else {
			int mode = modeOf(downPosition);
			swipingRight = dx > 0;
			if (mode == SWIPE_MODE_NONE || mode == SWIPE_MODE_LEFT && swipingRight
					|| mode == SWIPE_MODE_RIGHT && !swipingRight) {
				return false;
			}
		}
		swiping = true;
		swipingFront.setPressed(false);
		swipingFront.cancelLongPress();
		getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
			startSwipe(ev);
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		boolean wasOpen = opened.indexOfKey(downPosition) >= 0;
		float full = openTranslation(downPosition, swipingRight);
		float start = wasOpen ? full : 0;
		float translation = start + ev.getX() - downX;
		translation = full > 0 ? Math.max(0, Math.min(full, translation)) : Math.min(0, Math.max(full, translation));
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			swipingFront.setTranslationX(translation);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			float part = full == 0 ? 0 : translation / full;
			boolean open = wasOpen ? part > 2f / 3 : part > 1f / 3;
			if (open && !wasOpen) {
				open(downPosition, swipingFront, swipingRight);
			} else if (!open && wasOpen) {
				closeAnimate(downPosition);
			} else {
				slide(swipingFront, open ? full : 0);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
