package com.norrovan.tplus.activity.runshopmanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * 要货门店的页面：要货列表、跑店动态（照片）、工作描述
 */
public class GoodsDemandShowAdapter extends FragmentStatePagerAdapter {

	private static final String[] TITLES = { "要货", "照片", "工作描述" };

	public GoodsDemandShowAdapter(FragmentManager fm, ViewPager viewPager) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new GoodsDemandShowFragment();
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
