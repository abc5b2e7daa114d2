package norrovan.tplus.core.Image;

import android.widget.ImageView;

import norrovan.tplus.core.dao.BaseApplication;

/**
 * Static front end for the application's shared ImageLoaderManager. The loader is chosen by path,
 * and a path no loader accepts only sets the view's tag.
 */
public class ImageLoadUtils {
	/**
	 * 图片加载工具类
	 * @param fileurl 加载图片的绝对路径或者链接
	 * @param mImageView ImageView控件
	 * @param defaultImage 默认显示的图片
	 * @param errorImage 图片加载失败显示的图片
	 */
	public static void loadImage(String fileurl, ImageView mImageView, int defaultImage, int errorImage) {
		BaseApplication.getAppliaction().getImageLoaderManager().loadImageWithDefault(mImageView, fileurl, defaultImage, errorImage);
	}
	/**
	 * 图片加载工具类
	 * @param fileurl 加载图片的绝对路径或者链接
	 * @param mImageView ImageView控件
	 */
	public static void loadImage(String fileurl, ImageView mImageView) {
		BaseApplication.getAppliaction().getImageLoaderManager().loadImage(mImageView, fileurl);
	}
	/**
	 * 图片加载工具类
	 * @param fileurl 加载图片的绝对路径或者链接
	 * @param mImageView ImageView控件
	 * @param defaultImage 默认显示图片
	 * @param errorImage 图片加载失败显示的图片
	 * @param width 图片宽度
	 * @param height 图片高度
	 */
	public static void loadImage(String fileurl, ImageView mImageView, int defaultImage, int errorImage,int width,int height) {
		// Width and height are the maximum decode bounds passed on to the chosen loader.
		BaseApplication.getAppliaction().getImageLoaderManager().loadImageWithAll(mImageView, fileurl, defaultImage, errorImage, width, height);
	}
}
