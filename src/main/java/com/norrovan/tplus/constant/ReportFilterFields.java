/*
 * A static block maps report message names to column-index arrays; each current entry holds one
 * index, and GetSaleSum's 4 is the only one not 0.
 */
package com.norrovan.tplus.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 报表明细可筛选的列（列序号从0开始，对应报表返回的Columns），按报表消息名取；
 * TPlusPop版本另有配置时以"TPlusPop"+消息名为key
 */
public class ReportFilterFields {

	/**
	 * HashMap.get returns null for an unlisted name, so callers must handle that case.
	 */
	public static final Map<String, Integer[]> columnNumMsg = new HashMap<String, Integer[]>();

	static {
		columnNumMsg.put("GetArapReceiveSum", new Integer[] { 0 });
		columnNumMsg.put("GetArapPaymentSum", new Integer[] { 0 });
		columnNumMsg.put("GetSaleSum", new Integer[] { 4 });
		columnNumMsg.put("GetReciveDailyDetails", new Integer[] { 0 });
		columnNumMsg.put("GetPayDailyDetails", new Integer[] { 0 });
		columnNumMsg.put("GetCustomerReciveDetails", new Integer[] { 0 });
	}
}
