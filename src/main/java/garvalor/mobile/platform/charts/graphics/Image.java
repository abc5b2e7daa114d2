package garvalor.mobile.platform.charts.graphics;

import android.graphics.Bitmap;

/**
 * A bitmap a brush may paint with.
 */
public class Image {
	public Bitmap bitmap;
}
