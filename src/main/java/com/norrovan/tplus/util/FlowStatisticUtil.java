/*
 * Keeps a running JSON record of this app's traffic in shared preferences. Each flowStatistic call
 * reads the saved record, takes the byte growth since the stored lastTotal, and adds it to the
 * day, week and month sums. It then writes the record back with the new total. Each sum has the
 * form {period, thisFlow:{mobile, all}} and restarts at 0 when its period key changes.
 */
package com.norrovan.tplus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.norrovan.tplus.activity.TplusApplication;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本应用的流量统计：把上次统计以来的流量计入本日、本周、本月，
 * 当前为移动网络时同时计入移动流量；周期变化时该周期重新计数
 */
public class FlowStatisticUtil {

	private static final String LAST_TOTAL = "lastTotal";
	private static final String PERIOD = "period";
	private static final String THIS_FLOW = "thisFlow";

	private Context context;

	public FlowStatisticUtil(Context context) {
		this.context = context;
	}

	/**
	 * 统计一次流量并保存
	 */
	public void flowStatistic() {
		try {
			String saved = TplusApplication.getSharePreferences().getString(FlowStatisticSPUtil.KEY, "");
			JSONObject statistic = StringUtil.isEmpty(saved) ? new JSONObject() : new JSONObject(saved);
			int uid = context.getApplicationInfo().uid;
			// TrafficStats gives -1 when unsupported, so clamping to 0 keeps the total from
			// shrinking.
			long total = Math.max(TrafficStats.getUidRxBytes(uid), 0)
					+ Math.max(TrafficStats.getUidTxBytes(uid), 0);
			// With no stored total, the first call counts an increase of 0 and only sets the
			// baseline.
			long lastTotal = statistic.optLong(LAST_TOTAL, total);
			// 计数比上次小说明设备重启过，计数从0开始
			long increase = total >= lastTotal ? total - lastTotal : total;
			// The whole increase is credited to mobile if mobile is the active network at the
			// moment of this call.
			long mobileIncrease = isMobile() ? increase : 0;

			Calendar calendar = Calendar.getInstance();
			Date now = calendar.getTime();
			addFlow(statistic, "dayFlow", DateTime.formatDate(now, "yyyy-MM-dd"), increase, mobileIncrease);
			int week = calendar.get(Calendar.WEEK_OF_YEAR);
			int weekYear = calendar.get(Calendar.YEAR);
			// WEEK_OF_YEAR can be 1 in late December and 52 or 53 in early January, so the year is
			// shifted to match the week; a late-December week 1 is keyed as next year's week 1.
			if (week == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
				weekYear++;
			} else if (week > 50 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
				weekYear--;
			}
			addFlow(statistic, "weekFlow", weekYear + "-" + week,
					increase, mobileIncrease);
			addFlow(statistic, "monthFlow", DateTime.formatDate(now, "yyyy-MM"), increase, mobileIncrease);
			statistic.put(LAST_TOTAL, total);
			TplusApplication.getSharePreferences().edit()
					.putString(FlowStatisticSPUtil.KEY, statistic.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空流量统计
	 */
	public void clearflowStatisticEntity() {
		TplusApplication.getSharePreferences().edit().remove(FlowStatisticSPUtil.KEY).commit();
	}

	private void addFlow(JSONObject statistic, String name, String period, long increase,
			long mobileIncrease) throws JSONException {
		JSONObject sum = statistic.optJSONObject(name);
		// A new period, such as the next day, replaces the old sum instead of adding to it.
		if (sum == null || !period.equals(sum.optString(PERIOD))) {
			sum = new JSONObject();
			sum.put(PERIOD, period);
			sum.put(THIS_FLOW, new JSONObject().put("mobile", 0).put("all", 0));
		}
		JSONObject flow = sum.getJSONObject(THIS_FLOW);
		flow.put("mobile", flow.optLong("mobile") + mobileIncrease);
		flow.put("all", flow.optLong("all") + increase);
		statistic.put(name, sum);
	}

	private boolean isMobile() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
