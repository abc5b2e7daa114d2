/*
 * Drives the analysis screens end to end under Robolectric. Most tests sign in through Session
 * against the inherited server and tap a portal tile by function code. Each next screen is then
 * built from the intent its predecessor started, and picker results are handed back with
 * receiveResult. Checks on loaded rows run inside Screens.waitFor conditions. Expected figures
 * count the seeded store plus what addDocuments, addDelivery and the inline expense voucher add,
 * so editing any of them changes the asserted numbers.
 */
package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.tplus.activity.achieveandgorssprofit.AchieveDetailActivity;
import com.norrovan.tplus.activity.achieveandgorssprofit.AchieveDetailFragmentBase;
import com.norrovan.tplus.activity.achieveandgorssprofit.AchieveViewActivity;
import com.norrovan.tplus.activity.achieveandgorssprofit.CategorySelectActivity;
import com.norrovan.tplus.activity.achieveandgorssprofit.ClerksSelectActivity;
import com.norrovan.tplus.activity.base.BaseFilterDateRnageActivity;
import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.activity.clerkbasic.ClerkBasicMsgActivity;
import com.norrovan.tplus.activity.clerkbasic.CustomerReceiveAccountActivity;
import com.norrovan.tplus.activity.clerkbasic.ExpenseDetailJoinQueryActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.activity.sumrpt.CustomerAccountSumRptActivity;
import com.norrovan.tplus.activity.sumrpt.CustomerReciveDetailsActivity;
import com.norrovan.tplus.activity.sumrpt.ExpenseJoinQueryActivity;
import com.norrovan.tplus.activity.sumrpt.IncomingJoinQueryActivity;
import com.norrovan.tplus.activity.sumrpt.OtherImcomingQueryActivity;
import com.norrovan.tplus.activity.sumrpt.RetailSettleJoinQueryActivity;
import com.norrovan.tplus.activity.sumrpt.SaleDeliveryJoinQueryActivity;
import com.norrovan.tplus.activity.sumrpt.SaleInvoiceJoinQueryActivity;
import com.norrovan.tplus.activity.sumrpt.StrikeBalanceJoinQueryActivity;
import com.norrovan.tplus.activity.warning.WarnActivity;
import com.norrovan.tplus.activity.warning.WarnListActivity;
import com.norrovan.tplus.activity.warning.WarningDetailActivity;
import com.norrovan.tplus.entity.sumrpt.CustomerAccountSumRpt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sales achievement and gross profit, customer balances and dunning, warnings and the clerk
 * dashboard, against the stand-in; approvals have no way in. The screens run on a 480-pixel-wide
 * display (hdpi): the report grids' cells keep fixed pixel paddings, and on a narrower one a cell of the
 * achievement table has no room left for its text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "hdpi")
public class AnalysisTest extends Session {

