/*
 * On creation, starts one process-wide request queue backed by a disk cache in the app's cache
 * directory. It also builds an image loader manager over that queue with an in-memory bitmap
 * cache. The instance and the queue are kept in static fields, so getAppliaction, getRequestQueue
 * and addRequest are only usable after onCreate has run.
 */
package norrovan.tplus.core.dao;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import norrovan.tplus.core.Image.ImageLoaderManager;
import norrovan.tplus.core.network.volley.RequestQueue;
import norrovan.tplus.core.network.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * 应用程序Application：持有全局的网络请求队列和图片加载器
 */
public class BaseApplication extends DBApplication {
	private static BaseApplication application;
	private static RequestQueue requestQueue;
	private ImageLoaderManager imageLoaderManager;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
				new BasicNetwork(new HurlStack()));
		requestQueue.start();
		// 内存缓存占可用内存的八分之一
		final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes each entry in bytes to match the byte-based cacheSize; without this
				// override every bitmap would count as 1.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		imageLoaderManager = new ImageLoaderManager(requestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return bitmaps.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				bitmaps.put(url, bitmap);
			}
		});
	}

	public static BaseApplication getAppliaction() {
		return application;
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * 以tag标记后加入请求队列
	 */
	public static void addRequest(Request<?> request, Object tag) {
		request.setTag(tag);
		requestQueue.add(request);
	}

	public ImageLoaderManager getImageLoaderManager() {
		return imageLoaderManager;
	}
}
