/*
 * Shows one photo, taken from the "PhotoUrl" intent extra, in an ImageView sized to the screen's
 * pixel dimensions, and closes on a touch or the back key. Both exits call finish and then the
 * same hold/close transition, so the closing animation is identical either way.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import norrovan.tplus.core.Image.ImageLoadUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;

public class RunshopManagerPhotoEnlargeActivity extends BaseActivity {
	private ImageView large_phtoto;
	private DisplayMetrics dm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void init() {
		dm = getResources().getDisplayMetrics();
		setContentView(R.layout.runshop_manager_photo_enlarge);
		large_phtoto =(ImageView) findViewById(R.id.large_phtoto);
		// The view is sized to the display's full width and height in pixels before the image is
		// loaded.
		large_phtoto.getLayoutParams().width=dm.widthPixels;
		large_phtoto.getLayoutParams().height=dm.heightPixels;
		large_phtoto.invalidate();
		String url = getIntent().getStringExtra("PhotoUrl");
		// With a missing or empty extra, nothing is loaded and the view stays blank.
		if(!TextUtils.isEmpty(url)){
			ImageLoadUtils.loadImage(url, large_phtoto);
		}
	}

	@Override
	public void setHeaderBar() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=false;
		// Only the first back event (repeat count 0) closes the screen; repeated events from a
		// held key go to the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				 && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.hold,R.anim.runshop_anim_close);
			ret=true;
		}else{
			ret=super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity receives only touches that no view consumed, and any such touch closes the
		// screen.
		finish();
		overridePendingTransition(R.anim.hold,R.anim.runshop_anim_close);
		return true;
	}
}
