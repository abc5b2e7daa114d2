/*
 * Builds a detail-table view. It inflates the shared table layout, hands its detail_table
 * container to the base class via llDetailTable before the base onCreateView, and hides the
 * summary text. Two static lists group column titles into plain-number and percentage columns.
 */
package com.norrovan.tplus.activity.achieveandgorssprofit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;

import java.util.ArrayList;
import java.util.List;

public class AchieveCustomerDetailFragment extends AchieveDetailFragmentBase {

	private TextView tvSumMsg;
	/**
	 * Titles of columns holding plain numbers, filled once when the class loads and shared by all
	 * instances.
	 */
	private static List<String> numberFiles = new ArrayList<String>();
	static {
		numberFiles.add("毛利");
		numberFiles.add("金额");
		numberFiles.add("数量(主单位)");
		numberFiles.add("含税金额");
	}
	/**
	 * Titles of ratio columns, kept apart from the plain-number titles above.
	 */
	private static List<String> percentFiles = new ArrayList<String>();
	static {
		percentFiles.add("毛利率");
		percentFiles.add("销售贡献率");
		percentFiles.add("毛利贡献率");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.achieve_detail_table, null);
		// Assigned before super.onCreateView, which fills this container.
		llDetailTable = (LinearLayout) root.findViewById(R.id.detail_table);
		super.onCreateView(inflater, container, savedInstanceState);
		tvSumMsg = (TextView) root.findViewById(R.id.sum_msg);
		tvSumMsg.setVisibility(View.GONE);
		return root;
	}

	@Override
	protected void onRenderingComplete() {
	}

}
