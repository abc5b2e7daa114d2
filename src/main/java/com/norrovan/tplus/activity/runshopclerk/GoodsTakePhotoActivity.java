/*
 * Lets a clerk photograph a shop in four categories (sign-in, promotion, competitor goods, leaving
 * the shop), list today's photos in four horizontal strips, and upload them. openTakePhoto fixes
 * the file paths in fields and starts the camera; onActivityResult, and optionally a crop step,
 * end in setUserPhoto, which saves a LastPhotoManager record and refreshes the strips through
 * bindData. Uploading runs in this order: doCreateXml, then doCompress zips on a worker thread,
 * then mHandler calls doUpload on the UI thread, then uploadFileHandle sends the zip and reports
 * progress in a notification. UPLOAD_FLAG is shared by all of these and blocks a second upload
 * while one is running.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.LastPhoto;
import com.norrovan.tplus.entity.T3.Shop;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.UploadParam;
import com.norrovan.tplus.service.LastPhotoManager;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.ui.HorizontalListView;
import com.norrovan.tplus.util.DateTime;
import com.norrovan.tplus.util.FileUtil;
import com.norrovan.tplus.util.FormFile;
import com.norrovan.tplus.util.ImageDegreeUtils;
import com.norrovan.tplus.util.NetworkTypeUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.UploadFileUtil;
import com.norrovan.tplus.util.Utils;
import com.norrovan.tplus.util.XMLUtils;
import com.norrovan.tplus.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 商品拍照记录界面
 * 功能：拍照、查看、上传
 */
public class GoodsTakePhotoActivity extends BaseActivity {

    /**
     * UI
     */
    private HorizontalListView sign_in_listview, sales_listview,
	    competition_goods_listview, leave_shop_listview;
    /** 签到拍照适配器 */
    private GoodsTakePhotoAdapter sign_in_adapter;
    /** 促销拍照适配器 */
    private GoodsTakePhotoAdapter sales_adapter;
    /** 竞品拍照适配器 */
    private GoodsTakePhotoAdapter competition_goods_adapter;
    /** 离店拍照适配器 */
    private GoodsTakePhotoAdapter leave_shop_adapter;
    /** 签到拍照集合 */
    private ArrayList<LastPhoto> sign_in_photoList;
    /** 促销拍照集合 */
    private ArrayList<LastPhoto> sales_photoList;
    /** 竞品拍照集合 */
    private ArrayList<LastPhoto> competition_goods_photoList;
    /** 离店拍照集合 */
    private ArrayList<LastPhoto> leave_shop_photoList;
    /** 签到拍照 */
    private ImageView sign_in_take_photo;
    /** 促销拍照 */
    private ImageView sales_take_photo;
    /** 竞品拍照 */
    private ImageView competition_goods_take_photo;
    /** 离店拍照 */
    private ImageView leave_shop_take_photo;

    // 签到拍照没有图片图标
    private ImageView sign_in_nophoto_icon;
    // 促销拍照没有图片图标
    private ImageView sales_nophoto_icon;
    // 竞品拍照没有图片图标
    private ImageView competition_goods_nophoto_icon;
    // 离店拍照没有图片图标
    private ImageView leave_shop_nophoto_icon;

    /**
     * Assigned in init but not read anywhere in this class.
     */
    private DisplayMetrics dm;

    /**
     * 图片上传相关
     */
    private static final int COMPRESS_SUCCESS_MSG = 10001;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * Replaced with a fresh random value by each notifycation call; myNotify and the progress
     * updates reuse it, so they all update the same notification.
     */
    private int NOTIFICATION_ID = 20121112;
    /**
     * Set while an upload is being prepared or sent. Every path that ends the upload (no photos,
     * zip failure, no network, a cancelled dialog, onFinish) clears it.
     */
    private boolean UPLOAD_FLAG = false; // 是否正在上传
    /** 店铺ID */
    private String mShopId;
    private String mShopName;
    private Shop mShop;

    /**
     * Measured height of the sign-in strip, taken in the first global layout pass. It sizes the
     * no-photo icons and all four adapters, and stays 0 until that pass runs.
     */
    private int layout_height;

