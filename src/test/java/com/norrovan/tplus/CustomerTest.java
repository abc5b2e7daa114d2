/*
 * Drives the customer screens end to end under Robolectric; each test signs in through Session and
 * checks both what the screens show and the JSON store behind the server that Session holds. The
 * tests enter through the 客户管理 tile and cover the list with its class pane and search, a
 * customer's view and pop-up menu, the add and edit form with its pickers, and how field rights
 * hide menu entries. Activities a click starts are taken with Screens.next. Results between
 * separately built activities are handed back by hand with receiveResult, so the steps of each
 * test must run in the order written. The two private helpers at the end open a customer's view
 * from the list and pop up the header menu.
 */
package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrovan.tplus.activity.account.AccountEditActivity;
import com.norrovan.tplus.activity.account.AccountFragementActivity;
import com.norrovan.tplus.activity.account.AccountViewActivity;
import com.norrovan.tplus.activity.account.ContactAddAtivity;
import com.norrovan.tplus.activity.account.DeptInfoActivity;
import com.norrovan.tplus.activity.account.SaleRecvActivity;
import com.norrovan.tplus.activity.runshopmanager.LocationGatherMapActivity;
import com.norrovan.tplus.activity.saledelivery.PersonInfoActivity;
import com.norrovan.tplus.entity.T3.Customer;
import com.norrovan.tplus.activity.portal.PortalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;

