/*
 * Binds SaleOrder lines to list rows. Each row shows a 1-based line number with the inventory
 * name, the code, specification and unit, the ordered and executed quantities, and a gift flag.
 * Rows are recycled through a ViewHolder kept in the row's tag. Only getView creates holders, and
 * loadData overwrites every field on each call, so no stale text survives recycling. Quantities
 * arrive as strings and are colored with the app-wide amountColor only when they pass the numeric
 * check.
 */
package com.norrovan.tplus.activity.runshoptrack;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import norrovan.tplus.view.util.NumberUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.runshoptrack.SaleOrder;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

public class SaleOrderAdapter extends BaseAdapter {
	private Context mCtx;
	/**
	 * Stored by reference; a null list gives a count of zero.
	 */
	private List<SaleOrder> mData;
	private LayoutInflater mInflater;

	public SaleOrderAdapter(Context ctx, List<SaleOrder> data) {
		mCtx = ctx;
		mData = data;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position doubles as the id, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.runshop_report_sale_order_item, null);
			// The holder tags the new row with itself, and the else branch below reads that tag
			// back on reuse.
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.loadData(mData.get(position), position);
		return convertView;
	}

	class ViewHolder {

		TextView name, code, specification, unit_name, quantity,
				execute_quantity, is_present;

		private View mConvertView;

		public ViewHolder(View convertView) {
			mConvertView = convertView;
			mConvertView.setTag(this);
			name = (TextView) mConvertView.findViewById(R.id.name);
			code = (TextView) mConvertView.findViewById(R.id.code);
			specification = (TextView) mConvertView
					.findViewById(R.id.specification);
			unit_name = (TextView) mConvertView.findViewById(R.id.unit_name);
			quantity = (TextView) mConvertView.findViewById(R.id.quantity);
			execute_quantity = (TextView) mConvertView
					.findViewById(R.id.execute_quantity);
			is_present = (TextView) mConvertView.findViewById(R.id.is_present);
		}

		public void loadData(SaleOrder item, int position) {
			// The line number is the position plus one, so position 0 shows as "1." followed by
			// the inventory name.
			name.setText(String.valueOf(position + 1) + "."
					+ item.getInventory().getName());
			code.setText("存货编码: " + item.getInventory().getCode());
			unit_name.setText("单位: " + item.getUnit().getName());
			specification.setText("规格型号: "
					+ item.getInventory().getSpecification());
			// The quantity is colored only when TextUtils.isEmpty is false and
			// NumberUtils.isNumeric passes. A null quantity fails the first test and string
			// concatenation prints it as "null" in the plain branch, and a non-numeric text such
			// as "N/A" is shown uncolored.
			if (!TextUtils.isEmpty(item.getQuantity())
					&& NumberUtils.isNumeric(item.getQuantity())) {
				quantity.setText(StringUtil.toHtmlWithColor("订货数量: ",
						item.getQuantity(), "",
						TplusApplication.amountColor));
			} else {
				quantity.setText("订货数量: "
						+ item.getQuantity());
			}
			if (!TextUtils.isEmpty(item.getExecuteQuantity())
					&& NumberUtils.isNumeric(item.getExecuteQuantity())) {
				execute_quantity.setText(StringUtil.toHtmlWithColor("累计执行数量: ",
						item.getExecuteQuantity(), "",
						TplusApplication.amountColor));
			} else {
				execute_quantity.setText("累计执行数量: "
						+ item.getExecuteQuantity());
			}
			// The gift flag always sets one of two fixed labels, so a recycled row never keeps the
			// previous item's value.
			if (item.getIsPresent()) {
				is_present.setText("赠品: 是");
			} else {
				is_present.setText("赠品: 否");
			}
		}
	}
}
