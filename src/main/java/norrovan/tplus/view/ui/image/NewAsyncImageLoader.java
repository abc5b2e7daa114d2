/*
 * A separate copy of the URL bitmap loader, with its own static soft-reference map, five-thread
 * pool and Handler, so nothing is shared with AsyncImageLoader. loadDrawable serves a live cached
 * bitmap at once, and otherwise downloads, decodes and caches the image and posts the result
 * through the Handler. Here the network stream is closed as soon as copying ends, before the
 * buffered bytes are flushed and decoded.
 */
package norrovan.tplus.view.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewAsyncImageLoader {
     
	// 软引用Map
	public static Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private static final int BUFFER_IO_SIZE = 8000;
	private ExecutorService executorService = Executors.newFixedThreadPool(5); // 固定五个线程来执行任务
	private static NewAsyncImageLoader asyncImageLoader = new NewAsyncImageLoader();
	private final Handler handler = new Handler();

	/**
	 * Private, so the eagerly built instance returned by getInstance is the only one.
	 */
	private NewAsyncImageLoader() {
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static NewAsyncImageLoader getInstance() {
		return asyncImageLoader;
	}

	public interface ImageCallback {
		public void bitmapLoaded(Bitmap imageBitmap, String imageUrl,
				Boolean fromCache);
	}

	/**
	 * 下载图片（新版）
	 * 
	 * @param urlString
	 * @return
	 */
	private Bitmap loadImageFromUrlNew(String urlString) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlString);
			BufferedInputStream bis = new BufferedInputStream(url.openStream(),
					BUFFER_IO_SIZE);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(baos,
					BUFFER_IO_SIZE);
			try {
				copy(bis, bos);
			} finally {
				bis.close();
			}
			// Flushes the last buffered bytes, up to 8000 of them, into baos before the array is
			// taken; this is reached only if copy and close both succeed.
			bos.flush();
			// decodeByteArray returns null for bytes that are not an image, and any IOException
			// above also leaves bitmap null.
			bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
					baos.size());
		} catch (IOException e) {
		}
		return bitmap;
	}

	private void copy(InputStream bis, OutputStream baos) throws IOException {
		byte[] buf = new byte[256];
		int l = -1;
		while (true) {
			l = bis.read(buf);
			if (l < 0) {
				break;
			}
			baos.write(buf, 0, l);
		}
	}
 
    
	/**
	 * 下载图片
	 * 
	 * @param imageUrl
	 * @param imageCallback
	 */
	public void loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		// The whole URL is the key, so same-named files at different paths are cached apart.
		final String imageFileName = imageUrl;
		// 如果缓存中有。则直接返回缓存的图片
		if (imageCache.containsKey(imageFileName)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageFileName);
			// A null referent, from a cleared reference or a stored failed download, sends the
			// request on to a fresh download.
			if (softReference.get() != null) {
				imageCallback.bitmapLoaded(softReference.get(), imageUrl, true);
				return;
			}

		}

		// 否则添加一个任务来下载
		executorService.submit(new Runnable() {
			public void run() {
				try {
					// 下载
					Bitmap bitmap = loadImageFromUrlNew(imageUrl);
					// 加入缓存
					imageCache.put(imageFileName,
							new SoftReference<Bitmap>(bitmap));
					// 返回结果
					handler.post(new Runnable() {
						public void run() {
							imageCallback.bitmapLoaded(bitmap, imageUrl, false);
						}
					});
				} catch (Exception e) {
					// The wrapped exception stays in the Future returned by submit, which is not
					// kept, so it never reaches the caller.
					throw new RuntimeException(e);
				}
			}
		});
	}
}
