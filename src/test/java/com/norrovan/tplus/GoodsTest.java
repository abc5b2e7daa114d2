package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrovan.tplus.activity.commonfunctions.BaseClassFragment;
import com.norrovan.tplus.activity.goods.CaptureActivity;
import com.norrovan.tplus.activity.goods.GoodListFilterActivity;
import com.norrovan.tplus.activity.goods.GoodsDetailActivity;
import com.norrovan.tplus.activity.goods.GoodsFragementActivity;
import com.norrovan.tplus.activity.goods.MiddleGoodsDynamicFragment;
import com.norrovan.tplus.activity.goods.StockActivity;
import com.norrovan.tplus.activity.order.OrderEditGoodsActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.activity.runshopmanager.RunshopManagerPhotoEnlargeActivity;
import com.norrovan.tplus.activity.saledelivery.CommonBTPrintActivity;
import com.norrovan.tplus.activity.stock.MiddleGoodsForStockFragment;
import com.norrovan.tplus.activity.stock.StockFragementActivity;
import com.norrovan.tplus.activity.stock.WarehouseFragementActivity;
import com.norrovan.tplus.component.portal.FunctionItem;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.entity.stock.InventoryForStock;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.baiduvoice.MyBaiduVoiceDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import garvalor.mobile.platform.superlist.SuperlistView;
import norrovan.tplus.view.ui.print.BTDeviceListActivity;
import norrovan.tplus.view.ui.print.BTService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * Jobs 24-27: the goods list, the stock of one item, real-time stock and its Bluetooth print, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = Session.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void goodsByClassToDetailAndStock() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		GoodsFragementActivity goods = (GoodsFragementActivity) open(portal, "商品管理");
		MiddleGoodsDynamicFragment list = (MiddleGoodsDynamicFragment) fragment(goods, R.id.flipper_master);
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 7));
		goods.findViewById(R.id.good_manager_detial_hint).performClick();
		Screens.save(goods, "goods_list");

		goods.findViewById(R.id.menuBtn).performClick();
		BaseClassFragment classes = (BaseClassFragment) fragment(goods, R.id.flipper_left);
		assertTrue(Screens.waitFor(() -> rows(classes.getListView()) == 3));
		click(classes.getListView(), 1);
		assertEquals(5, rows(classes.getListView()));
		Screens.save(goods, "goods_classes");
		click(classes.getListView(), 2);
		assertTrue(Screens.waitFor(() -> list.adapter.getCount() == 2));

		list.getListView().performItemClick(null, 1, 1);
		Intent detailIntent = shadowOf(goods).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, detailIntent).setup().get();
		Screens.save(detail, "goods_detail");

		withText(detail.getWindow().getDecorView(), "库存信息").performClick();
		Intent stockIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(StockActivity.class.getName(), stockIntent.getComponent().getClassName());
		StockActivity stock = Robolectric.buildActivity(StockActivity.class, stockIntent).setup().get();
		assertTrue(Screens.waitFor(() -> superlist(stock) != null));
		assertEquals(Arrays.asList(Arrays.asList("总仓", "200", "240"), Arrays.asList("东城仓", "96", "96")),
				superlist(stock).getData());
		Screens.save(stock, "goods_stock");
	}

	@Test
	public void goodsImagesComeFromServerAndCache() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		GoodsFragementActivity goods = (GoodsFragementActivity) open(portal, "商品管理");
		MiddleGoodsDynamicFragment list = (MiddleGoodsDynamicFragment) fragment(goods, R.id.flipper_master);
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 7));
		ImageView icon = (ImageView) list.adapter.getView(0, null, list.getListView()).findViewById(R.id.icon);
		assertTrue(Screens.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable));
		ImageView again = (ImageView) list.adapter.getView(0, null, list.getListView()).findViewById(R.id.icon);
		assertTrue(again.getDrawable() instanceof BitmapDrawable);
		icon.performClick();
		Intent enlarge = shadowOf(goods).getNextStartedActivity();
		assertEquals(RunshopManagerPhotoEnlargeActivity.class.getName(), enlarge.getComponent().getClassName());
		Activity photo = Robolectric.buildActivity(RunshopManagerPhotoEnlargeActivity.class, enlarge).setup().get();
		ImageView large = (ImageView) photo.findViewById(R.id.large_phtoto);
		assertTrue(Screens.waitFor(() -> large.getDrawable() instanceof BitmapDrawable));
		Screens.save(photo, "goods_photo");
	}

	@Test
	public void voiceSearchAfterCloudSync() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		GoodsFragementActivity goods = (GoodsFragementActivity) open(portal, "商品管理");
		MiddleGoodsDynamicFragment list = (MiddleGoodsDynamicFragment) fragment(goods, R.id.flipper_master);
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 7));

		goods.findViewById(R.id.btnvoicesearch).performClick();
		AlertDialog sync = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		sync.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(() -> LoginService.getBusinessPrivObj().getConfig().getUploadDataToCloudFlag() == 1));
		assertEquals(1, server.store().data().getAsJsonObject("SysInfo").getAsJsonObject("Config")
				.get("UploadDataToCloudFlag").getAsInt());

		ComponentName recognizer = new ComponentName("com.norrovan.tplus", "Recognizer");
		shadowOf(goods.getPackageManager()).addServiceIfNotPresent(recognizer);
		shadowOf(goods.getPackageManager()).addIntentFilterForService(recognizer,
				new IntentFilter(RecognitionService.SERVICE_INTERFACE));
		goods.findViewById(R.id.btnvoicesearch).performClick();
		Dialog voice = ShadowDialog.getLatestDialog();
		assertTrue(voice instanceof MyBaiduVoiceDialog);
		Bundle heard = new Bundle();
		heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("橙汁")));
		((ShadowSpeechRecognizer) Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer())).triggerOnResults(heard);
		assertTrue(Screens.waitFor(() -> list.adapter.getCount() == 1));
		assertEquals("鲜橙汁", ((InventoryForReceipt) list.adapter.getItem(0)).getName());
		assertEquals("鲜橙汁", list.search_text.getText().toString());
	}

	@Test
	public void pickFilterLeavesGoodsWithoutAvailableStock() throws Exception {
		Session.signIn(server, "boss");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("call_back", OrderManageEditActivity.class.getName());
		params.put("Idcustomer", "");
		params.put("Idwarehouse", "");
		params.put("Clazz", OrderEditGoodsActivity.class);
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), GoodsFragementActivity.class);
		pick.putExtra("ParamsMap", params);
		GoodsFragementActivity goods = Robolectric.buildActivity(GoodsFragementActivity.class, pick).setup().get();
		MiddleGoodsDynamicFragment list = (MiddleGoodsDynamicFragment) fragment(goods, R.id.flipper_master);
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 7));

		goods.findViewById(R.id.add_new_button).performClick();
		Intent filterIntent = shadowOf(goods).getNextStartedActivity();
		GoodListFilterActivity filter = Robolectric.buildActivity(GoodListFilterActivity.class, filterIntent).setup().get();
		((CompoundButton) wrapped(filter.getListView()).getView(0, null, filter.getListView())
				.findViewById(R.id.interest_checkbox)).setChecked(true);
		Screens.save(filter, "goods_filter");
		filter.findViewById(R.id.sure_btn).performClick();
		shadowOf(goods).receiveResult(filterIntent, Activity.RESULT_OK, null);
		assertTrue(Screens.waitFor(() -> list.adapter.getCount() == 5));
		Screens.save(goods, "goods_pick");
		for (int i = 0; i < 5; i++) {
			assertTrue(Integer.parseInt(((InventoryForReceipt) list.adapter.getItem(i)).getAvailableQuantity()) > 0);
		}
	}

	@Test
	public void classTreeComesFromSqliteOnceLoaded() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		GoodsFragementActivity goods = (GoodsFragementActivity) open(portal, "商品管理");
		goods.findViewById(R.id.menuBtn).performClick();
		BaseClassFragment classes = (BaseClassFragment) fragment(goods, R.id.flipper_left);
		assertTrue(Screens.waitFor(() -> rows(classes.getListView()) == 3));
		server.store().data().getAsJsonArray("InventoryClasses").get(3).getAsJsonObject().addProperty("Name", "零食");

		goods = (GoodsFragementActivity) open(portal, "商品管理");
		goods.findViewById(R.id.menuBtn).performClick();
		BaseClassFragment cached = (BaseClassFragment) fragment(goods, R.id.flipper_left);
		assertTrue(Screens.waitFor(() -> rows(cached.getListView()) == 3));
		TextView row = (TextView) wrapped(cached.getListView()).getView(2, null, cached.getListView()).findViewById(R.id.menuText);
		assertEquals("休闲食品", row.getText().toString());
	}

	@Test
	public void realTimeStockOfChosenWarehouseInSaleUnit() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		StockFragementActivity stock = (StockFragementActivity) open(portal, "实时库存");
		MiddleGoodsForStockFragment list = (MiddleGoodsForStockFragment) fragment(stock, R.id.flipper_master);
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 6));
		Screens.save(stock, "stock_list");

		stock.findViewById(R.id.filter_button).performClick();
		popupClick(R.id.goods_stock);
		Intent warehouseIntent = shadowOf(stock).getNextStartedActivity();
		WarehouseFragementActivity warehouses = Robolectric.buildActivity(WarehouseFragementActivity.class, warehouseIntent).setup().get();
		assertTrue(Screens.waitFor(() -> rows(warehouses.getListView()) == 3));
		((CompoundButton) wrapped(warehouses.getListView()).getView(2, null, warehouses.getListView())
				.findViewById(R.id.interest_checkbox)).setChecked(true);
		Screens.save(warehouses, "stock_warehouses");
		warehouses.findViewById(R.id.sure_btn).performClick();
		shadowOf(stock).receiveResult(warehouseIntent, Activity.RESULT_OK, null);
		assertTrue(Screens.waitFor(() -> list.adapter.getCount() == 3));
		assertEquals("雪碧", ((InventoryForStock) list.adapter.getItem(0)).getName());
		assertEquals("48", ((InventoryForStock) list.adapter.getItem(0)).getTotalStockNum());

		stock.findViewById(R.id.filter_button).performClick();
		popupClick(R.id.goods_unit);
		AlertDialog units = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(6, units.getListView().getCount());
		units.getListView().performItemClick(null, 1, 1);
		units.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(() -> "箱".equals(((InventoryForStock) list.adapter.getItem(0)).getBaseUnit().getName())));
		assertEquals("2", ((InventoryForStock) list.adapter.getItem(0)).getTotalStockNum());
		Screens.save(stock, "stock_list_unit");

		list.getListView().performItemClick(null, 1, 1);
		Intent stockIntent = shadowOf(stock).getNextStartedActivity();
		StockActivity item = Robolectric.buildActivity(StockActivity.class, stockIntent).setup().get();
		assertTrue(Screens.waitFor(() -> superlist(item) != null));
		assertEquals(Arrays.asList(Arrays.asList("西城仓", "2", "2")), superlist(item).getData());
	}

	@Test
	public void scannedBarcodePictureFindsTheGoods() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		StockFragementActivity stock = (StockFragementActivity) open(portal, "实时库存");
		MiddleGoodsForStockFragment list = (MiddleGoodsForStockFragment) fragment(stock, R.id.flipper_master);
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 6));

		stock.findViewById(R.id.add_new_button).performClick();
		popupClick(R.id.goods_scan);
		Intent scanIntent = shadowOf(stock).getNextStartedActivity();
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
		Screens.save(scan, "scan");
		scan.findViewById(R.id.add_new_button).performClick();
		Intent pickIntent = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
		shadowOf(scan).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(barcodePicture("6901000000028")));
		assertTrue(scan.isFinishing());
		Intent scanned = shadowOf(scan).getResultIntent();
		assertEquals("6901000000028", scanned.getStringExtra("barcode"));

		shadowOf(stock).receiveResult(scanIntent, Activity.RESULT_OK, scanned);
		assertTrue(Screens.waitFor(() -> list.adapter.getCount() == 1));
		assertEquals("雪碧", ((InventoryForStock) list.adapter.getItem(0)).getName());
	}

	@Test
	public void stockListPrintsOverBluetooth() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		StockFragementActivity stock = (StockFragementActivity) open(portal, "实时库存");
		MiddleGoodsForStockFragment list = (MiddleGoodsForStockFragment) fragment(stock, R.id.flipper_master);
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 6));

		stock.findViewById(R.id.add_new_button).performClick();
		popupClick(R.id.goods_print);
		Intent printIntent = shadowOf(stock).getNextStartedActivity();
		assertEquals(CommonBTPrintActivity.class.getName(), printIntent.getComponent().getClassName());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		BluetoothDevice device = bluetooth.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("票据打印机");
		shadowOf(bluetooth).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(device)));
		CommonBTPrintActivity printer = Robolectric.buildActivity(CommonBTPrintActivity.class, printIntent).setup().get();
		Screens.save(printer, "stock_print");

		printer.findViewById(R.id.scan).performClick();
		Intent devicesIntent = shadowOf(printer).getNextStartedActivity();
		Activity devices = Robolectric.buildActivity(BTDeviceListActivity.class, devicesIntent).setup().get();
		ListView paired = (ListView) ((ViewGroup) ((ViewGroup) devices.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		paired.performItemClick(null, 0, 0);
		shadowOf(printer).receiveResult(devicesIntent, Activity.RESULT_OK, shadowOf(devices).getResultIntent());
		assertTrue(Screens.waitFor(() -> printer.mService.getState() == BTService.STATE_CONNECTED));

		printer.findViewById(R.id.button_send).performClick();
		BluetoothSocket socket = ReflectionHelpers.getField(printer.mService, "mSocket");
		InputStream sink = ((ShadowBluetoothSocket) Shadow.extract(socket)).getOutputStreamSink();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		assertTrue(Screens.waitFor(() -> {
			try {
				while (sink.available() > 0) {
					printed.write(sink.read());
				}
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			return new String(printed.toByteArray(), Charset.forName("GB2312")).contains("业务员签名");
		}));
		String text = new String(printed.toByteArray(), Charset.forName("GB2312"));
		assertTrue(text, text.contains("【库存信息】"));
		assertTrue(text, text.contains("仓库：全部仓库"));
		assertTrue(text, text.contains("雪碧    330ml   168瓶   192瓶"));
	}

	private static void popupClick(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
	}

	/** A PNG file of the EAN-13 code drawn by ZXing's writer, as the gallery hands it back. */
	private static Uri barcodePicture(String code) throws Exception {
		BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 380, 160);
		Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), code + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	private static SuperlistView superlist(Activity activity) {
		ViewGroup info = (ViewGroup) activity.findViewById(R.id.info_layout);
		return info.getChildCount() == 0 ? null : (SuperlistView) info.getChildAt(0);
	}

	/** The first view under root showing that text. */
	private static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Activity open(PortalActivity portal, String tile) {
		GridView grid = (GridView) portal.findViewById(R.id.function_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (tile.equals(((FunctionItem) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(null, i, i);
				Intent intent = shadowOf(portal).getNextStartedActivity();
				try {
					Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
					return Robolectric.buildActivity(cls, intent).setup().get();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError("no tile " + tile);
	}

	private static android.support.v4.app.Fragment fragment(FragmentActivity activity, int id) {
		Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(id) != null);
		return activity.getSupportFragmentManager().findFragmentById(id);
	}

	private static ListAdapter wrapped(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int rows(ListView list) {
		return wrapped(list) == null ? 0 : wrapped(list).getCount();
	}

	/** Clicks the row view of the list's own adapter at that position. */
	private static void click(ListView list, int position) {
		wrapped(list).getView(position, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
