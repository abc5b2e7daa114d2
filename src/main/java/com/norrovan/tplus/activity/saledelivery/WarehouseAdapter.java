/*
 * Adapts a list of warehouse maps to list rows, each showing only the text under the
 * "Warehouses_Name" key. A holder stored in each row view's tag lets getView inflate the layout
 * and look up the TextView only for new rows, then reuse them for recycled rows.
 */
package com.norrovan.tplus.activity.saledelivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.tplus.R;

import java.util.HashMap;
import java.util.List;

/**
 * 仓库列表Adapter
 *
 */
public class WarehouseAdapter extends BaseAdapter {

	private List<HashMap<String, Object>> mData;
	private LayoutInflater mInflater;
	private Context mCtx;

	public WarehouseAdapter(Context context,
			List<HashMap<String, Object>> items) {
		mCtx = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows. getItem and getView read mData directly, relying on
		// being called only for positions below this count.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WarehouseViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.warehouse_list_item, null);
			viewHolder = new WarehouseViewHolder(convertView);
		} else {
			// A recycled view always carries the holder, because the holder constructor tags the
			// view with itself.
			viewHolder = (WarehouseViewHolder) convertView.getTag();
		}
		viewHolder.loadData(mData.get(position));
		return convertView;
	}

	class WarehouseViewHolder {
		private View mConvertView;

		TextView warehouse_name;

		public WarehouseViewHolder(View convertView) {
			mConvertView = convertView;
			mConvertView.setTag(this);

			warehouse_name = (TextView) mConvertView
					.findViewById(R.id.warehouse_name);
		}

		public void loadData(HashMap<String,Object> data) {
			// The value is cast to String, so a non-String value under this key throws
			// ClassCastException.
			warehouse_name.setText((String) data.get("Warehouses_Name"));
		}
	}
}
