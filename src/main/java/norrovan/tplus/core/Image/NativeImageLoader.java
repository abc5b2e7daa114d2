/*
 * Decodes images from local file paths off the main thread and hands the bitmaps back on the main
 * thread through a listener. A request first checks the shared cache, and on a miss it queues a
 * decode task. A looper thread moves one task per message into a fixed pool, taking a semaphore
 * permit per task that is released only after the result is delivered on the main thread. Decoded
 * bitmaps are scaled to the requested bounds and cached.
 */
package norrovan.tplus.core.Image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import norrovan.tplus.core.network.volley.toolbox.ImageDimension;
import norrovan.tplus.core.network.volley.toolbox.ImageLoader;
import norrovan.tplus.core.util.LogUtils;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class NativeImageLoader implements ImageLoaderHandleInf {

	/**
	 * 加载显示图片监听器
	 */
	public interface ImageListener {
		void onSuccess(Bitmap response);

		void onFailed(ImageError error);
	}

	/**
	 * 图片加载失败时的异常处理
	 */
	public class ImageError extends Exception {
		private static final long serialVersionUID = 1L;
		/**
		 * 得到加载图片异常的图片路径
		 */
		public String imagePath = null;

		public ImageError() {
		}

		public ImageError(String detailMessage, String imagepath) {
			super(detailMessage);
			this.imagePath = imagepath;
		}
	}

	public static enum Type {
		// 先进先出
		FIFO,
		// 后进先出
		LIFO;
	}

	/**
	 * Posts results to the main thread, where the listener touches the ImageView.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Accessed only through the synchronized addTask and getTask; holds one entry per message sent
	 * to the looper thread.
	 */
	private LinkedList<Runnable> mTaskQueue;
	private Type mType;
	/**
	 * 线程池
	 */
	private ExecutorService mThreadPool;
	/**
	 * 后台轮询线程，主要用来分配线程池中的线程
	 */
	private Thread mBackgroundThread;
	/**
	 * 后台轮询线程的Handler对象
	 */
	private Handler mBackgroundThreadHandler;
	/**
	 * 并发线程信号量
	 */
	private Semaphore mConcurrentThreadLocks;
	/**
	 * 后台轮询线程初始化锁
	 */
	private Semaphore mBackgroundThreadInitLock = new Semaphore(0);
	/**
	 * 默认获取任务类型
	 */
	public static Type DEFAULT_GETTASK_TYPE = Type.LIFO;
	/**
	 * The same instance ImageLoaderManager gives the network loader; keys come from
	 * ImageLoader.getCacheKey.
	 */
	private ImageLoader.ImageCache mImageCache;

	/**
	 * 获取默认监听器
	 * @param view 需显示图片的ImageView
	 * @param defaultImageResId 默认图片ID
	 * @param errorImageResId 错误图片ID
	 */
	public static ImageListener getImageListener(final ImageView view,
			final int defaultImageResId, final int errorImageResId) {
		// The path ImageLoaderManager tagged the view with; once the view is rebound to another
		// path it carries another tag, and this request's result is not shown on it.
		final Object tag = view != null ? view.getTag() : null;
		return new ImageListener() {
			@Override
			public void onSuccess(Bitmap response) {
				try {
					// The tag is compared by reference, so the check passes only while the view
					// still holds the very object captured above.
					if (view != null && view.getTag() == tag) {
						if (response != null) {
							view.setImageBitmap(response);
						} else if (defaultImageResId != 0) {
							view.setBackgroundResource(defaultImageResId);
						}
					}
				} catch (Exception e) {
					LogUtils.d(e.getMessage());
				}
			}

			@Override
			public void onFailed(ImageError error) {
				if (view != null && view.getTag() == tag && errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}
		};
	}

	/**
	 * 图片加载工具
	 * @param fileurl 加载图片的绝对路径或者链接
	 * @param mImageView ImageView控件
	 */
	@Override
	public void loadImage(ImageView mImageView, String fileurl) {
		ImageDimension.ImageSize imageSize = ImageDimension.getImageSizeByImageView(mImageView);
		get(fileurl, getImageListener(mImageView, 0, 0),
				imageSize.getWidth(), imageSize.getHeight());
	}

	@Override
	public void loadImageWithDefault(ImageView mImageView, String fileurl,
			int defaultImage, int errorImage) {
		ImageDimension.ImageSize imageSize = ImageDimension.getImageSizeByImageView(mImageView);
		get(fileurl, getImageListener(mImageView, defaultImage, errorImage),
				imageSize.getWidth(), imageSize.getHeight());

	}

	/**
	 * Unlike the two calls above, the caller's width and height are used as given instead of being
	 * derived from the view.
	 */
	@Override
	public void loadImageWithRequireSize(ImageView mImageView, String fileurl,
			int w, int h) {
		get(fileurl, getImageListener(mImageView, 0, 0), w, h);
	}

	@Override
	public void loadImageWithAll(ImageView mImageView, String fileurl,
			int defaultImage, int errorImage, int w, int h) {
		get(fileurl, getImageListener(mImageView, defaultImage, errorImage), w,
				h);
	}

	/**
	 * @param threadCount
	 *            后台并发线程数量
	 * @param type
	 *            获取任务的方式（先进先出or后进先出）
	 * @param imageCache
	 *            图片缓存
	 */
	public NativeImageLoader(int threadCount, Type type, ImageLoader.ImageCache imageCache) {
		init(threadCount, type, imageCache);
	}

	private void init(int threadCount, Type type, ImageLoader.ImageCache imageCache) {
		mImageCache = imageCache;
		mTaskQueue = new LinkedList<Runnable>();
		mType = type;
		// Pool size and permit count are equal, so at most threadCount tasks are decoding or
		// awaiting delivery at once.
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		mConcurrentThreadLocks = new Semaphore(threadCount);
		initBackgroundThread();
	}

	// 初始化后台轮询线程
	private void initBackgroundThread() {
		mBackgroundThread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				mBackgroundThreadHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {
							// Blocks the looper thread while every permit is held; the permit is
							// given back in renderImageOnMainThread.
							mConcurrentThreadLocks.acquire();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Each message removes one task, matching the one task addTask queued
						// before sending it.
						mThreadPool.execute(getTask());
					}
				};
				mBackgroundThreadInitLock.release();
				Looper.loop();
			}
		};
		mBackgroundThread.start();
	}

	/**
	 * 加载图片，返回图片Bitmap给回调函数
	 */
	private void get(final String path, final ImageListener listener,
			final int maxWidth, final int maxHeight) {
		final String key = ImageLoader.getCacheKey(path, maxWidth, maxHeight);

		// 先从缓存中获取Bitmap
		Bitmap bm = getBitmapFromCache(key);
		// A cache hit is delivered synchronously on the caller's thread, without taking a permit.
		if (bm != null) {
			listener.onSuccess(bm);
		} else {
			// 显示默认图片
			listener.onSuccess(bm);
			final Runnable loadImageTask = new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					try {
						// Throwable is caught so an OutOfMemoryError during decoding still reaches
						// the listener as a failure and the permit is freed.
						bitmap = compressImage(path, maxWidth, maxHeight);
					} catch (Throwable t) {
						t.printStackTrace();
					}
					if (bitmap != null) {
						// Only successful decodes are cached, so a failed path is decoded again on
						// its next request.
						putImageToCache(key, bitmap);
					}
					renderImageOnMainThread(path, bitmap, listener);
				}
			};
			addTask(loadImageTask);
		}
	}

	/**
	 * 在主线程中显示图片
	 */
	private void renderImageOnMainThread(final String path,
			final Bitmap bitmap, final ImageListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (bitmap == null) {
						listener.onFailed(new ImageError("图片加载失败", path));
						return;
					}
					listener.onSuccess(bitmap);
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// In finally so the permit is returned whether the listener succeeds, fails or
					// throws; a lost permit would permanently lower concurrency.
					mConcurrentThreadLocks.release();
				}
			}
		});
	}

	/**
	 * 等比例压缩图片
	 */
	private Bitmap compressImage(String path, int mMaxWidth, int mMaxHeight) {
		Bitmap bitmap = null;
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

		// With no bounds, the whole file is decoded at 2 bytes per pixel.
		if (mMaxWidth == 0 && mMaxHeight == 0) {
			decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(path, decodeOptions);
		} else {
			// If we have to resize this image, first get the natural bounds.
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, decodeOptions);
			int actualWidth = decodeOptions.outWidth;
			int actualHeight = decodeOptions.outHeight;

			// Then compute the dimensions we would ideally like to decode to.
			int desiredWidth = ImageDimension.getResizedDimension(mMaxWidth,
					mMaxHeight, actualWidth, actualHeight);
			int desiredHeight = ImageDimension.getResizedDimension(mMaxHeight,
					mMaxWidth, actualHeight, actualWidth);

			// Decode to the nearest power of two scaling factor.
			decodeOptions.inJustDecodeBounds = false;
			// inSampleSize only reduces by whole factors, so the result can still exceed the
			// desired size; the branch below handles that.
			decodeOptions.inSampleSize = ImageDimension.findBestSampleSize(actualWidth,
					actualHeight, desiredWidth, desiredHeight);
			Bitmap tempBitmap = BitmapFactory.decodeFile(path, decodeOptions);

			// If necessary, scale down to the maximal acceptable size.
			if (tempBitmap != null
					&& (tempBitmap.getWidth() > desiredWidth || tempBitmap
							.getHeight() > desiredHeight)) {
				// E.g. a sampled 400x300 bitmap with a desired 200x150 is scaled to 200x150 and
				// the larger one recycled.
				bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth,
						desiredHeight, true);
				tempBitmap.recycle();
			} else {
				bitmap = tempBitmap;
			}
		}

		return bitmap;
	}

	private void putImageToCache(String key, Bitmap bm) {
		// Keeps the bitmap already cached if another task stored the same key meanwhile.
		Bitmap bitmap = mImageCache.getBitmap(key);
		if (bitmap == null && bm != null) {
			mImageCache.putBitmap(key, bm);
		}
	}

	private Bitmap getBitmapFromCache(String key) {
		return mImageCache.getBitmap(key);
	}

	/**
	 * 添加一个加载图片的任务
	 */
	private synchronized void addTask(Runnable runnable) {
		// 添加加载任务
		mTaskQueue.add(runnable);

		// 如果轮询线程的Handler为空，等待轮询线程初始化完成
		try {
			// Waits until the looper thread has created its handler and released the init permit.
			if (mBackgroundThreadHandler == null)
				mBackgroundThreadInitLock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 发消息通知轮询线程从加载队列中取任务
		mBackgroundThreadHandler.sendEmptyMessage(0x10);
	}

	/**
	 * 从任务队列中取出一个任务
	 */
	private synchronized Runnable getTask() {
		// FIFO takes the oldest request; LIFO, the default, takes the newest, so the most recently
		// requested image decodes first.
		if (mType == Type.FIFO) {
			return mTaskQueue.removeFirst();
		} else if (mType == Type.LIFO) {
			return mTaskQueue.removeLast();
		}
		return null;
	}

	@Override
	public boolean isHandle(String filePath) {
		// Accepts absolute file paths only; anything else is left for other loaders.
		return filePath.startsWith("/");
	}

}
