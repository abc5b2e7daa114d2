/*
 * Fetches bitmaps from URLs on a pool of five worker threads and delivers them through
 * ImageCallback on the handler's thread. Results are cached as soft references in a synchronized
 * static map keyed by URL. loadDrawable answers from the cache when it can, and in every case
 * queues a download. That download decodes the full response in memory, stores it and then posts
 * the callback.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewAsyncImageLoader {
	/**
	 * This map is separate from AsyncImageLoader's, so the two loaders never share bitmaps. It is
	 * keyed by the whole URL.
	 */
	public static Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private static NewAsyncImageLoader asyncImageLoader = new NewAsyncImageLoader();
	// 固定5个线程来执行任务
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
    private static final int BUFFER_IO_SIZE = 8000;	
	
	/**
	 * Bound to the looper of the thread that first initialises this class, since the singleton is
	 * built then; download callbacks run on that thread.
	 */
	private final Handler handler = new Handler();

	private NewAsyncImageLoader() {
	}

	public static NewAsyncImageLoader getInstance() {
		return asyncImageLoader;
	}
	
	/**
	 * Any IOException, including a malformed URL, ends in null, as do bytes BitmapFactory cannot
	 * decode.
	 */
	private Bitmap loadImageFromUrlNew(String URL){
		Bitmap  bitmap = null;
		BufferedInputStream bis = null;
		 try
		 {
			
		 bis = new BufferedInputStream(new URL(URL).openStream(), BUFFER_IO_SIZE);
		
		 ByteArrayOutputStream  baos = new ByteArrayOutputStream();
		 BufferedOutputStream bos = new BufferedOutputStream(baos, BUFFER_IO_SIZE);
		 copy(bis, bos);
		 bos.flush();
		 bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
		 
		 return bitmap;
		 }catch(IOException ioE){
		         
		            // We intentionally do not do any notification here (unless doing detailed
		            // loggin
		
		 }finally{
			 // bis is still null if opening the URL threw, so the close is skipped.
			 if (bis != null) {
				 try {
					 bis.close();
				 } catch (IOException closeE) {
				 }
			 }
		 }
		
		return null;
	}

    /**
     * Loops until read reports end of stream with a negative count, and leaves both streams open.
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
		// A cleared soft reference falls through silently. A hit calls back with cached=true, and
		// the download is still queued after it.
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
					// Even a null result is stored, so a failed URL is fetched again on the next
					// call.
					imageCache.put(imageFileName, new SoftReference<Bitmap>(bitmap));
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.bitmapLoaded(bitmap, imageUrl,false);
						}
					});	
			         
				}catch(Exception e){
				      // A RuntimeException thrown inside submit is held in the discarded Future,
				      // so no callback is made for that URL.
				      throw new RuntimeException(e);
			    }	
			}
		});		
		
	}

	public interface ImageCallback {
		public void bitmapLoaded(Bitmap bitmap, String imageUrl,Boolean cached);
	}
}
