/*
 * Stands in for the ERP server's sync of business partners to the phone's local table (the caller
 * pop-up looks callers up there): AA.MB.MBAACustomer.SynAllPartnerContracts (MB20011) and
 * SynPartnerContracts (MB20012).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map.Entry;

/**
 * Answers with the contacts of the Customers and Vendors, each with its partner's balances: a
 * customer's receivable balance (Ledger, as the customer screens and the dunning list show it),
 * advance receipts and credit line; a vendor's unpaid purchases. A contact's ID is its partner's (a vendor's
 * with a "V") and its place there. The calls carry no arguments: what each user and account set
 * last received is kept in the section PartnerContractSync, and the incremental sync answers the
 * differences since then.
 */
class PartnerSyncMethods {

	/** The rows' keys, which are also the setters of the app's CustomerEntity. */
	private static final String[] COLUMNS = {"ID", "Name", "PartnerName", "PartnerAtt", "MobilePhone", "TelephoneNo",
			"ARBanlance", "APBanlance", "AdvRBanlance", "AdvPBanlance", "SaleCreditLine"};

	static void register(Registry registry) {
		registry.method("MB20011", "AA.MB.MBAACustomer.SynAllPartnerContracts", PartnerSyncMethods::syncAll);
		registry.method("MB20012", "AA.MB.MBAACustomer.SynPartnerContracts", PartnerSyncMethods::syncChanges);
	}

	/**
	 * {Columns, NewData: [[values]], Currency, UpdateTime}: every contact.
	 */
	private static JsonElement syncAll(Call call) throws StandInException {
		JsonObject sent = sent(call, true);
		JsonArray rows = new JsonArray();
		for (JsonElement contact : contacts(call.store)) {
			rows.add(row(contact.getAsJsonObject()));
			sent.add(Store.str(contact.getAsJsonObject(), "ID"), Store.copy(contact));
		}
		JsonObject answer = header(call.store);
		answer.add("Columns", columns());
		answer.add("NewData", rows);
		return answer;
	}

	/**
	 * {Count, Dels: [ID], Changes: {Columns, NewData, UpdateData}, Currency, UpdateTime}: the contacts
	 * added, changed and deleted since this user's last sync, and how many there are now.
	 */
	private static JsonElement syncChanges(Call call) throws StandInException {
		JsonObject sent = sent(call, false);
		JsonArray contacts = contacts(call.store);
		JsonArray added = new JsonArray();
		JsonArray changed = new JsonArray();
		JsonObject now = new JsonObject();
		for (JsonElement contact : contacts) {
			String id = Store.str(contact.getAsJsonObject(), "ID");
			JsonElement before = sent.get(id);
			if (before == null) {
				added.add(row(contact.getAsJsonObject()));
			} else if (!before.equals(contact)) {
				changed.add(row(contact.getAsJsonObject()));
			}
			now.add(id, Store.copy(contact));
		}
		JsonArray dels = new JsonArray();
		for (Entry<String, JsonElement> entry : sent.entrySet()) {
			if (!now.has(entry.getKey())) {
				dels.add(new JsonPrimitive(entry.getKey()));
			}
		}
		call.store.data().getAsJsonObject("PartnerContractSync").add(key(call), now);
		JsonObject changes = new JsonObject();
		changes.add("Columns", columns());
		changes.add("NewData", added);
		changes.add("UpdateData", changed);
		JsonObject answer = header(call.store);
		answer.addProperty("Count", contacts.size());
		answer.add("Dels", dels);
		answer.add("Changes", changes);
		return answer;
	}

	/**
	 * What the user last received, by ID; a full sync starts it anew.
	 */
	private static JsonObject sent(Call call, boolean anew) throws StandInException {
		JsonObject syncs = call.store.data().getAsJsonObject("PartnerContractSync");
		if (syncs == null) {
			syncs = new JsonObject();
			call.store.data().add("PartnerContractSync", syncs);
		}
		String key = key(call);
		JsonObject sent = syncs.getAsJsonObject(key);
		if (sent == null || anew) {
			sent = new JsonObject();
			syncs.add(key, sent);
		}
		return sent;
	}

	private static String key(Call call) throws StandInException {
		Store.Session session = call.session();
		return session.userName + "@" + session.accountNum;
	}

	/**
	 * Every contact of the customers and vendors, as a row's keys.
	 */
	private static JsonArray contacts(Store store) {
		JsonArray contacts = new JsonArray();
		List<Ledger.Receivable> receivables = Ledger.receivables(store);
		for (JsonElement element : store.data().getAsJsonArray("Customers")) {
			JsonObject customer = element.getAsJsonObject();
			String id = Store.str(customer, "ID");
			add(contacts, customer, id, "客户", Ledger.balance(receivables, id), BigDecimal.ZERO,
					Store.str(customer, "AdvRBalance"), Store.str(customer, "SaleCreditLine"));
		}
		List<Ledger.Receivable> payables = Ledger.payables(store);
		for (JsonElement element : store.data().getAsJsonArray("Vendors")) {
			JsonObject vendor = element.getAsJsonObject();
			add(contacts, vendor, "V" + Store.str(vendor, "ID"), "供应商", BigDecimal.ZERO,
					Ledger.balance(payables, Store.str(vendor, "ID")), "0.00", "0.00");
		}
		return contacts;
	}

	private static void add(JsonArray contacts, JsonObject partner, String id, String att, BigDecimal receivable,
			BigDecimal payable, String advanceReceived, String creditLine) {
		JsonArray own = partner.getAsJsonArray("Contacts");
		for (int i = 0; own != null && i < own.size(); i++) {
			JsonObject contact = own.get(i).getAsJsonObject();
			JsonObject row = new JsonObject();
			row.addProperty("ID", id + "-" + (i + 1));
			row.addProperty("Name", Store.str(contact, "Name"));
			row.addProperty("PartnerName", Store.str(partner, "Name"));
			row.addProperty("PartnerAtt", att);
			row.addProperty("MobilePhone", Store.str(contact, "MobilePhone"));
			row.addProperty("TelephoneNo", Store.str(contact, "TelephoneNo"));
			row.addProperty("ARBanlance", receivable.setScale(2).toPlainString());
			row.addProperty("APBanlance", payable.setScale(2).toPlainString());
			row.addProperty("AdvRBanlance", advanceReceived);
			row.addProperty("AdvPBanlance", "0.00");
			row.addProperty("SaleCreditLine", creditLine);
			contacts.add(row);
		}
	}

	private static JsonObject header(Store store) {
		JsonObject answer = new JsonObject();
		answer.add("Currency", Store.copy(store.data().get("Currency")));
		answer.addProperty("UpdateTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		return answer;
	}

	private static JsonArray columns() {
		JsonArray columns = new JsonArray();
		for (String column : COLUMNS) {
			columns.add(new JsonPrimitive(column));
		}
		return columns;
	}

	private static JsonArray row(JsonObject contact) {
		JsonArray row = new JsonArray();
		for (String column : COLUMNS) {
			String value = Store.str(contact, column);
			row.add(new JsonPrimitive(value == null ? "" : value));
		}
		return row;
	}
}
