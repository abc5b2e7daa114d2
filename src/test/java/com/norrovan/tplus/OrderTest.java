package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrovan.tplus.activity.order.BTPrinterSetttingActivity;
import com.norrovan.tplus.activity.order.OrderEditGoodsActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.order.OrderManageListActivity;
import com.norrovan.tplus.activity.order.OrderManageViewActivity;
import com.norrovan.tplus.activity.order.OrderPrintActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.activity.saledelivery.BaseReceiptManageEditActivity;
import com.norrovan.tplus.activity.saledesign.DesignActivityBase;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.Customer;
import com.norrovan.tplus.entity.commonfunctions.BasicArchivesEntity;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.entity.order.Order;
import com.norrovan.tplus.util.DraftUtil;
import com.norrovan.tplus.util.FileUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Jobs 9-13 and 18: sales orders created, listed, viewed, printed over Bluetooth and designed,
 * against the stand-in; the stock and price rules the order screen checks on save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class OrderTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = Session.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Job 9: a new order from the portal tile: the header pickers (customer, warehouse, enum,
	 * clerk, project, custom item), the remark dialog, goods from the pick list with the customer's
	 * price switched to its sale unit, goods from a scanned bar code edited in place; saved, it opens
	 * on the view screen.
	 */
	@Test
	public void createOrder() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		assertTrue(Screens.waitFor(() -> !Preferences.getDocCustomItems().isEmpty()));
		ActivityController<OrderManageEditActivity> editController = OrderScreens.tileController(portal, "MB1002001");
		OrderManageEditActivity edit = editController.get();
		pickHeader(editController, "CustomerName", row -> row instanceof Customer && "华联超市".equals(((Customer) row).getName()));
		pickHeader(editController, "WarehouseName", row("Warehouses_Name", "总仓"));
		pickHeader(editController, "NamedeliveryMode", row("DeliveryMode_Name", "送货上门"));
		pickHeader(editController, "Nameclerk", row -> row instanceof BasicArchivesEntity && "李明".equals(((BasicArchivesEntity) row).getName()));
		pickHeader(editController, "NameProject", row -> row instanceof BasicArchivesEntity && "春季促销".equals(((BasicArchivesEntity) row).getName()));
		pickHeader(editController, "Changet_Name_priuserdefnvc2", row -> row instanceof BasicArchivesEntity
				&& "年度框架".equals(((BasicArchivesEntity) row).getName()));
		assertEquals("1", edit.getViewValue("CustomerID"));
		assertEquals("1", edit.getViewValue("WarehouseID"));
		Screens.save(edit, "order_edit_header");

		((View) edit.getHeaderView("Memo").getParent()).performClick();
		Dialog remark = ShadowDialog.getLatestDialog();
		((EditText) find(remark.getWindow().getDecorView(), EditText.class, null)).setText("周五前送达");
		find(remark.getWindow().getDecorView(), Button.class, "确定").performClick();
		assertEquals("周五前送达", edit.getViewValue("Memo"));

		find(edit.findViewById(R.id.bottom_layout), Button.class, "选择存货").performClick();
		Activity goods = OrderScreens.next(edit);
		View cola = OrderScreens.rowView(goods, goods("可口可乐"));
		Screens.save(goods, "order_goods_pick");
		cola.findViewById(R.id.itemArrow).performClick();
		OrderEditGoodsActivity line = (OrderEditGoodsActivity) OrderScreens.next(goods);
		((EditText) line.findViewById(R.id.quantity_editText)).setText("24");
		line.findViewById(R.id.get_price_btn).performClick();
		assertTrue(Screens.waitFor(() -> "2.80".equals(Session.text(line, R.id.price_editText))));
		assertEquals("67.20", Session.text(line, R.id.tax_amount_textView));
		Spinner units = (Spinner) line.findViewById(R.id.unit_spinner);
		assertEquals("箱", units.getItemAtPosition(1));
		units.setSelection(1, false);
		assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "确定进行数量换算？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(Screens.waitFor(() -> "1".equals(Session.text(line, R.id.quantity_editText))));
		assertEquals("67.20", Session.text(line, R.id.price_editText));
		assertEquals("67.20", Session.text(line, R.id.tax_amount_textView));
		Screens.save(line, "order_goods_line");
		line.findViewById(R.id.add_new_button).performClick();
		editController.pause().resume();
		assertEquals("67.20", Session.text(edit, R.id.total_money_textView));

		find(edit.findViewById(R.id.bottom_layout), Button.class, "扫描").performClick();
		Intent[] request = new Intent[1];
		editController.pause();
		Activity capture = OrderScreens.nextForResult(edit, request);
		capture.findViewById(R.id.add_new_button).performClick();
		Intent gallery = shadowOf(capture).getNextStartedActivityForResult().intent;
		shadowOf(capture).getNextStartedActivity();
		shadowOf(capture).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(barcode(capture, "6901000000059")));
		assertTrue(Screens.waitFor(capture::isFinishing));
		OrderScreens.returnResult(edit, request[0], capture);
		editController.resume();
		assertEquals("2", Session.text(edit, R.id.add_details_num));

		edit.details_listview.performItemClick(null, 1, 1);
		OrderEditGoodsActivity scanned = (OrderEditGoodsActivity) OrderScreens.next(edit);
		assertEquals("编辑商品", Session.text(scanned, R.id.headerBar_title));
		((EditText) scanned.findViewById(R.id.quantity_editText)).setText("5");
		scanned.findViewById(R.id.get_price_btn).performClick();
		assertTrue(Screens.waitFor(() -> "6.50".equals(Session.text(scanned, R.id.price_editText))));
		assertEquals("32.50", Session.text(scanned, R.id.tax_amount_textView));
		scanned.findViewById(R.id.add_new_button).performClick();
		editController.pause().resume();
		assertEquals("99.70", Session.text(edit, R.id.total_money_textView));
		Screens.save(edit, "order_edit_details");

		edit.headerRightButton.performClick();
		OrderManageViewActivity view = (OrderManageViewActivity) OrderScreens.next(edit);
		JsonObject order = last(server.store().data().getAsJsonArray("SaleOrders"));
		assertEquals("1", order.getAsJsonObject("Customer").get("CustomerID").getAsString());
		assertEquals("周五前送达", order.get("Memo").getAsString());
		assertEquals("李明", order.getAsJsonObject("Clerk").get("Name").getAsString());
		assertEquals("99.70", order.get("TotalAmount").getAsString());
		JsonArray details = order.getAsJsonArray("Details");
		assertEquals("箱", details.get(0).getAsJsonObject().get("UnitName").getAsString());
		assertEquals("5", details.get(1).getAsJsonObject().get("Quantity").getAsString());
		assertEquals("1", details.get(1).getAsJsonObject().get("WarehouseID").getAsString());
		assertEquals("春季促销", details.get(0).getAsJsonObject().get("Nameproject").getAsString());
		assertEquals("年度框架", order.getAsJsonArray("CustomItems").get(0).getAsJsonObject().get("Value").getAsString());
		OrderScreens.shows(view, "合同类型 : 年度框架");
		Screens.save(view, "order_view_saved");
	}

	/**
	 * Job 10: the order list with its totals; the long-press menu un-approves an approved order,
	 * deletes an open one and copies an order into a new one.
	 */
	@Test
	public void listOrders() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		OrderManageListActivity list = (OrderManageListActivity) OrderScreens.next(OrderScreens.tapTile(portal, "MB1002002"));
		OrderScreens.rowView(list, order("SO-0002"));
		assertEquals("256.00元", Session.text(list, R.id.total_amount));
		Screens.save(list, "order_list");

		View menu = menu(list, "SO-0001");
		assertEquals(View.GONE, menu.findViewById(R.id.delete_receipt).getVisibility());
		menu.findViewById(R.id.abandon_receipt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(() -> "弃审成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("未审", stored("1").getAsJsonObject("VoucherState").get("Name").getAsString());

		menu = menu(list, "SO-0002");
		assertEquals(View.GONE, menu.findViewById(R.id.abandon_receipt).getVisibility());
		menu.findViewById(R.id.delete_receipt).performClick();
		assertTrue(Screens.waitFor(() -> "销售订单删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, stored("2"));

		menu(list, "SO-0001").findViewById(R.id.copy_receipt).performClick();
		OrderManageEditActivity copy = (OrderManageEditActivity) OrderScreens.next(list);
		assertTrue(Screens.waitFor(() -> "1".equals(Session.text(copy, R.id.add_details_num))));
		assertEquals("物美超市", copy.getViewValue("CustomerName"));
		assertEquals("52.00", Session.text(copy, R.id.total_money_textView));
		copy.headerRightButton.performClick();
		assertTrue(Screens.waitFor(() -> server.store().data().getAsJsonArray("SaleOrders").size() == 3));
		JsonObject copied = last(server.store().data().getAsJsonArray("SaleOrders"));
		assertEquals("SO-0003", copied.get("VoucherCode").getAsString());
		assertEquals("3", copied.getAsJsonObject("Customer").get("CustomerID").getAsString());
	}

	/**
	 * Job 9, drafts and approval: an order left unsaved is offered again as a draft; with the
	 * approval work flow on, saving asks for the next approver and submits the order to them.
	 */
	@Test
	public void draftAndApprover() throws Exception {
		server.store().data().getAsJsonObject("SaleOrderSettings").addProperty("IsWorkFlow", true);
		PortalActivity portal = Session.signIn(server, "boss");
		ActivityController<OrderManageEditActivity> editController = OrderScreens.tileController(portal, "MB1002001");
		OrderManageEditActivity edit = editController.get();
		pickHeader(editController, "CustomerName", row -> row instanceof Customer && "京客隆超市".equals(((Customer) row).getName()));
		find(edit.findViewById(R.id.bottom_layout), Button.class, "选择存货").performClick();
		editController.pause();
		ActivityController<Activity> goodsController = OrderScreens.nextController(edit);
		View chips = OrderScreens.rowView(goodsController.get(), goods("原味薯片"));
		((EditText) chips.findViewById(R.id.goods_num_edittext)).setText("6");
		goodsController.get().findViewById(R.id.add_sure_btn).performClick();
		goodsController.pause().stop().destroy();
		editController.resume();
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前单据未提交，是否提交？", shadowOf(leave).getMessage().toString());
		click(leave, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(edit.isFinishing());
		editController.pause().stop().destroy();

		OrderManageEditActivity again = (OrderManageEditActivity) OrderScreens.next(OrderScreens.tapTile(portal, "MB1002001"));
		AlertDialog draft = nextDialog(leave);
		assertEquals("您有一封尚未提交的单据，是否恢复？", shadowOf(draft).getMessage().toString());
		click(draft, AlertDialog.BUTTON_POSITIVE);
		assertEquals("京客隆超市", again.getViewValue("CustomerName"));
		assertEquals("1", Session.text(again, R.id.add_details_num));

		again.headerRightButton.performClick();
		AlertDialog approvers = (AlertDialog) Session.managedDialog(again, 0x112);
		approvers.getListView().performItemClick(null, 1, 1);
		click(approvers, AlertDialog.BUTTON_POSITIVE);
		Activity list = OrderScreens.next(again);
		assertTrue(list instanceof OrderManageListActivity);
		JsonObject order = last(server.store().data().getAsJsonArray("SaleOrders"));
		assertEquals("6", order.getAsJsonArray("Details").get(0).getAsJsonObject().get("Quantity").getAsString());
		assertEquals("提交至张强", order.getAsJsonArray("AuditLogs").get(0).getAsJsonObject().get("ActionDesc").getAsString());
		assertEquals(null, DraftUtil.getDraft(OrderManageEditActivity.class.getName()));
	}

	/**
	 * Job 11: an approved order's header, detail and approval history tabs; an open order edited
	 * from its view is saved as a change and shown again, then deleted from the view.
	 */
	@Test
	public void viewOrder() throws Exception {
		server.store().data().getAsJsonObject("SaleOrderSettings").addProperty("IsWorkFlow", true);
		PortalActivity portal = Session.signIn(server, "boss");
		OrderManageListActivity list = (OrderManageListActivity) OrderScreens.next(OrderScreens.tapTile(portal, "MB1002002"));
		OrderManageViewActivity view = (OrderManageViewActivity) open(list, "SO-0001");
		assertNotNull(find(view.mainPage, TextView.class, "客户 : 物美超市"));
		assertNotNull(find(view.findViewById(R.id.bottom_layout), Button.class, "复 制"));
		assertEquals(null, find(view.findViewById(R.id.bottom_layout), Button.class, "修 改"));
		Screens.save(view, "order_view");
		ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
		pager.setCurrentItem(0, false);
		OrderScreens.shows(view, "1. 原味薯片");
		Screens.save(view, "order_view_details");
		pager.setCurrentItem(2, false);
		OrderScreens.shows(view, "审批通过");
		Screens.save(view, "order_view_history");

		view = (OrderManageViewActivity) open(list, "SO-0002");
		find(view.findViewById(R.id.bottom_layout), Button.class, "修 改").performClick();
		Intent[] request = new Intent[1];
		OrderManageEditActivity edit = (OrderManageEditActivity) OrderScreens.nextForResult(view, request);
		assertEquals("编辑销售订单", Session.text(edit, R.id.headerBar_title));
		assertEquals("京客隆超市", edit.getViewValue("CustomerName"));
		assertTrue(Screens.waitFor(() -> "1".equals(Session.text(edit, R.id.add_details_num))));
		tapHandle(edit);
		edit.details_listview.performItemClick(null, 0, 0);
		OrderEditGoodsActivity line = (OrderEditGoodsActivity) OrderScreens.next(edit);
		((EditText) line.findViewById(R.id.quantity_editText)).setText("25");
		line.findViewById(R.id.add_new_button).performClick();
		edit.headerRightButton.performClick();
		assertTrue(Screens.waitFor(edit::isFinishing));
		assertEquals("25", stored("2").getAsJsonArray("Details").get(0).getAsJsonObject().get("Quantity").getAsString());
		assertEquals("75.00", stored("2").get("TotalAmount").getAsString());
		OrderScreens.returnResult(view, request[0], edit);
		OrderManageViewActivity changed = (OrderManageViewActivity) OrderScreens.next(view);
		OrderScreens.shows(changed, "合计金额 : 75.00");

		find(changed.findViewById(R.id.bottom_layout), Button.class, "删 除").performClick();
		assertTrue(Screens.waitFor(changed::isFinishing));
		assertEquals(null, stored("2"));
	}

	/**
	 * The stock and price rules the order screen checks on save: a row beyond the available
	 * stock is corrected on the control screen and saved again; a price under the lowest sale
	 * price needs the control password, a wrong one is refused.
	 */
	@Test
	public void stockAndPriceRules() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		ActivityController<OrderManageEditActivity> editController = OrderScreens.tileController(portal, "MB1002001");
		OrderManageEditActivity edit = editController.get();
		pickHeader(editController, "CustomerName", row -> row instanceof Customer && "物美超市".equals(((Customer) row).getName()));
		pickHeader(editController, "WarehouseName", row("Warehouses_Name", "总仓"));
		find(edit.findViewById(R.id.bottom_layout), Button.class, "选择存货").performClick();
		editController.pause();
		ActivityController<Activity> goodsController = OrderScreens.nextController(edit);
		Activity goods = goodsController.get();
		View juice = OrderScreens.rowView(goods, goods("鲜橙汁"));
		((EditText) juice.findViewById(R.id.goods_num_edittext)).setText("40");
		((EditText) juice.findViewById(R.id.goods_price_edittext)).setText("12.00");
		View cola = OrderScreens.rowView(goods, goods("可口可乐"));
		((EditText) cola.findViewById(R.id.goods_num_edittext)).setText("2");
		((EditText) cola.findViewById(R.id.goods_price_edittext)).setText("2.00");
		goods.findViewById(R.id.add_sure_btn).performClick();
		assertEquals("本次共添加 2 个存货", ShadowToast.getTextOfLatestToast());
		goodsController.pause().stop().destroy();
		editController.resume();
		assertEquals("484.00", Session.text(edit, R.id.total_money_textView));

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		edit.headerRightButton.performClick();
		AlertDialog stock = nextDialog(before);
		assertEquals("以下存货可用量不足：\n鲜橙汁  可用量：30瓶\n是否继续保存？", shadowOf(stock).getMessage().toString());
		assertEquals("继续", stock.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(stock, AlertDialog.BUTTON_NEGATIVE);
		Intent[] request = new Intent[1];
		Activity control = OrderScreens.nextForResult(edit, request);
		assertEquals("可用量校验修改", Session.text(control, R.id.headerBar_title));
		View row = ((ListView) control.findViewById(R.id.details_listview)).getChildAt(0);
		OrderScreens.shows(control, "1. 鲜橙汁");
		((EditText) row.findViewById(R.id.quantity_editText)).setText("30");
		Screens.save(control, "order_stock_control");
		control.findViewById(R.id.add_new_button).performClick();
		OrderScreens.returnResult(edit, request[0], control);

		AlertDialog price = nextDialog(stock);
		assertEquals("以下存货低于最低售价：\n可口可乐  最低售价：2.50\n请修改后再保存。", shadowOf(price).getMessage().toString());
		click(price, AlertDialog.BUTTON_POSITIVE);
		AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) password.findViewById(R.id.password)).setText("1234");
		click(password, AlertDialog.BUTTON_POSITIVE);
		AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码错误请您重新录入", shadowOf(wrong).getMessage().toString());
		click(wrong, AlertDialog.BUTTON_POSITIVE);
		assertTrue(password.isShowing());
		assertEquals(3, server.store().data().getAsJsonArray("SaleOrders").size());
		((EditText) password.findViewById(R.id.password)).setText("8888");
		click(password, AlertDialog.BUTTON_POSITIVE);
		assertTrue(Screens.waitFor(() -> server.store().data().getAsJsonArray("SaleOrders").size() == 4));
		JsonArray details = last(server.store().data().getAsJsonArray("SaleOrders")).getAsJsonArray("Details");
		assertEquals("30", details.get(0).getAsJsonObject().get("Quantity").getAsString());
		assertEquals("2.00", details.get(1).getAsJsonObject().get("Price").getAsString());
	}

	/** Waits for an alert dialog shown after the one given (which may be null). */
	private static AlertDialog nextDialog(AlertDialog before) {
		assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != before));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a button of the dialog and lets its handler run. */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A row of the goods list: the goods of that name. */
	private static java.util.function.Predicate<Object> goods(String name) {
		return item -> item instanceof InventoryForReceipt && name.equals(((InventoryForReceipt) item).getName());
	}

	/**
	 * Jobs 12 and 13: an order printed from its view over Bluetooth: the paired printer is chosen,
	 * the GB2312 text reaches its socket; the print settings screen adds the goods code.
	 */
	@Test
	public void printOrder() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("BTP-58");
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(printer)));
		PortalActivity portal = Session.signIn(server, "boss");
		OrderManageListActivity list = (OrderManageListActivity) OrderScreens.next(OrderScreens.tapTile(portal, "MB1002002"));
		OrderManageViewActivity view = (OrderManageViewActivity) open(list, "SO-0001");
		find(view.findViewById(R.id.bottom_layout), Button.class, "蓝牙打印").performClick();
		ActivityController<OrderPrintActivity> printController = OrderScreens.nextController(view);
		OrderPrintActivity print = printController.get();
		assertTrue(Session.text(print, R.id.edit_text_out).contains("物美超市"));

		print.findViewById(R.id.scan).performClick();
		Intent[] request = new Intent[1];
		Activity devices = OrderScreens.nextForResult(print, request);
		OrderScreens.pick(devices, row -> String.valueOf(row).endsWith("00:11:22:33:44:55"));
		OrderScreens.returnResult(print, request[0], devices);
		assertTrue(Screens.waitFor(() -> print.mService.getState() == 3));
		BluetoothSocket socket = ReflectionHelpers.getField(print.mService, "mSocket");
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Thread reader = new Thread(() -> {
			try (InputStream in = shadowOf(socket).getOutputStreamSink()) {
				int b;
				while ((b = in.read()) != -1) {
					synchronized (printed) {
						printed.write(b);
					}
				}
			} catch (IOException e) {
				// the printing thread has ended
			}
		});
		reader.start();
		print.findViewById(R.id.button_send).performClick();
		assertTrue(Screens.waitFor(() -> gb2312(printed).contains("客户签名")));
		String text = gb2312(printed);
		assertTrue(text.startsWith("\u001bm\u0004"));
		assertTrue(text.contains("【销售订单】\n客户：物美超市\n单号：SO-0001\n日期：2024-05-06\n"));
		assertTrue(text.contains("\n原味薯  8       6.5     52\n片\n"));
		assertTrue(text.contains("\n总金额：52.00\n"));
		Screens.save(print, "order_print");

		print.findViewById(R.id.add_new_button).performClick();
		BTPrinterSetttingActivity settings = (BTPrinterSetttingActivity) OrderScreens.next(print);
		((CheckBox) settings.findViewById(R.id.spbm_cb)).setChecked(true);
		settings.headerRightButton.performClick();
		printController.pause().stop().restart().start().resume();
		assertTrue(Session.text(print, R.id.edit_text_out).contains("\n原味薯  8       6.5     52\n片/0200\n01\n"));
	}

	private static String gb2312(ByteArrayOutputStream bytes) {
		synchronized (bytes) {
			return new String(bytes.toByteArray(), java.nio.charset.Charset.forName("GB2312"));
		}
	}

	/**
	 * Job 18: the document design hides an order header field and, while the order and delivery
	 * designs are linked, a goods field of both; the order screen then leaves the field out.
	 */
	@Test
	public void designOrderFields() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		DesignActivityBase design = (DesignActivityBase) OrderScreens.next(OrderScreens.tapTile(portal, "MB1002015"));
		View designs = design.findViewById(R.id.scrollviewcontainer);
		CheckBox linked = (CheckBox) find(designs, CheckBox.class, "同销货单设置");
		assertTrue(linked.isChecked());
		find(designs, CheckBox.class, "项目").performClick();
		find(designs, CheckBox.class, "规格型号").performClick();
		Screens.save(design, "order_design");
		design.headerRightButton.performClick();
		assertEquals("单据保存成功", ShadowToast.getTextOfLatestToast());
		String order = FileUtil.loadFromCache(design, "receipt/MB1002001_saleorder_design.txt");
		assertTrue(order.contains("{\"name\":\"Project\",\"title\":\"项目\",\"isShow\":false}"));
		assertTrue(order.contains("{\"name\":\"Specification\",\"title\":\"规格型号\",\"isShow\":false}"));
		assertTrue(FileUtil.loadFromCache(design, "receipt/MB1002004_saledelivery_design.txt")
				.contains("{\"name\":\"Specification\",\"title\":\"规格型号\",\"isShow\":false}"));

		OrderManageEditActivity edit = (OrderManageEditActivity) OrderScreens.next(OrderScreens.tapTile(portal, "MB1002001"));
		assertEquals(View.GONE, ((View) edit.getHeaderView("NameProject").getParent()).getVisibility());
		assertEquals(View.VISIBLE, ((View) edit.getHeaderView("NamedeliveryMode").getParent()).getVisibility());
		Screens.save(edit, "order_edit_designed");

		find(designs, CheckBox.class, "项目").performClick();
		design.headerRightButton.performClick();
		edit = (OrderManageEditActivity) OrderScreens.next(OrderScreens.tapTile(portal, "MB1002001"));
		assertEquals(View.VISIBLE, ((View) edit.getHeaderView("NameProject").getParent()).getVisibility());
	}

	/** Taps the handle of the edit screen's header drawer, which closes an open drawer. */
	private static void tapHandle(BaseReceiptManageEditActivity edit) {
		View handle = edit.findViewById(R.id.title);
		float x = handle.getLeft() + handle.getWidth() / 2f;
		float y = handle.getTop() + handle.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		edit.top_slidingdrawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		edit.top_slidingdrawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(Screens.waitFor(() -> !edit.top_slidingdrawer.isOpened()));
	}

	/** Taps the order's row in the list; returns the view screen it opens. */
	private static Activity open(OrderManageListActivity list, String code) {
		View row = OrderScreens.rowView(list, order(code));
		ListView listView = (ListView) row.getParent();
		int position = listView.getPositionForView(row);
		listView.performItemClick(row, position, position);
		return OrderScreens.next(list);
	}

	/** A row of the order list: the order with that code. */
	private static java.util.function.Predicate<Object> order(String code) {
		return row -> row instanceof Order && code.equals(((Order) row).getVoucherCode());
	}

	/** Long-presses the order's row; returns the menu that pops up. */
	private static View menu(OrderManageListActivity list, String code) {
		View row = OrderScreens.rowView(list, order(code));
		ListView listView = (ListView) row.getParent();
		int position = listView.getPositionForView(row);
		listView.getOnItemLongClickListener().onItemLongClick(listView, row, position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void pickHeader(ActivityController<? extends BaseReceiptManageEditActivity> controller, String name,
			java.util.function.Predicate<Object> row) {
		BaseReceiptManageEditActivity edit = controller.get();
		((View) edit.getHeaderView(name).getParent()).performClick();
		Intent[] request = new Intent[1];
		controller.pause();
		Activity picker = OrderScreens.nextForResult(edit, request);
		OrderScreens.pick(picker, row);
		OrderScreens.returnResult(edit, request[0], picker);
		controller.resume();
	}

	/** A PNG of that EAN-13 bar code in the app's cache folder. */
	private static Uri barcode(Activity activity, String code) throws Exception {
		BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 400, 160);
		Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = new File(activity.getCacheDir(), code + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** The order the stand-in keeps under that ID, or null. */
	private JsonObject stored(String id) {
		for (com.google.gson.JsonElement order : server.store().data().getAsJsonArray("SaleOrders")) {
			if (id.equals(order.getAsJsonObject().get("ID").getAsString())) {
				return order.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject last(JsonArray array) {
		return array.get(array.size() - 1).getAsJsonObject();
	}

	/** A row of a picker list: a map with that value. */
	private static java.util.function.Predicate<Object> row(String key, String value) {
		return row -> row instanceof Map && value.equals(((Map<?, ?>) row).get(key));
	}

	/** The first view of that type (and text, if given) under the root. */
	static View find(View root, Class<? extends View> type, String text) {
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

}
