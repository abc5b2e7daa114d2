/*
 * Reads the flow statistics that FlowStatisticUtil saves as JSON under the shared KEY.
 */
package com.norrovan.tplus.util;

import android.content.Context;

import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.flow.FlowStatisticEntity;

/**
 * 流量统计的保存和读取（SharedPreferences中的json）
 */
public class FlowStatisticSPUtil {

	/**
	 * Package-private so that FlowStatisticUtil reads and writes the same preference entry.
	 */
	static final String KEY = "flow_statistic";

	/**
	 * 读取本日、本周、本月的流量统计，未统计过时返回null
	 */
	public static FlowStatisticEntity getFlowStatistic(Context context) {
		String json = TplusApplication.getSharePreferences().getString(KEY, "");
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		return JSONUtil.jsonStrToObj(json, FlowStatisticEntity.class);
	}
}
