/*
 * Keeps the login session in the application's SharedPreferences and derives menus, privileges and
 * request URLs from it. addLoginMsg and addVirtualLoginMsg write the session and set the
 * is_virtual flag. getPortalMsg, getBusinessPrivObj, getPriv, getSecondLevelPriv and the URL
 * getters check isVirtual first, so demo sessions get built-in data and real sessions read the
 * stored values. sortFunctions reads the stored business-privilege JSON to choose a role-specific
 * order, so that JSON should be saved before the privilege list. Document custom items are parsed
 * once into a static cache that stays in use until clearDocCustomItems drops it.
 */
package com.norrovan.tplus.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.login.LoginActivity;
import com.norrovan.tplus.activity.setting.SetBaseUrlActivity;
import com.norrovan.tplus.component.portal.FunctionCode;
import com.norrovan.tplus.constant.DisplayRole;
import com.norrovan.tplus.constant.SecondMenuFactory;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.CustomItem;
import com.norrovan.tplus.entity.T3.DocCustomItems;
import com.norrovan.tplus.entity.T3.SysInfo;
import com.norrovan.tplus.entity.dailyreport.SecondLevelMenuEntity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.outparam.CaptialDailyEntity;
import com.norrovan.tplus.entity.outparam.PortalMsgOutParam;
import com.norrovan.tplus.entity.outparam.TodoNumEntity;
import com.norrovan.tplus.network.NetWorkConsts;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.Base64Util;
import com.norrovan.tplus.util.DeviceInfo;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.MD5Util;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginService {

	/**
	 * Keys under which the methods below store session values in the application's
	 * SharedPreferences.
	 */
	public static final String URL_FULL ="full_url_1";
	public static final String PREF_USERNAME = "username";
	public static final String PREF_ACCOUNTNUM = "accountnum";
	public static final String PREF_PASSWORD = "password";
	public static final String ENCODE_PREF_PASSWORD = "encode_password";
	public static final String PREF_ACCOUNTNAME = "accountname";
	public static final String PREF_CHECKED = "checked";
	public static final String PREF_ISVIRTUAL = "is_virtual";
	public static final String COMMON_SETTING = "common_setting";
	public static final String PREF_PORTALMSG = "portalmsg";
	public static final String PREF_PRIV = "priviledge";
	public static final String PREF_TOKEN = "token";
	public static final String PREF_TICKET = "Ticket";
	public static final String PREF_BTPRING_PRIV = "pref_btprint_priv.xml";
	public static final String PREF = "preferences";
	public static final String PREF_BUSINESS_PRIV = "pref_business_priv";

	/**
	 * 获取portal首页标题label
	 */
	public static String PortalTitle = "";

	/**
	 * Demo credentials written by addVirtualLoginMsg.
	 */
	public static final String TEST_USER = "norrovan";
	public static final String TEST_PASSWORD = "111111";
	public static final Boolean isPriv = true;

	/**
	 * Method names that isCommonService reports as common. The static block below fills it from
	 * the third element of the ServerControl.serverMsg arrays for the base-URL screen and the two
	 * login calls.
	 */
	public static List<String> commonService = new ArrayList<String>();

	public static List<DocCustomItems> docCustomItems = null;

	static {
		// Runs at class load, so if ServerControl.serverMsg has no entry for one of these keys,
		// the null array access fails class initialization.
		commonService.add(ServerControl.serverMsg.get(SetBaseUrlActivity.class
				.getName())[2]);
		commonService.add(ServerControl.serverMsg.get(LoginActivity.class
				.getName() + ".getAccountNum")[2]);
		commonService.add(ServerControl.serverMsg.get(LoginActivity.class
				.getName() + ".mobileLogin")[2]);
	}

	/**
	 * Second-level codes under the daily-report menu MB1005002; getSecondLevelPriv filters stored
	 * privileges against this list. The order here does not affect the result, which follows the
	 * order of the privilege string.
	 */
	public static List<String> dailyReportTwoMenu = new ArrayList<String>();
	static {
		dailyReportTwoMenu.add("MB1005003");
		dailyReportTwoMenu.add("MB1005005");
		dailyReportTwoMenu.add("MB1005006");
		dailyReportTwoMenu.add("MB1005004");

		dailyReportTwoMenu.add("MB1005007");
		dailyReportTwoMenu.add("MB1005009");
		dailyReportTwoMenu.add("MB1005010");
		dailyReportTwoMenu.add("MB1005008");
	}

	/**
	 * Second-level codes used for any first-level code other than MB1005002.
	 */
	public static List<String> reportCenterTwoMenu = new ArrayList<String>();
	static {
		reportCenterTwoMenu.add("MB1005015");
		reportCenterTwoMenu.add("MB1005013");
		reportCenterTwoMenu.add("MB1005014");
		reportCenterTwoMenu.add("MB1005012");
		reportCenterTwoMenu.add("MB1005016");

	}

	/**
	 * commit writes synchronously, so the value is on disk before the call returns.
	 */
	public static void addPreferences(String editParam, String editValue) {
		SharedPreferences.Editor editor = TplusApplication.getSharePreferences().edit();
		editor.putString(editParam, editValue);
		editor.commit();
	}

	/**
	 * Returns an empty string rather than null for a key that was never written.
	 */
	public static String getPreferences(String param) {
		SharedPreferences sPref = TplusApplication.getSharePreferences();
		return sPref.getString(param, "");
	}

	/**
	 * MD5-hashes the UTF-8 bytes and Base64-encodes the digest. Every Java platform supports
	 * UTF-8, so the catch is not reached in practice.
	 */
	public static String pwdEncoding(String pwd) {
		byte[] hashByte = null;
		try {
			hashByte = pwd.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return Base64Util.encode(MD5Util.md5(hashByte));
	}

	/**
	 * Builds request credentials from the stored session and leaves a field unset when its stored
	 * value is empty. With no login stored, none of the five fields is set. The encoded password
	 * is sent, not the plain one.
	 */
	public static BaseParam getLoginMsgBaseParam() {
		SharedPreferences settings = TplusApplication.getSharePreferences();
		BaseParam baseParam = new BaseParam();
		String userName, accountNum, token, password, ticket;
		userName = settings.getString(LoginService.PREF_USERNAME, "");
		if (!StringUtil.isEmpty(userName)) {// 非空时才取
			baseParam.setUserName(userName);
		}
		accountNum = settings.getString(LoginService.PREF_ACCOUNTNUM, "");
		if (!StringUtil.isEmpty(accountNum)) {
			baseParam.setAccountNum(accountNum);
		}
		token = settings.getString(LoginService.PREF_TOKEN, "");
		if (!StringUtil.isEmpty(token)) {
			baseParam.setToken(token);
		}
		password = settings.getString(LoginService.ENCODE_PREF_PASSWORD, "");
		if (!StringUtil.isEmpty(password)) {
			baseParam.setPassword(password);
		}
		ticket = settings.getString(LoginService.PREF_TICKET, "");
		if (!StringUtil.isEmpty(ticket)) {
			baseParam.setTicket(ticket);
		}
		return baseParam;
	}

	/**
	 * Saves a full login in one commit. The plain password is kept only when isChecked is true and
	 * is blanked otherwise. isChecked is unboxed, so it must not be null. An empty portalMsg keeps
	 * the old portal JSON. privs is reordered by sortFunctions, which reads the business-privilege
	 * JSON, so that JSON should be stored first.
	 */
	public static void addLoginMsg(String username, String password,
			String encodePassword, String accountNum, String accountName,
			String privs, Boolean isChecked, String portalMsg, String token) {
		SharedPreferences settings = TplusApplication.getSharePreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_USERNAME, username);
		editor.putString(PREF_PASSWORD, isChecked ? password : "");
		editor.putString(PREF_TOKEN, token);
		editor.putString(ENCODE_PREF_PASSWORD, encodePassword);
		editor.putString(PREF_ACCOUNTNUM, accountNum);
		editor.putString(PREF_ACCOUNTNAME, accountName);
		editor.putString(PREF_PRIV, sortFunctions(privs));
		if (!StringUtil.isEmpty(portalMsg)) {
			editor.putString(PREF_PORTALMSG, portalMsg);
		}
		// the ticket is the device's MAC address
		DeviceInfo dInfo = new DeviceInfo(TplusApplication.getInstance());
		editor.putString(PREF_TICKET, dInfo.getLocalMacAddress());
		if (isChecked)
			editor.putBoolean(PREF_CHECKED, true);
		else
			editor.putBoolean(PREF_CHECKED, false);
		editor.commit();
		// Marks a real session in a second commit, after the login data.
		addPreferences(PREF_ISVIRTUAL, "0");
	}

	/**
	 * Shorter variant: stores the password whatever the remember flag is, and leaves token,
	 * privileges, portal data, ticket and checked flag as they were.
	 */
	public static void addLoginMsg(String username, String password,
			String encodePassword, String accountNum, String accountName) {
		SharedPreferences settings = TplusApplication.getSharePreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_USERNAME, username);
		editor.putString(PREF_PASSWORD, password);
		editor.putString(ENCODE_PREF_PASSWORD, encodePassword);
		editor.putString(PREF_ACCOUNTNUM, accountNum);
		editor.putString(PREF_ACCOUNTNAME, accountName);
		editor.commit();
		addPreferences(PREF_ISVIRTUAL, "0");
	}

	/**
	 * Refreshes privileges, in sorted order, and portal data; as in addLoginMsg, an empty Portal
	 * keeps the old portal JSON.
	 */
	public static void addPortalMsg(String Portal, String funcs) {
		SharedPreferences settings = TplusApplication.getSharePreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(LoginService.PREF_PRIV, sortFunctions(funcs));
		if (!StringUtil.isEmpty(Portal)) {
			editor.putString(LoginService.PREF_PORTALMSG, Portal);
		}
		editor.commit();
	}

	/**
	 * Switches to demo mode with the built-in credentials and account 001. Fields such as token
	 * and privileges are not cleared, but the readers that check isVirtual stop using them.
	 */
	public static void addVirtualLoginMsg() {
		SharedPreferences settings = TplusApplication.getSharePreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_USERNAME, TEST_USER);
		editor.putString(PREF_PASSWORD, TEST_PASSWORD);
		editor.putString(PREF_ACCOUNTNUM, "001");
		editor.putBoolean(PREF_CHECKED, false);
		editor.commit();
		addPreferences(PREF_ISVIRTUAL, "1");
	}

	public static void addBusinessPriv(String businessPrivJson) {
		SharedPreferences settings = TplusApplication.getSharePreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_BUSINESS_PRIV, businessPrivJson);
		editor.commit();
	}

	public static String getBusinessPriv() {
		SharedPreferences sPref = TplusApplication.getSharePreferences();
		return sPref.getString(LoginService.PREF_BUSINESS_PRIV, "");
	}

	/**
	 * Returns null for a real session whose stored portal JSON is empty.
	 */
	public static PortalMsgOutParam getPortalMsg() {
		PortalMsgOutParam pmop = null;
		// virtual account: fixed demo data for the home page
		if (LoginService.isVirtual()) {
			pmop = new PortalMsgOutParam();
			// Fixed demo values for the MB1002, MB1004 and MB1014 home-page entries.
			pmop.setMB1002(new CaptialDailyEntity("40300.00元", "14948385.54元",
					"33800.00元"));
			pmop.setMB1004(new TodoNumEntity("20"));
			pmop.setMB1014(new TodoNumEntity("4"));
		} else {
			
			SharedPreferences sp = TplusApplication.getSharePreferences();
			String portalMsg = sp.getString(LoginService.PREF_PORTALMSG, "");
			if (!TextUtils.isEmpty(portalMsg)) {
				pmop = JSONUtil.jsonStrToObjWithUpperCase(portalMsg,
						PortalMsgOutParam.class);
			}
		}
		return pmop;
	}

	/**
	 * 按sort order排列方法列表
	 */
	public static String sortFunctions(String funcs) {
		// Returns the codes in the role's canonical order, each followed by a comma, and drops
		// codes absent from that order. Wrapping funcs in commas makes indexOf match whole codes
		// only, so A does not match inside AB. Example: funcs "B,A" with sort list [A,B,C] becomes
		// ",B,A,". Only A and B are found, and the result is "A,B,". Empty input returns "".
		if (!StringUtil.isEmpty(funcs)) {

			StringBuffer sortedFuncs = new StringBuffer();

			funcs = "," + funcs + ",";
			SysInfo sysInfo = getBusinessPrivObj();
			String role = sysInfo.getRole();
			List<String> sortList = null;
			// Role "1" selects the boss order; any other role selects the operator order.
			if (role.equals("1")) {
				sortList = FunctionCode.getBossFunctionsBySort();
			} else {
				sortList = FunctionCode.getOperatorFunctionsBySort();
			}
			for (String sortFunc : sortList) {
				if (funcs.indexOf("," + sortFunc + ",") > -1) {
					sortedFuncs.append(sortFunc).append(",");
				}
			}
			return sortedFuncs.toString();
		}
		return "";
	}

	/**
	 * In demo mode the role comes from the display role: "boss" or the administrator role gives
	 * "1", and anything else gives "0". The stored JSON is ignored. A real session with no stored
	 * JSON gets an empty SysInfo.
	 */
	public static SysInfo getBusinessPrivObj() {
		String ret = getBusinessPriv();
		SysInfo info;
		if (isVirtual()) {
			info = new SysInfo();
			String role = LoginService.getDisplayRole();
			if ("boss".equals(role) || DisplayRole.ADMINISTRATOR.equals(role)) {
				info.setRole("1");
			} else {
				info.setRole("0");
			}
		} else {
			if (!StringUtil.isEmpty(ret)) {
				info = JSONUtil.jsonStrToObjWithUpperCase(ret, SysInfo.class);
			} else {
				info = new SysInfo();
			}
		}
		return info;
	}

	/**
	 * Searches head items when isHead is true and detail items otherwise, and returns the first
	 * item whose field name equals code. Returns null when the document, the list or the field is
	 * missing.
	 */
	public static CustomItem getDocCustomItem(String doc, String code,
			boolean isHead) {
		DocCustomItems docItems = getDocCustomItems(doc);
		if (docItems != null) {
			List<CustomItem> customItems = docItems.getHeadUserDefineItems();
			if (!isHead) {
				customItems = docItems.getDetailUserDefineItems();
			}
			if (customItems != null) {
				for (int i = 0; i < customItems.size(); i++) {
					CustomItem customItem = customItems.get(i);
					if (customItem.getFieldName().equals(code)) {
						return customItems.get(i);
					}
				}
			}
		}
		return null;
	}

	/**
	 * 清空 docCustomItems 缓存
	 */
	public static void clearDocCustomItems(){
		// Needed after the stored definitions change, because getDocCustomItems otherwise keeps
		// returning the earlier parsed copy.
		docCustomItems = null;
	}
	
	/**
	 * Parses the stored JSON only while the static cache is null, so later calls reuse the parsed
	 * list. If parsing fails, the user sees an alert, the cache stays null and the next call
	 * parses again. Returns the first entry whose voucher name equals doc exactly, or null.
	 */
	public static DocCustomItems getDocCustomItems(String doc) {
		if (docCustomItems == null) {
			String docCustomStr = Preferences.getDocCustomItems();
			if (!StringUtil.isEmpty(docCustomStr)) {
				try {
					Type type = new TypeToken<List<DocCustomItems>>() {
					}.getType();
					docCustomItems = JSONUtil.parseJsonToArrayList(
							docCustomStr, type);
				} catch (Exception e) {
					e.printStackTrace();
					Utils.alert(TplusApplication.getInstance(), "数据解析异常");
				}
			}
		}
		if (docCustomItems != null){
			for (DocCustomItems docItem : docCustomItems) {
				if (docItem.getVoucherName()!=null && docItem.getVoucherName().equals(doc)) {
					return docItem;
				}
			}
		}
		return null;
	}

	/**
	 * Stores the object as JSON for getBusinessPrivObj and sortFunctions to read later.
	 */
	public static void resetBusinessPrivObj(SysInfo sysInfo) {
		addBusinessPriv(JSONUtil.objToJsonStrWithUpperCase(sysInfo));
	}

	/**
	 * 获取保存的权限列表，以","分割
	 */
	public static String getPriv() {
		String priv = "";
		// Demo sessions get the role's built-in list instead of the stored one.
		if (LoginService.isVirtual()) {
			priv = FunctionCode.getFunctionsByRole();
		} else {
			SharedPreferences sPref = TplusApplication.getSharePreferences();
			priv = sPref.getString(LoginService.PREF_PRIV, "");
		}
		return priv;
	}

	/**
	 * Keeps the stored codes that belong to the chosen second-level list, in privilege-string
	 * order and without duplicates. Example: the stored string "MB1005005,MB1005012,MB1005005,"
	 * with MB1005002 gives [MB1005005]. The report-center code is dropped, the repeat is skipped,
	 * and split discards the trailing empty piece.
	 */
	public static List<String> getSecondLevelPriv(String firstFunctionCode) {

		List<String> funcList = new ArrayList<String>();

		String priv = "";
		if (LoginService.isVirtual()) {
			priv = FunctionCode.getFunctionsByRole();
		} else {
			SharedPreferences sPref = TplusApplication.getSharePreferences();
			priv = sPref.getString(LoginService.PREF_PRIV, "");
		}
		if (!StringUtil.isEmpty(priv)) {
			String[] funcArray = priv.split(",");

			List<String> secondMenu;
			if (firstFunctionCode.equals("MB1005002")) {
				secondMenu = dailyReportTwoMenu;
			} else {
				secondMenu = reportCenterTwoMenu;
			}

			for (String func : funcArray) {
				if (!StringUtil.isEmpty(func) && secondMenu.contains(func)
						&& !funcList.contains(func)) {
					funcList.add(func);
				}
			}

			return funcList;
		}
		return funcList;
	}

	/**
	 * Keeps the factory's menu order, not the privilege order, and includes only the entries whose
	 * server code the user holds.
	 */
	public static List<SecondLevelMenuEntity> getSecondLevelMenuEntitys(
			String firstFunctionCode) {
		List<String> funcs = getSecondLevelPriv(firstFunctionCode);
		List<SecondLevelMenuEntity> privFuncs = new ArrayList<SecondLevelMenuEntity>();
		List<SecondLevelMenuEntity> menuList = SecondMenuFactory
				.getSecondMenuGroup(firstFunctionCode);
		for (SecondLevelMenuEntity menu : menuList) {
			if (funcs.contains(menu.getServercode())) {
				privFuncs.add(menu);
			}
		}
		return privFuncs;
	}

	public static String getPref(String param) {
		SharedPreferences settings = TplusApplication.getSharePreferences();
		return settings.getString(param, "");
	}

	/**
	 * Only the exact string "1" means demo mode; an unset key reads as "" and so as a real
	 * session.
	 */
	public static Boolean isVirtual() {
		String isVirtual = getPreferences(PREF_ISVIRTUAL);
		return "1".equals(isVirtual) ? true : false;
	}

	/**
	 * Exact-match lookup against the three names gathered at class load.
	 */
	public static Boolean isCommonService(String methodName) {
		return commonService.contains(methodName) ? true : false;
	}

	/**
	 * Empty when unset, in which case the request URLs become bare paths.
	 */
	public static String getBaseUrl() {
		SharedPreferences sPref = TplusApplication.getSharePreferences();
		return sPref.getString("pree_base_url", "");
	}

	public static void setBaseUrl(String url) {
		SharedPreferences sPref = TplusApplication.getSharePreferences();
		sPref.edit().putString("pree_base_url", url).commit();
	}

	public static void setDisplayRole(String displayRole) {
		SharedPreferences sPref = TplusApplication.getSharePreferences();
		sPref.edit().putString("display_role", displayRole).commit();
	}

	/**
	 * Falls back to sales_man when unset, which getBusinessPrivObj maps to role "0" in demo mode.
	 */
	public static String getDisplayRole() {
		SharedPreferences sPref = TplusApplication.getSharePreferences();
		return sPref.getString("display_role",
				"sales_man");
	}

	public static void setIsAuthVoucher(boolean value) {
		SharedPreferences sPref = TplusApplication.getSharePreferences();
		sPref.edit().putBoolean("isAuthVoucher", value).commit();
	}

	public static boolean getIsAuthVoucher() {
		SharedPreferences sPref = TplusApplication.getSharePreferences();
		return sPref.getBoolean("isAuthVoucher", false);
	}

	public static void setIsAuthReport(boolean value) {
		SharedPreferences sPref = TplusApplication.getSharePreferences();
		sPref.edit().putBoolean("isAuthReport", value).commit();
	}

	public static boolean getIsAuthReport() {
		SharedPreferences sPref = TplusApplication.getSharePreferences();
		return sPref.getBoolean("isAuthReport", false);
	}

	public static String getOldRequestUrl() {
		// Demo sessions use the fixed common-service URL; real sessions append the legacy path to
		// the stored base URL.
		return isVirtual() ? NetWorkConsts.COMMONSERVICE_BASE_URL
				: (LoginService.getBaseUrl() + "/mb/common.do");
	}

	public static String getRestRequestUrl() {
		// Same split as getOldRequestUrl, with the REST path appended instead.
		return isVirtual() ? NetWorkConsts.COMMONSERVICE_BASE_URL
				: (LoginService.getBaseUrl() + "/api/rest");
	}

	public static void closeApp() {
		// Ends the app's own process outright, without the normal activity shutdown.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Finishes nothing; it sends an intent that brings the home screen forward.
	 * FLAG_ACTIVITY_NEW_TASK allows a Context that is not an activity to start it.
	 */
	public static void closeActivity(Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
