/*
 * Decides which portal function codes the logged-in display role may use, and in what order.
 * getFunctionsByRole reads the role from LoginService and takes a comma-terminated code string
 * from one of the per-role builders. It then walks a fixed order list, the boss order for "boss"
 * and the operator order for every other role, and keeps each code found in that string. The
 * result is both a filter and a reorder: a granted code missing from the order list is dropped,
 * and an order entry that was not granted is skipped. A role matching no branch yields an empty
 * string.
 */
package com.norrovan.tplus.component.portal;

import com.norrovan.tplus.constant.DisplayRole;
import com.norrovan.tplus.service.LoginService;

import java.util.ArrayList;
import java.util.List;

public class FunctionCode {
	/**
	 * Each value is distinct, since two names sharing a value could not be told apart in the
	 * joined code strings.
	 */
	public static final String ORDERS_MANAGEMENT_EDIT = "MB1002001";
	public static final String ORDERS_MANAGEMENT = "MB1002002";
	public static final String SALE_SLIP_MANAGEMENT_EDIT = "MB1002004";
	public static final String SALE_SLIP_MANAGEMENT = "MB1002005";
	public static final String GOODS_MANAGEMENT = "MB1002006";
	public static final String GOODS_MANAGEMENT_FOR_REPORT = "MB1005019";
	public static final String GOODS_STOCK_MANAGEMENT = "MB1002007";
	public static final String GOODS_STOCK_MANAGEMENT_FOR_REPORT = "MB1005022";
	public static final String CLIENT_MANAGEMENT = "MB1002008";
	public static final String CLIENT_MANAGEMENT_FOR_REPORT = "MB1005018";
	public static final String RUNSHOP_BUSINESSER = "MB1002009";
	public static final String RUNSHOP_TRACK = "MB1002011";
	public static final String RUNSHOP_TRACK_FOR_REPORT = "MB1005017";
	public static final String CLERK_BASIC_MSG = "MB1002010";
	public static final String CUSTOMER_ACCOUNT_SUM_RPT = "MB1002012";
	public static final String EXPENSE_MANAGEMENT = "MB1002013";
	public static final String WARNING = "MB1002014";
	public static final String WARNING_FOR_REPORT = "MB1005023";
	public static final String CLERK_ORDER_DESIGN = "MB1002015";
	public static final String SYNCHONIZE_BUSINESSUNIT = "MB1002016";
	public static final String SYNCHONIZE_BUSINESSUNIT_FOR_REPORT = "MB1005024";
	public static final String ACHIEVE_AND_GROSS_PROFIT = "MB1002003";
	public static final String ACHIEVE_AND_GROSS_PROFIT_FOR_REPORT = "MB1005001";
	public static final String DAILY_REPORT = "MB1005002";
	public static final String DAILY_REPORT_ZJ = "MB1005003";
	public static final String DAILY_REPORT_YS = "MB1005005";
	public static final String DAILY_REPORT_YF = "MB1005006";
	public static final String DAILY_REPORT_XS = "MB1005004";
	public static final String DAILY_REPORT_CG = "MB1005007";
	public static final String DAILY_REPORT_SR = "MB1005010";
	public static final String DAILY_REPORT_ZBKB = "MB1005008";
	public static final String DAILY_REPORT_FY = "MB1005009";
	public static final String REPORT_CENTER = "MB1005011";
	public static final String REPORT_CENTER_KCZJZY = "MB1005013";
	public static final String REPORT_CENTER_LRBDFX = "MB1005015";
	public static final String REPORT_CENTER_YSZZ = "MB1005012";
	public static final String REPORT_CENTER_ZJYC = "MB1005016";
	public static final String REPORT_CENTER_XSQSFX = "MB1005014";
	public static final String PIONEER = "MB1005020";
	public static final String RUNSHOP_CLERK = "MB1005021";
	
