package norrovan.tplus.core.Image;

import android.widget.ImageView;

import norrovan.tplus.core.network.volley.RequestQueue;
import norrovan.tplus.core.network.volley.toolbox.ImageLoader;

/**
 * Loads images from http and https links through the request queue. Decoded bitmaps go into the
 * shared cache, and results are set on the view on the main thread.
 */
public class NetworkImageLoader implements ImageLoaderHandleInf {
	private com.android.volley.toolbox.ImageLoader mImageLoader;

	public NetworkImageLoader(RequestQueue queue, ImageLoader.ImageCache imageCache) {
		mImageLoader = new com.android.volley.toolbox.ImageLoader(queue, imageCache);
	}

	@Override
	public void loadImage(ImageView imageview, String url) {
		mImageLoader.get(url, com.android.volley.toolbox.ImageLoader.getImageListener(imageview, 0, 0));
	}

	@Override
	public void loadImageWithRequireSize(ImageView imageview, String url, int w, int h) {
		mImageLoader.get(url, com.android.volley.toolbox.ImageLoader.getImageListener(imageview, 0, 0), w, h);
	}

	@Override
	public void loadImageWithDefault(ImageView imageview, String url, int defaultres, int errorres) {
		mImageLoader.get(url, com.android.volley.toolbox.ImageLoader.getImageListener(imageview, defaultres, errorres));
	}

	@Override
	public void loadImageWithAll(ImageView imageview, String url, int defaultres, int errorres, int w, int h) {
		mImageLoader.get(url, com.android.volley.toolbox.ImageLoader.getImageListener(imageview, defaultres, errorres), w, h);
	}

	@Override
	public boolean isHandle(String filePath) {
		return filePath.startsWith("http://") || filePath.startsWith("https://");
	}
}
