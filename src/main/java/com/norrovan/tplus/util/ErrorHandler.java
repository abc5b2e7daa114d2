/*
 * Holds the crash log directory under external storage, resolved once when the class loads.
 */
package com.norrovan.tplus.util;

import android.os.Environment;

/**
 * 崩溃日志目录
 */
public class ErrorHandler {

	public static final String crashPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/tplus/crash/";
}
