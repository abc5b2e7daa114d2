/*
 * Supplies square photo thumbnails for a list or grid, one per LastPhoto, and loads each image by
 * its path. The side length comes from the constructor, and a value of 0 is replaced by 85dp on
 * the first getView call.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import norrovan.tplus.core.Image.ImageLoadUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.T3.LastPhoto;
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;

public class GoodsTakePhotoAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<LastPhoto> mDataList;
	private int mImageHeight = 0;
	
	public GoodsTakePhotoAdapter(Context context, ArrayList<LastPhoto> dataList, int imageHeight) {
		mContext = context;
		mDataList = dataList;
		mInflater = LayoutInflater.from(mContext);
		mImageHeight = imageHeight;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the LastPhoto, so callers that need the photo must
		// index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(mImageHeight == 0){
			mImageHeight = Utils.dip2px(mContext, 85f);
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.goods_take_photo_item, null);
			holder.photo_imageview = ((ImageView) convertView.findViewById(R.id.photo_imageview));
			// The size is applied only when a new row view is inflated; recycled views keep the
			// size they were given at that time.
			if (mImageHeight > 0) {
				holder.photo_imageview.getLayoutParams().height = mImageHeight;
				holder.photo_imageview.getLayoutParams().width = mImageHeight;
			}
			holder.photo_imageview.invalidate();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LastPhoto lp = mDataList.get(position);
		// Null entries skip loading, as does a height of 0, which the default above rules out.
		if(lp != null && mImageHeight != 0){
			ImageLoadUtils.loadImage(lp.getPath(), holder.photo_imageview);
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView photo_imageview;
	}
	
}
