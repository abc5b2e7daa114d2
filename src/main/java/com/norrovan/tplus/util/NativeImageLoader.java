/*
 * Loads bitmaps from local file paths into ImageViews, and handles only URIs that start with "/".
 * A request first checks the shared cache under a key built from the path and the requested size,
 * and a hit is delivered at once. On a miss, a decode task is added to a queue and one message is
 * posted to a background HandlerThread. Each message pulls one task, first-in or last-in by the
 * configured Type, and runs it on a fixed thread pool. The task decodes and downscales the file,
 * caches it, and posts the result to the listener on the main thread.
 */
package com.norrovan.tplus.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import norrovan.tplus.core.Image.ImageLoaderHandleInf;
import norrovan.tplus.core.network.volley.toolbox.ImageDimension;
import norrovan.tplus.core.network.volley.toolbox.ImageLoader;
import norrovan.tplus.core.util.LogUtils;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeImageLoader implements ImageLoaderHandleInf{

    private ImageLoader.ImageCache mImageCache;
    private LinkedList<Runnable> mTaskQueue;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundThreadHandler;
    private ExecutorService mThreadPool;
    private Type mType;
    /**
     * Bound to the main looper so every listener callback from a load task runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());;
    public  static Type DEFAULT_GETTASK_TYPE = Type.LIFO;
    public static enum Type {
        FIFO, LIFO
    }

    public static interface ImageListener {

        public void onSuccess(Bitmap bitmap, String path);

        public void onFailed(ImageError imageError);
    }

    /**
     * The returned listener sets a bitmap only when the view's tag equals the path. A view reused
     * for another path therefore ignores a late result, and a missing tag raises an exception that
     * is caught and logged.
     */
    public static ImageListener getImageListener(final ImageView view,
                                                 final int defaultImageResId, final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onSuccess(Bitmap bitmap, String path) {
                if (view != null) {
                    try {
                        if (bitmap != null && path.equals(view.getTag().toString())) {
                            view.setImageBitmap(bitmap);
                        } else if (defaultImageResId != 0) {
                            view.setBackgroundResource(defaultImageResId);
                        }
                    } catch (Exception e) {
                        LogUtils.d(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(ImageError imageError) {
                if (view != null && errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    @Override
    public void loadImage(ImageView imageView, String uri) {
        // The decode size is taken from the view's own dimensions, not passed in by the caller.
        ImageDimension.ImageSize imageSize = ImageDimension.getImageSizeByImageView(imageView);
        get(uri,getImageListener(imageView,0, 0), imageSize.getWidth(), imageSize.getHeight());
    }

    @Override
    public void loadImageWithDefault(ImageView imageView, String uri, int defaultImageResId, int errorImageResId) {
        ImageDimension.ImageSize imageSize = ImageDimension.getImageSizeByImageView(imageView);
        get(uri,getImageListener(imageView,defaultImageResId, errorImageResId), imageSize.getWidth(), imageSize.getHeight());
    }

    @Override
    public void loadImageWithRequireSize(ImageView imageView, String uri, int reqWidth, int reqHeight) {
        get(uri,getImageListener(imageView,0, 0), reqWidth, reqHeight);
    }

    @Override
    public void loadImageWithAll(ImageView imageView, String uri, int defaultImageResId, int errorImageResId, int reqWidth, int reqHeight) {
        get(uri,getImageListener(imageView,defaultImageResId, errorImageResId),reqWidth, reqHeight);
    }

    public NativeImageLoader(int threadCount, Type type, ImageLoader.ImageCache imageCache) {
        init(threadCount, type, imageCache);
    }
    
    private void init(int threadCount, Type type, ImageLoader.ImageCache imageCache) {
        mImageCache = imageCache;
        mTaskQueue = new LinkedList<Runnable>();
        mType = type;
        // The pool size caps how many files are decoded at the same time.
        mThreadPool = Executors.newFixedThreadPool(threadCount);
        initBackgroundThread();
    }
    
    private void initBackgroundThread() {
        mBackgroundThread = new HandlerThread("background-Thread");
        mBackgroundThread.start();
        mBackgroundThreadHandler = new Handler(mBackgroundThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // One message is sent per queued task, so each message takes exactly one task off
                // the queue.
                mThreadPool.execute(getTask());
            }
        };
    }

    private void get(final String path, final ImageListener imageListener, final int maxWidth,
                     final int maxHeight) {

        // The size is part of the key, so the same file requested at two sizes is cached twice.
        final String cacheKey = ImageLoader.getCacheKey(path, maxWidth, maxHeight);

        Bitmap bm = getBitmapFromCache(cacheKey);

        if (bm != null) {
            imageListener.onSuccess(bm,path);
        } else {
            // Called with the null bitmap, so the listener falls through to its default-image
            // branch while the file loads.
            imageListener.onSuccess(bm,path);
            Runnable loadImageTask = new Runnable() {

                @Override
                public void run() {
                    Bitmap bitmap = compressImage(path, maxWidth, maxHeight);
                    // A failed decode is reported through onFailed.
                    if (bitmap != null) {
                        // Only successful decodes are cached, so a failed path is retried on the
                        // next request.
                        putImageToCache(cacheKey, bitmap);
                    }
                    renderImageOnMainThread(path, bitmap, imageListener);
                }
            };
            addTask(loadImageTask);
        }

    }

    private void renderImageOnMainThread(final String path, final Bitmap bitmap, final ImageListener imageListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    imageListener.onFailed(new ImageError("图片加载失败", path));
                } else {
                    imageListener.onSuccess(bitmap, path);
                }
            }
        });

    }

    private Bitmap compressImage(String path, int mMaxWidth, int mMaxHeight) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        Bitmap mBitmap = null;
        // Zero width and height mean no size limit: the whole file is decoded at RGB_565, two
        // bytes per pixel.
        if (mMaxWidth == 0 && mMaxHeight == 0) {
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            mBitmap = BitmapFactory.decodeFile(path, decodeOptions);
        } else {
            // The first pass reads only the bounds into outWidth and outHeight, without allocating
            // pixels.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            int desiredWidth = ImageDimension.getResizedDimension(mMaxWidth, mMaxHeight, actualWidth,
                    actualHeight);
            int desiredHeight = ImageDimension.getResizedDimension(mMaxHeight, mMaxWidth, actualHeight,
                    actualWidth);

            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inSampleSize = ImageDimension.findBestSampleSize(actualWidth,
                    actualHeight, desiredWidth, desiredHeight);
            Bitmap tempBitmap = BitmapFactory.decodeFile(path, decodeOptions);

            // Sampling can still leave the bitmap larger than wanted, so it is scaled down exactly
            // and the intermediate bitmap is recycled.
            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
                mBitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth,
                        desiredHeight, true);
                tempBitmap.recycle();
            } else {
                mBitmap = tempBitmap;
            }
        }

        return mBitmap;

    }

    
    private void putImageToCache(String key, Bitmap bm) {
        // An existing entry is kept, so when two tasks decode the same key the first one cached
        // wins.
        if (mImageCache.getBitmap(key) == null && bm != null) {
            mImageCache.putBitmap(key, bm);
        }
    }

    
    private Bitmap getBitmapFromCache(String key) {
        return mImageCache.getBitmap(key);
    }

    
    /**
     * Synchronized on this loader together with getTask, because the queue is added to from
     * callers' threads and emptied on the background thread.
     */
    private synchronized void addTask(Runnable runnable) {
        mTaskQueue.add(runnable);
        mBackgroundThreadHandler.sendEmptyMessage(0x10);
    }

    
    private synchronized Runnable getTask() {
        // With LIFO the most recently requested image decodes first, which suits views that scroll
        // quickly.
        if (mType == Type.FIFO) {
            return mTaskQueue.removeFirst();
        } else if (mType == Type.LIFO) {
            return mTaskQueue.removeLast();
        }
        return null;
    }

    @Override
    public boolean isHandle(String uri) {
        return uri.startsWith("/");
    }

    public class ImageError extends Exception {

        private static final long serialVersionUID = 1L;

        public String imagePath;

        public ImageError(String exceptionMessage, String filePath) {
            super(exceptionMessage);

            imagePath = filePath;
        }
    }
}
