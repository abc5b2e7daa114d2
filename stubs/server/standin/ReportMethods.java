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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import standin.Ledger.Receivable;

/**
 * Every figure is computed from the documents the other areas keep and create, as Ledger reads
 * them: sales deliveries (SA04) and retail vouchers (RE10) are the sales, with sales orders (SA03),
 * purchases (PU03), receipts (ARAP01), payments (ARAP02), expense vouchers (CS02) and incomes (CS03);
 * the receivables are those of the dunning list, the payables the purchases. Names come from
 * Customers, Vendors, Persons, Inventories, InventoryClasses, ExpenseItems, IncomeItems and Members;
 * the stock is Stocks at the goods' LatestCost. A BankAccounts entry (Type 0 cash, 1 bank) holds its
 * Balance before any document: what is settled with a sale, retail voucher or income and a receipt
 * add to it; what is paid with a purchase, a payment and an expense voucher paid from it take from
 * it. The day is today; DateRange 0-4 is today, this week, month, quarter or year. Lists travel as
 * super lists {Columns, Data, Hiddens}; hidden columns carry the IDs the drill-downs send back.
 */
class ReportMethods {

	static void register(Registry registry) {
		registry.method("MB10028", "CS.MBBusinessDaily.GetCaptialDailyInfo", ReportMethods::captialDaily);
		registry.method("MB100214", "CS.MBBusinessDaily.GetAccountDetails", ReportMethods::accountDetails);
		registry.method("MB100231", "ST.MBStockReport.GetStockOccupiedDetails", ReportMethods::stockDetails);
		registry.method("MB100215", "ARAP.ArapMBBusinessDaily.GetArapReceiveSum", c -> settleSum(c, "ARAP01", "客户"));
		registry.method("MB100216", "ARAP.ArapMBBusinessDaily.GetArapPaymentSum", c -> settleSum(c, "ARAP02", "供应商"));
		registry.method("MB100217", "SA.MBSale.GetSaleSum", ReportMethods::saleSum);
		registry.method("MB100218", "SA.MBSale.GetSaleDetails", c -> voucherDetail(c, "SA03"));
		registry.method("MB100232", "RE.Retail.GetRetailInfo", c -> voucherDetail(c, "RE10"));
		registry.method("MB100219", "PU.MBPurchase.GetPurchaseSum", ReportMethods::purchaseSum);
		registry.method("MB100220", "PU.MBPurchase.GetPurchaseDetails", c -> voucherDetail(c, "PU03"));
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
		registry.method("MB10015", "AA.MB.MBAACustomer.GetMonthNewCustomerList", c -> newList(c, "Customers", "客户编码", "客户名称", "建档日期"));
		registry.method("MB10016", "ME.MemberMB.MonthNewMemberList", c -> newList(c, "Members", "会员编号", "会员名称", "生效日期"));
		registry.method("MB10013", "SA.MBSale.GetClerkPioneer", ReportMethods::clerkPioneer);
		registry.method("MB10017", "SA.MBSale.MaxOrderList", c -> clerkVouchers(c, "SA04"));
		registry.method("MB10018", "SA.MBSale.MaxSignOrderList", c -> clerkVouchers(c, "SA03"));
		registry.method("MB10019", "ARAP.ArapMBBusinessDaily.MaxBackFundsList", c -> clerkVouchers(c, "ARAP01"));
	}

	private static final String[] SALES = { "SA04", "RE10" };
	/** The documents that move money: in by what is settled of them, or by their amount. */
	private static final String[] MONEY = { "SA04", "RE10", "CS03", "ARAP01", "PU03", "ARAP02", "CS02" };
	/** Receivables: the column titles. */
	private static final String[] RECEIVE = { "客户", "本期应收", "本期收款", "应收余额" };
	private static final String[] PAY = { "供应商", "本期应付", "本期付款", "应付余额" };
	private static final String[] LINE_COLUMNS = { "单据编号", "单据日期", "往来单位", "存货名称", "数量", "单价", "金额" };

	/** One document of a type. */
	private static class Voucher {
		final String type;
		final JsonObject doc;

		Voucher(String type, JsonObject doc) {
			this.type = type;
			this.doc = doc;
		}

		String id() {
			return Store.str(doc, "ID");
		}

		String code() {
			return Store.str(doc, "VoucherCode");
		}

