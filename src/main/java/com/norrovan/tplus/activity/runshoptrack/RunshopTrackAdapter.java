/*
 * Adapts the date-grouped tracks for the track list. Each row is one sign-in date: a label plus a
 * nested ListView of that date's tracks, filled through RunshopTrackDetailAdapter. The nested list
 * is sized to its full content height. Tapping a track opens RunshopReportProgressActivity when
 * the track has at least one voucher code; otherwise an alert is shown.
 */
package com.norrovan.tplus.activity.runshoptrack;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.runshoptrack.RunshopTrack;
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RunshopTrackAdapter extends BaseAdapter {

	/**
	 * Row order: row n shows the tracks stored under mTimeTitles.get(n).
	 */
	private List<String> mTimeTitles;
	private HashMap<String, ArrayList<RunshopTrack>> mData; // 数据
	private LayoutInflater mInflater; // 视图容器
	private Context mCtx;

	public RunshopTrackAdapter(Context context, List<String> timeTitles,
			HashMap<String, ArrayList<RunshopTrack>> data) {
		this.mCtx = context;
		this.mTimeTitles = timeTitles;
		this.mData = data;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Rows are counted by map keys; the activity builds both collections from the same dates,
		// so this count matches mTimeTitles.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// 没有可复用的视图时加载布局，否则复用convertView
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.runshop_track_item, null);
			// ViewHolder stores itself as the view's tag, and the reuse branch reads it back.
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置内容到ViewHolder中
		holder.loadData(position);

		return convertView;
	}

	class ViewHolder {
		TextView sign_in_date;
		ListView listview;

		private int mParentPosition;
		private View mConvertView;

		public ViewHolder(View convertView) {
			mConvertView = convertView;
			mConvertView.setTag(this);
			sign_in_date = (TextView) convertView
					.findViewById(R.id.sign_in_date);
			listview = (ListView) convertView.findViewById(R.id.listview);
		}

		/**
		 * 填充某一日期下的轨迹列表，并按内容撑开内部ListView的高度
		 */
		public void loadData(int parentposition) {
			mParentPosition = parentposition;
			// The first row hides its label; that first date is shown by the activity's
			// head_timeline, which onScollStateChange sets from the same list.
			if(mParentPosition == 0){
				sign_in_date.setVisibility(View.GONE);
			}else {
				sign_in_date.setVisibility(View.VISIBLE);	
			}
			sign_in_date.setText(mTimeTitles.get(mParentPosition));
			RunshopTrackDetailAdapter adapter = new RunshopTrackDetailAdapter(
					mCtx, mData.get(mTimeTitles.get(mParentPosition)));
			listview.setAdapter(adapter);
			// Each child is measured with unspecified size, and the summed heights plus the
			// dividers between them become a fixed height, so the inner list lays out all of its
			// rows; e.g. three 60 px rows with a 2 px divider give 184 px. Every date in the
			// activity's list has at least one track, so the count is at least 1.
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listview);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			params.height = totalHeight
					+ (listview.getDividerHeight() * (adapter.getCount() - 1));
			listview.setLayoutParams(params);
			// The listener is replaced on every bind, so it reads the mParentPosition of the row
			// this recycled view currently shows.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					RunshopTrack track = mData.get(
							mTimeTitles.get(mParentPosition)).get(position);
					// A track with no sale order, stock request or stock sales report code gets an
					// alert saying nothing has been reported yet and no voucher exists.
					if (TextUtils.isEmpty(track.getSaleOrderCode())
							&& TextUtils.isEmpty(track.getStockRequestCode())
							&& TextUtils.isEmpty(track
									.getStockSalesReportCode())) {
						Utils.alert(mCtx, "还未上报,没有生成单据!");
					} else {
						Intent intent = new Intent();
						intent.setClass(mCtx,
								RunshopReportProgressActivity.class);
						// The "RunshopTrack" key is the one RunshopReportProgressActivity.init
						// reads.
						intent.putExtra("RunshopTrack", track);
						mCtx.startActivity(intent);
					}
				}
			});
		}
	}
}