	/**
	 * 老板排序
	 * */
	public static List<String> getBossFunctionsBySort(){
		List<String> sortList=new ArrayList<String>();
		sortList.add(ACHIEVE_AND_GROSS_PROFIT);
		sortList.add(ACHIEVE_AND_GROSS_PROFIT_FOR_REPORT);
		
		sortList.add(DAILY_REPORT);
		sortList.add(DAILY_REPORT_ZJ);
		sortList.add(DAILY_REPORT_YS);
		sortList.add(DAILY_REPORT_YF);
		sortList.add(DAILY_REPORT_XS);
		sortList.add(DAILY_REPORT_CG);
		sortList.add(DAILY_REPORT_FY);
		sortList.add(DAILY_REPORT_SR);
		sortList.add(DAILY_REPORT_ZBKB);
		
		sortList.add(REPORT_CENTER);
		sortList.add(REPORT_CENTER_LRBDFX);
		sortList.add(REPORT_CENTER_KCZJZY);
		sortList.add(REPORT_CENTER_XSQSFX);
		sortList.add(REPORT_CENTER_YSZZ);
		sortList.add(REPORT_CENTER_ZJYC);
		
		sortList.add(ORDERS_MANAGEMENT_EDIT);
		sortList.add(SALE_SLIP_MANAGEMENT_EDIT);
		sortList.add(RUNSHOP_BUSINESSER);
		sortList.add(ORDERS_MANAGEMENT);
		sortList.add(SALE_SLIP_MANAGEMENT);
		
		sortList.add(CLIENT_MANAGEMENT);
		sortList.add(CLIENT_MANAGEMENT_FOR_REPORT);
		sortList.add(GOODS_MANAGEMENT);
		sortList.add(GOODS_MANAGEMENT_FOR_REPORT);
		sortList.add(PIONEER);
		sortList.add(GOODS_STOCK_MANAGEMENT);
		sortList.add(GOODS_STOCK_MANAGEMENT_FOR_REPORT);
		sortList.add(CLERK_BASIC_MSG);
		sortList.add(RUNSHOP_TRACK);
		sortList.add(RUNSHOP_TRACK_FOR_REPORT);
		sortList.add(RUNSHOP_CLERK);
		sortList.add(EXPENSE_MANAGEMENT);
		sortList.add(WARNING);
		sortList.add(WARNING_FOR_REPORT);
		sortList.add(CUSTOMER_ACCOUNT_SUM_RPT);
		sortList.add(SYNCHONIZE_BUSINESSUNIT);
		sortList.add(SYNCHONIZE_BUSINESSUNIT_FOR_REPORT);
		return sortList;
	}
	/**
	 * 操作员排序
	 * */
	public static List<String> getOperatorFunctionsBySort(){
		List<String> sortList=new ArrayList<String>();
		
		sortList.add(ORDERS_MANAGEMENT_EDIT);
		sortList.add(SALE_SLIP_MANAGEMENT_EDIT);
		sortList.add(RUNSHOP_BUSINESSER);
		sortList.add(ORDERS_MANAGEMENT);
		sortList.add(SALE_SLIP_MANAGEMENT);
		
		sortList.add(GOODS_MANAGEMENT);
		sortList.add(GOODS_MANAGEMENT_FOR_REPORT);
		sortList.add(GOODS_STOCK_MANAGEMENT);
		sortList.add(GOODS_STOCK_MANAGEMENT_FOR_REPORT);
		sortList.add(CLIENT_MANAGEMENT);
		sortList.add(CLIENT_MANAGEMENT_FOR_REPORT);
		
		sortList.add(ACHIEVE_AND_GROSS_PROFIT);
		sortList.add(ACHIEVE_AND_GROSS_PROFIT_FOR_REPORT);
		sortList.add(CLERK_BASIC_MSG);
		sortList.add(RUNSHOP_TRACK);
		sortList.add(RUNSHOP_TRACK_FOR_REPORT);
		sortList.add(CUSTOMER_ACCOUNT_SUM_RPT);
		sortList.add(EXPENSE_MANAGEMENT);
		sortList.add(WARNING);
		sortList.add(WARNING_FOR_REPORT);
		sortList.add(SYNCHONIZE_BUSINESSUNIT);
		sortList.add(DAILY_REPORT);
		sortList.add(DAILY_REPORT_ZJ);
		sortList.add(DAILY_REPORT_YS);
		sortList.add(DAILY_REPORT_YF);
		sortList.add(DAILY_REPORT_XS);
		sortList.add(DAILY_REPORT_CG);
		sortList.add(DAILY_REPORT_FY);
		sortList.add(DAILY_REPORT_SR);
		sortList.add(DAILY_REPORT_ZBKB);
		sortList.add(PIONEER);
		
		sortList.add(REPORT_CENTER);
		sortList.add(REPORT_CENTER_LRBDFX);
		sortList.add(REPORT_CENTER_KCZJZY);
		sortList.add(REPORT_CENTER_XSQSFX);
		sortList.add(REPORT_CENTER_YSZZ);
		sortList.add(REPORT_CENTER_ZJYC);
		sortList.add(RUNSHOP_CLERK);
		
		return sortList;
	}
		
		
	/**
	 * Returns the kept codes, each followed by a comma, for example "A,B,", or "" when nothing
	 * matches.
	 */
	public static String getFunctionsByRole(){
		String role = LoginService.getDisplayRole();
		String functions = "";
		// "boss" and the administrator role both receive the full grant string; they differ only
		// in the order list chosen below.
		if("sales_man".equals(role)){
			functions = getSalesmanFunction();
		}else if("runshop_man".equals(role)){
			functions = getRunshopFunction();
		}else if("sales_manager".equals(role)){
			functions = getSalesmanagerFunction();
		}else if("boss".equals(role)){
			functions = getAllFunctions();
		}else if(DisplayRole.ADMINISTRATOR.equals(role)){
			functions = getAllFunctions();
		}
		//排序后的functions
		List<String> sortList;
		// Only the exact "boss" role gets the boss order. The administrator role is granted the
		// same codes but is ordered by the operator list.
		if(role.equals("boss")){
			sortList=getBossFunctionsBySort();
		}else{
			sortList=getOperatorFunctionsBySort();
		}
		
		// Codes are appended in sort-list order, so the order inside the granted string has no
		// effect on the output.
		StringBuffer sortedFuncs=new StringBuffer();
		// For "runshop_man" the grant holds CLIENT_MANAGEMENT, SALE_SLIP_MANAGEMENT,
		// GOODS_MANAGEMENT, GOODS_STOCK_MANAGEMENT, RUNSHOP_BUSINESSER and RUNSHOP_TRACK. Walking
		// the operator order gives "MB1002009,MB1002005,MB1002006,MB1002007,MB1002008,MB1002011,".
		for (String sortFunc : sortList) {
			// A code counts only when it appears between two commas in ","+functions, so each code
			// is matched as a whole token, the first one included, and must itself contain no comma.
			if((","+functions).indexOf(","+sortFunc+",")>-1){
				// The trailing comma keeps the output in the same comma-terminated form the
				// builders produce.
				sortedFuncs.append(sortFunc+",");
			}
		}
		
		return sortedFuncs.toString();
	}
	
