/*
 * Keeps process-wide state in one Application subclass. Static fields hold the login details,
 * logout flags, display colours, screen width, a counter for generated view ids and a template
 * cache, so any class can read them without a Context. Instance fields hold the voucher being
 * edited (expense items and total, receipt detail rows, total, chosen inventory and selected
 * goods) and are reached through getInstance(). onCreate fills the three colour fields from
 * resources, so they stay null until the application has been created. Receipt details can also be
 * written as JSON to the app's private SharedPreferences under a key the caller chooses.
 */
package com.norrovan.tplus.activity;

import android.content.Context;
import android.content.SharedPreferences;

import norrovan.tplus.core.dao.BaseApplication;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.expense.ExpenseItem;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.entity.login.CloudUser;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.JSONUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 应用程序Application：保存登录信息、单据编辑中的共享数据等全局状态
 */
public class TplusApplication extends BaseApplication {

	/**
	 * 统计分析的key和渠道
	 */
	public static String uMengAppKey = "YOUR_UMENG_APP_KEY";
	public static String uMengChannel = "tplus";
	public static String oneApmAppKey = "YOUR_ONEAPM_APP_KEY";

	/**
	 * 登录信息
	 */
	public static String userName = "";
	public static String accountNum = "";
	public static String token = "";
	public static CloudUser cloudUser = new CloudUser();

	/**
	 * 登出标记："activity_finish"退出，"virtual_change_role"演示切换角色
	 */
	public static String LOGIN_OUT_SIGN = "";
	public static boolean isGotoLoginActivity = false;
	public static boolean isNeedRelogin = false;
	public static int roleChoice = 0;

	/**
	 * 金额、预警、日期的显示颜色
	 */
	public static String amountColor;
	public static String warningColor;
	public static String dateColor;

	/**
	 * 屏幕宽度（像素）
	 */
	public static int width;

	/**
	 * 动态生成控件的id，每用一个加1
	 */
	public static int idIndex = 100000;

	public static int currActivityHashCode;

	/**
	 * 单据模板缓存
	 */
	public static HashMap<String, Object> templates = new HashMap<String, Object>();

	/**
	 * 费用单编辑中的费用项和合计金额
	 */
	public List<ExpenseItem> expenseEntityList = new ArrayList<ExpenseItem>();
	/**
	 * Starts at zero so a new expense voucher has a valid total before any item is added.
	 */
	public BigDecimal expenseTotalMoneyDecimal = new BigDecimal(0);

	/**
	 * 单据编辑中的明细、合计金额、选择的商品
	 */
	private List<HashMap<String, Object>> receiptDetailsList;
	/**
	 * Starts at zero, while receiptData and selectedGoods stay null until a caller sets them.
	 */
	private BigDecimal receiptTotalMoneyDecimal = new BigDecimal(0);
	private List<InventoryForReceipt> receiptData;
	private LinkedHashMap<String, HashMap<String, Object>> selectedGoods;

	@Override
	public void onCreate() {
		super.onCreate();
		// Read once at startup into static fields, so screens built afterwards can use the colours
		// without touching Resources again.
		amountColor = getResources().getString(R.color.detail_amount_color);
		warningColor = getResources().getString(R.color.warning_text_color);
		dateColor = getResources().getString(R.color.detail_date_color);
	}

	public static TplusApplication getInstance() {
		// The cast holds only if the object stored by BaseApplication is this subclass, that is,
		// if the manifest declares TplusApplication.
		return (TplusApplication) getAppliaction();
	}

	public static SharedPreferences getSharePreferences() {
		// Every caller opens the same private preference file, whose name is LoginService.PREF, so
		// login and receipt data share one store.
		return getAppliaction().getSharedPreferences(LoginService.PREF, Context.MODE_PRIVATE);
	}

	/**
	 * 单据明细列表，为空时新建
	 */
	public List<HashMap<String, Object>> getReceiptDetailsList() {
		// Created lazily, so callers always get a list they can add to, even before any setter has
		// run.
		if (receiptDetailsList == null) {
			receiptDetailsList = new ArrayList<HashMap<String, Object>>();
		}
		return receiptDetailsList;
	}

	public void setReceiptDetailsList(List<HashMap<String, Object>> receiptDetailsList) {
		this.receiptDetailsList = receiptDetailsList;
	}

	/**
	 * 将单据明细以json保存到SharedPreferences的key下
	 */
	public void saveReceiptDetails(List<HashMap<String, Object>> details, String key) {
		// commit() writes to disk synchronously on the calling thread, and its boolean result is
		// ignored; a later save under the same key replaces the earlier JSON.
		getSharePreferences().edit().putString(key, JSONUtil.objToJsonStr(details)).commit();
	}

	public BigDecimal getReceiptTotalMoneyDecimal() {
		return receiptTotalMoneyDecimal;
	}

	public void setReceiptTotalMoneyDecimal(BigDecimal receiptTotalMoneyDecimal) {
		this.receiptTotalMoneyDecimal = receiptTotalMoneyDecimal;
	}

	public List<InventoryForReceipt> getReceiptData() {
		return receiptData;
	}

	public void setReceiptData(List<InventoryForReceipt> receiptData) {
		this.receiptData = receiptData;
	}

	public LinkedHashMap<String, HashMap<String, Object>> getSelectedGoods() {
		return selectedGoods;
	}

	public void setSelectedGoods(LinkedHashMap<String, HashMap<String, Object>> selectedGoods) {
		this.selectedGoods = selectedGoods;
	}
}
