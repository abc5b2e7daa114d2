/*
 * displayBmp looks in a soft-reference map keyed by the thumbnail path, or by the source path when
 * there is no thumbnail; a hit calls back at once on the caller's thread, a miss clears the view
 * and decodes on a new thread. decodeThumbnail does the scaled decode of source files, and every
 * access to the map is synchronized on the map.
 */
package com.norrovan.tplus.entity.photoalbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 本地图片缓存，后台线程解码，主线程回调
 */
public class LocalBitmapCache {
	/**
	 * Minimum edge, in pixels, that the halving loop in decodeThumbnail keeps on both sides.
	 */
	private static final int THUMBNAIL_SIZE = 256;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Soft references let the system reclaim bitmaps under memory pressure, so a cached key can
	 * later yield null and force a reload.
	 */
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 显示本地图片：有缩略图用缩略图，否则按原图缩小后显示。回调的第一个参数为原图路径
	 */
	public void displayBmp(final ImageView imageView, final String thumbPath, final String sourcePath,
			final LocalImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		Bitmap cached = null;
		synchronized (imageCache) {
			SoftReference<Bitmap> reference = imageCache.get(key);
			if (reference != null) {
				cached = reference.get();
			}
		}
		if (cached != null) {
			callback.imageLoad(imageView, cached, sourcePath);
			return;
		}
		// Clears the view so it shows no earlier image while the decode runs.
		imageView.setImageBitmap(null);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(thumbPath)) {
					bitmap = BitmapFactory.decodeFile(thumbPath);
				}
				// Falls back to the source when the thumbnail is missing or fails to decode; the
				// result is still cached under the thumbnail key.
				if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
					bitmap = decodeThumbnail(sourcePath);
				}
				if (bitmap != null) {
					synchronized (imageCache) {
						imageCache.put(key, new SoftReference<Bitmap>(bitmap));
					}
				}
				final Bitmap result = bitmap;
				// Posting to the main-looper handler runs the callback on the UI thread, even when
				// the result is null.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(imageView, result, sourcePath);
					}
				});
			}
		}.start();
	}

	private Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions into options, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while both halved sides stay at least 256; for 2000x1500 it goes
		// to 2, then 4, and stops since 2000/8 is 250, so the decode yields 500x375.
		while (options.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE
				&& options.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public interface LocalImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
