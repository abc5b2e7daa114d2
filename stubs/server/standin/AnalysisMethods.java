/*
 * Stands in for the ERP server's analysis services: sales achievement and gross profit
 * SA.IMBSaleService.GetAchieveAndGrossProfit (MB11011); the dunning list, a customer's receivable
 * details and the seven documents they open (MB70011-MB70019); the warnings
 * MB.TxBusCommon.GetAllBeHandleInfo (MB10041) and their lists (MB10141-MB10143); the clerk dashboard
 * (MB80011-MB80014, MB80019) and its receivables by customer (MB100541).
 */
package standin;

import static standin.Ledger.clerk;
import static standin.Ledger.dec;
import static standin.Ledger.path;
import static standin.Ledger.range;
import static standin.Ledger.receivables;
import static standin.Ledger.section;
import static standin.Ledger.typeName;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Ledger.Receivable;

/**
 * Figures are computed from the data's documents as Ledger reads them: SaleDeliveries (SA04),
 * SaleInvoices (SA05), Incomes (CS03), ExpenseVouchers (CS02), RetailSettles (RE20), OtherReceivables
 * (CS08) and StrikeBalances (ARAP0303) are a customer's receivables; PurchaseArrivals are payables. A
 * line's amount before tax is its OrigDiscountAmount (else its OrigTaxAmount). Date ranges 0-4 are
 * today, this week, this month, this quarter and this year.
 */
class AnalysisMethods {

	/** The detail columns of each document's screen: title, then the field of a detail line. */
	private static final Map<String, String[][]> DETAIL_COLUMNS = new LinkedHashMap<String, String[][]>();

	static {
		String[][] goods = { { "商品编码", "Inventory.Code" }, { "商品名称", "Inventory.Name" }, { "数量", "Quantity" },
				{ "含税单价", "OrigTaxPrice" }, { "含税金额", "OrigTaxAmount" } };
		String[][] items = { { "收入项目", "Name" }, { "金额", "Amount" } };
		DETAIL_COLUMNS.put("SA04", goods);
		DETAIL_COLUMNS.put("SA05", goods);
		DETAIL_COLUMNS.put("RE20", goods);
		DETAIL_COLUMNS.put("CS03", items);
		DETAIL_COLUMNS.put("CS08", items);
		DETAIL_COLUMNS.put("CS02", new String[][] { { "费用项目", "Name" }, { "金额", "Amount" }, { "用途", "Use" } });
		DETAIL_COLUMNS.put("ARAP0303", new String[][] { { "单据编号", "VoucherCode" }, { "金额", "Amount" } });
	}

	/** Titles of the achievement dimensions 0-4: time, clerk, goods class, goods, customer. */
	private static final String[] DIMENSIONS = { "日期", "业务员", "商品分类", "商品", "客户" };

	/** The achievement columns the "order by" positions name: 含税金额, 毛利, 毛利率, 金额, 数量. */
	private static final int[] ORDER_BY_FIGURE = { 2, 3, 4, 1, 0 };

