/*
 * Part of the stand-in for the ERP server: the documents of its data as the figures read them (their
 * kinds, partners, clerks, amounts and lines), what is settled of them and what a customer or vendor
 * still owes, shared by the areas that report figures.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

/**
 * A document names its customer as Customer (ID, or CustomerID on a sales order), its vendor as
 * Vendor, or its partner as PartnerID; its clerk as Clerk or ClerkID; its settlement account as
 * BankAccount; its amount as TotalAmount, OrigTaxAmount or Amount. A line names its goods as
 * Inventory or InventoryID with Unit or UnitID, its price as OrigTaxPrice or Price, its amount as
 * OrigTaxAmount or Amount, its expense or income item as ExpenseItemID or IncomeItemID. What is
 * settled of a document is its OrigSettleAmount (settled with it) and the receipts or payments whose
 * SourceVoucherCode is its code.
 */
class Ledger {

	/** Type code, data section and name of each kind of document. */
	private static final String[][] KINDS = {
			{ "SA04", "SaleDeliveries", "销货单" },
			{ "SA05", "SaleInvoices", "销售发票" },
			{ "CS03", "Incomes", "收入单" },
			{ "CS02", "ExpenseVouchers", "费用单" },
			{ "RE20", "RetailSettles", "零售结算单" },
			{ "ARAP0303", "StrikeBalances", "应收冲应收" },
			{ "CS08", "OtherReceivables", "其他应收单" },
			{ "RE10", "RetailVouchers", "零售单" },
			{ "SA03", "SaleOrders", "销售订单" },
			{ "PU03", "PurchaseArrivals", "进货单" },
			{ "ARAP01", "ReceiveVouchers", "收款单" },
			{ "ARAP02", "PaymentVouchers", "付款单" } };

	/** The kinds a customer owes: the first seven. */
	private static final int RECEIVABLE_KINDS = 7;

	/**
	 * What one customer owes of one document, or one side of a strike-balance voucher; or what is
	 * owed to one vendor of one purchase.
	 */
	static class Receivable {
		final String type;
		final JsonObject document;
		final String partnerID;
		final BigDecimal amount;
		final BigDecimal settled;
		final LocalDate date;
		final LocalDate due;

		Receivable(String type, JsonObject document, String partnerID, BigDecimal amount, BigDecimal settled,
				LocalDate due) {
			this.type = type;
			this.document = document;
			this.partnerID = partnerID;
			this.amount = amount;
			this.settled = settled;
			this.date = date(document);
			this.due = due;
		}

		BigDecimal balance() {
			return amount.subtract(settled);
		}

		/**
		 * Reminder 0: due by the end of the range and not fully received; 1: dated in the range.
		 */
		boolean reminded(int remindType, LocalDate[] range) {
			if (remindType == 0) {
				return balance().signum() != 0 && !due.isAfter(range[1]);
			}
			return !date.isBefore(range[0]) && !date.isAfter(range[1]);
		}
	}

	/**
	 * Every customer's receivables: a document falls due on its SettlementDate, else its customer's
	 * SaleCreditDays after its date; a strike-balance voucher moves its amount from one customer to
	 * another on its date.
	 */
	static List<Receivable> receivables(Store store) {
		List<Receivable> receivables = new ArrayList<Receivable>();
		for (int i = 0; i < RECEIVABLE_KINDS; i++) {
			String type = KINDS[i][0];
			for (JsonElement element : section(store, KINDS[i][1])) {
				JsonObject document = element.getAsJsonObject();
				if (type.equals("ARAP0303")) {
					BigDecimal amount = dec(document, "StrikeAmount");
					receivables.add(new Receivable(type, document, path(document, "RollInPartner.ID"), amount,
							BigDecimal.ZERO, date(document)));
					receivables.add(new Receivable(type, document, path(document, "RollOutPartner.ID"), amount.negate(),
							BigDecimal.ZERO, date(document)));
				} else {
					String settlementDate = Store.str(document, "SettlementDate");
					JsonObject customer = store.find("Customers", "ID", partner(document));
					LocalDate due = settlementDate != null ? LocalDate.parse(settlementDate)
							: date(document).plusDays(dec(customer, "SaleCreditDays").longValue());
					receivables.add(new Receivable(type, document, partner(document), amount(document),
							settled(store, document), due));
				}
			}
		}
		return receivables;
	}

	/**
	 * The purchases (PU03) as what is owed to their vendors, due on their SettlementDate.
	 */
	static List<Receivable> payables(Store store) {
		List<Receivable> payables = new ArrayList<Receivable>();
		for (JsonElement element : documents(store, "PU03")) {
			JsonObject purchase = element.getAsJsonObject();
			payables.add(new Receivable("PU03", purchase, partner(purchase), amount(purchase), settled(store, purchase),
					LocalDate.parse(Store.str(purchase, "SettlementDate"))));
		}
		return payables;
	}

	/**
	 * What the customer (or vendor) still owes, or is owed, over all of its documents.
	 */
	static BigDecimal balance(List<Receivable> owed, String partnerID) {
		BigDecimal balance = BigDecimal.ZERO;
		for (Receivable receivable : owed) {
			if (partnerID.equals(receivable.partnerID)) {
				balance = balance.add(receivable.balance());
			}
		}
		return balance;
	}

