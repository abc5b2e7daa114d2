/*
 * Routes each image request to the first registered loader that accepts its path, after tagging
 * the target view with that path. The loaders are built once in the constructor and share one
 * request queue and image cache. The native loader's listeners compare against the tag to drop
 * results for views rebound meanwhile. A path no loader accepts is ignored after tagging.
 */
package norrovan.tplus.core.Image;

import android.widget.ImageView;

import norrovan.tplus.core.network.volley.RequestQueue;
import norrovan.tplus.core.network.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageLoaderManager implements ImageLoaderInf {
	private List<ImageLoaderHandleInf> imageLoaders;

	public ImageLoaderManager(RequestQueue queue,
			ImageLoader.ImageCache imageCache)

	{
		initLoaders(queue, imageCache);
	}

	private void initLoaders(RequestQueue queue,
			ImageLoader.ImageCache imageCache) {
		this.imageLoaders = new ArrayList<ImageLoaderHandleInf>();
		// Order matters: getImageLoader stops at the first match, so the network loader is asked
		// before the native one.
		this.imageLoaders.add(new NetworkImageLoader(queue, imageCache));
		// Four worker threads, newest-first task order, and the same cache as the network loader.
		this.imageLoaders.add(new NativeImageLoader(4,
				NativeImageLoader.DEFAULT_GETTASK_TYPE, imageCache));
	}

	public ImageLoaderHandleInf getImageLoader(String filePath) {
		ImageLoaderHandleInf loader = null;
		for (ImageLoaderHandleInf candidate : imageLoaders) {
			if (candidate.isHandle(filePath)) {
				loader = candidate;
				break;
			}
		}
		return loader;
	}

	@Override
	public void loadImage(ImageView imageview, String url) {
		// Tagging must happen before dispatch, since the native loader's listener captures the tag
		// when it is created.
		imageview.setTag(url);
		ImageLoaderInf loader = getImageLoader(url);
		if (loader != null) {
			loader.loadImage(imageview, url);
		}
	}

	@Override
	public void loadImageWithDefault(ImageView imageview, String url,
			int defaultres, int errorres) {
		imageview.setTag(url);
		ImageLoaderInf loader = getImageLoader(url);
		if (loader != null) {
			loader.loadImageWithDefault(imageview, url, defaultres, errorres);
		}
	}

	@Override
	public void loadImageWithRequireSize(ImageView imageview, String url, int w,
			int h) {
		imageview.setTag(url);
		ImageLoaderInf loader = getImageLoader(url);
		if (loader != null) {
			loader.loadImageWithRequireSize(imageview, url, w, h);
		}
	}

	@Override
	public void loadImageWithAll(ImageView imageview, String url,
			int defaultres, int errorres, int w, int h) {
		imageview.setTag(url);
		ImageLoaderInf loader = getImageLoader(url);
		if (loader != null) {
			loader.loadImageWithAll(imageview, url, defaultres, errorres, w, h);
		}
	}
}