	static void register(Registry registry) {
		registry.method("MB11011", "SA.IMBSaleService.GetAchieveAndGrossProfit", AnalysisMethods::achieveAndGrossProfit);
		registry.method("MB70011", "ARAP.ArapMBRemindVoucher.GetCustomerAccountSumRpt", AnalysisMethods::customerAccountSum);
		registry.method("MB70012", "ARAP.ArapMBCustomerShouldReceiveDetails.GetCustomerReciveDetails",
				AnalysisMethods::customerReciveDetails);
		registry.method("MB70013", "SA.MBSale.GetSaleDeliverySlip", call -> document(call, "SA04"));
		registry.method("MB70014", "SA.MBSale.GetSaleInvoiceSlip", call -> document(call, "SA05"));
		registry.method("MB70015", "CS.MBBusinessDaily.GetImcoming", call -> document(call, "CS03"));
		registry.method("MB70016", "CS.MBBusinessDaily.GetExpense", call -> document(call, "CS02"));
		registry.method("MB70017", "ARAP.ARAPMBStrikeBalanceARAR.GetStrikeBalanceVoucherInfo",
				call -> document(call, "ARAP0303"));
		registry.method("MB70018", "RE.RetailSettle.GetRetailSettleInfo", call -> document(call, "RE20"));
		registry.method("MB70019", "CS.MBBusinessDaily.GetOtherImcoming", call -> document(call, "CS08"));
		registry.method("MB10041", "MB.TxBusCommon.GetAllBeHandleInfo", AnalysisMethods::allBeHandleInfo);
		registry.method("MB10141", "MB.TxBusCommon.GetCreditExceedWarning",
				call -> warningList(call, "CreditExceedList", creditExceed(call.store)));
		registry.method("MB10142", "ARAP.ArapMBRecPayWarning.GetUsePaymentWarning",
				call -> warningList(call, "UsePaymentList", usePayment(call.store)));
		registry.method("MB10143", "ARAP.ArapMBRecPayWarning.GetUseReceiveWarning",
				call -> warningList(call, "UseReceiveList", useReceive(call.store)));
		registry.method("MB80011", "ARAP.ArapMBBusinessManPanel.GetClerkBasicMsg", AnalysisMethods::clerkBasicMsg);
		registry.method("MB80012", "ARAP.ArapMBBusinessManPanel.GetCustomerShouldRecieveSum",
				AnalysisMethods::customerShouldRecieveSum);
		registry.method("MB80019", "ARAP.ArapMBBusinessManPanel.GetCustomerShouldRecieveSum2",
				AnalysisMethods::customerShouldRecieveSum);
		registry.method("MB80013", "CS.MBBusinessDaily.GetExpenseSum", AnalysisMethods::expenseSum);
		registry.method("MB80014", "CS.MBBusinessDaily.GetExpenseDetail", AnalysisMethods::expenseDetail);
		registry.method("MB100541", "ARAP.ArapMBShouldReceiveAnalysis.GetShouldReceiveInfoOfDateRange",
				AnalysisMethods::shouldReceiveInfo);
	}

