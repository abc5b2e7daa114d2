package com.norrovan.tplus;

import static com.norrovan.tplus.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrovan.tplus.activity.account.AccountFragementActivity;
import com.norrovan.tplus.activity.commonfunctions.BasicCustomArchivesListActivity;
import com.norrovan.tplus.activity.commonfunctions.BasicEnumsListActivity;
import com.norrovan.tplus.activity.order.BTPrinterSetttingActivity;
import com.norrovan.tplus.activity.order.OrderEditDetailControlActivity;
import com.norrovan.tplus.activity.order.OrderEditGoodsActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.order.OrderManageListActivity;
import com.norrovan.tplus.activity.order.OrderManageViewActivity;
import com.norrovan.tplus.activity.order.OrderPrintActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.activity.saledelivery.BaseReceiptManageEditActivity;
import com.norrovan.tplus.activity.saledelivery.PersonInfoActivity;
import com.norrovan.tplus.activity.saledelivery.ProjectInfoActivity;
import com.norrovan.tplus.activity.saledelivery.WarehouseListActivity;
import com.norrovan.tplus.activity.saledesign.DesignActivityBase;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.commonfunctions.BasicArchivesEntity;
import com.norrovan.tplus.entity.order.Order;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.DraftUtil;
import com.norrovan.tplus.util.FileUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sales orders created, listed, viewed, printed over Bluetooth and designed,
 * against the stand-in; the stock and price rules the order screen checks on save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class OrderTest extends Session {

	/**
	 * A new order from the portal tile: the header pickers (customer, warehouse, enum,
	 * clerk, project, custom item), the remark dialog, goods from the pick list with the customer's
	 * price switched to its sale unit, goods from a scanned bar code edited in place; saved, it opens
	 * on the view screen.
	 */
	@Test
	public void createOrder() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		// The order screen takes its custom header items from the definitions the portal fetches.
		assertTrue(Screens.waitFor(() -> LoginService.getDocCustomItems("SaleOrder") != null));
		ActivityController<OrderManageEditActivity> editController = Screens.openFunction(portal, "MB1002001");
		OrderManageEditActivity edit = editController.get();
		Screens.pickHeader(editController, "CustomerName", AccountFragementActivity.class, Screens.customer("华联超市"));
		Screens.pickHeader(editController, "WarehouseName", WarehouseListActivity.class, Screens.mapRow("Warehouses_Name", "总仓"));
		Screens.pickHeader(editController, "NamedeliveryMode", BasicEnumsListActivity.class, Screens.mapRow("DeliveryMode_Name", "送货上门"));
		Screens.pickHeader(editController, "Nameclerk", PersonInfoActivity.class, row -> row instanceof BasicArchivesEntity && "李明".equals(((BasicArchivesEntity) row).getName()));
		Screens.pickHeader(editController, "NameProject", ProjectInfoActivity.class, row -> row instanceof BasicArchivesEntity && "春季促销".equals(((BasicArchivesEntity) row).getName()));
		Screens.pickHeader(editController, "Changet_Name_priuserdefnvc2", BasicCustomArchivesListActivity.class, row -> row instanceof BasicArchivesEntity
				&& "年度框架".equals(((BasicArchivesEntity) row).getName()));
		assertEquals("1", edit.getViewValue("CustomerID"));
		assertEquals("1", edit.getViewValue("WarehouseID"));
		Screens.save(edit, "order_edit_header");

		((View) edit.getHeaderView("Memo").getParent()).performClick();
		Dialog remark = ShadowDialog.getLatestDialog();
		find(remark.getWindow().getDecorView(), EditText.class, null).setText("周五前送达");
		find(remark.getWindow().getDecorView(), Button.class, "确定").performClick();
		assertEquals("周五前送达", edit.getViewValue("Memo"));

		find(edit.findViewById(R.id.bottom_layout), Button.class, "选择存货").performClick();
		Activity goods = Screens.awaitNext(edit);
		View cola = Screens.rowView(goods, Screens.goods("可口可乐"));
		Screens.save(goods, "order_goods_pick");
		cola.findViewById(R.id.itemArrow).performClick();
		OrderEditGoodsActivity line = (OrderEditGoodsActivity) Screens.awaitNext(goods);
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
		editController.pause();
		Screens.scan(edit, "6901000000059");
		editController.resume();
		assertEquals("2", Session.text(edit, R.id.add_details_num));

		edit.details_listview.performItemClick(null, 1, 1);
		OrderEditGoodsActivity scanned = (OrderEditGoodsActivity) Screens.awaitNext(edit);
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
		OrderManageViewActivity view = (OrderManageViewActivity) Screens.awaitNext(edit);
		JsonObject order = Session.last(server, "SaleOrders");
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
		shows(view, "合同类型 : 年度框架");
		Screens.save(view, "order_view_saved");
	}

	/** A goods line saved from the pick list closes, so the row is added once. */
	@Test
	public void savedGoodsLineCloses() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		ActivityController<OrderManageEditActivity> editController = Screens.openFunction(portal, "MB1002001");
		OrderManageEditActivity edit = editController.get();
		Screens.pickHeader(editController, "CustomerName", AccountFragementActivity.class, Screens.customer("华联超市"));
		find(edit.findViewById(R.id.bottom_layout), Button.class, "选择存货").performClick();
		Activity goods = Screens.awaitNext(edit);
		Screens.rowView(goods, Screens.goods("可口可乐")).findViewById(R.id.itemArrow).performClick();
		OrderEditGoodsActivity line = (OrderEditGoodsActivity) Screens.awaitNext(goods);
		((EditText) line.findViewById(R.id.quantity_editText)).setText("24");
		line.findViewById(R.id.add_new_button).performClick();
		assertTrue(line.isFinishing());
		editController.pause().resume();
		assertEquals("1", Session.text(edit, R.id.add_details_num));
	}

	/** A scanned line's amount is its quantity times its price, rounded half-up: 1.5 × 2.23 = 3.345 gives 3.35. */
	@Test
	public void scannedLineAmountRoundsHalfUp() throws Exception {
		JsonObject chips = Session.entry(server, "Inventories", "5");
		chips.addProperty("Quantity", "1.5");
		chips.addProperty("LatestSalePrice", "2.23");
		PortalActivity portal = Session.signIn(server, "boss");
		ActivityController<OrderManageEditActivity> editController = Screens.openFunction(portal, "MB1002001");
		OrderManageEditActivity edit = editController.get();
		find(edit.findViewById(R.id.bottom_layout), Button.class, "扫描").performClick();
		editController.pause();
		Screens.scan(edit, "6901000000059");
		editController.resume();
		assertEquals("1", Session.text(edit, R.id.add_details_num));
		assertEquals("3.35", Session.text(edit, R.id.total_money_textView));
	}

	/** A goods line's date custom item, once cleared, takes the date picked next. */
	@Test
	public void clearedLineDateTakesNextPick() throws Exception {
		JsonObject item = new JsonObject();
		item.addProperty("FieldName", "priuserdefdt1");
		item.addProperty("Title", "生产日期");
		item.addProperty("FieldType", "DateTime");
		item.addProperty("ValueFrom", "UserInput");
		server.store().data().getAsJsonArray("UserDefineItems").get(0).getAsJsonObject()
				.getAsJsonArray("DetailUserDefineItems").add(item);
		PortalActivity portal = Session.signIn(server, "boss");
		assertTrue(Screens.waitFor(() -> LoginService.getDocCustomItem("SaleOrder", "priuserdefdt1", false) != null));
		OrderManageEditActivity edit = Screens.<OrderManageEditActivity>openFunction(portal, "MB1002001").get();
		find(edit.findViewById(R.id.bottom_layout), Button.class, "选择存货").performClick();
		Activity goods = Screens.awaitNext(edit);
		Screens.rowView(goods, Screens.goods("可口可乐")).findViewById(R.id.itemArrow).performClick();
		OrderEditGoodsActivity line = (OrderEditGoodsActivity) Screens.awaitNext(goods);
		Button date = find(line.getWindow().getDecorView(), Button.class, "请选择");
		date.performClick();
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		date.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2026, 2, 5);
		click(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2026-03-05", date.getText().toString());
	}

	/**
	 * The order list with its totals; the long-press menu un-approves an approved order,
	 * deletes an open one and copies an order into a new one.
	 */
	@Test
	public void listOrders() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		OrderManageListActivity list = Screens.<OrderManageListActivity>openFunction(portal, "MB1002002").get();
		Screens.rowView(list, order("SO-0002"));
		assertEquals("1,696.00元", Session.text(list, R.id.total_amount));
		Screens.save(list, "order_list");

		View menu = Screens.longPress(list, order("SO-0001"));
		assertEquals(View.GONE, menu.findViewById(R.id.delete_receipt).getVisibility());
		menu.findViewById(R.id.abandon_receipt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(() -> "弃审成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("未审", stored("1").getAsJsonObject("VoucherState").get("Name").getAsString());

		menu = Screens.longPress(list, order("SO-0002"));
		assertEquals(View.GONE, menu.findViewById(R.id.abandon_receipt).getVisibility());
		menu.findViewById(R.id.delete_receipt).performClick();
		assertTrue(Screens.waitFor(() -> "销售订单删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, stored("2"));

		Screens.longPress(list, order("SO-0001")).findViewById(R.id.copy_receipt).performClick();
		OrderManageEditActivity copy = (OrderManageEditActivity) Screens.awaitNext(list);
		assertTrue(Screens.waitFor(() -> "1".equals(Session.text(copy, R.id.add_details_num))));
		assertEquals("物美超市", copy.getViewValue("CustomerName"));
		assertEquals("52.00", Session.text(copy, R.id.total_money_textView));
		copy.headerRightButton.performClick();
		assertTrue(Screens.waitFor(() -> server.store().data().getAsJsonArray("SaleOrders").size() == 4));
		JsonObject copied = Session.last(server, "SaleOrders");
		assertEquals("SO-0003", copied.get("VoucherCode").getAsString());
		assertEquals("3", copied.getAsJsonObject("Customer").get("CustomerID").getAsString());
	}

	/** An order the list carries without a state is listed, showing no state. */
	@Test
	public void orderWithoutStateIsListed() throws Exception {
		stored("2").remove("VoucherState");
		PortalActivity portal = Session.signIn(server, "boss");
		OrderManageListActivity list = Screens.<OrderManageListActivity>openFunction(portal, "MB1002002").get();
		View row = Screens.rowView(list, order("SO-0002"));
		assertEquals("", ((TextView) row.findViewWithTag("voucherState")).getText().toString());
	}

	/**
	 * Drafts and approval: an order left unsaved is offered again as a draft; with the
	 * approval work flow on, saving asks for the next approver and submits the order to them.
	 */
	@Test
	public void draftAndApprover() throws Exception {
		server.store().data().getAsJsonObject("SaleOrderSettings").addProperty("IsWorkFlow", true);
		PortalActivity portal = Session.signIn(server, "boss");
		ActivityController<OrderManageEditActivity> editController = Screens.openFunction(portal, "MB1002001");
		OrderManageEditActivity edit = editController.get();
		Screens.pickHeader(editController, "CustomerName", AccountFragementActivity.class, Screens.customer("京客隆超市"));
		find(edit.findViewById(R.id.bottom_layout), Button.class, "选择存货").performClick();
		editController.pause();
		ActivityController<Activity> goodsController = Screens.start(Screens.awaitStarted(edit));
		View chips = Screens.rowView(goodsController.get(), Screens.goods("原味薯片"));
		((EditText) chips.findViewById(R.id.goods_num_edittext)).setText("6");
		((EditText) chips.findViewById(R.id.goods_price_edittext)).setText("6.80");
		Screens.rowView(goodsController.get(), Screens.goods("可口可乐"));
		chips = Screens.rowView(goodsController.get(), Screens.goods("原味薯片"));
		assertEquals("6.80", Session.text(chips, R.id.goods_price_edittext));
		goodsController.get().findViewById(R.id.add_sure_btn).performClick();
		goodsController.pause().stop().destroy();
		editController.resume();
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前单据未提交，是否提交？", shadowOf(leave).getMessage().toString());
		click(leave, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(edit.isFinishing());
		editController.pause().stop().destroy();

		OrderManageEditActivity again = Screens.<OrderManageEditActivity>openFunction(portal, "MB1002001").get();
		AlertDialog draft = Screens.dialogAfter(leave);
		assertEquals("您有一封尚未提交的单据，是否恢复？", shadowOf(draft).getMessage().toString());
		click(draft, AlertDialog.BUTTON_POSITIVE);
		assertEquals("京客隆超市", again.getViewValue("CustomerName"));
		assertEquals("1", Session.text(again, R.id.add_details_num));

		again.headerRightButton.performClick();
		AlertDialog approvers = (AlertDialog) Session.managedDialog(again, 0x112);
		approvers.getListView().performItemClick(null, 1, 1);
		click(approvers, AlertDialog.BUTTON_POSITIVE);
		Activity list = Screens.awaitNext(again);
		assertTrue(list instanceof OrderManageListActivity);
		JsonObject order = Session.last(server, "SaleOrders");
		assertEquals("6", order.getAsJsonArray("Details").get(0).getAsJsonObject().get("Quantity").getAsString());
		assertEquals("6.80", order.getAsJsonArray("Details").get(0).getAsJsonObject().get("Price").getAsString());
		assertEquals("提交至张强", order.getAsJsonArray("AuditLogs").get(0).getAsJsonObject().get("ActionDesc").getAsString());
		assertEquals(null, DraftUtil.getDraft(OrderManageEditActivity.class.getName()));
	}

	/**
	 * An approved order's header, detail and approval history tabs; an open order edited
	 * from its view is saved as a change and shown again, then deleted from the view.
	 */
	@Test
	public void viewOrder() throws Exception {
		server.store().data().getAsJsonObject("SaleOrderSettings").addProperty("IsWorkFlow", true);
		PortalActivity portal = Session.signIn(server, "boss");
		OrderManageListActivity list = Screens.<OrderManageListActivity>openFunction(portal, "MB1002002").get();
		OrderManageViewActivity view = (OrderManageViewActivity) open(list, "SO-0001");
		assertNotNull(find(view.mainPage, TextView.class, "客户 : 物美超市"));
		assertNotNull(find(view.findViewById(R.id.bottom_layout), Button.class, "复 制"));
		assertEquals(null, find(view.findViewById(R.id.bottom_layout), Button.class, "修 改"));
		Screens.save(view, "order_view");
		ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
		pager.setCurrentItem(0, false);
		shows(view, "1. 原味薯片");
		Screens.save(view, "order_view_details");
		pager.setCurrentItem(2, false);
		shows(view, "审批通过");
		Screens.save(view, "order_view_history");

		view = (OrderManageViewActivity) open(list, "SO-0002");
		find(view.findViewById(R.id.bottom_layout), Button.class, "修 改").performClick();
		Intent request = Screens.startedForResult(view, OrderManageEditActivity.class).intent;
		OrderManageEditActivity edit = Robolectric.buildActivity(OrderManageEditActivity.class, request).setup().get();
		assertEquals("编辑销售订单", Session.text(edit, R.id.headerBar_title));
		assertEquals("京客隆超市", edit.getViewValue("CustomerName"));
		assertTrue(Screens.waitFor(() -> "1".equals(Session.text(edit, R.id.add_details_num))));
		tapHandle(edit);
		edit.details_listview.performItemClick(null, 0, 0);
		OrderEditGoodsActivity line = (OrderEditGoodsActivity) Screens.awaitNext(edit);
		((EditText) line.findViewById(R.id.quantity_editText)).setText("25");
		line.findViewById(R.id.add_new_button).performClick();
		edit.headerRightButton.performClick();
		assertTrue(Screens.waitFor(edit::isFinishing));
		assertEquals("25", stored("2").getAsJsonArray("Details").get(0).getAsJsonObject().get("Quantity").getAsString());
		assertEquals("75.00", stored("2").get("TotalAmount").getAsString());
		Screens.result(view, request, edit);
		OrderManageViewActivity changed = (OrderManageViewActivity) Screens.awaitNext(view);
		shows(changed, "合计金额 : 75.00");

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
		ActivityController<OrderManageEditActivity> editController = Screens.openFunction(portal, "MB1002001");
		OrderManageEditActivity edit = juiceOrder(editController, "可口可乐", "2.00");
		assertEquals("本次共添加 2 个存货", ShadowToast.getTextOfLatestToast());
		assertEquals("484.00", Session.text(edit, R.id.total_money_textView));

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		edit.headerRightButton.performClick();
		AlertDialog stock = Screens.dialogAfter(before);
		assertEquals("以下存货可用量不足：\n鲜橙汁  可用量：30瓶\n是否继续保存？", shadowOf(stock).getMessage().toString());
		assertEquals("继续", stock.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(stock, AlertDialog.BUTTON_NEGATIVE);
		Intent request = Screens.startedForResult(edit, OrderEditDetailControlActivity.class).intent;
		Activity control = Robolectric.buildActivity(OrderEditDetailControlActivity.class, request).setup().get();
		assertEquals("可用量校验修改", Session.text(control, R.id.headerBar_title));
		View row = ((ListView) control.findViewById(R.id.details_listview)).getChildAt(0);
		shows(control, "1. 鲜橙汁");
		((EditText) row.findViewById(R.id.quantity_editText)).setText("30");
		Screens.save(control, "order_stock_control");
		control.findViewById(R.id.add_new_button).performClick();
		Screens.result(edit, request, control);

		AlertDialog price = Screens.dialogAfter(stock);
		assertEquals("以下存货低于最低售价：\n可口可乐  最低售价：2.50\n请修改后再保存。", shadowOf(price).getMessage().toString());
		click(price, AlertDialog.BUTTON_POSITIVE);
		AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) password.findViewById(R.id.password)).setText("1234");
		click(password, AlertDialog.BUTTON_POSITIVE);
		AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码错误请您重新录入", shadowOf(wrong).getMessage().toString());
		click(wrong, AlertDialog.BUTTON_POSITIVE);
		assertTrue(password.isShowing());
		assertEquals(4, server.store().data().getAsJsonArray("SaleOrders").size());
		((EditText) password.findViewById(R.id.password)).setText("8888");
		click(password, AlertDialog.BUTTON_POSITIVE);
		assertTrue(Screens.waitFor(() -> server.store().data().getAsJsonArray("SaleOrders").size() == 5));
		JsonArray details = Session.last(server, "SaleOrders").getAsJsonArray("Details");
		assertEquals("30", details.get(0).getAsJsonObject().get("Quantity").getAsString());
		assertEquals("2.00", details.get(1).getAsJsonObject().get("Price").getAsString());
	}

	/**
	 * The stock control screen: a save refused for a later row changes neither the earlier rows nor
	 * the order's total, so going back leaves the order as it was.
	 */
	@Test
	public void refusedStockControlSaveKeepsTheOrder() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		ActivityController<OrderManageEditActivity> editController = Screens.openFunction(portal, "MB1002001");
		OrderManageEditActivity edit = juiceOrder(editController, "苹果汁", "10.00");
		assertEquals("500.00", Session.text(edit, R.id.total_money_textView));

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		edit.headerRightButton.performClick();
		click(Screens.dialogAfter(before), AlertDialog.BUTTON_NEGATIVE);
		Intent request = Screens.startedForResult(edit, OrderEditDetailControlActivity.class).intent;
		Activity control = Robolectric.buildActivity(OrderEditDetailControlActivity.class, request).setup().get();
		ListView rows = (ListView) control.findViewById(R.id.details_listview);
		((EditText) rows.getChildAt(0).findViewById(R.id.quantity_editText)).setText("30");
		((EditText) rows.getChildAt(1).findViewById(R.id.quantity_editText)).setText("0");
		control.findViewById(R.id.add_new_button).performClick();
		assertEquals("第2个存货的数量必须大于0", ShadowToast.getTextOfLatestToast());
		control.findViewById(R.id.headerBar_return).performClick();
		Screens.result(edit, request, control);
		editController.pause().resume();
		assertEquals("500.00", Session.text(edit, R.id.total_money_textView));
	}

	/**
	 * Fills a new order for 物美超市 from 总仓 through the goods list: 40 鲜橙汁 at 12.00 and 2 of the
	 * other goods at its price; the order screen is back in front.
	 */
	private static OrderManageEditActivity juiceOrder(ActivityController<OrderManageEditActivity> editController,
			String other, String otherPrice) throws Exception {
		OrderManageEditActivity edit = editController.get();
		Screens.pickHeader(editController, "CustomerName", AccountFragementActivity.class, Screens.customer("物美超市"));
		Screens.pickHeader(editController, "WarehouseName", WarehouseListActivity.class, Screens.mapRow("Warehouses_Name", "总仓"));
		find(edit.findViewById(R.id.bottom_layout), Button.class, "选择存货").performClick();
		editController.pause();
		ActivityController<Activity> goodsController = Screens.start(Screens.awaitStarted(edit));
		Activity goods = goodsController.get();
		View juice = Screens.rowView(goods, Screens.goods("鲜橙汁"));
		((EditText) juice.findViewById(R.id.goods_num_edittext)).setText("40");
		((EditText) juice.findViewById(R.id.goods_price_edittext)).setText("12.00");
		View row = Screens.rowView(goods, Screens.goods(other));
		((EditText) row.findViewById(R.id.goods_num_edittext)).setText("2");
		((EditText) row.findViewById(R.id.goods_price_edittext)).setText(otherPrice);
		goods.findViewById(R.id.add_sure_btn).performClick();
		goodsController.pause().stop().destroy();
		editController.resume();
		return edit;
	}

	/** Taps a button of the dialog and lets its handler run. */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * An order printed from its view over Bluetooth: the paired printer is chosen,
	 * the GB2312 text reaches its socket; the print settings screen adds the goods code.
	 */
	@Test
	public void printOrder() throws Exception {
		Screens.pairedPrinter("BTP-58");
		PortalActivity portal = Session.signIn(server, "boss");
		OrderManageListActivity list = Screens.<OrderManageListActivity>openFunction(portal, "MB1002002").get();
		OrderManageViewActivity view = (OrderManageViewActivity) open(list, "SO-0001");
		find(view.findViewById(R.id.bottom_layout), Button.class, "蓝牙打印").performClick();
		ActivityController<OrderPrintActivity> printController = Screens.start(Screens.awaitStarted(view));
		OrderPrintActivity print = printController.get();
		assertTrue(Session.text(print, R.id.edit_text_out).contains("物美超市"));

		Screens.connectPrinter(print);
		print.findViewById(R.id.button_send).performClick();
		String text = new String(Screens.printed(print, sent -> sent.contains("客户签名")), Charset.forName("GB2312"));
		assertTrue(text.startsWith("\u001bm\u0004"));
		assertTrue(text.contains("【销售订单】\n客户：物美超市\n单号：SO-0001\n日期：2024-05-06\n"));
		assertTrue(text.contains("\n原味薯  8       6.5     52\n片\n"));
		assertTrue(text.contains("\n总金额：52.00\n"));
		Screens.save(print, "order_print");

		print.findViewById(R.id.add_new_button).performClick();
		BTPrinterSetttingActivity settings = (BTPrinterSetttingActivity) Screens.awaitNext(print);
		((CheckBox) settings.findViewById(R.id.spbm_cb)).setChecked(true);
		settings.headerRightButton.performClick();
		printController.pause().stop().restart().start().resume();
		assertTrue(Session.text(print, R.id.edit_text_out).contains("\n原味薯  8       6.5     52\n片/0200\n01\n"));
	}

	/** A copy count that is no whole number is refused, and the print settings screen stays open with its edits. */
	@Test
	public void printSettingsRefuseFractionalCopies() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		OrderManageListActivity list = Screens.<OrderManageListActivity>openFunction(portal, "MB1002002").get();
		OrderManageViewActivity view = (OrderManageViewActivity) open(list, "SO-0001");
		find(view.findViewById(R.id.bottom_layout), Button.class, "蓝牙打印").performClick();
		Activity print = Screens.awaitNext(view);
		print.findViewById(R.id.add_new_button).performClick();
		BTPrinterSetttingActivity settings = (BTPrinterSetttingActivity) Screens.awaitNext(print);
		((CheckBox) settings.findViewById(R.id.spbm_cb)).setChecked(true);
		((EditText) settings.findViewById(R.id.copy_number)).setText("1.5");
		settings.headerRightButton.performClick();
		assertEquals("打印份数请输入整形!", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
	}

	/**
	 * The document design hides an order header field and, while the order and delivery
	 * designs are linked, a goods field of both; the order screen then leaves the field out.
	 */
	@Test
	public void designOrderFields() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		DesignActivityBase design = Screens.<DesignActivityBase>openFunction(portal, "MB1002015").get();
		View designs = design.findViewById(R.id.scrollviewcontainer);
		CheckBox linked = find(designs, CheckBox.class, "同销货单设置");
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

		OrderManageEditActivity edit = Screens.<OrderManageEditActivity>openFunction(portal, "MB1002001").get();
		assertEquals(View.GONE, ((View) edit.getHeaderView("NameProject").getParent()).getVisibility());
		assertEquals(View.VISIBLE, ((View) edit.getHeaderView("NamedeliveryMode").getParent()).getVisibility());
		Screens.save(edit, "order_edit_designed");

		find(designs, CheckBox.class, "项目").performClick();
		design.headerRightButton.performClick();
		edit = Screens.<OrderManageEditActivity>openFunction(portal, "MB1002001").get();
		assertEquals(View.VISIBLE, ((View) edit.getHeaderView("NameProject").getParent()).getVisibility());
	}

	/** The designs linked again in the same session; a goods field hidden then is hidden in both. */
	@Test
	public void designLinkedAgain() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		DesignActivityBase design = Screens.<DesignActivityBase>openFunction(portal, "MB1002015").get();
		View designs = design.findViewById(R.id.scrollviewcontainer);
		find(designs, CheckBox.class, "同销货单设置").performClick();
		find(designs, CheckBox.class, "同销货单设置").performClick();
		AlertDialog link = Screens.dialogAfter(null);
		link.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(() -> !link.isShowing()));
		find(designs, CheckBox.class, "规格型号").performClick();
		design.headerRightButton.performClick();
		assertEquals("单据保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(FileUtil.loadFromCache(design, "receipt/MB1002001_saleorder_design.txt")
				.contains("{\"name\":\"Specification\",\"title\":\"规格型号\",\"isShow\":false}"));
		assertTrue(FileUtil.loadFromCache(design, "receipt/MB1002004_saledelivery_design.txt")
				.contains("{\"name\":\"Specification\",\"title\":\"规格型号\",\"isShow\":false}"));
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
		Screens.pick(list, order(code));
		return Screens.awaitNext(list);
	}

	/** A row of the order list: the order with that code. */
	private static java.util.function.Predicate<Object> order(String code) {
		return row -> row instanceof Order && code.equals(((Order) row).getVoucherCode());
	}

	/** Waits until a shown text of the screen contains that text. */
	private static void shows(Activity activity, String text) {
		assertTrue("no text " + text, Screens.waitFor(() -> Screens.first(activity.getWindow().getDecorView(), TextView.class,
				view -> view.isShown() && view.getText().toString().contains(text)) != null));
	}

	/** The order the stand-in keeps under that ID, or null. */
	private JsonObject stored(String id) {
		return Session.entry(server, "SaleOrders", id);
	}
}
