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
		mImageLoader.get(url, getImageListener(imageview, 0, 0));
	}

	@Override
	public void loadImageWithRequireSize(ImageView imageview, String url, int w, int h) {
		mImageLoader.get(url, getImageListener(imageview, 0, 0), w, h);
	}

	@Override
	public void loadImageWithDefault(ImageView imageview, String url, int defaultres, int errorres) {
		mImageLoader.get(url, getImageListener(imageview, defaultres, errorres));
	}

	@Override
	public void loadImageWithAll(ImageView imageview, String url, int defaultres, int errorres, int w, int h) {
		mImageLoader.get(url, getImageListener(imageview, defaultres, errorres), w, h);
	}

	/**
	 * Volley's listener for the view, passed a result only while the view still carries the tag
	 * ImageLoaderManager set for this url, so a view rebound to another url keeps its own picture.
	 */
	private static com.android.volley.toolbox.ImageLoader.ImageListener getImageListener(final ImageView imageview,
			int defaultres, int errorres) {
		final Object tag = imageview.getTag();
		final com.android.volley.toolbox.ImageLoader.ImageListener listener =
				com.android.volley.toolbox.ImageLoader.getImageListener(imageview, defaultres, errorres);
		return new com.android.volley.toolbox.ImageLoader.ImageListener() {
			@Override
			public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
				if (imageview.getTag() == tag) {
					listener.onResponse(response, isImmediate);
				}
			}

			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				if (imageview.getTag() == tag) {
					listener.onErrorResponse(error);
				}
			}
		};
	}

	@Override
	public boolean isHandle(String filePath) {
		return filePath.startsWith("http://") || filePath.startsWith("https://");
	}
}
