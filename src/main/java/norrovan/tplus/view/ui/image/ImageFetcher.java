/*
 * Extends ImageResizer so that processBitmap turns a URL into a downsampled bitmap. The URL is
 * first downloaded into a disk cache file, then decoded by decodeSampledBitmapFromFile at the
 * requested width and height. Construction shows a toast when no active network is found, but
 * later loads are not blocked. downloadBitmap reuses the cache file when the cache already holds
 * the URL; otherwise it streams the response into that file.
 */
package norrovan.tplus.view.ui.image;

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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageFetcher extends ImageResizer {
    private static final String TAG = "ImageFetcher";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the size limit passed to the disk cache.
     */
    private static final int HTTP_CACHE_SIZE = 1024 * 1024 * 10; // 10MB

    public BitmapFactory.Options options;
    public DownloadImageView imageView;
    /**
     * Initialize providing a target image width and height for the processing
     * images.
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
     * Initialize providing a single target image size (used for both width and
     * height);
     *
     * @param context
     * @param imageSize
     */
    public ImageFetcher(Context context, int imageSize, DownloadImageView imageView) {
        super(context, imageSize);
        this.imageView = imageView;
        options = new BitmapFactory.Options();
        // inSampleSize 1 means no subsampling; these options are handed to downloadBitmap together
        // with the view.
        options.inSampleSize = 1;
        init(context);
    }

    private void init(Context context) {
        checkConnection(context);
    }

    /**
     * Simple network connection check.
     *
     * @param context
     */
    private void checkConnection(Context context) {
        final ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network; in both cases
        // construction continues after the toast.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            Toast.makeText(context, "No network connection found.", Toast.LENGTH_LONG).show();
        }
    }

    private Bitmap processBitmap(String data) {
        // Returns null when the download fails; otherwise the cached file is decoded to fit
        // mImageWidth by mImageHeight.
        final File f = downloadBitmap(mContext, data, imageView, options, mContext);
        if (f != null) {
            return decodeSampledBitmapFromFile(f.toString(), mImageWidth,
                    mImageHeight);
        }
        return null;
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        // String.valueOf maps a null argument to the text "null", which is then used as a URL like
        // any other.
        return processBitmap(String.valueOf(data));
    }

    public File downloadBitmap(final Context context, final String urlString, DownloadImageView imageView, final BitmapFactory.Options options,  Context mContext){
        // The cache is opened on every call, in getDiskCacheDir with a 10 MB limit, and the target
        // file path is derived from the URL.
        final DiskLruCache cache = DiskLruCache.openCache(context, DiskLruCache.getDiskCacheDir(context), HTTP_CACHE_SIZE);
        final File cacheFile = new File(cache.createFilePath(urlString));
        // A hit returns the existing file without touching the network.
        if (cache.containsKey(urlString)) {
            return cacheFile;
        }

        CacheUtils.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;

        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            final InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
            out = new BufferedOutputStream(new FileOutputStream(cacheFile), 8192);

            int b;
            // Copies one byte per call; the 8192-byte buffers on both sides keep this from
            // reaching the socket or the file for each byte.
            while ((b = in.read()) != -1) {
                out.write(b);
            }

            // The finally block still runs after this return, and its own return null replaces
            // this result when closing fails.
            return cacheFile;
        } catch (final IOException e) {
            Log.e(TAG, "Error in downloadBitmap - " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // A failed close means the file may be incomplete, so no file is returned.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (final IOException e) {
                Log.e(TAG, "Error in downloadBitmap - " + e);
                return null;
            }
        }
        return null;
    }
}
