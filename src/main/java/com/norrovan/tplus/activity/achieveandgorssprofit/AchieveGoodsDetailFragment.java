/*
 * Shows the goods dimension of the report with the shared table logic. It inflates the common
 * table layout, points the base class's table container at it before the base starts loading, and
 * hides the summary text; rendering completion needs no extra work.
 */
package com.norrovan.tplus.activity.achieveandgorssprofit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;

/**
 * 业绩毛利 商品明细
 */
public class AchieveGoodsDetailFragment extends AchieveDetailFragmentBase {
	private TextView tvSumMsg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {		
                ViewGroup root = (ViewGroup) inflater.inflate(R.layout.achieve_detail_table, null);
                // Must be set before the base call starts loading, because initSuperlist later
                // adds the table view into this container.
                llDetailTable = (LinearLayout) root.findViewById(R.id.detail_table);
                
		super.onCreateView(inflater, container, savedInstanceState);
		tvSumMsg = (TextView) root.findViewById(R.id.sum_msg);
		// The summary line is never used at this level.
		tvSumMsg.setVisibility(View.GONE);
		return root;
	}
	
	@Override
	protected void onRenderingComplete() {
		
	}
}