	/**
	 * What is settled of the document: with it, and by the receipts and payments made for it.
	 */
	static BigDecimal settled(Store store, JsonObject document) {
		BigDecimal settled = dec(document, "OrigSettleAmount");
		String code = Store.str(document, "VoucherCode");
		for (String type : new String[] { "ARAP01", "ARAP02" }) {
			for (JsonElement element : documents(store, type)) {
				if (code != null && code.equals(Store.str(element.getAsJsonObject(), "SourceVoucherCode"))) {
					settled = settled.add(amount(element.getAsJsonObject()));
				}
			}
		}
		return settled;
	}

	/**
	 * The documents of that type (empty when the data holds none).
	 */
	static JsonArray documents(Store store, String type) {
		for (String[] kind : KINDS) {
			if (kind[0].equals(type)) {
				return section(store, kind[1]);
			}
		}
		return new JsonArray();
	}

	static String typeName(String type) {
		for (String[] kind : KINDS) {
			if (kind[0].equals(type)) {
				return kind[2];
			}
		}
		return type;
	}

	static LocalDate date(JsonObject document) {
		return LocalDate.parse(Store.str(document, "VoucherDate"));
	}

	static String partner(JsonObject document) {
		if (document.has("Customer")) {
			JsonObject customer = document.getAsJsonObject("Customer");
			return customer.has("CustomerID") ? Store.str(customer, "CustomerID") : Store.str(customer, "ID");
		}
		return document.has("Vendor") ? path(document, "Vendor.ID") : Store.str(document, "PartnerID");
	}

	static String clerk(JsonObject document) {
		return document.has("Clerk") ? path(document, "Clerk.ID") : Store.str(document, "ClerkID");
	}

	static BigDecimal amount(JsonObject document) {
		return dec(document, document.has("TotalAmount") ? "TotalAmount"
				: document.has("OrigTaxAmount") ? "OrigTaxAmount" : "Amount");
	}

	static JsonArray lines(JsonObject document) {
		JsonArray lines = document.getAsJsonArray("Details");
		return lines == null ? new JsonArray() : lines;
	}

	static String inventory(JsonObject line) {
		return line.has("Inventory") ? path(line, "Inventory.ID") : Store.str(line, "InventoryID");
	}

	static BigDecimal price(JsonObject line) {
		return dec(line, line.has("OrigTaxPrice") ? "OrigTaxPrice" : "Price");
	}

	static BigDecimal lineAmount(JsonObject line) {
		return dec(line, line.has("OrigTaxAmount") ? "OrigTaxAmount" : "Amount");
	}

	static String item(JsonObject line) {
		return line.has("ExpenseItemID") ? Store.str(line, "ExpenseItemID") : Store.str(line, "IncomeItemID");
	}

	/**
	 * The line's quantity in its goods' base unit.
	 */
	static BigDecimal baseQuantity(Store store, JsonObject line) {
		JsonObject item = store.find("Inventories", "ID", inventory(line));
		String unit = line.has("Unit") ? path(line, "Unit.ID") : Store.str(line, "UnitID");
		return dec(line, "Quantity").multiply(item == null ? BigDecimal.ONE : Receipts.rate(item, unit));
	}

	/**
	 * The line's cost: its base quantity at its goods' LatestCost.
	 */
	static BigDecimal cost(Store store, JsonObject line) {
		return baseQuantity(store, line).multiply(dec(store.find("Inventories", "ID", inventory(line)), "LatestCost"));
	}

	/**
	 * The first, last day of date range 0-4: today, this week (Monday to Sunday), month, quarter, year.
	 */
	static LocalDate[] range(int dateRange) {
		LocalDate today = LocalDate.now();
		switch (dateRange) {
		case 0:
			return new LocalDate[] { today, today };
		case 1:
			LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
			return new LocalDate[] { monday, monday.plusDays(6) };
		case 2:
			return new LocalDate[] { today.withDayOfMonth(1), today.with(TemporalAdjusters.lastDayOfMonth()) };
		case 3:
			LocalDate first = today.with(IsoFields.DAY_OF_QUARTER, 1);
			return new LocalDate[] { first, first.plusMonths(3).minusDays(1) };
		default:
			return new LocalDate[] { today.withDayOfYear(1), today.with(TemporalAdjusters.lastDayOfYear()) };
		}
	}

	static JsonArray section(Store store, String name) {
		JsonArray section = store.data().getAsJsonArray(name);
		return section == null ? new JsonArray() : section;
	}

	/**
	 * The string at a dotted path such as "Customer.Name", or null.
	 */
	static String path(JsonObject object, String path) {
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1 && object != null; i++) {
			JsonElement next = object.get(keys[i]);
			object = next != null && next.isJsonObject() ? next.getAsJsonObject() : null;
		}
		return Store.str(object, keys[keys.length - 1]);
	}

	static BigDecimal dec(JsonObject object, String key) {
		String value = Store.str(object, key);
		return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
	}
}
