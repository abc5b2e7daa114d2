/*
 * Horizontal LinearLayout holding a content view and a handle, found after inflation by the
 * content and handle attribute ids, with the content hidden at start. Each handle click flips
 * mOpened and slides the whole panel horizontally by the content's width. When opening it slides
 * in from the left; when closing it slides out to the left, and the content is set GONE once the
 * slide ends. The handle background is switched to match the new state after each toggle. If
 * either view is missing, no click handling is set up.
 */
package com.norrovan.tplus.component.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.norrovan.tplus.R;

/**
 * 从左边拉出的面板：内容（属性content）在左，把手（属性handle）在右。点把手展开或收起内容，
 * 用时为animationDuration毫秒；把手背景按开合状态取openedHandle或closedHandle。初始为收起。
 */
public class LeftPanel extends LinearLayout {
	private final int mHandleId;
	private final int mContentId;
	private final int mDuration;
	private final Drawable mOpenedHandle;
	private final Drawable mClosedHandle;
	private View mHandle;
	private View mContent;
	private boolean mOpened = false;

	public LeftPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		// Defaults to 300 ms.
		mDuration = a.getInteger(R.styleable.Panel_animationDuration, 300);
		mHandleId = a.getResourceId(R.styleable.Panel_handle, 0);
		mContentId = a.getResourceId(R.styleable.Panel_content, 0);
		// Either drawable may be absent, in which case updateHandle keeps the current background.
		mOpenedHandle = a.getDrawable(R.styleable.Panel_openedHandle);
		mClosedHandle = a.getDrawable(R.styleable.Panel_closedHandle);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		if (mHandle == null || mContent == null) {
			return;
		}
		mContent.setVisibility(View.GONE);
		updateHandle();
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	private void toggle() {
		mOpened = !mOpened;
		// Width from the last layout pass. When it is 0, the state changes without a slide.
		int width = mContent.getWidth();
		if (mOpened) {
			mContent.setVisibility(View.VISIBLE);
			if (width > 0) {
				// Starts shifted left by the content width, for example 240 px, and moves to 0, so
				// the content appears to come in from the left edge.
				startSlide(-width, 0);
			}
		} else {
			if (width > 0) {
				startSlide(0, -width);
				// getAnimation returns the slide that startSlide just started on this view.
				getAnimation().setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Checks the state again, so reopening during the slide keeps the content
						// visible.
						if (!mOpened) {
							mContent.setVisibility(View.GONE);
						}
					}
				});
			} else {
				mContent.setVisibility(View.GONE);
			}
		}
		updateHandle();
	}

	private void startSlide(int fromX, int toX) {
		// Animates this whole layout, handle included, along x only.
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setDuration(mDuration);
		startAnimation(animation);
	}

	private void updateHandle() {
		Drawable handleBg = mOpened ? mOpenedHandle : mClosedHandle;
		if (handleBg != null) {
			mHandle.setBackgroundDrawable(handleBg);
		}
	}
}
