/*
 * The static block builds a five-entry menu list once through DailyreportMenuMsg.createMenu, so
 * the entries share its JSON-to-entity conversion and each starts unclicked. All five pass
 * havedetail true.
 */
package com.norrovan.tplus.constant;

import com.norrovan.tplus.R;
import com.norrovan.tplus.component.portal.FunctionCode;
import com.norrovan.tplus.entity.dailyreport.SecondLevelMenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表中心的二级菜单，每项对应一个报表Fragment
 */
public class ReportCenterMenuMsg {

	public static final List<SecondLevelMenuEntity> list = new ArrayList<SecondLevelMenuEntity>();

	static {
		// This first createMenu call loads DailyreportMenuMsg, whose static block builds its own
		// list before this entry is made.
		list.add(DailyreportMenuMsg.createMenu(FunctionCode.REPORT_CENTER_LRBDFX, "利润变动分析",
				"com.norrovan.tplus.activity.reportcenter.ProfitChangeFragment", true,
				R.drawable.reportcenter_lrbdfx_normal, R.drawable.reportcenter_lrbdfx_press));
		list.add(DailyreportMenuMsg.createMenu(FunctionCode.REPORT_CENTER_KCZJZY, "库存资金占用",
				"com.norrovan.tplus.activity.reportcenter.StockCapitalOccupyFragment", true,
				R.drawable.reportcenter_kczjzy_normal, R.drawable.reportcenter_kczjzy_press));
		list.add(DailyreportMenuMsg.createMenu(FunctionCode.REPORT_CENTER_XSQSFX, "销售趋势分析",
				"com.norrovan.tplus.activity.reportcenter.SalesTrendAnalysisFragment", true,
				R.drawable.reportcenter_xsqsfx_normal, R.drawable.reportcenter_xsqsfx_press));
		list.add(DailyreportMenuMsg.createMenu(FunctionCode.REPORT_CENTER_YSZZ, "应收总账分析",
				"com.norrovan.tplus.activity.reportcenter.GetReceiveAccountAnalysisFragment", true,
				R.drawable.reportcenter_yszz_normal, R.drawable.reportcenter_yszz_press));
		list.add(DailyreportMenuMsg.createMenu(FunctionCode.REPORT_CENTER_ZJYC, "资金预测",
				"com.norrovan.tplus.activity.reportcenter.CaptialForecastFragment", true,
				R.drawable.reportcenter_zjyc_normal, R.drawable.reportcenter_zjyc_press));
	}
}
