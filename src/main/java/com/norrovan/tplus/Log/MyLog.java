/*
 * Forwards each debug message and its tag unchanged to Android's Log.d.
 */
package com.norrovan.tplus.Log;

import android.util.Log;

/**
 * 调试日志
 */
public class MyLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
