/*
 * Walks the sales delivery screens under Robolectric. The tests cover a new delivery built from
 * header pickers and goods lines, the list with its totals and long-press menu, the view with
 * edit, delete and Bluetooth print, and the server's availability, lowest-price and batch checks
 * that send the user to a control screen. Screens are opened by function id through the portal.
 * Each activity a click starts is taken with Screens.started or startedForResult, or built from
 * the recorded intent, and results go back by hand through receiveResult. The helpers share one
 * path: newDelivery picks the customer and warehouse, addLine walks the goods list and line screen
 * while pausing and resuming controllers, and submit and settle get past the settlement dialog.
 */
package com.norrovan.tplus;

import static com.norrovan.tplus.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.google.gson.JsonObject;
import com.norrovan.tplus.activity.account.AccountFragementActivity;
import com.norrovan.tplus.activity.goods.GoodsFragementActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.component.portal.FunctionItem;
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
import com.norrovan.tplus.entity.outparam.BatchSingleInfoOutParam;
import com.norrovan.tplus.entity.saledelivery.SaleDelivery;
import com.norrovan.tplus.util.DraftUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Create, list, view and print sales deliveries against the stand-in, and the checks
 * the delivery screen runs on the server's controls (available quantity, lowest price, batches).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeliveryTest extends Session {

	/** Header pickers, a goods line with its price, the settlement dialog, save, then the view. */
	@Test
	public void createDelivery() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		// MB1002004 opens the new-delivery screen, returned as a controller so later pickers can
		// pause and resume it.
		ActivityController<SaleDeliveryManageEditActivity> controller = Screens.openFunction(portal, "MB1002004");
		SaleDeliveryManageEditActivity edit = controller.get();
		assertEquals("新增销货单", Session.text(edit, R.id.headerBar_title));
		// A new delivery starts with invoice type 203; picking the invoice type below changes it
		// to 201.
		assertEquals("203", edit.getViewValue("Idinvoicetype"));

		chooseCustomer(controller, "1", "华联超市");
		Screens.pickHeader(controller, "Namewarehouse", WarehouseListActivity.class, Screens.mapRow("Warehouses_Name", "总仓"));
		Screens.pickHeader(controller, "Nameinvoicetype", InvoiceTypeListActivity.class, Screens.mapRow("InvoiceType_Name", "普通发票"));
		Screens.pickHeader(controller, "NamesettleStyle", SettleStyleListActivity.class, Screens.mapRow("SettleStyles_Name", "现金"));
		assertEquals("1", edit.getViewValue("Idwarehouse"));
		assertEquals("201", edit.getViewValue("Idinvoicetype"));
		// Choosing the cash settle style also fills the bank account with the cash account.
		assertEquals("现金账户", edit.getViewValue("NamebankAccount"));
		Screens.save(edit, "delivery_edit_header");

		// Ten units at the fetched price of 2.80 make the line's 28.00, which is also the delivery
		// total.
		addLine(controller, "可口可乐", line -> {
			((EditText) line.findViewById(R.id.quantity_editText)).setText("10");
			// 取价 fetches the price from the server, so the test waits for it before reading the
			// amount.
			line.findViewById(R.id.get_price_btn).performClick();
			assertTrue(Screens.waitFor(() -> "2.80".equals(Session.text(line, R.id.price_editText))));
			assertEquals("28.00", Session.text(line, R.id.tax_amount_textView));
			Screens.save(line, "delivery_goods_line");
		});
		assertEquals("28.00", Session.text(edit, R.id.total_money_textView));
		Screens.save(edit, "delivery_edit_details");

		edit.findViewById(R.id.add_new_button).performClick();
		// dialogAfter returns a dialog newer than the one given; null accepts the first one shown,
		// here the settlement dialog that save opens.
		AlertDialog settle = Screens.dialogAfter(null);
		Spinner styles = (Spinner) settle.findViewById(R.id.settleTypes_spinner);
		Spinner accounts = (Spinner) settle.findViewById(R.id.bankAccountsType_spinner);
		// The styles and the accounts load apart; a style picked before the accounts are in sets none.
		assertTrue(Screens.waitFor(() -> styles.getAdapter() != null && styles.getAdapter().getCount() == 3
				&& accounts.getAdapter() != null && accounts.getAdapter().getCount() == 3));
		// Style 1 is 银行转账. It is picked only after both spinners are filled, so that its account
		// is set as well.
		styles.setSelection(1);
		EditText allowances = (EditText) settle.findViewById(R.id.OrigAllowances_et);
		allowances.setText("3");
		// The settled amount is the total less the allowances: 28.00 − 3 = 25.00.
		assertEquals("25.00", ((EditText) settle.findViewById(R.id.OrigSettleAmount_et)).getText().toString());
		Screens.save(settle, "delivery_settlement");
		settle.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Saving ends in the view screen of the new delivery, stored as delivery 3.
		ActivityController<SaleDeliveryManageViewActivity> view = Screens.started(edit,
				SaleDeliveryManageViewActivity.class);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = delivery("3");
		assertEquals("1", saved.getAsJsonObject("Customer").get("ID").getAsString());
		assertEquals("25.00", saved.get("OrigSettleAmount").getAsString());
		assertEquals("3.00", saved.get("OrigAllowances").getAsString());
		assertEquals("银行转账", saved.getAsJsonObject("SettleStyle").get("Name").getAsString());
		assertEquals("工行基本户", saved.getAsJsonObject("BankAccount").get("Name").getAsString());
		JsonObject detail = saved.getAsJsonArray("Details").get(0).getAsJsonObject();
		// The store keeps money as two-decimal strings but the quantity as typed.
		assertEquals("10", detail.get("Quantity").getAsString());
		assertEquals("28.00", detail.get("OrigTaxAmount").getAsString());
		assertEquals("总仓", detail.getAsJsonObject("Warehouse").get("Name").getAsString());
		Screens.save(view.get(), "delivery_view_saved");
	}

	/** The list with its totals; the long-press menu un-approves, deletes and copies. */
	@Test
	public void listDeliveries() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		// MB1002005 opens the delivery list; the type argument tells openFunction which controller
		// type it returns.
		SaleDeliveryManageListActivity list = Screens.<SaleDeliveryManageListActivity>openFunction(portal, "MB1002005").get();
		// The totals load after the screen starts; the quantity total shows 0 free units in
		// brackets.
		assertTrue(Screens.waitFor(() -> "5,867.00元".equals(Session.text(list, R.id.total_amount))));
		assertEquals("2,344.00元", Session.text(list, R.id.total_settle_amount));
		assertEquals("1,179(赠0)", Session.text(list, R.id.total_detial_quantity));
		Screens.save(list, "delivery_list");

		// XS-0001 is approved, so its long-press menu hides delete and offers un-approve, which
		// sets its store state to 未审.
		View menu = Screens.longPress(list, voucher("XS-0001"));
		assertEquals(View.GONE, menu.findViewById(R.id.delete_receipt).getVisibility());
		menu.findViewById(R.id.abandon_receipt).performClick();
		assertTrue(Screens.waitFor(() -> "弃审成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("未审", delivery("1").getAsJsonObject("VoucherState").get("Name").getAsString());

		menu = Screens.longPress(list, voucher("XS-0002"));
		// XS-0002 is unapproved, so delete shows; after deleting, the store drops from seven
		// deliveries to six.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.delete_receipt).getVisibility());
		menu.findViewById(R.id.delete_receipt).performClick();
		assertTrue(Screens.waitFor(() -> "销货单删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(6, server.store().data().getAsJsonArray("SaleDeliveries").size());

		// Copy opens a new edit screen filled from XS-0001, with its customer, both lines and the
		// 84.00 total.
		Screens.longPress(list, voucher("XS-0001")).findViewById(R.id.copy_receipt).performClick();
		SaleDeliveryManageEditActivity copy = Screens.started(list, SaleDeliveryManageEditActivity.class).get();
		assertTrue(Screens.waitFor(() -> "华联超市".equals(copy.getViewValue("Namecustomer"))));
		assertEquals("84.00", Session.text(copy, R.id.total_money_textView));
		assertEquals("2", Session.text(copy, R.id.add_details_num));
		Screens.save(copy, "delivery_copy");
	}

	/**
	 * An approved delivery shows its header, its lines and its state and offers copy and
	 * print only; an unapproved one is edited from the view, saved over the same delivery, then
	 * deleted from its view.
	 */
	@Test
	public void viewDelivery() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		SaleDeliveryManageListActivity list = Screens.<SaleDeliveryManageListActivity>openFunction(portal, "MB1002005").get();
		SaleDeliveryManageViewActivity view = open(list, "XS-0001");
		// The card text is passed as the assertion message so a failure shows it; 80.00 is the
		// settled amount.
		String cards = Screens.texts(view.findViewById(R.id.cardsview));
		assertTrue(cards, cards.contains("华联超市") && cards.contains("周一送货") && cards.contains("80.00"));
		LinearLayout buttons = (LinearLayout) view.findViewById(R.id.bottom_layout);
		// An approved delivery offers only copy and print, with no edit or delete button.
		assertTrue(find(buttons, Button.class, "复 制") != null && find(buttons, Button.class, "蓝牙打印") != null);
		assertTrue(find(buttons, Button.class, "修改") == null && find(buttons, Button.class, "删 除") == null);
		Screens.save(view, "delivery_view");

		ViewPager pages = (ViewPager) view.findViewById(R.id.viewpager);
		// Page 0 of the view holds the goods lines and page 2 the approval state; passing false
		// switches pages without animation.
		pages.setCurrentItem(0, false);
		ListView lines = (ListView) view.findViewById(R.id.goods_listview);
		assertTrue(Screens.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2));
		Screens.save(view, "delivery_view_lines");
		pages.setCurrentItem(2, false);
		assertEquals("生效", Session.text(view, R.id.approve_textview));

		SaleDeliveryManageViewActivity open = open(list, "XS-0002");
		find(open.findViewById(R.id.bottom_layout), Button.class, "修改").performClick();
		// The edit screen is started for a result, so it is built from the recorded intent and its
		// result handed back below.
		ShadowActivity.IntentForResult request = Screens.startedForResult(open, SaleDeliveryManageEditActivity.class);
		ActivityController<SaleDeliveryManageEditActivity> controller = Robolectric.buildActivity(
				SaleDeliveryManageEditActivity.class, request.intent).setup();
		SaleDeliveryManageEditActivity edit = controller.get();
		assertEquals("编辑销货单", Session.text(edit, R.id.headerBar_title));
		assertEquals("西城仓", edit.getViewValue("Namewarehouse"));
		// The total loads after setup; the existing line keeps its batch text, one batch with
		// quantity 5.
		assertTrue(Screens.waitFor(() -> "125.00".equals(Session.text(edit, R.id.total_money_textView))));
		assertEquals("批号:B240301 生产日期:2024-03-01 失效日期:2025-03-01 数量:5", edit.detailsList.get(0).get("SpecialValue"));
		((View) edit.getHeaderView("Memo").getParent()).performClick();
		// Clicking the Memo row, the parent of its header view, opens a plain dialog for the
		// remark.
		Dialog remark = ShadowDialog.getLatestDialog();
		// A null text makes find take the dialog's EditText whatever it holds.
		find(remark.getWindow().getDecorView(), EditText.class, null).setText("下午送货");
		find(remark.getWindow().getDecorView(), Button.class, "确定").performClick();
		Screens.save(edit, "delivery_edit_existing");
		edit.findViewById(R.id.add_new_button).performClick();
		assertTrue(Screens.waitFor(() -> edit.isFinishing()));
		// Saving an existing delivery finishes with RESULT_OK rather than opening a view, so the
		// calling view can reload.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("下午送货", delivery("2").get("Memo").getAsString());
		JsonObject detail = delivery("2").getAsJsonArray("Details").get(0).getAsJsonObject();
		assertEquals("B240301", detail.get("Batch").getAsString());
		// Still seven deliveries: the save overwrote delivery 2, keeping its batch.
		assertEquals(7, server.store().data().getAsJsonArray("SaleDeliveries").size());

		shadowOf(open).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		// Handing RESULT_OK back makes the old view start a fresh view, which shows the new memo.
		SaleDeliveryManageViewActivity reopened = Screens.started(open, SaleDeliveryManageViewActivity.class).get();
		assertTrue(Screens.texts(reopened.findViewById(R.id.cardsview)).contains("下午送货"));

		find(reopened.findViewById(R.id.bottom_layout), Button.class, "删 除").performClick();
		// Deleting from the view returns to the list, and the store drops to six.
		Screens.started(reopened, SaleDeliveryManageListActivity.class);
		assertEquals("销货单删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(6, server.store().data().getAsJsonArray("SaleDeliveries").size());
	}

	/** Print from the view: pick the paired printer, connect, send; the text reaches its socket. */
	@Test
	public void printDelivery() throws Exception {
		// A paired Bluetooth printer named BT-58 is set up before sign-in so the print screen can
		// offer it.
		Screens.pairedPrinter("BT-58");

		PortalActivity portal = Session.signIn(server, "boss");
		SaleDeliveryManageListActivity list = Screens.<SaleDeliveryManageListActivity>openFunction(portal, "MB1002005").get();
		SaleDeliveryManageViewActivity view = open(list, "XS-0001");
		find(view.findViewById(R.id.bottom_layout), Button.class, "蓝牙打印").performClick();
		SaleDeliveryPrintActivity print = Screens.started(view, SaleDeliveryPrintActivity.class).get();
		// The print text is built from the delivery: title, customer, code, one row per line (8
		// units at 1.5 make 12), total 84.00 and settled 80.00.
		String text = Session.text(print, R.id.edit_text_out);
		assertTrue(text, text.contains("【销货单】") && text.contains("客户：华联超市") && text.contains("单号：XS-0001"));
		assertTrue(text, text.contains("矿泉水  8       1.5     12") && text.contains("总金额：84.00") && text.contains("现结金额：80.00"));

		Screens.connectPrinter(print);
		// Once connected, the screen title ends with the printer's name.
		assertTrue(Screens.waitFor(() -> Session.text(print, R.id.title).endsWith("BT-58")));
		Screens.save(print, "delivery_print");

		print.findViewById(R.id.button_send).performClick();
		// printed waits for bytes sent to the printer's socket whose decoded text ends with the
		// shown text, and returns them.
		byte[] bytes = Screens.printed(print, sent -> sent.endsWith(text));
		// The bytes open with a three-byte prefix starting with ESC (0x1b); the rest is the text
		// encoded in GB2312.
		assertEquals(0x1b, bytes[0]);
		assertEquals(text, new String(bytes, 3, bytes.length - 3, "GB2312"));
	}

	/**
	 * SaleAvailableValid and SalePriceValid: the server's short line is matched to its row and
	 * changed on the control screen, the changed total asks for the settlement again, then the low
	 * price is let through with the control's password.
	 */
	@Test
	public void availableAndPriceControls() throws Exception {
		ActivityController<SaleDeliveryManageEditActivity> controller = newDelivery("总仓");
		SaleDeliveryManageEditActivity edit = controller.get();
		// 40 of the juice at 12 plus 10 of the chips at 5 make 480 + 50 = 530 before any change.
		addLine(controller, "鲜橙汁", "40", "12");
		addLine(controller, "原味薯片", "10", "5");
		submit(edit);
		// settle returns the dialog it sent, so dialogAfter waits for the next one, the server's
		// available-quantity warning.
		AlertDialog available = Screens.dialogAfter(settle(edit));
		assertEquals("以下存货可用量不足：\n鲜橙汁  可用量：30瓶\n是否继续保存？", Screens.message(available));
		Screens.save(available, "delivery_available_control");
		// The negative button does not save; it opens the control screen for the short line.
		available.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		ShadowActivity.IntentForResult request = Screens.startedForResult(edit, SaleDeliveryEditDetailControlActivity.class);
		SaleDeliveryEditDetailControlActivity control = Robolectric.buildActivity(SaleDeliveryEditDetailControlActivity.class,
				request.intent).setup().get();
		// Takes the first control row whose item is a Map, the short line's data.
		View row = Screens.rowView(control, item -> item instanceof Map);
		((EditText) row.findViewById(R.id.quantity_editText)).setText("30");
		Screens.save(control, "delivery_available_edit");
		control.findViewById(R.id.add_new_button).performClick();
		// The control screen's own result code and intent go back to the edit screen, which
		// reopens the settlement.
		shadowOf(edit).receiveResult(request.intent, shadowOf(control).getResultCode(), shadowOf(control).getResultIntent());

		AlertDialog again = Screens.dialogAfter(available);
		// The changed total is settled again: 30 × 12 + 10 × 5 = 410.00.
		assertEquals("410.00", ((EditText) again.findViewById(R.id.OrigSettleAmount_et)).getText().toString());
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog price = Screens.dialogAfter(again);
		// The chips at 5 are below the 5.50 lowest price; the positive button asks for the
		// control's password instead of refusing.
		assertEquals("以下存货低于最低售价：\n原味薯片  最低售价：5.50\n请修改后再保存。", Screens.message(price));
		price.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog password = Screens.dialogAfter(price);
		((EditText) password.findViewById(R.id.password)).setText("1234");
		password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog wrong = Screens.dialogAfter(password);
		// The password 1234 is rejected with an error, and nothing is saved.
		assertEquals("密码错误请您重新录入", Screens.message(wrong));
		wrong.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The store still holds seven deliveries, so the refused password added none.
		assertEquals(7, server.store().data().getAsJsonArray("SaleDeliveries").size());
		((EditText) password.findViewById(R.id.password)).setText("8888");
		// The same password dialog sends again with 8888, and the save goes through to the view.
		password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Screens.started(edit, SaleDeliveryManageViewActivity.class);
		JsonArray details = delivery("3").getAsJsonArray("Details");
		assertEquals("30", details.get(0).getAsJsonObject().get("Quantity").getAsString());
		// The juice line saves 30 × 12 = 360.00, and the chips keep the low price 5 as typed; the
		// header total and the settled amount both follow to 410.00.
		assertEquals("360.00", details.get(0).getAsJsonObject().get("OrigTaxAmount").getAsString());
		assertEquals("5", details.get(1).getAsJsonObject().get("OrigTaxPrice").getAsString());
		assertEquals("410.00", delivery("3").get("OrigTaxAmount").getAsString());
		assertEquals("410.00", delivery("3").get("OrigSettleAmount").getAsString());
	}

	/** A line left without a price is below the lowest price; the price control still lets it be saved. */
	@Test
	public void priceControlOfUnpricedLine() throws Exception {
		ActivityController<SaleDeliveryManageEditActivity> controller = newDelivery("总仓");
		SaleDeliveryManageEditActivity edit = controller.get();
		// An empty price leaves the line unpriced, which counts as below the lowest price.
		addLine(controller, "原味薯片", "10", "");
		submit(edit);
		// No settle step is taken here: the first dialog after save is already the price warning.
		AlertDialog price = Screens.dialogAfter(null);
		assertEquals("以下存货低于最低售价：\n原味薯片  最低售价：5.50\n请修改后再保存。", Screens.message(price));
		price.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog password = Screens.dialogAfter(price);
		((EditText) password.findViewById(R.id.password)).setText("8888");
		password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.started(edit, SaleDeliveryManageViewActivity.class);
	}

	/** A cash-settled delivery switched to no settlement is saved without its old cash amount. */
	@Test
	public void editClearsSettlement() throws Exception {
		// Gives delivery 2 a cash settled amount of 125.00 before any screen reads it.
		Session.entry(server, "SaleDeliveries", "2").addProperty("OrigSettleAmount", "125.00");
		PortalActivity portal = Session.signIn(server, "boss");
		SaleDeliveryManageListActivity list = Screens.<SaleDeliveryManageListActivity>openFunction(portal, "MB1002005").get();
		SaleDeliveryManageViewActivity view = open(list, "XS-0002");
		find(view.findViewById(R.id.bottom_layout), Button.class, "修改").performClick();
		ShadowActivity.IntentForResult request = Screens.startedForResult(view, SaleDeliveryManageEditActivity.class);
		SaleDeliveryManageEditActivity edit = Robolectric.buildActivity(SaleDeliveryManageEditActivity.class,
				request.intent).setup().get();
		assertTrue(Screens.waitFor(() -> "125.00".equals(Session.text(edit, R.id.total_money_textView))));
		RadioGroup settlement = (RadioGroup) edit.getHeaderView("Issettlement");
		// Forgets earlier dialogs so dialogAfter(null) returns the confirmation that this switch
		// opens.
		ShadowDialog.reset();
		// Child 1 of the Issettlement group is the no-settlement choice; switching to it with an
		// amount set asks before clearing the amount.
		settlement.check(settlement.getChildAt(1).getId());
		AlertDialog clear = Screens.dialogAfter(null);
		assertEquals("现结金额为125.00,修改将清空现结金额,是否继续?", Screens.message(clear));
		clear.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until the confirmation is dismissed so the next save sees the cleared amount.
		assertTrue(Screens.waitFor(() -> !clear.isShowing()));

		submit(edit);
		AlertDialog settle = Screens.dialogAfter(null);
		// The settlement dialog opens with an empty amount, and the delivery is saved with 0.00.
		assertEquals("", ((EditText) settle.findViewById(R.id.OrigSettleAmount_et)).getText().toString());
		settle(edit);
		assertTrue(Screens.waitFor(() -> edit.isFinishing()));
		assertEquals("0.00", delivery("2").get("OrigSettleAmount").getAsString());
	}

	/**
	 * Two lines short: the first changed, the second set to 0 on the control screen; the save is
	 * refused and the screen left, so the delivery keeps both lines and its total as they were.
	 */
	@Test
	public void refusedControlSaveChangesNoLine() throws Exception {
		ActivityController<SaleDeliveryManageEditActivity> controller = newDelivery("总仓");
		SaleDeliveryManageEditActivity edit = controller.get();
		addLine(controller, "鲜橙汁", "40", "12");
		// 40 × 12 + 70 × 5 = 830.00 is the total that must survive the refused save.
		addLine(controller, "原味薯片", "70", "5");
		submit(edit);
		Screens.dialogAfter(settle(edit)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowActivity.IntentForResult request = Screens.startedForResult(edit, SaleDeliveryEditDetailControlActivity.class);
		// The edit screen is paused while the control screen is in front and resumed after it
		// returns.
		controller.pause();
		SaleDeliveryEditDetailControlActivity control = Robolectric.buildActivity(SaleDeliveryEditDetailControlActivity.class,
				request.intent).setup().get();
		((EditText) Screens.rowView(control, line("鲜橙汁")).findViewById(R.id.quantity_editText)).setText("30");
		((EditText) Screens.rowView(control, line("原味薯片")).findViewById(R.id.quantity_editText)).setText("0");
		control.findViewById(R.id.add_new_button).performClick();
		// A zero quantity on the second line refuses the whole save, so the 30 typed for the first
		// line is not applied either.
		assertEquals("第2个存货的数量必须大于0", ShadowToast.getTextOfLatestToast());
		// Return leaves the control screen without sending a result.
		control.findViewById(R.id.headerBar_return).performClick();
		controller.resume();
		assertEquals("40", edit.detailsList.get(0).get("Quantity"));
		assertEquals("830.00", Session.text(edit, R.id.total_money_textView));
		DraftUtil.deleteDraft(SaleDeliveryManageEditActivity.class.getName()); // no draft for the next test
	}

	/** A row of the control screen: the line of that goods. */
	private static Predicate<Object> line(String name) {
		// Matches control-screen rows whose item is a line map with that Inventory_Name.
		return item -> item instanceof Map && name.equals(((Map<?, ?>) item).get("Inventory_Name"));
	}

	/** A lone decimal point as a line's quantity: 取价 asks for a proper quantity. */
	@Test
	public void priceOfAQuantityOfOnlyAPoint() throws Exception {
		ActivityController<SaleDeliveryManageEditActivity> controller = newDelivery("总仓");
		addLine(controller, "可口可乐", line -> {
			((EditText) line.findViewById(R.id.quantity_editText)).setText(".");
			line.findViewById(R.id.get_price_btn).performClick();
			// A lone point is no number, so 取价 shows the quantity rule instead of fetching a
			// price.
			assertEquals("商品数量必须满足小于等于9位的整数或小于等于2位小数的浮点数,请重新输入", ShadowToast.getTextOfLatestToast());
			((EditText) line.findViewById(R.id.quantity_editText)).setText("10");
			((EditText) line.findViewById(R.id.price_editText)).setText("3");
		});
		// With quantity 10 and price 3 the total is 30.00.
		assertEquals("30.00", Session.text(controller.get(), R.id.total_money_textView));
		DraftUtil.deleteDraft(SaleDeliveryManageEditActivity.class.getName()); // no draft for the next test
	}

	/**
	 * SaleBatchUtil and the batch branch of SaleAvailableValid: a batch goods with automatic
	 * outbound needs batches; 取批号 dispatches them; the line's own batches are entered on the batch
	 * list; the batch the server finds short is changed on the control screen.
	 */
	@Test
	public void batches() throws Exception {
		// Turns batch management on for the account before sign-in.
		server.store().data().getAsJsonObject("SysInfo").getAsJsonObject("AccountInfo").addProperty("IsBatchNumberManage", true);
		ActivityController<SaleDeliveryManageEditActivity> controller = newDelivery("西城仓");
		SaleDeliveryManageEditActivity edit = controller.get();
		((CheckBox) edit.getHeaderView("IsAutoSaleOut")).setChecked(true);
		// Twelve units at 25 make 300.00 before any batch check.
		addLine(controller, "五香牛肉干", "12", "25");
		submit(edit);
		// With automatic outbound checked, a line of batch goods without batches is refused on
		// save.
		assertEquals("第1个存货的批号不能为空", ShadowToast.getTextOfLatestToast());

		find(edit.findViewById(R.id.bottom_layout), Button.class, "取批号").performClick();
		assertTrue(Screens.waitFor(() -> edit.detailsList.get(0).get("SpecialValue") != null));
		// 取批号 dispatches batches for the whole 12: 5 from B240301 and 7 from B240501.
		assertEquals("批号:B240301 生产日期:2024-03-01 失效日期:2025-03-01 数量:5\n"
				+ "批号:B240501 生产日期:2024-05-01 失效日期:2025-05-01 数量:7", edit.detailsList.get(0).get("SpecialValue"));

		ListView lines = (ListView) edit.findViewById(R.id.details_listview);
		lines.performItemClick(null, 0, 0);
		controller.pause();
		ActivityController<SaleDeliveryEditDetailActivity> line = Screens.started(edit, SaleDeliveryEditDetailActivity.class);
		line.get().findViewById(R.id.get_batch_btn).performClick();
		ShadowActivity.IntentForResult request = Screens.startedForResult(line.get(), BatchInfosListActivity.class);
		Activity batchList = Robolectric.buildActivity(BatchInfosListActivity.class, request.intent).setup().get();
		// Splits the 12 as 8 and 4, replacing the dispatched 5 and 7; the line's quantity stays
		// 12.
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
		// The line screen is taken through to destroyed before the edit screen resumes and picks
		// up the changed line.
		line.pause().stop().destroy();
		controller.resume();

		submit(edit);
		AlertDialog available = Screens.dialogAfter(settle(edit));
		// Only 5 bags of B240301 are available against the 8 set for it.
		assertEquals("以下存货可用量不足：\n五香牛肉干  可用量：5袋\n是否继续保存？", Screens.message(available));
		available.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		request = Screens.startedForResult(edit, SaleDeliveryEditDetailControlActivity.class);
		// IndexList holds a single entry, and the one row shown is B240301's share of the first
		// line.
		assertEquals(Arrays.asList("0_0"), request.intent.getSerializableExtra("IndexList"));
		SaleDeliveryEditDetailControlActivity control = Robolectric.buildActivity(SaleDeliveryEditDetailControlActivity.class,
				request.intent).setup().get();
		View row = Screens.rowView(control, item -> item instanceof Map);
		assertEquals("批号:B240301 生产日期:2024-03-01 失效日期:2025-03-01 数量:8",
				((TextView) row.findViewById(R.id.batch_info)).getText().toString().trim());
		((EditText) row.findViewById(R.id.quantity_editText)).setText("5");
		control.findViewById(R.id.add_new_button).performClick();
		shadowOf(edit).receiveResult(request.intent, shadowOf(control).getResultCode(), shadowOf(control).getResultIntent());
		// After the control result, the settlement opens again and is sent.
		settle(edit);

		Screens.started(edit, SaleDeliveryManageViewActivity.class);
		JsonArray details = delivery("3").getAsJsonArray("Details");
		// The saved delivery splits the line by batch, 5 of B240301 and 4 of B240501, so the total
		// is (5 + 4) × 25 = 225.00.
		assertEquals(2, details.size());
		assertEquals("B240301", details.get(0).getAsJsonObject().get("Batch").getAsString());
		assertEquals("5", details.get(0).getAsJsonObject().get("Quantity").getAsString());
		assertEquals("B240501", details.get(1).getAsJsonObject().get("Batch").getAsString());
		assertEquals("4", details.get(1).getAsJsonObject().get("Quantity").getAsString());
		assertEquals("225.00", delivery("3").get("OrigTaxAmount").getAsString());
	}

	/** Types the quantity of that batch into the batch list. */
	private static void batchQuantity(Activity batchList, String batch, String quantity) {
		// Finds the batch-list row whose item is that batch.
		View row = Screens.rowView(batchList,
				item -> item instanceof BatchSingleInfoOutParam && batch.equals(((BatchSingleInfoOutParam) item).getBatch()));
		((EditText) row.findViewById(R.id.batch_num_edittext)).setText(quantity);
	}

	/**
	 * Scanner: a photo of a barcode is read and the goods it names join the delivery; its
	 * quantity must be above 0 for a sale and below 0 for a return.
	 */
	@Test
	public void scanGoods() throws Exception {
		ActivityController<SaleDeliveryManageEditActivity> controller = newDelivery("总仓");
		SaleDeliveryManageEditActivity edit = controller.get();
		find(edit.findViewById(R.id.bottom_layout), Button.class, "扫描").performClick();
		// Screens.scan feeds the barcode to the scanning screen; the goods it names appear only
		// after the edit screen resumes.
		Screens.scan(edit, "6901000000011");
		controller.pause().resume();
		assertEquals("1", Session.text(edit, R.id.add_details_num));
		assertEquals("可口可乐", edit.detailsList.get(0).get("Inventory_Name"));

		submit(edit);
		// The scanned line has no quantity above 0, so a sale is refused.
		assertEquals("第1个存货的数量必须大于0", ShadowToast.getTextOfLatestToast());
		RadioGroup businessType = (RadioGroup) edit.getHeaderView("IdbusinessType");
		// Child 1 of the business type group is the return type; switching to it shows a warning
		// dialog.
		businessType.check(businessType.getChildAt(1).getId());
		assertEquals("当前业务类型为退货，请注意修改仓库等相关信息！", Screens.message(Screens.dialogAfter(null)));
		submit(edit);
		// For a return, the same line must have a quantity below 0.
		assertEquals("第1个存货的数量必须小于0", ShadowToast.getTextOfLatestToast());
	}

	/** Without the sales account (IsSAAccount) the delivery tiles are not shown. */
	@Test
	public void deliveryTilesNeedSalesAccount() throws Exception {
		server.store().data().getAsJsonObject("SysInfo").getAsJsonObject("SaleDeliveryFieldAuth").addProperty("IsSAAccount", false);
		String tiles = tiles(Session.signIn(server, "boss"));
		// With IsSAAccount off, tile MB1002001 stays while the new-delivery and list tiles are
		// gone.
		assertTrue(tiles, tiles.contains("MB1002001") && !tiles.contains("MB1002004") && !tiles.contains("MB1002005"));
	}

	/**
	 * With a work flow the saved delivery asks for the next approver, is submitted to the one chosen,
	 * and its view shows that step in the approval history.
	 */
	@Test
	public void workFlow() throws Exception {
		// Turns the approval work flow on before sign-in.
		server.store().data().getAsJsonObject("SaleDeliverySettings").addProperty("IsWorkFlow", true);
		ActivityController<SaleDeliveryManageEditActivity> controller = newDelivery("总仓");
		SaleDeliveryManageEditActivity edit = controller.get();
		addLine(controller, "可口可乐", "10", "3");
		submit(edit);
		settle(edit);
		// The approver choice is a managed dialog of the edit screen, fetched by its id.
		AlertDialog nodes = (AlertDialog) Session.managedDialog(edit, 0x112);
		// Two next approvers are offered; picking the second and confirming submits the delivery,
		// and the screen goes to the list.
		assertEquals(2, nodes.getListView().getCount());
		nodes.getListView().performItemClick(null, 1, 1);
		nodes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SaleDeliveryManageListActivity list = Screens.started(edit, SaleDeliveryManageListActivity.class).get();
		// The submitted delivery is stored with the state 审批中.
		assertEquals("审批中", delivery("3").getAsJsonObject("VoucherState").get("Name").getAsString());

		SaleDeliveryManageViewActivity view = open(list, "XS-0003");
		((ViewPager) view.findViewById(R.id.viewpager)).setCurrentItem(2, false);
		ListView history = (ListView) view.findViewById(R.id.approve_listview);
		// Page 2's history holds one step, the submission to the chosen approver.
		assertTrue(Screens.waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1));
		Screens.save(view, "delivery_view_history");
		assertTrue(Screens.texts(view.findViewById(R.id.viewpager)).contains("提交至周红"));
	}

	/** A new delivery for customer 1 with that header warehouse. */
	private ActivityController<SaleDeliveryManageEditActivity> newDelivery(String warehouse) {
		PortalActivity portal = Session.signIn(server, "boss");
		// Signs in as boss and opens the new-delivery screen; customer 1 and the given warehouse
		// are picked in the header.
		ActivityController<SaleDeliveryManageEditActivity> controller = Screens.openFunction(portal, "MB1002004");
		chooseCustomer(controller, "1", "华联超市");
		Screens.pickHeader(controller, "Namewarehouse", WarehouseListActivity.class, Screens.mapRow("Warehouses_Name", warehouse));
		return controller;
	}

	/** Adds a line of that goods with its quantity and price. */
	static void addLine(ActivityController<SaleDeliveryManageEditActivity> controller, String name, String quantity,
			String price) throws Exception {
		// Types the quantity and price; an empty price leaves the line unpriced.
		addLine(controller, name, line -> {
			((EditText) line.findViewById(R.id.quantity_editText)).setText(quantity);
			((EditText) line.findViewById(R.id.price_editText)).setText(price);
		});
	}

	/** From the portal's tile, saves a delivery of 10 雪碧 at 3.00 to 美宜佳便利店 from 总仓; returns its view. */
	static SaleDeliveryManageViewActivity saveDelivery(PortalActivity portal) throws Exception {
		// Runs the whole path to a saved delivery: customer 2, warehouse, one line, save and
		// settlement as filled, ending in the view.
		ActivityController<SaleDeliveryManageEditActivity> controller = Screens.openFunction(portal, "MB1002004");
		chooseCustomer(controller, "2", "美宜佳便利店");
		Screens.pickHeader(controller, "Namewarehouse", WarehouseListActivity.class, Screens.mapRow("Warehouses_Name", "总仓"));
		addLine(controller, "雪碧", "10", "3.00");
		submit(controller.get());
		settle(controller.get());
		return Screens.started(controller.get(), SaleDeliveryManageViewActivity.class).get();
	}

	/** Taps save: the settlement dialog shows first. */
	static void submit(SaleDeliveryManageEditActivity edit) {
		// Forgets earlier dialogs so dialogAfter(null) afterwards returns one that this save
		// opens.
		ShadowDialog.reset();
		edit.findViewById(R.id.add_new_button).performClick();
	}

	/** Sends the settlement dialog as it is filled in; returns it. */
	static AlertDialog settle(SaleDeliveryManageEditActivity edit) {
		AlertDialog settle = Screens.dialogAfter(null);
		Spinner styles = (Spinner) settle.findViewById(R.id.settleTypes_spinner);
		// Waits until the styles spinner has an adapter, so the positive button sends a loaded
		// dialog.
		assertTrue(Screens.waitFor(() -> styles.getAdapter() != null));
		settle.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return settle;
	}

	/** Taps the row of that delivery in the list; returns the view screen it opens. */
	private static SaleDeliveryManageViewActivity open(SaleDeliveryManageListActivity list, String code) {
		// Screens.pick taps the list row whose item matches the predicate.
		Screens.pick(list, voucher(code));
		return Screens.started(list, SaleDeliveryManageViewActivity.class).get();
	}

	/** A row of the delivery list: the delivery with that code. */
	private static Predicate<Object> voucher(String code) {
		// Matches list rows whose item is the SaleDelivery with that voucher code.
		return item -> item instanceof SaleDelivery && code.equals(((SaleDelivery) item).getVoucherCode());
	}

	/** The portal tiles' function ids. */
	private static String tiles(PortalActivity portal) {
		StringBuilder ids = new StringBuilder();
		for (FunctionItem tile : Screens.tiles(portal)) {
			// Each id is followed by a comma, and callers search the result with contains.
			ids.append(tile.getId()).append(',');
		}
		return ids.toString();
	}

	/** Picks the customer of that name in the customers' screen the header row opens; its ID comes back. */
	static void chooseCustomer(ActivityController<SaleDeliveryManageEditActivity> controller, String id,
			String name) {
		Screens.pickHeader(controller, "Namecustomer", AccountFragementActivity.class, Screens.customer(name));
		// Picking a customer writes its ID to the header as Idcustomer.
		assertEquals(id, controller.get().getViewValue("Idcustomer"));
	}

	/** What a test types into a line screen. */
	private interface LineInput {
		/**
		 * fill may throw any exception, unlike java.util.function types, so the lambdas can call
		 * throwing code.
		 */
		void fill(SaleDeliveryEditDetailActivity line) throws Exception;
	}

	/**
	 * 选择存货: the goods list, the arrow of that goods' row, its line screen filled in and saved, back
	 * from the goods list to the delivery.
	 */
	private static void addLine(ActivityController<SaleDeliveryManageEditActivity> controller, String name,
			LineInput input) throws Exception {
		SaleDeliveryManageEditActivity edit = controller.get();
		// 选择存货 starts the goods list; the edit screen is paused while it is in front.
		find(edit.findViewById(R.id.bottom_layout), Button.class, "选择存货").performClick();
		controller.pause();
		ActivityController<GoodsFragementActivity> goods = Screens.started(edit, GoodsFragementActivity.class);
		View row = Screens.rowView(goods.get(), Screens.goods(name));
		row.findViewById(R.id.itemArrow).performClick();
		// The goods list is paused before the line screen starts, matching a real start from that
		// list.
		goods.pause();
		ActivityController<SaleDeliveryEditDetailActivity> line = Screens.started(goods.get(),
				SaleDeliveryEditDetailActivity.class);
		input.fill(line.get());
		line.get().findViewById(R.id.add_new_button).performClick();
		// The line screen finishes only once its input is accepted, so a refused line fails here.
		assertTrue(line.get().isFinishing());
		line.pause().stop().destroy();
		// The goods list must be resumed before it can be paused, stopped and destroyed in order;
		// the edit screen resumes last and then shows the new line.
		goods.resume().pause().stop().destroy();
		controller.resume();
	}

	private JsonObject delivery(String id) {
		// Returns the live store entry of that delivery, so reads reflect every save made so far.
		return Session.entry(server, "SaleDeliveries", id);
	}
}
