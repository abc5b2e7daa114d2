/*
 * Stands in for the ERP server's report services read by the daily report (MB10028, MB100214-
 * MB100232, MB100291, MB1002101-MB1002131, MB10027), the report center (MB10051-MB10055) and the
 * pioneer rankings (MB10011-MB10019).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Every figure is computed from the data's sections ReportVouchers (SA04 销货单, RE10 零售单, SA03
 * 销售订单, PU03 进货单, ARAP01 收款单, ARAP02 付款单, CS02 费用单, CS03 收入单), ReportAccounts,
 * ReportInventories, ReportPartners, ReportMembers, ReportClerks and ReportItems. ReportDay is the
 * server's business day; DateRange 0-4 is its day, week, month, quarter or year. A receipt or
 * payment settles the voucher its SourceID names. Lists travel as super lists {Columns, Data,
 * Hiddens}; hidden columns carry the IDs the drill-downs send back.
 */
class ReportMethods {

	static void register(Registry registry) {
		registry.method("MB10028", "CS.MBBusinessDaily.GetCaptialDailyInfo", ReportMethods::captialDaily);
		registry.method("MB100214", "CS.MBBusinessDaily.GetAccountDetails", ReportMethods::accountDetails);
		registry.method("MB100231", "ST.MBStockReport.GetStockOccupiedDetails", ReportMethods::stockDetails);
		registry.method("MB100215", "ARAP.ArapMBBusinessDaily.GetArapReceiveSum", c -> settleSum(c, "ARAP01", "客户"));
		registry.method("MB100216", "ARAP.ArapMBBusinessDaily.GetArapPaymentSum", c -> settleSum(c, "ARAP02", "供应商"));
		registry.method("MB100217", "SA.MBSale.GetSaleSum", ReportMethods::saleSum);
		registry.method("MB100218", "SA.MBSale.GetSaleDetails", c -> voucherDetail(c, false));
		registry.method("MB100232", "RE.Retail.GetRetailInfo", c -> voucherDetail(c, true));
		registry.method("MB100219", "PU.MBPurchase.GetPurchaseSum", ReportMethods::purchaseSum);
		registry.method("MB100220", "PU.MBPurchase.GetPurchaseDetails", c -> voucherDetail(c, false));
		registry.method("MB100223", "SA.MBSale.GetSaleDailyInv", c -> saleDaily(c, 0));
		registry.method("MB100224", "SA.MBSale.GetSaleDailyInvClass", c -> saleDaily(c, 1));
		registry.method("MB100225", "SA.MBSale.GetSaleDailyCustomer", c -> saleDaily(c, 2));
		registry.method("MB100226", "SA.MBSale.GetSaleDailyClerk", c -> saleDaily(c, 3));
		registry.method("MB100227", "SA.MBSale.GetSaleDailyInvDetails", ReportMethods::saleDailyDetails);
		registry.method("MB100291", "ARAP.ArapMBBusinessDaily.GetReciveDailyInfo2", c -> dueDaily(c, RECEIVE));
		registry.method("MB100221", "ARAP.ArapMBBusinessDaily.GetReciveDailyDetails", c -> dueDetails(c, RECEIVE));
		registry.method("MB1002101", "ARAP.ArapMBBusinessDaily.GetPayDailyInfo2", c -> dueDaily(c, PAY));
		registry.method("MB100222", "ARAP.ArapMBBusinessDaily.GetPayDailyDetails", c -> dueDetails(c, PAY));
		registry.method("MB1002111", "PU.MBPurchase.GetPurchaseDailyInfo2", ReportMethods::purchaseDaily);
		registry.method("MB100228", "PU.MBPurchase.GetPurchaseDailyDetails", ReportMethods::purchaseDailyDetails);
		registry.method("MB1002121", "CS.MBBusinessDaily.GetFreeDailyInfo2", c -> itemDaily(c, "CS02", "费用项目"));
		registry.method("MB100229", "CS.MBBusinessDaily.GetFreeDailyDetails", c -> itemDetails(c, "CS02", "费用项目"));
		registry.method("MB1002131", "CS.MBBusinessDaily.GetIncomeDailyInfo2", c -> itemDaily(c, "CS03", "收入项目"));
		registry.method("MB100230", "CS.MBBusinessDaily.GetIncomeDailyDetails", c -> itemDetails(c, "CS03", "收入项目"));
		registry.method("MB10027", "SA.MBSale.GetIndexBoardInfo", ReportMethods::indexBoard);
		registry.method("MB10051", "SA.MBSale.GetProfitChangeAnalysis", c -> monthly(c, "ProfitChangeInfo", "MonthProfit", true));
		registry.method("MB10052", "ST.MBStockReport.GetStockCapitalOccupyInfo", ReportMethods::stockCapitalOccupy);
		registry.method("MB10053", "SA.MBSale.GetSaleTrendAnalysis", c -> monthly(c, "SaleTrendInfo", "MonthSaleTrend", false));
		registry.method("MB10054", "ARAP.ArapMBReceiveAccountAnalysisReport.GetReceiveAccountAnalysis", ReportMethods::receiveAccountAnalysis);
		registry.method("MB10055", "ARAP.ArapMBCaptialForecastByDayReport.GetCaptialForecastByDay", ReportMethods::captialForecast);
		registry.method("MB10011", "SA.MBSale.GetInvPioneer", ReportMethods::invPioneer);
		registry.method("MB10014", "SA.MBSale.GetInvPioneerDetails", ReportMethods::invPioneerDetails);
		registry.method("MB10012", "SA.MBSale.GetCustomerPioneer", ReportMethods::customerPioneer);
		registry.method("MB10015", "AA.MB.MBAACustomer.GetMonthNewCustomerList", c -> newList(c, "ReportPartners", "客户编码", "客户名称", "建档日期"));
		registry.method("MB10016", "ME.MemberMB.MonthNewMemberList", c -> newList(c, "ReportMembers", "会员编号", "会员名称", "生效日期"));
		registry.method("MB10013", "SA.MBSale.GetClerkPioneer", ReportMethods::clerkPioneer);
		registry.method("MB10017", "SA.MBSale.MaxOrderList", c -> clerkVouchers(c, "SA04"));
		registry.method("MB10018", "SA.MBSale.MaxSignOrderList", c -> clerkVouchers(c, "SA03"));
		registry.method("MB10019", "ARAP.ArapMBBusinessDaily.MaxBackFundsList", c -> clerkVouchers(c, "ARAP01"));
	}

