/*
 * Feeds the task grid from a list of tile maps and draws each tile as an icon plus a label. It
 * keeps the caller's list itself rather than a copy, so counts and items follow that list. getView
 * inflates the item layout only when no view is recycled and stores a ViewHolder in the view's
 * tag. loadData then applies ItemImage and ItemText from the map at that position.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;

import java.util.HashMap;
import java.util.List;

/**
 * 任务列表适配器
 *
 */
public class RunShopTaskListAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> mData;
	private Context mCtx;
	private LayoutInflater mInflater;
	
	public RunShopTaskListAdapter(Context ctx,List<HashMap<String, Object>> data) {
		this.mCtx = ctx;
		this.mData = data;
		this.mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		// A null list gives an empty grid instead of failing.
		return mData == null ? 0 : mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the ID.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.run_shop_task_list_item, null);
			holder = new ViewHolder(convertView);
		} else {
			// Recycled views carry the holder their constructor stored in the tag, so the child
			// lookups are not repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.loadData(mData.get(position));
		return convertView;
	}
	class ViewHolder {
		private View mConvertView;
		ImageView type_imageview;
		TextView type_textview;
		
		public ViewHolder(View convertView){
			this.mConvertView = convertView;
			mConvertView.setTag(this);
			type_imageview = (ImageView)mConvertView.findViewById(R.id.type_imageview);
			type_textview = (TextView)mConvertView.findViewById(R.id.type_textview);
		}
		
		public void loadData(HashMap<String, Object> map){
			// ItemImage must hold a drawable resource ID as an Integer, and ItemText must be
			// present. The image is set as the view's background, not as its image source.
			type_imageview.setBackgroundResource((Integer) map.get("ItemImage"));
			type_textview.setText(map.get("ItemText").toString());
		}
	}
}
