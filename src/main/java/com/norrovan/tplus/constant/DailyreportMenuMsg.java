/*
 * Builds an ordered list of menu entities once, in the static block, passing each entry's values
 * through createMenu. createMenu writes them into a JsonObject, serializes it and has JSONUtil map
 * the string onto SecondLevelMenuEntity. ReportCenterMenuMsg uses the same method for its own
 * list.
 */
package com.norrovan.tplus.constant;

import com.google.gson.JsonObject;
import com.norrovan.tplus.R;
import com.norrovan.tplus.component.portal.FunctionCode;
import com.norrovan.tplus.entity.dailyreport.SecondLevelMenuEntity;
import com.norrovan.tplus.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业日报的二级菜单，每项对应一个日报Fragment
 */
public class DailyreportMenuMsg {

	/**
	 * Public, static and mutable, and kept in insertion order by ArrayList; every reader shares
	 * this one instance.
	 */
	public static final List<SecondLevelMenuEntity> list = new ArrayList<SecondLevelMenuEntity>();

	static {
		// Only this entry and the last pass havedetail false; the other six pass true.
		list.add(createMenu(FunctionCode.DAILY_REPORT_ZJ, "资金日报",
				"com.norrovan.tplus.activity.dailyreport.CaptialDailyFragment", false,
				R.drawable.dailyreport_menu_icon_zj_nomal, R.drawable.dailyreport_menu_icon_zj_press));
		list.add(createMenu(FunctionCode.DAILY_REPORT_YS, "应收日报",
				"com.norrovan.tplus.activity.dailyreport.ReceivableDailyFragment", true,
				R.drawable.dailyreport_menu_icon_ys_nomal, R.drawable.dailyreport_menu_icon_ys_press));
		list.add(createMenu(FunctionCode.DAILY_REPORT_YF, "应付日报",
				"com.norrovan.tplus.activity.dailyreport.PayDailyFragment", true,
				R.drawable.dailyreport_menu_icon_yf_nomal, R.drawable.dailyreport_menu_icon_yf_press));
		list.add(createMenu(FunctionCode.DAILY_REPORT_XS, "销售日报",
				"com.norrovan.tplus.activity.dailyreport.SaleDailyFragment", true,
				R.drawable.dailyreport_menu_icon_xs_nomal, R.drawable.dailyreport_menu_icon_xs_press));
		list.add(createMenu(FunctionCode.DAILY_REPORT_CG, "采购日报",
				"com.norrovan.tplus.activity.dailyreport.PurchaseDailyFragment", true,
				R.drawable.dailyreport_menu_icon_cg_nomal, R.drawable.dailyreport_menu_icon_cg_press));
		list.add(createMenu(FunctionCode.DAILY_REPORT_FY, "费用日报",
				"com.norrovan.tplus.activity.dailyreport.FeeDailyFragment", true,
				R.drawable.dailyreport_menu_icon_fy_nomal, R.drawable.dailyreport_menu_icon_fy_press));
		list.add(createMenu(FunctionCode.DAILY_REPORT_SR, "收入日报",
				"com.norrovan.tplus.activity.dailyreport.IncomeDailyFragment", true,
				R.drawable.dailyreport_menu_icon_sr_nomal, R.drawable.dailyreport_menu_icon_sr_press));
		list.add(createMenu(FunctionCode.DAILY_REPORT_ZBKB, "指标看板",
				"com.norrovan.tplus.activity.dailyreport.KpiFragment", false,
				R.drawable.dailyreport_menu_icon_zbkb_nomal, R.drawable.dailyreport_menu_icon_zbkb_press));
	}

	/**
	 * Package-private so other constant classes can build entries the same way; calling it from
	 * one of them first runs this class's static block, so this list gets built too.
	 */
	static SecondLevelMenuEntity createMenu(String servercode, String name, String clickclass,
			boolean havedetail, int resNomal, int resPress) {
		JsonObject menu = new JsonObject();
		menu.addProperty("Servercode", servercode);
		menu.addProperty("Name", name);
		menu.addProperty("Clickclass", clickclass);
		menu.addProperty("Havedetail", havedetail);
		menu.addProperty("ResNomal", resNomal);
		menu.addProperty("ResPress", resPress);
		// Every entry starts with IsClicked false.
		menu.addProperty("IsClicked", false);
		// Fills the entity from the capitalized keys above rather than through setters, so a key
		// renamed here must still match what the upper-case mapping expects.
		return JSONUtil.jsonStrToObjWithUpperCase(menu.toString(), SecondLevelMenuEntity.class);
	}
}
