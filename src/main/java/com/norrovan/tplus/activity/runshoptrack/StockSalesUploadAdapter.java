/*
 * Binds StockSalesUpload lines to list rows. Each row shows a 1-based line number with the
 * inventory name, the code, specification and unit, plus sale, stock and replenish quantities. A
 * row is inflated only when the list passes no convertView, and its ViewHolder stores itself in
 * the row's tag. Recycled rows therefore get the same holder back, and loadData simply overwrites
 * each text. Every quantity is a string that is colored with the app's amountColor when non-empty
 * and numeric, and shown raw otherwise.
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
import com.norrovan.tplus.entity.runshoptrack.StockSalesUpload;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

public class StockSalesUploadAdapter extends BaseAdapter {
	private Context mCtx;
	private List<StockSalesUpload> mData;
	/**
	 * Obtained once from the context's system service and reused for every row inflated.
	 */
	private LayoutInflater mInflater;

	public StockSalesUploadAdapter(Context ctx, List<StockSalesUpload> data) {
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
		// The position serves as the id, so the same item can get a different id after the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.runshop_report_upload_item,
					null);
			// The constructor both looks up the child views and attaches the holder as the row's
			// tag, which the reuse branch depends on.
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.loadData(mData.get(position), position);
		return convertView;
	}

	class ViewHolder {
		TextView name, code, specification, unit_name, sale_quantity,
				stock_quantity, replenish_quantity;
		private View mConvertView;

		public ViewHolder(View convertView) {
			mConvertView = convertView;
			mConvertView.setTag(this);
			name = (TextView) mConvertView.findViewById(R.id.name);
			code = (TextView) mConvertView.findViewById(R.id.code);
			specification = (TextView) mConvertView
					.findViewById(R.id.specification);
			unit_name = (TextView) mConvertView.findViewById(R.id.unit_name);
			sale_quantity = (TextView) mConvertView
					.findViewById(R.id.sale_quantity);
			stock_quantity = (TextView) mConvertView
					.findViewById(R.id.stock_quantity);
			replenish_quantity = (TextView) mConvertView
					.findViewById(R.id.replenish_quantity);
		}

		public void loadData(StockSalesUpload item, int position) {
			// The row number is the position plus one, so the first item reads "1." before its
			// name.
			name.setText(String.valueOf(position + 1) + "."
					+ item.getInventory().getName());
			code.setText("存货编码: " + item.getInventory().getCode());
			unit_name.setText("单位: " + item.getUnit().getName());
			specification.setText("规格型号: "
					+ item.getInventory().getSpecification());
			// Sale, stock and replenish quantities follow one rule: only a value that is non-empty
			// and passes NumberUtils.isNumeric goes through StringUtil.toHtmlWithColor. Anything
			// else is concatenated as is, so null prints as "null" after the label.
			if (!TextUtils.isEmpty(item.getSaleQuantity())
					&& NumberUtils.isNumeric(item.getSaleQuantity())) {
				sale_quantity.setText(StringUtil.toHtmlWithColor("销售数量: ",
						item.getSaleQuantity(), "", TplusApplication.amountColor));
			} else {
				sale_quantity.setText("销售数量: " + item.getSaleQuantity());
			}
			if (!TextUtils.isEmpty(item.getStockQuantity())
					&& NumberUtils.isNumeric(item.getStockQuantity())) {
				stock_quantity.setText(StringUtil.toHtmlWithColor("库存数量: ",
						item.getStockQuantity(), "", TplusApplication.amountColor));
			} else {
				stock_quantity.setText("库存数量: " + item.getStockQuantity());
			}
			// Each field is set on every call with no branch left empty, so a recycled row never
			// shows the previous item's quantities.
			if (!TextUtils.isEmpty(item.getReplenishQuantity())
					&& NumberUtils.isNumeric(item.getReplenishQuantity())) {
				replenish_quantity.setText(StringUtil.toHtmlWithColor("补货数量: ",
						item.getReplenishQuantity(), "", TplusApplication.amountColor));
			} else {
				replenish_quantity.setText("补货数量: "
						+ item.getReplenishQuantity());
			}
		}
	}
}
