package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.norrovan.tplus.activity.account.AccountFragementActivity;
import com.norrovan.tplus.activity.account.AccountViewActivity;
import com.norrovan.tplus.entity.T3.Customer;
import com.norrovan.tplus.activity.portal.PortalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
}
