/*
 * Shows the time dimension of the report with the shared table logic, inflating the common layout,
 * setting the table container before the base starts loading and hiding the summary text.
 * getTypeIndex classifies the loaded data by its first row's leading raw field.
 */
package com.norrovan.tplus.activity.achieveandgorssprofit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;

import java.util.List;

/**
 * 业绩毛利表 时间
 */
public class AchieveTimeDetailFragment extends AchieveDetailFragmentBase {

	protected int mCurrentTypeIndex = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.achieve_detail_table, null);
        llDetailTable = (LinearLayout) root.findViewById(R.id.detail_table);
        
		super.onCreateView(inflater, container, savedInstanceState);
		// The summary line is never used at this level.
		tvSumMsg = (TextView) root.findViewById(R.id.sum_msg);
		tvSumMsg.setVisibility(View.GONE);
		return root;
	}
	
	private TextView tvSumMsg;

	protected int getTypeIndex() {
		// Returns -1 when there is no response, body, data or row; otherwise the length of the
		// first row's leading raw field decides.
		int nType = -1;
		if (null == mAchieveOutParam || mAchieveOutParam.getBody() == null
				|| mAchieveOutParam.getBody().getData() == null)
			return nType;

		List<List<String>> data = mAchieveOutParam.getBody().getData();
		if (data.size() > 0) {
			String strTimeId = data.get(0).get(0);
			// Example: an 8-character id gives 1, a 7-character one gives 0.
			if (strTimeId.length() > 7)
				nType = 1;
			else
				nType = 0;

		}
		return nType;
	}

	@Override
	protected void onRenderingComplete() {}
	
}
