package garvalor.mobile.platform.superlist.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import garvalor.mobile.platform.charts.utils.ImageCache;
import garvalor.mobile.platform.superlist.SuperlistView;

/**
 * The grid's images, shipped beside its classes in resources/.
 */
public class ImageUtils {

	private static final String KEY_PREFIX = "superlist/";

	/**
	 * The image of the given file name, kept in the image cache after the first read.
	 */
	public static BitmapDrawable getBitmapDrawable(String name, Context context) {
		ImageCache cache = ImageCache.getInstance();
		Drawable cached = cache.get(KEY_PREFIX + name);
		if (cached instanceof BitmapDrawable)
			return (BitmapDrawable) cached;
		InputStream in = SuperlistView.class.getResourceAsStream("resources/" + name);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), in);
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
		}
		cache.put(KEY_PREFIX + name, drawable);
		return drawable;
	}
}
