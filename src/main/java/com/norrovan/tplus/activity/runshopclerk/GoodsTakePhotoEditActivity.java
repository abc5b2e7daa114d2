/*
 * Shows one of today's photos of a given type for a shop, lets the user edit its description, and
 * steps forward through the rest of the photos. init reads the photo type, shop id and start
 * position from the Intent. bindData then queries today's photos ordered by timestamp and displays
 * the one at mPosition. Every exit path and the next-photo button call doSure first, which writes
 * the edited description to the current photo through LastPhotoManager and hides the soft
 * keyboard.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import norrovan.tplus.core.Image.ImageLoadUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.T3.LastPhoto;
import com.norrovan.tplus.service.LastPhotoManager;
import com.norrovan.tplus.util.DateTime;

import java.util.ArrayList;

public class GoodsTakePhotoEditActivity extends BaseActivity{
	private String mPhotoType;
	private String mShopId;
	private int mPosition;
	
	private ImageView photo_imageview;
	private EditText desc_editext;
	private Button update_desc_btn;
	private ImageView headerBar_return;
	public ImageView headerRightButton;
	
	private LastPhotoManager lastPhotoManager;
	private ArrayList<LastPhoto> photoList;
	private LastPhoto curPhoto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		setContentView(R.layout.goods_take_photo_edit);
		
		headerRightButton = ((ImageView) findViewById(R.id.add_new_button));
		headerRightButton.setBackgroundResource(R.drawable.next_one_selector);
		headerRightButton.setOnClickListener(btn_onclick);
		headerBar_return = ((ImageView) findViewById(R.id.headerBar_return));
		headerBar_return.setOnClickListener(btn_onclick);
		photo_imageview = (ImageView)findViewById(R.id.photo_imageview);
		desc_editext = (EditText)findViewById(R.id.desc_editext);
		update_desc_btn = (Button)findViewById(R.id.update_desc_btn);
		update_desc_btn.setOnClickListener(btn_onclick);
		lastPhotoManager = new LastPhotoManager(this);
		
		// getExtras() must be non-null and hold these keys, and "Position" is expected to index
		// today's photo list.
		mPhotoType = getIntent().getExtras().getString("PhotoType");
		mShopId = getIntent().getExtras().getString("ShopId");
		mPosition = getIntent().getExtras().getInt("Position");
		bindData();
	}
	
	private void getDataList() {
		// The list is queried again on every bindData call, so mPosition refers to its current
		// contents for today's date.
		photoList = lastPhotoManager.findPhotoByTypeAndDay(mShopId, mPhotoType, DateTime.getCurrentDate(), "timestamp");
	}
	
	public void bindData() {
		getDataList();
		if(photoList != null && photoList.size() > 0){
			// When the query returns nothing, curPhoto keeps its previous value; on the first call
			// that is null, so nothing is shown.
			curPhoto = photoList.get(mPosition);
		}
		// The next button shows only when a photo exists after mPosition; with 3 photos it is
		// visible at positions 0 and 1 and hidden at 2.
		if(photoList != null && photoList.size() > 0 && mPosition < (photoList.size() - 1)){
			headerRightButton.setVisibility(View.VISIBLE);
		}else{
			headerRightButton.setVisibility(View.GONE);
		}
		if(curPhoto != null){
			ImageLoadUtils.loadImage(curPhoto.getPath(), photo_imageview);
			desc_editext.setText(curPhoto.getDesc());
		}
	}
	
	@Override
	public void setHeaderBar() {
		// Only these four types set a title; any other type leaves the header title unchanged.
		// mPhotoType must be non-null here.
		if(mPhotoType.equals("sign_in")){
			setHeaderTitle("签到拍照");
		}else if(mPhotoType.equals("promotion")){
			setHeaderTitle("促销拍照");
		}else if(mPhotoType.equals("competition")){
			setHeaderTitle("竞品拍照");
		}else if(mPhotoType.equals("sign_out")){
			setHeaderTitle("离店拍照");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// The description is saved before closing, so the back key behaves the same as the
			// return and update buttons.
			doSure();
			finish();
			overridePendingTransition(R.anim.hold, R.anim.runshop_anim_close);//关闭窗口动画  
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	View.OnClickListener btn_onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int view_id = v.getId();
			switch (view_id) {
			case R.id.update_desc_btn: //修改说明
				doSure();
				finish();
				overridePendingTransition(R.anim.hold, R.anim.runshop_anim_close);//关闭窗口动画
				break;
				
			case R.id.headerBar_return: //返回（更新说明）
				doSure();
				finish();
				overridePendingTransition(R.anim.hold, R.anim.runshop_anim_close);//关闭窗口动画
				break;
				
			case R.id.add_new_button: //下一张
				doSure();
				// The header button is visible only while a later photo exists, so this increment
				// stays inside the list the button was shown for.
				mPosition = mPosition + 1;
				curPhoto = photoList.get(mPosition);
				bindData();
				break;

			default:
				break;
			}
		}
	};
	
	private synchronized void doSure(){
		String photo_desc = desc_editext.getText().toString().trim();
		// Doubles each single quote, so it's becomes it''s; the doubled text is what gets set on
		// curPhoto and passed to updatePhotoDesc.
		if(photo_desc.indexOf("'") != -1){
			photo_desc = photo_desc.replaceAll("'", "''");
		}
		// With no current photo nothing is saved, but the keyboard is still hidden.
		if(curPhoto != null){
			curPhoto.setDesc(photo_desc);
			lastPhotoManager.updatePhotoDesc(curPhoto);
		}
		if(getCurrentFocus() != null){
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
		            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏虚拟键盘
	
		}
	}
	
}
