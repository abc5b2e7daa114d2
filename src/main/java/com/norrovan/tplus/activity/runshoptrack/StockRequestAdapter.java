/*
 * Binds StockRequest lines to list rows. Each row shows a 1-based line number with the inventory
 * name, the code, unit and specification, four quantities, and a colored status. getView creates a
 * ViewHolder only for a freshly inflated row, and the holder tags that row with itself. A recycled
 * row therefore reuses its text view lookups, and loadData rewrites every field. Each quantity is
 * an independent string that gets the app's amountColor only when it is non-empty and numeric;
 * otherwise it is printed as is. The status falls into one of three fixed labels with their own
 * colors.
 */
package com.norrovan.tplus.activity.runshoptrack;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import norrovan.tplus.view.util.NumberUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.runshoptrack.StockRequest;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

public class StockRequestAdapter extends BaseAdapter {
	private Context mCtx;
	/**
	 * Kept as the caller's list; getCount reports zero when it is null.
	 */
	private List<StockRequest> mData;
	private LayoutInflater mInflater;

	public StockRequestAdapter(Context ctx, List<StockRequest> data) {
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
		// Ids are positions, so they shift whenever the list content changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.runshop_report_stock_request_item, null);
			holder = new ViewHolder(convertView);
		} else {
			// Rows are only ever created above, so their tag is the holder set in its constructor.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.loadData(mData.get(position), position);
		return convertView;
	}

	class ViewHolder {
		TextView name, code, unit_name, specification, quantity, status,
				stock_out_quantity, trans_quantity, purchase_quantity;
		private View mConvertView;

		public ViewHolder(View convertView) {
			mConvertView = convertView;
			mConvertView.setTag(this);
			name = (TextView) mConvertView.findViewById(R.id.name);
			code = (TextView) mConvertView.findViewById(R.id.code);
			unit_name = (TextView) mConvertView.findViewById(R.id.unit_name);
			specification = (TextView) mConvertView
					.findViewById(R.id.specification);
			quantity = (TextView) mConvertView.findViewById(R.id.quantity);
			status = (TextView) mConvertView.findViewById(R.id.status);
			stock_out_quantity = (TextView) mConvertView
					.findViewById(R.id.stock_out_quantity);
			trans_quantity = (TextView) mConvertView
					.findViewById(R.id.trans_quantity);
			purchase_quantity = (TextView) mConvertView
					.findViewById(R.id.purchase_quantity);
		}

		public void loadData(StockRequest item, int position) {
			// Numbering starts at one: position 4 gives the prefix "5.".
			name.setText(String.valueOf(position + 1) + "."
					+ item.getInventory().getName());
			code.setText("存货编码: " + item.getInventory().getCode());
			unit_name.setText("单位: " + item.getUnit().getName());
			specification.setText("规格型号: "
					+ item.getInventory().getSpecification());

			// Each quantity uses the same rule. When the value is non-empty and numeric it is
			// passed through StringUtil.toHtmlWithColor, otherwise it is appended raw. For
			// example, null fails TextUtils.isEmpty and shows as the label followed by "null".
			if (!TextUtils.isEmpty(item.getQuantity())
					&& NumberUtils.isNumeric(item.getQuantity())) {
				quantity.setText(StringUtil.toHtmlWithColor("要货数量: ",
						item.getQuantity(), "",
						TplusApplication.amountColor));
			} else {
				quantity.setText("要货数量: " + item.getQuantity());
			}
			if (!TextUtils.isEmpty(item.getStockOutQuantity())
					&& NumberUtils.isNumeric(item.getStockOutQuantity())) {
				stock_out_quantity.setText(StringUtil.toHtmlWithColor("出库数量: ",
						item.getStockOutQuantity(), "",
						TplusApplication.amountColor));
			} else {
				stock_out_quantity.setText("出库数量: "
						+ item.getStockOutQuantity());
			}
			if (!TextUtils.isEmpty(item.getTransQuantity())
					&& NumberUtils.isNumeric(item.getTransQuantity())) {
				trans_quantity.setText(StringUtil.toHtmlWithColor("调拨数量: ",
						item.getTransQuantity(), "",
						TplusApplication.amountColor));
			} else {
				trans_quantity.setText("调拨数量: "
						+ item.getTransQuantity());
			}
			if (!TextUtils.isEmpty(item.getPurchaseQuantity())
					&& NumberUtils.isNumeric(item.getPurchaseQuantity())) {
				purchase_quantity.setText(StringUtil.toHtmlWithColor("采购数量: ",
						item.getPurchaseQuantity(), "", TplusApplication.amountColor));
			} else {
				purchase_quantity.setText("采购数量: "
						+ item.getPurchaseQuantity());
			}
			// Only statuses 0 and 1 have their own labels, shown in red and blue. Every other
			// value, including 2, a negative number or anything unexpected, falls through to the
			// green third label.
			if (item.getStatus() == 0) {
				status.setText(Html.fromHtml("状态: <font color=\"#FF0000\">未配货</font>"));
			} else if (item.getStatus() == 1) {
				status.setText(Html.fromHtml("状态: <font color=\"#1E90FF\">部分配货</font>"));
			} else {
				status.setText(Html.fromHtml("状态: <font color=\"#009900\">配货完成</font>"));
			}
		}
	}
}
