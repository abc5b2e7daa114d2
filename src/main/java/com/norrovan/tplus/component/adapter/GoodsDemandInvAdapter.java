/*
 * Binds a list of StoreInvOutParam records to rows inflated from goods_demand_inv_item. Each
 * record's name, labelled code and labelled demand count with its unit go into three TextViews. A
 * ViewHolder kept as the row's tag carries the looked-up views, so recycled rows skip
 * findViewById.
 */
package com.norrovan.tplus.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.outparam.StoreInvOutParam;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

/**
 * Shows the name, code and reported demand quantity of each inventory item a shop asked for.
 */
public class GoodsDemandInvAdapter extends BaseAdapter {
	private Context mCtx;
	private LayoutInflater mInflater;
	private List<StoreInvOutParam> mDataList;

	public GoodsDemandInvAdapter(Context ctx, List<StoreInvOutParam> dataList) {
		super();
		mCtx = ctx;
		mDataList = dataList;
		mInflater = LayoutInflater.from(mCtx);
	}

	@Override
	public int getCount() {
		// A null list counts as empty and shows no rows.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated without a parent, and the holder is tagged onto it so that later
			// reuse finds the views through getTag.
			convertView = mInflater.inflate(R.layout.goods_demand_inv_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.code = (TextView) convertView.findViewById(R.id.code);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoreInvOutParam siop = mDataList.get(position);
		if (null != siop) {
			holder.name.setText(siop.getName());
			holder.code.setText("存货编码: " + siop.getCode());
			// After the fixed label, the count and the unit joined by a space go to
			// StringUtil.toHtmlWithColor together with the application's amountColor.
			holder.count.setText(StringUtil.toHtmlWithColor("要货数量: ", siop.getCount(), " " + siop.getUnit(),
					TplusApplication.amountColor));
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView code;
		TextView count;
	}
}
