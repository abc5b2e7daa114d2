/*
 * Pager adapter over a fixed list of views. Each page adds the view at its position to the
 * container and uses that view as its own key.
 */
package com.norrovan.tplus.component.goods;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 商品详情图片翻页的适配器，每页为列表中的一个视图。
 */
public class GoodsDetailImagesPageAdapter extends PagerAdapter {
	private final List<View> mViews;

	public GoodsDetailImagesPageAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view must leave the container here, since a view can have only one parent when its
		// page is added again.
		container.removeView((View) object);
	}
}
