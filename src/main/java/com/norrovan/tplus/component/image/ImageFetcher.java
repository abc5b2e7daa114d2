/*
 * Downloads an image URL into a file in a disk LRU cache, then decodes that file with sampling at
 * the target size held by the ImageResizer base class. processBitmap(Object) turns the key into a
 * string and calls downloadBitmap. downloadBitmap returns the cache file, fetching it first when
 * the cache lacks the URL, or null on failure. Construction only checks connectivity to show a
 * warning.
 */
package com.norrovan.tplus.component.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageFetcher extends ImageResizer {
    private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
    private static final String TAG = "ImageFetcher";
    /**
     * Set, with inSampleSize 1, only by the single-size constructor.
     */
    public BitmapFactory.Options options;
    public DownloadImageView imageView;

    /**
     * Initialize providing a target image width and height for the processing images.
     * 
     * @param context
     * @param imageWidth
     * @param imageHeight
     */
    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
        init(context);
    }

    /**
     * Initialize providing a single target image size (used for both width and height);
     * 
     * @param context
     * @param imageSize
     */
    public ImageFetcher(Context context, int imageSize, DownloadImageView imageView) {
        super(context, imageSize);
        this.imageView = imageView;
        options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        init(context);
    }

    private void init(Context context) {
        checkConnection(context);
    }

    /**
     * Only shows a Toast; loading is not blocked. getActiveNetworkInfo needs the
     * ACCESS_NETWORK_STATE permission.
     */
    private void checkConnection(Context context) {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            Toast.makeText(context, "No network connection found.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null file means the download failed, so no decode is tried and null is returned.
     */
    private Bitmap processBitmap(String data) {
        File f = downloadBitmap(mContext, data, imageView, options, mContext);
        if (f != null) {
            return decodeSampledBitmapFromFile(f.toString(), mImageWidth, mImageHeight);
        } else {
            return null;
        }
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        // String.valueOf turns a null key into the text "null", which is then used as a URL.
        return processBitmap(String.valueOf(data));
    }

    /**
     * The cache is opened on every call with a 10 MB limit, and the file path is derived from the
     * URL. A URL already in the cache returns its file without any network use.
     */
    public File downloadBitmap(Context context, String urlString, DownloadImageView imageView,
            BitmapFactory.Options options, Context mContext) {

        HttpURLConnection urlConnection = null;
        File cacheFile = null;
        File cacheDir = DiskLruCache.getDiskCacheDir(context);
        DiskLruCache cache = DiskLruCache.openCache(context, cacheDir, HTTP_CACHE_SIZE);
        cacheFile = new File(cache.createFilePath(urlString));
        // Only a miss downloads, and the bytes are written straight to the final cache path.
        if (!cache.containsKey(urlString)) {
            CacheUtils.disableConnectionReuseIfNecessary();
            BufferedOutputStream out = null;
            try {
                final URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                final BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream(),
                        8192);
                out = new BufferedOutputStream(new FileOutputStream(cacheFile), 8192);
                int b = -1;
                // Reads and writes one byte per call; the 8192-byte buffers on both sides keep
                // this from reaching the socket or disk for each byte.
                while ((b = in.read()) != -1) {
                    out.write(b);
                }
            } catch (final IOException e) {
                Log.e(TAG, "Error in downloadBitmap - " + e);
                // Returning null stops processBitmap from decoding the file at that path, which
                // may hold partial data.
                cacheFile = null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (out != null) {
                        // A failed close means the file may be incomplete, so no file is returned.
                        out.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Error in downloadBitmap - " + e);
                    cacheFile = null;
                }
            }
        }
        return cacheFile;
    }

}
