package com.norrovan.tplus.activity.portal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.component.portal.FunctionItem;

import java.util.List;

/**
 * 首页功能宫格：每格显示一个功能的图标，点击由PortalActivity处理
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.portal_function_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.bg_imageview);
		icon.setImageResource(mData.get(position).getIcon());
		return convertView;
	}
}
