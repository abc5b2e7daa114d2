/*
 * Computes decode sizes for images. It finds the largest size an ImageView can show, the scaled
 * length of one side under aspect-preserving limits, and a power-of-two sample size for
 * downsampling.
 */
package norrovan.tplus.core.network.volley.toolbox;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片解码尺寸的计算
 */
public class ImageDimension {

	public static class ImageSize {
		private int width;
		private int height;

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	/**
	 * 按ImageView的实际宽高（未布局时取布局参数，再取屏幕宽高）得到解码的最大尺寸
	 */
	public static ImageSize getImageSizeByImageView(ImageView imageView) {
		DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		int width = imageView.getWidth();
		if (width <= 0 && lp != null) {
			// A layout width of MATCH_PARENT (-1) or WRAP_CONTENT (-2) is not positive, so it
			// falls through to the screen width.
			width = lp.width;
		}
		if (width <= 0) {
			width = metrics.widthPixels;
		}
		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = metrics.heightPixels;
		}
		return new ImageSize(width, height);
	}

	/**
	 * 保持宽高比时一边的目标尺寸；两个最大值都为0时取实际尺寸
	 */
	public static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
			int actualSecondary) {
		if (maxPrimary == 0 && maxSecondary == 0) {
			return actualPrimary;
		}
		if (maxPrimary == 0) {
			double ratio = (double) maxSecondary / (double) actualSecondary;
			// Only the other side is limited: actual 400x200 with a secondary limit of 100 gives
			// ratio 0.5, so the result is 200.
			return (int) (actualPrimary * ratio);
		}
		if (maxSecondary == 0) {
			return maxPrimary;
		}
		double ratio = (double) actualSecondary / (double) actualPrimary;
		int resized = maxPrimary;
		// Both limits set: actual 400x200 with limits 300 and 100 gives ratio 0.5; 300 times 0.5
		// is 150, which is over 100, so the result is 100 / 0.5 = 200.
		if (resized * ratio > maxSecondary) {
			resized = (int) (maxSecondary / ratio);
		}
		return resized;
	}

	/**
	 * 不超过目标尺寸的最大2的幂采样率
	 */
	public static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth,
			int desiredHeight) {
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		// Doubles while the next power still fits: actual 1000x800 for a 300x300 target gives
		// ratios 3.33 and 2.67; the smaller is 2.67, so the sample size is 2.
		while ((n * 2) <= ratio) {
			n *= 2;
		}
		return (int) n;
	}
}
