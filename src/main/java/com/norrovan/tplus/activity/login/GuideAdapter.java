/*
 * Shows a fixed list of guide page views in a ViewPager. The page at the last position gets a
 * click handler on its begin_login view that opens the cloud login screen and closes the guide
 * activity.
 */
package com.norrovan.tplus.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norrovan.tplus.R;

import java.util.List;

/**
 * 引导页适配器：最后一页的按钮进入登录页面
 */
public class GuideAdapter extends PagerAdapter {

	private Activity mActivity;
	private List<View> mPageViews;

	public GuideAdapter(Activity activity, List<View> pageViews) {
		this.mActivity = activity;
		this.mPageViews = pageViews;
	}

	@Override
	public int getCount() {
		return mPageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mPageViews.get(position);
		container.addView(view);
		// Only the last position gets the handler, so the other pages need no begin_login view at
		// all.
		if (position == mPageViews.size() - 1) {
			view.findViewById(R.id.begin_login).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 与已看过引导时相同：进入云登录页面并关闭引导页
					Intent intent = new Intent();
					// The intent is built with the application context, but it is started from the
					// activity so the login screen opens in the current task.
					intent.setClass(mActivity.getApplicationContext(), LoginCloudActivity.class);
					mActivity.startActivity(intent);
					// Finishing the guide removes it from the back stack, so Back on the login
					// screen does not return to it.
					mActivity.finish();
				}
			});
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
