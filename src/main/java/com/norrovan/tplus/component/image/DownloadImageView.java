/*
 * An ImageView that builds its own ImageFetcher, sized by the thumbnail dimension and given this
 * view as its target. startDownloadImags records the image info and asks that fetcher to load its
 * URL into this view.
 */
package com.norrovan.tplus.component.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;

public class DownloadImageView extends ImageView {
    public ImageFetcher mImageWorker;
    public ImageInfo mImageInfo;

    public DownloadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DownloadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DownloadImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // skip image loading in the layout editor
        if (!isInEditMode()) {
            // The fetcher gets the application context and resources rather than the constructor's
            // context; in edit mode mImageWorker stays null.
            int mImageThumbSize = TplusApplication.getInstance().getResources()
                    .getDimensionPixelSize(R.dimen.image_thumbnail_size);
            mImageWorker = new ImageFetcher(TplusApplication.getInstance().getApplicationContext(),
                    mImageThumbSize, this);
            mImageWorker.setImageCache(ImageCache.getInstance());
        }
    }

    /**
     * Stores imageInfo before loading, so a null imageInfo fails on the URL read, and mImageWorker
     * must already exist.
     */
    public void startDownloadImags(ImageInfo imageInfo) {
        mImageInfo = imageInfo;
        mImageWorker.loadImage(mImageInfo.mImgUrl, this);
    }

    /**
     * Subclasses decide how the cache file name is kept; ImageData keeps it in a plain field that
     * setCacheFileName overwrites.
     */
    public abstract static class ImageInfo {
        public String mImgUrl;

        public abstract String getCacheFileName();

        public abstract void setCacheFileName(String fileName);
    }

    public static class ImageData extends ImageInfo {
        protected String cachefilename;

        public ImageData() {
        }

        public ImageData(String url) {
            mImgUrl = url;
        }

        public String getUrl() {
            return mImgUrl;
        }

        public void setUrl(String url) {
            mImgUrl = url;
        }

        @Override
        public String getCacheFileName() {
            return cachefilename;
        }

        @Override
        public void setCacheFileName(String cacheKey) {
            cachefilename = cacheKey;
        }
    }
}
