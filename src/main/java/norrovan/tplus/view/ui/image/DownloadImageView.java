/*
 * An ImageView that shows a picture fetched from a URL. Every constructor calls init, which,
 * outside the layout editor, builds an ImageFetcher sized by the thumbnail dimension resource and
 * gives it the shared ImageCache. startDownloadImags then stores the given ImageInfo and passes
 * its URL and this view to the fetcher's loadImage.
 */
package norrovan.tplus.view.ui.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import norrovan.tplus.view.R;

/**
 * 继承 ImageView 自定义 通过url展示图片
 */
public class DownloadImageView extends ImageView {

    public ImageFetcher mImageWorker;
    public ImageInfo mImageInfo;

    /**
     * 图片信息
     */
    public static abstract class ImageInfo {
        public String mImgUrl;
        public abstract String getCacheFileName();
        public abstract void setCacheFileName(String filename);
    }
    /**
     * 图片信息
     */
    public static class ImageData extends ImageInfo {
        /**
         * Only stored and returned here; ImageData never derives it from the URL.
         */
        protected String cachefilename;
        public ImageData(){}
        public ImageData(String url){
            mImgUrl = url;
        }
        public String getUrl() {
            return mImgUrl;
        }
        public void setUrl(String url) {
            mImgUrl = url;
        }
        public String getCacheFileName() {
            return cachefilename;
        }
        public void setCacheFileName(String filename) {
            cachefilename = filename;
        }
    }

    public DownloadImageView(Context context) {
        super(context);
        init(context);
    }
    public DownloadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public DownloadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        // In the layout editor no fetcher is made, so mImageWorker stays null.
        if (!isInEditMode()) {
            final int mImageThumbSize = context.getResources().getDimensionPixelSize(
                    R.dimen.image_thumbnail_size);

            // The fetcher gets the application context rather than the view's own, plus this view
            // as its target.
            mImageWorker = new ImageFetcher(context.getApplicationContext(), mImageThumbSize, this);
            mImageWorker.setImageCache(ImageCache.getInstance(context));
        }
    }

    /**
     * 更新图片信息 下载
     * @param imageinfo
     */
    public void startDownloadImags(ImageInfo imageinfo){
        // The info is stored before loading, so mImageInfo holds the latest request; imageinfo
        // must not be null.
        this.mImageInfo =imageinfo;
        // 加载图片资源
        mImageWorker.loadImage(this.mImageInfo.mImgUrl, this);
    }
}
