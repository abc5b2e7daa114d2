package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norrovan.tplus.activity.base.BaseFragmentActivity;
import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.activity.pioneer.GetRetailInfoActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.util.ReportUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.graphics.Graphics2D;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.series.SeriesViewType;
import garvalor.mobile.platform.charts.seriesview.BubbleSeriesView;
import garvalor.mobile.platform.charts.seriesview.LineSeriesView;
import garvalor.mobile.platform.charts.seriesview.StackedBarSeriesView;
import garvalor.mobile.platform.superlist.SuperlistView;

/**
 * The daily reports, the report center and the pioneer rankings, against the stand-in's
 * documents: those of today, yesterday's income, a sale a month ago and a retail sale twelve months ago.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class ReportTest extends Session {

	/** The capital report, its figures and charts, and the detail lists its arrows open. */
	@Test
	public void capitalReportDrillsDown() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		Activity daily = Screens.openTile(portal, "企业日报");
		assertTrue(Screens.waitFor(() -> Session.text(daily, R.id.stock_cash).length() > 0));
		assertEquals("资金日报", Session.text(daily, R.id.headerBar_title));
		assertEquals("21,900.80人民币", Session.text(daily, R.id.stock_cash));
		assertEquals("2,057.20人民币", Session.text(daily, R.id.stock_occupied));
		assertEquals("159,570.00人民币", Session.text(daily, R.id.bank_savings));
		assertEquals("1,300.00人民币", Session.text(daily, R.id.day_get_amount));
		assertEquals("1,000.00人民币", Session.text(daily, R.id.day_pay_amount));
		assertEquals("2,214.80人民币", Session.text(daily, R.id.day_sale_amount));
		assertEquals("1,932.00人民币", Session.text(daily, R.id.day_purchase_amount));
		for (int chart : new int[] { R.id.captial_chartView, R.id.get_pay_chartView, R.id.sale_purchase_chartView }) {
			assertTrue(((ViewGroup) daily.findViewById(chart)).getChildAt(0) instanceof ChartView);
		}
		save(daily, "daily_capital");

		daily.findViewById(R.id.bank_savings_arrow).performClick();
		BaseSuperListActivity bank = (BaseSuperListActivity) Screens.next(daily);
		List<List<String>> rows = rows(bank);
		assertEquals(Arrays.asList("100201", "工行基本户", "151340.00", "2100.00", "1870.00", "151570.00"), rows.get(0));
		// The month also holds yesterday's income of 300.00 unless today is the first.
		String monthOpening = LocalDate.now().getDayOfMonth() > 1 ? "151040.00" : "151340.00";
		bank.findViewById(R.id.curMonth_tv).performClick();
		assertTrue(Screens.waitFor(() -> bank.superlist.getData().get(0).get(2).equals(monthOpening)));
		Screens.save(bank, "daily_capital_bank");

		daily.findViewById(R.id.day_get_amount_arrow).performClick();
		BaseSuperListActivity receipts = (BaseSuperListActivity) Screens.next(daily);
		assertEquals(2, rows(receipts).size());
		receipts.findViewById(R.id.add_new_button).performClick();
		View filter = Screens.popup();
		((Spinner) filter.findViewById(R.id.filter_field_spinner)).setSelection(2);
		filter.findViewById(R.id.sure_search_btn).performClick();
		assertEquals(Arrays.asList(Arrays.asList("美宜佳便利店", "SK-0102", today(), "现金账户", "300.00")),
				receipts.superlist.getData());

		daily.findViewById(R.id.day_sale_amount_arrow).performClick();
		BaseSuperListActivity sales = (BaseSuperListActivity) Screens.next(daily);
		assertEquals(4, rows(sales).size());
		Screens.save(sales, "daily_capital_sales");
		tapCell(sales.superlist, 4, 0);
		BaseSuperListActivity retail = (BaseSuperListActivity) Screens.next(sales);
		assertTrue(retail instanceof GetRetailInfoActivity);
		assertEquals(Arrays.asList("010102", "苹果汁", "6", "12.80", "76.80"), rows(retail).get(0));
		assertEquals("单据编号: LS-0101", Session.text(retail, R.id.textview_1));
		Screens.save(retail, "daily_capital_retail");
		sales.findViewById(R.id.add_new_button).performClick();
		filter = Screens.popup();
		assertEquals("客户:", Session.text(filter, R.id.filter_field_name));
		((Spinner) filter.findViewById(R.id.filter_field_spinner)).setSelection(1);
		filter.findViewById(R.id.sure_search_btn).performClick();
		assertEquals(Arrays.asList(Arrays.asList("XS-0101", today(), "华联超市", "王建国", "1008.00")), sales.superlist.getData());

		daily.findViewById(R.id.day_purchase_amount_arrow).performClick();
		BaseSuperListActivity purchases = (BaseSuperListActivity) Screens.next(daily);
		assertEquals("乐事食品经销部", rows(purchases).get(1).get(2));
		tapCell(purchases.superlist, 1, 1);
		BaseSuperListActivity purchase = (BaseSuperListActivity) Screens.next(purchases);
		assertEquals(2, rows(purchase).size());
		assertEquals("客户名称: 太古饮料有限公司", Session.text(purchase, R.id.textview_6));
		Screens.save(purchase, "daily_capital_purchase");
	}

	/** A user with some of the daily reports' codes gets the tile and only those reports, in menu order. */
	@Test
	public void dailyReportFollowsRights() throws Exception {
		for (JsonElement user : server.store().data().getAsJsonArray("Users")) {
			if (user.getAsJsonObject().get("UserName").getAsString().equals("boss")) {
				user.getAsJsonObject().addProperty("Funcs", "MB1005008,MB1005004");
			}
		}
		FragmentActivity daily = openReport("企业日报");
		assertEquals("销售日报", Session.text(daily, R.id.headerBar_title));
		assertEquals(5, chart(daily.findViewById(R.id.chart_layout)).size());
		ListView menu = ((ListFragment) daily.getSupportFragmentManager().findFragmentByTag("menu")).getListView();
		assertEquals(2, menu.getCount());
		menu(daily, 1);
		assertEquals("指标看板", Session.text(daily, R.id.headerBar_title));
		assertTrue(Screens.waitFor(() -> Session.text(daily, R.id.gross_profit).length() > 0));
	}

	/**
	 * The path the bar and pie daily reports share (receivables here): the chart of the
	 * top partners, the list behind the header button, a header tap sorting it, and a tapped row
	 * opening that partner's own detail.
	 */
	@Test
	public void receivableReportSortsAndDrillsDown() throws Exception {
		FragmentActivity daily = daily(1, "应收日报", Arrays.asList("京客隆超市", "华联超市", "美宜佳便利店", "物美超市"), "daily_receivable");
		assertEquals("当日到期未收金额统计前10", Session.text(daily, R.id.desc_textview));
		BaseSuperListActivity list = list(daily);
		assertEquals(Arrays.asList("京客隆超市", "2320.00", "0.00", "2320.00"), rows(list).get(0));
		tapCell(list.superlist, 0, 3);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		save(list, "daily_receivable_sorted");
		BaseSuperListActivity detail = detail(list, 1);
		assertEquals(Arrays.asList("收入单", "SR-2026-0901", "2026-09-12", "2026-10-12", "800.00", "0.00", "800.00"),
				rows(detail).get(1));
		assertEquals(4, detail.superlist.getData().size());
		save(detail, "daily_receivable_detail");
	}

	/** The sales report in its four groupings; the list behind the header button follows the grouping. */
	@Test
	public void salesReportGroupings() throws Exception {
		FragmentActivity daily = openReport("企业日报");
		menu(daily, 3);
		View chart = daily.findViewById(R.id.chart_layout);
		assertEquals(5, chart(chart).size());
		String[] tabs = { "商品分类", "业务员", "客户" };
		List<List<String>> charts = Arrays.asList(Arrays.asList("碳酸饮料", "果汁", "休闲食品", "饮料"),
				Arrays.asList("张强", "王建国", "孙丽"), Arrays.asList("华联超市", "物美超市", "京客隆超市", "零散客户"));
		for (int i = 0; i < tabs.length; i++) {
			Screens.find(daily.getWindow().getDecorView(), TextView.class, tabs[i]).performClick();
			List<String> names = charts.get(i);
			assertTrue(Screens.waitFor(() -> chart(chart).equals(names)));
		}
		assertEquals("当日销售金额前10 客户", Session.text(daily, R.id.sale_desc_textview));
		save(daily, "daily_sales_customer");

		BaseSuperListActivity list = list(daily);
		assertEquals("物美超市", rows(list).get(1).get(1));
		BaseSuperListActivity lines = detail(list, 2);
		assertEquals(Arrays.asList("原味薯片", "苹果汁"),
				Arrays.asList(rows(lines).get(0).get(3), lines.superlist.getData().get(1).get(3)));
	}

	/** The fee report: the pie of the items, and an item's vouchers by its ID and type. */
	@Test
	public void feeReportPieDrillsDown() throws Exception {
		BaseSuperListActivity list = list(daily(5, "费用日报", Arrays.asList("招待费", "差旅费", "交通费"), "daily_fee"));
		assertEquals(3, rows(list).size());
		assertEquals(Arrays.asList("FY-0101", today(), "差旅费", "现金账户", "260.00"), rows(detail(list, 2)).get(0));
	}

	/** A purchase due today, partly paid, counts in its vendor's payables; its detail lists it. */
	@Test
	public void payableReport() throws Exception {
		addPurchase();
		BaseSuperListActivity list = list(daily(2, "应付日报", Arrays.asList("宏达包装材料...", "乐事食品经销..."), "daily_payable"));
		assertEquals(Arrays.asList("乐事食品经销部", "840.00", "240.00", "600.00"), rows(list).get(1));
		assertEquals(Arrays.asList("进货单", "JH-0103", today(), today(), "840.00", "240.00", "600.00"),
				rows(detail(list, 2)).get(1));
	}

	/** Today's purchases per vendor, with the one the test adds; the vendor's detail lists its lines. */
	@Test
	public void purchaseReport() throws Exception {
		addPurchase();
		BaseSuperListActivity list = list(daily(4, "采购日报", Arrays.asList("太古饮料有限...", "乐事食品经销..."), "daily_purchase"));
		assertEquals(Arrays.asList("V003", "乐事食品经销部", "2", "1260.00"), rows(list).get(1));
		assertEquals(Arrays.asList("JH-0103", today(), "乐事食品经销部", "原味薯片", "200", "4.20", "840.00"),
				rows(detail(list, 2)).get(1));
	}

	/** Today's incomes per item, with the one the test adds; the item's detail lists its vouchers. */
	@Test
	public void incomeReport() throws Exception {
		server.store().data().getAsJsonArray("Incomes").add(new JsonParser().parse("{ID: '9304', VoucherCode: 'SR-0102', "
				+ "VoucherDate: '" + today() + "', Customer: {ID: '2'}, BankAccount: {ID: '1'}, OrigTaxAmount: '400.00', "
				+ "OrigSettleAmount: '400.00', Details: [{IncomeItemID: '1', Amount: '400.00'}]}"));
		BaseSuperListActivity list = list(daily(6, "收入日报", Arrays.asList("陈列费"), "daily_income"));
		assertEquals(Arrays.asList("6051", "陈列费", "2", "1000.00"), rows(list).get(0));
		assertEquals(Arrays.asList("SR-0102", today(), "陈列费", "现金账户", "400.00"), rows(detail(list, 1)).get(1));
	}

	/** The KPI board of the month to date. */
	@Test
	public void kpiBoard() throws Exception {
		FragmentActivity daily = openReport("企业日报");
		menu(daily, 7);
		assertTrue(Screens.waitFor(() -> Session.text(daily, R.id.pay_rate).length() > 0));
		assertEquals("[ 截止日期:" + today() + " ]", Session.text(daily, R.id.kpi_date));
		assertEquals("736.40人民币", Session.text(daily, R.id.gross_profit));
		assertEquals("33.25%", Session.text(daily, R.id.gross_profit_rate));
		assertEquals("61.38%", Session.text(daily, R.id.income_rate));
		save(daily, "daily_kpi");
	}

	/** The report center's charts, each turning into its list by the header button. */
	@Test
	public void reportCenterCharts() throws Exception {
		FragmentActivity center = openReport("报表中心 ");
		assertEquals("利润变动分析", Session.text(center, R.id.headerBar_title));
		View content = center.findViewById(R.id.dailyreport_content);
		int months = 12 + LocalDate.now().getMonthValue();
		assertEquals(months, chart(content).size());
		save(center, "center_profit");
		center.findViewById(R.id.add_new_button).performClick();
		SuperlistView grid = grid(content);
		assertEquals(Arrays.asList(month(0), "736.40"), grid.getData().get(months - 1));
		save(center, "center_profit_list");

		menu(center, 1);
		assertEquals(Arrays.asList("碳酸饮料", "休闲食品", "果汁", "饮料"), chart(content));
		assertEquals("2057.20人民币", Session.text(center, R.id.amount_textview));
		assertEquals(Arrays.asList("碳酸饮料", "1082.40", "52.62%"), grid(content).getData().get(0));
		save(center, "center_stock");

		menu(center, 2);
		assertEquals(months, chart(content).size());
		assertEquals(Arrays.asList(month(12), "1040.00"), grid(content).getData().get(months - 13));
	}

	/** A user with the report center's code but none of its reports gets the screen, with its title, unbroken. */
	@Test
	public void reportCenterWithoutReports() throws Exception {
		for (JsonElement user : server.store().data().getAsJsonArray("Users")) {
			if (user.getAsJsonObject().get("UserName").getAsString().equals("boss")) {
				user.getAsJsonObject().addProperty("Funcs", "MB1005011");
			}
		}
		FragmentActivity center = openReport("报表中心 ");
		assertEquals("利润变动分析", Session.text(center, R.id.headerBar_title));
	}

	/** The receivable ledger (paging, keyword, a customer's detail) and the capital forecast. */
	@Test
	public void receivableLedgerAndForecast() throws Exception {
		FragmentActivity center = openReport("报表中心 ");
		menu(center, 3);
		View content = center.findViewById(R.id.dailyreport_content);
		assertEquals(4, grid(content).getData().size());
		center.findViewById(R.id.next_page).performClick();
		assertEquals("当前已经是最后一页", ShadowToast.getTextOfLatestToast());
		center.findViewById(R.id.add_new_button).performClick();
		View filter = Screens.popup();
		((EditText) filter.findViewById(R.id.filter_edittext)).setText("美宜佳");
		filter.findViewById(R.id.sure_search_btn).performClick();
		assertTrue(Screens.waitFor(() -> grid(content).getData().size() == 1));
		save(center, "center_ledger");
		tapCell(grid(content), 1, 0);
		BaseSuperListActivity detail = (BaseSuperListActivity) Screens.next(center);
		assertEquals("XS-0081", rows(detail).get(1).get(1));

		// From today to 25 days on: the purchase due in 20 days falls in, the sales due in 30 days after.
		LocalDate today = LocalDate.now();
		menu(center, 4);
		pickDate(center, R.id.end_date_text, today.minusDays(10));
		pickDate(center, R.id.start_date_text, today);
		center.findViewById(R.id.add_new_button).performClick();
		assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
		pickDate(center, R.id.end_date_text, today.plusDays(25));
		center.findViewById(R.id.add_new_button).performClick();
		assertTrue(Screens.waitFor(() -> center.findViewById(R.id.forecast_show).getVisibility() == View.VISIBLE));
		assertEquals("186,099.80人民币", Session.text(center, R.id.startDate_capital_text));
		assertEquals("184,587.80人民币", Session.text(center, R.id.toEndDate_capital_text));
		assertEquals("186,671.80人民币", Session.text(center, R.id.afterEndDate_capital_text));
		assertEquals("截止到" + today.plusDays(25) + "可用资金", Session.text(center, R.id.toEndDate_capital_label));
		save(center, "center_forecast");
	}

	/** The capital forecast's date picker, open while the screen is turned, is shown again on the turned screen. */
	@Test
	public void forecastDatePickerOutlivesTurn() throws Exception {
		ActivityController<FragmentActivity> center = Screens.openFunction(Session.signIn(server, "boss"), "MB1005011");
		menu(center.get(), 4);
		center.get().findViewById(R.id.start_date_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		center.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment picker = (DialogFragment) center.get().getSupportFragmentManager().findFragmentByTag("datePicker");
		assertTrue(picker.getDialog().isShowing());
		((DatePickerDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The three ranking pages and a drill-down from each. */
	@Test
	public void pioneerRankings() throws Exception {
		BaseFragmentActivity pioneer = (BaseFragmentActivity) Screens.openTile(Session.signIn(server, "boss"), "先锋榜");
		assertTrue(Screens.waitFor(() -> Session.text(pioneer, R.id.day_max_sale_name).length() > 0));
		assertEquals("可口可乐", Session.text(pioneer, R.id.day_max_sale_name));
		assertEquals("288瓶", Session.text(pioneer, R.id.day_max_sale_num));
		assertEquals("可口可乐", Session.text(pioneer, R.id.month_grossprofit_max_name));
		assertEquals("273.60人民币", Session.text(pioneer, R.id.month_grossprofit_max_amount));
		save(pioneer, "pioneer_goods");
		pioneer.findViewById(R.id.month_sale_amount_max_arrow).performClick();
		BaseSuperListActivity goods = (BaseSuperListActivity) Screens.next(pioneer);
		assertEquals(2, rows(goods).size());

		ViewPager pager = (ViewPager) pioneer.findViewById(R.id.viewpager);
		pager.setCurrentItem(1, false);
		assertTrue(Screens.waitFor(() -> Session.text(pioneer, R.id.ctb_max_text_two).length() > 0));
		assertEquals("华联超市", Session.text(pioneer, R.id.ctb_max_text_two));
		assertEquals("0", Session.text(pioneer, R.id.new_kh_text_two));
		assertEquals("1", Session.text(pioneer, R.id.new_hy_text_two));
		save(pioneer, "pioneer_customers");
		pioneer.findViewById(R.id.ctb_max_arrow).performClick();
		BaseSuperListActivity sales = (BaseSuperListActivity) Screens.next(pioneer);
		assertEquals(1, rows(sales).size());
		tapCell(sales.superlist, 1, 0);
		BaseSuperListActivity delivery = (BaseSuperListActivity) Screens.next(sales);
		assertEquals("可口可乐", rows(delivery).get(0).get(1));

		pager.setCurrentItem(2, false);
		assertTrue(Screens.waitFor(() -> Session.text(pioneer, R.id.jrcd_max_text_two).length() > 0));
		assertEquals("张强", Session.text(pioneer, R.id.jrcd_max_text_two));
		assertEquals("张强", Session.text(pioneer, R.id.byqd_max_text_two));
		save(pioneer, "pioneer_clerks");
		pioneer.findViewById(R.id.byqd_max_arrow).performClick();
		BaseSuperListActivity orders = (BaseSuperListActivity) Screens.next(pioneer);
		assertEquals("SO-0101", rows(orders).get(0).get(0));
		tapCell(orders.superlist, 1, 0);
		BaseSuperListActivity order = (BaseSuperListActivity) Screens.next(orders);
		assertEquals("可口可乐", rows(order).get(0).get(1));
		assertEquals("销售订单明细", Session.text(order, R.id.headerBar_title));
	}

	/** A delivery the app saves counts in the day's sales at once. */
	@Test
	public void savedDeliveryCountsInDailySales() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		DeliveryTest.saveDelivery(portal);

		Activity daily = Screens.openTile(portal, "企业日报");
		assertTrue(Screens.waitFor(() -> Session.text(daily, R.id.day_sale_amount).length() > 0));
		assertEquals("2,244.80人民币", Session.text(daily, R.id.day_sale_amount));
		daily.findViewById(R.id.day_sale_amount_arrow).performClick();
		BaseSuperListActivity sales = (BaseSuperListActivity) Screens.next(daily);
		assertEquals(Arrays.asList("XS-0003", today(), "美宜佳便利店"), rows(sales).get(3).subList(0, 3));
	}

	/** Chart text drawn centred or at the far side moves by its own width, not by that of one letter. */
	@Test
	public void chartTextAlignment() {
		List<Float> xs = new ArrayList<Float>();
		Graphics2D graphics = new Graphics2D();
		graphics.setGraphics(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				xs.add(x);
			}
		});
		float width = graphics.textWidth("1082.40");
		graphics.setTextAlign(Alignment.Center);
		graphics.drawString(100, 0, "1082.40", null);
		graphics.setTextAlign(Alignment.Far);
		graphics.drawString(100, 0, "1082.40", null);
		assertEquals(Arrays.asList(100 - width / 2, 100 - width), xs);
	}

	/** A chart's series views clone as their own kind, and the profit chart's line view keeps its thickness. */
	@Test
	public void chartSeriesViewsClone() {
		Map<String, List<String>> months = new LinkedHashMap<String, List<String>>();
		months.put("2024", Arrays.asList("736.40"));
		LineSeriesView line = (LineSeriesView) ReportUtil.getLineChart(RuntimeEnvironment.getApplication(), months, "人民币")
				.getChart().getDataSeries().get(0).getSeriesView();
		assertEquals(2, ((LineSeriesView) line.clone()).getLineStyle().getThickness());
		assertTrue(new Series("", SeriesViewType.Bubble).getSeriesView().clone() instanceof BubbleSeriesView);
		assertTrue(new Series("", SeriesViewType.StackedBar).getSeriesView().clone() instanceof StackedBarSeriesView);
	}

	/** Adds a purchase of today from 乐事食品经销部, due today: 200 bags of 原味薯片 for 840.00, 240.00 paid. */
	private void addPurchase() {
		server.store().data().getAsJsonArray("PurchaseArrivals").add(new JsonParser().parse("{ID: '9805', VoucherCode: 'JH-0103', "
				+ "VoucherDate: '" + today() + "', SettlementDate: '" + today() + "', Vendor: {ID: '13'}, BankAccount: {ID: '2'}, "
				+ "OrigTaxAmount: '840.00', OrigSettleAmount: '240.00', Details: [{Inventory: {ID: '5'}, Unit: {ID: '3'}, "
				+ "Quantity: '200', OrigTaxPrice: '4.20', OrigTaxAmount: '840.00'}]}"));
	}

	/** Opens the daily report's menu entry at that position, checks its title and its chart's labels, and saves it as NAME. */
	private FragmentActivity daily(int position, String title, List<String> labels, String name) throws Exception {
		FragmentActivity daily = openReport("企业日报");
		menu(daily, position);
		assertEquals(title, Session.text(daily, R.id.headerBar_title));
		assertEquals(labels, chart(daily.findViewById(R.id.chart_layout)));
		save(daily, name);
		return daily;
	}

	/** The list screen the daily report's header button opens. */
	private static BaseSuperListActivity list(FragmentActivity daily) {
		daily.findViewById(R.id.add_new_button).performClick();
		return (BaseSuperListActivity) Screens.next(daily);
	}

	/** Taps the first cell of that row of the list (row 0 is the header); returns the detail screen it opens. */
	private static BaseSuperListActivity detail(BaseSuperListActivity list, int row) {
		tapCell(list.superlist, row, 0);
		return (BaseSuperListActivity) Screens.next(list);
	}

	/** Signs in as the boss and opens the report screen of that portal tile. */
	private FragmentActivity openReport(String tile) {
		return (FragmentActivity) Screens.openTile(Session.signIn(server, "boss"), tile);
	}

	private static String today() {
		return LocalDate.now().toString();
	}

	/** The report center's label of the month that many months ago, as "2026-7". */
	private static String month(int monthsAgo) {
		LocalDate month = LocalDate.now().minusMonths(monthsAgo);
		return month.getYear() + "-" + month.getMonthValue();
	}

	/** Picks that day in the date field (the picker's months count from 0). */
	private static void pickDate(Activity activity, int id, LocalDate day) {
		Screens.pickDate(activity, id, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
	}

	/** The grid shown under the view, once it has rows. */
	private static SuperlistView grid(View content) {
		SuperlistView[] grid = new SuperlistView[1];
		assertTrue(Screens.waitFor(() -> (grid[0] = Screens.find(content, SuperlistView.class, null)) != null
				&& !grid[0].getData().isEmpty()));
		return grid[0];
	}

	/** Taps the entry at that position of the left menu of the daily report or the report center. */
	private static void menu(FragmentActivity host, int position) {
		ListView menu = ((ListFragment) host.getSupportFragmentManager().findFragmentByTag("menu")).getListView();
		menu.performItemClick(menu.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The arguments of the points of the chart shown in the container, once it is there, series by series. */
	private static List<String> chart(View container) {
		assertTrue(Screens.waitFor(() -> Screens.find(container, ChartView.class, null) != null));
		List<String> arguments = new ArrayList<String>();
		for (Series series : Screens.find(container, ChartView.class, null).getChart().getDataSeries()) {
			for (SeriesPoint point : series.getPoints()) {
				arguments.add(point.getArgument());
			}
		}
		return arguments;
	}

	/** Draws the screen twice (a pie chart adds its view while it draws) and saves it as NAME.png. */
	private static void save(Activity activity, String name) throws Exception {
		Screens.save(activity, name);
		shadowOf(Looper.getMainLooper()).idle();
		Screens.save(activity, name);
	}

	/** Waits until the grid shows rows, and returns them as given to the grid. */
	private static List<List<String>> rows(BaseSuperListActivity list) {
		assertTrue(Screens.waitFor(() -> list.superlist != null && !list.superlist.getData().isEmpty()));
		return list.superlist.getData();
	}

	/** Taps the grid's cell (row 0 is the header) with a finger, and lets the grid's tap delay pass. */
	private static void tapCell(SuperlistView grid, int row, int column) {
		Screens.waitFor(() -> grid.getChildCount() > 1 && (row == 0 || ((ViewGroup) grid.getChildAt(1)).getChildCount() >= row));
		ViewGroup rowView = (ViewGroup) (row == 0 ? grid.getChildAt(0) : ((ViewGroup) grid.getChildAt(1)).getChildAt(row - 1));
		View cell = column == 0 ? rowView.getChildAt(0)
				: ((ViewGroup) ((ViewGroup) rowView.getChildAt(1)).getChildAt(0)).getChildAt(column - 1);
		View root = grid.getRootView();
		int[] at = new int[2];
		cell.getLocationInWindow(at);
		float x = at[0] + cell.getWidth() / 2f;
		float y = at[1] + cell.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}
}