	/**
	 * Each builder appends every code followed by a comma, which is the form the token match in
	 * getFunctionsByRole expects. All eleven codes here are in the operator order, so a
	 * "sales_man" result keeps all eleven, reordered.
	 */
	public static String getSalesmanFunction(){
		StringBuffer functions = new StringBuffer();
		functions.append(WARNING+",");
		functions.append(CLIENT_MANAGEMENT+",");
		functions.append(ORDERS_MANAGEMENT_EDIT+",");
		functions.append(ORDERS_MANAGEMENT+",");
		functions.append(SALE_SLIP_MANAGEMENT_EDIT+",");
		functions.append(SALE_SLIP_MANAGEMENT+",");
		functions.append(CLERK_BASIC_MSG+",");
		functions.append(ACHIEVE_AND_GROSS_PROFIT_FOR_REPORT+",");
		functions.append(GOODS_MANAGEMENT+",");
		functions.append(GOODS_STOCK_MANAGEMENT+",");
		functions.append(SYNCHONIZE_BUSINESSUNIT+",");
		return functions.toString();
	}
	
	public static String getRunshopFunction(){
		StringBuffer functions = new StringBuffer();
		functions.append(CLIENT_MANAGEMENT+",");
		functions.append(SALE_SLIP_MANAGEMENT+",");
		functions.append(GOODS_MANAGEMENT+",");
		functions.append(GOODS_STOCK_MANAGEMENT+",");
		functions.append(RUNSHOP_BUSINESSER+",");
		functions.append(RUNSHOP_TRACK+",");
		return functions.toString();
	}
	
	/**
	 * All eight codes here are in the operator order, so a "sales_manager" result keeps them all.
	 */
	public static String getSalesmanagerFunction(){
		StringBuffer functions = new StringBuffer();
		functions.append(PIONEER+",");
		functions.append(WARNING+",");
		functions.append(CLIENT_MANAGEMENT+",");
		functions.append(CUSTOMER_ACCOUNT_SUM_RPT+",");
		functions.append(GOODS_MANAGEMENT+",");
		functions.append(GOODS_STOCK_MANAGEMENT+",");
		functions.append(SYNCHONIZE_BUSINESSUNIT+",");
		functions.append(RUNSHOP_CLERK+",");
		return functions.toString();
	}
	
