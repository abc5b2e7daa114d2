/*
 * Keeps a ViewPager and a "current/total" label in step for a page list whose first and last
 * entries are padding, so the label counts pageSize-2 real pages.
 */
package com.norrovan.tplus.component.portal;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.TextView;

public class PortalPageChangeListener implements OnPageChangeListener{


	private ViewPager mPager;
	private TextView pageDerection;
	private int pageSize;
	private Context context;

	public PortalPageChangeListener(Context context, ViewPager mPager, int pageSize ,TextView pageDerection) {
		super();
		this.mPager = mPager;
		this.pageDerection = pageDerection;
		this.pageSize = pageSize;
		this.context = context;
		initPageIndicator();
	}



	private void initPageIndicator(){
		if(pageSize > 2){
			mPager.setCurrentItem(1);
			pageDerection.setText(mPager.getCurrentItem()+"/"+(pageSize-2));
		}else{
			mPager.setCurrentItem(0);
			pageDerection.setText("1/1");
		}
	}
	

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		if(pageSize > 2){
			pageDerection.setText(mPager.getCurrentItem()+"/"+(pageSize-2));
			// Landing on a padding page moves the pager to the nearest real page. For example,
			// with pageSize 4, position 3 goes to 2 and position 0 goes to 1.
			if(position == pageSize-1 || position ==0){
				if(position == 0){
					mPager.setCurrentItem(position + 1);
				}else{
					mPager.setCurrentItem(position - 1);//需要显示的位置
				}
			}
		}
		
	}

}
