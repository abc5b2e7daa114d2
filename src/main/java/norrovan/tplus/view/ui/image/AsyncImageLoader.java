/*
 * Downloads bitmaps from URLs on background threads and keeps them in a static map of soft
 * references, keyed by the whole URL. loadDrawable answers at once from the map while the
 * referenced bitmap is still alive. Otherwise it submits a task to a five-thread pool, which reads
 * the response into memory, decodes it, stores the result and posts the callback through the
 * Handler. The single instance is built when the class is initialized, so its Handler belongs to
 * the looper of the thread that first uses the class.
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

/**
 * Process-wide singleton. Images are cached by their whole URL.
 */
public class AsyncImageLoader {
     
	//软引用Map
	public static Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	 private static final int BUFFER_IO_SIZE = 8000;
    private ExecutorService executorService = Executors.newFixedThreadPool(5);   //固定五个线程来执行任务
    private static AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    private final Handler handler = new Handler();
    private AsyncImageLoader() {}
 
    /**
     * 获取实例
     * @return
     */
    public static AsyncImageLoader getInstance() {
        return asyncImageLoader;
    }
 
    public interface ImageCallback{
        public void bitmapLoaded(Bitmap imageBitmap, String imageUrl, Boolean fromCache);
    }
    
    /**
	 * 下载图片（新版）
	 * 
	 * @param urlString
	 * @return
	 */
	private Bitmap loadImageFromUrlNew(String urlString) {
		// Stays null when the URL is malformed, the stream fails, or the bytes are not a decodable
		// image, because IOException is swallowed and decodeByteArray returns null for data it
		// cannot decode.
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlString);
			BufferedInputStream bis = new BufferedInputStream(url.openStream(),
					BUFFER_IO_SIZE);
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				BufferedOutputStream bos = new BufferedOutputStream(baos,
						BUFFER_IO_SIZE);
				copy(bis, bos);
				// Flushing pushes the last buffered bytes into baos; without it, up to 8000 bytes
				// could be missing from the decoded array.
				bos.flush();
				bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
						baos.size());
			} finally {
				bis.close();
			}
		} catch (IOException e) {
		}
		return bitmap;
	}

	private void copy(InputStream bis, OutputStream baos) throws IOException {
		byte[] buf = new byte[256];
		int l = -1;
		while (true) {
			// read returns how many bytes it got, possibly fewer than 256, and -1 at end of
			// stream, so each pass writes only l bytes.
			l = bis.read(buf);
			if (l < 0) {
				break;
			}
			baos.write(buf, 0, l);
		}
	}
 
    
    /**
     * 下载图片
     * @param imageUrl
     * @param imageCallback
     */
    public void loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
        // The whole URL is the key, so same-named files at different paths are cached apart.
        final String imageFileName = imageUrl;
        //如果缓存中有。则直接返回缓存的图片
        if (imageCache.containsKey(imageFileName)) {
            	SoftReference<Bitmap> softReference = imageCache.get(imageFileName);
            	// A cleared reference, or one stored for a failed download, holds null, so the
            	// code falls through and downloads again.
            	if (softReference.get() != null) {
            	   imageCallback.bitmapLoaded(softReference.get(), imageUrl, true);
            	   return;
                }
        
        }
        
      
        //否则添加一个任务来下载
        executorService.submit(new Runnable()  {
            public void run() {   
            	// Failures are wrapped in RuntimeException, which submit keeps in the Future it
            	// returns; that Future is not kept, so the caller never sees the exception.
            	try{
            		//下载
            	   Bitmap bitmap = loadImageFromUrlNew(imageUrl);
            	   //加入缓存
                   imageCache.put(imageFileName, new SoftReference<Bitmap>(bitmap));   
                   //返回结果
                   handler.post(new Runnable() {
                       public void run() {
                    	   // Runs on the Handler's thread with fromCache false, and bitmap can be
                    	   // null here.
                    	   imageCallback.bitmapLoaded(bitmap, imageUrl, false);
                       }
                   });
            	} catch (Exception  e){
            		throw new RuntimeException(e);
            	}
            }
        });    
    }
}
