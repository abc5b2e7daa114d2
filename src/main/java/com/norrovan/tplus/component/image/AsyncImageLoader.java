/*
 * Loads bitmaps from URLs on a fixed pool of five worker threads and delivers them through
 * ImageCallback on the handler's thread. A static map holds soft references keyed by the full URL.
 * loadDrawable checks the map first, then always queues a download. The download reads the whole
 * response into memory, decodes it, stores the result in the map and posts the callback.
 */
package com.norrovan.tplus.component.image;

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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	/**
	 * Soft references let the system reclaim bitmaps under memory pressure, and a cleared entry is
	 * treated like a miss.
	 */
	public static Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private static AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	// 固定5个线程来执行任务
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
    private static final int BUFFER_IO_SIZE = 8000;	
	
	/**
	 * Bound to the looper of the thread that builds the singleton, so download callbacks run
	 * there; that thread must have a looper when the class initialises.
	 */
	private final Handler handler = new Handler();

	private AsyncImageLoader() {
	}

	public static AsyncImageLoader getInstance() {
		return asyncImageLoader;
	}
	
	/**
	 * Buffers the full response before decoding because decodeByteArray needs every byte. Any
	 * IOException, including a malformed URL, yields null, and so do bytes BitmapFactory cannot
	 * decode.
	 */
	private Bitmap loadImageFromUrlNew(String URL){
		Bitmap  bitmap = null;
		 try
		 {
			
		 BufferedInputStream bis = new BufferedInputStream(new URL(URL).openStream(), BUFFER_IO_SIZE);
		 try {
		
		 ByteArrayOutputStream  baos = new ByteArrayOutputStream();
		 BufferedOutputStream bos = new BufferedOutputStream(baos, BUFFER_IO_SIZE);
		 copy(bis, bos);
		 bos.flush();
		 bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
		 
		 return bitmap;
		 } finally {
			 try {
				 bis.close();
			 } catch (IOException closeE) {
			 }
		 }
		 }catch(IOException ioE){
		         
		            // We intentionally do not do any notification here (unless doing detailed
		            // loggin
		
		 }
		
		return null;
	}

    /**
     * Copies in 256-byte chunks until read returns -1; the caller owns and closes both streams.
     */
    private void copy(InputStream is, OutputStream os) throws IOException {
        byte[] b = new byte[256];
        for (;;) {
            int n = is.read(b);
            if (n < 0) {
                break;
            }
            os.write(b, 0, n);
        }
    }
	
	public void loadDrawable(final String imageUrl,final ImageCallback callback) {
		// The whole URL is the key, so same-named files at different paths are cached apart.
		final String imageFileName = imageUrl;
		// A hit calls back at once with cached=true, yet the download below is still queued, so
		// one call can fire the callback twice.
		if(imageCache.containsKey(imageFileName)){
			SoftReference<Bitmap> softReference = imageCache.get(imageFileName);
			if (softReference.get() != null) {
				callback.bitmapLoaded(softReference.get(), imageUrl, true);
			}
		}
		
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap = loadImageFromUrlNew(imageUrl);
					// A failed load stores a reference to null, which the next lookup treats as a
					// miss.
					imageCache.put(imageFileName, new SoftReference<Bitmap>(bitmap));
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.bitmapLoaded(bitmap, imageUrl,false);
						}
					});	
			         
				}catch(Exception e){
				      throw new RuntimeException(e);
			    }	
			}
		});		
		
	}

	public interface ImageCallback {
		public void bitmapLoaded(Bitmap bitmap, String imageUrl,Boolean cached);
	}
}
