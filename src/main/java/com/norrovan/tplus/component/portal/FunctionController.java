/*
 * Maps function codes to portal tiles and picks which tiles a user sees. A static table, filled
 * once at class load, ties each code to a FunctionItem holding its label, tile layout, area, icon
 * and the activity to open. getFunctionItems walks the codes in param's key set, collects the
 * matching entries and tags them with a role label. getPageView hands the chosen list to
 * PageViewHandler to lay it out as pages. The FunctionItem objects are shared across calls, so the
 * role set by one call stays on them until the next.
 */
package com.norrovan.tplus.component.portal;

import android.app.Activity;
import android.view.ViewGroup;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.account.AccountFragementActivity;
import com.norrovan.tplus.activity.achieveandgorssprofit.AchieveViewActivity;
import com.norrovan.tplus.activity.clerkbasic.ClerkBasicMsgActivity;
import com.norrovan.tplus.activity.dailyreport.DailyReportLeftMenuActivity;
import com.norrovan.tplus.activity.expense.ExpenseVoucherListActivity;
import com.norrovan.tplus.activity.goods.GoodsFragementActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.order.OrderManageListActivity;
import com.norrovan.tplus.activity.pioneer.PioneerActivity;
import com.norrovan.tplus.activity.reportcenter.ReportCenterLeftMenuActivity;
import com.norrovan.tplus.activity.runshopclerk.RunShopLineFragementActivity;
import com.norrovan.tplus.activity.runshopmanager.RunShopManagerActivity;
import com.norrovan.tplus.activity.runshoptrack.RunshopTrackActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageEditActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageListActivity;
import com.norrovan.tplus.activity.saledesign.DesignActivityBase;
import com.norrovan.tplus.activity.stock.StockFragementActivity;
import com.norrovan.tplus.activity.sumrpt.CustomerAccountSumRptActivity;
import com.norrovan.tplus.activity.warning.WarnActivity;
import com.norrovan.tplus.service.LoginService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FunctionController {
	
	/**
	 * Keyed by function code. Each value is one shared instance returned by every getFunctionItems
	 * call, so setRole on a value changes it for every list that holds it.
	 */
	static Map<String, FunctionItem> map = new HashMap<String, FunctionItem>();

	static {
		// getFunctionItems also looks up this entry and the report-center entry directly. Without
		// these puts, those lookups return null and the setRole call that follows fails.
		map.put("MB1005002", new FunctionItem("MB1005002", "企业日报", R.layout.func_item_1, 1, R.drawable.portal_icon_daily_report, DailyReportLeftMenuActivity.class));
		
		// Two codes open the same activity under the same label but are separate FunctionItem
		// objects. Whether both show as tiles depends on FunctionItem's equals in the contains
		// check below.
		map.put("MB1002014", new FunctionItem("MB1002014", "预警", R.layout.func_item_1, 1, R.drawable.portal_icon_beforcast_warning, WarnActivity.class));
		map.put("MB1005023", new FunctionItem("MB1005023", "预警", R.layout.func_item_1, 1, R.drawable.portal_icon_beforcast_warning, WarnActivity.class));
		
		
		map.put("MB1005020", new FunctionItem("MB1005020", "先锋榜", R.layout.func_item_1, 1, R.drawable.portal_icon_pioneer, PioneerActivity.class));
		map.put("MB1005011", new FunctionItem("MB1005011", "报表中心 ", R.layout.func_item_1, 1, R.drawable.portal_icon_report_center, ReportCenterLeftMenuActivity.class));
		map.put("MB1002008", new FunctionItem("MB1002008", "客户管理", R.layout.func_item_1, 1,	R.drawable.portal_icon_client_management, AccountFragementActivity.class));
		map.put("MB1005018", new FunctionItem("MB1005018", "客户管理", R.layout.func_item_1, 1,	R.drawable.portal_icon_client_management, AccountFragementActivity.class));
		map.put("MB1002006", new FunctionItem("MB1002006", "商品管理", R.layout.func_item_1, 1,	R.drawable.portal_icon_goods_management, GoodsFragementActivity.class));
		map.put("MB1005019", new FunctionItem("MB1005019", "商品管理", R.layout.func_item_1, 1,	R.drawable.portal_icon_goods_management, GoodsFragementActivity.class));
		map.put("MB1002007", new FunctionItem("MB1002007", "实时库存", R.layout.func_item_1, 1,	R.drawable.portal_icon_stock_management, StockFragementActivity.class));
		map.put("MB1005022", new FunctionItem("MB1005022", "实时库存", R.layout.func_item_1, 1,	R.drawable.portal_icon_stock_management, StockFragementActivity.class));
		map.put("MB1002001", new FunctionItem("MB1002001", "下销售订单", R.layout.func_item_1,1,	R.drawable.portal_icon_order_management, OrderManageEditActivity.class));
		map.put("MB1002002", new FunctionItem("MB1002002", "销售订单列表", R.layout.func_item_1, 1,	R.drawable.portal_icon_order_list, OrderManageListActivity.class));
		
		map.put("MB1002009", new FunctionItem("MB1002009", "跑店-业务员", R.layout.func_item_1, 1,	R.drawable.portal_icon_runshop_clerk, RunShopLineFragementActivity.class));
		map.put("MB1002011", new FunctionItem("MB1002011", "跑店查询", R.layout.func_item_1, 1,	R.drawable.portal_icon_runshop_track, RunshopTrackActivity.class));
		map.put("MB1005017", new FunctionItem("MB1005017", "跑店查询", R.layout.func_item_1, 1,	R.drawable.portal_icon_runshop_track, RunshopTrackActivity.class));
		map.put("MB1005021", new FunctionItem("MB1005021", "跑店-经理", R.layout.func_item_1, 1,	R.drawable.portal_icon_runshop_manager, RunShopManagerActivity.class));
		
		map.put("MB1002013", new FunctionItem("MB1002013", "费用单管理", R.layout.func_item_1, 1,	R.drawable.portal_icon_expense_management, ExpenseVoucherListActivity.class));
		map.put("MB1002012", new FunctionItem("MB1002012", "催款单管理", R.layout.func_item_1, 1,	R.drawable.portal_icon_customer_account_sum_rpt, CustomerAccountSumRptActivity.class));
		map.put("MB1002010", new FunctionItem("MB1002010", "业务员看板", R.layout.func_item_1, 1,	R.drawable.portal_icon_clerk_basic, ClerkBasicMsgActivity.class));
		map.put("MB1002015", new FunctionItem("MB1002015", "单据设计", R.layout.func_item_1, 1,	R.drawable.portal_icon_saledesign, DesignActivityBase.class));
		
		
		map.put("MB1002003", new FunctionItem("MB1002003", "销售业绩毛利表", R.layout.func_item_1, 1,	R.drawable.portal_icon_achieve_and_gross_profit, AchieveViewActivity.class));//销售业绩毛利表报表
		map.put("MB1005001", new FunctionItem("MB1005001", "销售业绩毛利表", R.layout.func_item_1, 1,	R.drawable.portal_icon_achieve_and_gross_profit, AchieveViewActivity.class));//销售业绩毛利表报表
		map.put("MB1002004", new FunctionItem("MB1002004", "下销货单", R.layout.func_item_1,1,	R.drawable.portal_icon_salesslip_management, SaleDeliveryManageEditActivity.class));
		map.put("MB1002005", new FunctionItem("MB1002005", "销货单列表", R.layout.func_item_1, 1,	R.drawable.portal_icon_salesslip_list, SaleDeliveryManageListActivity.class));
	}

	/**
	 * Only the keys of param are read; its values are ignored. A key missing from the table adds
	 * nothing by itself, but it can still pull in the daily-report or report-center tile through
	 * LoginService's menu lists. The result follows the order of param's key set, except that the
	 * document-design tile, when added, always comes last.
	 */
	public static List<FunctionItem> getFunctionItems(Map<String, Object> param) {
		List<FunctionItem> funtionItems = new ArrayList<FunctionItem>();
		// Role "1" is labelled as boss ("老板"); any other value, null included, is labelled as
		// clerk ("业务员").
		String role = LoginService.getBusinessPrivObj().getRole();
		Iterator<String> keys = param.keySet().iterator();
		boolean bNeedOrderDesign = false;
		while (keys.hasNext()) {
			String key = keys.next();
			FunctionItem functionItem = map.get(key);
			if(functionItem!=null){
				if("1".equals(role)){
					functionItem.setRole("老板");
				}else{
					functionItem.setRole("业务员");
				}
				// The contains check keeps a tile that was already pulled in through a menu-list
				// match from being added twice.
				if(!funtionItems.contains(functionItem))
					funtionItems.add(functionItem);
			}
			// Any number of codes from the daily-report menu list still yields the one
			// daily-report tile, since the contains check adds it only once.
			if(LoginService.dailyReportTwoMenu.contains(key)){
				FunctionItem dailyReportFuncItem = map.get("MB1005002");
				dailyReportFuncItem.setRole("1".equals(role) ? "老板" : "业务员");
					if(!funtionItems.contains(dailyReportFuncItem))
							funtionItems.add(dailyReportFuncItem);
			}
			
			if(LoginService.reportCenterTwoMenu.contains(key)){
				FunctionItem reportCenterFuncItem = map.get("MB1005011");
				reportCenterFuncItem.setRole("1".equals(role) ? "老板" : "业务员");
				if(!funtionItems.contains(reportCenterFuncItem))
					funtionItems.add(reportCenterFuncItem);
			}
			// Either the sales order entry (MB1002001) or the sales delivery entry (MB1002004)
			// brings in the document-design tile. The MB1002010 branch is empty and leaves the
			// flag unchanged.
			if(key.equalsIgnoreCase("MB1002001"))
				bNeedOrderDesign = true;
			
			if(key.equalsIgnoreCase("MB1002004"))
				bNeedOrderDesign = true;
			
			if(key.equalsIgnoreCase("MB1002010"))
				;//不用加单据设计
				
			
		}
		 
		// Removing before adding moves the design tile to the end even when param listed MB1002015
		// itself. For example, keys [MB1002015, MB1002001] give [design, order] in the loop, then
		// [order, design] here.
		if(bNeedOrderDesign){
			FunctionItem itemOrderDesign = map.get("MB1002015");
			if(itemOrderDesign != null){
				funtionItems.remove(itemOrderDesign);
				funtionItems.add(itemOrderDesign);//特殊处理加入订货单设计的功能
			}
		}
		return funtionItems;
	}

	/**
	 * Uses PageViewHandler's default grid of 3 per row and 9 per page.
	 */
	public static List<ViewGroup> getPageView(List<FunctionItem> functionItems, Activity activity) {
		PageViewHandler pageViewHandler = new PageViewHandler(functionItems, activity);
		return pageViewHandler.getPageView();
	}

	

}
