/*
 * A container with a handle child and a content child that slides the content out from one edge.
 * mHandlePos is the handle's offset along the sliding axis. layoutChildren places the handle
 * there, with the content butted against it on the side chosen by mInvert. onLayout resets the
 * position to the open or closed resting place unless an animation or a drag controls it. open and
 * close jump to the resting place, while animateOpen and animateClose move there with a 250 ms
 * ValueAnimator. A drag moves the handle with the finger and, on release, settles at the nearer
 * resting place. A tap toggles the drawer. The open listener fires only on a change from closed to
 * open.
 */
package com.norrovan.tplus.component.order;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.norrovan.tplus.R;

/**
 * 可从四条边拉出的抽屉。由把手（sliding_handle）和内容（sliding_content）两个子视图组成，
 * sliding_direction指出抽屉所在的边（right、top、left、bottom，默认top：收起时把手在顶端，内容向下拉出）。
 * 点把手开/关（sliding_allowSingleTap，sliding_animateOnClick决定是否带动画），拖动把手可拉开或收起，
 * 松手时过半即打开，否则收起。sliding_topOffset为打开时内容离起始边的距离，sliding_bottomOffset为收起时把手离起始边的距离。
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
	/** sliding_direction的取值：抽屉所在的边 */
	private static final int DIRECTION_RIGHT = 0;
	private static final int DIRECTION_TOP = 1;
	private static final int DIRECTION_LEFT = 2;
	private static final int DIRECTION_BOTTOM = 3;
	/**
	 * Animation length in milliseconds.
	 */
	private static final int ANIMATION_DURATION = 250;

	private final int mHandleId;
	private final int mContentId;
	private final int mDirection;
	/**
	 * True for TOP and BOTTOM, where positions are measured along y. Otherwise they are measured
	 * along x.
	 */
	private final boolean mVertical;
	/** 内容在把手之前（上方或左方） */
	private final boolean mInvert;
	private final int mTopOffset;
	private final int mBottomOffset;
	private final boolean mAllowSingleTap;
	private final boolean mAnimateOnClick;
	/**
	 * A drag must exceed this distance before it counts as a move rather than a tap.
	 */
	private final int mTouchSlop;

	private View mHandle;
	private View mContent;
	private boolean mExpanded = false;
	/** 把手的位置（竖直方向为top，水平方向为left） */
	private int mHandlePos = -1;
	/**
	 * True from a down on the handle until the up or cancel. While it is set, onLayout leaves
	 * mHandlePos alone.
	 */
	private boolean mTracking = false;
	/**
	 * Set once the drag passes the touch slop. It decides tap versus drag at release.
	 */
	private boolean mMoved = false;
	/**
	 * Finger coordinate on the sliding axis at the down event.
	 */
	private float mTouchStart;
	/**
	 * Handle position at the down event; drag distances are added to it.
	 */
	private int mHandlePosStart;
	/**
	 * Non-null while an animation runs. onLayout then leaves mHandlePos to the animator.
	 */
	private ValueAnimator mAnimator;
	private OnDrawerOpenListener mOnDrawerOpenListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		// Defaults to TOP when the attribute is absent.
		mDirection = a.getInt(R.styleable.MultiDirectionSlidingDrawer_sliding_direction, DIRECTION_TOP);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_sliding_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_sliding_content, 0);
		mTopOffset = a.getDimensionPixelSize(R.styleable.MultiDirectionSlidingDrawer_sliding_topOffset, 0);
		mBottomOffset = a.getDimensionPixelSize(R.styleable.MultiDirectionSlidingDrawer_sliding_bottomOffset, 0);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_sliding_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_sliding_animateOnClick, true);
		a.recycle();
		mVertical = mDirection == DIRECTION_TOP || mDirection == DIRECTION_BOTTOM;
		// TOP and LEFT place the content before the handle, so the handle moves away from the
		// start edge as the drawer opens.
		mInvert = mDirection == DIRECTION_TOP || mDirection == DIRECTION_LEFT;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Without id attributes, the first child is the handle and the second is the content.
		mHandle = mHandleId != 0 ? findViewById(mHandleId) : getChildAt(0);
		mContent = mContentId != 0 ? findViewById(mContentId) : getChildAt(1);
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		mOnDrawerOpenListener = listener;
	}

	public boolean isOpened() {
		return mExpanded;
	}

	/**
	 * Stops any running animation first so it cannot overwrite the jump.
	 */
	public void open() {
		stopAnimation();
		setExpanded(true);
		moveHandle(openedPos());
	}

	public void close() {
		stopAnimation();
		setExpanded(false);
		moveHandle(closedPos());
	}

	/**
	 * setExpanded runs first, so the open listener fires as the slide starts, before the handle
	 * arrives.
	 */
	public void animateOpen() {
		setExpanded(true);
		animateHandle(openedPos());
	}

	public void animateClose() {
		setExpanded(false);
		animateHandle(closedPos());
	}

	private void setExpanded(boolean expanded) {
		// Only a closed-to-open change fires the listener. Opening an already open drawer, or
		// closing, does not.
		boolean opened = expanded && !mExpanded;
		mExpanded = expanded;
		if (opened && mOnDrawerOpenListener != null) {
			mOnDrawerOpenListener.onDrawerOpened();
		}
	}

	private int size() {
		return mVertical ? getHeight() : getWidth();
	}

	private int handleSize() {
		if (mHandle == null) {
			return 0;
		}
		return mVertical ? mHandle.getMeasuredHeight() : mHandle.getMeasuredWidth();
	}

	private int contentSize() {
		// Content length along the axis, never negative. For example, height 800, handle 60 and
		// top offset 40 give 700.
		return Math.max(0, size() - handleSize() - mTopOffset);
	}

	private int openedPos() {
		// With those numbers, a TOP drawer opens with the handle at 40+700 = 740, so the content
		// spans from 40 down to it. A BOTTOM drawer opens with the handle at 40 and the content
		// below it.
		return mInvert ? mTopOffset + contentSize() : mTopOffset;
	}

	private int closedPos() {
		// Inverted drawers park the handle mBottomOffset from the start edge, with the content
		// hidden before it. Others park it mBottomOffset from the far edge; for example, 800-60-10
		// gives 730.
		return mInvert ? mBottomOffset : size() - handleSize() - mBottomOffset;
	}

	private void stopAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	private void animateHandle(int target) {
		stopAnimation();
		// Before the first layout there is no size to animate over. Marking the position unset and
		// requesting layout lets onLayout place the handle from mExpanded instead.
		if (getWidth() == 0 || getHeight() == 0) {
			// 尚未布局，布局时按开合状态摆放
			mHandlePos = -1;
			requestLayout();
			return;
		}
		// Starts from the current position, so a released drag animates on from where the finger
		// left the handle.
		mAnimator = ValueAnimator.ofInt(mHandlePos, target);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveHandle((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clearing the field lets onLayout go back to snapping to the resting place.
				mAnimator = null;
			}
		});
		mAnimator.start();
	}

	private void moveHandle(int pos) {
		if (getWidth() == 0 || getHeight() == 0) {
			mHandlePos = -1;
			requestLayout();
			return;
		}
		// Repositions the children at once without waiting for a layout pass.
		mHandlePos = pos;
		layoutChildren();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Takes the size offered by the parent as its own, whatever the measure mode.
		setMeasuredDimension(width, height);
		if (mHandle == null || mContent == null) {
			return;
		}
		if (mVertical) {
			// The handle fills the width and picks its own height. The content gets exactly the
			// remaining height, matching contentSize().
			mHandle.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
		} else {
			mHandle.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			int contentWidth = Math.max(0, width - mHandle.getMeasuredWidth() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// While an animation or drag is under way, the current position is kept so the layout pass
		// does not make the handle jump.
		if (mAnimator == null && !mTracking) {
			mHandlePos = mExpanded ? openedPos() : closedPos();
		}
		layoutChildren();
	}

	private void layoutChildren() {
		if (mHandle == null || mContent == null) {
			return;
		}
		int handleSize = handleSize();
		int contentSize = mVertical ? mContent.getMeasuredHeight() : mContent.getMeasuredWidth();
		// When inverted, the content ends where the handle begins; otherwise it starts right after
		// the handle. For example, handle 740 and content 700 put the content from 40 to 740.
		int contentPos = mInvert ? mHandlePos - contentSize : mHandlePos + handleSize;
		if (mVertical) {
			mHandle.layout(0, mHandlePos, getWidth(), mHandlePos + handleSize);
			mContent.layout(0, contentPos, getWidth(), contentPos + contentSize);
		} else {
			mHandle.layout(mHandlePos, 0, mHandlePos + handleSize, getHeight());
			mContent.layout(contentPos, 0, contentPos + contentSize, getHeight());
		}
	}

	private boolean inHandle(MotionEvent ev) {
		// Hit test against the handle's current bounds in this view's coordinates.
		return mHandle != null && ev.getX() >= mHandle.getLeft() && ev.getX() < mHandle.getRight()
				&& ev.getY() >= mHandle.getTop() && ev.getY() < mHandle.getBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a down on the handle is intercepted, and the rest of that gesture then comes to
		// onTouchEvent. Touches elsewhere reach the children.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && inHandle(ev)) {
			// Grabbing the handle in the middle of an animation freezes it where it is.
			stopAnimation();
			mTracking = true;
			mMoved = false;
			mTouchStart = mVertical ? ev.getY() : ev.getX();
			mHandlePosStart = mHandlePos;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gestures that did not start on the handle are declined.
		if (!mTracking) {
			return false;
		}
		// Distance moved along the sliding axis since the down, positive downward or rightward.
		float delta = (mVertical ? event.getY() : event.getX()) - mTouchStart;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Once past the slop, the gesture stays a drag even if the finger comes back.
			if (Math.abs(delta) > mTouchSlop) {
				mMoved = true;
			}
			if (mMoved) {
				int min = Math.min(openedPos(), closedPos());
				int max = Math.max(openedPos(), closedPos());
				// Clamps the position between the two resting places. For example, with closed at
				// 10 and open at 740, a start of 10 and a delta of 1000 gives 740.
				moveHandle(Math.max(min, Math.min(max, mHandlePosStart + (int) delta)));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			if (!mMoved) {
				// A cancel without movement does nothing. Only an up counts as a tap.
				if (mAllowSingleTap && event.getAction() == MotionEvent.ACTION_UP) {
					toggle();
				}
			} else {
				// Settles at the nearer resting place, and a tie closes. For example, with 10 and
				// 740, a position of 400 is 340 from open and 390 from closed, so the drawer
				// opens.
				if (Math.abs(mHandlePos - openedPos()) < Math.abs(mHandlePos - closedPos())) {
					animateOpen();
				} else {
					animateClose();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void toggle() {
		if (mExpanded) {
			// mAnimateOnClick decides between sliding and jumping.
			if (mAnimateOnClick) {
				animateClose();
			} else {
				close();
			}
		} else {
			if (mAnimateOnClick) {
				animateOpen();
			} else {
				open();
			}
		}
	}

	/**
	 * 抽屉打开时的回调。
	 */
	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}
}
