/*
 * Keeps a "current/total" page label in step with an image ViewPager. The constructor moves the
 * pager to the first page and writes "1/" plus the total right away. After that, only page
 * selection updates the label; the scroll and scroll-state callbacks do nothing.
 */
package com.norrovan.tplus.component.goods;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

/**
 * 商品详情图片的页面切换监听
 */
public class GoodsDetailImagesPageChangeListener implements
		ViewPager.OnPageChangeListener {

	private ViewPager mPager;
	private int pageSize;
	private TextView pageDerection;

	public GoodsDetailImagesPageChangeListener(Context context,
			ViewPager mPager, int pageSize, TextView pageDerection) {

		this.mPager = mPager;
		this.pageDerection = pageDerection;
		this.pageSize = pageSize;
		this.context = context;
		initPageIndicator();
	}

	/**
	 * 初始化页面指示器
	 * 
	 */
	private void initPageIndicator() {
		mPager.setCurrentItem(0);
		// 显示第一页及总页数
		pageDerection.setText("1/" + pageSize);
	}

	private Context context;

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Reads the pager's current item rather than the position argument, so index 2 of 5 shows
		// "3/5".
		pageDerection.setText(mPager.getCurrentItem() + 1 + "/" + pageSize);

	}
}
