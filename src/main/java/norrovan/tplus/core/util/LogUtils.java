/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package norrovan.tplus.core.util;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtils {
	private static final String TAG = "Tplus";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