	/**
	 * Built from the two child-code helpers plus three more codes. Unlike getAllFunctions, it does
	 * not include the DAILY_REPORT and REPORT_CENTER parent codes.
	 */
	public static String getBossFunction(){
		StringBuffer functions = new StringBuffer();
		functions.append(getAllDailyReport());
		functions.append(PIONEER+",");
		functions.append(getAllReportCenter());
		functions.append(CLIENT_MANAGEMENT+",");
		functions.append(SYNCHONIZE_BUSINESSUNIT+",");
		return functions.toString();
	}
	
	/**
	 * This is the grant for both "boss" and the administrator role. DAILY_REPORT and REPORT_CENTER
	 * are appended separately before their children because the helpers return the children only.
	 * ACHIEVE_AND_GROSS_PROFIT and CLERK_ORDER_DESIGN are in no role's grant string, so
	 * getFunctionsByRole never returns them.
	 */
	public static String getAllFunctions(){
		StringBuffer functions = new StringBuffer();
		functions.append(DAILY_REPORT+",");
		functions.append(getAllDailyReport());
		functions.append(PIONEER+",");
		functions.append(WARNING+",");
		functions.append(REPORT_CENTER+",");
		functions.append(getAllReportCenter());
		functions.append(CLIENT_MANAGEMENT+",");
		functions.append(ORDERS_MANAGEMENT_EDIT+",");
		functions.append(ORDERS_MANAGEMENT+",");
		functions.append(SALE_SLIP_MANAGEMENT_EDIT+",");
		functions.append(SALE_SLIP_MANAGEMENT+",");
		functions.append(CUSTOMER_ACCOUNT_SUM_RPT+",");
		functions.append(EXPENSE_MANAGEMENT+",");
		functions.append(CLERK_BASIC_MSG+",");
		functions.append(ACHIEVE_AND_GROSS_PROFIT_FOR_REPORT+",");
		functions.append(GOODS_MANAGEMENT+",");
		functions.append(GOODS_STOCK_MANAGEMENT+",");
		functions.append(SYNCHONIZE_BUSINESSUNIT+",");
		functions.append(RUNSHOP_BUSINESSER+",");
		functions.append(RUNSHOP_TRACK+",");
		functions.append(RUNSHOP_CLERK+",");
		functions.append(RUNSHOP_TRACK_FOR_REPORT+",");
		functions.append(CLIENT_MANAGEMENT_FOR_REPORT+",");
		functions.append(GOODS_MANAGEMENT_FOR_REPORT+",");
		functions.append(GOODS_STOCK_MANAGEMENT_FOR_REPORT+",");
		functions.append(WARNING_FOR_REPORT+",");
		functions.append(SYNCHONIZE_BUSINESSUNIT_FOR_REPORT+",");
		return functions.toString();
	}
	
	/**
	 * Returns the eight daily-report child codes without the DAILY_REPORT parent. Each is
	 * comma-terminated, so the result can be appended directly after another such string.
	 */
	public static String getAllDailyReport(){
		StringBuffer functions = new StringBuffer();
		functions.append(DAILY_REPORT_ZJ+",");
		functions.append(DAILY_REPORT_YS+",");
		functions.append(DAILY_REPORT_YF+",");
		functions.append(DAILY_REPORT_XS+",");
		functions.append(DAILY_REPORT_CG+",");
		functions.append(DAILY_REPORT_FY+",");
		functions.append(DAILY_REPORT_SR+",");
		functions.append(DAILY_REPORT_ZBKB+",");
		return functions.toString();
	}
	
	/**
	 * Returns the five report-center child codes in the same comma-terminated form, without
	 * REPORT_CENTER itself.
	 */
	public static String getAllReportCenter(){
		StringBuffer functions = new StringBuffer();
		functions.append(REPORT_CENTER_LRBDFX+",");
		functions.append(REPORT_CENTER_KCZJZY+",");
		functions.append(REPORT_CENTER_XSQSFX+",");
		functions.append(REPORT_CENTER_YSZZ+",");
		functions.append(REPORT_CENTER_ZJYC+",");
		return functions.toString();
	}
}
