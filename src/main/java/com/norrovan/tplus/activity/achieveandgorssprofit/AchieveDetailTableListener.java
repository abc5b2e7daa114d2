package com.norrovan.tplus.activity.achieveandgorssprofit;

import com.norrovan.tplus.entity.inparam.AchieveAndGrossProfitInParam;

import java.util.List;

/**
 * Callback a table fragment fires on a drillable cell click, handing over the param for the next
 * level.
 */
public interface AchieveDetailTableListener {
	void onCellClicked(int nColumn, int nRow, List<String> rowData,
			AchieveAndGrossProfitInParam param);
}
