/*
 * Drives the clerk's and the manager's field-visit screens end to end under Robolectric, against
 * the server held in the inherited server field. Assertions read back the server's stored JSON to
 * check what each screen wrote. Before each test, system properties fix the position and address
 * the app's location lookup reports, and external storage is mounted. After each test, those
 * properties are cleared. Screen hops go through next and result, which pass intents and results
 * through a Parcel as the system would. List checks go through rowNames, front and shownRow.
 * Server checks go through todayVisit, position, details and Session.last.
 */
package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrovan.tplus.activity.goods.CaptureActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.runshopclerk.RunShopLineFragementActivity;
import com.norrovan.tplus.activity.runshopclerk.RunShopTaskListActivity;
import com.norrovan.tplus.ui.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Field visits of the clerk (route, sign-in, shop tasks) and the manager, against the
 * stand-in. The device stands at the Wangfujing store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitTest extends Session {

	@Before
	public void standAtWangfujing() {
		// Stored positions come back as "longitude,latitude", so these two values appear as
		// "116.4112,39.9141" in the sign-in and sign-out checks.
		System.setProperty("baidu.location.latitude", "39.9141");
		System.setProperty("baidu.location.longitude", "116.4112");
		System.setProperty("baidu.location.address", "北京市东城区王府井大街138号");
		// Storage is mounted for every test; the location-collection tests switch it to removed to
		// reach the branch that stores the current position without a map.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void leaveWangfujing() {
		// System properties outlive a test in the same JVM, so they are cleared here. A test that
		// clears latitude alone still gets the longitude and address set before it.
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
		System.clearProperty("baidu.location.address");
	}

	@Test
	public void routeSortsShopsByDistanceAndSignInOpensTasks() throws Exception {
		// route() has already waited for the three shops not yet signed in and for the current
		// address.
		RunShopLineFragementActivity route = route();
		ListView shops = (ListView) route.findViewById(R.id.runShopListView);
		// Expected order, nearest first, as the test name has it: the shop at the fixed position
		// comes first.
		assertEquals(List.of("店名: 王府井直营店", "店名: 华联超市", "店名: 京客隆超市"), rowNames(shops));
		Screens.save(route, "visit_route");

		// lineGroupBtn fills menuList with the route's two groups. The second group holds one
		// shop; picking the first group again brings back all three.
		route.findViewById(R.id.lineGroupBtn).performClick();
		ListView groups = (ListView) route.findViewById(R.id.menuList);
		assertTrue(Screens.waitFor(() -> Screens.count(groups) == 2));
		Screens.save(route, "visit_route_groups");
		Screens.row(groups, 1).performClick();
		assertTrue(Screens.waitFor(() -> rowNames(shops).equals(List.of("店名: 物美超市"))));
		Screens.row(groups, 0).performClick();
		assertTrue(Screens.waitFor(() -> rowNames(shops).size() == 3));

		// The popup's map entry opens the shop map.
		route.findViewById(R.id.add_new_button).performClick();
		Screens.popup().findViewById(R.id.map_view).performClick();
		Activity map = next(route);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// The toast is read as soon as the map screen exists, before the markers are waited for.
		assertEquals("有未获取到的位置信息", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.waitFor(() -> overlays(baiduMap).size() == 3));
		// The info window view is read by reflection from the map's infoWindow field. It is
		// captured once, and the check after the marker tap shows the same view is refilled.
		View popup = ReflectionHelpers.getField(ReflectionHelpers.getField(baiduMap, "infoWindow"), "view");
		assertEquals("门店：王府井直营店", Session.text(popup, R.id.shop_name));
		BaiduMap.OnMarkerClickListener markerClick = ReflectionHelpers.getField(baiduMap, "onMarkerClickListener");
		// No touch reaches the map in Robolectric, so the registered marker listener is called
		// directly with the second overlay.
		markerClick.onMarkerClick((Marker) overlays(baiduMap).get(1));
		assertEquals("门店：华联超市", Session.text(popup, R.id.shop_name));
		Screens.save(map, "visit_shop_map");
		BaiduMap.OnMapClickListener mapClick = ReflectionHelpers.getField(baiduMap, "onMapClickListener");
		// A tap on the map away from the markers clears infoWindow to null.
		mapClick.onMapClick(new LatLng(39.92, 116.42));
		assertEquals(null, ReflectionHelpers.getField(baiduMap, "infoWindow"));

		// Tapping a row's front view signs in at that shop. Row 1 is the shop whose id is "1".
		front(shops, 1).performClick();
		// The visit record is written on the server, not at once, so it is waited for before its
		// fields are read.
		assertTrue(Screens.waitFor(() -> todayVisit("1") != null));
		assertEquals("116.4112,39.9141", todayVisit("1").get("SignInPosition").getAsString());
		assertEquals("北京市东城区王府井大街138号", todayVisit("1").get("SignInAddress").getAsString());
		RunShopTaskListActivity tasks = (RunShopTaskListActivity) next(route);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals("华联超市", tasks.getHeaderTitle());
		// Tile texts include trailing spaces, and clickTile matches them exactly.
		assertEquals(List.of("上报库存销量 ", "下订单 ", "订单列表", "下销货单 ", "销货单列表", "拍照 ", "工作描述", "离店 "),
				tileNames(tasks));
		Screens.save(tasks, "visit_tasks");
	}

	@Test
	public void signInButtonThenSignOutEndsTheVisitOnce() throws Exception {
		RunShopLineFragementActivity route = route();
		ListView shops = (ListView) route.findViewById(R.id.runShopListView);
		// Here the row's own signIn button is used instead of its front view, and it leads to the
		// same task list.
		shops.getAdapter().getView(1, null, shops).findViewById(R.id.signIn).performClick();
		RunShopTaskListActivity tasks = (RunShopTaskListActivity) next(route);
		assertEquals("华联超市", tasks.getHeaderTitle());
		// The order tile opens an order form whose customer is filled from the shop, after
		// loading.
		clickTile(tasks, "下订单 ");
		OrderManageEditActivity order = (OrderManageEditActivity) next(tasks);
		assertTrue(Screens.waitFor(() -> "1".equals(order.getViewValue("CustomerID"))));
		assertEquals("华联超市", order.getViewValue("CustomerName"));
		// Leaving writes SignOutTime and SignOutPosition to today's visit and finishes the task
		// list.
		clickTile(tasks, "离店 ");
		assertTrue(Screens.waitFor(() -> "离店成功".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(todayVisit("1").get("SignOutTime").getAsString().isEmpty());
		assertEquals("116.4112,39.9141", todayVisit("1").get("SignOutPosition").getAsString());
		assertTrue(tasks.isFinishing());

		// The signed tab lists today's visited shops: the one already on the server and the one
		// just visited.
		route.findViewById(R.id.tab_signed).performClick();
		assertTrue(Screens.waitFor(() -> rowNames(shops).equals(List.of("店名: 美宜佳便利店", "店名: 华联超市"))));
		Screens.save(route, "visit_route_signed");
		front(shops, 1).performClick();
		RunShopTaskListActivity again = (RunShopTaskListActivity) next(route);
		// SignOutTime is kept so the second leave can be shown to change nothing.
		String signedOut = todayVisit("1").get("SignOutTime").getAsString();
		clickTile(again, "离店 ");
		// A second leave at a shop already left is refused with a toast, and the stored time stays
		// the same.
		assertEquals("已离店状态不能再进行此操作", ShadowToast.getTextOfLatestToast());
		assertEquals(signedOut, todayVisit("1").get("SignOutTime").getAsString());
	}

	@Test
	public void reRunAndMarkLineUndoTodaysVisits() throws Exception {
		RunShopLineFragementActivity route = route();
		ListView shops = (ListView) route.findViewById(R.id.runShopListView);
		// Before any sign-in, only the shop with id "2" has a visit today.
		route.findViewById(R.id.tab_signed).performClick();
		assertTrue(Screens.waitFor(() -> rowNames(shops).equals(List.of("店名: 美宜佳便利店"))));
		// Re-running that shop deletes its visit for today and empties the signed tab.
		shops.getAdapter().getView(0, null, shops).findViewById(R.id.reRun).performClick();
		assertTrue(Screens.waitFor(() -> todayVisit("2") == null && rowNames(shops).isEmpty()));
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

		// The unsigned tab now holds four shops: the route's three plus the one just re-run.
		route.findViewById(R.id.tab_un_signed).performClick();
		assertTrue(Screens.waitFor(() -> rowNames(shops).size() == 4));
		// Row 0 is the shop with id "S1", checked through todayVisit below; next is called only to
		// consume the started task list.
		front(shops, 0).performClick();
		next(route);
		route.findViewById(R.id.tab_signed).performClick();
		assertTrue(Screens.waitFor(() -> rowNames(shops).equals(List.of("店名: 王府井直营店"))));
		route.findViewById(R.id.add_new_button).performClick();
		// Marking the whole line, after confirming, deletes today's visits. The S1 visit is gone
		// and all four shops are unsigned again.
		Screens.popup().findViewById(R.id.change_all_status).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(() -> todayVisit("S1") == null && rowNames(shops).size() == 4));
		// The unsigned tab's underline shows again, so that tab is the current one.
		assertEquals(View.VISIBLE, route.findViewById(R.id.tab_un_signed_line).getVisibility());
	}

	@Test
	public void stockAndSalesReportOfAShop() throws Exception {
		// tasks(1) signs in at the shop with id "1" and returns its task list.
		RunShopTaskListActivity tasks = tasks(1);
		clickTile(tasks, "上报库存销量 ");
		Activity check = next(tasks);
		ListView goods = (ListView) check.findViewById(R.id.goods_listview);
		assertTrue(Screens.waitFor(() -> rowNames(goods).equals(List.of("可口可乐", "雪碧", "原味薯片"))));
		check.findViewById(R.id.scan_goods_button).performClick();
		Intent scan = shadowOf(check).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan result is fed back as CaptureActivity would return it, with the code in the
		// "barcode" extra. The list then narrows to the one matching goods.
		shadowOf(check).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcode", "6901000000028"));
		assertEquals(List.of("雪碧"), rowNames(goods));
		// Clearing the search restores all three goods.
		check.findViewById(R.id.searchtext_delete).performClick();
		assertEquals(3, rowNames(goods).size());

		check.findViewById(R.id.add_goods_btn).performClick();
		// peekNextStartedActivity leaves the intent queued, so next() can still start it, and
		// keeps the request for result().
		Intent appendRequest = shadowOf(check).peekNextStartedActivity();
		Activity append = next(check);
		ListView offered = (ListView) append.findViewById(R.id.content_listview);
		assertTrue(Screens.waitFor(() -> rowNames(offered).equals(List.of("鲜橙汁", "苹果汁", "五香牛肉干", "矿泉水"))));
		// Searching "汁" narrows the offered goods to the two juices.
		type(append, R.id.search_text, "汁");
		append.findViewById(R.id.search_button).performClick();
		assertTrue(Screens.waitFor(() -> rowNames(offered).equals(List.of("鲜橙汁", "苹果汁"))));
		Screens.save(append, "visit_goods_append");
		// shownRow draws the screen first, since rows only become list children after layout.
		View firstRow = shownRow(append, offered, 0);
		firstRow.findViewById(R.id.add_btn).performClick();
		// The added row leaves the list only after its animation, so frames are drawn until it is
		// gone.
		assertTrue(animate(append, () -> rowNames(offered).equals(List.of("苹果汁"))));
		append.findViewById(R.id.headerBar_return).performClick();
		// Handing back the append screen's result adds the chosen goods at the end of the check
		// list.
		result(check, appendRequest, append);
		assertEquals(List.of("可口可乐", "雪碧", "原味薯片", "鲜橙汁"), rowNames(goods));

		// Row 0's split_layout opens the edit screen at the first goods.
		Screens.row(goods, 0).findViewById(R.id.split_layout).performClick();
		Intent editRequest = shadowOf(check).peekNextStartedActivity();
		Activity edit = next(check);
		// A current stock of 12 gives a sales amount of 36.00. The stored report later holds
		// ReportStock 12.00, ReportSale 36.00 and Replenish 36.00 for inventory 1.
		type(edit, R.id.curr_amount_edittext, "12");
		assertEquals("36.00", Session.text(edit, R.id.sales_amount_edittext));
		edit.findViewById(R.id.next_btn).performClick();
		// The first goods has a required free item, so moving on is refused until it is filled.
		assertEquals("自由项【批号】不能为空!", ShadowToast.getTextOfLatestToast());
		// The free item's text field is child 3 of the first row in free_layout.
		ViewGroup freeItem = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.free_layout)).getChildAt(0);
		((EditText) freeItem.getChildAt(3)).setText("B2405");
		edit.findViewById(R.id.next_btn).performClick();
		// Next saves the line and moves to the following goods, where a stock of 4 gives 11.00.
		assertEquals("雪碧", Session.text(edit, R.id.name));
		type(edit, R.id.curr_amount_edittext, "4");
		assertEquals("11.00", Session.text(edit, R.id.sales_amount_edittext));
		Screens.save(edit, "visit_goods_check_edit");
		// add_new_button finishes the edit screen, and result() passes both edited lines back to
		// the check screen.
		edit.findViewById(R.id.add_new_button).performClick();
		result(check, editRequest, edit);
		Screens.save(check, "visit_goods_check");

		check.findViewById(R.id.report_btn).performClick();
		Intent reportRequest = shadowOf(check).peekNextStartedActivity();
		Activity report = next(check);
		// A start date after the end date is refused; a date a week back is accepted below.
		pickStartDate(report, LocalDate.now().plusDays(1));
		report.findViewById(R.id.sure_btn).performClick();
		assertEquals("上报日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
		pickStartDate(report, LocalDate.now().minusDays(7));
		Screens.save(report, "visit_report_dialog");
		report.findViewById(R.id.sure_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm text counts the two edited lines. On this dialog the negative button goes on
		// with the report.
		assertEquals("当前已经编辑 2 条数据,您确定要上报吗?上报后不可修改!", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Screens.waitFor(report::isFinishing));
		assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
		// Session.last returns the last entry the server stored in that section.
		JsonObject stored = Session.last(server, "StockSalesReports");
		assertEquals("1", stored.get("ShopID").getAsString());
		assertEquals(LocalDate.now().minusDays(7).toString(), stored.get("BeginDate").getAsString());
		// Only edited lines are reported, so there are two of them. The second goods has no free
		// items, which gives an empty FreeItems array.
		assertEquals("[{\"InventoryID\":\"1\",\"ReportStock\":\"12.00\",\"ReportSale\":\"36.00\",\"Replenish\":\"36.00\","
				+ "\"FreeItems\":[[\"free1\",\"B2405\"]]},{\"InventoryID\":\"2\",\"ReportStock\":\"4.00\","
				+ "\"ReportSale\":\"11.00\",\"Replenish\":\"11.00\",\"FreeItems\":[]}]", stored.get("Details").toString());
		// Returning the report screen's result finishes the check screen.
		result(check, reportRequest, report);
		assertTrue(check.isFinishing());

		// The shop now has two reports holding 雪碧 (one of a week ago): the screen opens again with its goods.
		clickTile(tasks, "上报库存销量 ");
		ListView again = (ListView) next(tasks).findViewById(R.id.goods_listview);
		assertTrue(Screens.waitFor(() -> rowNames(again).equals(List.of("可口可乐", "雪碧", "原味薯片"))));
	}

	/** A current stock of 0 with only a decimal point typed as the sales: the point counts as no sales. */
	@Test
	public void stockReportTakesALoneSalesPointAsNoSales() throws Exception {
		RunShopTaskListActivity tasks = tasks(1);
		clickTile(tasks, "上报库存销量 ");
		Activity check = next(tasks);
		ListView goods = (ListView) check.findViewById(R.id.goods_listview);
		assertTrue(Screens.waitFor(() -> rowNames(goods).size() == 3));
		Screens.row(goods, 1).findViewById(R.id.split_layout).performClick();
		Activity edit = next(check);
		assertEquals("雪碧", Session.text(edit, R.id.name));
		type(edit, R.id.curr_amount_edittext, "0");
		// With stock 0, a sales field of just "." is taken as no sales, so next moves on instead
		// of stopping with a toast.
		type(edit, R.id.sales_amount_edittext, ".");
		edit.findViewById(R.id.next_btn).performClick();
		assertEquals("原味薯片", Session.text(edit, R.id.name));
	}

	@Test
	public void goodsDemandOfAStoreKeepsItsStockLimits() throws Exception {
		// Row 0 of the route is a store, id "S1", whose task list starts with a goods demand tile
		// and has no stock report.
		RunShopTaskListActivity tasks = tasks(0);
		assertEquals(List.of("要货单 ", "拍照 ", "工作描述", "离店 "), tileNames(tasks));
		clickTile(tasks, "要货单 ");
		Activity demand = next(tasks);
		demand.findViewById(R.id.add_goods_btn).performClick();
		Intent appendRequest = shadowOf(demand).peekNextStartedActivity();
		Activity append = next(demand);
		ListView offered = (ListView) append.findViewById(R.id.content_listview);
		assertTrue(Screens.waitFor(() -> rowNames(offered).equals(List.of("可口可乐", "鲜橙汁", "原味薯片"))));
		// Each add removes the added row from the offered list, so row 0 is added twice, taking
		// two different goods.
		shownRow(append, offered, 0).findViewById(R.id.add_btn).performClick();
		assertTrue(animate(append, () -> rowNames(offered).size() == 2));
		shownRow(append, offered, 0).findViewById(R.id.add_btn).performClick();
		assertTrue(animate(append, () -> rowNames(offered).size() == 1));
		append.findViewById(R.id.headerBar_return).performClick();
		result(demand, appendRequest, append);
		ListView goods = (ListView) demand.findViewById(R.id.goods_listview);
		assertEquals(List.of("可口可乐", "鲜橙汁"), rowNames(goods));

		Screens.row(goods, 0).findViewById(R.id.split_layout).performClick();
		Intent editRequest = shadowOf(demand).peekNextStartedActivity();
		Activity edit = next(demand);
		// The demand must lie within the store's stock limits: 200 is above the upper limit and 5
		// is below the lower.
		type(edit, R.id.need_amount_edittext, "200");
		edit.findViewById(R.id.next_btn).performClick();
		assertEquals("补货数量不能超出店面库存上限", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.need_amount_edittext, "5");
		edit.findViewById(R.id.next_btn).performClick();
		assertEquals("补货数量不能低于店面库存下限", ShadowToast.getTextOfLatestToast());
		// 60 is accepted, and next moves on to the second goods, which gets 24. That gives the
		// stored lines "1:60.00" and "3:24.00".
		type(edit, R.id.need_amount_edittext, "60");
		edit.findViewById(R.id.next_btn).performClick();
		type(edit, R.id.need_amount_edittext, "24");
		Screens.save(edit, "visit_goods_demand_edit");
		edit.findViewById(R.id.add_new_button).performClick();
		result(demand, editRequest, edit);
		Screens.save(demand, "visit_goods_demand");

		demand.findViewById(R.id.report_btn).performClick();
		// As on the stock report, the negative button of the confirm dialog submits.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Screens.waitFor(demand::isFinishing));
		assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
		JsonObject stored = Session.last(server, "StockRequests");
		assertEquals("S1", stored.get("ShopID").getAsString());
		// A new demand is stored with Status 0.
		assertEquals(0, stored.get("Status").getAsInt());
		assertEquals(List.of("1:60.00", "3:24.00"), details(stored, "Quantity"));
	}

	@Test
	public void shopPhotosAreTakenDescribedAndUploaded() throws Exception {
		// Registers MediaScanner under the media authority, so the app's request for a camera
		// output Uri gets a file Uri.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		RunShopTaskListActivity tasks = tasks(1);
		clickTile(tasks, "拍照 ");
		Activity photos = next(tasks);
		HorizontalListView signIn = (HorizontalListView) photos.findViewById(R.id.sign_in_listview);
		assertTrue(Screens.waitFor(() -> signIn.getAdapter() != null));
		// The leave-shop photo is refused for lack of rights, and no camera starts.
		photos.findViewById(R.id.leave_shop_take_photo).performClick();
		assertEquals("您没有开通离店拍照的权限", ShadowToast.getTextOfLatestToast());

		photos.findViewById(R.id.sign_in_take_photo).performClick();
		Intent camera = shadowOf(photos).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test acts as the camera: it writes a 64x48 JPEG to the path of the output Uri the
		// app passed.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.rgb(200, 60, 40));
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK with no data, as cameras given EXTRA_OUTPUT reply, so the app reads the photo
		// from its own Uri.
		shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, signIn.getAdapter().getCount());
		assertEquals(View.GONE, photos.findViewById(R.id.sign_in_nophoto_icon).getVisibility());
		// The horizontal list gets its child views only when drawn, and the thumbnail loads after
		// that.
		draw(photos);
		ImageView thumbnail = (ImageView) signIn.getChildAt(0).findViewById(R.id.photo_imageview);
		assertTrue(Screens.waitFor(() -> thumbnail.getDrawable() != null));
		Screens.save(photos, "visit_photos");

		// Tapping the photo opens its description editor, which finishes on saving.
		signIn.performItemClick(null, 0, 0);
		Activity edit = next(photos);
		type(edit, R.id.desc_editext, "门头照");
		edit.findViewById(R.id.update_desc_btn).performClick();
		assertTrue(edit.isFinishing());

		// The upload is sent in the background, so the test waits for a stored photo of shop "1"
		// before reading it.
		photos.findViewById(R.id.add_new_button).performClick();
		assertTrue(Screens.waitFor(() -> Session.last(server, "RunShopPhotos").get("ShopID").getAsString().equals("1")));
		JsonObject stored = Session.last(server, "RunShopPhotos");
		assertEquals("2", stored.get("PersonID").getAsString());
		assertEquals("sign_in", stored.get("Type").getAsString());
		assertEquals("门头照", stored.get("Remark").getAsString());
		assertTrue(stored.get("Size").getAsInt() > 0);
		NotificationManager notifications = (NotificationManager) photos.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification title is waited for, because it reads the success text only once the
		// upload has finished.
		assertTrue(Screens.waitFor(() -> notificationTitle(photos, notifications).equals("【华联超市】的照片上传成功")));
	}

	@Test
	public void workDescriptionIsReportedForTheVisit() throws Exception {
		RunShopTaskListActivity tasks = tasks(1);
		clickTile(tasks, "工作描述");
		Activity desc = next(tasks);
		desc.findViewById(R.id.add_new_button).performClick();
		assertEquals("任务工作描述不能为空", ShadowToast.getTextOfLatestToast());
		// 501 characters is one over the limit of 500, so it is refused.
		type(desc, R.id.desc_editext, "陈".repeat(501));
		desc.findViewById(R.id.add_new_button).performClick();
		assertEquals("抱歉,最多只能输入500个字符", ShadowToast.getTextOfLatestToast());
		type(desc, R.id.desc_editext, "陈列已整理，促销堆头已补货。");
		Screens.save(desc, "visit_task_desc");
		desc.findViewById(R.id.add_new_button).performClick();
		assertTrue(Screens.waitFor(desc::isFinishing));
		assertEquals("工作描述上报成功", ShadowToast.getTextOfLatestToast());
		// The description is stored on today's visit to shop "1".
		assertEquals("陈列已整理，促销堆头已补货。", todayVisit("1").get("Description").getAsString());
	}

	@Test
	public void managerFollowsAClerksShopVisit() throws Exception {
		// Signs in as boss and opens the manager tile.
		Activity manager = Screens.openTile(Session.signIn(server, "boss"), "跑店-经理");
		ListView news = (ListView) manager.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> Screens.count(news) == 1));
		View row = Screens.row(news, 0);
		assertEquals("李明", Session.text(row, R.id.name_left));
		assertEquals("10:50 离店 西单直营店", Session.text(row, R.id.desc_textview_left));
		assertEquals("08:50 签到 华联超市", Session.text(row, R.id.desc_textview_right));
		Screens.save(manager, "visit_manager");
		// The left person's popup offers a phone entry, which starts ACTION_CALL with that
		// person's number.
		row.findViewById(R.id.person_info_layout_left).performClick();
		Screens.popup().findViewById(R.id.phone).performClick();
		Intent call = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());

		// The left image opens that person's list of shops for today.
		row.findViewById(R.id.imageview_left).performClick();
		Activity person = next(manager);
		ListView shops = (ListView) person.findViewById(R.id.runShopPersonListView);
		assertTrue(Screens.waitFor(() -> rowNames(shops).equals(
				List.of("美宜佳便利店", "华联超市", "王府井直营店", "京客隆超市", "物美超市", "西单直营店"))));
		assertEquals("实际签到：08:40", Session.text(Screens.row(shops, 0), R.id.sign_in_status_text));
		// The search narrows the shops to one without waiting.
		type(person, R.id.search_text, "myj");
		assertEquals(List.of("美宜佳便利店"), rowNames(shops));
		Screens.save(person, "visit_person_shops");
		// Item clicks are fed by position to the list's listener, not by tapping a row view.
		shops.performItemClick(null, 1, 1);
		Activity shop = next(person);
		ListView checked = (ListView) shop.findViewById(R.id.goodsCheckListView);
		// The list, the photo count and the description all arrive after loading, so they are
		// waited for together.
		assertTrue(Screens.waitFor(() -> rowNames(checked).equals(List.of("可口可乐", "雪碧"))
				&& Session.text(shop, R.id.sign_in_btn).equals("签到拍照(1)")
				&& Session.text(shop, R.id.desc_textview).equals("货架已整理，可口可乐堆头已摆放。")));
		assertEquals("促销拍照(1)", Session.text(shop, R.id.sales_btn));
		Screens.save(shop, "visit_shop_check");
		ListView photos = (ListView) shop.findViewById(R.id.photo_listview);
		ImageView thumbnail = (ImageView) photos.getAdapter().getView(0, null, photos).findViewById(R.id.imageview_left);
		// The thumbnail loads from the server after the screen opens, so its bitmap width of 96 is
		// waited for.
		assertTrue(Screens.waitFor(() -> photoWidth(thumbnail) == 96));
		thumbnail.performClick();
		// The photo URL is built from the server's port, the service name, person, photo type and
		// file name.
		assertEquals("http://127.0.0.1:" + server.port() + "/TPlus/RunShopPhotos/2/sign_in/1.jpg",
				shadowOf(shop).peekNextStartedActivity().getStringExtra("PhotoUrl"));
		ImageView enlarged = (ImageView) next(shop).findViewById(R.id.large_phtoto);
		assertTrue(Screens.waitFor(() -> photoWidth(enlarged) == 96));

		// Clearing the search restores all six shops before item 3 is opened.
		type(person, R.id.search_text, "");
		shops.performItemClick(null, 3, 3);
		Activity store = next(person);
		ListView demanded = (ListView) store.findViewById(R.id.goodsCheckListView);
		assertTrue(Screens.waitFor(() -> rowNames(demanded).equals(List.of("可口可乐", "鲜橙汁"))));
		Screens.save(store, "visit_shop_demand");
	}

	/** The width of the photo an image view shows (0: none loaded). */
	private static int photoWidth(ImageView view) {
		// Any other drawable, null included, counts as 0, so a waitFor on a width keeps trying
		// until the bitmap is set.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void managerCollectsShopLocations() throws Exception {
		Activity manager = Screens.openTile(Session.signIn(server, "boss"), "跑店-经理");
		manager.findViewById(R.id.add_new_button).performClick();
		Screens.popup().findViewById(R.id.report_address).performClick();
		Activity gather = next(manager);
		ListView shops = (ListView) gather.findViewById(R.id.list);
		// Seven shops are listed for location collection, and row 3 has no coordinates yet.
		assertTrue(Screens.waitFor(() -> rowNames(shops).size() == 7));
		assertEquals("还未录入此商户经纬度坐标,请及时上报店址!", Session.text(Screens.row(shops, 3), R.id.position));
		Screens.save(gather, "visit_location_gather");

		// Gathering opens a map with one marker. A tap on the map moves that marker rather than
		// adding a second, as the count of 1 shows.
		Screens.row(shops, 3).findViewById(R.id.gather).performClick();
		Intent request = shadowOf(gather).peekNextStartedActivity();
		Activity map = next(gather);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		assertTrue(Screens.waitFor(() -> overlays(baiduMap).size() == 1));
		BaiduMap.OnMapClickListener mapClick = ReflectionHelpers.getField(baiduMap, "onMapClickListener");
		mapClick.onMapClick(new LatLng(39.9233, 116.4267));
		assertEquals(1, overlays(baiduMap).size());
		assertEquals(39.9233, ((Marker) overlays(baiduMap).get(0)).getPosition().latitude, 0);
		// Confirming returns the picked point, which is stored as "116.4267,39.9233" on customer
		// "4". The row then shows it, and its button reads 更新.
		map.findViewById(R.id.add_new_button).performClick();
		result(gather, request, map);
		assertTrue(Screens.waitFor(() -> "采集成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("116.4267,39.9233", position("Customers", "4"));
		View collected = Screens.row(shops, 3);
		assertEquals("经度:116.4267 纬度:39.9233", Session.text(collected, R.id.position));
		assertEquals("更新", Session.text(collected, R.id.gather));

		// With storage removed, gathering row 6 stores the fixed current position for store "S2"
		// directly, with no map screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Screens.row(shops, 6).findViewById(R.id.gather).performClick();
		assertTrue(Screens.waitFor(() -> "116.4112,39.9141".equals(position("Stores", "S2"))));
	}

	/** Without a storage card and before any position fix, 上报 tells the position failed and stores none. */
	@Test
	public void managerWithoutAPositionFixCollectsNoShopLocation() throws Exception {
		// Only latitude is cleared, so the app has no position fix while the other properties stay
		// set.
		System.clearProperty("baidu.location.latitude");
		Activity manager = Screens.openTile(Session.signIn(server, "boss"), "跑店-经理");
		manager.findViewById(R.id.add_new_button).performClick();
		Screens.popup().findViewById(R.id.report_address).performClick();
		Activity gather = next(manager);
		ListView shops = (ListView) gather.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> rowNames(shops).size() == 7));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Screens.row(shops, 3).findViewById(R.id.gather).performClick();
		assertEquals("当前位置采集失败，请重新获取", ShadowToast.getTextOfLatestToast());
		assertEquals("还未录入此商户经纬度坐标,请及时上报店址!", Session.text(Screens.row(shops, 3), R.id.position));
		// position() returns "" here, not null: the customer entry exists with an empty Position.
		assertEquals("", position("Customers", "4"));
	}

	@Test
	public void managerFindsTheNearestClerks() throws Exception {
		Activity manager = Screens.openTile(Session.signIn(server, "boss"), "跑店-经理");
		manager.findViewById(R.id.add_new_button).performClick();
		Screens.popup().findViewById(R.id.search_nearest).performClick();
		Activity nearest = next(manager);
		// Searching before a place is chosen is refused.
		nearest.findViewById(R.id.search_button).performClick();
		assertEquals("搜索地点的位置无法获取", ShadowToast.getTextOfLatestToast());

		AutoCompleteTextView place = (AutoCompleteTextView) nearest.findViewById(R.id.search_text);
		place.setText("王府井");
		// Advancing the main looper by one second lets work delayed after typing run, so
		// suggestions can arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Screens.waitFor(() -> place.getAdapter() != null && place.getAdapter().getCount() == 1));
		place.setText(place.getAdapter().getItem(0).toString());
		// The suggestion's item listener is called directly, as a tap on the dropdown would.
		place.getOnItemClickListener().onItemClick(null, null, 0, 0);
		nearest.findViewById(R.id.search_button).performClick();
		ListView clerks = (ListView) nearest.findViewById(R.id.list);
		// Two clerks are listed, each with a name, number and distance from the chosen place.
		assertTrue(Screens.waitFor(() -> Screens.count(clerks) == 2));
		assertEquals("李明 13900000002", Session.text(Screens.row(clerks, 0), R.id.name));
		assertEquals("距离: 3231米", Session.text(Screens.row(clerks, 0), R.id.nearest_desc));
		assertEquals("张强 13900000003", Session.text(Screens.row(clerks, 1), R.id.name));
		Screens.save(nearest, "visit_nearest");
		clerks.performItemClick(null, 2, 2);
		// The item click starts a screen carrying the clerk's person_id.
		assertEquals("3", shadowOf(nearest).getNextStartedActivity().getStringExtra("person_id"));
	}

	@Test
	public void clerkTracksTodaysVisitsAndTheirVouchers() throws Exception {
		// Signs in as the clerk and opens the visit-tracking tile; each day row holds its own
		// nested list of visits.
		Activity track = Screens.openTile(Session.signIn(server, "sales"), "跑店查询");
		ListView days = (ListView) track.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> Screens.count(days) > 0));
		// Row 0 is today, and its nested list is read like any other list.
		ListView today = (ListView) Screens.row(days, 0).findViewById(R.id.listview);
		assertEquals(List.of("西单直营店", "美宜佳便利店"), rowNames(today));
		assertEquals("销售订单: SO-V001", Session.text(today.getAdapter().getView(1, null, today), R.id.sale_order_code));
		Screens.save(track, "visit_track");

		// Visit row 1 opens its report progress on the sales voucher; sale_order_btn switches the
		// same screen to the sales order.
		today.performItemClick(null, 1, 1);
		Activity progress = next(track);
		ListView lines = (ListView) progress.findViewById(R.id.detail_listview);
		assertTrue(Screens.waitFor(() -> Session.text(progress, R.id.voucher_code).equals("单号: XLSB-0001")));
		assertEquals(List.of("1.可口可乐", "2.雪碧"), rowNames(lines));
		assertEquals("单据状态: 未审核", Session.text(progress, R.id.voucher_status));
		progress.findViewById(R.id.sale_order_btn).performClick();
		assertTrue(Screens.waitFor(() -> Session.text(progress, R.id.voucher_code).equals("单号: SO-V001")));
		assertEquals(2, lines.getAdapter().getCount());
		Screens.save(progress, "visit_report_progress");

		// Visit row 0 opens a demand voucher with its own status text.
		today.performItemClick(null, 0, 0);
		Activity request = next(track);
		assertTrue(Screens.waitFor(() -> Session.text(request, R.id.voucher_code).equals("单号: YHD-0002")));
		assertEquals("单据状态: 未配货", Session.text(request, R.id.voucher_status));
	}

	/**
	 * The device's media provider, which the system asks to scan a file a camera is to write
	 * (its content Uri here being the file's own).
	 */
	public static class MediaScanner extends Screens.DeviceProvider {
		/**
		 * Answers every provider call, whatever the method, with the arg path as a file Uri under
		 * EXTRA_STREAM, and ignores extras.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	/** Signs in the clerk and opens the route, waiting for today's shops not yet signed in. */
	RunShopLineFragementActivity route() {
		// Signs in as the sales clerk; the shops and the address both load after the screen opens,
		// so both are waited for.
		RunShopLineFragementActivity route = (RunShopLineFragementActivity) Screens.openTile(Session.signIn(server, "sales"), "跑店-业务员");
		ListView shops = (ListView) route.findViewById(R.id.runShopListView);
		assertTrue(Screens.waitFor(() -> rowNames(shops).size() == 3
				&& Session.text(route, R.id.current_address).equals("北京市东城区王府井大街138号")));
		return route;
	}

	/** Signs in at the route's shop in that row and opens its task list. */
	RunShopTaskListActivity tasks(int row) {
		RunShopLineFragementActivity route = route();
		ListView shops = (ListView) route.findViewById(R.id.runShopListView);
		// Tapping the front view signs in at the shop and starts its task list, which next()
		// builds.
		front(shops, row).performClick();
		return (RunShopTaskListActivity) next(route);
	}

	static void clickTile(RunShopTaskListActivity tasks, String text) {
		// indexOf gives -1 for a text that is not a tile, so texts must match exactly, trailing
		// spaces included.
		int index = tileNames(tasks).indexOf(text);
		((GridView) tasks.findViewById(R.id.data_gridview)).performItemClick(null, index, index);
	}

	/**
	 * The screen the activity started last, once it started one, as the system starts it: its intent
	 * passes through a Parcel (a List extra arrives as an ArrayList).
	 */
	static Activity next(Activity from) {
		// The intent goes through a Parcel before the screen is built, so extras arrive with the
		// types the system would give them.
		return Screens.start(parceled(Screens.awaitStarted(from))).get();
	}

	/** Hands the result the started screen finished with to the activity that asked for it. */
	static void result(Activity caller, Intent request, Activity started) {
		// A screen that finished without data has a null result intent, which is passed on as null
		// instead of being parceled.
		Intent data = shadowOf(started).getResultIntent();
		shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), data == null ? null : parceled(data));
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Picks that start date in the report's date dialog. */
	static void pickStartDate(Activity report, LocalDate date) {
		// LocalDate months run 1 to 12, and Android date pickers count months from 0, hence the
		// minus one.
		Screens.pickDate(report, R.id.start_time_edittext, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
	}

	/** Lays the screen out and returns the list's shown row of that adapter position. */
	static View shownRow(Activity activity, ListView list, int position) {
		draw(activity);
		// List children cover only shown rows and include headers. With no header and the first
		// visible position 0, position 0 is child 0.
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	/** Draws the screen frame by frame for up to two seconds until the condition holds. */
	static boolean animate(Activity activity, BooleanSupplier condition) {
		// At most 40 frames of 50 ms, so two seconds of main-looper time. The condition is tested
		// before each frame, so it returns at once if it already holds.
		for (int frame = 0; frame < 40 && !condition.getAsBoolean(); frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			draw(activity);
		}
		return condition.getAsBoolean();
	}

	static void draw(Activity activity) {
		// Drawing onto a 480x800 bitmap runs the draw pass, which builds list children and starts
		// image loads.
		Screens.layout(activity).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	/** The title text of the upload notification. */
	static String notificationTitle(Activity activity, NotificationManager notifications) {
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		// An empty title before any notification lets waitFor keep polling. Only the first
		// notification is read.
		if (shown.isEmpty()) {
			return "";
		}
		// The notification's RemoteViews are inflated into a throwaway parent to read the title
		// view.
		View view = shown.get(0).contentView.apply(activity, new FrameLayout(activity));
		return Session.text(view, R.id.title);
	}

	String position(String section, String id) {
		JsonObject entry = Session.entry(server, section, id);
		// Null means there is no entry with that id; an empty Position string comes back as "".
		return entry == null ? null : entry.get("Position").getAsString();
	}

	/** "InventoryID:value" of each line of a stored voucher. */
	static List<String> details(JsonObject voucher, String key) {
		List<String> lines = new ArrayList<String>();
		for (JsonElement line : voucher.getAsJsonArray("Details")) {
			// Each line reads as, for example, "1:60.00" for inventory 1 with Quantity 60.00.
			lines.add(line.getAsJsonObject().get("InventoryID").getAsString() + ":" + line.getAsJsonObject().get(key).getAsString());
		}
		return lines;
	}

	/** The front view of a route row, which takes the taps. */
	static View front(ListView shops, int row) {
		// A fresh row view is built with no convertView, so the tap goes to that row's own
		// listener.
		return shops.getAdapter().getView(row, null, shops).findViewById(R.id.front);
	}

	static Intent parceled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The position is rewound to 0 after writing, so the read starts at the intent's first
		// byte.
		parcel.setDataPosition(0);
		Intent passed = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return passed;
	}

	/** What the stand-in map holds: its markers and other overlays. */
	static List<Object> overlays(BaiduMap map) {
		// The map's markers are read by reflection from its overlays field, in the order they were
		// added.
		return ReflectionHelpers.getField(map, "overlays");
	}

	/** Today's visit of the clerk (李明) to the shop, as the stand-in keeps it, or null. */
	JsonObject todayVisit(String shopId) {
		for (JsonElement visit : server.store().data().getAsJsonArray("RunShopVisits")) {
			JsonObject entry = visit.getAsJsonObject();
			// Date is compared with today's ISO date. PersonID "2" is the clerk that signs in as
			// "sales".
			boolean today = LocalDate.now().toString().equals(entry.get("Date").getAsString());
			if (today && "2".equals(entry.get("PersonID").getAsString())
					&& shopId.equals(entry.get("ShopID").getAsString())) {
				return entry;
			}
		}
		return null;
	}

	/** The tile texts of the shop's task list. */
	static List<String> tileNames(RunShopTaskListActivity tasks) {
		List<String> names = new ArrayList<String>();
		// Reads the task list's listViewData field directly, in grid order, so indexes match
		// performItemClick positions.
		for (HashMap<String, Object> tile : tasks.listViewData) {
			names.add(tile.get("ItemText").toString());
		}
		return names;
	}

	/** The text of the name view of each row of a list. */
	static List<String> rowNames(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = Screens.wrapped(list);
		// A list with no adapter yet gives an empty list, so waitFor conditions on it just stay
		// false.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row view is built fresh from the adapter, whether or not it is shown on screen.
			names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}
}