/**
 * The customer list by class (also a picker), a customer's view and menu, adding and
 * editing a customer, adding a contact, a customer's receivables.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerTest extends Session {

	@Test
	public void listByClassCallsAndOpensCustomer() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		// Opens the 客户管理 tile of the portal; every later step of this test acts on the list screen
		// it starts.
		AccountFragementActivity list = Screens.openTile(portal, "客户管理", AccountFragementActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list);
		// Rows fill in after the screen starts, so the test waits until all five customers are in
		// before it reads row 0.
		assertTrue(Screens.waitFor(() -> Screens.count(rows) == 5));
		assertEquals("华联超市", Session.text(Screens.row(rows, 0), R.id.company));
		assertEquals("电话: 13811110001", Session.text(Screens.row(rows, 0), R.id.phone));
		Screens.save(list, "customer_list");

		// The class pane loads the tree; a class with subclasses opens, a leaf filters the list.
		list.findViewById(R.id.menuBtn).performClick();
		// The class pane is a second ListView inside the same activity, shown by the menu button
		// clicked above.
		ListView classes = (ListView) list.findViewById(R.id.menuList);
		assertTrue(Screens.waitFor(() -> Screens.count(classes) == 4));
		// Row 1 has subclasses, so clicking it expands the pane in place from 4 to 6 rows. Its two
		// children follow it, indented by four spaces, which is why row 3 reads with leading
		// spaces.
		Screens.row(classes, 1).performClick();
		assertEquals(6, Screens.count(classes));
		assertEquals("    连锁超市", Session.text(Screens.row(classes, 3), R.id.menuText));
		Screens.save(list, "customer_classes");
		// Row 3 is a leaf, so clicking it filters the customer list instead of expanding; the
		// filtered list arrives later, hence the wait on both counts before reading row 0.
		Screens.row(classes, 3).performClick();
		assertTrue(Screens.waitFor(() -> Screens.count(rows) == 1 && Screens.drawn(rows) == 1));
		assertEquals("物美超市", Session.text(Screens.row(rows, 0), R.id.company));

		// 全部 shows every customer again; a row's phone and share buttons call and share its contact.
		Screens.row(classes, 0).performClick();
		// Row 0 of the pane (全部) drops the filter and brings back all five customers.
		assertTrue(Screens.waitFor(() -> Screens.count(rows) == 5));
		// Row 1's phone area starts ACTION_CALL with a tel: URI of its contact's number.
		// getNextStartedActivity also takes that intent off the queue, so the share check below
		// reads the next one.
		Screens.row(rows, 1).findViewById(R.id.layout_phone).performClick();
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13811110003", call.getDataString());
		Screens.row(rows, 1).findViewById(R.id.layout_share).performClick();
		// Share goes through a chooser, so the text sits in the intent wrapped under EXTRA_INTENT
		// rather than in the started intent itself.
		Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("姓名：陈静\n电话号码:13811110003", share.getStringExtra(Intent.EXTRA_TEXT));

		// An item click opens the view screen, which receives the whole Customer object as the
		// serializable DetailItem extra.
		rows.performItemClick(null, 2, 2);
		AccountViewActivity view = Screens.next(list, AccountViewActivity.class);
		assertEquals("美宜佳便利店", ((Customer) view.getIntent().getSerializableExtra("DetailItem")).getName());

		// A keyword search finds customers by contact too.
		((EditText) list.findViewById(R.id.search_text)).setText("周强");
		// The keyword is a contact's name rather than a company name, so the single hit shows that
		// the search also matches contacts.
		list.findViewById(R.id.search_button).performClick();
		assertTrue(Screens.waitFor(() -> Screens.count(rows) == 1 && Screens.drawn(rows) == 1));
		assertEquals("京客隆超市", Session.text(Screens.row(rows, 0), R.id.company));

		// A later start reads the class tree from the local cache, not from the server.
		server.store().data().add("PartnerClasses", new JsonArray());
		// Built directly rather than through the portal, and inside the same test, so the local
		// cache written above is still present.
		AccountFragementActivity again = Robolectric.buildActivity(AccountFragementActivity.class).setup().get();
		again.findViewById(R.id.menuBtn).performClick();
		ListView cached = (ListView) again.findViewById(R.id.menuList);
		assertTrue(Screens.waitFor(() -> Screens.count(cached) == 4));
		assertEquals("便利店", Session.text(Screens.row(cached, 2), R.id.menuText));
	}

	@Test
	public void viewReceivablesContactAndMenu() throws Exception {
		// Position 1 opens customer 1, whose store entry later checks read under ID "1".
		AccountViewActivity view = openCustomer(Session.signIn(server, "boss"), 1);
		// The view fills in after it opens; waiting on a contact's name ensures the cards are
		// present before the plain checks that follow.
		assertTrue(Screens.waitFor(() -> Screens.shows(view, "刘洋")));
		assertTrue(Screens.shows(view, "企业名称 : 华联超市"));
		Screens.save(view, "customer_view");

		// Receivables: its documents 5562, settled 1980, open 3582, overdue since the earliest open due date
		// (XS-0001 of 2024-05-06, with 30 days' credit).
		Screens.find(view.getWindow().getDecorView(), TextView.class, "销售应收款").performClick();
		SaleRecvActivity recv = Screens.next(view, SaleRecvActivity.class);
		// Amounts show grouped thousands, two decimals and the 人民币 suffix.
		assertTrue(Screens.waitFor(() -> Session.text(recv, R.id.SaleAmount).equals("5,562.00人民币")));
		assertEquals("1,980.00人民币", Session.text(recv, R.id.SettleAmount));
		assertEquals("3,582.00人民币", Session.text(recv, R.id.ARAmount));
		// Overdue days depend on today, so the expected value is computed from the same due date
		// and formatted with grouping, like the screen's value followed by 天.
		long overdue = ChronoUnit.DAYS.between(LocalDate.parse("2024-06-05"), LocalDate.now());
		assertEquals(String.format("%,d天", overdue), Session.text(recv, R.id.OverdueDay));
		Screens.save(recv, "customer_receivables");

		// New contact: name and phone are required; the saved contact shows in the refreshed view.
		menu(view).findViewById(R.id.new_contact).performClick();
		// peek leaves the intent queued, so Screens.next can still start the contact screen from
		// it; the peeked intent is kept to hand the result back below.
		Intent addIntent = shadowOf(view).peekNextStartedActivity();
		ContactAddAtivity add = Screens.next(view, ContactAddAtivity.class);
		add.findViewById(R.id.add_new_button).performClick();
		// Saving with every field empty is refused with a toast, and the screen stays open.
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.contact_name)).setText("马丽");
		((EditText) add.findViewById(R.id.contact_tel)).setText("13822220000");
		((EditText) add.findViewById(R.id.contact_address)).setText("北京市丰台区南三环西路16号");
		Screens.save(add, "contact_add");
		add.findViewById(R.id.add_new_button).performClick();
		// The add screen finishes only after its save, so waiting on isFinishing puts the store
		// check after the write.
		assertTrue(Screens.waitFor(add::isFinishing));
		JsonArray contacts = Session.entry(server, "Customers", "1").getAsJsonArray("Contacts");
		// The new contact lands at index 2, after the customer's two existing contacts.
		assertEquals("马丽", contacts.get(2).getAsJsonObject().get("Name").getAsString());
		// Passes the add screen's result back by hand, because Robolectric does not route results
		// between activities built apart; the view then reloads and shows the new contact.
		shadowOf(view).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		assertTrue(Screens.waitFor(() -> Screens.shows(view, "马丽")));

		// Report address: a failed fix is refused; a fix is kept as the customer's position.
		menu(view).findViewById(R.id.report_address).performClick();
		// Both coordinates at Double.MIN_VALUE is the failed-reading case, which upPosition
		// refuses with a toast.
		view.upPosition(Double.MIN_VALUE + "," + Double.MIN_VALUE);
		assertEquals("当前位置采集失败，请重新获取", ShadowToast.getTextOfLatestToast());
		// These coordinates are set before the map screen is built. The saved Position puts
		// longitude first, so latitude 39.915 and longitude 116.404 are stored as
		// "116.404,39.915".
		System.setProperty("baidu.location.latitude", "39.915");
		System.setProperty("baidu.location.longitude", "116.404");
		Intent mapIntent = shadowOf(view).peekNextStartedActivity();
		LocationGatherMapActivity map = Screens.next(view, LocationGatherMapActivity.class);
		// Runs the main looper's pending work so the map screen has settled before its save button
		// is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		map.findViewById(R.id.add_new_button).performClick();
		shadowOf(view).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		JsonObject customer = Session.entry(server, "Customers", "1");
		// customer is the live store object, so the lambda sees Position as soon as the returned
		// result has been handled and the update lands.
		assertTrue(Screens.waitFor(() -> "116.404,39.915".equals(customer.get("Position").getAsString())));

		// Add order and reference orders carry the customer; share sends its summary.
		menu(view).findViewById(R.id.add_order).performClick();
		// The new order screen gets the customer in the ReceiptData map, as the ID string "1".
		HashMap<?, ?> receipt = (HashMap<?, ?>) shadowOf(view).getNextStartedActivity().getSerializableExtra("ReceiptData");
		assertEquals("1", receipt.get("Customer_ID"));
		menu(view).findViewById(R.id.reference_order).performClick();
		assertEquals("1", shadowOf(view).getNextStartedActivity().getStringExtra("customerId"));
		menu(view).findViewById(R.id.share_customer).performClick();
		Intent share = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared summary opens with the company name and then its first contact.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("企业名称: 华联超市 联系人: 张伟"));
	}

	/** A contact recorded without an address still lets the customer's cards show. */
	@Test
	public void contactWithoutAddressStillShowsCustomer() throws Exception {
		// Removes ShipmentAddress from the second contact before sign-in, so the view receives a
		// contact with no address field at all.
		Session.entry(server, "Customers", "1").getAsJsonArray("Contacts").get(1).getAsJsonObject().remove("ShipmentAddress");
		AccountViewActivity view = openCustomer(Session.signIn(server, "boss"), 1);
		assertTrue(Screens.waitFor(() -> Screens.shows(view, "企业名称 : 华联超市")));
	}

	@Test
	public void addAndEditCustomer() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		AccountFragementActivity list = Screens.openTile(portal, "客户管理", AccountFragementActivity.class);
		// On the list, the header's right button starts a blank form titled 增加客户.
		list.findViewById(R.id.add_new_button).performClick();
		AccountEditActivity edit = Screens.next(list, AccountEditActivity.class);
		assertEquals("增加客户", Session.text(edit, R.id.headerBar_title));
		edit.findViewById(R.id.add_new_button).performClick();
		// Validation stops at the first missing field, and the name is checked first.
		assertEquals("企业名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.customer_name)).setText("北京新华书店");
		((EditText) edit.findViewById(R.id.customer_code)).setText("C001");
		edit.findViewById(R.id.add_new_button).performClick();
		// With name and code filled, the class is the next required field.
		assertEquals("所属分类不能为空", ShadowToast.getTextOfLatestToast());

		// Class from the left pane, district from the right pane (a district with children opens first).
		edit.findViewById(R.id.customer_salutation_row).performClick();
		// The class and district pickers live in the form's left and right flipper panes, each
		// with its own menuList.
		ListView classes = (ListView) edit.findViewById(R.id.flipper_left).findViewById(R.id.menuList);
		assertTrue(Screens.waitFor(() -> Screens.count(classes) == 4));
		// Row 2 is a leaf class, so a single click writes it into the form.
		Screens.row(classes, 2).performClick();
		assertEquals("便利店", Session.text(edit, R.id.customer_salutation_name));
		edit.findViewById(R.id.customer_district_row).performClick();
		ListView districts = (ListView) edit.findViewById(R.id.flipper_right).findViewById(R.id.menuList);
		assertTrue(Screens.waitFor(() -> Screens.count(districts) == 3));
		// Row 1 of the districts has children, so this click opens it, and the next click picks
		// the district at row 2.
		Screens.row(districts, 1).performClick();
		Screens.row(districts, 2).performClick();
		assertEquals("北京", Session.text(edit, R.id.customer_district_name));

		// Salesman and department from their pickers.
		edit.findViewById(R.id.customer_SaleMan_name).performClick();
		// The salesman picker's screen is saved while open; the chosen person's name is written
		// back to the form.
		Screens.save(Screens.pickAt(edit, PersonInfoActivity.class, 3, 3), "customer_salesman");
		assertEquals("张强", Session.text(edit, R.id.customer_SaleMan_name));
		edit.findViewById(R.id.customer_SaleDepartment_name).performClick();
		Screens.pickAt(edit, DeptInfoActivity.class, 4, 2);
		assertEquals("销售部", Session.text(edit, R.id.customer_SaleDepartment_name));
		// Index 2 of the price grade spinner is 二级批发价. Its shown text is read from the child view,
		// which is laid out after setSelection returns, hence the wait.
		Spinner grade = (Spinner) edit.findViewById(R.id.customer_price_grade);
		grade.setSelection(2);
		assertTrue(Screens.waitFor(() -> "二级批发价".equals(((TextView) grade.getChildAt(0)).getText().toString())));
		edit.findViewById(R.id.add_new_button).performClick();
		// Contact, phone and shipping address are checked together, after all the header fields.
		assertEquals("联系人、电话、收货地址均不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.contact_name)).setText("黄磊");
		((EditText) edit.findViewById(R.id.contact_tel)).setText("13833330000");
		((EditText) edit.findViewById(R.id.contact_shipmentAddress)).setText("北京市西城区西单北大街17号");
		Screens.save(edit, "customer_edit");
		// The server refuses a code in use; its message shows and the form stays.
		edit.findViewById(R.id.add_new_button).performClick();
		assertTrue(Screens.waitFor(() -> "企业编码已存在".equals(ShadowToast.getTextOfLatestToast())));
		// The server's refusal leaves the form open with its input, so only the code has to
		// change.
		assertFalse(edit.isFinishing());
		((EditText) edit.findViewById(R.id.customer_code)).setText("C100");
		edit.findViewById(R.id.add_new_button).performClick();
		assertTrue(Screens.waitFor(edit::isFinishing));
		// A successful add finishes the form and starts the customer list again.
		assertEquals(AccountFragementActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		// The store gives the new customer ID 1005.
		JsonObject added = Session.entry(server, "Customers", "1005");
		assertEquals("北京新华书店", added.get("Name").getAsString());
		// Joins the six saved IDs into one string, so a failure shows all of them at once: class,
		// type, district, salesman, department and price grade.
		assertEquals("2|211|11|3|1|105", String.join("|", added.get("PartnerClassId").getAsString(),
				added.get("PartnerTypeId").getAsString(), added.get("Iddistrict").getAsString(),
				added.get("SaleManId").getAsString(), added.get("SaleDepartmentID").getAsString(), added.get("PriceGrade").getAsString()));
		assertEquals("黄磊", added.getAsJsonArray("Contacts").get(0).getAsJsonObject().get("Name").getAsString());

		// Editing: the form shows the customer; a name another customer has is saved once the user confirms.
		AccountViewActivity view = openCustomer(portal, 2);
		menu(view).findViewById(R.id.edit_customer).performClick();
		AccountEditActivity change = Screens.next(view, AccountEditActivity.class);
		assertEquals("编辑客户", Session.text(change, R.id.headerBar_title));
		assertEquals("便利店", Session.text(change, R.id.customer_salutation_name));
		assertEquals("客户/供应商", ((Spinner) change.findViewById(R.id.customer_nature)).getSelectedItem());
		// When editing, the form shows the saved class and nature and locks the district row.
		assertFalse(change.findViewById(R.id.customer_district_row).isEnabled());
		((EditText) change.findViewById(R.id.customer_name)).setText("华联超市");
		((EditText) change.findViewById(R.id.contact_tel)).setText("13811119999");
		// Keeps the latest dialog from before saving, so the wait can tell when a new one appears;
		// a non-null check alone could match an older dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		change.findViewById(R.id.add_new_button).performClick();
		assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已存在同名的往来单位，是否继续保存？", shadowOf(confirm).getMessage());
		// Only the positive button lets the save go on, after which the form finishes.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(change::isFinishing));
		JsonObject changed = Session.entry(server, "Customers", "2");
		assertEquals("华联超市", changed.get("Name").getAsString());
		assertEquals("13811119999", changed.getAsJsonArray("Contacts").get(0).getAsJsonObject().get("MobilePhone").getAsString());
		// Still six customers: the edit overwrote customer 2 even with the shared name and added
		// none.
		assertEquals(6, server.store().data().getAsJsonArray("Customers").size());

		// A customer without a contact opens with blank contact fields; the contact typed becomes its own.
		AccountViewActivity bare = openCustomer(portal, 3);
		menu(bare).findViewById(R.id.edit_customer).performClick();
		AccountEditActivity fill = Screens.next(bare, AccountEditActivity.class);
		assertEquals("物美超市", Session.text(fill, R.id.customer_name));
		// A customer without a contact opens with empty contact fields.
		assertEquals("", Session.text(fill, R.id.contact_name));
		((EditText) fill.findViewById(R.id.contact_name)).setText("孙悦");
		((EditText) fill.findViewById(R.id.contact_tel)).setText("13844440000");
		((EditText) fill.findViewById(R.id.contact_shipmentAddress)).setText("北京市海淀区中关村大街28号");
		fill.findViewById(R.id.add_new_button).performClick();
		assertTrue(Screens.waitFor(fill::isFinishing));
		// The typed contact becomes the first entry of customer 3's Contacts.
		JsonObject contact = Session.entry(server, "Customers", "3").getAsJsonArray("Contacts").get(0).getAsJsonObject();
		assertEquals("孙悦", contact.get("Name").getAsString());
	}

	@Test
	public void rightsHideAddEditAndContacts() throws Exception {
		// Turns off adding, editing and both contact rights for the user sales before sign-in; the
		// next call also turns off adding sale orders.
		Session.rights(server, "sales", "CustomerFieldAuth",
				"{\"IsAdd\":false,\"IsEdit\":false,\"IsContactAuth\":false,\"IsContactAuthEdit\":false}");
		Session.rights(server, "sales", "SaleOrderFieldAuth", "{\"IsAdd\":false}");
		AccountFragementActivity list = Screens.openTile(Session.signIn(server, "sales"), "客户管理",
				AccountFragementActivity.class);
		// Without add rights, the list's add button gets no click listener instead of being
		// hidden.
		assertFalse(list.findViewById(R.id.add_new_button).hasOnClickListeners());
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> Screens.count(rows) > 0));
		rows.performItemClick(null, 1, 1);
		AccountViewActivity view = Screens.next(list, AccountViewActivity.class);
		View menu = menu(view);
		for (int id : new int[] {R.id.new_contact, R.id.add_order, R.id.edit_customer}) {
			// Each menu entry is hidden through its parent row, so the parent's visibility is what
			// gets checked.
			assertEquals(View.GONE, ((View) menu.findViewById(id).getParent()).getVisibility());
		}
		assertEquals(View.VISIBLE, ((View) menu.findViewById(R.id.report_address).getParent()).getVisibility());
		// Lets the view's pending work run so its cards are drawn before the text checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Screens.shows(view, "联系人姓名 : 张伟"));
		// Screens.shows matches whole texts: the contact-name line still shows, while a text
		// reading only 联系人 is absent.
		assertFalse(Screens.shows(view, "联系人"));
	}

	/** The customer list from the portal tile, then the view of the customer at that list position. */
	private static AccountViewActivity openCustomer(PortalActivity portal, int position) {
		// Item positions here run one ahead of Screens.row indexes. Row 0 of the list is customer
		// 1, yet position 1 opens it, and position 2 opens customer 2.
		AccountFragementActivity list = Screens.openTile(portal, "客户管理", AccountFragementActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> Screens.count(rows) > 0));
		rows.performItemClick(null, position, position);
		return Screens.next(list, AccountViewActivity.class);
	}

	/** Clicks the header's right button and returns the menu it pops up. */
	private static View menu(Activity activity) {
		// The header's right button pops up a menu outside the activity's view tree, so
		// Screens.popup is used to reach it.
		activity.findViewById(R.id.add_new_button).performClick();
		return Screens.popup();
	}
}
