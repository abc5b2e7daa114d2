/*
 * Binds shop rows for LocationGatherActivity: SimpleAdapter fills the mapped views, then getView
 * overwrites the gather button label and background and the coordinate text from each row's
 * hasPosition and position entries. Each button gets a listener that either opens the map picker
 * for a result or asks the activity to upload the current device position. The context passed in
 * must be a LocationGatherActivity.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.util.Utils;
import com.norrovan.tplus.constant.Constants;

import java.util.HashMap;
import java.util.List;

public class LocationGatherAdapter extends SimpleAdapter{
	/**
	 * The same list object is handed to SimpleAdapter, so rows the activity changes show up after
	 * notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> mData;
	private Context mContext;

	public List<HashMap<String, Object>> getmData() {
		return mData;
	}

	public void setmData(List<HashMap<String, Object>> mData) {
		this.mData = mData;
	}

	public LocationGatherAdapter(Context context,
			List<HashMap<String, Object>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.mContext = context;
		this.mData = data;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View myView = super.getView(position, convertView, parent);
		TextView name = (TextView) myView.findViewById(R.id.name);
		TextView address = (TextView) myView.findViewById(R.id.address);
		TextView lati_longi = (TextView) myView.findViewById(R.id.position);
		TextView gather = (TextView) myView.findViewById(R.id.gather);

		HashMap<String, Object> item = mData.get(position);
		String name_val = (String) item.get("name");
		String address_val = (String) item.get("address");
		String shopId = (String) item.get("shopId");
		Integer shopType = (Integer) item.get("shopType");
		String pos = (String) item.get("position");
		// Unboxed in the if below, so every row must carry hasPosition; parseData sets it for each
		// row.
		Boolean hasPosition = (Boolean) item.get("hasPosition");
		gather.setGravity(Gravity.CENTER);

		// 获取坐标进行判断
		if (hasPosition) {
			gather.setText("更新");
			gather.setBackgroundResource(R.drawable.daily_report_kpi_text_shape_5);
		} else {
			gather.setText("上报");
			gather.setBackgroundResource(R.drawable.daily_report_kpi_text_shape_1);
		}
		if (!hasPosition) {
			lati_longi.setText("还未录入此商户经纬度坐标,请及时上报店址!");
		} else {
			// Expects "lon,lat". For "116.4043256,39.9150887", longitude is cut to 9 characters
			// ("116.40432") and latitude to 8 ("39.91508").
			if (pos.indexOf(",")!=-1) {
				String []positions =pos.split(",");
				// "116.4," splits to one part because trailing empty strings are dropped, so it
				// shows the error text; for ",39.9" the longitude is empty and the text keeps what
				// super.getView bound, the raw position string.
				if (positions.length==2) {
				String lon = positions[0];
				String lat = positions[1];
				if(!TextUtils.isEmpty(lon)&&!TextUtils.isEmpty(lat)){
					if (lon.length() > 9) {
						lon = lon.substring(0, 9);
					}
					if (lat.length() > 8) {
						lat = lat.substring(0, 8);
					}
					String lati_longi_desc = "经度:" + lon
							+ " 纬度:" + lat;
					lati_longi.setText(lati_longi_desc);
				}
				} else {
					lati_longi.setText("店址信息有误，请重新上报!");
				}

				
			} else {
				lati_longi.setText("店址信息有误，请重新上报!");
			}		
		}
		// 设置上报按钮监听器
		gather.setOnClickListener(new MyOnClickListener(item, position));
		name.setText(name_val);
		address.setText(address_val);
		return myView;
	}

	class MyOnClickListener implements View.OnClickListener {
		int position;
		HashMap<String, Object> shopItem;

		public MyOnClickListener(HashMap<String, Object> item, int position) {
			this.position = position;
			this.shopItem = item;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gather:

				// With an SD card the picker opens with this row's index; without one, "" asks
				// upPosition to use the current device position.
				if (Utils.isSdcardExist()) {
					Intent intent = new Intent();
					intent.setClass(mContext, LocationGatherMapActivity.class);
					intent.putExtra("ShopName", shopItem.get("name").toString());
					intent.putExtra("position", position);
					// The result returns to this activity's onActivityResult under the same
					// request code.
					LocationGatherActivity activity = (LocationGatherActivity) mContext;
					activity.startActivityForResult(intent, Constants.RUNSHOP_MANAGER_GET_ADDRESS);
					activity.overridePendingTransition(R.anim.slide_in_from_bottom,
							R.anim.slide_out_to_top);
				} else {
					((LocationGatherActivity) mContext).upPosition("", position);
				}
			}
		}
	}

}
