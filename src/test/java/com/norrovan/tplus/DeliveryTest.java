package com.norrovan.tplus;

import static com.norrovan.tplus.DeliveryScreens.find;
import static com.norrovan.tplus.DeliveryScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrovan.tplus.activity.account.AccountFragementActivity;
import com.norrovan.tplus.activity.goods.GoodsFragementActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryEditDetailActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageEditActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageViewActivity;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
