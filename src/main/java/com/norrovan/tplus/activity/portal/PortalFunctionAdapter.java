/*
 * Binds function items to grid cells. Each item names its own layout resource, icon and name, so
 * cells in one grid can use different layouts. A recycled cell is reused only when it was built
 * from the same layout, and it is re-inflated otherwise.
 */
package com.norrovan.tplus.activity.portal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.component.portal.FunctionItem;

import java.util.List;

/**
 * 首页功能宫格：每格按功能的布局显示图标和名称，点击由PortalActivity处理
 */
public class PortalFunctionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<FunctionItem> mData;

	public PortalFunctionAdapter(Context ctx, List<FunctionItem> data) {
		this.mData = data;
		this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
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
		FunctionItem item = mData.get(position);
		// The tag holds the layout id the view was inflated from; if it differs from this item's
		// layout (say the row was built from another layout), the old view is discarded and a new
		// one is inflated.
		if (convertView == null || !Integer.valueOf(item.getRes()).equals(convertView.getTag())) {
			convertView = mInflater.inflate(item.getRes(), null);
			// setTag boxes the int as an Integer, which the equals check above compares against
			// Integer.valueOf.
			convertView.setTag(item.getRes());
		}
		// Every layout an item names must contain bg_imageview and func_name, since both are
		// looked up without a null check.
		ImageView icon = (ImageView) convertView.findViewById(R.id.bg_imageview);
		icon.setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.func_name)).setText(item.getName());
		return convertView;
	}
}
