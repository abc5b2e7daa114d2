/*
 * Binds a list of date-range names to rows, one name per row, reusing row views when the list
 * recycles them.
 */
package com.norrovan.tplus.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.tplus.R;

import java.util.List;

/**
 * 日期范围选择列表，每行显示一个范围名称
 */
public class BaseFilterDateRnageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> filters;

	public BaseFilterDateRnageAdapter(Context context, List<String> filters) {
		this.inflater = LayoutInflater.from(context);
		this.filters = filters;
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list shows no rows.
		return filters.size();
	}

	@Override
	public Object getItem(int position) {
		return filters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered; a reused row just gets new text
			// below.
			convertView = inflater.inflate(R.layout.filter_date_range_item, null);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.filter_name);
		// Row position equals the list index, so the tapped name is filters.get(position), which
		// getItem also returns.
		nameView.setText(filters.get(position));
		return convertView;
	}
}
