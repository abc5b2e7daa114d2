/*
 * Stand-in for the Umeng analytics SDK's com.umeng.analytics.AnalyticsConfig: takes the app key and
 * channel and sends nothing anywhere.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setAppkey(String appkey) {
	}

	public static void setChannel(String channel) {
	}
}
