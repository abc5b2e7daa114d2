/*
 * Specializes FlipperLayout with only a left pane by passing null as the right fragment.
 */
package com.norrovan.tplus.component.runshop;

import android.content.Context;

import com.norrovan.tplus.activity.base.BaseFragment;
import com.norrovan.tplus.component.stock.FlipperLayout;

/**
 * 只有左栏的分栏容器：左侧分类，主视图为列表。状态5开/关左栏，状态3收回并刷新主fragment。
 */
public class LeftFlipperLayout extends FlipperLayout {

	public LeftFlipperLayout(Context context, BaseFragment leftFragment, BaseFragment masterFragment) {
		// With no right view set, flipTo ignores state 6, so only the left pane and master move.
		super(context, leftFragment, masterFragment, null);
	}
}
