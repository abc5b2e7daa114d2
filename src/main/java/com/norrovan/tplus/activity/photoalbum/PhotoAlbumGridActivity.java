/*
 * Groups every image in external storage by its album folder and shows one grid cell per album,
 * with a downsampled cover and an image count. The albumNames and albumImages lists are filled
 * together in loadAlbums, and their indexes match the grid positions. Tapping an album opens
 * PhotoImageGridActivity with that album's images. Its OK result is passed back to this screen's
 * caller unchanged.
 */
package com.norrovan.tplus.activity.photoalbum;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.photoalbum.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册列表：按手机相册（图片所在目录）分组显示，点开一个相册进入图片选择，
 * 选中的图片("SelectImageList")原样返回给调用页面。
 */
public class PhotoAlbumGridActivity extends BaseActivity {

	private static final int REQUEST_SELECT_IMAGE = 1;

	private GridView gridView;
	private List<String> albumNames = new ArrayList<String>();
	/**
	 * Parallel to albumNames: index i is the image list of album i.
	 */
	private List<ArrayList<ImageItem>> albumImages = new ArrayList<ArrayList<ImageItem>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setHeaderBar() {
		setHeaderTitle("相册");
		setHeaderLeft(true);
	}

	@Override
	public void init() {
		setContentView(R.layout.photo_album_grid);
		// Runs before the adapter is set, so the first draw already has every album. The query
		// runs synchronously on the UI thread.
		loadAlbums();
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new AlbumAdapter(this));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhotoAlbumGridActivity.this, PhotoImageGridActivity.class);
				// Passes the album's own list object as the extra.
				intent.putExtra(PhotoImageGridActivity.EXTRA_IMAGE_LIST, albumImages.get(position));
				startActivityForResult(intent, REQUEST_SELECT_IMAGE);
			}
		});
	}

	/**
	 * 从媒体库读取全部图片，按所在相册分组，相册按首次出现的顺序排列
	 */
	private void loadAlbums() {
		LinkedHashMap<String, ArrayList<ImageItem>> albums = new LinkedHashMap<String, ArrayList<ImageItem>>();
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				// Column indexes follow the projection order: 0 id, 1 file path, 2 album name.
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				// An image with no album name gets a null key, which LinkedHashMap accepts, so it
				// becomes an album of its own.
				String bucketName = cursor.getString(2);
				ArrayList<ImageItem> images = albums.get(bucketName);
				if (images == null) {
					// An album is created only together with its first image, so every album list
					// has at least one entry.
					images = new ArrayList<ImageItem>();
					albums.put(bucketName, images);
				}
				images.add(item);
			}
			cursor.close();
		}
		// keySet and values of a LinkedHashMap iterate in the same insertion order, which keeps
		// the two lists aligned.
		albumNames.addAll(albums.keySet());
		albumImages.addAll(albums.values());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SELECT_IMAGE && resultCode == RESULT_OK) {
			// A cancelled selection leaves this screen open so the user can choose another album.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private class AlbumAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		AlbumAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return albumNames.size();
		}

		@Override
		public Object getItem(int position) {
			return albumImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.photo_album_grid_item, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView count = (TextView) convertView.findViewById(R.id.count);
			List<ImageItem> images = albumImages.get(position);
			name.setText(albumNames.get(position));
			count.setText(images.size() + "");
			// 封面取相册第一张图片的缩小图
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 8 decodes every eighth pixel in each direction, so a 4000 x 3000
			// photo becomes 500 x 375, 1/64 of the memory.
			opts.inSampleSize = 8;
			// images.get(0) always exists because no album is created empty; the file is decoded
			// again each time the cell is bound.
			image.setImageBitmap(BitmapFactory.decodeFile(images.get(0).imagePath, opts));
			return convertView;
		}
	}
}
