/*
 * Shows a list of BusinesserNews entries two per row, side by side. getCount halves the list size,
 * rounding up. getItem fills the shared two-slot itemPics array with the pair for a row. getView
 * inflates a row or reuses one, takes the PhotoViewHolder stored as the row view's tag, and hands
 * it that pair to bind names, phone numbers, text and photos. Tapping a photo opens
 * RunShopsPersonActivity for that person, and tapping the info area opens a popup that calls or
 * texts the number. getItem reads count, which only getCount sets, so getCount must run before
 * getItem.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norrovan.tplus.core.Image.ImageLoadUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.entity.T3.BusinesserNews;
import com.norrovan.tplus.entity.outparam.PhotoInfoOutParam;
import com.norrovan.tplus.network.restful.RestUtil;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.SystemIntent;

import java.util.List;

import garvalor.mobile.platform.superlist.util.StringUtils;

public  class RunShopManagerAdapter extends BaseAdapter {

	private Context mContext;
	private List<BusinesserNews> mDataList;
	/**
	 * Row count saved by the last getCount call; getItem uses it to spot the last row.
	 */
	private int count;
	/**
	 * Every getItem call refills and returns this same array, so each call overwrites the pair
	 * returned for the row before.
	 */
	public BusinesserNews[] itemPics;
	public RunShopManagerAdapter(Context context, List<BusinesserNews> dataList){
		mContext = context;
		mDataList = dataList;
		itemPics = new BusinesserNews[2];
	}
	
	// Two entries are shown per row
	@Override
	public int getCount() {
		// Rounds up: 5 entries give 5/2 + 5%2 = 2 + 1 = 3 rows, and 4 entries give 2 + 0 = 2 rows.
		return count = (mDataList.size()/2 + mDataList.size()%2);
	}

	@Override
	public Object getItem(int position) {
		// With an odd size only the last row is half full. For 5 entries count is 3, so row 2 gets
		// index 4 on the left and null on the right, while rows 0 and 1 take indices 0 to 3.
		if(mDataList.size()%2!=0){
			itemPics[0]= mDataList.get(position*2);
		    if(position!=(count-1)){
		    	itemPics[1] = mDataList.get(position*2+1);
		    }else{
		    	itemPics[1]=null;
		    }	
		}else{
			// With an even size every row is full; for 4 entries row 1 gets indices 2 and 3.
			itemPics[0]= mDataList.get(position*2);
			itemPics[1] = mDataList.get(position*2+1);	
		}
		return itemPics;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 PhotoViewHolder photoHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.runshop_manager_item1, null);
			photoHolder = new PhotoViewHolder(convertView);
		}else{
			// A reused row view already carries its holder as its tag, set in the PhotoViewHolder
			// constructor.
			photoHolder = (PhotoViewHolder)convertView.getTag();
		}
		photoHolder.loadData(getItem(position),position);
				
		return convertView;
	}

	/**
	 * Looks up the views of one row once and stores itself as the row view's tag so getView can
	 * reuse it.
	 */
	class PhotoViewHolder {
		private View mConvertView;
		ImageView imageview_left;
		TextView name_left;
		TextView telnum_textview_left;
		TextView desc_textview_left;
		View person_info_layout_left;
		View right_layout;
		ImageView imageview_right;
		TextView name_right;
		TextView telnum_textview_right;
		TextView desc_textview_right;
		View person_info_layout_right;
		/**
		 * Row index of the latest bind. The photo click listeners read it when tapped, so after
		 * this view is reused they follow the row it now shows.
		 */
		private int mPosition;
		public BusinesserNews[] newsItem = new BusinesserNews[2];
	    public PhotoViewHolder(View convertView){
	    	mConvertView = convertView;
	    	convertView.setTag(this);
	    	imageview_left = (ImageView)mConvertView.findViewById(R.id.imageview_left);
	    	name_left = (TextView)mConvertView.findViewById(R.id.name_left);
	    	telnum_textview_left = (TextView)mConvertView.findViewById(R.id.telnum_textview_left);
	    	person_info_layout_left = mConvertView.findViewById(R.id.person_info_layout_left);
	    	desc_textview_left = (TextView)mConvertView.findViewById(R.id.desc_textview_left);
	    	right_layout = mConvertView.findViewById(R.id.right_layout);
	    	imageview_right = (ImageView)mConvertView.findViewById(R.id.imageview_right);
	    	name_right = (TextView)mConvertView.findViewById(R.id.name_right);
	    	telnum_textview_right = (TextView)mConvertView.findViewById(R.id.telnum_textview_right);
	    	person_info_layout_right = mConvertView.findViewById(R.id.person_info_layout_right);
	    	desc_textview_right = (TextView)mConvertView.findViewById(R.id.desc_textview_right);
		}
		
		public void loadData(final Object item,int position){
			mPosition = position;
			if(newsItem != null){	
				// The item is the shared itemPics pair from getItem; slot 1 is null for the last
				// row of an odd-sized list.
				newsItem = (BusinesserNews[])item;
				if(newsItem[0]!=null){
					name_left.setText(newsItem[0].getPersonName());
					telnum_textview_left.setText(newsItem[0].getMobilephone());
					desc_textview_left.setText(newsItem[0].getNewsContent());
					// Stays empty when the entry has no latest photo, which leads to the gallery
					// placeholder below.
					String leftPhotoUrl = "";
					PhotoInfoOutParam leftPhoto = newsItem[0].getLatestPhoto();
					if(leftPhoto != null){
						// In virtual login mode the stored path is used as the URL as is;
						// otherwise "/RunShopPhotos" is put before it and the result is resolved
						// through RestUtil.getImageUrl.
						if(LoginService.isVirtual()){
							leftPhotoUrl = leftPhoto.getPhotoPath();
						}else{
							leftPhotoUrl = RestUtil.getImageUrl("/RunShopPhotos"+leftPhoto.getPhotoPath());  
						}
					}
					if(!TextUtils.isEmpty(leftPhotoUrl)){
						ImageLoadUtils.loadImage(leftPhotoUrl, imageview_left);
					}else{
						// Sets the placeholder so a reused row does not keep the previous entry's
						// image.
						imageview_left.setImageResource(android.R.drawable.ic_menu_gallery);
					}
					imageview_left.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							Intent i = new Intent();
							i.setClass(mContext, RunShopsPersonActivity.class);
							// Index mPosition*2 is the left entry of this row in the full list.
							i.putExtra("person_id", mDataList.get(mPosition * 2).getPersonID());
							i.putExtra("person_name", mDataList.get(mPosition*2).getPersonName());
							mContext.startActivity(i);
						}
					});
					// Each bind attaches a new listener holding this entry's phone number.
					person_info_layout_left.setOnClickListener(new MyOnClickListener(newsItem[0].getMobilephone()));
				}
				if(newsItem[1]!= null){
					// Shown again here because a reused row may have been hidden for a half-full
					// last row.
					right_layout.setVisibility(View.VISIBLE);
					name_right.setText(newsItem[1].getPersonName());
					telnum_textview_right.setText(newsItem[1].getMobilephone());
					desc_textview_right.setText(newsItem[1].getNewsContent());
					String rightPhotoUrl = "";
					PhotoInfoOutParam rightPhoto = newsItem[1].getLatestPhoto();
					if(rightPhoto != null){
						if(LoginService.isVirtual()){
							rightPhotoUrl = rightPhoto.getPhotoPath();
						}else{
							rightPhotoUrl = RestUtil.getImageUrl("/RunShopPhotos"+rightPhoto.getPhotoPath());   
						}
					}
					if(!TextUtils.isEmpty(rightPhotoUrl)){
						ImageLoadUtils.loadImage(rightPhotoUrl, imageview_right);
					}else{
						imageview_right.setImageResource(android.R.drawable.ic_menu_gallery);
					}
					imageview_right.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							BusinesserNews rightItem;
							if(mDataList.size()%2 != 0 && mPosition < (mDataList.size()/2 + mDataList.size()%2) -1){
								rightItem = mDataList.get(mPosition*2+1);
							}else{
								rightItem = mDataList.get(mPosition * 2 + 1);
							}
							// Opens the person screen with the right entry's id and name, taken
							// from mDataList at mPosition*2+1.
							Intent i = new Intent();
							i.setClass(mContext, RunShopsPersonActivity.class);
							i.putExtra("person_id", rightItem.getPersonID());
							i.putExtra("person_name", rightItem.getPersonName());
							mContext.startActivity(i);
						}
					});
					person_info_layout_right.setOnClickListener(new MyOnClickListener(newsItem[1].getMobilephone()));
				}else{
					// Hides the right half when the row has only a left entry.
					right_layout.setVisibility(View.GONE);
				}
			}
		}
		
		/**
		 * Keeps the number given at bind time; when it is empty, a tap does nothing.
		 */
		class MyOnClickListener implements View.OnClickListener{
			private String mTelNum;
			public MyOnClickListener(String telNum){
				mTelNum = telNum;
			}
			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(mTelNum)) {
			        PhoneMenuPopupWindow menuWindow = new PhoneMenuPopupWindow(v,mTelNum);
			        menuWindow.showRightPopDownMenu(0, -5);
			    }
			}			
		}
		/**
		 * Popup anchored to the tapped view; its buttons either call or text the stored number.
		 */
		private class PhoneMenuPopupWindow extends MyPopupWindow implements android.view.View.OnClickListener{
			private String phone;
			public PhoneMenuPopupWindow(View anchor,String phone) {
				super(anchor);
				this.phone = phone;
			}

			@Override
			protected void onCreate() {
				LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.popup_phone_menu,null);
		        int icount = root.getChildCount();
		        // Expects every direct child of the popup layout to be a RelativeLayout; any other
		        // child type makes the cast throw. Only a first child that is a Button gets this
		        // listener.
		        for(int i=0;i<icount;i++){
		        	View item = ((RelativeLayout)root.getChildAt(i)).getChildAt(0);
		        	if(item instanceof Button){
		        		Button button = (Button)item;
		        		button.setOnClickListener(this);
		        	}
		        }
		        setContentView(root);
			}

			@Override
			public void onClick(View v) {
				int btn_id = v.getId();
				// A click on either button runs its action and then dismisses; any other id only
				// dismisses.
				switch(btn_id){
				case R.id.phone:
					SystemIntent.getInstance().callMobile(mContext, phone);
					break;
				case R.id.message:
					SystemIntent.getInstance().sendSMS(mContext, phone);
					break;
				}
				dismiss();
			}
			
		}
		
	}
}
