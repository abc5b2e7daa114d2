/*
 * Reuses the shop pager with the demand list as its first page, titled "要货"; the photo and
 * description pages are inherited.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

/**
 * 要货门店的页面：要货列表、跑店动态（照片）、工作描述
 */
public class GoodsDemandShowAdapter extends GoodsCheckShowAdapter {

	public GoodsDemandShowAdapter(FragmentManager fm, ViewPager viewPager) {
		super(fm, "要货");
	}

	@Override
	Fragment listPage() {
		return new GoodsDemandShowFragment();
	}
}
