/*
 * Robolectric tests that sign in against the test's server and drive the goods list, goods detail
 * and stock, real-time stock, goods picker, voice search, barcode scan and Bluetooth print
 * screens. Loading is asynchronous, so each step polls with Screens.waitFor until an adapter
 * count, drawable or view appears, and asserts on the result. Activities that the app starts are
 * either picked up with Screens.next or built by hand from the recorded intent, with the result
 * then delivered back through the shadow. The private helpers find a fragment by container id,
 * read the SuperlistView of a stock page and click a list row, then run the main looper.
 */
package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.widget.CompoundButton;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.gson.JsonParser;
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
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.entity.stock.InventoryForStock;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.baiduvoice.MyBaiduVoiceDialog;

import garvalor.mobile.platform.superlist.SuperlistView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.annotation.GraphicsMode;

/**
 * The goods list, the stock of one item, real-time stock and its Bluetooth print, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsTest extends Session {

	/**
	 * Walks from the goods list through the class menu to one goods item and its stock page,
	 * checking the expected row counts at each step.
	 */
	@Test
	public void goodsByClassToDetailAndStock() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		GoodsFragementActivity goods = Screens.openTile(portal, "商品管理", GoodsFragementActivity.class);
		MiddleGoodsDynamicFragment list = (MiddleGoodsDynamicFragment) fragment(goods, R.id.flipper_master);
		// The adapter is created by the load, so it is checked for null before its count is read;
		// 7 is the full list from the server.
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 7));
		goods.findViewById(R.id.good_manager_detial_hint).performClick();
		Screens.save(goods, "goods_list");

		goods.findViewById(R.id.menuBtn).performClick();
		BaseClassFragment classes = (BaseClassFragment) fragment(goods, R.id.flipper_left);
		// The class menu is filled asynchronously, so its count is polled; the clicks below expand
		// it from 3 rows to 5 and then filter the goods list.
		assertTrue(Screens.waitFor(() -> Screens.count(classes.getListView()) == 3));
		click(classes.getListView(), 1);
		// No wait is needed here because click idles the main looper before returning.
		assertEquals(5, Screens.count(classes.getListView()));
		Screens.save(goods, "goods_classes");
		click(classes.getListView(), 2);
		// Both the adapter count and the number of drawn rows must reach 2, so the list has been
		// laid out again and not only had its data swapped.
		assertTrue(Screens.waitFor(() -> list.adapter.getCount() == 2 && Screens.drawn(list.getListView()) == 2));

		list.getListView().performItemClick(null, 1, 1);
		GoodsDetailActivity detail = Screens.next(goods, GoodsDetailActivity.class);
		Screens.save(detail, "goods_detail");

		Screens.find(detail.getWindow().getDecorView(), TextView.class, "库存信息").performClick();
		StockActivity stock = Screens.next(detail, StockActivity.class);
		// superlist returns null until the stock table has been added, which makes it usable as a
		// poll condition.
		assertTrue(Screens.waitFor(() -> superlist(stock) != null));
		// Each inner list is one table row: a warehouse name followed by two quantities as text.
		assertEquals(Arrays.asList(Arrays.asList("总仓", "200", "240"), Arrays.asList("东城仓", "96", "96")),
				superlist(stock).getData());
		Screens.save(stock, "goods_stock");
	}

	/**
	 * Checks that the goods icon arrives as a bitmap, that a second row of the same goods gets it
	 * at once, and that tapping it opens the enlarged photo.
	 */
	@Test
	public void goodsImagesComeFromServerAndCache() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		GoodsFragementActivity goods = Screens.openTile(portal, "商品管理", GoodsFragementActivity.class);
		MiddleGoodsDynamicFragment list = (MiddleGoodsDynamicFragment) fragment(goods, R.id.flipper_master);
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 7));
		ImageView icon = (ImageView) list.adapter.getView(0, null, list.getListView()).findViewById(R.id.icon);
		assertTrue(Screens.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable));
		// A fresh row is asserted without waiting, so the picture must already be held in the
		// cache after the first download.
		ImageView again = (ImageView) list.adapter.getView(0, null, list.getListView()).findViewById(R.id.icon);
		assertTrue(again.getDrawable() instanceof BitmapDrawable);
		icon.performClick();
		Activity photo = Screens.next(goods, RunshopManagerPhotoEnlargeActivity.class);
		ImageView large = (ImageView) photo.findViewById(R.id.large_phtoto);
		assertTrue(Screens.waitFor(() -> large.getDrawable() instanceof BitmapDrawable));
		Screens.save(photo, "goods_photo");
	}

	/** A recycled goods row shows the picture of the goods it is bound to last, not the earlier one still loading. */
	@Test
	public void recycledGoodsRowShowsItsLastPicture() throws Exception {
		// Gives the last two goods different pictures, so a row rebound between them can show the
		// wrong one.
		Session.entry(server, "Inventories", "6").add("ImageList", new JsonParser().parse(
				"[{IsDefault: true, SmallImageUrl: '/images/inventory_1_s.png?6', LargeImageUrl: ''}]"));
		Session.entry(server, "Inventories", "7").add("ImageList", new JsonParser().parse(
				"[{IsDefault: true, SmallImageUrl: '/images/inventory_1_l.png', LargeImageUrl: ''}]"));
		PortalActivity portal = Session.signIn(server, "boss");
		GoodsFragementActivity goods = Screens.openTile(portal, "商品管理", GoodsFragementActivity.class);
		MiddleGoodsDynamicFragment list = (MiddleGoodsDynamicFragment) fragment(goods, R.id.flipper_master);
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 7));
		// Passing null as the recycled view makes the adapter inflate a new row for position 6.
		View row = list.adapter.getView(6, null, list.getListView());
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		assertTrue(Screens.waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap() != null));
		// The row is bound to the goods above, then back to the last (its picture cached) before that picture arrives.
		list.adapter.getView(5, row, list.getListView());
		// Rebinding the same row view to 5 and then to 6 starts a download for 5 whose answer
		// arrives after the row belongs to 6 again.
		list.adapter.getView(6, row, list.getListView());
		// A fresh row of the goods above joins that download, so once it shows the picture the download has been answered.
		ImageView above = (ImageView) list.adapter.getView(5, null, list.getListView()).findViewById(R.id.icon);
		assertTrue(Screens.waitFor(() -> ((BitmapDrawable) above.getDrawable()).getBitmap() != null));
		// After the late answer for position 5 has been handled, the icon must still hold the
		// 320-pixel-wide picture of the last goods.
		assertEquals(320, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
	}

	/**
	 * Voice search first asks to turn on cloud upload, which is accepted; once a recognition
	 * service exists, the heard words filter the goods list.
	 */
	@Test
	public void voiceSearchAfterCloudSync() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		GoodsFragementActivity goods = Screens.openTile(portal, "商品管理", GoodsFragementActivity.class);
		MiddleGoodsDynamicFragment list = (MiddleGoodsDynamicFragment) fragment(goods, R.id.flipper_master);
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 7));

		goods.findViewById(R.id.btnvoicesearch).performClick();
		AlertDialog sync = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		sync.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The flag is polled in the signed-in session and then also checked in the server's stored
		// config, so both sides must be updated.
		assertTrue(Screens.waitFor(() -> LoginService.getBusinessPrivObj().getConfig().getUploadDataToCloudFlag() == 1));
		assertEquals(1, server.store().data().getAsJsonObject("SysInfo").getAsJsonObject("Config")
				.get("UploadDataToCloudFlag").getAsInt());

		ComponentName recognizer = new ComponentName("com.norrovan.tplus", "Recognizer");
		// Registering a service for RecognitionService.SERVICE_INTERFACE lets the second click
		// open MyBaiduVoiceDialog.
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
		// The search box ends up holding the matched goods name, not the heard words.
		assertEquals("鲜橙汁", list.search_text.getText().toString());
	}

	@Test
	public void pickFilterLeavesGoodsWithoutAvailableStock() throws Exception {
		Session.signIn(server, "boss");
		// Builds the extras of a goods pick request: the calling order edit screen, the goods edit
		// class, and empty customer and warehouse ids.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("call_back", OrderManageEditActivity.class.getName());
		params.put("Idcustomer", "");
		params.put("Idwarehouse", "");
		params.put("Clazz", OrderEditGoodsActivity.class);
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), GoodsFragementActivity.class);
		pick.putExtra("ParamsMap", params);
		// Built directly rather than through the portal tile so that the intent carries ParamsMap.
		GoodsFragementActivity goods = Robolectric.buildActivity(GoodsFragementActivity.class, pick).setup().get();
		MiddleGoodsDynamicFragment list = (MiddleGoodsDynamicFragment) fragment(goods, R.id.flipper_master);
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 7));

		goods.findViewById(R.id.add_new_button).performClick();
		// Robolectric only records started activities, so the filter screen is built from the
		// recorded intent.
		Intent filterIntent = shadowOf(goods).getNextStartedActivity();
		GoodListFilterActivity filter = Robolectric.buildActivity(GoodListFilterActivity.class, filterIntent).setup().get();
		((CompoundButton) Screens.wrapped(filter.getListView()).getView(0, null, filter.getListView())
				.findViewById(R.id.interest_checkbox)).setChecked(true);
		Screens.save(filter, "goods_filter");
		filter.findViewById(R.id.sure_btn).performClick();
		// The result is delivered by hand and carries no data intent.
		shadowOf(goods).receiveResult(filterIntent, Activity.RESULT_OK, null);
		assertTrue(Screens.waitFor(() -> list.adapter.getCount() == 5));
		Screens.save(goods, "goods_pick");
		// parseInt fails the test on non-numeric text, and each of the 5 remaining goods must have
		// a positive available quantity.
		for (int i = 0; i < 5; i++) {
			assertTrue(Integer.parseInt(((InventoryForReceipt) list.adapter.getItem(i)).getAvailableQuantity()) > 0);
		}
	}

	@Test
	public void classTreeComesFromSqliteOnceLoaded() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		GoodsFragementActivity goods = Screens.openTile(portal, "商品管理", GoodsFragementActivity.class);
		goods.findViewById(R.id.menuBtn).performClick();
		BaseClassFragment classes = (BaseClassFragment) fragment(goods, R.id.flipper_left);
		assertTrue(Screens.waitFor(() -> Screens.count(classes.getListView()) == 3));
		// After the class tree has loaded once, the name of class 3 is changed on the server only.
		server.store().data().getAsJsonArray("InventoryClasses").get(3).getAsJsonObject().addProperty("Name", "零食");

		goods = Screens.openTile(portal, "商品管理", GoodsFragementActivity.class);
		goods.findViewById(R.id.menuBtn).performClick();
		BaseClassFragment cached = (BaseClassFragment) fragment(goods, R.id.flipper_left);
		assertTrue(Screens.waitFor(() -> Screens.count(cached.getListView()) == 3));
		TextView row = (TextView) Screens.wrapped(cached.getListView()).getView(2, null, cached.getListView()).findViewById(R.id.menuText);
		// Row 2 still shows the old name, so the reopened screen did not fetch the tree from the
		// server again.
		assertEquals("休闲食品", row.getText().toString());
	}

	/**
	 * Narrows real-time stock to one warehouse, switches the unit, then opens one item, checking
	 * names and quantities after each step.
	 */
	@Test
	public void realTimeStockOfChosenWarehouseInSaleUnit() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		StockFragementActivity stock = Screens.openTile(portal, "实时库存", StockFragementActivity.class);
		MiddleGoodsForStockFragment list = (MiddleGoodsForStockFragment) fragment(stock, R.id.flipper_master);
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 6));
		Screens.save(stock, "stock_list");

		stock.findViewById(R.id.filter_button).performClick();
		Screens.popup().findViewById(R.id.goods_stock).performClick();
		Intent warehouseIntent = shadowOf(stock).getNextStartedActivity();
		// Started from the recorded intent, as with the goods filter.
		WarehouseFragementActivity warehouses = Robolectric.buildActivity(WarehouseFragementActivity.class, warehouseIntent).setup().get();
		assertTrue(Screens.waitFor(() -> Screens.count(warehouses.getListView()) == 3));
		((CompoundButton) Screens.wrapped(warehouses.getListView()).getView(2, null, warehouses.getListView())
				.findViewById(R.id.interest_checkbox)).setChecked(true);
		Screens.save(warehouses, "stock_warehouses");
		warehouses.findViewById(R.id.sure_btn).performClick();
		shadowOf(stock).receiveResult(warehouseIntent, Activity.RESULT_OK, null);
		// Checking warehouse row 2 leaves 3 goods, with 雪碧 first at 48.
		assertTrue(Screens.waitFor(() -> list.adapter.getCount() == 3));
		assertEquals("雪碧", ((InventoryForStock) list.adapter.getItem(0)).getName());
		assertEquals("48", ((InventoryForStock) list.adapter.getItem(0)).getTotalStockNum());

		stock.findViewById(R.id.filter_button).performClick();
		Screens.popup().findViewById(R.id.goods_unit).performClick();
		AlertDialog units = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(6, units.getListView().getCount());
		// Picks the second of the 6 unit options before confirming.
		units.getListView().performItemClick(null, 1, 1);
		units.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(() -> "箱".equals(((InventoryForStock) list.adapter.getItem(0)).getBaseUnit().getName())));
		// After the unit change the same goods reads 2 instead of 48.
		assertEquals("2", ((InventoryForStock) list.adapter.getItem(0)).getTotalStockNum());
		Screens.save(stock, "stock_list_unit");

		list.getListView().performItemClick(null, 1, 1);
		StockActivity item = Screens.next(stock, StockActivity.class);
		assertTrue(Screens.waitFor(() -> superlist(item) != null));
		// The item's stock page shows only the chosen warehouse and uses the chosen unit.
		assertEquals(Arrays.asList(Arrays.asList("西城仓", "2", "2")), superlist(item).getData());
	}

	@Test
	public void scannedBarcodePictureFindsTheGoods() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		StockFragementActivity stock = Screens.openTile(portal, "实时库存", StockFragementActivity.class);
		MiddleGoodsForStockFragment list = (MiddleGoodsForStockFragment) fragment(stock, R.id.flipper_master);
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 6));

		stock.findViewById(R.id.add_new_button).performClick();
		Screens.popup().findViewById(R.id.goods_scan).performClick();
		Intent scanIntent = shadowOf(stock).getNextStartedActivity();
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
		Screens.save(scan, "scan");
		// The capture screen is given the code through Screens.scanPicture; it must then finish on
		// its own and return the code in the barcode extra.
		Screens.scanPicture(scan, "6901000000028");
		assertTrue(scan.isFinishing());
		Intent scanned = shadowOf(scan).getResultIntent();
		assertEquals("6901000000028", scanned.getStringExtra("barcode"));

		// The scan result is passed back with the barcode intent, which narrows the stock list to
		// the single matching goods.
		shadowOf(stock).receiveResult(scanIntent, Activity.RESULT_OK, scanned);
		assertTrue(Screens.waitFor(() -> list.adapter.getCount() == 1));
		assertEquals("雪碧", ((InventoryForStock) list.adapter.getItem(0)).getName());
	}

	@Test
	public void stockListPrintsOverBluetooth() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		StockFragementActivity stock = Screens.openTile(portal, "实时库存", StockFragementActivity.class);
		MiddleGoodsForStockFragment list = (MiddleGoodsForStockFragment) fragment(stock, R.id.flipper_master);
		assertTrue(Screens.waitFor(() -> list.adapter != null && list.adapter.getCount() == 6));

		// A paired printer must exist before the print screen opens.
		Screens.pairedPrinter("票据打印机");
		stock.findViewById(R.id.add_new_button).performClick();
		Screens.popup().findViewById(R.id.goods_print).performClick();
		CommonBTPrintActivity printer = Screens.next(stock, CommonBTPrintActivity.class);
		Screens.save(printer, "stock_print");

		Screens.connectPrinter(printer);
		printer.findViewById(R.id.button_send).performClick();
		// The predicate gets each sent text; the output counts as complete once 业务员签名 has been
		// sent.
		byte[] printed = Screens.printed(printer, sent -> sent.contains("业务员签名"));
		// Decoded as GB2312 so the Chinese checks below match; any other charset would make the
		// contains checks fail.
		String text = new String(printed, Charset.forName("GB2312"));
		// The full text is the failure message, so a mismatch shows the whole printout.
		assertTrue(text, text.contains("【库存信息】"));
		assertTrue(text, text.contains("仓库：全部仓库"));
		// The column spacing is compared exactly, so any change to padding breaks this check.
		assertTrue(text, text.contains("雪碧    330ml   168瓶   192瓶"));
	}

	private static SuperlistView superlist(Activity activity) {
		ViewGroup info = (ViewGroup) activity.findViewById(R.id.info_layout);
		// The table is the first child of info_layout once filled; an empty layout yields null
		// instead of failing the cast.
		return info.getChildCount() == 0 ? null : (SuperlistView) info.getChildAt(0);
	}

	private static android.support.v4.app.Fragment fragment(FragmentActivity activity, int id) {
		// The wait's result is not checked; the lookup after it returns whatever the manager holds
		// for that container id.
		Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(id) != null);
		return activity.getSupportFragmentManager().findFragmentById(id);
	}

	/** Clicks the row view of the list's own adapter at that position. */
	private static void click(ListView list, int position) {
		Screens.row(list, position).performClick();
		// Runs the tasks posted by the click, so the list has changed before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
