/*
 * Shows a grid of image thumbnails from a list of ImageItem and lets the user toggle each one by
 * tapping it. Each cell's ViewHolder tags its ImageView with the image path and asks
 * LocalBitmapCache to load the thumbnail. The shared callback applies a bitmap only when that tag
 * still matches. Taps flip item.isSelected and add or remove the item in selectMap, which
 * getSelectMap hands to the caller.
 */
package com.norrovan.tplus.activity.photoalbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.photoalbum.ImageItem;
import com.norrovan.tplus.entity.photoalbum.LocalBitmapCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoImageAdapter extends BaseAdapter {
    /**
     * Keyed by imagePath, so items sharing a path share one entry; it is filled only by taps, not
     * from items already marked isSelected when the list is passed in.
     */
    private Map<String, ImageItem> selectMap = new HashMap<String, ImageItem>();
    private Context mCtx;

    private LocalBitmapCache cache;
    private List<ImageItem> dataList;

    public PhotoImageAdapter(Context ctx, List<ImageItem> dataList) {
        mCtx = ctx;
        this.dataList = dataList;
        cache = new LocalBitmapCache();
    }

    public Map<String, ImageItem> getSelectMap() {
        return this.selectMap;
    }

    public int getCount() {
        int count = 0;
        // A null list yields zero cells, so getView is never asked for a position then.
        if (dataList != null) {
            count = dataList.size();
        }
        return count;
    }

    /**
     * Returns the position itself rather than the ImageItem at it.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mCtx, R.layout.photo_image_grid_item, null);
            holder = new ViewHolder(convertView);
        } else {
            // The constructor stored the holder as the view's tag, so this cast holds for every
            // view this adapter inflated.
            holder = (ViewHolder)convertView.getTag();
        }

        holder.loadData(dataList.get(position));
        return convertView;

    }

    class ViewHolder{
        View mConvertView;
        ImageView image;
        ImageView isselected;

        public ViewHolder(View convertView) {
            mConvertView = convertView;
            mConvertView.setTag(this);

            image = (ImageView) mConvertView.findViewById(R.id.image);
            isselected = (ImageView) mConvertView.findViewById(R.id.isselected);
        }

        public void loadData(final ImageItem item) {
            // The tag lets the async callback skip bitmaps for recycled views
            image.setTag(item.imagePath);
            cache.displayBmp(image, item.thumbnailPath, item.imagePath, callback);
            if (item.isSelected) {
                isselected.setVisibility(View.VISIBLE);
            } else {
                isselected.setVisibility(View.GONE);
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = item.imagePath;

                    // Example: an unselected item tapped becomes selected, shows the check mark
                    // and enters selectMap; a second tap hides the mark and removes it.
                    item.isSelected = !item.isSelected;
                    if (item.isSelected) {
                        isselected.setVisibility(View.VISIBLE);
                        selectMap.put(path, item);
                    } else {
                        isselected.setVisibility(View.GONE);
                        selectMap.remove(path);
                    }
                }
            });

        }
    }

    /**
     * One callback is shared by every holder; params[0] is taken as the path the bitmap was loaded
     * for, and a mismatch with the view's tag means the view was recycled, so the bitmap is
     * dropped.
     */
    LocalBitmapCache.LocalImageCallback callback = new LocalBitmapCache.LocalImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap,
                Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }

        }
    };

}
