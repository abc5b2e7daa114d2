/*
 * Holds the search cache directory under external storage, resolved once when the class loads.
 */
package com.norrovan.tplus.util;

import android.os.Environment;

/**
 * 网络搜索缓存目录
 */
public class CacheFileUtil {

	public static final String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/tplus/cache/";
}