    /**
     * Database access for photo records, keyed by shop, type and day. It is read by bindData and
     * doCreateXml and written by setUserPhoto.
     */
    private LastPhotoManager lastPhotoManager;
    /**
     * 拍照相关
     */
    private String mTakePhotoType; // 拍照类型
    private long takePhotoTime = 0; // 拍照时间戳
    private String tempPhotoPath = ""; // 临时照片路径
    private String TAKE_PHOTO_PATH = null; // 这次拍照图片保存路径
    private String photoPath; // 图片地址
    private Uri mImageCaptureUri;
    /**
     * TAKE_PHOTO_CODE is used only when cropping is enabled: its result opens the crop screen.
     * CROP_FROM_CAMERA_CODE marks a finished image, and its result goes straight to setUserPhoto.
     */
    private final int TAKE_PHOTO_CODE = 1;
    private final int TAKE_LOCAL_GALLERY_CODE = 2;
    private final int CROP_FROM_CAMERA_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Restores what onActivityResult and setUserPhoto read once the camera or crop screen returns,
	// so a capture started before the activity was recreated can still be saved.
	if (savedInstanceState != null) {
	    this.photoPath = savedInstanceState.getString("PhotoPath");
	    this.takePhotoTime = savedInstanceState.getLong("TakePhotoTime");
	    this.mTakePhotoType = savedInstanceState.getString("TakePhotoType");
	    this.mShopId = savedInstanceState.getString("ShopId");
	    this.tempPhotoPath = savedInstanceState.getString("TempPhotoPath");
	    this.TAKE_PHOTO_PATH = savedInstanceState.getString("TakePhotoPath");
	    this.mImageCaptureUri = savedInstanceState.getParcelable("ImageCaptureUri");
	}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Keys must match the ones read back in onCreate. mShop and mShopName are not saved here; init
	// takes them from the launching intent.
	outState.putString("PhotoPath", this.photoPath);
	outState.putLong("TakePhotoTime", this.takePhotoTime);
	outState.putString("TakePhotoType", this.mTakePhotoType);
	outState.putString("ShopId", this.mShopId);
	outState.putString("TempPhotoPath", this.tempPhotoPath);
	outState.putString("TakePhotoPath", this.TAKE_PHOTO_PATH);
	outState.putParcelable("ImageCaptureUri", this.mImageCaptureUri);
    }

    @Override
    public void init() {
	setContentView(R.layout.goods_take_photo_activity);

	dm = getResources().getDisplayMetrics();

	UPLOAD_FLAG = false;

	// The shop arrives as a serializable extra under "object", the same key notifycation uses for
	// its reopen intent. Without it mShop stays null.
	if (getIntent().getExtras() != null) {
	    mShop = (Shop) getIntent().getExtras().get("object");
	    if (mShop != null) {
		mShopId = mShop.getShopID();
		mShopName = mShop.getName();
	    }
	}

	mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	lastPhotoManager = new LastPhotoManager(this);

	sign_in_photoList = new ArrayList<LastPhoto>();
	sales_photoList = new ArrayList<LastPhoto>();
	competition_goods_photoList = new ArrayList<LastPhoto>();
	leave_shop_photoList = new ArrayList<LastPhoto>();

	sign_in_listview = (HorizontalListView) findViewById(R.id.sign_in_listview);
	sales_listview = (HorizontalListView) findViewById(R.id.sales_listview);
	competition_goods_listview = (HorizontalListView) findViewById(R.id.competition_goods_listview);
	leave_shop_listview = (HorizontalListView) findViewById(R.id.leave_shop_listview);

	// Each strip gets a listener that carries its type string, and these strings are the same ones
	// openTakePhoto and bindData use as record types.
	sign_in_listview
		.setOnItemClickListener(new ListViewOnItemClickListener("sign_in"));
	sales_listview
		.setOnItemClickListener(new ListViewOnItemClickListener("promotion"));
	competition_goods_listview
		.setOnItemClickListener(new ListViewOnItemClickListener("competition"));
	leave_shop_listview
		.setOnItemClickListener(new ListViewOnItemClickListener("sign_out"));

	sign_in_take_photo = (ImageView) findViewById(R.id.sign_in_take_photo);
	sales_take_photo = (ImageView) findViewById(R.id.sales_take_photo);
	competition_goods_take_photo = (ImageView) findViewById(R.id.competition_goods_take_photo);
	leave_shop_take_photo = (ImageView) findViewById(R.id.leave_shop_take_photo);

	sign_in_nophoto_icon = (ImageView) findViewById(R.id.sign_in_nophoto_icon);
	sales_nophoto_icon = (ImageView) findViewById(R.id.sales_nophoto_icon);
	competition_goods_nophoto_icon = (ImageView) findViewById(R.id.competition_goods_nophoto_icon);
	leave_shop_nophoto_icon = (ImageView) findViewById(R.id.leave_shop_nophoto_icon);

	// A category's camera button and its no-photo icon share one listener, so both start the same
	// capture.
	sign_in_take_photo.setOnClickListener(takePhoto_OnClickListener);
	sales_take_photo.setOnClickListener(takePhoto_OnClickListener);
	competition_goods_take_photo
		.setOnClickListener(takePhoto_OnClickListener);
	leave_shop_take_photo.setOnClickListener(takePhoto_OnClickListener);
	sign_in_nophoto_icon.setOnClickListener(takePhoto_OnClickListener);
	sales_nophoto_icon.setOnClickListener(takePhoto_OnClickListener);
	competition_goods_nophoto_icon
		.setOnClickListener(takePhoto_OnClickListener);
	leave_shop_nophoto_icon
		.setOnClickListener(takePhoto_OnClickListener);

	// Adapters and icon sizes depend on the list's measured height, which is only known after
	// layout. The isFirst flag makes the setup run once even though the listener is never removed,
	// so later layout passes do nothing.
	sign_in_listview.getViewTreeObserver().addOnGlobalLayoutListener(
		new ViewTreeObserver.OnGlobalLayoutListener() {
		    boolean isFirst = true;

		    @Override
		    public void onGlobalLayout() {
			if (isFirst) {
			    isFirst = false;
			    layout_height = sign_in_listview.getMeasuredHeight(); // 此处获取高度准确
			    initNoPhotoIconParams();
			    initPhotoAdapter();
			    bindData();
			}
		    }
		});
    }

    /**
     * 无照片图标设为与列表等高的正方形
     */
    private void initNoPhotoIconParams() {
	// Each icon becomes a square of side layout_height, so an empty category takes up the same
	// height as a strip of thumbnails.
	sign_in_nophoto_icon.getLayoutParams().height = layout_height;
	sign_in_nophoto_icon.getLayoutParams().width = layout_height;

	sales_nophoto_icon.getLayoutParams().height = layout_height;
	sales_nophoto_icon.getLayoutParams().width = layout_height;

	competition_goods_nophoto_icon.getLayoutParams().height = layout_height;
	competition_goods_nophoto_icon.getLayoutParams().width = layout_height;

	leave_shop_nophoto_icon.getLayoutParams().height = layout_height;
	leave_shop_nophoto_icon.getLayoutParams().width = layout_height;
    }

    private void initPhotoAdapter() {
	// All four adapters wrap the live list fields. bindData refills those lists in place and then
	// notifies, instead of replacing them.
	sign_in_adapter = new GoodsTakePhotoAdapter(this, sign_in_photoList,
		layout_height);
	sign_in_listview.setAdapter(sign_in_adapter);

	sales_adapter = new GoodsTakePhotoAdapter(this, sales_photoList,
		layout_height);
	sales_listview.setAdapter(sales_adapter);

	competition_goods_adapter = new GoodsTakePhotoAdapter(this,
		competition_goods_photoList, layout_height);
	competition_goods_listview.setAdapter(competition_goods_adapter);

	leave_shop_adapter = new GoodsTakePhotoAdapter(this,
		leave_shop_photoList, layout_height);
	leave_shop_listview.setAdapter(leave_shop_adapter);
    }

    /**
     * 拍照前处理
     */
    public void openTakePhoto(String photoType) {
	// Stops before any directory or file is created when the storage helper reports less than 100.
	if (Utils.getSDCardAvailaleSize() < 100) {
	    Utils.alert(this, "存储卡不可用或可用空间不足");
	    return;
	}
	// Each known type is capped at 10 photos, counted from the list bindData last loaded. A type
	// string matching none of the four skips the cap.
	if (photoType.equals("sign_in")) {
	    if (sign_in_photoList.size() >= 10) {
		Utils.alert(this, "[签到拍照]最多只能拍10张!");
		return;
	    }
	} else if (photoType.equals("promotion")) {
	    if (sales_photoList.size() >= 10) {
		Utils.alert(this, "[促销拍照]最多只能拍10张!");
		return;
	    }
	} else if (photoType.equals("competition")) {
	    if (competition_goods_photoList.size() >= 10) {
		Utils.alert(this, "[竞品拍照]最多只能拍10张!");
		return;
	    }
	} else if (photoType.equals("sign_out")) {
	    if (leave_shop_photoList.size() >= 10) {
		Utils.alert(this, "[离店拍照]最多只能拍10张!");
		return;
	    }
	}
	mTakePhotoType = photoType;
	// Photos go under today's image folder, then the shop id, then the type. For shop "S1" and
	// type "promotion" this gives <today>S1/promotion/. doCompress later zips the whole <today>S1
	// folder.
	TAKE_PHOTO_PATH = Utils.getTodayImgPath() + mShopId + "/" + photoType
		+ "/";
	if (!TextUtils.isEmpty(TAKE_PHOTO_PATH)) {
	    File f = new File(TAKE_PHOTO_PATH);
	    f.mkdirs();
	}

	// One timestamp names both files. For 1700000000000, the final file is 1700000000000.jpg and
	// the temp file is tmp_1700000000000.jpg in the same folder. setUserPhoto stores this
	// timestamp with the record.
	takePhotoTime = System.currentTimeMillis();

	// 照片文件名：拍摄时间戳.jpg
	photoPath = TAKE_PHOTO_PATH + takePhotoTime + ".jpg";
	// 临时照片文件名：tmp_时间戳.jpg
	tempPhotoPath = TAKE_PHOTO_PATH + "tmp_" + takePhotoTime + ".jpg";
	try {
	    Intent intent = new Intent();
	    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
	    // With cropping on, the camera writes to the temp file and the crop step writes the final
	    // file. With it off, the camera writes to the temp file when compression is on
	    // (setUserPhoto converts it later) or straight to photoPath otherwise.
	    if (Preferences.getIsClippingPhoto()) {
		mImageCaptureUri = Uri.fromFile(new File(tempPhotoPath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		intent.putExtra("android.intent.extra.videoQuality", 0);
		this.startActivityForResult(intent, TAKE_PHOTO_CODE);
	    } else {
		if (Preferences.getIsCompressPhoto()) {
		    mImageCaptureUri = Uri.fromFile(new File(tempPhotoPath));
		} else {
		    mImageCaptureUri = Uri.fromFile(new File(photoPath));
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		intent.putExtra("android.intent.extra.videoQuality", 0);
		this.startActivityForResult(intent, CROP_FROM_CAMERA_CODE);
	    }
	} catch (ActivityNotFoundException e) {
	    Utils.alert(this, "activity not found" + e.getMessage());
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
	    final Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Any non-OK result, such as a cancelled camera or crop screen, only removes the temp files,
	// so no record is created.
	if (resultCode == RESULT_OK) {
	    if (requestCode == TAKE_PHOTO_CODE) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mImageCaptureUri, "image/*");
		intent.putExtra("crop", "true");
		// 照片截屏框长宽比例，需先取出源照片的高宽尺寸
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 获取图片的尺寸，不加载到内存中
		// inJustDecodeBounds reads only the size of the camera image, so the full bitmap is never
		// loaded just to get the aspect ratio.
		BitmapFactory.decodeFile(tempPhotoPath, options);
		// Halving both sides keeps the ratio: a 4000x3000 photo gives aspectX 2000 and aspectY
		// 1500, which is still 4:3.
		int outputX = options.outWidth * 5 / 10; // 截屏区域的宽
		int outputY = options.outHeight * 5 / 10;// 截屏区域的高
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		// 根据屏幕宽度选择裁剪输出尺寸
		if (TplusApplication.width > 700) {
		    intent.putExtra("outputX", 600);
		    intent.putExtra("outputY", 600);
		} else if (TplusApplication.width > 480
			&& TplusApplication.width <= 700) {
		    intent.putExtra("outputX", 500);
		    intent.putExtra("outputY", 500);

		} else {
		    intent.putExtra("outputX", 300);
		    intent.putExtra("outputY", 300);
		}
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		intent.putExtra("return-data", false);
		if (Preferences.getIsCompressPhoto()) {
		    intent.putExtra("outputFormat",
			    Bitmap.CompressFormat.JPEG.toString());
		}
		intent.putExtra("noFaceDetection", true);
		// This second EXTRA_OUTPUT replaces the one put above, so the cropped image is written to
		// photoPath while the crop input is still the temp file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
			photoPath)));
		this.startActivityForResult(intent, CROP_FROM_CAMERA_CODE);
	    }
	    if (requestCode == TAKE_LOCAL_GALLERY_CODE) {
		setUserPhoto();
	    }
	    if (requestCode == CROP_FROM_CAMERA_CODE) {
		setUserPhoto();
	    }
	} else {
	    deleteUnUseFile();
	}
    }

    /**
     * 列表和数据库中有新照片添加
     */
    private synchronized void setUserPhoto() {
	// A takePhotoTime of 0 means no capture was started in this activity's state, so only the
	// temp-file cleanup runs.
	if (takePhotoTime != 0) {
	    File pFile = new File(photoPath);
	    // Only the no-crop, compress path needs converting here. Utils.saveImage turns the temp
	    // capture into the final file; in the other paths the camera or crop step already wrote
	    // photoPath.
	    if (!TextUtils.isEmpty(tempPhotoPath)
		    && new File(tempPhotoPath).exists()
		    && !Preferences.getIsClippingPhoto()
		    && Preferences.getIsCompressPhoto()) {
		Utils.saveImage(tempPhotoPath, pFile);
	    }
	    // File.length() is 0 both for an empty file and for a missing one, so an aborted write is
	    // treated as a failed save and gets no database record.
	    if (pFile.length() != 0) {
		// 增加照片显示列表
		// 保存到数据库中
		lastPhotoManager.save(TplusApplication.userName,
			TplusApplication.accountNum, mShopId, mTakePhotoType,
			"", photoPath,
			DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm"),
			takePhotoTime + "");
		// Runs after the record is saved and before bindData reloads the strips.
		ImageDegreeUtils.rotateLocalImageDegree(photoPath);
		Utils.alert(this, "保存成功");
		bindData();
	    } else {
		// 文件损坏，删除，并不计入列表
		FileUtil.deleteFile(photoPath);
		Utils.alert(this, "保存失败");
	    }
	}
	// Runs after both success and failure, so temp captures never stay in the folder that
	// doCompress zips.
	deleteUnUseFile();
    }

    /**
     * 删除当前不需要保存的图片
     */
    private synchronized void deleteUnUseFile() {
	// Removes the current temp file and then any other file in this type's folder whose name
	// starts with the tmp_ prefix that openTakePhoto uses.
	FileUtil.deleteFile(tempPhotoPath);
	FileUtil.deleteFiles(TAKE_PHOTO_PATH, "tmp_");
    }

    /**
     * 加载照片列表
     */
    private void bindData() {
	// Every strip is reloaded from the database for today's date and this shop, so the strips
	// always show stored records rather than what is in the folders.
	sign_in_photoList.clear();
	sign_in_photoList.addAll(lastPhotoManager.findPhotoByTypeAndDay(
		mShopId, "sign_in", DateTime.getCurrentDate(), "timestamp"));
	sales_photoList.clear();
	sales_photoList.addAll(lastPhotoManager.findPhotoByTypeAndDay(mShopId,
		"promotion", DateTime.getCurrentDate(), "timestamp"));
	competition_goods_photoList.clear();
	competition_goods_photoList.addAll(lastPhotoManager.findPhotoByTypeAndDay(
		mShopId, "competition", DateTime.getCurrentDate(), "timestamp"));
	leave_shop_photoList.clear();
	leave_shop_photoList.addAll(lastPhotoManager.findPhotoByTypeAndDay(
		mShopId, "sign_out", DateTime.getCurrentDate(), "timestamp"));

	// Covers a call that happens before the first layout pass has built the adapters. Adapters
	// built then get a layout_height of 0.
	if (sign_in_adapter == null || sales_adapter == null
		|| competition_goods_adapter == null
		|| leave_shop_adapter == null) {
	    initPhotoAdapter();
	}
	sign_in_adapter.notifyDataSetChanged();
	// The no-photo icon stands in for an empty strip and is hidden as soon as the category has at
	// least one record.
	if (sign_in_photoList == null || sign_in_photoList.size() == 0) {
	    sign_in_nophoto_icon.setVisibility(View.VISIBLE);
	} else {
	    sign_in_nophoto_icon.setVisibility(View.GONE);
	}

	sales_adapter.notifyDataSetChanged();
	if (sales_photoList == null || sales_photoList.size() == 0) {
	    sales_nophoto_icon.setVisibility(View.VISIBLE);
	} else {
	    sales_nophoto_icon.setVisibility(View.GONE);
	}

	competition_goods_adapter.notifyDataSetChanged();
	if (competition_goods_photoList == null
		|| competition_goods_photoList.size() == 0) {
	    competition_goods_nophoto_icon.setVisibility(View.VISIBLE);
	} else {
	    competition_goods_nophoto_icon.setVisibility(View.GONE);
	}

	leave_shop_adapter.notifyDataSetChanged();
	if (leave_shop_photoList == null || leave_shop_photoList.size() == 0) {
	    leave_shop_nophoto_icon.setVisibility(View.VISIBLE);
	} else {
	    leave_shop_nophoto_icon.setVisibility(View.GONE);
	}
    }

    @Override
    public void setHeaderBar() {
	setHeaderLeft(true);
	setHeaderTitle(mShopName);
	// The header upload button checks the network first, then the busy flag, then builds the XML.
	// Only after a successful XML write does it set the flag and start compression.
	setHeaderRight(
		"",
		R.drawable.header_photo_upload_selector,
		new View.OnClickListener() {
		    @Override
		    public void onClick(android.view.View v) {
			if (isNetOk()) { // 判断网络情况
			    // UPLOAD_FLAG is set before compression starts and cleared in onFinish or when the
			    // upload does not go ahead, so a second tap during an upload is refused.
			    if (UPLOAD_FLAG) {
				alert("正在上传，请稍后!");
			    } else {
				boolean isSucc = doCreateXml(); // 创建照片XML
				if (isSucc) {
				    UPLOAD_FLAG = true;
				    doCompress(); // 压缩
				}
			    }
			}
		    }
		});
    }

    /**
     * 创建上传XMl
     */
    private boolean doCreateXml() {
	// An empty result stops the upload before anything is zipped, and the caller then leaves
	// UPLOAD_FLAG false.
	List<LastPhoto> photoList = lastPhotoManager.findTodayPhotos(mShopId,
		DateTime.getCurrentDate() + ""); // 根据当前日期查询数据库
	if (photoList == null || photoList.size() == 0) {
	    Utils.alert(this, "您今天还没有拍照,不用上传");
	    return false;
	}

	List<Object> pList = new ArrayList<Object>();
	for (int i = 0; i < photoList.size(); i++) {
	    LastPhoto lPhoto = photoList.get(i);
	    if (lPhoto != null) {
		String pPath = lPhoto.getPath();
		// Records whose file was deleted or never written are left out of the XML, although their
		// rows stay in the database.
		if (!TextUtils.isEmpty(pPath) && new File(pPath).exists()) { // 文件实际存在
		    String timestamp = lPhoto.getTimestamp();
		    if (!TextUtils.isEmpty(timestamp)) {
			// Shifts the stored millisecond timestamp by the default zone's raw offset. In a UTC+8
			// zone the offset is 28800000, so 1000 becomes 28801000. A timestamp that is not a
			// decimal number throws NumberFormatException here.
			lPhoto.setTimestamp((Long.valueOf(timestamp) + TimeZone
				.getDefault().getRawOffset()) + "");
		    }
		    pList.add(lPhoto);
		}
	    }
	}

	// The method returns XMLUtils' result, and a false result keeps the upload from starting.
	return XMLUtils.createPhotoXML(pList.iterator(),
		Utils.getXmlPath(mShopId));
    }

    /**
     * 压缩
     */
    private synchronized void doCompress() {
	// Zips the whole per-shop folder for today, which covers all four type folders. The zip is
	// written next to that folder as <today><shopId>.zip, not inside it.
	final String srcPath = Utils.getTodayImgPath() + mShopId;
	File sreFile = new File(srcPath);
	if (!sreFile.exists()) {
	    UPLOAD_FLAG = false;
	    alert("您今天还没有拍照");
	    return;
	}
	// Compression runs off the UI thread, and its outcome goes back through mHandler because
	// doUpload shows dialogs and reads UI state.
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		String zipName = mShopId + ".zip";
		String zipPath = Utils.getTodayImgPath() + zipName;
		ZipUtil zipUtil = new ZipUtil();
		boolean compSuccess = zipUtil.compress(srcPath, zipPath);
		// 通知UI线程压缩结果
		Message msg = mHandler.obtainMessage(COMPRESS_SUCCESS_MSG);
		Bundle b = new Bundle();
		b.putBoolean("isSuccess", compSuccess);
		msg.setData(b);
		mHandler.sendMessage(msg);
	    }
	}).start();
    }

    /**
     * 压缩完毕后回调开始上传
     */
    private final Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case COMPRESS_SUCCESS_MSG:
		// A message without data leaves UPLOAD_FLAG unchanged.
		if ((msg.getData()) != null) {
		    boolean isSuccess = msg.getData().getBoolean("isSuccess");
		    if (isSuccess) {
			doUpload();
		    } else {
			UPLOAD_FLAG = false;
			alert("压缩图片失败");
		    }
		}
		break;
	    }
	}
    };

    /**
     * 执行上传
     * */
    private synchronized void doUpload() {
	// When Constants.TEST_UPLOAD is on, progress is simulated by testData and no network request
	// is made.
	if (Constants.TEST_UPLOAD) {
	    testData();
	} else {
	    if (isNetOk()) {
		int netType = NetworkTypeUtil.getNetWorkType(this);
		String zipPath = Utils.getTodayImgPath() + mShopId + ".zip";
		long size = FileUtil.getFileSize(new File(zipPath));
		// 非WIFI情况提示
		if (netType != 4
			&& (size / 1024) >= 400) {
		    String error = "当前非WIFI网络，上传图片会耗费" + FileUtil.formetFileSize(size)
			    + "流量，强制上传可能引发错误，建议在网络情况好的环境下上传。您确定要上传图片吗？";
		    new AlertDialog.Builder(this)
			    .setTitle("提示")
			    .setMessage(error)
			    .setPositiveButton("取消",
				    new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
						int which) {
					    // Closing the dialog either through this button or by cancelling clears
					    // UPLOAD_FLAG, so the header button works again.
					    UPLOAD_FLAG = false;
					    dialog.dismiss();
					}
				    })
			    .setOnCancelListener(
				    new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					    UPLOAD_FLAG = false;
					}
				    })
			    .setNegativeButton("确定",
				    new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
						int which) {
					    uploadFileHandle();
					}
				    }).create().show();
		} else {
		    uploadFileHandle();
		}
	    } else {
		UPLOAD_FLAG = false;
		alert(getString(R.string.no_net_available));
	    }
	}
    }

    /**
     * uploadFileHandle
     * */
    private void uploadFileHandle() {
	// Reasserts the flag, since this can be reached from the dialog callback after the earlier
	// checks.
	UPLOAD_FLAG = true;
	String zipPath = Utils.getTodayImgPath() + mShopId + ".zip";
	// The zip path here must match the one doCompress wrote and doUpload measured.
	FormFile formFile = new FormFile(0L, mShopId, zipPath, "Filedata", "zip", LoginService.getRestRequestUrl());
	// The notification has to exist before the upload starts, because uploadListener updates
	// mNotification.
	notifycation();
	new UploadFileUtil(this, formFile, getHeaders(), getParams_2(), uploadListener)
		.execute(new Object[] { null });
    }

    /**
     * 图片上传更新Notifycation
     */
    private void notifycation() {
	// A custom RemoteViews layout holds the title, a progress bar that starts at 0 of 100, and a
	// percent label.
	mNotification = new Notification(R.drawable.icon, this.mShopName,
		System.currentTimeMillis());
	mNotification.contentView = new RemoteViews(getPackageName(),
		R.layout.sc_notification);
	mNotification.icon = R.drawable.icon;
	mNotification.contentView.setProgressBar(R.id.pb, 100, 0, false);
	// Tapping the notification reopens this activity with the shop put under "object", which init
	// reads back.
	Intent notificationIntent = new Intent(this,
		GoodsTakePhotoActivity.class);
	Bundle b = new Bundle();
	b.putSerializable("object", mShop);
	notificationIntent.putExtras(b);
	PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
		notificationIntent, 0);
	mNotification.contentIntent = contentIntent;
	// 每次上传使用随机的通知ID，避免通知互相覆盖
	NOTIFICATION_ID = (int) Math
		.round(Math.random() * Integer.MAX_VALUE + 1);
	myNotify();
    }

    public void myNotify() {
	mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    final UploadFileUtil.FileUploadListener uploadListener = new UploadFileUtil.FileUploadListener() {
	@Override
	public void onUpdate(int progress) {
	    // Only progress strictly between 0 and 100 is shown; the final state comes from onFinish.
	    if ((progress > 0) && (progress < 100)) {
		String message = "正在上传  【" + mShopName + "】 的照片";
		updateNotifycation(progress, message);
	    }
	}

	@Override
	public void onBegin(String msg) {
	    UPLOAD_FLAG = true;
	}

	@Override
	public void onFinish(String msg) {
	    // The message "404" is taken as an interrupted transfer; any other message counts as
	    // success.
	    if (!"404".equals(msg)) {
		String message = "【" + mShopName + "】" + "的照片上传成功";
		updateNotifycation(100, message);
	    } else {
		updateNotifycation(-1, "网络中断，请重新上传");
	    }
	    UPLOAD_FLAG = false;
	}

	private void updateNotifycation(int progress, String msg) {
	    mNotification.contentView.setTextViewText(R.id.title, msg);
	    // A negative progress, as from the interrupted branch, changes only the title and leaves
	    // the bar and percent label as they were.
	    if (progress >= 0) {
		mNotification.contentView.setProgressBar(R.id.pb, 100,
			progress, false);
		mNotification.contentView.setTextViewText(R.id.pv, "已上传  "
			+ progress + "%");
	    }
	    myNotify();
	}
    };

    /********************************* Listener *******************************/
    private View.OnClickListener takePhoto_OnClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    int btn_id = v.getId();
	    switch (btn_id) {
	    case R.id.sign_in_take_photo: // 拍照
		// Each category is gated by its permission flag on mShop, so a shop without that
		// permission never reaches openTakePhoto.
		if (!mShop.getIsSignInPhoto()) {
		    alert("您没有开通签到拍照的权限");
		} else {
		    openTakePhoto("sign_in");
		}
		break;
	    case R.id.sign_in_nophoto_icon:
		if (!mShop.getIsSignInPhoto()) {
		    alert("您没有开通签到拍照的权限");
		} else {
		    openTakePhoto("sign_in");
		}
		break;
	    case R.id.sales_take_photo:
		if (!mShop.getIsPromotionPhoto()) {
		    alert("您没有开通促销拍照的权限");
		} else {
		    openTakePhoto("promotion");
		}
		break;
	    case R.id.sales_nophoto_icon:
		if (!mShop.getIsPromotionPhoto()) {
		    alert("您没有开通促销拍照的权限");
		} else {
		    openTakePhoto("promotion");
		}
		break;
	    case R.id.competition_goods_take_photo:
		if (!mShop.getIsCompetitionPhoto()) {
		    alert("您没有开通竞品拍照的权限");
		} else {
		    openTakePhoto("competition");
		}
		break;
	    case R.id.competition_goods_nophoto_icon:
		if (!mShop.getIsCompetitionPhoto()) {
		    alert("您没有开通竞品拍照的权限");
		} else {
		    openTakePhoto("competition");
		}
		break;
	    case R.id.leave_shop_take_photo:
		if (!mShop.getIsSignOutPhoto()) {
		    alert("您没有开通离店拍照的权限");
		} else {
		    openTakePhoto("sign_out");
		}
		break;
	    case R.id.leave_shop_nophoto_icon:
		if (!mShop.getIsSignOutPhoto()) {
		    alert("您没有开通离店拍照的权限");
		} else {
		    openTakePhoto("sign_out");
		}
		break;
	    }
	}
    };

    /**
     * 点击Item，跳转到编辑页面，并传入shopId和position
     */
    class ListViewOnItemClickListener implements
	    AdapterView.OnItemClickListener {

	private String mType;

	/**
	 * The type decides which category the edit screen opens, and position is the item's index in
	 * that strip as bindData loaded it.
	 */
	public ListViewOnItemClickListener(String type) {
	    mType = type;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
	    Intent intent = new Intent();
	    intent.setClass(GoodsTakePhotoActivity.this,
		    GoodsTakePhotoEditActivity.class);
	    intent.putExtra("PhotoType", mType);
	    intent.putExtra("ShopId", mShopId);
	    intent.putExtra("Position", position); // 位置
	    startActivity(intent);

	    overridePendingTransition(R.anim.runshop_anim_open, R.anim.hold);
	}
    }

    /**
     * Request parameters are the shared base parameters plus an UploadParam carrying the shop id
     * and shop line id.
     */
    private Map<String, String> getParams_2() {
	BaseParam baseParam = NetworkUtil.getBaseParam(this);
	UploadParam up = new UploadParam();
	up.setShopID(mShopId);
	up.setShopLineID(mShop.getShopLineID());
	baseParam.setParam(up);
	return restUtil.getRestRequestParam(baseParam);
    }

    /**
     * Headers come from a separately built base parameter object.
     */
    private Map<String, String> getHeaders() {
	BaseParam baseParam = NetworkUtil.getBaseParam(this);
	return restUtil.getRestRequestHeaderParam(baseParam);
    }

    /**
     * 模拟上传进度
     */
    private void testData() {
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		// Runs 101 steps 300 ms apart, about 30 s in all, on a worker thread. Steps 0 to 99 report
		// progress (onUpdate ignores 0) and step 100 finishes the upload and clears the flag.
		for (int i = 0; i <= 100; i++) {
		    if (uploadListener != null) {
			if (i < 100) {
			    UPLOAD_FLAG = true;
			    uploadListener.onUpdate(i);
			}
			if (i >= 100) {
			    uploadListener.onFinish("上传成功");
			    UPLOAD_FLAG = false;
			}
		    }
		    try {
			Thread.sleep(300);
		    } catch (InterruptedException e) {
			e.printStackTrace();
		    }
		}
	    }
	}).start();
    }

}
