/*
 * Backs a three-tab ViewPager of ranking pages, creating a new fragment for each position when the
 * pager asks for one and taking the tab titles from a fixed array.
 */
package com.norrovan.tplus.activity.pioneer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * 先锋榜页面：商品、客户、业务员三个排行榜。
 * 每次刷新都会新建适配器，旧页面随之移除，新页面重新请求数据。
 */
public class PioneerAdapter extends FragmentStatePagerAdapter {

	private static final String[] TITLES = { "商品", "客户", "业务员" };

	public PioneerAdapter(FragmentManager fm, ViewPager viewPager) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 is goods, 1 is customers, and 2 (or anything else) falls to the clerk page.
		switch (position) {
		case 0:
			// A new fragment is built on every call; FragmentStatePagerAdapter calls getItem only
			// when it has no live fragment for that position.
			return new StoreFragment();
		case 1:
			return new ClientFragment();
		default:
			return new BusinesserFragment();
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