		String date() {
			return Store.str(doc, "VoucherDate");
		}

		double amount() {
			return Ledger.amount(doc).doubleValue();
		}

		/** What the document moved into (+) or out of (-) its BankAccount. */
		double moved() {
			switch (type) {
			case "ARAP01":
				return amount();
			case "ARAP02":
			case "CS02":
				return -amount();
			case "PU03":
				return -num(doc, "OrigSettleAmount");
			default:
				return num(doc, "OrigSettleAmount");
			}
		}
	}

	/** The data of one call: today, the period of the call's DateRange and lookups. */
	private static class Books {
		final Store store;
		final LocalDate day;
		final LocalDate from;
		final LocalDate to;

		Books(Call call) throws StandInException {
			call.session();
			store = call.store;
			day = LocalDate.now();
			String range = call.arg("DateRange");
			LocalDate[] period = Ledger.range(range == null ? 0 : Integer.parseInt(range));
			from = period[0];
			to = period[1];
		}

		JsonObject get(String section, String id) {
			return store.find(section, "ID", id);
		}

		String name(String section, String id) {
			return Store.str(get(section, id), "Name");
		}

		/** The documents of those types dated within the period. */
		List<Voucher> vouchers(LocalDate from, LocalDate to, String... types) {
			List<Voucher> found = new ArrayList<Voucher>();
			for (String type : types) {
				for (JsonElement element : Ledger.documents(store, type)) {
					Voucher voucher = new Voucher(type, element.getAsJsonObject());
					LocalDate date = Ledger.date(voucher.doc);
					if (!date.isBefore(from) && !date.isAfter(to)) {
						found.add(voucher);
					}
				}
			}
			return found;
		}

		List<Voucher> vouchers(String... types) {
			return vouchers(from, to, types);
		}

		double cost(JsonObject line) {
			return Ledger.cost(store, line).doubleValue();
		}

		String partner(Voucher voucher) {
			return name(voucher.type.equals("PU03") || voucher.type.equals("ARAP02") ? "Vendors" : "Customers",
					Ledger.partner(voucher.doc));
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

	/** Sale lines grouped by inventory (0), inventory class (1), customer (2) or clerk (3); quantities in base units. */
	private static Map<String, Group> saleGroups(Books books, List<Voucher> vouchers, int searchType) {
		Map<String, Group> groups = new LinkedHashMap<String, Group>();
		for (Voucher voucher : vouchers) {
			for (JsonElement element : Ledger.lines(voucher.doc)) {
				JsonObject line = element.getAsJsonObject();
				group(groups, saleKey(books, voucher, line, searchType)).add(voucher.type + voucher.id(),
						Ledger.baseQuantity(books.store, line).doubleValue(), lineAmount(line), books.cost(line));
			}
		}
		return groups;
	}

	private static String saleKey(Books books, Voucher voucher, JsonObject line, int searchType) {
		switch (searchType) {
		case 1:
			return Store.str(books.get("Inventories", Ledger.inventory(line)), "InventoryClassID");
		case 2:
			return Ledger.partner(voucher.doc);
		case 3:
			return Ledger.clerk(voucher.doc);
		default:
			return Ledger.inventory(line);
		}
	}

	// 资金日报

	private static JsonElement captialDaily(Call call) throws StandInException {
		Books books = new Books(call);
		JsonObject daily = new JsonObject();
		daily.addProperty("StockCash", money(accounts(books, 0)));
		daily.addProperty("StockOccupied", money(stockAmount(books)));
		daily.addProperty("BankSavings", money(accounts(books, 1)));
		daily.addProperty("IncomeSettleDaily", money(sum(books.vouchers("ARAP01"))));
		daily.addProperty("PaymentSettleDaily", money(sum(books.vouchers("ARAP02"))));
		daily.addProperty("TotalSaleAmountDaily", money(sum(books.vouchers(SALES))));
		daily.addProperty("TotalPurchaseAmountDaily", money(sum(books.vouchers("PU03"))));
		JsonObject ret = dated(books);
		ret.add("CaptialDaily", daily);
		return ret;
	}

	/** The balances of the cash (Type 0) or bank (1) accounts; -1 for all. */
	private static double accounts(Books books, int type) {
		double balance = 0;
		for (JsonElement account : Ledger.section(books.store, "BankAccounts")) {
			if (type < 0 || num(account.getAsJsonObject(), "Type") == type) {
				balance += flows(books, account.getAsJsonObject(), LocalDate.MIN)[2];
			}
		}
		return balance;
	}

	/** The balances of all cash and bank accounts today: the portal's book cash. */
	static String bookCash(Call call) throws StandInException {
		return money(accounts(new Books(call), -1));
	}

	/** The account's money in and out from the day given to today, and its balance today. */
	private static double[] flows(Books books, JsonObject account, LocalDate from) {
		double[] flows = { 0, 0, num(account, "Balance") };
		for (Voucher voucher : books.vouchers(LocalDate.MIN, books.day, MONEY)) {
			if (Store.str(account, "ID").equals(Ledger.path(voucher.doc, "BankAccount.ID"))) {
				double moved = voucher.moved();
				flows[2] += moved;
				if (!Ledger.date(voucher.doc).isBefore(from)) {
					flows[moved < 0 ? 1 : 0] += Math.abs(moved);
				}
			}
		}
		return flows;
	}

	/** Cash (AccountType 0) or bank (1) accounts: the period's money in and out, and the balances. */
	private static JsonElement accountDetails(Call call) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonElement element : Ledger.section(books.store, "BankAccounts")) {
			JsonObject account = element.getAsJsonObject();
			if (String.valueOf((int) num(account, "Type")).equals(call.arg("AccountType"))) {
				double[] flows = flows(books, account, books.from);
				rows.add(new String[] { Store.str(account, "Code"), Store.str(account, "Name"),
						money(flows[2] - flows[0] + flows[1]), money(flows[0]), money(flows[1]), money(flows[2]) });
			}
		}
		return list(new String[] { "账户编码", "账户名称", "期初余额", "收入", "支出", "余额" }, rows);
	}

