/*
 * Supplies the pages of a visited shop: a list page, a photo page and a work-description page,
 * titled from titles. getItem builds a new fragment on each call and asks listPage() for page 0,
 * so a subclass swaps only the first page and its title.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * 理货门店的页面：理货列表、跑店动态（照片）、工作描述
 */
public class GoodsCheckShowAdapter extends FragmentStatePagerAdapter {

	private final String[] titles;

	public GoodsCheckShowAdapter(FragmentManager fm, ViewPager viewPager) {
		this(fm, "理货");
	}

	/** The pages of a visited shop, the first one titled with its list's name. */
	GoodsCheckShowAdapter(FragmentManager fm, String listTitle) {
		super(fm);
		titles = new String[] { listTitle, "照片", "工作描述" };
	}

	/** The first page: the shop's list. */
	Fragment listPage() {
		return new GoodsCheckShowFragment();
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return listPage();
		case 1:
			return new RunshopManagerPhotoFragment();
		// Positions 2 and above all give the description page; getCount keeps positions within 0
		// to 2.
		default:
			return new RunShopTaskDescShowFragment();
		}
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
