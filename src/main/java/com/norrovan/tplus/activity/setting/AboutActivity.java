/*
 * Shows a fixed about screen with a back button in the header; it loads no data, so parseData does
 * nothing.
 */
package com.norrovan.tplus.activity.setting;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;

public class AboutActivity extends BaseActivity {

	@Override
	public void init() {
		setContentView(R.layout.about);
	}

	@Override
	public void setHeaderBar() {
		setHeaderTitle("关于");
		setHeaderLeft(true);
	}

	@Override
	public void parseData(String ret) {

	}
}
