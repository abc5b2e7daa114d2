/*
 * Fixed tables of error codes, grouped by how each group is handled, plus fixed alert texts for
 * some codes. Every code is a string, including the numeric-looking ones.
 */
package com.norrovan.tplus.network.restful;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口错误码的分类
 */
public class RestError {

	/**
	 * 需要重新登录的错误，错误数据中带回token
	 */
	public static final List<String> RELOGIN_OPERATES = Arrays.asList("001");

	/**
	 * token无效或过期
	 */
	public static final List<String> TOKEN_VALIDS = Arrays.asList("002", "003");

	/**
	 * 由各页面自行处理的错误（审批流选择、可用量、价格、信用和金额控制、客户重名）
	 */
	public static final List<String> SPECIAL_OPERATES = Arrays.asList("EXWF0001",
			"SA_MB00008", "SA_MB00011", "SA_MB00018", "AA_Partner_NameOverlapping",
			"SA09009", "SA09010", "SA09012", "SA09013", "SA09024", "SA09025", "SA09026",
			"SA09027", "SA09028", "SA09029", "SA09066", "SA09067", "SA09068",
			"SA_origAllowances", "SA_origAllowances_001", "SA_origAllowances_002",
			"SA_TotalTaxAmount", "SA_TotalTaxAmount3", "SA_TotalTaxAmount5", "SA_TotalTaxAmount6");

	/**
	 * 以固定文字提示的错误
	 */
	public static final Map<String, String> SPECIAL_ALERTS = new HashMap<String, String>();

	static {
		// Both codes here also appear in TOKEN_VALIDS, so each token error gets a fixed message;
		// the map is an ordinary HashMap filled once in this static block, while the code lists
		// come from Arrays.asList and have a fixed size.
		SPECIAL_ALERTS.put("002", "登录信息无效，请重新登录");
		SPECIAL_ALERTS.put("003", "登录已过期，请重新登录");
	}
}
