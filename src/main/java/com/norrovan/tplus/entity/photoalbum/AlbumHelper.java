/*
 * Lazy singleton that keeps one ContentResolver, taken from the first Context passed to init.
 */
package com.norrovan.tplus.entity.photoalbum;

import android.content.ContentResolver;
import android.content.Context;

/**
 * 手机相册帮助类（单例）
 */
public class AlbumHelper {
	private ContentResolver resolver;

	private static AlbumHelper instance;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Later calls are ignored, so the resolver always comes from whichever context was passed
	 * first.
	 */
	public void init(Context context) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
	}
}
