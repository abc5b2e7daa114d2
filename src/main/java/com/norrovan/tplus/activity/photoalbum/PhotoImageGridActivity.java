/*
 * Shows the images passed in the "imagelist" extra as a selectable grid and returns the chosen
 * ones to the caller. init sets the layout, initializes AlbumHelper, reads the list and builds the
 * adapter. The header's save button reads the adapter's selection map, so it depends on init
 * having run first.
 */
package com.norrovan.tplus.activity.photoalbum;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.photoalbum.AlbumHelper;
import com.norrovan.tplus.entity.photoalbum.ImageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoImageGridActivity extends BaseActivity {
    public static final String EXTRA_IMAGE_LIST = "imagelist";

    GridView gridView;
    PhotoImageAdapter adapter;
    AlbumHelper helper;
    List<ImageItem> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeaderBar() {
        setHeaderTitle("图片列表");
        setHeaderLeft(true);
        setHeaderRight("", R.drawable.save_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, ImageItem> selectMap = adapter.getSelectMap();
                // Copies the map's values; their order follows the HashMap, not the grid.
                ArrayList<ImageItem> selectList = new ArrayList<ImageItem>(selectMap.values());
                Intent data = new Intent();
                // The caller reads the result under this key; ArrayList is Serializable, so it
                // fits in the Intent.
                data.putExtra("SelectImageList", selectList);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void init() {
        setContentView(R.layout.photo_image_grid);

        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

        // Unchecked cast of the serialized list; if the extra is absent this is null and the grid
        // shows nothing.
        dataList = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
        initView();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        // A transparent drawable replaces the default selector, so tapped cells show no press
        // highlight.
        gridView.setSelector(new ColorDrawable(0));
        adapter = new PhotoImageAdapter(this, dataList);
        gridView.setAdapter(adapter);
    }

}
