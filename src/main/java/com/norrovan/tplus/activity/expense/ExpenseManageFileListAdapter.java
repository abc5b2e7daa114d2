/*
 * Backs the attachment grid of ExpenseManageFileListActivity with the list that activity passes
 * in, using square cells about a third of the screen wide. When not in read-only view it adds one
 * trailing add tile. A click on that tile checks the five-photo limit and free storage before
 * asking the activity to open the gallery. Photo cells load their image by status and, outside
 * edit mode, open a full-size view on click. In edit mode a delete mark calls back into the
 * activity with the cell's position, and cell views are reused through ViewHolder objects stored
 * as view tags.
 */
package com.norrovan.tplus.activity.expense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import norrovan.tplus.core.Image.ImageLoadUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.T3.ExpensePhoto;
import com.norrovan.tplus.network.restful.RestUtil;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.Utils;

import java.util.List;

public class ExpenseManageFileListAdapter extends BaseAdapter {
    
	private Context mContext;
	
	private ExpenseManageFileListActivity mActivity;
	
	private LayoutInflater mInflater;

	private List<ExpensePhoto> mDataList;

	private int mImageHeight = 0;
	
	private boolean mIsEdit;
	
	private boolean mIsPhotoView;

	private DisplayMetrics dm;

	public ExpenseManageFileListAdapter(Context context,
			List<ExpensePhoto> dataList, boolean isEdit, boolean isPhotoView) {

		this.mContext = context;
		// The cast means this adapter works only when built by ExpenseManageFileListActivity,
		// whose delete and pick methods it calls.
		this.mActivity = (ExpenseManageFileListActivity)mContext;
		this.mDataList = dataList;
		
		mInflater = LayoutInflater.from(mContext);

		dm = context.getResources().getDisplayMetrics();
		// Cell side is a third of the screen width minus 10dp in pixels; on a 1080-pixel-wide
		// screen that is 360 minus that margin.
		mImageHeight = dm.widthPixels / 3 - Utils.dip2px(context, 10);
		
		this.mIsEdit = isEdit;
		this.mIsPhotoView = isPhotoView;
	}

	// 获取要展示的图片数量
    @Override
    public int getCount() {
    	// The extra cell is the add tile: outside read-only view, three photos give four cells.
    	return mIsPhotoView ? mDataList.size() : mDataList.size() +1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a photo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder newHolder;
        // A new view gets a holder that stores itself as the view's tag; a reused view gets its
        // holder back from the tag.
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.expense_file_list_item, null);
            newHolder = new ViewHolder(convertView);
        } else {
        	newHolder = (ViewHolder) convertView.getTag();
        }

        if(mIsPhotoView) {
        	newHolder.loadData(mDataList.get(position), position);
        } else {
        	// Only the last cell, whose index equals the list size, gets null and becomes the add
        	// tile.
        	if(position < getCount() -1 )  {
                newHolder.loadData(mDataList.get(position), position);
            } else {
            	newHolder.loadData(null, position);
            }
        }       
        return convertView;
    }
    
	class ViewHolder {
		ImageView photo_imageview;
		ImageView delete_imageview;
		private View mConvertView;
		private int mPosition;
		
		public ViewHolder(View convertView) {
			this.mConvertView = convertView;
			mConvertView.setTag(this);
			
			photo_imageview = (ImageView) mConvertView
					.findViewById(R.id.photo_imageview);
			// Sets the image to the square side computed in the adapter constructor.
			photo_imageview.getLayoutParams().height = mImageHeight;
			photo_imageview.getLayoutParams().width = mImageHeight;
			photo_imageview.invalidate();
			
			delete_imageview = (ImageView) mConvertView
					.findViewById(R.id.delete_imageview);
		}

		public void loadData(ExpensePhoto photo, int position) {
			// Kept so the delete listener reads the position of the current binding, since holders
			// move between positions as views are reused.
			this.mPosition = position;
			if(photo != null) {
				// Status 0 takes its path through RestUtil.getImageUrl unless
				// LoginService.isVirtual(), and loads only a non-empty result; status 1 loads the
				// path as it is. Other statuses load nothing.
				switch(photo.getPhotoStatus()){
				case 0:
					String iconUrl;
					if(LoginService.isVirtual()){
						iconUrl = photo.getPhotoPath();
					}else{
						iconUrl = RestUtil.getImageUrl(photo.getPhotoPath());
					}
					if(!TextUtils.isEmpty(iconUrl)){
						ImageLoadUtils.loadImage(iconUrl, photo_imageview);						
					}
					break; 
					
				case 1:
					ImageLoadUtils.loadImage(photo.getPhotoPath(), photo_imageview);
					break;
				}
				
				if(mIsEdit) {
					delete_imageview.setVisibility(View.VISIBLE);
				} else {
					delete_imageview.setVisibility(View.GONE);
					// A click opens the enlarged view only outside edit mode.
					photo_imageview.setOnClickListener(new PhotoOnClickListener(photo));
				}				
				
			} else {
				// Null marks the add tile: the add picture is drawn and a click goes to the pick
				// branch of PhotoOnClickListener.
				delete_imageview.setVisibility(View.GONE);
				Drawable addDrawable = mContext
						.getResources().getDrawable(
								R.drawable.photo_addpic_unfocused);
				BitmapDrawable addBitmapDrawable = ((BitmapDrawable) addDrawable);
				photo_imageview
						.setImageBitmap(addBitmapDrawable.getBitmap());
				photo_imageview.setOnClickListener(new PhotoOnClickListener(null));
			}
			
			delete_imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.deleteImageItem(mPosition);
				}
			});
			
		}

		/**
		 * 释放ImageView中的图片资源
		 */
		public void releaseImageViewResouce(ImageView imageView) {
			// Recycles the bitmap behind a BitmapDrawable unless it is already recycled; other
			// drawables are left alone.
			if (imageView != null) {
				Drawable drawable = imageView.getDrawable();
				if (drawable != null && drawable instanceof BitmapDrawable) {
					BitmapDrawable bd = (BitmapDrawable) drawable;
					Bitmap bitmap = bd.getBitmap();
					if (bitmap != null && (!bitmap.isRecycled())) {
						bitmap.recycle();
					}
				}
			}
		}
		
		class PhotoOnClickListener implements View.OnClickListener{
			
			private ExpensePhoto mPhoto;
			
			public PhotoOnClickListener(ExpensePhoto photo) {
				this.mPhoto = photo;
			}

			@Override
			public void onClick(View v) {	
				// A photo opens ExpenseManageFileEnlargeActivity with the photo as an extra; with
				// no photo the click came from the add tile.
				if(mPhoto != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, ExpenseManageFileEnlargeActivity.class);
					intent.putExtra("ExpensePhoto", mPhoto);
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition(R.anim.runshop_anim_open,R.anim.hold);
				} else {
					long availableSize = Utils.getSDCardAvailaleSize();
					// The add tile is the one extra cell, so getCount()-1 is the photo count: five
					// photos give 6-1=5 and the alert. The storage check runs only below five.
					if((getCount()-1) >= 5) {
						Utils.alert(mContext, "最多上传5张图片");
					} else if(availableSize < 100){
						Utils.alert(mContext, "存储卡不可用或可用空间不足");
					} else{
						mActivity.doPickPhotoFromGallery();
					}
				}
			}
			
		}
	}
}
