package garvalor.mobile.platform.charts.utils;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Process-wide cache of drawables keyed by url, held through soft references so the garbage
 * collector may reclaim them.
 */
public class ImageCache {

	/**
	 * ImageCache实例
	 */
	private static ImageCache imageCache;

	/**
	 * 保存图片的缓存
	 */
	private final HashMap<String, SoftReference<Drawable>> mSoftCache;
	
	/**
	 * Once a put leaves more than five keys, the whole map is cleared, including the drawable just
	 * added. Re-putting an existing key replaces it without raising the count.
	 */
	private final int MAX_NUM = 5;
	
	
	/**
	 * ImageCache的构造方法，创建缓存对象
	 */
	private ImageCache() {
		mSoftCache = new HashMap<String, SoftReference<Drawable>>();
	}

	/**
	 * 获得ImageCache的实例
	 * 
	 * @return ImageCache的实例
	 */
	public synchronized static ImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}

	/**
	 * 返回指定url key的bitmap
	 * 
	 * @param url
	 * @return
	 */
	public Drawable get(String url) {
		Drawable bitmap = null;
		final SoftReference<Drawable> soft = mSoftCache.get(url);
		if (soft == null) {
			return bitmap;
		}

		// get the bitmap associated with the soft reference, if any
		bitmap = soft.get();

		// The cleared entry is dropped so it no longer counts toward MAX_NUM.
		if (bitmap == null) { // the soft reference has been cleared
			// remove this entry
			mSoftCache.remove(url);
		}
		return bitmap;
	}

	/**
	 * 缓存指定的url key的bitmap，如果缓存数量超过阈值，清空缓存
	 * 
	 * @param url
	 * @param bitmap
	 */
	public void put(String url, Drawable bitmap) {
		mSoftCache.put(url, new SoftReference<Drawable>(bitmap));
		// 如果总的cache达到最大值
		if (mSoftCache.size() > MAX_NUM) {
			flush();
		}
	}

	/**
	 * 清空缓存
	 */
	public void flush() {
		mSoftCache.clear();
	}

	/**
	 * 在系统内存报警的时候，清空静态cache对象
	 */
	public void onLowMemoryReceived() {
		flush();
	}

}
