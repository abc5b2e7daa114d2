/*
 * Shows the photos attached to one expense in a grid and lets the user add, delete and return
 * them. The photo list arrives in the launching Intent and is passed by reference to
 * ExpenseManageFileListAdapter, so the adapter's callbacks into this activity and this activity's
 * own edits act on the same list. When IsPhotoView is false, the header button toggles edit mode
 * and the adapter's add tile opens a gallery picker. Picked images are downscaled and copied into
 * a folder for this expense. Leaving through the header back button or the back key returns the
 * current list to the caller.
 */
package com.norrovan.tplus.activity.expense;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.core.view.annotation.event.OnClick;
import norrovan.tplus.view.util.StringUtils;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.photoalbum.PhotoAlbumGridActivity;
import com.norrovan.tplus.entity.T3.ExpensePhoto;
import com.norrovan.tplus.entity.photoalbum.ImageItem;
import com.norrovan.tplus.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 费用单附件管理页面
 * 
 */
public class ExpenseManageFileListActivity extends BaseActivity {

	@ViewInject(R.id.files_gridview)
	GridView files_gridview;

	@ViewInject(R.id.add_new_button)
	ImageView headerRightButton;

	/**
	 * Edit mode shows delete marks on photos; the adapter copies this flag when it is built, so
	 * every change needs a new adapter.
	 */
	private boolean mIsEdit = false;
	/**
	 * True means read only: no header button and no add tile. It stays true unless the Intent says
	 * otherwise.
	 */
	private boolean mIsPhotoView = true;

	/**
	 * Request code for the gallery picker, matched in onActivityResult.
	 */
	private static int RESULT_LOAD_IMAGE = 0x01;

	private ExpenseManageFileListAdapter adapter;
	
	private String expenseId;
	
	/**
	 * Folder for copied photos, one per expense id, ending in a slash so a file name can be
	 * appended.
	 */
	private String photoPath;

	private List<ExpensePhoto> photoList; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setHeaderBar() {
		setHeaderTitle("费用单附件");
		setHeaderLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleFinish();
			}
		});
		
		// In read-only view the header button is hidden; otherwise its icon follows the list and
		// the edit state.
		if(mIsPhotoView){
			headerRightButton.setVisibility(View.GONE);
		}else{
			setHeaderRightButton();
		}
		
	}
	
	private void setHeaderRightButton() {		
		
		// There is nothing to edit without photos, so the button is hidden; otherwise it shows
		// edit outside edit mode and save inside it.
		if(StringUtils.checkListIsNull(photoList)){
			headerRightButton.setVisibility(View.GONE);
		}else{
			if (!mIsEdit) {
				headerRightButton.setVisibility(View.VISIBLE);
				headerRightButton.setBackgroundResource(R.drawable.edit_selector);
			} else {
				headerRightButton.setVisibility(View.VISIBLE);
				headerRightButton.setBackgroundResource(R.drawable.save_selector);
			}
		}
	}

	@OnClick({ R.id.add_new_button })
	public void editExpenseFilesClick(View v){
		if (mIsEdit) {
			mIsEdit = false;
		}else{
			mIsEdit = true;
		}
		// The adapter keeps mIsEdit from construction, so a fresh one is set to redraw every cell
		// with or without delete marks.
		adapter = new ExpenseManageFileListAdapter(this, photoList, mIsEdit, mIsPhotoView);
		files_gridview.setAdapter(adapter);
		setHeaderRightButton();
	}
	/**
	 * 从图库获取图片
	 */
	public void doPickPhotoFromGallery() {
		// Leaves edit mode through the header button's own click handler before opening the
		// picker, so the grid and the icon switch back too.
		if(mIsEdit) {
			headerRightButton.performClick();
		}
		Intent intent = new Intent(this, PhotoAlbumGridActivity.class);
		startActivityForResult(intent, RESULT_LOAD_IMAGE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back event is handled, so a held key does not finish twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			handleFinish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void handleFinish() {
		Intent intent = new Intent();
		// Returns the list as edited here, with RESULT_OK, to the activity that started this one.
		intent.putExtra("PhotoList", (Serializable)photoList);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void init() {
		setContentView(R.layout.expense_file_list);
		ViewUtils.inject(this);
		initData();			
	}
	
	private void initData() {
		expenseId = this.getIntent().getStringExtra("ExpenseId");
		mIsPhotoView = this.getIntent().getBooleanExtra("IsPhotoView", true);
		photoList = (List<ExpensePhoto>) this.getIntent().getSerializableExtra("PhotoList");
		// For expense id 42 this gives EXPENSE_IMG_PATH/42/.
		photoPath = Utils.EXPENSE_IMG_PATH + "/" + expenseId + "/";
		adapter = new ExpenseManageFileListAdapter(this, photoList, false, mIsPhotoView);
		files_gridview.setAdapter(adapter);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == RESULT_LOAD_IMAGE) {
			@SuppressWarnings("unchecked")
			ArrayList<ImageItem> imageList = (ArrayList<ImageItem>) data.getExtras().get("SelectImageList");			
			// Each picked image is copied under a millisecond-time name and added with status 1
			// until the list holds five; then an alert shows and the rest are skipped. With four
			// photos and three picked, one is added and then the alert appears.
			for(final ImageItem item : imageList){
				String destPhotoName = (System.currentTimeMillis() + ".jpg");
				if(photoList.size() < 5) {
					copyPhoto(item.imagePath, photoPath + destPhotoName);				
					ExpensePhoto photo = new ExpensePhoto(item.imageId, destPhotoName, item.imagePath, 1);
					photoList.add(photo);
				}else{					
					Utils.alert(this, "最多上传5张图片");
					break;
				}
			}
			// The adapter holds this same list, so a refresh is enough; the header button may now
			// need to appear.
			adapter.notifyDataSetChanged();
			setHeaderRightButton();
		}
	}
	
	private void copyPhoto(String srcPath, String destPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;// 只得到大小和分辨率
		BitmapFactory.decodeFile(srcPath, opts);
		opts.inJustDecodeBounds = false;
		// Scale is the longer side divided by 400, cut to an int: a 1200x900 image gives 3. Images
		// under 400 on both sides give 0, which BitmapFactory treats as 1, so they decode at full
		// size.
		int scale = 0;
		if (opts.outHeight >= opts.outWidth) {
			scale = (int) (opts.outHeight / 400f);
		} else {
			scale = (int) (opts.outWidth / 400f);
		}
		if (scale < 0) {
			scale = 1;
		}
		opts.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		File file = new File(destPath);
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Written as JPEG at quality 80; the stream is closed even if compress throws.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
					out.flush();
				}
			} finally {
				out.close();
			}
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteImageItem(int position) {
		// Deletes the copied file by the photo's name before dropping the entry, then refreshes
		// the shared list in the grid.
		File delFile = new File(photoPath + photoList.get(position).getPhotoName());
		if (delFile.exists()) {
			delFile.delete();
		}
		photoList.remove(position);
		adapter.notifyDataSetChanged();
	}
}