	private static final String[] SALES = { "SA04", "RE10" };
	/** Receivables: the vouchers owed, the vouchers that settle them, the column titles. */
	private static final String[] RECEIVE = { "SA04", "ARAP01", "客户", "本期应收", "本期收款", "应收余额" };
	private static final String[] PAY = { "PU03", "ARAP02", "供应商", "本期应付", "本期付款", "应付余额" };
	private static final String[] LINE_COLUMNS = { "单据编号", "单据日期", "往来单位", "存货名称", "数量", "单价", "金额" };

	/** The data of one call: the business day, the period of the call's DateRange and lookups. */
	private static class Books {
		final Store store;
		final LocalDate day;
		final LocalDate from;
		final LocalDate to;

		Books(Call call) throws StandInException {
			call.session();
			store = call.store;
			day = LocalDate.parse(Store.str(store.data(), "ReportDay"));
			String range = call.arg("DateRange");
			LocalDate[] period = period(day, range == null ? 0 : Integer.parseInt(range));
			from = period[0];
			to = period[1];
		}

		JsonObject get(String section, String id) {
			return store.find(section, "ID", id);
		}

		String name(String section, String id) {
			return Store.str(get(section, id), "Name");
		}

		/** The vouchers of those types dated within the period. */
		List<JsonObject> vouchers(LocalDate from, LocalDate to, String... types) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement element : store.data().getAsJsonArray("ReportVouchers")) {
				JsonObject voucher = element.getAsJsonObject();
				LocalDate date = LocalDate.parse(Store.str(voucher, "Date"));
				if (Arrays.asList(types).contains(Store.str(voucher, "Type")) && !date.isBefore(from) && !date.isAfter(to)) {
					found.add(voucher);
				}
			}
			return found;
		}

		List<JsonObject> vouchers(String... types) {
			return vouchers(from, to, types);
		}

		List<JsonObject> all(String... types) {
			return vouchers(LocalDate.MIN, day, types);
		}

		JsonArray lines(JsonObject voucher) {
			JsonArray lines = voucher.getAsJsonArray("Lines");
			return lines == null ? new JsonArray() : lines;
		}

		double amount(JsonObject voucher) {
			if (!voucher.has("Lines")) {
				return num(voucher, "Amount");
			}
			double amount = 0;
			for (JsonElement line : lines(voucher)) {
				amount += lineAmount(line.getAsJsonObject());
			}
			return amount;
		}

		double cost(JsonObject line) {
			return num(line, "Quantity") * num(get("ReportInventories", Store.str(line, "InvID")), "Cost");
		}

		/** What the vouchers of that type with this voucher as SourceID have settled of it. */
		double settled(JsonObject voucher, String settleType) {
			double settled = 0;
			for (JsonObject settle : all(settleType)) {
				if (Store.str(voucher, "ID").equals(Store.str(settle, "SourceID"))) {
					settled += amount(settle);
				}
			}
			return settled;
		}

		/** Unpaid vouchers of that kind, due by the day given (null: whenever due). */
		List<JsonObject> due(String[] kind, LocalDate by) {
			List<JsonObject> due = new ArrayList<JsonObject>();
			for (JsonObject voucher : all(kind[0])) {
				LocalDate dueDate = LocalDate.parse(Store.str(voucher, "DueDate"));
				if ((by == null || !dueDate.isAfter(by)) && amount(voucher) - settled(voucher, kind[1]) > 0.005) {
					due.add(voucher);
				}
			}
			return due;
		}

		String partner(JsonObject voucher) {
			return name("ReportPartners", Store.str(voucher, "PartnerID"));
		}
	}

	private static LocalDate[] period(LocalDate day, int dateRange) {
		switch (dateRange) {
		case 1:
			LocalDate monday = day.with(DayOfWeek.MONDAY);
			return new LocalDate[] { monday, monday.plusDays(6) };
		case 2:
			return new LocalDate[] { day.withDayOfMonth(1), day.withDayOfMonth(day.lengthOfMonth()) };
		case 3:
			LocalDate quarter = day.withMonth((day.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1);
			return new LocalDate[] { quarter, quarter.plusMonths(3).minusDays(1) };
		case 4:
			return new LocalDate[] { day.withDayOfYear(1), day.withDayOfYear(day.lengthOfYear()) };
		default:
			return new LocalDate[] { day, day };
		}
	}

	/** Sums per key, in the order keys first come: count of vouchers, quantity, amount, gross profit. */
	private static class Group {
		final String id;
		final List<String> vouchers = new ArrayList<String>();
		double quantity;
		double amount;
		double profit;

		Group(String id) {
			this.id = id;
		}

		void add(String voucher, double quantity, double amount, double cost) {
			if (!vouchers.contains(voucher)) {
				vouchers.add(voucher);
			}
			this.quantity += quantity;
			this.amount += amount;
			this.profit += amount - cost;
		}
	}

	private static List<Group> sorted(Map<String, Group> groups, Function<Group, Double> by) {
		List<Group> list = new ArrayList<Group>(groups.values());
		list.sort(Comparator.comparing(by).reversed());
		return list;
	}

	private static Group group(Map<String, Group> groups, String id) {
		Group group = groups.get(id);
		if (group == null) {
			group = new Group(id);
			groups.put(id, group);
		}
		return group;
	}

	/** Sale lines in the period grouped by inventory (0), inventory class (1), customer (2) or clerk (3). */
	private static Map<String, Group> saleGroups(Books books, List<JsonObject> vouchers, int searchType) {
		Map<String, Group> groups = new LinkedHashMap<String, Group>();
		for (JsonObject voucher : vouchers) {
			for (JsonElement element : books.lines(voucher)) {
				JsonObject line = element.getAsJsonObject();
				group(groups, saleKey(books, voucher, line, searchType)).add(Store.str(voucher, "ID"),
						num(line, "Quantity"), lineAmount(line), books.cost(line));
			}
		}
		return groups;
	}

	private static String saleKey(Books books, JsonObject voucher, JsonObject line, int searchType) {
		switch (searchType) {
		case 1:
			return Store.str(books.get("ReportInventories", Store.str(line, "InvID")), "ClassID");
		case 2:
			return Store.str(voucher, "PartnerID");
		case 3:
			return Store.str(voucher, "ClerkID");
		default:
			return Store.str(line, "InvID");
		}
	}

	// 资金日报

	private static JsonElement captialDaily(Call call) throws StandInException {
		Books books = new Books(call);
		JsonObject daily = new JsonObject();
		daily.addProperty("StockCash", money(accounts(books, 0)));
		daily.addProperty("StockOccupied", money(stockAmount(books)));
		daily.addProperty("BankSavings", money(accounts(books, 1)));
		daily.addProperty("IncomeSettleDaily", money(sum(books, books.vouchers("ARAP01"))));
		daily.addProperty("PaymentSettleDaily", money(sum(books, books.vouchers("ARAP02"))));
		daily.addProperty("TotalSaleAmountDaily", money(sum(books, books.vouchers(SALES))));
		daily.addProperty("TotalPurchaseAmountDaily", money(sum(books, books.vouchers("PU03"))));
		JsonObject ret = dated(books);
		ret.add("CaptialDaily", daily);
		return ret;
	}

	private static double accounts(Books books, int type) {
		double balance = 0;
		for (JsonElement account : books.store.data().getAsJsonArray("ReportAccounts")) {
			if (num(account.getAsJsonObject(), "Type") == type) {
				balance += num(account.getAsJsonObject(), "Balance");
			}
		}
		return balance;
	}

	/** Cash (AccountType 0) or bank (1) accounts: the period's money in and out, and the balances. */
	private static JsonElement accountDetails(Call call) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonElement element : books.store.data().getAsJsonArray("ReportAccounts")) {
			JsonObject account = element.getAsJsonObject();
			if (String.valueOf((int) num(account, "Type")).equals(call.arg("AccountType"))) {
				double in = 0;
				double out = 0;
				for (JsonObject voucher : books.vouchers(books.from, books.day, "ARAP01", "ARAP02", "CS02", "CS03", "RE10")) {
					if (Store.str(account, "ID").equals(Store.str(voucher, "AccountID"))) {
						String type = Store.str(voucher, "Type");
						if (type.equals("ARAP02") || type.equals("CS02")) {
							out += books.amount(voucher);
						} else {
							in += books.amount(voucher);
						}
					}
				}
				double balance = num(account, "Balance");
				rows.add(new String[] { Store.str(account, "Code"), Store.str(account, "Name"), money(balance - in + out),
						money(in), money(out), money(balance) });
			}
		}
		return list(new String[] { "账户编码", "账户名称", "期初余额", "收入", "支出", "余额" }, rows);
	}

	private static JsonElement stockDetails(Call call) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonElement element : books.store.data().getAsJsonArray("ReportInventories")) {
			JsonObject inv = element.getAsJsonObject();
			rows.add(new String[] { Store.str(inv, "Code"), Store.str(inv, "Name"), Store.str(inv, "ClassName"),
					qty(num(inv, "Quantity")), money(num(inv, "Quantity") * num(inv, "Cost")) });
		}
		return list(new String[] { "存货编码", "存货名称", "存货分类", "现存量", "金额" }, rows);
	}

	/** Receipts (ARAP01) or payments (ARAP02) of the period. */
	private static JsonElement settleSum(Call call, String type, String partnerTitle) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonObject voucher : books.vouchers(type)) {
			rows.add(new String[] { books.partner(voucher), Store.str(voucher, "Code"), Store.str(voucher, "Date"),
					books.name("ReportAccounts", Store.str(voucher, "AccountID")), money(books.amount(voucher)) });
		}
		return list(new String[] { partnerTitle, "单据编号", "单据日期", "结算账户", "金额" }, rows);
	}

	/** Sales and retail vouchers of the period, of one customer when ID is given. */
	private static JsonElement saleSum(Call call) throws StandInException {
		Books books = new Books(call);
		String partner = call.arg("ID");
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonObject voucher : books.vouchers(SALES)) {
			if (partner == null || partner.isEmpty() || partner.equals(Store.str(voucher, "PartnerID"))) {
				rows.add(voucherRow(books, voucher));
			}
		}
		return list(new String[] { "ID", "VoucherType", "单据编号", "单据日期", "客户", "业务员", "金额" }, rows, 0, 1);
	}

	private static String[] voucherRow(Books books, JsonObject voucher) {
		return new String[] { Store.str(voucher, "ID"), Store.str(voucher, "Type"), Store.str(voucher, "Code"),
				Store.str(voucher, "Date"), books.partner(voucher), books.name("ReportClerks", Store.str(voucher, "ClerkID")),
				money(books.amount(voucher)) };
	}

	private static JsonElement purchaseSum(Call call) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonObject voucher : books.vouchers("PU03")) {
			rows.add(new String[] { Store.str(voucher, "ID"), Store.str(voucher, "Type"), Store.str(voucher, "Code"),
					Store.str(voucher, "Date"), books.partner(voucher), money(books.amount(voucher)) });
		}
		return list(new String[] { "ID", "VoucherType", "单据编号", "单据日期", "供应商", "金额" }, rows, 0, 1);
	}

	/** One voucher by ID: its header and lines, as {Header, Body} for retail, else {..., Detail}. */
	private static JsonElement voucherDetail(Call call, boolean retail) throws StandInException {
		Books books = new Books(call);
		JsonObject voucher = books.get("ReportVouchers", call.arg("ID"));
		if (voucher == null) {
			throw StandInException.business("EXRP0001", "单据不存在");
		}
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonElement element : books.lines(voucher)) {
			JsonObject line = element.getAsJsonObject();
			JsonObject inv = books.get("ReportInventories", Store.str(line, "InvID"));
			rows.add(new String[] { Store.str(inv, "Code"), Store.str(inv, "Name"), qty(num(line, "Quantity")),
					money(num(line, "Price")), money(lineAmount(line)) });
		}
		JsonObject detail = list(new String[] { "存货编码", "存货名称", "数量", "单价", "金额" }, rows);
		JsonObject header = new JsonObject();
		header.addProperty("VoucherCode", Store.str(voucher, "Code"));
		header.addProperty("VoucherDate", Store.str(voucher, "Date"));
		String type = Store.str(voucher, "Type");
		header.addProperty("BusinessType", type.equals("RE10") ? "零售" : type.equals("PU03") ? "普通采购" : "普通销售");
		header.addProperty("PartnerName", books.partner(voucher));
		if (retail) {
			JsonObject ret = new JsonObject();
			ret.add("Header", header);
			ret.add("Body", detail);
			return ret;
		}
		header.add("Detail", detail);
		return header;
	}

	// 销售日报

	private static JsonElement saleDaily(Call call, int searchType) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (Group group : sorted(saleGroups(books, books.vouchers(SALES), searchType), g -> g.amount)) {
			String count = String.valueOf(group.vouchers.size());
			if (searchType == 1) {
				String className = null;
				for (JsonElement inv : books.store.data().getAsJsonArray("ReportInventories")) {
					if (group.id.equals(Store.str(inv.getAsJsonObject(), "ClassID"))) {
						className = Store.str(inv.getAsJsonObject(), "ClassName");
					}
				}
				rows.add(new String[] { group.id, className, count, qty(group.quantity), money(group.profit), money(group.amount) });
			} else {
				JsonObject of = books.get(new String[] { "ReportInventories", "", "ReportPartners", "ReportClerks" }[searchType], group.id);
				if (searchType == 3) {
					rows.add(new String[] { group.id, Store.str(of, "Code"), Store.str(of, "Name"), count, money(group.amount) });
				} else {
					rows.add(new String[] { group.id, Store.str(of, "Code"), Store.str(of, "Name"), count, qty(group.quantity),
							money(group.profit), money(group.amount) });
				}
			}
		}
		String[][] columns = { { "ID", "存货编码", "存货名称", "单据数", "数量", "毛利", "金额" },
				{ "ID", "存货分类", "单据数", "数量", "毛利", "金额" },
				{ "ID", "客户编码", "客户名称", "单据数", "数量", "毛利", "金额" },
				{ "ID", "业务员编码", "业务员", "单据数", "金额" } };
		return daily(books, list(columns[searchType], rows, 0));
	}

	/** The sale lines of the period belonging to the row (ID) of the grouping (SearchType). */
	private static JsonElement saleDailyDetails(Call call) throws StandInException {
		Books books = new Books(call);
		int searchType = Integer.parseInt(call.arg("SearchType"));
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonObject voucher : books.vouchers(SALES)) {
			for (JsonElement element : books.lines(voucher)) {
				if (saleKey(books, voucher, element.getAsJsonObject(), searchType).equals(call.arg("ID"))) {
					rows.add(lineRow(books, voucher, element.getAsJsonObject()));
				}
			}
		}
		return list(LINE_COLUMNS, rows);
	}

	private static String[] lineRow(Books books, JsonObject voucher, JsonObject line) {
		return new String[] { Store.str(voucher, "Code"), Store.str(voucher, "Date"), books.partner(voucher),
				books.name("ReportInventories", Store.str(line, "InvID")), qty(num(line, "Quantity")),
				money(num(line, "Price")), money(lineAmount(line)) };
	}

	// 应收、应付日报

	/** Per partner (of one partner when ID is given): unpaid vouchers due by the end of the period. */
	private static JsonElement dueDaily(Call call, String[] kind) throws StandInException {
		Books books = new Books(call);
		Map<String, double[]> partners = new LinkedHashMap<String, double[]>();
		for (JsonObject voucher : books.due(kind, books.to)) {
			String partner = Store.str(voucher, "PartnerID");
			if (call.arg("ID") == null || call.arg("ID").isEmpty() || call.arg("ID").equals(partner)) {
				double[] sums = partners.containsKey(partner) ? partners.get(partner) : new double[2];
				sums[0] += books.amount(voucher);
				sums[1] += books.settled(voucher, kind[1]);
				partners.put(partner, sums);
			}
		}
		List<Map.Entry<String, double[]>> sorted = new ArrayList<Map.Entry<String, double[]>>(partners.entrySet());
		sorted.sort(Comparator.comparing((Map.Entry<String, double[]> e) -> e.getValue()[0] - e.getValue()[1]).reversed());
		List<String[]> rows = new ArrayList<String[]>();
		for (Map.Entry<String, double[]> partner : sorted) {
			double[] sums = partner.getValue();
			rows.add(new String[] { partner.getKey(), books.name("ReportPartners", partner.getKey()), money(sums[0]),
					money(sums[1]), money(sums[0] - sums[1]) });
		}
		return daily(books, list(new String[] { "ID", kind[2], kind[3], kind[4], kind[5] }, rows, 0));
	}

	/** One partner's (ID) vouchers of that kind to date, with what is settled and what is left. */
	private static JsonElement dueDetails(Call call, String[] kind) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonObject voucher : books.all(kind[0])) {
			if (Store.str(voucher, "PartnerID").equals(call.arg("ID"))) {
				double amount = books.amount(voucher);
				double settled = books.settled(voucher, kind[1]);
				rows.add(new String[] { kind[0].equals("SA04") ? "销货单" : "进货单", Store.str(voucher, "Code"),
						Store.str(voucher, "Date"), Store.str(voucher, "DueDate"), money(amount), money(settled),
						money(amount - settled) });
			}
		}
		return list(new String[] { "单据类型", "单据编号", "单据日期", "到期日期", kind[3], kind[4], kind[5] }, rows);
	}

	// 采购、费用、收入日报

	private static JsonElement purchaseDaily(Call call) throws StandInException {
		Books books = new Books(call);
		Map<String, Group> groups = new LinkedHashMap<String, Group>();
		for (JsonObject voucher : books.vouchers("PU03")) {
			group(groups, Store.str(voucher, "PartnerID")).add(Store.str(voucher, "ID"), 0, books.amount(voucher), 0);
		}
		List<String[]> rows = new ArrayList<String[]>();
		for (Group group : sorted(groups, g -> g.amount)) {
			JsonObject partner = books.get("ReportPartners", group.id);
			rows.add(new String[] { group.id, Store.str(partner, "Code"), Store.str(partner, "Name"),
					String.valueOf(group.vouchers.size()), money(group.amount) });
		}
		return daily(books, list(new String[] { "ID", "供应商编码", "供应商", "单据数", "金额" }, rows, 0));
	}

	private static JsonElement purchaseDailyDetails(Call call) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonObject voucher : books.vouchers("PU03")) {
			if (Store.str(voucher, "PartnerID").equals(call.arg("ID"))) {
				for (JsonElement line : books.lines(voucher)) {
					rows.add(lineRow(books, voucher, line.getAsJsonObject()));
				}
			}
		}
		return list(LINE_COLUMNS, rows);
	}

	/** Fees (CS02) or incomes (CS03) of the period per item; the hidden columns are the item and the type. */
	private static JsonElement itemDaily(Call call, String type, String itemTitle) throws StandInException {
		Books books = new Books(call);
		Map<String, Group> groups = new LinkedHashMap<String, Group>();
		for (JsonObject voucher : books.vouchers(type)) {
			group(groups, Store.str(voucher, "ItemID")).add(Store.str(voucher, "ID"), 0, books.amount(voucher), 0);
		}
		List<String[]> rows = new ArrayList<String[]>();
		for (Group group : sorted(groups, g -> g.amount)) {
			JsonObject item = books.get("ReportItems", group.id);
			rows.add(new String[] { group.id, type, Store.str(item, "Code"), Store.str(item, "Name"),
					String.valueOf(group.vouchers.size()), money(group.amount) });
		}
		return daily(books, list(new String[] { "ID", "VoucherType", "项目编码", itemTitle, "单据数", "金额" }, rows, 0, 1));
	}

	private static JsonElement itemDetails(Call call, String type, String itemTitle) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonObject voucher : books.vouchers(type)) {
			if (Store.str(voucher, "ItemID").equals(call.arg("ID"))) {
				rows.add(new String[] { Store.str(voucher, "Code"), Store.str(voucher, "Date"),
						books.name("ReportItems", call.arg("ID")), books.name("ReportAccounts", Store.str(voucher, "AccountID")),
						money(books.amount(voucher)) });
			}
		}
		return list(new String[] { "单据编号", "单据日期", itemTitle, "结算账户", "金额" }, rows);
	}

	/** The month to date: gross profit, purchases and stock against sales, receipts and payments. */
	private static JsonElement indexBoard(Call call) throws StandInException {
		Books books = new Books(call);
		LocalDate from = books.day.withDayOfMonth(1);
		List<JsonObject> sales = books.vouchers(from, books.day, SALES);
		double sale = sum(books, sales);
		double profit = 0;
		for (Group group : saleGroups(books, sales, 0).values()) {
			profit += group.profit;
		}
		double purchase = sum(books, books.vouchers(from, books.day, "PU03"));
		double stock = stockAmount(books);
		JsonObject ret = dated(books);
		ret.add("GrossProfit", pair("GrossProfit", money(profit), "GrossProfitRate", rate(profit, sale)));
		ret.add("PurchaseSale", pair("PurchaseSaleDiff", money(sale - purchase), "PurchaseSaleRate", rate(purchase, sale)));
		ret.add("SaleStock", pair("SaleStockDiff", money(sale - stock), "SaleStockRate", rate(sale, stock)));
		ret.add("IncomePay", pair("IncomeRate", rate(sum(books, books.vouchers(from, books.day, "ARAP01")),
				sum(books, books.vouchers(from, books.day, "SA04"))), "PayRate",
				rate(sum(books, books.vouchers(from, books.day, "ARAP02")), purchase)));
		return ret;
	}

	// 报表中心

	/** Last year's and this year's months to date: gross profit or sales per month. */
	private static JsonElement monthly(Call call, String key, String monthKey, boolean profit) throws StandInException {
		Books books = new Books(call);
		JsonArray years = new JsonArray();
		for (int year = books.day.getYear() - 1; year <= books.day.getYear(); year++) {
			JsonArray months = new JsonArray();
			int last = year == books.day.getYear() ? books.day.getMonthValue() : 12;
			for (int month = 1; month <= last; month++) {
				LocalDate first = LocalDate.of(year, month, 1);
				double value = 0;
				for (Group group : saleGroups(books, books.vouchers(first, first.plusMonths(1).minusDays(1), SALES), 0).values()) {
					value += profit ? group.profit : group.amount;
				}
				months.add(new JsonPrimitive(money(value)));
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("Year", String.valueOf(year));
			entry.add(monthKey, months);
			years.add(entry);
		}
		JsonObject ret = dated(books);
		ret.add(key, years);
		return ret;
	}

	/** Stock value per inventory class, the largest Count classes. */
	private static JsonElement stockCapitalOccupy(Call call) throws StandInException {
		Books books = new Books(call);
		Map<String, Group> classes = new LinkedHashMap<String, Group>();
		for (JsonElement element : books.store.data().getAsJsonArray("ReportInventories")) {
			JsonObject inv = element.getAsJsonObject();
			group(classes, Store.str(inv, "ClassName")).add("", 0, num(inv, "Quantity") * num(inv, "Cost"), 0);
		}
		JsonArray info = new JsonArray();
		int count = call.arg("Count") == null ? Integer.MAX_VALUE : Integer.parseInt(call.arg("Count"));
		for (Group group : sorted(classes, g -> g.amount)) {
			if (info.size() < count) {
				info.add(pair("InvClass", group.id, "StockAmount", money(group.amount)));
			}
		}
		JsonObject ret = dated(books);
		ret.addProperty("TotalAmount", money(stockAmount(books)));
		ret.add("StockCapitalOccupyInfo", info);
		return ret;
	}

	/** Per customer to date: receivable, received and left; KeyWord in the name; PageIndex from 1. */
	private static JsonElement receiveAccountAnalysis(Call call) throws StandInException {
		Books books = new Books(call);
		Map<String, double[]> customers = new LinkedHashMap<String, double[]>();
		for (JsonObject voucher : books.all("SA04")) {
			String customer = Store.str(voucher, "PartnerID");
			String keyWord = call.arg("KeyWord");
			if (keyWord == null || books.name("ReportPartners", customer).contains(keyWord)) {
				double[] sums = customers.containsKey(customer) ? customers.get(customer) : new double[2];
				sums[0] += books.amount(voucher);
				sums[1] += books.settled(voucher, "ARAP01");
				customers.put(customer, sums);
			}
		}
		List<String> ids = new ArrayList<String>(customers.keySet());
		ids.sort(Comparator.comparing((String id) -> Store.str(books.get("ReportPartners", id), "Code")));
		int size = Integer.parseInt(call.arg("PageSize"));
		int start = (Integer.parseInt(call.arg("PageIndex")) - 1) * size;
		JsonArray info = new JsonArray();
		for (String id : ids.subList(Math.min(start, ids.size()), Math.min(start + size, ids.size()))) {
			double[] sums = customers.get(id);
			JsonObject row = pair("ID", id, "Customer", books.name("ReportPartners", id));
			row.addProperty("Amount", money(sums[0]));
			row.addProperty("SettleAmount", money(sums[1]));
			row.addProperty("PeriodAmount", money(sums[0] - sums[1]));
			info.add(row);
		}
		JsonObject ret = new JsonObject();
		ret.add("ReceiveAccountInfo", info);
		ret.addProperty("IsNextPage", start + size < ids.size());
		ret.add("Currency", currency(books));
		return ret;
	}

	/** The funds of all accounts with the unpaid receivables and payables due before, by and after the dates. */
	private static JsonElement captialForecast(Call call) throws StandInException {
		Books books = new Books(call);
		double funds = accounts(books, 0) + accounts(books, 1);
		LocalDate begin = LocalDate.parse(call.arg("ForecastBeginDate"));
		LocalDate end = LocalDate.parse(call.arg("ForecastEndDate"));
		JsonObject forecast = new JsonObject();
		forecast.add("Currency", currency(books));
		forecast.addProperty("TotalCaptialBefore", money(funds + dues(books, begin.minusDays(1))));
		forecast.addProperty("TotalCaptial", money(funds + dues(books, end)));
		forecast.addProperty("TotalCaptialAfter", money(funds + dues(books, null)));
		JsonObject ret = new JsonObject();
		ret.add("CaptialForecast", forecast);
		return ret;
	}

	private static double dues(Books books, LocalDate by) {
		double dues = 0;
		for (JsonObject voucher : books.due(RECEIVE, by)) {
			dues += books.amount(voucher) - books.settled(voucher, RECEIVE[1]);
		}
		for (JsonObject voucher : books.due(PAY, by)) {
			dues -= books.amount(voucher) - books.settled(voucher, PAY[1]);
		}
		return dues;
	}

	// 先锋榜

	/** The goods sold most today and this month by quantity and amount, and this month's top gross profit. */
	private static JsonElement invPioneer(Call call) throws StandInException {
		Books books = new Books(call);
		Map<String, Group> today = saleGroups(books, books.vouchers(books.day, books.day, SALES), 0);
		Map<String, Group> month = saleGroups(books, books.vouchers(books.day.withDayOfMonth(1), books.day, SALES), 0);
		JsonObject ret = new JsonObject();
		ret.add("Currency", currency(books));
		ret.add("MaxDaySalesInv", invChampion(books, today, g -> g.quantity));
		ret.add("MaxDaySalesAmountInv", invChampion(books, today, g -> g.amount));
		ret.add("MaxMonthSalesInv", invChampion(books, month, g -> g.quantity));
		ret.add("MaxMonthSalesAmountInv", invChampion(books, month, g -> g.amount));
		ret.add("MaxMonthGrossProfitInv", invChampion(books, month, g -> g.profit));
		return ret;
	}

	private static JsonObject invChampion(Books books, Map<String, Group> groups, Function<Group, Double> by) {
		JsonObject champion = pair("ID", "", "Name", "");
		String[] keys = { "BaseQuantity", "BaseUnitName", "TaxAmount", "GrossProfitAmount" };
		for (String key : keys) {
			champion.addProperty(key, "");
		}
		if (!groups.isEmpty()) {
			Group top = sorted(groups, by).get(0);
			JsonObject inv = books.get("ReportInventories", top.id);
			champion = pair("ID", top.id, "Name", Store.str(inv, "Name"));
			String[] values = { qty(top.quantity), Store.str(inv, "Unit"), money(top.amount), money(top.profit) };
			for (int i = 0; i < keys.length; i++) {
				champion.addProperty(keys[i], values[i]);
			}
		}
		return champion;
	}

	/** Lines of the period of one inventory (ID). */
	private static JsonElement invPioneerDetails(Call call) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonObject voucher : books.vouchers(SALES)) {
			for (JsonElement line : books.lines(voucher)) {
				if (Store.str(line.getAsJsonObject(), "InvID").equals(call.arg("ID"))) {
					rows.add(lineRow(books, voucher, line.getAsJsonObject()));
				}
			}
		}
		return list(LINE_COLUMNS, rows);
	}

	/** This month's top customer by sales and by debt due, and the customers and members new this month. */
	private static JsonElement customerPioneer(Call call) throws StandInException {
		Books books = new Books(call);
		LocalDate from = books.day.withDayOfMonth(1);
		Map<String, Group> debts = new LinkedHashMap<String, Group>();
		for (JsonObject voucher : books.due(RECEIVE, books.day.withDayOfMonth(books.day.lengthOfMonth()))) {
			group(debts, Store.str(voucher, "PartnerID")).add("", 0, books.amount(voucher) - books.settled(voucher, RECEIVE[1]), 0);
		}
		JsonObject ret = new JsonObject();
		ret.add("Currency", currency(books));
		ret.add("MaxMonthContributeCustomer", champion(books, "ReportPartners",
				saleGroups(books, books.vouchers(from, books.day, SALES), 2), false));
		ret.add("MaxMonthArrearsCustomer", champion(books, "ReportPartners", debts, false));
		JsonObject customers = new JsonObject();
		customers.addProperty("Number", String.valueOf(newEntries(books, "ReportPartners").size()));
		ret.add("MonthNewCustomerNum", customers);
		JsonObject members = new JsonObject();
		members.addProperty("Number", String.valueOf(newEntries(books, "ReportMembers").size()));
		ret.add("MonthNewMemberNum", members);
		return ret;
	}

	/** The group with the largest amount: {ID, Name, TaxAmount} and with count its Number; empty when none. */
	private static JsonObject champion(Books books, String section, Map<String, Group> groups, boolean count) {
		JsonObject champion = pair("ID", "", "Name", "");
		champion.addProperty("TaxAmount", "");
		if (count) {
			champion.addProperty("Number", "");
		}
		if (!groups.isEmpty()) {
			Group top = sorted(groups, g -> g.amount).get(0);
			champion = pair("ID", top.id, "Name", books.name(section, top.id));
			champion.addProperty("TaxAmount", money(top.amount));
			if (count) {
				champion.addProperty("Number", String.valueOf(top.vouchers.size()));
			}
		}
		return champion;
	}

	/** Customers (Type Customer) or members created this month. */
	private static List<JsonObject> newEntries(Books books, String section) {
		List<JsonObject> entries = new ArrayList<JsonObject>();
		for (JsonElement element : books.store.data().getAsJsonArray(section)) {
			JsonObject entry = element.getAsJsonObject();
			LocalDate created = LocalDate.parse(Store.str(entry, "Created"));
			if (!"Supplier".equals(Store.str(entry, "Type")) && created.getYear() == books.day.getYear()
					&& created.getMonth() == books.day.getMonth()) {
				entries.add(entry);
			}
		}
		return entries;
	}

	private static JsonElement newList(Call call, String section, String... columns) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonObject entry : newEntries(books, section)) {
			rows.add(new String[] { Store.str(entry, "Code"), Store.str(entry, "Name"), Store.str(entry, "Created") });
		}
		return list(columns, rows);
	}

	/** Today's and this month's top clerks by sales vouchers (SA04), sales orders (SA03) and receipts (ARAP01). */
	private static JsonElement clerkPioneer(Call call) throws StandInException {
		Books books = new Books(call);
		JsonObject ret = new JsonObject();
		ret.add("Currency", currency(books));
		String[] periods = { "Day", "Month" };
		for (String period : periods) {
			LocalDate from = period.equals("Day") ? books.day : books.day.withDayOfMonth(1);
			ret.add("Max" + period + "Orders", champion(books, "ReportClerks", clerks(books, from, "SA04"), true));
			ret.add("Max" + period + "SignOrders", champion(books, "ReportClerks", clerks(books, from, "SA03"), true));
			ret.add("Max" + period + "BackFunds", champion(books, "ReportClerks", clerks(books, from, "ARAP01"), false));
		}
		return ret;
	}

	private static Map<String, Group> clerks(Books books, LocalDate from, String type) {
		Map<String, Group> groups = new LinkedHashMap<String, Group>();
		for (JsonObject voucher : books.vouchers(from, books.day, type)) {
			group(groups, Store.str(voucher, "ClerkID")).add(Store.str(voucher, "ID"), 0, books.amount(voucher), 0);
		}
		return groups;
	}

	/** One clerk's (ID) vouchers of that type in the period; the hidden columns are the voucher and its type. */
	private static JsonElement clerkVouchers(Call call, String type) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonObject voucher : books.vouchers(type)) {
			if (Store.str(voucher, "ClerkID").equals(call.arg("ID"))) {
				rows.add(voucherRow(books, voucher));
			}
		}
		return list(new String[] { "ID", "VoucherType", "单据编号", "单据日期", "往来单位", "业务员", "金额" }, rows, 0, 1);
	}

	// 公共

	private static double sum(Books books, List<JsonObject> vouchers) {
		double sum = 0;
		for (JsonObject voucher : vouchers) {
			sum += books.amount(voucher);
		}
		return sum;
	}

	private static double stockAmount(Books books) {
		double amount = 0;
		for (JsonElement inv : books.store.data().getAsJsonArray("ReportInventories")) {
			amount += num(inv.getAsJsonObject(), "Quantity") * num(inv.getAsJsonObject(), "Cost");
		}
		return amount;
	}

	private static double lineAmount(JsonObject line) {
		return num(line, "Quantity") * num(line, "Price");
	}

	private static double num(JsonObject object, String key) {
		String value = Store.str(object, key);
		return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
	}

	private static String money(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String qty(double value) {
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	private static String rate(double part, double whole) {
		return whole == 0 ? "" : money(part * 100 / whole) + "%";
	}

	private static JsonObject pair(String key1, String value1, String key2, String value2) {
		JsonObject pair = new JsonObject();
		pair.addProperty(key1, value1);
		pair.addProperty(key2, value2);
		return pair;
	}

	private static JsonObject currency(Books books) {
		return Store.copy(books.store.data().get("ReportCurrency")).getAsJsonObject();
	}

	private static JsonObject dated(Books books) {
		JsonObject ret = new JsonObject();
		ret.add("Currency", currency(books));
		ret.addProperty("Date", books.day.toString());
		return ret;
	}

	private static JsonObject daily(Books books, JsonObject list) {
		JsonObject ret = dated(books);
		ret.add("Daily", list);
		return ret;
	}

	private static JsonObject list(String[] columns, List<String[]> rows, int... hiddens) {
		JsonObject list = new JsonObject();
		JsonArray titles = new JsonArray();
		for (String column : columns) {
			titles.add(new JsonPrimitive(column));
		}
		list.add("Columns", titles);
		JsonArray data = new JsonArray();
		for (String[] row : rows) {
			JsonArray cells = new JsonArray();
			for (String cell : row) {
				cells.add(new JsonPrimitive(cell == null ? "" : cell));
			}
			data.add(cells);
		}
		list.add("Data", data);
		JsonArray hidden = new JsonArray();
		for (int column : hiddens) {
			hidden.add(new JsonPrimitive(column));
		}
		list.add("Hiddens", hidden);
		return list;
	}
}
