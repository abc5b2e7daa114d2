/*
 * Static wrappers over the platform calls for external storage removability and the app's external
 * cache directory.
 */
package com.norrovan.tplus.component.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 图片缓存所在的存储
 */
public class CacheUtils {

	/**
	 * 外部存储是否可移除（如SD卡）
	 */
	public static boolean isExternalStorageRemovable() {
		return Environment.isExternalStorageRemovable();
	}

	/**
	 * 应用在外部存储上的缓存目录
	 */
	public static File getExternalCacheDir(Context context) {
		// The platform returns null when external storage is not available.
		return context.getExternalCacheDir();
	}
}
