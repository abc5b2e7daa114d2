/*
 * Shows one expense photo enlarged as a square as wide as the screen. It closes on a tap anywhere
 * or on Back. init reads the ExpensePhoto extra, sizes the image view and loads either a server
 * photo or a local file, depending on the photo's status. Both exit paths finish with the same
 * closing animation.
 */
package com.norrovan.tplus.activity.expense;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import norrovan.tplus.core.Image.ImageLoadUtils;
import norrovan.tplus.core.view.annotation.event.OnClick;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.T3.ExpensePhoto;
import com.norrovan.tplus.network.restful.RestUtil;
import com.norrovan.tplus.service.LoginService;

public class ExpenseManageFileEnlargeActivity extends BaseActivity {

	ImageView large_phtoto;
	private DisplayMetrics dm;
	View root_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setHeaderBar() {

	}

	public void init() {
		setContentView(R.layout.expense_file_enlarge);
		ViewUtils.inject(this);
		dm = getResources().getDisplayMetrics();
		ExpensePhoto expensePhoto = (ExpensePhoto) this.getIntent()
				.getSerializableExtra("ExpensePhoto");

		View root_layout = findViewById(R.id.root_layout);
		root_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				// Replaces the default exit transition with the closing animation, matching the
				// Back key path below.
				overridePendingTransition(R.anim.hold,
						R.anim.runshop_anim_close);

			}
		});
		
		large_phtoto = (ImageView) findViewById(R.id.large_phtoto);
		// Width and height both take the screen width, for example 1080 by 1080 pixels on a
		// display 1080 pixels wide.
		large_phtoto.getLayoutParams().width = dm.widthPixels;
		large_phtoto.getLayoutParams().height = dm.widthPixels;
		large_phtoto.invalidate();
		
		// Status 0 is a server photo and 1 a local file; any other status leaves the view empty.
		if (expensePhoto.getPhotoStatus() == 0) {
			// 服务器端的照片
			String path;
			if (LoginService.isVirtual()) {
				// 虚拟用户照片路劲为全路径
				path = expensePhoto.getPhotoPath();
			} else {
				// 真实用户照片路劲为相对路径
				path = RestUtil.getImageUrl(expensePhoto.getPhotoPath());
			}
			// An empty path skips loading and leaves the view blank.
			if (!TextUtils.isEmpty(path)) {
				ImageLoadUtils.loadImage(path, large_phtoto);
			}
		} else if (expensePhoto.getPhotoStatus() == 1) {
			// 本地的照片
			ImageLoadUtils.loadImage(expensePhoto.getPhotoPath(), large_phtoto);
		}

	}

	@OnClick(value = { R.id.root_layout })
	public void finishClick(View view) {
	}

	/**
	 * 拦截BACK键,以关闭动画退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is handled here. Repeats from a held key, and all other keys,
		// go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.hold,
					R.anim.runshop_anim_close);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
