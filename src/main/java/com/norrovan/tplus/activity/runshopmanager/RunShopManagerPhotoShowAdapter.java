/*
 * Shows a list of PhotoInfoOutParam photos two per row, following the same pairing as the manager
 * list. getCount treats a null list as zero rows; getItem fills the shared itemPics pair using the
 * count left by getCount. getView reuses or inflates a row and its PhotoViewHolder, which shows
 * each photo's remark and time, loads the image, and attaches a listener that opens
 * RunshopManagerPhotoEnlargeActivity with the photo's URL.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import norrovan.tplus.core.Image.ImageLoadUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.outparam.PhotoInfoOutParam;
import com.norrovan.tplus.network.restful.RestUtil;
import com.norrovan.tplus.service.LoginService;

import java.util.List;

public class RunShopManagerPhotoShowAdapter extends BaseAdapter {

	private Context mContext;
	private List<PhotoInfoOutParam> mPhotoList;
	private int count;
	/**
	 * One array refilled and returned by every getItem call.
	 */
	public PhotoInfoOutParam[] itemPics;
	public RunShopManagerPhotoShowAdapter(Context context, List<PhotoInfoOutParam> list){
		mContext = context;
		mPhotoList = list;
		itemPics = new PhotoInfoOutParam[2];
	}
	
	// Two photos are shown per row
	@Override
	public int getCount() {
		// A null list gives 0 rows; 3 photos give 3/2 + 3%2 = 2 rows.
		return count = mPhotoList == null ? 0 : (mPhotoList.size()/2 + mPhotoList.size()%2);
	}

	@Override
	public Object getItem(int position) {
		// Odd size: for 3 photos count is 2, so row 1 gets index 2 on the left and null on the
		// right.
		if(mPhotoList.size()%2!=0){
			itemPics[0]= mPhotoList.get(position*2);
		    if(position!=(count-1)){
		    	itemPics[1] = mPhotoList.get(position*2+1);
		    }else{
		    	itemPics[1]=null;
		    }	
		}else{
			itemPics[0]= mPhotoList.get(position*2);
			itemPics[1] = mPhotoList.get(position*2+1);	
		}
		return itemPics;
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}

	@Override
	public android.view.View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder photoHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.runshop_manager_photo_show_item, null);
			photoHolder = new PhotoViewHolder(convertView);
		}else{
			photoHolder = (PhotoViewHolder)convertView.getTag();
		}
		// getItem runs after getCount has set count, because the list asks for the count before it
		// builds rows.
		photoHolder.loadData(getItem(position));
		return convertView;
	}
	
	class PhotoViewHolder{
		private View mConvertView;
		ImageView imageview_left ; 
		TextView desc_textview_left ;
		TextView time_textview_left ;
		View right_layout;
		ImageView imageview_right ;
		TextView desc_textview_right ;
		TextView time_textview_right ;
		
		public PhotoInfoOutParam[] photoItem = new PhotoInfoOutParam[2];
		
		public PhotoViewHolder(View convertView){
			mConvertView = convertView;
			convertView.setTag(this);
			imageview_left = (ImageView)mConvertView.findViewById(R.id.imageview_left);
			desc_textview_left = (TextView)mConvertView.findViewById(R.id.desc_textview_left);
			time_textview_left = (TextView)mConvertView.findViewById(R.id.time_textview_left);
			right_layout = mConvertView.findViewById(R.id.right_layout);
			imageview_right = (ImageView)mConvertView.findViewById(R.id.imageview_right);
			desc_textview_right = (TextView)mConvertView.findViewById(R.id.desc_textview_right);
			time_textview_right = (TextView)mConvertView.findViewById(R.id.time_textview_right);
		}
		
		public void loadData(Object object){
			if(photoItem != null){
				photoItem = (PhotoInfoOutParam[])object;
				if(photoItem[0]!=null){
					// Puts a fixed label in front of the remark text.
					desc_textview_left.setText("描述:"+photoItem[0].getRemark());
					time_textview_left.setText(photoItem[0].getPhotoTime());
					String leftPhotoUrl;
					// In virtual login mode the path is the URL; otherwise "/RunShopPhotos" is put
					// before it and the result goes through RestUtil.getImageUrl.
					if(LoginService.isVirtual()){
						leftPhotoUrl = photoItem[0].getPhotoPath();
					}else{
						leftPhotoUrl = RestUtil.getImageUrl("/RunShopPhotos"+photoItem[0].getPhotoPath());  
					}
					// When the URL is empty no image is loaded, but the click listener below is
					// still attached with that URL.
					if(!TextUtils.isEmpty(leftPhotoUrl)){
						ImageLoadUtils.loadImage(leftPhotoUrl, imageview_left);
					}
					imageview_left.setOnClickListener(new PhotoOnClickListener(leftPhotoUrl));
				}
				if(photoItem[1]!= null){
					right_layout.setVisibility(View.VISIBLE);
					// The right half and its time view are shown or hidden together, so a reused
					// row matches the current pair.
					time_textview_right.setVisibility(View.VISIBLE);
					desc_textview_right.setText("描述:"+photoItem[1].getRemark());
					time_textview_right.setText(photoItem[1].getPhotoTime());
					String rightPhotoUrl;
					if(LoginService.isVirtual()){
						rightPhotoUrl = photoItem[1].getPhotoPath();
					}else{
						rightPhotoUrl = RestUtil.getImageUrl("/RunShopPhotos"+photoItem[1].getPhotoPath());  
					}
					if(!TextUtils.isEmpty(rightPhotoUrl)){
						ImageLoadUtils.loadImage(rightPhotoUrl, imageview_right);
					}
					imageview_right.setOnClickListener(new PhotoOnClickListener(rightPhotoUrl));
				}else{
					// The last row of an odd-sized list has no right photo.
					right_layout.setVisibility(View.GONE);
					time_textview_right.setVisibility(View.GONE);
				}
			}
		}		
	}
	
	/**
	 * Holds the URL chosen at bind time and opens the enlarged photo screen with it as "PhotoUrl".
	 */
	class PhotoOnClickListener implements  View.OnClickListener{
		private String mPhotoUrl;
		public PhotoOnClickListener(String photoUrl){
			mPhotoUrl = photoUrl;
		}
		@Override
		public void onClick(View v) {	
			Intent intent = new Intent();
			intent.setClass(mContext, RunshopManagerPhotoEnlargeActivity.class);
			intent.putExtra("PhotoUrl", mPhotoUrl);
			// mContext is cast to Activity for the transition animation, so the adapter must be
			// given an Activity.
			mContext.startActivity(intent);
			((Activity)mContext).overridePendingTransition(R.anim.runshop_anim_open,R.anim.hold);
		}		
	}

}
