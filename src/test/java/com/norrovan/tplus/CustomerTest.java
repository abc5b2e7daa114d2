package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrovan.tplus.activity.account.AccountFragementActivity;
import com.norrovan.tplus.activity.account.AccountViewActivity;
import com.norrovan.tplus.activity.account.ContactAddAtivity;
import com.norrovan.tplus.activity.account.SaleRecvActivity;
import com.norrovan.tplus.activity.runshopmanager.LocationGatherMapActivity;
import com.norrovan.tplus.entity.T3.Customer;
import com.norrovan.tplus.activity.portal.PortalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;

import standin.StandInServer;

/**
 * Jobs 19-23: the customer list by class (also a picker), a customer's view and menu, adding and
 * editing a customer, adding a contact, a customer's receivables.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerTest {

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
	public void listByClassCallsAndOpensCustomer() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		AccountFragementActivity list = CustomerScreens.open(portal, "客户管理", AccountFragementActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> CustomerScreens.count(rows) == 4));
		assertEquals("北京华联商贸有限公司", CustomerScreens.text(rows, 0, R.id.company));
		assertEquals("电话: 13811110001", CustomerScreens.text(rows, 0, R.id.phone));
		Screens.save(list, "customer_list");

		// The class pane loads the tree; a class with subclasses opens, a leaf filters the list.
		list.findViewById(R.id.menuBtn).performClick();
		ListView classes = (ListView) list.findViewById(R.id.menuList);
		assertTrue(Screens.waitFor(() -> CustomerScreens.count(classes) == 4));
		CustomerScreens.row(classes, 1).performClick();
		assertEquals(6, CustomerScreens.count(classes));
		assertEquals("    华东批发", CustomerScreens.text(classes, 3, R.id.menuText));
		Screens.save(list, "customer_classes");
		CustomerScreens.row(classes, 3).performClick();
		assertTrue(Screens.waitFor(() -> CustomerScreens.count(rows) == 1));
		assertEquals("上海百汇批发部", CustomerScreens.text(rows, 0, R.id.company));

		// 全部 shows every customer again; a row's phone and share buttons call and share its contact.
		CustomerScreens.row(classes, 0).performClick();
		assertTrue(Screens.waitFor(() -> CustomerScreens.count(rows) == 4));
		CustomerScreens.row(rows, 1).findViewById(R.id.layout_phone).performClick();
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13811110003", call.getDataString());
		CustomerScreens.row(rows, 1).findViewById(R.id.layout_share).performClick();
		Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("姓名：陈静\n电话号码:13811110003", share.getStringExtra(Intent.EXTRA_TEXT));

		rows.performItemClick(null, 2, 2);
		AccountViewActivity view = CustomerScreens.next(list, AccountViewActivity.class);
		assertEquals("天津利民超市", ((Customer) view.getIntent().getSerializableExtra("DetailItem")).getName());

		// A later start reads the class tree from the local cache, not from the server.
		server.store().data().add("PartnerClasses", new JsonArray());
		AccountFragementActivity again = Robolectric.buildActivity(AccountFragementActivity.class).setup().get();
		again.findViewById(R.id.menuBtn).performClick();
		ListView cached = (ListView) again.findViewById(R.id.menuList);
		assertTrue(Screens.waitFor(() -> CustomerScreens.count(cached) == 4));
		assertEquals("零售客户", CustomerScreens.text(cached, 2, R.id.menuText));
	}

	@Test
	public void viewReceivablesContactAndMenu() throws Exception {
		AccountViewActivity view = openCustomer(Session.signIn(server, "boss"), 1);
		assertTrue(Screens.waitFor(() -> CustomerScreens.shows(view, "刘洋")));
		assertTrue(CustomerScreens.shows(view, "企业名称 : 北京华联商贸有限公司"));
		Screens.save(view, "customer_view");

		// Receivables: sales 18500, settled 8000, open 10500, overdue since the earliest open due date.
		CustomerScreens.find(view.getWindow().getDecorView(), "销售应收款").performClick();
		SaleRecvActivity recv = CustomerScreens.next(view, SaleRecvActivity.class);
		assertTrue(Screens.waitFor(() -> Session.text(recv, R.id.SaleAmount).equals("18,500.00人民币")));
		assertEquals("8,000.00人民币", Session.text(recv, R.id.SettleAmount));
		assertEquals("10,500.00人民币", Session.text(recv, R.id.ARAmount));
		long overdue = ChronoUnit.DAYS.between(LocalDate.parse("2024-03-01"), LocalDate.now());
		assertEquals(String.format("%,d天", overdue), Session.text(recv, R.id.OverdueDay));
		Screens.save(recv, "customer_receivables");

		// New contact: name and phone are required; the saved contact shows in the refreshed view.
		CustomerScreens.menu(view).findViewById(R.id.new_contact).performClick();
		Intent addIntent = shadowOf(view).peekNextStartedActivity();
		ContactAddAtivity add = CustomerScreens.next(view, ContactAddAtivity.class);
		add.findViewById(R.id.add_new_button).performClick();
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.contact_name)).setText("马丽");
		((EditText) add.findViewById(R.id.contact_tel)).setText("13822220000");
		((EditText) add.findViewById(R.id.contact_address)).setText("北京市丰台区南三环西路16号");
		Screens.save(add, "contact_add");
		add.findViewById(R.id.add_new_button).performClick();
		assertTrue(Screens.waitFor(add::isFinishing));
		JsonArray contacts = CustomerScreens.entry(server, "Customers", "101").getAsJsonArray("Contacts");
		assertEquals("马丽", contacts.get(2).getAsJsonObject().get("Name").getAsString());
		shadowOf(view).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		assertTrue(Screens.waitFor(() -> CustomerScreens.shows(view, "马丽")));

		// Report address: a failed fix is refused; a fix is kept as the customer's position.
		CustomerScreens.menu(view).findViewById(R.id.report_address).performClick();
		view.upPosition(Double.MIN_VALUE + "," + Double.MIN_VALUE);
		assertEquals("当前位置采集失败，请重新获取", ShadowToast.getTextOfLatestToast());
		System.setProperty("baidu.location.latitude", "39.915");
		System.setProperty("baidu.location.longitude", "116.404");
		Intent mapIntent = shadowOf(view).peekNextStartedActivity();
		LocationGatherMapActivity map = CustomerScreens.next(view, LocationGatherMapActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		map.findViewById(R.id.add_new_button).performClick();
		shadowOf(view).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		JsonObject customer = CustomerScreens.entry(server, "Customers", "101");
		assertTrue(Screens.waitFor(() -> customer.has("Position")));
		assertEquals("116.404,39.915", customer.get("Position").getAsString());

		// Add order and reference orders carry the customer; share sends its summary.
		CustomerScreens.menu(view).findViewById(R.id.add_order).performClick();
		HashMap<?, ?> receipt = (HashMap<?, ?>) shadowOf(view).getNextStartedActivity().getSerializableExtra("ReceiptData");
		assertEquals("101", receipt.get("Customer_ID"));
		CustomerScreens.menu(view).findViewById(R.id.reference_order).performClick();
		assertEquals("101", shadowOf(view).getNextStartedActivity().getStringExtra("customerId"));
		CustomerScreens.menu(view).findViewById(R.id.share_customer).performClick();
		Intent share = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("企业名称: 北京华联商贸有限公司 联系人: 张伟"));
	}

	/** The customer list from the portal tile, then the view of the customer at that list position. */
	private static AccountViewActivity openCustomer(PortalActivity portal, int position) {
		AccountFragementActivity list = CustomerScreens.open(portal, "客户管理", AccountFragementActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> CustomerScreens.count(rows) > 0));
		rows.performItemClick(null, position, position);
		return CustomerScreens.next(list, AccountViewActivity.class);
	}
}
