/*
 * Shows a fixed list of already-built views as ViewPager pages, with the page title taken from a
 * parallel list at the same index. Pages are added to the container when shown and removed when
 * the pager drops them.
 */
package com.norrovan.tplus.activity.approve;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 单据详情的页面适配器：页面与标题按同一下标对应（明细、概要、审批历史）
 */
public class ApproveDetailPagerAdapter extends PagerAdapter {

	private List<View> mViewList;
	private List<String> mTitleList;

	/**
	 * Both lists must have at least as many entries as there are pages, because getPageTitle
	 * indexes titleList by the page position.
	 */
	public ApproveDetailPagerAdapter(List<View> viewList, List<String> titleList) {
		this.mViewList = viewList;
		this.mTitleList = titleList;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		// Each view can have only one parent, so it must be detached (destroyItem) before it is
		// added again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitleList.get(position);
	}
}
