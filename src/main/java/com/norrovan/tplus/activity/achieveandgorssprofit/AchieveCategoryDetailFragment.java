/*
 * Builds a detail-table view. It inflates the shared table layout, hands its detail_table
 * container to the base class through llDetailTable before the base onCreateView runs, and hides
 * the summary line.
 */
package com.norrovan.tplus.activity.achieveandgorssprofit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;

public class AchieveCategoryDetailFragment extends AchieveDetailFragmentBase {

	private TextView tvSumMsg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.achieve_detail_table, null);
		// Must be assigned before super.onCreateView, which fills this container.
		llDetailTable = (LinearLayout) root.findViewById(R.id.detail_table);
		super.onCreateView(inflater, container, savedInstanceState);
		tvSumMsg = (TextView) root.findViewById(R.id.sum_msg);
		tvSumMsg.setVisibility(View.GONE);
		return root;
	}
	/**
	 * Nothing extra is done after the table renders.
	 */
	@Override
	protected void onRenderingComplete() {
	}
}
