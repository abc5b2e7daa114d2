/*
 * Loading operations an image loader offers: plain, at a required size, with default and error
 * images, or with both.
 */
package norrovan.tplus.core.Image;

import android.widget.ImageView;

public interface ImageLoaderInf {
	void loadImage(ImageView imageview, String url);
	void loadImageWithRequireSize(ImageView imageview, String url, int w, int h);
	void loadImageWithDefault(ImageView imageview, String url, int defaultres, int errorres);
	void loadImageWithAll(ImageView imageview, String url, int defaultres, int errorres, int w, int h);
}
