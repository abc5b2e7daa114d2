package com.norrovan.tplus.activity.runshopmanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * 理货门店的页面：理货列表、跑店动态（照片）、工作描述
 */
public class GoodsCheckShowAdapter extends FragmentStatePagerAdapter {

	private static final String[] TITLES = { "理货", "照片", "工作描述" };

	public GoodsCheckShowAdapter(FragmentManager fm, ViewPager viewPager) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new GoodsCheckShowFragment();
		case 1:
			return new RunshopManagerPhotoFragment();
		default:
			return new RunShopTaskDescShowFragment();
		}
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
