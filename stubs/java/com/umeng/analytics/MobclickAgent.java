/*
 * Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent: accepts the page and
 * event calls and records or sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
	}
}
