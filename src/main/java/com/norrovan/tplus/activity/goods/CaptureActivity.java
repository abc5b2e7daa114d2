/*
 * Reads a barcode or QR code with ZXing, either from camera preview frames or from an image chosen
 * from the gallery. Both paths feed a LuminanceSource to decode and pass any text to handleResult.
 * When opened from the order editor, the sale-delivery editor or the portal, handleResult queries
 * inventory by the code. parseData then either opens the goods list (portal) or returns the
 * matched rows as "goods". From any other caller the text is returned at once as "barcode". Frames
 * are requested one at a time through a one-shot preview callback, and scanning stops once a code
 * is found.
 */
package com.norrovan.tplus.activity.goods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageEditActivity;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.GoodListParam;
import com.norrovan.tplus.util.CommonReceiptUtil;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.constant.Constants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 条码扫描：用ZXing识别相机预览帧或从相册选取的图片中的条码/二维码。
 * 默认以"barcode"返回识别结果；从订单、销货单打开时按条码查询存货，以"goods"返回明细行；
 * 从首页扫描打开时查询存货并进入商品列表。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int REQUEST_PICK_IMAGE = 1;
	/**
	 * Value of the "fromWhere" extra that marks a scan started from the portal.
	 */
	private static final String FROM_PORTAL = "portal_scan";

	private Camera camera;
	private SurfaceView preview_view;
	private String fromWhere;
	private String barcode;

	@Override
	public void setHeaderBar() {
		setHeaderTitle("条码扫描");
		setHeaderLeft(true);
		// 从相册选取图片识别
		setHeaderRight("", R.drawable.header_photo_upload_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK_IMAGE);
			}
		});
	}

	@Override
	public void init() {
		setContentView(R.layout.scan_main);
		// May be null when the caller sets no extra; that falls through to the plain "barcode"
		// result in handleResult.
		fromWhere = getIntent().getStringExtra("fromWhere");
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		preview_view.getHolder().addCallback(this);
	}

	/************************* 相机 *************************/

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() returns null when there is no back-facing camera. The call on the next
			// line then throws, and the catch shows the alert.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// A one-shot callback delivers a single frame, so the next frame is only requested
			// after this one has been decoded.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			alert("无法打开相机");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is cleared before the preview stops so that no frame arrives for a
			// camera that is being released.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 每次取一帧识别，未识别出则取下一帧；识别出后不再取帧
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The frame buffer's size matches the preview size, so it is read from the camera
		// parameters rather than from the surface.
		Camera.Size size = cam.getParameters().getPreviewSize();
		// Decodes the whole frame (left 0, top 0, full width and height) without mirroring; only
		// the luminance plane at the front of the buffer is used.
		String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width,
				size.height, false));
		if (text != null) {
			handleResult(text);
		} else {
			// No code found in this frame, so another single frame is requested and scanning
			// continues.
			cam.setOneShotPreviewCallback(this);
		}
	}

	/************************* 图片 *************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no content URI, is ignored and the camera keeps scanning.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			decodeImage(data.getData());
		}
	}

	private void decodeImage(Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			alert("无法读取图片");
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		String text;
		try {
			// One int per pixel, so a 4000 x 3000 photo needs 12,000,000 ints, about 48 MB; the
			// OutOfMemoryError catch turns that into the same alert.
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			text = decode(new RGBLuminanceSource(width, height, pixels));
		} catch (OutOfMemoryError e) {
			alert("无法读取图片");
			return;
		}
		if (text != null) {
			handleResult(text);
		} else {
			alert("未识别出条码");
		}
	}

	/**
	 * @return 识别出的文本，未识别出时为null
	 */
	private String decode(LuminanceSource source) {
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		// TRY_HARDER makes ZXing spend more time searching the image, which helps with gallery
		// pictures that are not framed like a scan.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (ReaderException e) {
			// ReaderException covers code not found, checksum failures and format errors, and all
			// three are reported the same way as null.
			return null;
		}
	}

	/************************* 结果 *************************/

	private void handleResult(String text) {
		barcode = text;
		// fromWhere is compared against full class names, so callers must pass Class.getName() of
		// their editor.
		boolean isFromOrder = OrderManageEditActivity.class.getName().equals(fromWhere);
		boolean isFromSaleDelivery = SaleDeliveryManageEditActivity.class.getName().equals(fromWhere);
		if (isFromOrder || isFromSaleDelivery || FROM_PORTAL.equals(fromWhere)) {
			// 按条码查询存货
			GoodListParam param = new GoodListParam();
			param.setKeyWord(barcode);
			// Search type 5 with the code as keyword; the voucher type below is 1 for the order
			// editor, 2 for sale delivery and 0 for the portal.
			param.setSearchType(5);
			param.setPageIndex(1);
			param.setPageSize(Constants.PAGE_SIZE);
			if (isFromOrder) {
				param.setVoucherType(1);
			} else if (isFromSaleDelivery) {
				param.setVoucherType(2);
			} else {
				param.setVoucherType(0);
			}
			// The warehouse comes from the caller's extras; it is null when the caller did not
			// send one.
			param.setWarehouseID(getIntent().getStringExtra("WarehouseID"));
			BaseParam baseParam = NetworkUtil.getBaseParam(this, getClass().getName());
			baseParam.setParam(param);
			invokeInf(baseParam);
		} else {
			// Callers that need no inventory lookup get only the decoded text.
			Intent data = new Intent();
			data.putExtra("barcode", barcode);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void parseData(String ret) {
		if (FROM_PORTAL.equals(fromWhere)) {
			// 商品列表直接显示本次查询结果
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("barcode", barcode);
			Intent intent = new Intent(this, GoodsFragementActivity.class);
			intent.putExtra("isCoonect", false);
			intent.putExtra("searchKey", barcode);
			intent.putExtra("goodsRet", ret);
			intent.putExtra("ParamsMap", params);
			startActivity(intent);
			finish();
			return;
		}
		// Any exception while parsing leaves the list empty, which is then reported as no goods
		// found for the code.
		ArrayList<HashMap<String, Object>> goods = new ArrayList<HashMap<String, Object>>();
		try {
			List<InventoryForReceipt> goodsList = CommonReceiptUtil.asseblaGoodsInfo(JSONUtil.toObj(ret), fromWhere);
			for (InventoryForReceipt item : goodsList) {
				goods.add(item.getValuesMap());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (goods.size() == 0) {
			alert("没有找到条码为" + barcode + "的商品");
			// 继续扫描
			if (camera != null) {
				camera.setOneShotPreviewCallback(this);
			}
			return;
		}
		Intent data = new Intent();
		data.putExtra("barcode", barcode);
		// Each row is a HashMap from getValuesMap, sent as a Serializable ArrayList.
		data.putExtra("goods", goods);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Released here as well as in surfaceDestroyed; the null check in releaseCamera makes the
		// second call do nothing. surfaceCreated opens the camera again when the surface is
		// rebuilt.
		releaseCamera();
	}
}
