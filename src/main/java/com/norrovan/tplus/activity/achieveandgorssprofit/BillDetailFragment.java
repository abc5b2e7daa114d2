/*
 * Detail-table fragment that inflates achieve_detail_table and hands its detail_table container to
 * the base class. The sum-message line is hidden, and nothing extra happens once rendering
 * completes.
 */
package com.norrovan.tplus.activity.achieveandgorssprofit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;

public class BillDetailFragment extends AchieveDetailFragmentBase {
	private TextView tvSumMsg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final ViewGroup v = (ViewGroup) inflater.inflate(
				R.layout.achieve_detail_table, null);
		// Assigned before super.onCreateView, so the base class already sees the table container
		// when its own setup runs.
		llDetailTable = (LinearLayout) v.findViewById(R.id.detail_table);
		super.onCreateView(inflater, container, savedInstanceState);
		tvSumMsg = (TextView) v.findViewById(R.id.sum_msg);
		// GONE removes the view from the layout as well as hiding it, so the sum line takes up no
		// space.
		tvSumMsg.setVisibility(View.GONE);
		return v;
	}

	/**
	 * Left empty, so the sum message stays hidden after rendering.
	 */
	@Override
	protected void onRenderingComplete() {

	}

}