	private static JsonElement stockDetails(Call call) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonElement element : Ledger.section(books.store, "Inventories")) {
			JsonObject inv = element.getAsJsonObject();
			double quantity = stockQuantity(books, inv);
			rows.add(new String[] { Store.str(inv, "Code"), Store.str(inv, "Name"), className(books, inv), qty(quantity),
					money(quantity * num(inv, "LatestCost")) });
		}
		return list(new String[] { "存货编码", "存货名称", "存货分类", "现存量", "金额" }, rows);
	}

	/** Receipts (ARAP01) or payments (ARAP02) of the period. */
	private static JsonElement settleSum(Call call, String type, String partnerTitle) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (Voucher voucher : books.vouchers(type)) {
			rows.add(new String[] { books.partner(voucher), voucher.code(), voucher.date(),
					books.name("BankAccounts", Ledger.path(voucher.doc, "BankAccount.ID")), money(voucher.amount()) });
		}
		return list(new String[] { partnerTitle, "单据编号", "单据日期", "结算账户", "金额" }, rows);
	}

	/** Sales and retail vouchers of the period, of one customer when ID is given. */
	private static JsonElement saleSum(Call call) throws StandInException {
		Books books = new Books(call);
		String partner = call.arg("ID");
		List<String[]> rows = new ArrayList<String[]>();
		for (Voucher voucher : books.vouchers(SALES)) {
			if (partner == null || partner.isEmpty() || partner.equals(Ledger.partner(voucher.doc))) {
				rows.add(voucherRow(books, voucher));
			}
		}
		return list(new String[] { "ID", "VoucherType", "单据编号", "单据日期", "客户", "业务员", "金额" }, rows, 0, 1);
	}

	private static String[] voucherRow(Books books, Voucher voucher) {
		return new String[] { voucher.id(), voucher.type, voucher.code(), voucher.date(), books.partner(voucher),
				books.name("Persons", Ledger.clerk(voucher.doc)), money(voucher.amount()) };
	}

	private static JsonElement purchaseSum(Call call) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (Voucher voucher : books.vouchers("PU03")) {
			rows.add(new String[] { voucher.id(), voucher.type, voucher.code(), voucher.date(), books.partner(voucher),
					money(voucher.amount()) });
		}
		return list(new String[] { "ID", "VoucherType", "单据编号", "单据日期", "供应商", "金额" }, rows, 0, 1);
	}

	/**
	 * One document by VoucherType (none: the type given, as the sign-order lists send only the order's
	 * ID) and ID: its header and lines, as {Header, Body} for retail, else {..., Detail}.
	 */
	private static JsonElement voucherDetail(Call call, String givenType) throws StandInException {
		Books books = new Books(call);
		String type = call.arg("VoucherType") == null ? givenType : call.arg("VoucherType");
		JsonObject document = null;
		for (JsonElement element : Ledger.documents(books.store, type)) {
			if (Store.str(element.getAsJsonObject(), "ID").equals(call.arg("ID"))) {
				document = element.getAsJsonObject();
			}
		}
		if (document == null) {
			throw StandInException.business("EXRP0001", "单据不存在");
		}
		Voucher voucher = new Voucher(type, document);
		List<String[]> rows = new ArrayList<String[]>();
		for (JsonElement element : Ledger.lines(document)) {
			JsonObject line = element.getAsJsonObject();
			JsonObject inv = books.get("Inventories", Ledger.inventory(line));
			rows.add(new String[] { Store.str(inv, "Code"), Store.str(inv, "Name"), qty(num(line, "Quantity")),
					money(Ledger.price(line).doubleValue()), money(lineAmount(line)) });
		}
		JsonObject detail = list(new String[] { "存货编码", "存货名称", "数量", "单价", "金额" }, rows);
		JsonObject header = new JsonObject();
		header.addProperty("VoucherCode", voucher.code());
		header.addProperty("VoucherDate", voucher.date());
		header.addProperty("BusinessType", type.equals("RE10") ? "零售" : type.equals("PU03") ? "普通采购" : "普通销售");
		header.addProperty("PartnerName", books.partner(voucher));
		if (givenType.equals("RE10")) {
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
				rows.add(new String[] { group.id, books.name("InventoryClasses", group.id), count, qty(group.quantity),
						money(group.profit), money(group.amount) });
			} else {
				JsonObject of = books.get(new String[] { "Inventories", "", "Customers", "Persons" }[searchType], group.id);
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
		for (Voucher voucher : books.vouchers(SALES)) {
			for (JsonElement element : Ledger.lines(voucher.doc)) {
				if (call.arg("ID").equals(saleKey(books, voucher, element.getAsJsonObject(), searchType))) {
					rows.add(lineRow(books, voucher, element.getAsJsonObject()));
				}
			}
		}
		return list(LINE_COLUMNS, rows);
	}

	private static String[] lineRow(Books books, Voucher voucher, JsonObject line) {
		return new String[] { voucher.code(), voucher.date(), books.partner(voucher),
				books.name("Inventories", Ledger.inventory(line)), qty(num(line, "Quantity")),
				money(Ledger.price(line).doubleValue()), money(lineAmount(line)) };
	}

	// 应收、应付日报

	/** The receivables (or with payables the purchases) as Ledger reads them. */
	private static List<Receivable> owed(Books books, String[] kind) {
		return kind == RECEIVE ? Ledger.receivables(books.store) : Ledger.payables(books.store);
	}

	/** Per partner (of one partner when ID is given): what is left of the documents due by the end of the period. */
	private static JsonElement dueDaily(Call call, String[] kind) throws StandInException {
		Books books = new Books(call);
		Map<String, double[]> partners = new LinkedHashMap<String, double[]>();
		for (Receivable owed : owed(books, kind)) {
			String partner = owed.partnerID;
			if (owed.reminded(0, new LocalDate[] { books.from, books.to })
					&& (call.arg("ID") == null || call.arg("ID").isEmpty() || call.arg("ID").equals(partner))) {
				double[] sums = partners.containsKey(partner) ? partners.get(partner) : new double[2];
				sums[0] += owed.amount.doubleValue();
				sums[1] += owed.settled.doubleValue();
				partners.put(partner, sums);
			}
		}
		List<Map.Entry<String, double[]>> sorted = new ArrayList<Map.Entry<String, double[]>>(partners.entrySet());
		sorted.sort(Comparator.comparing((Map.Entry<String, double[]> e) -> e.getValue()[0] - e.getValue()[1]).reversed());
		List<String[]> rows = new ArrayList<String[]>();
		for (Map.Entry<String, double[]> partner : sorted) {
			double[] sums = partner.getValue();
			rows.add(new String[] { partner.getKey(), books.name(kind == RECEIVE ? "Customers" : "Vendors", partner.getKey()),
					money(sums[0]), money(sums[1]), money(sums[0] - sums[1]) });
		}
		return daily(books, list(new String[] { "ID", kind[0], kind[1], kind[2], kind[3] }, rows, 0));
	}

	/** One partner's (ID) documents, with what is settled and what is left. */
	private static JsonElement dueDetails(Call call, String[] kind) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (Receivable owed : owed(books, kind)) {
			if (call.arg("ID").equals(owed.partnerID)) {
				rows.add(new String[] { Ledger.typeName(owed.type), Store.str(owed.document, "VoucherCode"),
						owed.date.toString(), owed.due.toString(), money(owed.amount.doubleValue()),
						money(owed.settled.doubleValue()), money(owed.balance().doubleValue()) });
			}
		}
		return list(new String[] { "单据类型", "单据编号", "单据日期", "到期日期", kind[1], kind[2], kind[3] }, rows);
	}

	// 采购、费用、收入日报

	private static JsonElement purchaseDaily(Call call) throws StandInException {
		Books books = new Books(call);
		Map<String, Group> groups = new LinkedHashMap<String, Group>();
		for (Voucher voucher : books.vouchers("PU03")) {
			group(groups, Ledger.partner(voucher.doc)).add(voucher.id(), 0, voucher.amount(), 0);
		}
		List<String[]> rows = new ArrayList<String[]>();
		for (Group group : sorted(groups, g -> g.amount)) {
			JsonObject vendor = books.get("Vendors", group.id);
			rows.add(new String[] { group.id, Store.str(vendor, "Code"), Store.str(vendor, "Name"),
					String.valueOf(group.vouchers.size()), money(group.amount) });
		}
		return daily(books, list(new String[] { "ID", "供应商编码", "供应商", "单据数", "金额" }, rows, 0));
	}

	private static JsonElement purchaseDailyDetails(Call call) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (Voucher voucher : books.vouchers("PU03")) {
			if (call.arg("ID").equals(Ledger.partner(voucher.doc))) {
				for (JsonElement line : Ledger.lines(voucher.doc)) {
					rows.add(lineRow(books, voucher, line.getAsJsonObject()));
				}
			}
		}
		return list(LINE_COLUMNS, rows);
	}

	/** Fees (CS02) or incomes (CS03) of the period per item of their lines; the hidden columns are the item and the type. */
	private static JsonElement itemDaily(Call call, String type, String itemTitle) throws StandInException {
		Books books = new Books(call);
		Map<String, Group> groups = new LinkedHashMap<String, Group>();
		for (Voucher voucher : books.vouchers(type)) {
			for (JsonElement line : Ledger.lines(voucher.doc)) {
				group(groups, Ledger.item(line.getAsJsonObject())).add(voucher.id(), 0, lineAmount(line.getAsJsonObject()), 0);
			}
		}
		List<String[]> rows = new ArrayList<String[]>();
		for (Group group : sorted(groups, g -> g.amount)) {
			JsonObject item = books.get(items(type), group.id);
			rows.add(new String[] { group.id, type, Store.str(item, "Code"), Store.str(item, "Name"),
					String.valueOf(group.vouchers.size()), money(group.amount) });
		}
		return daily(books, list(new String[] { "ID", "VoucherType", "项目编码", itemTitle, "单据数", "金额" }, rows, 0, 1));
	}

	private static JsonElement itemDetails(Call call, String type, String itemTitle) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (Voucher voucher : books.vouchers(type)) {
			for (JsonElement line : Ledger.lines(voucher.doc)) {
				if (call.arg("ID").equals(Ledger.item(line.getAsJsonObject()))) {
					rows.add(new String[] { voucher.code(), voucher.date(), books.name(items(type), call.arg("ID")),
							books.name("BankAccounts", Ledger.path(voucher.doc, "BankAccount.ID")),
							money(lineAmount(line.getAsJsonObject())) });
				}
			}
		}
		return list(new String[] { "单据编号", "单据日期", itemTitle, "结算账户", "金额" }, rows);
	}

	private static String items(String type) {
		return type.equals("CS02") ? "ExpenseItems" : "IncomeItems";
	}

	/** The month to date: gross profit, purchases and stock against sales, receipts and payments. */
	private static JsonElement indexBoard(Call call) throws StandInException {
		Books books = new Books(call);
		LocalDate from = books.day.withDayOfMonth(1);
		List<Voucher> sales = books.vouchers(from, books.day, SALES);
		double sale = sum(sales);
		double profit = 0;
		for (Group group : saleGroups(books, sales, 0).values()) {
			profit += group.profit;
		}
		double purchase = sum(books.vouchers(from, books.day, "PU03"));
		double stock = stockAmount(books);
		JsonObject ret = dated(books);
		ret.add("GrossProfit", pair("GrossProfit", money(profit), "GrossProfitRate", rate(profit, sale)));
		ret.add("PurchaseSale", pair("PurchaseSaleDiff", money(sale - purchase), "PurchaseSaleRate", rate(purchase, sale)));
		ret.add("SaleStock", pair("SaleStockDiff", money(sale - stock), "SaleStockRate", rate(sale, stock)));
		ret.add("IncomePay", pair("IncomeRate", rate(sum(books.vouchers(from, books.day, "ARAP01")),
				sum(books.vouchers(from, books.day, "SA04"))), "PayRate",
				rate(sum(books.vouchers(from, books.day, "ARAP02")), purchase)));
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
		for (JsonElement element : Ledger.section(books.store, "Inventories")) {
			JsonObject inv = element.getAsJsonObject();
			group(classes, className(books, inv)).add("", 0, stockQuantity(books, inv) * num(inv, "LatestCost"), 0);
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

	/** Per customer: receivable, received and left of all its receivables; KeyWord in the name; PageIndex from 1. */
	private static JsonElement receiveAccountAnalysis(Call call) throws StandInException {
		Books books = new Books(call);
		Map<String, double[]> customers = new LinkedHashMap<String, double[]>();
		for (Receivable receivable : Ledger.receivables(books.store)) {
			String customer = receivable.partnerID;
			String keyWord = call.arg("KeyWord");
			if (keyWord == null || books.name("Customers", customer).contains(keyWord)) {
				double[] sums = customers.containsKey(customer) ? customers.get(customer) : new double[2];
				sums[0] += receivable.amount.doubleValue();
				sums[1] += receivable.settled.doubleValue();
				customers.put(customer, sums);
			}
		}
		List<String> ids = new ArrayList<String>(customers.keySet());
		ids.sort(Comparator.comparing((String id) -> Store.str(books.get("Customers", id), "Code")));
		int size = Integer.parseInt(call.arg("PageSize"));
		int start = (Integer.parseInt(call.arg("PageIndex")) - 1) * size;
		JsonArray info = new JsonArray();
		for (String id : ids.subList(Math.min(start, ids.size()), Math.min(start + size, ids.size()))) {
			double[] sums = customers.get(id);
			JsonObject row = pair("ID", id, "Customer", books.name("Customers", id));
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

	/** The funds of all accounts with what is left of the receivables and payables due before, by and after the dates. */
	private static JsonElement captialForecast(Call call) throws StandInException {
		Books books = new Books(call);
		double funds = accounts(books, -1);
		LocalDate begin = LocalDate.parse(call.arg("ForecastBeginDate"));
		LocalDate end = LocalDate.parse(call.arg("ForecastEndDate"));
		JsonObject forecast = new JsonObject();
		forecast.add("Currency", currency(books));
		forecast.addProperty("TotalCaptialBefore", money(funds + dues(books, begin.minusDays(1))));
		forecast.addProperty("TotalCaptial", money(funds + dues(books, end)));
		forecast.addProperty("TotalCaptialAfter", money(funds + dues(books, LocalDate.MAX)));
		JsonObject ret = new JsonObject();
		ret.add("CaptialForecast", forecast);
		return ret;
	}

	private static double dues(Books books, LocalDate by) {
		LocalDate[] until = { LocalDate.MIN, by };
		double dues = 0;
		for (Receivable receivable : owed(books, RECEIVE)) {
			dues += receivable.reminded(0, until) ? receivable.balance().doubleValue() : 0;
		}
		for (Receivable payable : owed(books, PAY)) {
			dues -= payable.reminded(0, until) ? payable.balance().doubleValue() : 0;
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
			JsonObject inv = books.get("Inventories", top.id);
			champion = pair("ID", top.id, "Name", Store.str(inv, "Name"));
			String[] values = { qty(top.quantity), Ledger.path(inv, "BaseUnit.Name"), money(top.amount), money(top.profit) };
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
		for (Voucher voucher : books.vouchers(SALES)) {
			for (JsonElement line : Ledger.lines(voucher.doc)) {
				if (call.arg("ID").equals(Ledger.inventory(line.getAsJsonObject()))) {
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
		LocalDate[] month = { from, books.day.withDayOfMonth(books.day.lengthOfMonth()) };
		for (Receivable receivable : owed(books, RECEIVE)) {
			if (receivable.reminded(0, month)) {
				group(debts, receivable.partnerID).add("", 0, receivable.balance().doubleValue(), 0);
			}
		}
		JsonObject ret = new JsonObject();
		ret.add("Currency", currency(books));
		ret.add("MaxMonthContributeCustomer", champion(books, "Customers",
				saleGroups(books, books.vouchers(from, books.day, SALES), 2), false));
		ret.add("MaxMonthArrearsCustomer", champion(books, "Customers", debts, false));
		JsonObject customers = new JsonObject();
		customers.addProperty("Number", String.valueOf(newEntries(books, "Customers").size()));
		ret.add("MonthNewCustomerNum", customers);
		JsonObject members = new JsonObject();
		members.addProperty("Number", String.valueOf(newEntries(books, "Members").size()));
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

	/** Customers or members created this month. */
	private static List<JsonObject> newEntries(Books books, String section) {
		List<JsonObject> entries = new ArrayList<JsonObject>();
		for (JsonElement element : Ledger.section(books.store, section)) {
			JsonObject entry = element.getAsJsonObject();
			LocalDate created = LocalDate.parse(Store.str(entry, "Created"));
			if (created.getYear() == books.day.getYear() && created.getMonth() == books.day.getMonth()) {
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
			ret.add("Max" + period + "Orders", champion(books, "Persons", clerks(books, from, "SA04"), true));
			ret.add("Max" + period + "SignOrders", champion(books, "Persons", clerks(books, from, "SA03"), true));
			ret.add("Max" + period + "BackFunds", champion(books, "Persons", clerks(books, from, "ARAP01"), false));
		}
		return ret;
	}

	private static Map<String, Group> clerks(Books books, LocalDate from, String type) {
		Map<String, Group> groups = new LinkedHashMap<String, Group>();
		for (Voucher voucher : books.vouchers(from, books.day, type)) {
			group(groups, Ledger.clerk(voucher.doc)).add(voucher.id(), 0, voucher.amount(), 0);
		}
		return groups;
	}

	/** One clerk's (ID) vouchers of that type in the period; the hidden columns are the voucher and its type. */
	private static JsonElement clerkVouchers(Call call, String type) throws StandInException {
		Books books = new Books(call);
		List<String[]> rows = new ArrayList<String[]>();
		for (Voucher voucher : books.vouchers(type)) {
			if (call.arg("ID").equals(Ledger.clerk(voucher.doc))) {
				rows.add(voucherRow(books, voucher));
			}
		}
		return list(new String[] { "ID", "VoucherType", "单据编号", "单据日期", "往来单位", "业务员", "金额" }, rows, 0, 1);
	}

	// 公共

	private static double sum(List<Voucher> vouchers) {
		double sum = 0;
		for (Voucher voucher : vouchers) {
			sum += voucher.amount();
		}
		return sum;
	}

	/** The goods' quantity in all warehouses (Stocks ExistingQuantity), in its base unit. */
	private static double stockQuantity(Books books, JsonObject inv) {
		double quantity = 0;
		for (JsonElement stock : Ledger.section(books.store, "Stocks")) {
			if (Store.str(inv, "ID").equals(Store.str(stock.getAsJsonObject(), "InventoryID"))) {
				quantity += num(stock.getAsJsonObject(), "ExistingQuantity");
			}
		}
		return quantity;
	}

	private static double stockAmount(Books books) {
		double amount = 0;
		for (JsonElement inv : Ledger.section(books.store, "Inventories")) {
			amount += stockQuantity(books, inv.getAsJsonObject()) * num(inv.getAsJsonObject(), "LatestCost");
		}
		return amount;
	}

	private static String className(Books books, JsonObject inv) {
		return books.name("InventoryClasses", Store.str(inv, "InventoryClassID"));
	}

	private static double lineAmount(JsonObject line) {
		return Ledger.lineAmount(line).doubleValue();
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
		return Store.copy(books.store.data().get("Currency")).getAsJsonObject();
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