	/**
	 * Args QueryTable (0-4), DateStart, DateEnd, CategoryIds, ClerkIds, CustomerId, GoodsId, OrderBy, Order
	 * and Value: the delivered lines grouped by the dimension, or with a Value the documents of that
	 * dimension value. Body {Columns, Data, Hiddens}: a row's field 0 is its drill-down key ("0": none),
	 * field 1 the value its drill-down sends.
	 */
	private static JsonElement achieveAndGrossProfit(Call call) throws StandInException {
		call.session();
		int dimension = Integer.parseInt(call.arg("QueryTable"));
		String value = call.arg("Value");
		boolean bills = value != null && !value.isEmpty();
		LocalDate start = LocalDate.parse(call.arg("DateStart"));
		LocalDate end = LocalDate.parse(call.arg("DateEnd"));
		List<String> categories = listArg(call, "CategoryIds");
		List<String> clerks = listArg(call, "ClerkIds");
		List<String> customers = listArg(call, "CustomerId");
		List<String> goods = listArg(call, "GoodsId");
		Map<String, String[]> labels = new LinkedHashMap<String, String[]>();
		Map<String, BigDecimal[]> figures = new LinkedHashMap<String, BigDecimal[]>();
		for (JsonElement element : section(call.store, "SaleDeliveries")) {
			JsonObject delivery = element.getAsJsonObject();
			LocalDate date = LocalDate.parse(Store.str(delivery, "VoucherDate"));
			String customerID = path(delivery, "Customer.ID");
			String clerkID = clerk(delivery);
			if (date.isBefore(start) || date.isAfter(end) || !allows(customers, customerID) || !allows(clerks, clerkID)) {
				continue;
			}
			for (JsonElement lineElement : delivery.getAsJsonArray("Details")) {
				JsonObject line = lineElement.getAsJsonObject();
				JsonObject inventory = call.store.find("Inventories", "ID", path(line, "Inventory.ID"));
				String classID = Store.str(inventory, "InventoryClassID");
				if (!allows(goods, Store.str(inventory, "ID")) || !categories.isEmpty() && !inClasses(call.store, classID, categories)) {
					continue;
				}
				String[] key;
				if (dimension == 0) {
					key = new String[] { date.toString(), date.toString() };
				} else if (dimension == 1) {
					key = new String[] { clerkID, path(delivery, "Clerk.Name") };
				} else if (dimension == 2) {
					key = new String[] { classID, Store.str(call.store.find("InventoryClasses", "ID", classID), "Name") };
				} else if (dimension == 3) {
					key = new String[] { Store.str(inventory, "ID"), Store.str(inventory, "Name") };
				} else {
					key = new String[] { customerID, path(delivery, "Customer.Name") };
				}
				if (bills && !value.equals(key[0])) {
					continue;
				}
				String group = bills ? Store.str(delivery, "ID") : key[0];
				if (!figures.containsKey(group)) {
					labels.put(group, bills ? new String[] { "0", group, Store.str(delivery, "VoucherCode"), date.toString(),
							path(delivery, "Customer.Name") } : new String[] { key[0], key[0], key[1] });
					figures.put(group, new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO });
				}
				BigDecimal quantity = Ledger.baseQuantity(call.store, line);
				BigDecimal amount = dec(line, line.has("OrigDiscountAmount") ? "OrigDiscountAmount" : "OrigTaxAmount");
				BigDecimal[] sums = figures.get(group);
				sums[0] = sums[0].add(quantity);
				sums[1] = sums[1].add(amount);
				sums[2] = sums[2].add(dec(line, "OrigTaxAmount"));
				sums[3] = sums[3].add(amount.subtract(Ledger.cost(call.store, line)));
			}
		}
		List<List<String>> rows = new ArrayList<List<String>>();
		final List<BigDecimal[]> sortFigures = new ArrayList<BigDecimal[]>();
		for (Map.Entry<String, String[]> entry : labels.entrySet()) {
			BigDecimal[] sums = figures.get(entry.getKey());
			BigDecimal rate = sums[1].signum() == 0 ? BigDecimal.ZERO : sums[3].divide(sums[1], 4, RoundingMode.HALF_UP);
			List<String> row = new ArrayList<String>();
			for (String label : entry.getValue()) {
				row.add(label);
			}
			row.add(money(sums[0]));
			row.add(money(sums[1]));
			row.add(money(sums[2]));
			row.add(money(sums[3]));
			row.add(money(rate.movePointRight(2)) + "%");
			rows.add(row);
			sortFigures.add(new BigDecimal[] { sums[0], sums[1], sums[2], sums[3], rate });
		}
		int order = Integer.parseInt(call.arg("Order"));
		if (order != 1) {
			final int figure = ORDER_BY_FIGURE[Integer.parseInt(call.arg("OrderBy"))];
			List<Integer> positions = new ArrayList<Integer>();
			for (int i = 0; i < rows.size(); i++) {
				positions.add(i);
			}
			Comparator<Integer> byFigure = Comparator.comparing(i -> sortFigures.get(i)[figure]);
			positions.sort(order == 0 ? byFigure.reversed() : byFigure);
			List<List<String>> sorted = new ArrayList<List<String>>();
			for (int i : positions) {
				sorted.add(rows.get(i));
			}
			rows = sorted;
		}
		JsonArray columns = new JsonArray();
		for (String column : bills ? new String[] { "", "ID", "单据编号", "单据日期", "客户" } : new String[] { "", "ID",
				DIMENSIONS[dimension] }) {
			columns.add(new JsonPrimitive(column));
		}
		for (String column : new String[] { "数量", "金额", "含税金额", "毛利", "毛利率" }) {
			columns.add(new JsonPrimitive(column));
		}
		JsonArray hiddens = new JsonArray();
		hiddens.add(new JsonPrimitive("1"));
		JsonObject body = new JsonObject();
		body.add("Columns", columns);
		body.add("Data", table(rows));
		body.add("Hiddens", hiddens);
		JsonObject result = new JsonObject();
		result.add("Body", body);
		return result;
	}

	/**
	 * Args DateRange, RemindType, KeyWord and paging: the customers to remind, those with documents due
	 * by the end of the range and not fully received (RemindType 0) or dated in the range (1).
	 * CustomerAccountSumRptList [{PartnerID, Customer, Amount, SettleAmount (of those documents),
	 * AmountReceivable (all not received), OverdueAmount, PreAmount (the customer's AdvRBalance),
	 * Currency}], IsNextPage.
	 */
	private static JsonElement customerAccountSum(Call call) throws StandInException {
		call.session();
		LocalDate[] range = range(Integer.parseInt(call.arg("DateRange")));
		int remindType = Integer.parseInt(call.arg("RemindType"));
		List<Receivable> receivables = receivables(call.store);
		LocalDate today = LocalDate.now();
		JsonArray rows = new JsonArray();
		for (JsonElement element : section(call.store, "Customers")) {
			JsonObject customer = element.getAsJsonObject();
			String id = Store.str(customer, "ID");
			if (!matches(call.arg("KeyWord"), Store.str(customer, "Name"), Store.str(customer, "ShortName"))) {
				continue;
			}
			BigDecimal[] sums = { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
			boolean reminded = false;
			for (Receivable receivable : receivables) {
				if (!receivable.partnerID.equals(id)) {
					continue;
				}
				if (receivable.reminded(remindType, range)) {
					reminded = true;
					sums[0] = sums[0].add(receivable.amount);
					sums[1] = sums[1].add(receivable.settled);
				}
				sums[2] = sums[2].add(receivable.balance());
				if (receivable.due.isBefore(today)) {
					sums[3] = sums[3].add(receivable.balance());
				}
			}
			if (reminded) {
				JsonObject row = new JsonObject();
				row.addProperty("PartnerID", id);
				row.addProperty("Customer", Store.str(customer, "Name"));
				row.addProperty("Amount", money(sums[0]));
				row.addProperty("SettleAmount", money(sums[1]));
				row.addProperty("AmountReceivable", money(sums[2]));
				row.addProperty("OverdueAmount", money(sums[3]));
				row.addProperty("PreAmount", money(dec(customer, "AdvRBalance")));
				row.add("Currency", currency(call.store));
				rows.add(row);
			}
		}
		return call.page(rows, "CustomerAccountSumRptList");
	}

	/**
	 * Args PartnerID, DateRange, RemindType: the customer's documents of that reminder, Header {Code,
	 * CustomerName}, Body: column 0 (hidden) is the document type code, column 1 its code.
	 */
	private static JsonElement customerReciveDetails(Call call) throws StandInException {
		call.session();
		JsonObject customer = call.store.find("Customers", "ID", call.arg("PartnerID"));
		LocalDate[] range = range(Integer.parseInt(call.arg("DateRange")));
		int remindType = Integer.parseInt(call.arg("RemindType"));
		List<List<String>> rows = new ArrayList<List<String>>();
		for (Receivable receivable : receivables(call.store)) {
			if (receivable.partnerID.equals(Store.str(customer, "ID")) && receivable.reminded(remindType, range)) {
				List<String> row = new ArrayList<String>();
				row.add(receivable.type);
				row.add(Store.str(receivable.document, "VoucherCode"));
				row.add(typeName(receivable.type));
				row.add(receivable.date.toString());
				row.add(receivable.due.toString());
				row.add(money(receivable.amount));
				row.add(money(receivable.settled));
				row.add(money(receivable.balance()));
				rows.add(row);
			}
		}
		JsonObject header = new JsonObject();
		header.addProperty("Code", Store.str(customer, "Code"));
		header.addProperty("CustomerName", Store.str(customer, "Name"));
		JsonObject result = new JsonObject();
		result.add("Header", header);
		result.add("Body", body(new String[] { "单据类型", "单据编号", "单据名称", "单据日期", "到期日", "单据金额", "已收金额", "余额" },
				rows, 0));
		return result;
	}

	/**
	 * Arg VoucherCode: the document of that type, Header (code, date, customer, due date, business type,
	 * store, strike amount and partners, as the type has them) and Body (its detail lines).
	 */
	private static JsonElement document(Call call, String type) throws StandInException {
		call.session();
		String voucherCode = call.arg("VoucherCode");
		for (Receivable receivable : receivables(call.store)) {
			JsonObject document = receivable.document;
			if (!receivable.type.equals(type) || !voucherCode.equals(Store.str(document, "VoucherCode"))) {
				continue;
			}
			JsonObject header = new JsonObject();
			header.addProperty("VoucherCode", voucherCode);
			header.addProperty("VoucherDate", Store.str(document, "VoucherDate"));
			String customerName = Store.str(call.store.find("Customers", "ID", receivable.partnerID), "Name");
			header.addProperty("CustomerName", customerName);
			header.addProperty("Customer", customerName);
			header.addProperty("SettlementDate", receivable.due.toString());
			header.addProperty("PaymentDueDate", receivable.due.toString());
			header.addProperty("RetailSettleDate", receivable.due.toString());
			header.addProperty("VoucherType", Store.str(document, "BusinessType"));
			header.addProperty("Store", Store.str(document, "Store"));
			header.addProperty("StrikeAmount", Store.str(document, "StrikeAmount"));
			header.addProperty("RollOutPartner", path(document, "RollOutPartner.Name"));
			header.addProperty("RollInPartner", path(document, "RollInPartner.Name"));
			String[][] columns = DETAIL_COLUMNS.get(type);
			String[] titles = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				titles[i] = columns[i][0];
			}
			List<List<String>> rows = new ArrayList<List<String>>();
			for (JsonElement line : document.getAsJsonArray("Details")) {
				List<String> row = new ArrayList<String>();
				for (String[] column : columns) {
					row.add(path(line.getAsJsonObject(), column[1]));
				}
				rows.add(row);
			}
			JsonObject result = new JsonObject();
			result.add("Header", header);
			result.add("Body", body(titles, rows, -1));
			return result;
		}
		throw StandInException.business("EXAR0001", "单据不存在：" + voucherCode);
	}

	/**
	 * {BeForcastWarning: {CreditExceedWarning, UsePaymentWarning, UseReceiveWarning: {Count}}}.
	 */
	private static JsonElement allBeHandleInfo(Call call) throws StandInException {
		call.session();
		JsonObject warnings = new JsonObject();
		warnings.add("CreditExceedWarning", count(creditExceed(call.store)));
		warnings.add("UsePaymentWarning", count(usePayment(call.store)));
		warnings.add("UseReceiveWarning", count(useReceive(call.store)));
		JsonObject result = new JsonObject();
		result.add("BeForcastWarning", warnings);
		return result;
	}

	/**
	 * Customers whose receivables not yet received exceed their credit line (SaleCreditLine above 0).
	 */
	private static JsonArray creditExceed(Store store) {
		List<Receivable> receivables = receivables(store);
		JsonArray rows = new JsonArray();
		for (JsonElement element : section(store, "Customers")) {
			JsonObject customer = element.getAsJsonObject();
			BigDecimal balance = Ledger.balance(receivables, Store.str(customer, "ID"));
			BigDecimal line = dec(customer, "SaleCreditLine");
			if (line.signum() > 0 && balance.compareTo(line) > 0) {
				JsonObject row = new JsonObject();
				row.add("Customer", partner(customer));
				row.addProperty("SaleCreditLine", money(line));
				row.addProperty("ARBalance", money(balance));
				row.addProperty("ExceedAmount", money(balance.subtract(line)));
				row.addProperty("SaleCreditDays", Store.str(customer, "SaleCreditDays"));
				row.add("Currency", currency(store));
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Purchases not fully paid that fall due within PaymentAheadDays (or are overdue).
	 */
	private static JsonArray usePayment(Store store) {
		LocalDate limit = LocalDate.now().plusDays(setting(store, "PaymentAheadDays"));
		JsonArray rows = new JsonArray();
		for (Receivable purchase : Ledger.payables(store)) {
			if (purchase.balance().signum() > 0 && !purchase.due.isAfter(limit)) {
				rows.add(warningRow(store, purchase.document, "Vendor", purchase.document.getAsJsonObject("Vendor"),
						purchase.due, purchase.amount, purchase.settled));
			}
		}
		return rows;
	}

	/**
	 * Receivables not fully received that fall due within ReceiveAheadDays (or are overdue).
	 */
	private static JsonArray useReceive(Store store) {
		LocalDate limit = LocalDate.now().plusDays(setting(store, "ReceiveAheadDays"));
		JsonArray rows = new JsonArray();
		for (Receivable receivable : receivables(store)) {
			if (receivable.balance().signum() > 0 && !receivable.due.isAfter(limit)) {
				JsonObject row = warningRow(store, receivable.document, "Customer",
						partner(store.find("Customers", "ID", receivable.partnerID)), receivable.due, receivable.amount,
						receivable.settled);
				row.addProperty("VoucherType", typeName(receivable.type));
				rows.add(row);
			}
		}
		return rows;
	}

	private static JsonObject warningRow(Store store, JsonObject document, String partnerKey, JsonObject partner,
			LocalDate due, BigDecimal amount, BigDecimal settled) {
		JsonObject row = new JsonObject();
		row.addProperty("VoucherCode", Store.str(document, "VoucherCode"));
		row.addProperty("VoucherDate", Store.str(document, "VoucherDate"));
		row.add(partnerKey, Store.copy(partner));
		row.addProperty("SettlementDate", due.toString());
		row.addProperty("OverdueDays", Math.max(0, ChronoUnit.DAYS.between(due, LocalDate.now())));
		row.addProperty("Amount", money(amount));
		row.addProperty("SettleAmount", money(settled));
		row.addProperty("Balance", money(amount.subtract(settled)));
		row.add("Currency", currency(store));
		return row;
	}

	/**
	 * A page of a warning list under the list template's name, with the rows whose partner's name
	 * holds KeyWord.
	 */
	private static JsonElement warningList(Call call, String name, JsonArray rows) throws StandInException {
		call.session();
		JsonArray found = new JsonArray();
		for (JsonElement row : rows) {
			JsonObject partner = row.getAsJsonObject().has("Vendor") ? row.getAsJsonObject().getAsJsonObject("Vendor")
					: row.getAsJsonObject().getAsJsonObject("Customer");
			if (matches(call.arg("KeyWord"), Store.str(partner, "Name"), Store.str(partner, "Code"))) {
				found.add(row);
			}
		}
		return call.page(found, name);
	}

	/**
	 * The signed-in user's person: {ID, Name, Department, Gender, Mobilephone, Position}.
	 */
	private static JsonElement clerkBasicMsg(Call call) throws StandInException {
		JsonObject person = signedInPerson(call);
		JsonObject clerk = new JsonObject();
		for (String key : new String[] { "ID", "Name", "Gender", "Mobilephone", "Position" }) {
			clerk.addProperty(key, Store.str(person, key));
		}
		clerk.addProperty("Department",
				Store.str(call.store.find("Departments", "ID", Store.str(person, "DepartmentID")), "Name"));
		return clerk;
	}

	/**
	 * Args PersonID, DateRange: the clerk's receivable documents dated in the range, {Amount,
	 * SettleAmount, PeriodAmount (not yet received)}.
	 */
	private static JsonElement customerShouldRecieveSum(Call call) throws StandInException {
		call.session();
		BigDecimal[] sums = { BigDecimal.ZERO, BigDecimal.ZERO };
		for (Receivable receivable : clerkReceivables(call, call.arg("PersonID"))) {
			sums[0] = sums[0].add(receivable.amount);
			sums[1] = sums[1].add(receivable.settled);
		}
		JsonObject result = new JsonObject();
		result.addProperty("Amount", money(sums[0]));
		result.addProperty("SettleAmount", money(sums[1]));
		result.addProperty("PeriodAmount", money(sums[0].subtract(sums[1])));
		return result;
	}

	/**
	 * Args PersonID, DateRange, KeyWord and paging: the clerk's receivables dated in the range by
	 * customer, {ReceiveAccountInfo: [{ID, Customer, Amount, SettleAmount, PeriodAmount}], IsNextPage,
	 * Currency}.
	 */
	private static JsonElement shouldReceiveInfo(Call call) throws StandInException {
		call.session();
		Map<String, BigDecimal[]> sums = new LinkedHashMap<String, BigDecimal[]>();
		for (Receivable receivable : clerkReceivables(call, call.arg("PersonID"))) {
			if (!sums.containsKey(receivable.partnerID)) {
				sums.put(receivable.partnerID, new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO });
			}
			BigDecimal[] customerSums = sums.get(receivable.partnerID);
			customerSums[0] = customerSums[0].add(receivable.amount);
			customerSums[1] = customerSums[1].add(receivable.settled);
		}
		JsonArray rows = new JsonArray();
		for (Map.Entry<String, BigDecimal[]> entry : sums.entrySet()) {
			String name = Store.str(call.store.find("Customers", "ID", entry.getKey()), "Name");
			if (matches(call.arg("KeyWord"), name)) {
				JsonObject row = new JsonObject();
				row.addProperty("ID", entry.getKey());
				row.addProperty("Customer", name);
				row.addProperty("Amount", money(entry.getValue()[0]));
				row.addProperty("SettleAmount", money(entry.getValue()[1]));
				row.addProperty("PeriodAmount", money(entry.getValue()[0].subtract(entry.getValue()[1])));
				rows.add(row);
			}
		}
		JsonObject result = call.page(rows, "ReceiveAccountInfo");
		result.add("Currency", currency(call.store));
		return result;
	}

	/**
	 * Args PersonID, DateRange: the clerk's expense vouchers dated in the range by expense item,
	 * {ExpenseSumList: [{ExpenseItemID, ExpenseItemName, Amount}]}.
	 */
	private static JsonElement expenseSum(Call call) throws StandInException {
		call.session();
		Map<String, JsonObject> items = new LinkedHashMap<String, JsonObject>();
		for (JsonObject line : clerkExpenseLines(call, call.arg("PersonID"), null)) {
			String id = Store.str(line, "ExpenseItemID");
			if (!items.containsKey(id)) {
				JsonObject item = new JsonObject();
				item.addProperty("ExpenseItemID", id);
				item.addProperty("ExpenseItemName", Store.str(line, "Name"));
				item.addProperty("Amount", money(BigDecimal.ZERO));
				items.put(id, item);
			}
			JsonObject item = items.get(id);
			item.addProperty("Amount", money(dec(item, "Amount").add(dec(line, "Amount"))));
		}
		JsonArray list = new JsonArray();
		for (JsonObject item : items.values()) {
			list.add(item);
		}
		JsonObject result = new JsonObject();
		result.add("ExpenseSumList", list);
		return result;
	}

	/**
	 * Args DateRange, ExpenseItemID: the signed-in clerk's expense lines of that item dated in the range,
	 * Body [单据编号, 报销日期, 往来单位, 金额, 用途].
	 */
	private static JsonElement expenseDetail(Call call) throws StandInException {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (JsonObject line : clerkExpenseLines(call, Store.str(signedInPerson(call), "ID"), call.arg("ExpenseItemID"))) {
			List<String> row = new ArrayList<String>();
			row.add(Store.str(line, "VoucherCode"));
			row.add(Store.str(line, "VoucherDate"));
			row.add(Store.str(line, "Partner"));
			row.add(Store.str(line, "Amount"));
			row.add(Store.str(line, "Use"));
			rows.add(row);
		}
		JsonObject result = new JsonObject();
		result.add("Body", body(new String[] { "单据编号", "报销日期", "往来单位", "金额", "用途" }, rows, -1));
		return result;
	}

	/**
	 * The detail lines of the person's expense vouchers dated in the call's DateRange (of one item, or
	 * all), each with its voucher's code, date and partner name.
	 */
	private static List<JsonObject> clerkExpenseLines(Call call, String personID, String itemID) {
		LocalDate[] range = range(Integer.parseInt(call.arg("DateRange")));
		List<JsonObject> lines = new ArrayList<JsonObject>();
		for (JsonElement element : section(call.store, "ExpenseVouchers")) {
			JsonObject voucher = element.getAsJsonObject();
			if (String.valueOf(personID).equals(clerk(voucher)) && inRange(voucher, range)) {
				for (JsonElement lineElement : voucher.getAsJsonArray("Details")) {
					JsonObject line = Store.copy(lineElement).getAsJsonObject();
					if (itemID == null || itemID.equals(Store.str(line, "ExpenseItemID"))) {
						line.addProperty("VoucherCode", Store.str(voucher, "VoucherCode"));
						line.addProperty("VoucherDate", Store.str(voucher, "VoucherDate"));
						line.addProperty("Partner",
								Store.str(call.store.find("Customers", "ID", Store.str(voucher, "PartnerID")), "Name"));
						lines.add(line);
					}
				}
			}
		}
		return lines;
	}

	private static List<Receivable> clerkReceivables(Call call, String personID) {
		LocalDate[] range = range(Integer.parseInt(call.arg("DateRange")));
		List<Receivable> found = new ArrayList<Receivable>();
		for (Receivable receivable : receivables(call.store)) {
			if (String.valueOf(personID).equals(clerk(receivable.document))
					&& inRange(receivable.document, range)) {
				found.add(receivable);
			}
		}
		return found;
	}

	private static JsonObject signedInPerson(Call call) throws StandInException {
		JsonObject user = call.store.user(call.session().userName);
		JsonObject person = user == null ? null
				: call.store.find("Persons", "ID", path(user, "SysInfo.PersonInfo.ID"));
		if (person == null) {
			throw StandInException.business("EXAA0001", "当前用户没有对应的业务员");
		}
		return person;
	}

	private static boolean inRange(JsonObject document, LocalDate[] range) {
		LocalDate date = LocalDate.parse(Store.str(document, "VoucherDate"));
		return !date.isBefore(range[0]) && !date.isAfter(range[1]);
	}

	/**
	 * True when the goods class or one of its parents is among the ids.
	 */
	private static boolean inClasses(Store store, String classID, List<String> ids) {
		for (String id = classID; id != null && !id.isEmpty();
				id = Store.str(store.find("InventoryClasses", "ID", id), "ParentID")) {
			if (ids.contains(id)) {
				return true;
			}
		}
		return false;
	}

	private static boolean allows(List<String> ids, String id) {
		return ids.isEmpty() || ids.contains(id);
	}

	/**
	 * True for an empty key word or one that one of the texts holds.
	 */
	private static boolean matches(String keyWord, String... texts) {
		if (keyWord == null || keyWord.isEmpty()) {
			return true;
		}
		for (String text : texts) {
			if (text != null && text.contains(keyWord)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A report body {Columns, Hiddens, Data}; hidden is the index of a hidden column or -1.
	 */
	private static JsonObject body(String[] titles, List<List<String>> rows, int hidden) {
		JsonArray columns = new JsonArray();
		for (String title : titles) {
			columns.add(new JsonPrimitive(title));
		}
		JsonArray hiddens = new JsonArray();
		if (hidden >= 0) {
			hiddens.add(new JsonPrimitive(hidden));
		}
		JsonObject body = new JsonObject();
		body.add("Columns", columns);
		body.add("Hiddens", hiddens);
		body.add("Data", table(rows));
		return body;
	}

	private static JsonArray table(List<List<String>> rows) {
		JsonArray data = new JsonArray();
		for (List<String> row : rows) {
			JsonArray cells = new JsonArray();
			for (String cell : row) {
				cells.add(new JsonPrimitive(cell == null ? "" : cell));
			}
			data.add(cells);
		}
		return data;
	}

	private static JsonObject count(JsonArray rows) {
		JsonObject count = new JsonObject();
		count.addProperty("Count", rows.size());
		return count;
	}

	private static JsonObject partner(JsonObject customer) {
		JsonObject partner = new JsonObject();
		for (String key : new String[] { "ID", "Code", "Name" }) {
			partner.addProperty(key, Store.str(customer, key));
		}
		return partner;
	}

	private static JsonElement currency(Store store) {
		return Store.copy(store.data().get("Currency"));
	}

	private static long setting(Store store, String name) {
		return store.data().getAsJsonObject("WarningSettings").get(name).getAsLong();
	}

	/**
	 * A string list argument (absent: empty).
	 */
	private static List<String> listArg(Call call, String name) {
		List<String> list = new ArrayList<String>();
		JsonElement value = call.args().get(name);
		if (value != null && value.isJsonArray()) {
			for (JsonElement element : value.getAsJsonArray()) {
				list.add(element.getAsString());
			}
		}
		return list;
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
