/*
 * Declares this package's bitmap cache type and builds cache keys: limits 100 and 50 for url u
 * give "#W100#H50u".
 */
package norrovan.tplus.core.network.volley.toolbox;

/**
 * 图片加载的公共定义：内存缓存接口与缓存键
 */
public class ImageLoader {

	/** 图片内存缓存 */
	public interface ImageCache extends com.android.volley.toolbox.ImageLoader.ImageCache {
	}

	/**
	 * 缓存键：同一图片按不同的最大尺寸分别缓存
	 */
	public static String getCacheKey(String url, int maxWidth, int maxHeight) {
		return new StringBuilder(url.length() + 12).append("#W").append(maxWidth)
				.append("#H").append(maxHeight).append(url).toString();
	}
}
