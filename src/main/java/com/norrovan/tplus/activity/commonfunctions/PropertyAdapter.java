/*
 * Shows a list of value maps as single text rows, labelling each row by the entry under the key
 * given at construction. Each recycled row keeps its PropertyViewHolder in the view tag, so
 * getView inflates a layout and looks up the text view only for new rows.
 */
package com.norrovan.tplus.activity.commonfunctions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.tplus.R;

import java.util.HashMap;
import java.util.List;

public class PropertyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> mData;
	private String nameKey;

	public PropertyAdapter(Context context, List<HashMap<String, Object>> items, String nameKey) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = items;
		this.nameKey = nameKey;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PropertyViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.property_list_item, null);
			holder = new PropertyViewHolder(convertView);
		} else {
			holder = (PropertyViewHolder) convertView.getTag();
		}

		holder.loadData(mData.get(position));

		return convertView;
	}

	class PropertyViewHolder {
		private View mConvertView;
		TextView tv_name;
		public PropertyViewHolder(View convertView) {
			mConvertView = convertView;
			mConvertView.setTag(this);
			tv_name = (TextView) mConvertView.findViewById(R.id.name);
		}

		public void loadData(HashMap<String, Object> data) {
			// The cast needs the nameKey value to be a String or null; a missing key gives a null,
			// which TextView shows as empty text.
			tv_name.setText((String) data.get(nameKey));
		}
	}
}
