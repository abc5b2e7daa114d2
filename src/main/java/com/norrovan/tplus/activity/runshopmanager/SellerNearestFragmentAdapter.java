/*
 * Shows each nearby person as a row with name and phone, latest activity text and distance in
 * metres, plus buttons to text, call or share that person. Rows are recycled through a ViewHolder
 * kept in the view tag. Every bind gives the three buttons a fresh MyOnClickListener carrying that
 * row's phone number and share text, so a reused row never acts on a previous person's data.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.outparam.GetNearPersonsOutParam;
import com.norrovan.tplus.util.SystemIntent;
import com.norrovan.tplus.util.Utils;

import java.util.LinkedList;

public class SellerNearestFragmentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private View mCurrentPressed;
	private LinkedList<GetNearPersonsOutParam> mDataList;
	private Context mCtx;
	private String shareMsg = "";

	public SellerNearestFragmentAdapter(Context ctx, LinkedList<GetNearPersonsOutParam> dataList) {
		this.mCtx = ctx;
		this.mDataList = dataList;
		mInflater = LayoutInflater.from(ctx);
		this.mCurrentPressed = null;
	}

	public View getCurrentPressedView() {
		return this.mCurrentPressed;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, while getItem and getView index mDataList directly.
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

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView name;
		TextView task_desc;
		TextView nearest_desc;
		LinearLayout account_msg_btn;
		LinearLayout account_phone_btn;
		LinearLayout account_share_btn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the root layout parameters of the item layout are not
			// applied against the list.
			convertView = mInflater.inflate(R.layout.sales_man_nearest_list_item, null);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.task_desc = (TextView) convertView.findViewById(R.id.task_desc);

			holder.nearest_desc = (TextView) convertView.findViewById(R.id.nearest_desc);
			holder.account_msg_btn = (LinearLayout) convertView.findViewById(R.id.layout_msg);
			holder.account_phone_btn = (LinearLayout) convertView.findViewById(R.id.layout_phone);
			holder.account_share_btn = (LinearLayout) convertView.findViewById(R.id.layout_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetNearPersonsOutParam getNearPersonsOutParam = mDataList.get(position);
		if (getNearPersonsOutParam != null) {
			String telNumber = getNearPersonsOutParam.getMobilephone();
			holder.name.setText(getNearPersonsOutParam.getPersonName() + " " + telNumber);
			String taskDesc = getNearPersonsOutParam.getNewsContent();
			// All spaces are removed from the news text; an empty or null text leaves only the
			// label.
			if (!TextUtils.isEmpty(taskDesc)) {
				holder.task_desc.setText("最新动态: "
						+ taskDesc.replaceAll(" ", ""));
			} else {
				holder.task_desc.setText("最新动态: ");
			}
			holder.nearest_desc.setText("距离: "
					+ getNearPersonsOutParam.getDistance() + "米");
			// 每一行的分享内容随该行的监听保存
			String itemShareMsg = "姓名：" + getNearPersonsOutParam.getPersonName() + "\n" +
					"电话号码:" + telNumber;
			holder.account_msg_btn.setOnClickListener(new MyOnClickListener(telNumber, itemShareMsg));
			holder.account_phone_btn.setOnClickListener(new MyOnClickListener(telNumber, itemShareMsg));
			holder.account_share_btn.setOnClickListener(new MyOnClickListener(telNumber, itemShareMsg));
			shareMsg = itemShareMsg;
		}
		return convertView;
	}

	/**
	 * Wraps a plain-text ACTION_SEND in a system chooser titled Share, so the user picks the
	 * receiving app.
	 */
	public Intent createShareIntent(String shareMsg) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
		return Intent.createChooser(sendIntent, "Share");
	}

	/**
	 * One instance serves all three buttons of a row and picks the action from the clicked view's
	 * ID.
	 */
	class MyOnClickListener implements View.OnClickListener {

		String mobile;
		String share;

		public MyOnClickListener(String tel, String share) {
			this.mobile = tel;
			this.share = share;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.layout_msg:
					SystemIntent.getInstance().sendSMS(mCtx, mobile);
					break;
				case R.id.layout_phone:
					// Calling is the one action that checks for a missing number, showing an alert
					// instead.
					if (TextUtils.isEmpty(mobile)) {
						Utils.alert(mCtx, "无电话号码");
					} else {
						SystemIntent.getInstance().callMobile(mCtx, mobile);
					}
					break;
				case R.id.layout_share:
					Intent shareIntent = createShareIntent(share);
					// Starting an activity from a non-Activity context requires
					// FLAG_ACTIVITY_NEW_TASK, and mCtx is whatever context the adapter was built
					// with.
					shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mCtx.startActivity(shareIntent);
					break;
			}
		}

	}

}
