package com.norrovan.tplus.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;

public class ViewHeaderUtil {

	/**
	 * Fills the shared header bar of the given Activity: sets the title and shows a back button
	 * that finishes the activity. The activity's layout must already contain headerBar_title and
	 * headerBar_return, and the second overload also needs add_new_button, which it shows with the
	 * given background image and click listener.
	 */
	public void setHeader(final Activity activity, String title) {
		TextView headerTitleView = (TextView)activity.findViewById(R.id.headerBar_title);
		ImageView headerReturnButton = (ImageView)activity.findViewById(R.id.headerBar_return);
		headerTitleView.setText(title);
		headerReturnButton.setVisibility(View.VISIBLE);
		headerReturnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
	
	public void setHeader(final Activity activity, String title,int rightResId, View.OnClickListener rightOnclick) {
		TextView headerTitleView = (TextView)activity.findViewById(R.id.headerBar_title);
		ImageView headerReturnButton = (ImageView)activity.findViewById(R.id.headerBar_return);
		headerTitleView.setText(title);
		headerReturnButton.setVisibility(View.VISIBLE);
		headerReturnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		ImageView rightButton = (ImageView)activity.findViewById(R.id.add_new_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(rightResId);
		rightButton.setOnClickListener(rightOnclick);
	}
	
}
