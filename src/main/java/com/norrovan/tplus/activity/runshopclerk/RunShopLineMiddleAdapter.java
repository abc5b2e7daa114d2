/*
 * Binds a list of Shop records to rows of a SwipeListView for the route fragment and reuses row
 * views through a ViewHolder. Each shop's sign-in and sign-out flags pick the status icon, which
 * of the two action buttons is visible, and a state code kept in the holder. The button taps call
 * back into the fragment: sign-in builds a SignInParam, and re-run calls changeLineState.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.T3.Shop;
import com.norrovan.tplus.entity.inparam.SignInParam;
import com.norrovan.tplus.util.DateTime;
import com.fortysevendeg.android.swipelistview.SwipeListView;

import java.util.List;

public class RunShopLineMiddleAdapter extends BaseAdapter {

	private List<Shop> data;
	private RunShopLineMiddleFragment mFragment;
	/**
	 * State codes kept in ViewHolder.stateType: not signed in, signed in but not out, and signed
	 * out.
	 */
	private final int UN_SINGN = 0;
	private final int UN_SINGN_OUT = 1;
	private final int SIGN_OUT = 2;
	private final int SIGN_AGAIN = 3;

	/**
	 * Keeps the caller's list as given, so changes to that list appear after the adapter is
	 * notified.
	 */
	public RunShopLineMiddleAdapter(List<Shop> data, RunShopLineMiddleFragment fragment) {
		this.data = data;
		mFragment = fragment;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Shop getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids move when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			// The inflater comes from the fragment's activity, so the fragment must be attached
			// while rows are built.
			LayoutInflater inflater = (LayoutInflater) this.mFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.shop_row, parent, false);

			holder = new ViewHolder();
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.interval = (TextView) convertView.findViewById(R.id.interval);
			holder.tasks = (TextView) convertView.findViewById(R.id.tasks);
			holder.sign_in_status_text = (ImageView) convertView.findViewById(R.id.sign_in_status_text);
			holder.bAction1 = (Button) convertView.findViewById(R.id.signIn);
			holder.bAction2 = (Button) convertView.findViewById(R.id.reRun);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		((SwipeListView) parent).recycle(convertView, position);

		final Shop shop = getItem(position);

		if (shop != null) {
			holder.name.setText("店名: " + shop.getName());
			holder.address.setText(mFragment.getActivity().getString(R.string.address, shop.getAddress()));
			holder.tasks.setText(mFragment.getActivity().getString(R.string.tasks, shop.getTask()));
			holder.interval.setText("时间: " + DateTime.hhMMFormat(shop.getSignInTime()) + "--"
					+ DateTime.hhMMFormat(shop.getSignOutTime()));
			holder.shop = shop;

			boolean isSignIn = shop.getIsSignIn();
			// Signed in and out: status icon signed_out and only reRun shown. Signed in only: icon
			// signed and only signIn shown. Not signed in: icon un_signed and only signIn shown.
			if (isSignIn == true) {
				holder.sign_in_status_text.setBackgroundResource(R.drawable.signed);
				boolean isSignOut = shop.getIsSignOut();
				if (isSignOut) {
					holder.stateType = SIGN_OUT;
					holder.sign_in_status_text.setBackgroundResource(R.drawable.signed_out);
					holder.bAction2.setVisibility(View.VISIBLE);
					holder.bAction1.setVisibility(View.GONE);
				} else {
					holder.stateType = UN_SINGN_OUT;
					holder.bAction1.setVisibility(View.VISIBLE);
					holder.bAction2.setVisibility(View.GONE);
				}
			} else {
				holder.stateType = UN_SINGN;
				holder.sign_in_status_text.setBackgroundResource(R.drawable.un_signed);
				holder.bAction1.setVisibility(View.VISIBLE);
				holder.bAction2.setVisibility(View.GONE);
			}
		}
		// Listeners are set again on every bind, so a reused row acts on the shop now at its
		// position and not on the one it showed before.
		holder.bAction2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragment.changeLineState(shop, false);
			}
		});
		holder.bAction1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SignInParam signInParam = new SignInParam();
				signInParam.setShopID(shop.getShopID());
				// The shop is stored on the fragment before doSignIn, so the fragment knows which
				// shop the sign-in is for.
				mFragment.mShop = shop;
				mFragment.doSignIn(signInParam);
			}
		});

		return convertView;
	}

	/**
	 * Cached row views plus the bound shop and its state code; a holder is created once per
	 * inflated row and kept as its tag.
	 */
	public class ViewHolder {
		TextView address;
		TextView name;
		TextView interval;
		TextView tasks;
		ImageView sign_in_status_text;
		Button bAction1;
		Button bAction2;
		Shop shop;
		int stateType;
	}
}
