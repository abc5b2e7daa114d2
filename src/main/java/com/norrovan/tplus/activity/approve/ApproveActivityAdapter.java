/*
 * Binds each map in the shared list to one grid cell: image from ItemImage, label from ItemText,
 * count from ItemNum. ViewHolder is stored as the cell's tag, so recycled views skip the
 * findViewById lookups.
 */
package com.norrovan.tplus.activity.approve;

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

public class ApproveActivityAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> mData;
	private LayoutInflater mInflater;
	private Context mCtx;

	public ApproveActivityAdapter(Context context, List<HashMap<String, Object>> items) {
		this.mCtx = context;
		this.mData = items;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so a row's id changes whenever the list above it changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.todo_activity_item, null);
			holder = new ViewHolder(convertView);
		} else {
			// A recycled view carries the holder its constructor stored as tag, so the cast holds
			// only for views this adapter inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.loadData(mData.get(position));
		return convertView;

	}

	class ViewHolder {
		private View mConvertView;

		public ViewHolder(View convertView) {
			mConvertView = convertView;
			mConvertView.setTag(this);

			type_imageview = (ImageView) mConvertView.findViewById(R.id.type_imageview);
			type_textview = (TextView) mConvertView.findViewById(R.id.type_textview);
			item_num_textview = (TextView) mConvertView.findViewById(R.id.item_num_textview);

		}

		ImageView type_imageview;
		TextView type_textview;
		TextView item_num_textview;

		public void loadData(HashMap<String, Object> item) {

			// ItemImage and ItemNum must be Integer values or the casts throw; ItemText must be
			// non-null.
			type_imageview.setBackgroundResource((Integer) item.get("ItemImage"));
			type_textview.setText("" + item.get("ItemText").toString());
			int num = (Integer) item.get("ItemNum");
			item_num_textview.setText(num + "");
		}
	}
}