	/** The stand-in holds the sale deliveries and expense vouchers of August to October 2026 too. */
	@Before
	public void addDocuments() throws Exception {
		// Runs before every test. Each top-level key of the JSON resource must already name an
		// array in the server's store, since its elements are appended to that array; for a key
		// with no such array, getAsJsonArray returns null and addAll throws.
		try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/analysis_documents.json"),
				StandardCharsets.UTF_8)) {
			for (Map.Entry<String, JsonElement> section : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
				server.store().data().getAsJsonArray(section.getKey()).addAll(section.getValue().getAsJsonArray());
			}
		}
	}

	/** By clerk, one clerk picked, August to October; then the clerk's documents. */
	@Test
	public void achieveByClerkDrillsToDocuments() throws Exception {
		// The boss account has the cost right the achievement tile needs; achieveNeedsCostRight
		// shows the sales account lacking it.
		AchieveViewActivity view = openAchieve(Session.signIn(server, "boss"));
		view.findViewById(R.id.byClerk).performClick();
		// Tapping the clerk field starts the picker; its intent is taken from the started-activity
		// queue and used to build the picker directly.
		view.findViewById(R.id.ltvclerks).performClick();
		Intent pick = shadowOf(view).getNextStartedActivity();
		ClerksSelectActivity clerks = Robolectric.buildActivity(ClerksSelectActivity.class, pick).setup().get();
		assertTrue(Screens.waitFor(() -> clerks.listViewData.size() == 2));
		Screens.save(clerks, "achieve_clerks");
		// Picks the clerk's row by its shown name; the confirm button then sets the picker's
		// result, which receiveResult hands back to the achievement screen as onActivityResult
		// would.
		row(clerks.getListView(), "张强").performClick();
		clerks.findViewById(R.id.add_new_button).performClick();
		shadowOf(view).receiveResult(pick, Activity.RESULT_OK, shadowOf(clerks).getResultIntent());
		assertEquals("张强", Session.text(view, R.id.ltvclerks));
		Screens.save(view, "achieve_view");

		AchieveDetailActivity detail = viewResult(view);
		AchieveDetailFragmentBase clerkTable = detail.listFragment.get(0);
		// Only one clerk was picked, so the clerk table holds one row.
		assertTrue(Screens.waitFor(() -> clerkTable.rows.size() == 1));
		// The row holds an index and the clerk, then four figures and a percentage. The percentage
		// is the fourth figure over the second, 861.82 / 3410.62 = 25.27%, and the third figure is
		// the second times 1.13, 3410.62 × 1.13 = 3854.00.
		assertEquals(Arrays.asList("1", "张强", "1154.00", "3410.62", "3854.00", "861.82", "25.27%"), clerkTable.rows.get(0));
		Screens.save(detail, "achieve_detail");

		// Tapping the first row's clerk cell drills down, adding a second table fragment for that
		// clerk's documents.
		clerkTable.onClickAtCell(0, 1);
		AchieveDetailFragmentBase bills = detail.listFragment.get(1);
		ViewGroup tables = (ViewGroup) detail.findViewById(R.id.fragement_layout);
		assertTrue(Screens.waitFor(() -> bills.rows.size() == 2));
		// The same relations hold in the document row below: 546.80 / 2070.80 = 26.41% and 2070.80
		// × 1.13 = 2340.00.
		assertEquals("单据明细", Session.text(detail, R.id.headerBar_title));
		// Its 可口可乐 line is 20 boxes of 24: 480 bottles, with the 600 of 矿泉水.
		assertEquals(Arrays.asList("1", "XS-2026-1001", "2026-10-05", "京客隆超市", "1080.00", "2070.80", "2340.00",
				"546.80", "26.41%"), bills.rows.get(0));
		// The first level's table fades out only as frames are drawn; the drawing below drops it first.
		tables.clearDisappearingChildren();
		Screens.save(detail, "achieve_bills");
		// Return pops the drill-down level, leaving only the clerk table.
		detail.findViewById(R.id.headerBar_return).performClick();
		assertEquals(1, detail.listFragment.size());
	}

	/** On a 320-pixel-wide display (mdpi) the table still draws, "..." in cells too narrow for their text. */
	@Test
	@Config(qualifiers = "mdpi")
	public void achieveTableDrawsOnANarrowDisplay() throws Exception {
		// The method's mdpi qualifier overrides the class's hdpi. With no clerk picked, both
		// clerks get rows.
		AchieveViewActivity view = openAchieve(Session.signIn(server, "boss"));
		view.findViewById(R.id.byClerk).performClick();
		AchieveDetailActivity detail = viewResult(view);
		AchieveDetailFragmentBase clerkTable = detail.listFragment.get(0);
		assertTrue(Screens.waitFor(() -> clerkTable.rows.size() == 2));
		View window = Screens.layout(detail);
		// Draws on a daemon thread joined for at most 20 seconds. A draw that never ends then
		// fails the assertion below instead of hanging the run, and the stuck thread cannot keep
		// the JVM alive.
		Thread drawing = new Thread(() -> window.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))));
		drawing.setDaemon(true);
		drawing.start();
		drawing.join(20000);
		assertFalse("the table's drawing does not end", drawing.isAlive());
	}

	/** A goods class ticked in the class tree ticks its sub-classes and takes in their goods. */
	@Test
	public void achieveByGoodsOfAClassTree() throws Exception {
		AchieveViewActivity view = openAchieve(Session.signIn(server, "boss"));
		view.findViewById(R.id.byGood).performClick();
		view.findViewById(R.id.ltvcategory).performClick();
		Intent pick = shadowOf(view).getNextStartedActivity();
		CategorySelectActivity classes = Robolectric.buildActivity(CategorySelectActivity.class, pick).setup().get();
		ListView list = (ListView) classes.findViewById(R.id.listcategory);
		assertTrue(Screens.waitFor(() -> Screens.count(list) == 4));
		// Tapping the row's tick box, not the row itself, is what selects the class.
		row(list, "饮料").findViewById(R.id.category_select_state).performClick();
		Screens.save(classes, "achieve_classes");
		classes.findViewById(R.id.add_new_button).performClick();
		shadowOf(view).receiveResult(pick, Activity.RESULT_OK, shadowOf(classes).getResultIntent());
		assertEquals("饮料;碳酸饮料;果汁", Session.text(view, R.id.ltvcategory));

		AchieveDetailFragmentBase goods = viewResult(view).listFragment.get(0);
		assertTrue(Screens.waitFor(() -> !goods.rows.isEmpty()));
		List<String> names = new ArrayList<String>();
		// Collects the goods-name column, index 1, to compare both which goods are shown and their
		// order.
		for (List<String> row : goods.rows) {
			names.add(row.get(1));
		}
		assertEquals(Arrays.asList("可口可乐", "鲜橙汁", "矿泉水", "雪碧", "苹果汁"), names);
	}

	/** The class picker left before its local query answers drops the late answer. */
	@Test
	public void classPickerLeftWhileLoading() throws Exception {
		AchieveViewActivity view = openAchieve(Session.signIn(server, "boss"));
		view.findViewById(R.id.ltvcategory).performClick();
		Intent pick = shadowOf(view).getNextStartedActivity();
		List<Runnable> queries = new ArrayList<Runnable>();
		// AsyncTask work is queued into this list instead of being run, so the picker's query is
		// still pending when the picker is left.
		ShadowPausedAsyncTask.overrideExecutor(queries::add);
		ActivityController<CategorySelectActivity> classes = Robolectric.buildActivity(CategorySelectActivity.class, pick).setup();
		classes.get().findViewById(R.id.headerBar_return).performClick();
		// Takes the picker through the rest of its lifecycle to destroyed before its query has
		// run.
		classes.pause().stop().destroy();
		assertEquals(1, queries.size());
		// Runs the held query now and idles the main looper to deliver its result; the test passes
		// as long as nothing throws on the destroyed screen.
		queries.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** "本季" picked in the date range list spans this calendar quarter. */
	@Test
	public void quarterPresetSpansThisQuarter() {
		// Needs no sign-in; the screen is built directly.
		AchieveViewActivity view = Robolectric.buildActivity(AchieveViewActivity.class).setup().get();
		view.findViewById(R.id.tvdateRange).performClick();
		Intent pick = shadowOf(view).getNextStartedActivity();
		BaseFilterDateRnageActivity ranges = Robolectric.buildActivity(BaseFilterDateRnageActivity.class, pick).setup().get();
		((ListView) ranges.findViewById(R.id.filter_range)).performItemClick(null, 6, 6);
		// The item click above chose position 6, which must be the quarter preset; its result is
		// handed back like any picker's.
		shadowOf(view).receiveResult(pick, Activity.RESULT_OK, shadowOf(ranges).getResultIntent());
		// Day 1 of the current quarter; adding three months and taking off a day gives the
		// quarter's last day, whatever the months' lengths.
		LocalDate first = LocalDate.now().with(IsoFields.DAY_OF_QUARTER, 1);
		assertEquals("本季", Session.text(view, R.id.tvdateRange));
		assertEquals(first.toString(), Session.text(view, R.id.tvdatestart));
		assertEquals(first.plusMonths(3).minusDays(1).toString(), Session.text(view, R.id.tvdateend));
	}

	/** The achievement tile needs the cost right: the salesman has none. */
	@Test
	public void achieveNeedsCostRight() throws Exception {
		PortalActivity portal = Session.signIn(server, "sales");
		Screens.tapFunction(portal, "MB1002003");
		// Nothing is started, and the refusal shows only as a toast.
		assertNull(shadowOf(portal).getNextStartedActivity());
		assertEquals("您没有成本权限，无法进入！", ShadowToast.getTextOfLatestToast());
	}

	/** The dunning list, a customer's documents and each kind of document they open. */
	@Test
	public void dunningListOpensEachDocument() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		// Opens the customer account summary tile; customers 4 and 3 are checked by partner ID.
		CustomerAccountSumRptActivity sum = Screens.start(openTile(portal, "MB1002012"), CustomerAccountSumRptActivity.class);
		assertTrue(Screens.waitFor(() -> !sum.listViewData.isEmpty()));
		// Customer 4 has nothing settled, so its amount, receivable and overdue figures are all
		// 5220.00.
		CustomerAccountSumRpt retail = sumRow(sum, "4");
		assertEquals(Arrays.asList("5220.00", "0.00", "5220.00", "5220.00"), Arrays.asList(retail.getAmount(),
				retail.getSettleAmount(), retail.getAmountReceivable(), retail.getOverdueAmount()));
		CustomerAccountSumRpt wholesale = sumRow(sum, "3");
		assertEquals(Arrays.asList("5276.00", "500.00", "5062.00", "500.00"), Arrays.asList(wholesale.getAmount(),
				wholesale.getSettleAmount(), wholesale.getAmountReceivable(), wholesale.getPreAmount()));
		Screens.save(sum, "dunning_list");

		Map<String, Class<?>> opened = new HashMap<String, Class<?>>();
		// Both customers' documents are walked so that all seven document types checked below are
		// reached.
		for (String partner : new String[] { "4", "3" }) {
			ListView list = sum.getListView();
			// ListView positions count header views, so the data index is offset by them.
			list.performItemClick(null, sum.listViewData.indexOf(sumRow(sum, partner)) + list.getHeaderViewsCount(), 0);
			CustomerReciveDetailsActivity details = Screens.next(sum, CustomerReciveDetailsActivity.class);
			// Also waits for the entity, since the type codes are read from its hidden data.
			assertTrue(Screens.waitFor(() -> details.mListEntity != null && details.rows.size() == 6));
			if (partner.equals("4")) {
				assertEquals("客户名称: 京客隆超市", Session.text(details, R.id.textview_3));
				Screens.save(details, "dunning_details");
			}
			for (int row = 0; row < details.rows.size(); row++) {
				// Column 0 of the hidden data holds the document type code that the map below is
				// keyed by.
				String type = details.mListEntity.getHideDatas().get(row).get(0);
				String code = details.rows.get(row).get(0);
				details.onClickAtCell(row, 0);
				// Every tap's intent is taken off the queue, even for types already opened, so the
				// intent read after the next tap is that tap's own.
				Intent intent = shadowOf(details).getNextStartedActivity();
				if (opened.containsKey(type)) {
					continue;
				}
				// Builds whatever screen the intent names; the cast requires it to be a list
				// screen with rows.
				BaseSuperListActivity document = (BaseSuperListActivity) Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				assertTrue(Screens.waitFor(() -> !document.rows.isEmpty()));
				// The opened document must be the one tapped: its header shows the code from the
				// row's first cell.
				assertEquals("单号: " + code, Session.text(document, R.id.textview_1));
				opened.put(type, document.getClass());
				if (type.equals("SA04")) {
					Screens.save(document, "dunning_delivery");
				}
			}
		}
		// Each of the seven type codes must have opened its own query screen; a type never seen
		// leaves null and fails.
		assertEquals(SaleDeliveryJoinQueryActivity.class, opened.get("SA04"));
		assertEquals(SaleInvoiceJoinQueryActivity.class, opened.get("SA05"));
		assertEquals(IncomingJoinQueryActivity.class, opened.get("CS03"));
		assertEquals(ExpenseJoinQueryActivity.class, opened.get("CS02"));
		assertEquals(RetailSettleJoinQueryActivity.class, opened.get("RE20"));
		assertEquals(StrikeBalanceJoinQueryActivity.class, opened.get("ARAP0303"));
		assertEquals(OtherImcomingQueryActivity.class, opened.get("CS08"));
	}

	/**
	 * "单据提醒" for "当天" lists the customers of the documents dated today: the seeded ones of
	 * customers 1, 3 and 4 (with yesterday's of customer 1 this week) and the one added for customer 2.
	 */
	@Test
	public void documentReminderOfTheDay() throws Exception {
		// A delivery of customer 2 dated today, whose 480.00 is that customer's amount under the
		// day filter.
		addDelivery("2", "美宜佳便利店", "2", "李明", "480.00", "0.00");
		PortalActivity portal = Session.signIn(server, "boss");
		CustomerAccountSumRptActivity sum = Screens.start(openTile(portal, "MB1002012"), CustomerAccountSumRptActivity.class);
		assertTrue(Screens.waitFor(() -> !sum.listViewData.isEmpty()));
		// The title opens a popup whose document button switches the list to the document
		// reminder.
		sum.findViewById(R.id.title_layout).performClick();
		Screens.popup().findViewById(R.id.dan_ju_btn).performClick();
		assertTrue(Screens.waitFor(() -> sum.listViewData.size() == 4));
		sum.findViewById(R.id.cur_day_btn).performClick();
		// Four customers is also the count before the day filter, so the added amount is what
		// shows the filter has applied.
		assertTrue(Screens.waitFor(() -> sum.listViewData.size() == 4 && sumRow(sum, "2").getAmount().equals("480.00")));
		assertEquals("( 单据提醒 )", Session.text(sum, R.id.type_title));
	}

	/** The warning counts, the receipt warnings and one warning's details. */
	@Test
	public void receiptWarningDetails() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		WarnActivity warn = Screens.start(openTile(portal, "MB1002014"), WarnActivity.class);
		assertTrue(Screens.waitFor(() -> warn.listViewData.size() == 3));
		Screens.save(warn, "warn");
		GridView grid = (GridView) warn.findViewById(R.id.data_gridview);
		// There are three warning kinds; grid item 2 must be the receipt warning, and the list
		// below must match its count.
		grid.performItemClick(null, 2, 2);
		assertEquals(WarnActivity.ToDoType.UseReceiveWarning, warn.listViewData.get(2).get("ItemSign"));
		int count = (Integer) warn.listViewData.get(2).get("ItemNum");

		WarnListActivity list = Screens.next(warn, WarnListActivity.class);
		assertTrue(Screens.waitFor(() -> !list.listViewData.isEmpty()));
		assertEquals(count, list.listViewData.size());
		assertEquals("收款预警列表", Session.text(list, R.id.headerBar_title));
		Screens.save(list, "warn_list");
		ListView rows = list.getListView();
		int position = 0;
		// Finds the row of the document drilled to in the achievement test; if that row is absent,
		// get throws once the index passes the end.
		while (!"XS-2026-1001".equals(list.listViewData.get(position).get("VoucherCode"))) {
			position++;
		}
		rows.performItemClick(null, position + rows.getHeaderViewsCount(), 0);

		WarningDetailActivity detail = Screens.next(list, WarningDetailActivity.class);
		assertEquals("收款预警", Session.text(detail, R.id.headerBar_title));
		View cards = detail.findViewById(R.id.cardsview);
		assertTrue(holds(cards, "京客隆超市") && holds(cards, "XS-2026-1001") && holds(cards, "2340.00"));
		Screens.save(detail, "warn_detail");
	}

	/** The clerk's own figures of this month (a delivery and an expense voucher), by customer and by expense. */
	@Test
	public void clerkDashboardOfTheMonth() throws Exception {
		// Adds today's delivery of 600.00 with 100.00 settled, for customer 3 and clerk 2, the
		// clerk the sales account's dashboard shows below.
		addDelivery("3", "物美超市", "2", "李明", "600.00", "100.00");
		// An expense voucher dated today for the same customer and clerk, with one 150.00 item; it
		// becomes the single row of the expense list.
		JsonObject expense = new JsonObject();
		expense.addProperty("ID", "9590");
		expense.addProperty("VoucherCode", "FY-TODAY");
		expense.addProperty("VoucherDate", LocalDate.now().toString());
		expense.addProperty("PartnerID", "3");
		expense.addProperty("ClerkID", "2");
		expense.addProperty("TotalAmount", "150.00");
		JsonObject item = new JsonObject();
		item.addProperty("ExpenseItemID", "1");
		item.addProperty("Name", "差旅费");
		item.addProperty("Amount", "150.00");
		item.addProperty("Use", "拜访客户");
		JsonArray details = new JsonArray();
		details.add(item);
		expense.add("Details", details);
		// Appended straight to the store's expense voucher array, after addDocuments has run for
		// this test.
		server.store().data().getAsJsonArray("ExpenseVouchers").add(expense);

		PortalActivity portal = Session.signIn(server, "sales");
		ClerkBasicMsgActivity clerk = Screens.start(openTile(portal, "MB1002010"), ClerkBasicMsgActivity.class);
		LinearLayout expenses = (LinearLayout) clerk.findViewById(R.id.expense_layout);
		// Waits until both the expense rows and the receivable amount have appeared.
		assertTrue(Screens.waitFor(() -> expenses.getChildCount() == 1
				&& !Session.text(clerk, R.id.should_recieve_amount).isEmpty()));
		assertEquals("李明", Session.text(clerk, R.id.clerk_name));
		assertEquals("销售部", Session.text(clerk, R.id.clerk_dept));
		// The unreceived figure is the receivable less the received: 750.00 - 100.00 = 650.00.
		assertEquals(Arrays.asList("750.00", "100.00", "650.00"), Arrays.asList(Session.text(clerk, R.id.should_recieve_amount),
				Session.text(clerk, R.id.already_recieve_amount), Session.text(clerk, R.id.un_recieve_amount)));
		assertTrue(holds(expenses, "差旅费") && holds(expenses, "150.00"));
		Screens.save(clerk, "clerk_dashboard");

		clerk.findViewById(R.id.customer_receive_layout).performClick();
		CustomerReceiveAccountActivity customers = Screens.next(clerk, CustomerReceiveAccountActivity.class);
		List<List<String>> rows = ReflectionHelpers.getField(customers, "rows");
		assertTrue(Screens.waitFor(() -> ((List<?>) ReflectionHelpers.getField(customers, "rows")).size() == 1));
		// Read again after the wait, so the assertion sees the field's current list.
		rows = ReflectionHelpers.getField(customers, "rows");
		assertEquals(Arrays.asList("物美超市", "750.00", "100.00", "650.00"), rows.get(0));
		Screens.save(customers, "clerk_customers");

		// The single expense row opens the expense details for that expense.
		expenses.getChildAt(0).performClick();
		ExpenseDetailJoinQueryActivity expenseDetail = Screens.next(clerk, ExpenseDetailJoinQueryActivity.class);
		assertTrue(Screens.waitFor(() -> expenseDetail.rows.size() == 1));
		assertEquals(Arrays.asList("FY-TODAY", LocalDate.now().toString(), "物美超市", "150.00", "拜访客户"),
				expenseDetail.rows.get(0));
		Screens.save(expenseDetail, "clerk_expenses");
	}

	/** A sale delivery of today, as the ERP holds it. */
	private void addDelivery(String customerID, String customerName, String clerkID, String clerkName, String amount,
			String settled) {
		// Its ID and voucher code are fixed, so it is called at most once per test; Details stays
		// empty.
		JsonObject delivery = new JsonObject();
		delivery.addProperty("ID", "9190");
		delivery.addProperty("VoucherCode", "XS-TODAY");
		delivery.addProperty("VoucherDate", LocalDate.now().toString());
		JsonObject customer = new JsonObject();
		customer.addProperty("ID", customerID);
		customer.addProperty("Name", customerName);
		delivery.add("Customer", customer);
		JsonObject clerk = new JsonObject();
		clerk.addProperty("ID", clerkID);
		clerk.addProperty("Name", clerkName);
		delivery.add("Clerk", clerk);
		delivery.addProperty("OrigTaxAmount", amount);
		delivery.addProperty("OrigSettleAmount", settled);
		delivery.add("Details", new JsonArray());
		server.store().data().getAsJsonArray("SaleDeliveries").add(delivery);
	}

	/**
	 * Opens the achievement tile and sets a custom range. Months passed to pickDate count from
	 * zero, so month 9 shows as the tenth month, and the range covers the three months that
	 * addDocuments fills.
	 */
	private static AchieveViewActivity openAchieve(PortalActivity portal) {
		AchieveViewActivity view = Screens.start(openTile(portal, "MB1002003"), AchieveViewActivity.class);
		Screens.pickDate(view, R.id.tvdatestart, 2026, 7, 1);
		Screens.pickDate(view, R.id.tvdateend, 2026, 9, 31);
		// Picking dates switches the preset label to custom.
		assertEquals("自定义", Session.text(view, R.id.tvdateRange));
		assertEquals("2026-10-31", Session.text(view, R.id.tvdateend));
		return view;
	}

	private static AchieveDetailActivity viewResult(AchieveViewActivity view) {
		view.findViewById(R.id.btnviewresult).performClick();
		return Screens.next(view, AchieveDetailActivity.class);
	}

	/**
	 * Finds a summary row by partner ID, failing the test if that customer is absent.
	 */
	private static CustomerAccountSumRpt sumRow(CustomerAccountSumRptActivity sum, String partnerID) {
		for (CustomerAccountSumRpt row : sum.listViewData) {
			if (row.getPartnerID().equals(partnerID)) {
				return row;
			}
		}
		throw new AssertionError("no customer " + partnerID);
	}

	/** Taps the portal's tile of that code; returns the intent of the screen it starts. */
	private static Intent openTile(PortalActivity portal, String code) {
		Screens.tapFunction(portal, code);
		return Screens.started(portal);
	}

	/**
	 * Builds each row afresh from the adapter with no convert view. The returned view is therefore
	 * not the one on screen, and only listeners the adapter sets on it respond to clicks.
	 */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (shows(row, text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** True when a text view in the view shows exactly that text (leading indent aside). */
	private static boolean shows(View view, String text) {
		return Screens.first(view, TextView.class, shown -> shown.getText().toString().trim().equals(text)) != null;
	}

	/**
	 * Unlike shows, this matches any text view containing the text.
	 */
	private static boolean holds(View view, String text) {
		return Screens.first(view, TextView.class, shown -> shown.getText().toString().contains(text)) != null;
	}
}
