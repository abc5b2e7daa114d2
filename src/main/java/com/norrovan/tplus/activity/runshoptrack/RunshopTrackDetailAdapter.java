/*
 * Binds a list of RunshopTrack records to list rows, one row per record, showing the sign-in time,
 * the name and the document codes that fit the record's shop type. getView inflates a new row only
 * when the list offers no recycled view. The new ViewHolder looks up the text views once and
 * stores itself as the row's tag, so a recycled row gets its holder back from the tag and loadData
 * only refreshes texts and visibilities. getCount treats a null list as empty.
 */
package com.norrovan.tplus.activity.runshoptrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.runshoptrack.RunshopTrack;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.constant.Constants;

import java.util.List;

public class RunshopTrackDetailAdapter extends BaseAdapter {
	private Context mCtx;
	/**
	 * Stored as passed in, not copied, so changes the caller makes to this list are what the
	 * adapter reads on its next call.
	 */
	private List<RunshopTrack> mData;
	private LayoutInflater mInflater;

	public RunshopTrackDetailAdapter(Context ctx, List<RunshopTrack> data) {
		mCtx = ctx;
		mData = data;
		mInflater = (LayoutInflater) mCtx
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
		// The id is just the position, so it is not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// No recycled row is available, so inflate one and build a holder, which tags the row with
		// itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.runshop_track_detail_item,
					null);
			holder = new ViewHolder(convertView);
		} else {
			// Every row this adapter hands out was tagged in the ViewHolder constructor, so the
			// tag here is always a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.loadData(mData.get(position));
		return convertView;
	}

	class ViewHolder {

		TextView sign_in_time, name, stock_sales_report_code,
				stock_request_code, sale_order_code;
		private View mConvertView;

		public ViewHolder(View convertView) {
			mConvertView = convertView;
			// getView relies on this tag to reuse the holder instead of repeating the findViewById
			// lookups.
			mConvertView.setTag(this);
			sign_in_time = (TextView) mConvertView
					.findViewById(R.id.sign_in_time);
			name = (TextView) mConvertView.findViewById(R.id.name);
			stock_sales_report_code = (TextView) mConvertView
					.findViewById(R.id.stock_sales_report_code);
			stock_request_code = (TextView) mConvertView
					.findViewById(R.id.stock_request_code);
			sale_order_code = (TextView) mConvertView
					.findViewById(R.id.sale_order_code);
		}

		public void loadData(RunshopTrack runshopTrack) {
			// The time is shown as returned by the record, with no formatting.
			sign_in_time.setText("时间: " + runshopTrack.getSignInTime());
			name.setText(runshopTrack.getName());
			// A client shop shows the sales report and sale order codes, and any other value shows
			// only the stock request code. Each branch sets all three visibilities because a
			// recycled row keeps whatever the previous item left.
			if (runshopTrack.getShopType() == Constants.RUNSHOP_TYPE_CLIENT) {
				stock_sales_report_code.setVisibility(View.VISIBLE);
				sale_order_code.setVisibility(View.VISIBLE);
				stock_sales_report_code.setText("库存销量上报单: "
						+ runshopTrack.getStockSalesReportCode());
				sale_order_code.setText("销售订单: "
						+ runshopTrack.getSaleOrderCode());
				// Visibility is first set to VISIBLE and then turned off for an empty code, so a
				// client record with an empty sale order code shows only the sales report line.
				if (StringUtil.isEmpty(runshopTrack.getStockSalesReportCode())) {
					stock_sales_report_code.setVisibility(View.GONE);
				}
				if (StringUtil.isEmpty(runshopTrack.getSaleOrderCode())) {
					sale_order_code.setVisibility(View.GONE);
				}
				stock_request_code.setVisibility(View.GONE);
			} else {
				stock_request_code.setVisibility(View.VISIBLE);
				stock_request_code.setText("要货单: "
						+ runshopTrack.getStockRequestCode());
				if (StringUtil.isEmpty(runshopTrack.getStockRequestCode())) {
					stock_request_code.setVisibility(View.GONE);
				}
				stock_sales_report_code.setVisibility(View.GONE);
				sale_order_code.setVisibility(View.GONE);

			}
		}
	}
}
