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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.gson.JsonObject;
import com.norrovan.tplus.activity.account.AccountFragementActivity;
import com.norrovan.tplus.activity.goods.CaptureActivity;
import com.norrovan.tplus.activity.goods.GoodsFragementActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.activity.saledelivery.BatchInfosListActivity;
import com.norrovan.tplus.activity.saledelivery.InvoiceTypeListActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryEditDetailActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryEditDetailControlActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageEditActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageListActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageViewActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryPrintActivity;
import com.norrovan.tplus.activity.saledelivery.SettleStyleListActivity;
import com.norrovan.tplus.activity.saledelivery.WarehouseListActivity;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.entity.outparam.BatchSingleInfoOutParam;
import com.norrovan.tplus.entity.saledelivery.SaleDelivery;

import norrovan.tplus.view.ui.print.BTDeviceListActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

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

		chooseCustomer(controller, "1", "华联超市");
		DeliveryScreens.pickHeader(controller, "Namewarehouse", WarehouseListActivity.class, row("Warehouses_Name", "总仓"));
		DeliveryScreens.pickHeader(controller, "Nameinvoicetype", InvoiceTypeListActivity.class, row("InvoiceType_Name", "普通发票"));
		DeliveryScreens.pickHeader(controller, "NamesettleStyle", SettleStyleListActivity.class, row("SettleStyles_Name", "现金"));
		assertEquals("1", edit.getViewValue("Idwarehouse"));
		assertEquals("201", edit.getViewValue("Idinvoicetype"));
		assertEquals("现金账户", edit.getViewValue("NamebankAccount"));
		Screens.save(edit, "delivery_edit_header");

		addLine(controller, "可口可乐", line -> {
			((EditText) line.findViewById(R.id.quantity_editText)).setText("10");
			line.findViewById(R.id.get_price_btn).performClick();
			assertTrue(Screens.waitFor(() -> "2.80".equals(Session.text(line, R.id.price_editText))));
			assertEquals("28.00", Session.text(line, R.id.tax_amount_textView));
			Screens.save(line, "delivery_goods_line");
		});
		assertEquals("28.00", Session.text(edit, R.id.total_money_textView));
		Screens.save(edit, "delivery_edit_details");

		edit.findViewById(R.id.add_new_button).performClick();
		AlertDialog settle = DeliveryScreens.dialogAfter(null);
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
		assertEquals("1", saved.getAsJsonObject("Customer").get("ID").getAsString());
		assertEquals("25.00", saved.get("OrigSettleAmount").getAsString());
		assertEquals("3.00", saved.get("OrigAllowances").getAsString());
		assertEquals("银行转账", saved.getAsJsonObject("SettleStyle").get("Name").getAsString());
		assertEquals("工行基本户", saved.getAsJsonObject("BankAccount").get("Name").getAsString());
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
		assertTrue(Screens.waitFor(() -> "华联超市".equals(copy.getViewValue("Namecustomer"))));
		assertEquals("84.00", Session.text(copy, R.id.total_money_textView));
		assertEquals("2", Session.text(copy, R.id.add_details_num));
		Screens.save(copy, "delivery_copy");
	}

	/**
	 * Job 16: an approved delivery shows its header, its lines and its state and offers copy and
	 * print only; an unapproved one is edited from the view, saved over the same delivery, then
	 * deleted from its view.
	 */
	@Test
	public void viewDelivery() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		SaleDeliveryManageListActivity list = DeliveryScreens.<SaleDeliveryManageListActivity>tile(portal, "MB1002005").get();
		SaleDeliveryManageViewActivity view = open(list, "XS-0001");
		String cards = DeliveryScreens.texts(view.findViewById(R.id.cardsview));
		assertTrue(cards, cards.contains("华联超市") && cards.contains("周一送货") && cards.contains("80.00"));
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
		ShadowActivity.IntentForResult request = DeliveryScreens.nextForResult(open, SaleDeliveryManageEditActivity.class);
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
		assertEquals(2, server.store().data().getAsJsonArray("SaleDeliveries").size());

		shadowOf(open).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		SaleDeliveryManageViewActivity reopened = DeliveryScreens.started(open, SaleDeliveryManageViewActivity.class).get();
		assertTrue(DeliveryScreens.texts(reopened.findViewById(R.id.cardsview)).contains("下午送货"));

		find((View) reopened.findViewById(R.id.bottom_layout), Button.class, "删 除").performClick();
		DeliveryScreens.started(reopened, SaleDeliveryManageListActivity.class);
		assertEquals("销货单删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store().data().getAsJsonArray("SaleDeliveries").size());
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
		assertTrue(text, text.contains("【销货单】") && text.contains("客户：华联超市") && text.contains("单号：XS-0001"));
		assertTrue(text, text.contains("矿泉水  8       1.5     12") && text.contains("总金额：84.00") && text.contains("现结金额：80.00"));

		print.findViewById(R.id.scan).performClick();
		ShadowActivity.IntentForResult request = DeliveryScreens.nextForResult(print, BTDeviceListActivity.class);
		Activity devices = Robolectric.buildActivity(BTDeviceListActivity.class, request.intent).setup().get();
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

	/**
	 * SaleAvailableValid and SalePriceValid: the server's short line is matched to its row and
	 * changed on the control screen, then the low price is let through with the control's password.
	 */
	@Test
	public void availableAndPriceControls() throws Exception {
		ActivityController<SaleDeliveryManageEditActivity> controller = newDelivery("总仓");
		SaleDeliveryManageEditActivity edit = controller.get();
		addLine(controller, "鲜橙汁", "40", "12");
		addLine(controller, "原味薯片", "10", "5");
		submit(edit);
		AlertDialog available = DeliveryScreens.dialogAfter(settle(edit));
		assertEquals("以下存货可用量不足：\n鲜橙汁  可用量：30瓶\n是否继续保存？", DeliveryScreens.message(available));
		DeliveryScreens.save(available, "delivery_available_control");
		available.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		ShadowActivity.IntentForResult request = DeliveryScreens.nextForResult(edit, SaleDeliveryEditDetailControlActivity.class);
		SaleDeliveryEditDetailControlActivity control = Robolectric.buildActivity(SaleDeliveryEditDetailControlActivity.class,
				request.intent).setup().get();
		View row = DeliveryScreens.rowView(control.getWindow().getDecorView(), item -> item instanceof Map);
		((EditText) row.findViewById(R.id.quantity_editText)).setText("30");
		Screens.save(control, "delivery_available_edit");
		control.findViewById(R.id.add_new_button).performClick();
		shadowOf(edit).receiveResult(request.intent, shadowOf(control).getResultCode(), shadowOf(control).getResultIntent());

		AlertDialog price = DeliveryScreens.dialogAfter(available);
		assertEquals("以下存货低于最低售价：\n原味薯片  最低售价：5.50\n请修改后再保存。", DeliveryScreens.message(price));
		price.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog password = DeliveryScreens.dialogAfter(price);
		((EditText) password.findViewById(R.id.password)).setText("1234");
		password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog wrong = DeliveryScreens.dialogAfter(password);
		assertEquals("密码错误请您重新录入", DeliveryScreens.message(wrong));
		wrong.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(2, server.store().data().getAsJsonArray("SaleDeliveries").size());
		((EditText) password.findViewById(R.id.password)).setText("8888");
		password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		DeliveryScreens.started(edit, SaleDeliveryManageViewActivity.class);
		JsonArray details = delivery("3").getAsJsonArray("Details");
		assertEquals("30", details.get(0).getAsJsonObject().get("Quantity").getAsString());
		assertEquals("360.00", details.get(0).getAsJsonObject().get("OrigTaxAmount").getAsString());
		assertEquals("5", details.get(1).getAsJsonObject().get("OrigTaxPrice").getAsString());
		assertEquals("410.00", delivery("3").get("OrigTaxAmount").getAsString());
	}

	/**
	 * SaleBatchUtil and the batch branch of SaleAvailableValid: a batch goods with automatic
	 * outbound needs batches; 取批号 dispatches them; the line's own batches are entered on the batch
	 * list; the batch the server finds short is changed on the control screen.
	 */
	@Test
	public void batches() throws Exception {
		server.store().data().getAsJsonObject("SysInfo").getAsJsonObject("AccountInfo").addProperty("IsBatchNumberManage", true);
		ActivityController<SaleDeliveryManageEditActivity> controller = newDelivery("西城仓");
		SaleDeliveryManageEditActivity edit = controller.get();
		((CheckBox) edit.getHeaderView("IsAutoSaleOut")).setChecked(true);
		addLine(controller, "五香牛肉干", "12", "25");
		submit(edit);
		assertEquals("第1个存货的批号不能为空", ShadowToast.getTextOfLatestToast());

		find(edit.findViewById(R.id.bottom_layout), Button.class, "取批号").performClick();
		assertTrue(Screens.waitFor(() -> edit.detailsList.get(0).get("SpecialValue") != null));
		assertEquals("批号:B240301 生产日期:2024-03-01 失效日期:2025-03-01 数量:5\n"
				+ "批号:B240501 生产日期:2024-05-01 失效日期:2025-05-01 数量:7", edit.detailsList.get(0).get("SpecialValue"));

		ListView lines = (ListView) edit.findViewById(R.id.details_listview);
		lines.performItemClick(null, 0, 0);
		controller.pause();
		ActivityController<SaleDeliveryEditDetailActivity> line = DeliveryScreens.started(edit, SaleDeliveryEditDetailActivity.class);
		line.get().findViewById(R.id.get_batch_btn).performClick();
		ShadowActivity.IntentForResult request = DeliveryScreens.nextForResult(line.get(), BatchInfosListActivity.class);
		Activity batchList = Robolectric.buildActivity(BatchInfosListActivity.class, request.intent).setup().get();
		batchQuantity(batchList, "B240301", "8");
		batchQuantity(batchList, "B240501", "4");
		Screens.save(batchList, "delivery_batch_list");
		batchList.findViewById(R.id.btn_sure).performClick();
		shadowOf(line.get()).receiveResult(request.intent, shadowOf(batchList).getResultCode(), shadowOf(batchList).getResultIntent());
		assertEquals("12", Session.text(line.get(), R.id.quantity_editText));
		assertEquals("批号:B240301 生产日期:2024-03-01 失效日期:2025-03-01 数量:8\n"
				+ "批号:B240501 生产日期:2024-05-01 失效日期:2025-05-01 数量:4", Session.text(line.get(), R.id.batch));
		Screens.save(line.get(), "delivery_batch_line");
		line.get().findViewById(R.id.add_new_button).performClick();
		line.pause().stop().destroy();
		controller.resume();

		submit(edit);
		AlertDialog available = DeliveryScreens.dialogAfter(settle(edit));
		assertEquals("以下存货可用量不足：\n五香牛肉干  可用量：5袋\n是否继续保存？", DeliveryScreens.message(available));
		available.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		request = DeliveryScreens.nextForResult(edit, SaleDeliveryEditDetailControlActivity.class);
		assertEquals(Arrays.asList("0_0"), request.intent.getSerializableExtra("IndexList"));
		SaleDeliveryEditDetailControlActivity control = Robolectric.buildActivity(SaleDeliveryEditDetailControlActivity.class,
				request.intent).setup().get();
		View row = DeliveryScreens.rowView(control.getWindow().getDecorView(), item -> item instanceof Map);
		assertEquals("批号:B240301 生产日期:2024-03-01 失效日期:2025-03-01 数量:8",
				((TextView) row.findViewById(R.id.batch_info)).getText().toString().trim());
		((EditText) row.findViewById(R.id.quantity_editText)).setText("5");
		control.findViewById(R.id.add_new_button).performClick();
		shadowOf(edit).receiveResult(request.intent, shadowOf(control).getResultCode(), shadowOf(control).getResultIntent());

		DeliveryScreens.started(edit, SaleDeliveryManageViewActivity.class);
		JsonArray details = delivery("3").getAsJsonArray("Details");
		assertEquals(2, details.size());
		assertEquals("B240301", details.get(0).getAsJsonObject().get("Batch").getAsString());
		assertEquals("5", details.get(0).getAsJsonObject().get("Quantity").getAsString());
		assertEquals("B240501", details.get(1).getAsJsonObject().get("Batch").getAsString());
		assertEquals("4", details.get(1).getAsJsonObject().get("Quantity").getAsString());
		assertEquals("225.00", delivery("3").get("OrigTaxAmount").getAsString());
	}

	/** Types the quantity of that batch into the batch list. */
	private static void batchQuantity(Activity batchList, String batch, String quantity) {
		View row = DeliveryScreens.rowView(batchList.getWindow().getDecorView(),
				item -> item instanceof BatchSingleInfoOutParam && batch.equals(((BatchSingleInfoOutParam) item).getBatch()));
		((EditText) row.findViewById(R.id.batch_num_edittext)).setText(quantity);
	}

	/**
	 * Job 14, scanner: a photo of a barcode is read and the goods it names join the delivery; its
	 * quantity must be above 0 for a sale and below 0 for a return.
	 */
	@Test
	public void scanGoods() throws Exception {
		ActivityController<SaleDeliveryManageEditActivity> controller = newDelivery("总仓");
		SaleDeliveryManageEditActivity edit = controller.get();
		find(edit.findViewById(R.id.bottom_layout), Button.class, "扫描").performClick();
		ShadowActivity.IntentForResult scan = DeliveryScreens.nextForResult(edit, CaptureActivity.class);
		Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		capture.findViewById(R.id.add_new_button).performClick();
		ShadowActivity.IntentForResult gallery = DeliveryScreens.nextOutsideForResult(capture);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(capture).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(barcodePhoto("6901000000011")));
		assertTrue(Screens.waitFor(() -> capture.isFinishing()));
		shadowOf(edit).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		controller.pause().resume();
		assertEquals("1", Session.text(edit, R.id.add_details_num));
		assertEquals("可口可乐", edit.detailsList.get(0).get("Inventory_Name"));

		submit(edit);
		assertEquals("第1个存货的数量必须大于0", ShadowToast.getTextOfLatestToast());
		RadioGroup businessType = (RadioGroup) edit.getHeaderView("IdbusinessType");
		businessType.check(businessType.getChildAt(1).getId());
		assertEquals("当前业务类型为退货，请注意修改仓库等相关信息！", DeliveryScreens.message(DeliveryScreens.dialogAfter(null)));
		submit(edit);
		assertEquals("第1个存货的数量必须小于0", ShadowToast.getTextOfLatestToast());
	}

	/** A photo (PNG file) of an EAN-13 barcode. */
	private static Uri barcodePhoto(String code) throws Exception {
		BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 380, 160);
		Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = File.createTempFile("barcode", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** Without the sales account (IsSAAccount) the delivery tiles are not shown. */
	@Test
	public void deliveryTilesNeedSalesAccount() throws Exception {
		server.store().data().getAsJsonObject("SysInfo").getAsJsonObject("SaleDeliveryFieldAuth").addProperty("IsSAAccount", false);
		String tiles = DeliveryScreens.tiles(Session.signIn(server, "boss"));
		assertTrue(tiles, tiles.contains("MB1002001") && !tiles.contains("MB1002004") && !tiles.contains("MB1002005"));
	}

	/**
	 * With a work flow the saved delivery asks for the next approver, is submitted to the one chosen,
	 * and its view shows that step in the approval history.
	 */
	@Test
	public void workFlow() throws Exception {
		server.store().data().getAsJsonObject("SaleDeliverySettings").addProperty("IsWorkFlow", true);
		ActivityController<SaleDeliveryManageEditActivity> controller = newDelivery("总仓");
		SaleDeliveryManageEditActivity edit = controller.get();
		addLine(controller, "可口可乐", "10", "3");
		submit(edit);
		settle(edit);
		AlertDialog nodes = (AlertDialog) Session.managedDialog(edit, 0x112);
		assertEquals(2, nodes.getListView().getCount());
		nodes.getListView().performItemClick(null, 1, 1);
		nodes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SaleDeliveryManageListActivity list = DeliveryScreens.started(edit, SaleDeliveryManageListActivity.class).get();
		assertEquals("审批中", delivery("3").getAsJsonObject("VoucherState").get("Name").getAsString());

		SaleDeliveryManageViewActivity view = open(list, "XS-0003");
		((ViewPager) view.findViewById(R.id.viewpager)).setCurrentItem(2, false);
		ListView history = (ListView) view.findViewById(R.id.approve_listview);
		assertTrue(Screens.waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1));
		Screens.save(view, "delivery_view_history");
		assertTrue(DeliveryScreens.texts(view.findViewById(R.id.viewpager)).contains("提交至周红"));
	}

	/** A new delivery for customer 1 with that header warehouse. */
	private ActivityController<SaleDeliveryManageEditActivity> newDelivery(String warehouse) {
		PortalActivity portal = Session.signIn(server, "boss");
		ActivityController<SaleDeliveryManageEditActivity> controller = DeliveryScreens.tile(portal, "MB1002004");
		chooseCustomer(controller, "1", "华联超市");
		DeliveryScreens.pickHeader(controller, "Namewarehouse", WarehouseListActivity.class, row("Warehouses_Name", warehouse));
		return controller;
	}

	/** Adds a line of that goods with its quantity and price. */
	private static void addLine(ActivityController<SaleDeliveryManageEditActivity> controller, String name, String quantity,
			String price) throws Exception {
		addLine(controller, name, line -> {
			((EditText) line.findViewById(R.id.quantity_editText)).setText(quantity);
			((EditText) line.findViewById(R.id.price_editText)).setText(price);
		});
	}

	/** Taps save: the settlement dialog shows first. */
	private static void submit(SaleDeliveryManageEditActivity edit) {
		ShadowDialog.reset();
		edit.findViewById(R.id.add_new_button).performClick();
	}

	/** Sends the settlement dialog as it is filled in; returns it. */
	private static AlertDialog settle(SaleDeliveryManageEditActivity edit) {
		AlertDialog settle = DeliveryScreens.dialogAfter(null);
		Spinner styles = (Spinner) settle.findViewById(R.id.settleTypes_spinner);
		assertTrue(Screens.waitFor(() -> styles.getAdapter() != null));
		settle.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return settle;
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
		ShadowActivity.IntentForResult request = DeliveryScreens.nextForResult(edit, AccountFragementActivity.class);
		HashMap<?, ?> params = (HashMap<?, ?>) request.intent.getSerializableExtra("ParamsMap");
		assertEquals(SaleDeliveryManageEditActivity.class.getName(), params.get("call_back"));
		HashMap<String, Object> customer = new HashMap<String, Object>();
		customer.put("Customer_ID", id);
		customer.put("Customer_Name", name);
		Intent result = new Intent();
		result.putExtra("ValuesMap", customer);
		shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, result);
	}

	/** What a test types into a line screen. */
	private interface LineInput {
		void fill(SaleDeliveryEditDetailActivity line) throws Exception;
	}

	/**
	 * 选择存货: the goods list, the arrow of that goods' row, its line screen filled in and saved, back
	 * from the goods list to the delivery.
	 */
	private static void addLine(ActivityController<SaleDeliveryManageEditActivity> controller, String name,
			LineInput input) throws Exception {
		SaleDeliveryManageEditActivity edit = controller.get();
		find(edit.findViewById(R.id.bottom_layout), Button.class, "选择存货").performClick();
		controller.pause();
		ActivityController<GoodsFragementActivity> goods = DeliveryScreens.started(edit, GoodsFragementActivity.class);
		View row = DeliveryScreens.rowView(goods.get().getWindow().getDecorView(),
				item -> item instanceof InventoryForReceipt && name.equals(((InventoryForReceipt) item).getName()));
		row.findViewById(R.id.itemArrow).performClick();
		goods.pause();
		ActivityController<SaleDeliveryEditDetailActivity> line = DeliveryScreens.started(goods.get(),
				SaleDeliveryEditDetailActivity.class);
		input.fill(line.get());
		line.get().findViewById(R.id.add_new_button).performClick();
		assertTrue(line.get().isFinishing());
		line.pause().stop().destroy();
		goods.resume().pause().stop().destroy();
		controller.resume();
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
