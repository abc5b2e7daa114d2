/*
 * A fixed-size list of column captions: Arrays.asList lets elements be replaced, but none can be
 * added or removed.
 */
package com.norrovan.tplus.constant;

import java.util.Arrays;
import java.util.List;

/**
 * 按数值（千分位）显示的报表字段名
 */
public class ReportNumberFieldNames {

	public static final List<String> fieldNames = Arrays.asList("数量", "金额", "单价",
			"含税单价", "含税金额", "税额", "总金额", "总数量", "单据金额", "现结金额", "毛利",
			"余额", "应收余额", "应付余额", "预收余额", "预付余额", "期初余额", "期末余额",
			"本期应收", "本期收款", "本期应付", "本期付款", "收入", "支出", "可用量", "现存量",
			"零售价", "最新售价", "最低售价", "最新进价", "本月销售额", "本月订单额");
}
