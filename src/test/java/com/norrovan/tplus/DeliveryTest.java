package com.norrovan.tplus;

import static com.norrovan.tplus.DeliveryScreens.find;
import static com.norrovan.tplus.DeliveryScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrovan.tplus.activity.account.AccountFragementActivity;
import com.norrovan.tplus.activity.goods.GoodsFragementActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryEditDetailActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageEditActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageListActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageViewActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryPrintActivity;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.entity.saledelivery.SaleDelivery;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Jobs 14-17: create, list, view and print sales deliveries against the stand-in, and the checks
 * the delivery screen runs on the server's controls (available quantity, lowest price, batches).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeliveryTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = Session.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Job 14: header pickers, a goods line with its price, the settlement dialog, save, then the view. */
	@Test
	public void createDelivery() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		ActivityController<SaleDeliveryManageEditActivity> controller = DeliveryScreens.tile(portal, "MB1002004");
		SaleDeliveryManageEditActivity edit = controller.get();
		assertEquals("新增销货单", Session.text(edit, R.id.headerBar_title));
		assertEquals("203", edit.getViewValue("Idinvoicetype"));

		chooseCustomer(controller, "101", "北京华联商贸有限公司");
		DeliveryScreens.pickHeader(controller, "Namewarehouse", row("Warehouses_Name", "总仓"));
		DeliveryScreens.pickHeader(controller, "Nameinvoicetype", row("InvoiceType_Name", "普通发票"));
		assertEquals("1", edit.getViewValue("Idwarehouse"));
		assertEquals("201", edit.getViewValue("Idinvoicetype"));
		Screens.save(edit, "delivery_edit_header");

		SaleDeliveryEditDetailActivity line = addGoods(controller, "可口可乐");
		((EditText) line.findViewById(R.id.quantity_editText)).setText("10");
		line.findViewById(R.id.get_price_btn).performClick();
		assertTrue(Screens.waitFor(() -> "28.00".equals(Session.text(line, R.id.tax_amount_textView))));
		assertEquals("2.80", Session.text(line, R.id.price_editText));
		Screens.save(line, "delivery_goods_line");
		line.findViewById(R.id.add_new_button).performClick();
		controller.pause().resume();
		assertEquals("28.00", Session.text(edit, R.id.total_money_textView));
		Screens.save(edit, "delivery_edit_details");

		edit.findViewById(R.id.add_new_button).performClick();
		AlertDialog settle = (AlertDialog) DeliveryScreens.dialogAfter(null);
		Spinner styles = (Spinner) settle.findViewById(R.id.settleTypes_spinner);
		assertTrue(Screens.waitFor(() -> styles.getAdapter() != null && styles.getAdapter().getCount() == 3));
		styles.setSelection(1);
		EditText allowances = (EditText) settle.findViewById(R.id.OrigAllowances_et);
		allowances.setText("3");
		assertEquals("25.00", ((EditText) settle.findViewById(R.id.OrigSettleAmount_et)).getText().toString());
		DeliveryScreens.save(settle, "delivery_settlement");
		settle.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		ActivityController<SaleDeliveryManageViewActivity> view = DeliveryScreens.started(edit,
				SaleDeliveryManageViewActivity.class);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = delivery("3");
		assertEquals("101", saved.getAsJsonObject("Customer").get("ID").getAsString());
		assertEquals("25.00", saved.get("OrigSettleAmount").getAsString());
		assertEquals("3.00", saved.get("OrigAllowances").getAsString());
		assertEquals("银行转账", saved.getAsJsonObject("SettleStyle").get("Name").getAsString());
		JsonObject detail = saved.getAsJsonArray("Details").get(0).getAsJsonObject();
		assertEquals("10", detail.get("Quantity").getAsString());
		assertEquals("28.00", detail.get("OrigTaxAmount").getAsString());
		assertEquals("总仓", detail.getAsJsonObject("Warehouse").get("Name").getAsString());
		Screens.save(view.get(), "delivery_view_saved");
	}

	/** Job 15: the list with its totals; the long-press menu un-approves, deletes and copies. */
	@Test
	public void listDeliveries() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		SaleDeliveryManageListActivity list = DeliveryScreens.<SaleDeliveryManageListActivity>tile(portal, "MB1002005").get();
		assertTrue(Screens.waitFor(() -> "209.00元".equals(Session.text(list, R.id.total_amount))));
		assertEquals("80.00元", Session.text(list, R.id.total_settle_amount));
		assertEquals("37(赠0)", Session.text(list, R.id.total_detial_quantity));
		Screens.save(list, "delivery_list");

		View menu = longPress(list, "XS-0001");
		assertEquals(View.GONE, menu.findViewById(R.id.delete_receipt).getVisibility());
		menu.findViewById(R.id.abandon_receipt).performClick();
		assertTrue(Screens.waitFor(() -> "弃审成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("未审", delivery("1").getAsJsonObject("VoucherState").get("Name").getAsString());

		menu = longPress(list, "XS-0002");
		assertEquals(View.VISIBLE, menu.findViewById(R.id.delete_receipt).getVisibility());
		menu.findViewById(R.id.delete_receipt).performClick();
		assertTrue(Screens.waitFor(() -> "销货单删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, server.store().data().getAsJsonArray("SaleDeliveries").size());

		longPress(list, "XS-0001").findViewById(R.id.copy_receipt).performClick();
		SaleDeliveryManageEditActivity copy = DeliveryScreens.started(list, SaleDeliveryManageEditActivity.class).get();
		assertTrue(Screens.waitFor(() -> "北京华联商贸有限公司".equals(copy.getViewValue("Namecustomer"))));
		assertEquals("84.00", Session.text(copy, R.id.total_money_textView));
		assertEquals("2", Session.text(copy, R.id.add_details_num));
		Screens.save(copy, "delivery_copy");
	}

	/**
	 * Job 16: an approved delivery shows its header, its lines and its state and offers copy and
	 * print only; an unapproved one is edited from the view and saved over the same delivery.
	 */
	@Test
	public void viewDelivery() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		SaleDeliveryManageListActivity list = DeliveryScreens.<SaleDeliveryManageListActivity>tile(portal, "MB1002005").get();
		SaleDeliveryManageViewActivity view = open(list, "XS-0001");
		String cards = DeliveryScreens.texts(view.findViewById(R.id.cardsview));
		assertTrue(cards, cards.contains("北京华联商贸有限公司") && cards.contains("周一送货") && cards.contains("80.00"));
		LinearLayout buttons = (LinearLayout) view.findViewById(R.id.bottom_layout);
		assertTrue(find(buttons, Button.class, "复 制") != null && find(buttons, Button.class, "蓝牙打印") != null);
		assertTrue(find(buttons, Button.class, "修改") == null && find(buttons, Button.class, "删 除") == null);
		Screens.save(view, "delivery_view");

		ViewPager pages = (ViewPager) view.findViewById(R.id.viewpager);
		pages.setCurrentItem(0, false);
		ListView lines = (ListView) view.findViewById(R.id.goods_listview);
		assertTrue(Screens.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2));
		Screens.save(view, "delivery_view_lines");
		pages.setCurrentItem(2, false);
		assertEquals("生效", Session.text(view, R.id.approve_textview));

		SaleDeliveryManageViewActivity open = open(list, "XS-0002");
		find((View) open.findViewById(R.id.bottom_layout), Button.class, "修改").performClick();
		ShadowActivity.IntentForResult request = DeliveryScreens.nextForResult(open);
		ActivityController<SaleDeliveryManageEditActivity> controller = Robolectric.buildActivity(
				SaleDeliveryManageEditActivity.class, request.intent).setup();
		SaleDeliveryManageEditActivity edit = controller.get();
		assertEquals("编辑销货单", Session.text(edit, R.id.headerBar_title));
		assertEquals("西城仓", edit.getViewValue("Namewarehouse"));
		assertTrue(Screens.waitFor(() -> "125.00".equals(Session.text(edit, R.id.total_money_textView))));
		assertEquals("批号:B240301 生产日期:2024-03-01 失效日期:2025-03-01 数量:5", edit.detailsList.get(0).get("SpecialValue"));
		((View) edit.getHeaderView("Memo").getParent()).performClick();
		Dialog remark = ShadowDialog.getLatestDialog();
		find(remark.getWindow().getDecorView(), EditText.class, null).setText("下午送货");
		find(remark.getWindow().getDecorView(), Button.class, "确定").performClick();
		Screens.save(edit, "delivery_edit_existing");
		edit.findViewById(R.id.add_new_button).performClick();
		assertTrue(Screens.waitFor(() -> edit.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("下午送货", delivery("2").get("Memo").getAsString());
		JsonObject detail = delivery("2").getAsJsonArray("Details").get(0).getAsJsonObject();
		assertEquals("B240301", detail.get("Batch").getAsString());
		assertEquals(3, server.store().data().getAsJsonArray("SaleDeliveries").size() + 1);

		shadowOf(open).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		SaleDeliveryManageViewActivity reopened = DeliveryScreens.started(open, SaleDeliveryManageViewActivity.class).get();
		assertTrue(DeliveryScreens.texts(reopened.findViewById(R.id.cardsview)).contains("下午送货"));
	}

	/** Job 17: print from the view: pick the paired printer, connect, send; the text reaches its socket. */
	@Test
	public void printDelivery() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("BT-58");
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(printer)));

		PortalActivity portal = Session.signIn(server, "boss");
		SaleDeliveryManageListActivity list = DeliveryScreens.<SaleDeliveryManageListActivity>tile(portal, "MB1002005").get();
		SaleDeliveryManageViewActivity view = open(list, "XS-0001");
		find((View) view.findViewById(R.id.bottom_layout), Button.class, "蓝牙打印").performClick();
		SaleDeliveryPrintActivity print = DeliveryScreens.started(view, SaleDeliveryPrintActivity.class).get();
		String text = Session.text(print, R.id.edit_text_out);
		assertTrue(text, text.contains("【销货单】") && text.contains("客户：北京华联商贸有限公司") && text.contains("单号：XS-0001"));
		assertTrue(text, text.contains("矿泉水  8       1.5     12") && text.contains("总金额：84.00") && text.contains("现结金额：80.00"));

		print.findViewById(R.id.scan).performClick();
		ShadowActivity.IntentForResult request = DeliveryScreens.nextForResult(print);
		Activity devices = Robolectric.buildActivity(DeliveryScreens.classOf(request.intent), request.intent).setup().get();
		DeliveryScreens.pick(devices, item -> String.valueOf(item).endsWith("00:11:22:33:44:55"));
		shadowOf(print).receiveResult(request.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
		assertTrue(Screens.waitFor(() -> Session.text(print, R.id.title).endsWith("BT-58")));
		Screens.save(print, "delivery_print");

		InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(null)).getOutputStreamSink();
		print.findViewById(R.id.button_send).performClick();
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		byte[] expected = text.getBytes("GB2312");
		long deadline = System.currentTimeMillis() + 10000;
		while (sent.size() < expected.length + 3 && System.currentTimeMillis() < deadline) {
			byte[] buffer = new byte[4096];
			int n = sink.available() > 0 ? sink.read(buffer) : 0;
			sent.write(buffer, 0, n);
			shadowOf(Looper.getMainLooper()).idle();
		}
		byte[] bytes = sent.toByteArray();
		assertEquals(0x1b, bytes[0]);
		assertEquals(text, new String(bytes, 3, bytes.length - 3, "GB2312"));
	}

	/** Taps the row of that delivery in the list; returns the view screen it opens. */
	private static SaleDeliveryManageViewActivity open(SaleDeliveryManageListActivity list, String code) {
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> position(rows, code) >= 0));
		int position = position(rows, code);
		rows.performItemClick(null, position, position);
		return DeliveryScreens.started(list, SaleDeliveryManageViewActivity.class).get();
	}

	/** Long-presses the row of that delivery; returns the menu it pops up. */
	private static View longPress(SaleDeliveryManageListActivity list, String code) {
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> position(rows, code) >= 0));
		int position = position(rows, code);
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static int position(ListView rows, String code) {
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			Object item = rows.getAdapter().getItem(i);
			if (item instanceof SaleDelivery && code.equals(((SaleDelivery) item).getVoucherCode())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The customer list is the customers' own screen: the header row opens it with the delivery as
	 * caller, and the customer chosen comes back as its receipt map.
	 */
	private static void chooseCustomer(ActivityController<SaleDeliveryManageEditActivity> controller, String id,
			String name) {
		SaleDeliveryManageEditActivity edit = controller.get();
		((View) edit.getHeaderView("Namecustomer").getParent()).performClick();
		ShadowActivity.IntentForResult request = DeliveryScreens.nextForResult(edit);
		assertEquals(AccountFragementActivity.class.getName(), request.intent.getComponent().getClassName());
		HashMap<?, ?> params = (HashMap<?, ?>) request.intent.getSerializableExtra("ParamsMap");
		assertEquals(SaleDeliveryManageEditActivity.class.getName(), params.get("call_back"));
		HashMap<String, Object> customer = new HashMap<String, Object>();
		customer.put("Customer_ID", id);
		customer.put("Customer_Name", name);
		Intent result = new Intent();
		result.putExtra("ValuesMap", customer);
		shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, result);
	}

	/** 选择存货: the goods list, the arrow of that goods' row: its line screen. */
	private static SaleDeliveryEditDetailActivity addGoods(ActivityController<SaleDeliveryManageEditActivity> controller,
			String name) throws Exception {
		SaleDeliveryManageEditActivity edit = controller.get();
		find(edit.findViewById(R.id.bottom_layout), Button.class, "选择存货").performClick();
		Activity goods = DeliveryScreens.started(edit, GoodsFragementActivity.class).get();
		View row = DeliveryScreens.rowView(goods.getWindow().getDecorView(),
				item -> item instanceof InventoryForReceipt && name.equals(((InventoryForReceipt) item).getName()));
		row.findViewById(R.id.itemArrow).performClick();
		return DeliveryScreens.started(goods, SaleDeliveryEditDetailActivity.class).get();
	}

	private JsonObject delivery(String id) {
		JsonArray deliveries = server.store().data().getAsJsonArray("SaleDeliveries");
		for (int i = 0; i < deliveries.size(); i++) {
			if (id.equals(deliveries.get(i).getAsJsonObject().get("ID").getAsString())) {
				return deliveries.get(i).getAsJsonObject();
			}
		}
		throw new AssertionError("no delivery " + id);
	}
}
