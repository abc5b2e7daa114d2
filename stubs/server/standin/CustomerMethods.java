/*
 * Stands in for the ERP server's customer and base-archive services: the partner classes
 * (AA.MB.MBAACustomer.GetPartnerClass, MB10076) and districts (AA.MB.MBBaseInfo.GetDistrict,
 * MB10079), the customer list (GetCustomerInfo, MB10071) and one customer (GetCustomerInfoByID,
 * MB10077), its contacts (GetContactInfoByID, MB10078; CreateContact, MB10073), saving a customer
 * (CreateCustomer, MB10074), its receivables (ARAP.ArapMBBusinessDaily.GetCustomerARBalanceInfo,
 * MB10072), the departments, persons and projects (MB60015, MB60016, MB60017). A customer's
 * reported position (MB40019) is kept by VisitMethods.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Answers from the sections PartnerClasses, Districts, Customers (each with its Contacts, the first
 * being the default contact, and its Created day), Departments, Persons and Projects, with the
 * Currency of the goods area and the customers' receivables of Ledger.
 */
class CustomerMethods {

	/** Partner types of a customer: 客户 and 客户/供应商 (226 is 供应商). */
	private static final String CUSTOMER_TYPES = ",211,228,";

	static void register(Registry registry) {
		registry.method("MB10076", "AA.MB.MBAACustomer.GetPartnerClass", call -> classes(call, "PartnerClasses", "PartnerClass"));
		registry.method("MB10079", "AA.MB.MBBaseInfo.GetDistrict", call -> classes(call, "Districts", "Districts"));
		registry.method("MB10071", "AA.MB.MBAACustomer.GetCustomerInfo", CustomerMethods::getCustomerInfo);
		registry.method("MB10077", "AA.MB.MBAACustomer.GetCustomerInfoByID", CustomerMethods::getCustomerInfoByID);
		registry.method("MB10078", "AA.MB.MBAACustomer.GetContactInfoByID", CustomerMethods::getContactInfo);
		registry.method("MB10073", "AA.MB.MBAACustomer.CreateContact", CustomerMethods::createContact);
		registry.method("MB10074", "AA.MB.MBAACustomer.CreateCustomer", CustomerMethods::createCustomer);
		registry.method("MB10072", "ARAP.ArapMBBusinessDaily.GetCustomerARBalanceInfo", CustomerMethods::getARBalance);
		registry.method("MB60015", "AA.MB.MBAADepartment.GetDepartment", call -> archives(call, "Departments", "Departments"));
		registry.method("MB60016", "AA.MB.MBAAPerson.GetPersonInfo", call -> archives(call, "Persons", "ClerkList"));
		registry.method("MB60017", "AA.MB.MBAAProject.GetProjectInfo", call -> archives(call, "Projects", "ProjectList"));
	}

	/**
	 * {name: [{ID, Name, ParentID}]}, the whole class tree.
	 */
	private static JsonElement classes(Call call, String section, String name) throws StandInException {
		call.session();
		JsonObject ret = new JsonObject();
		ret.add(name, Store.copy(call.store.data().get(section)));
		return ret;
	}

	/**
	 * Args ClassID (the class and its subclasses), PartnerType ("01" customers, "" all partners),
	 * IsDisabled (true leaves out disabled ones), UserRange (1: the user's own customers), KeyWord
	 * (name, code, contact or phone), PageIndex, PageSize: {Currency, Customer, IsNextPage}.
	 */
	private static JsonElement getCustomerInfo(Call call) throws StandInException {
		Store.Session session = call.session();
		String classId = call.arg("ClassID");
		String keyWord = call.arg("KeyWord");
		boolean customersOnly = "01".equals(call.arg("PartnerType"));
		boolean enabledOnly = "true".equals(call.arg("IsDisabled"));
		String saleManId = "1".equals(call.arg("UserRange")) ? personId(call.store, session.userName) : null;
		JsonArray found = new JsonArray();
		for (JsonElement element : call.store.data().getAsJsonArray("Customers")) {
			JsonObject customer = element.getAsJsonObject();
			if ((classId == null || classId.isEmpty() || inClass(call.store, Store.str(customer, "PartnerClassId"), classId))
					&& (!customersOnly || CUSTOMER_TYPES.contains("," + Store.str(customer, "PartnerTypeId") + ","))
					&& (!enabledOnly || !customer.has("Disabled"))
					&& (saleManId == null || saleManId.equals(Store.str(customer, "SaleManId")))
					&& (keyWord == null || keyWord.isEmpty() || matches(customer, keyWord))) {
				found.add(customerOut(call.store, customer));
			}
		}
		JsonObject ret = call.page(found, "Customer");
		ret.add("Currency", Store.copy(call.store.data().get("Currency")));
		return ret;
	}

	/**
	 * Arg CustomerID: {Currency, Customer: [the customer]}.
	 */
	private static JsonElement getCustomerInfoByID(Call call) throws StandInException {
		call.session();
		JsonArray list = new JsonArray();
		list.add(customerOut(call.store, customer(call)));
		JsonObject ret = new JsonObject();
		ret.add("Currency", Store.copy(call.store.data().get("Currency")));
		ret.add("Customer", list);
		return ret;
	}

	/**
	 * Arg CustomerID: {ContactInfos: [{Name, MobilePhone, ShipmentAddress}]}.
	 */
	private static JsonElement getContactInfo(Call call) throws StandInException {
		call.session();
		JsonObject ret = new JsonObject();
		ret.add("ContactInfos", Store.copy(customer(call).get("Contacts")));
		return ret;
	}

	/**
	 * A Contact {CustomerID, Name, MobilePhone, ShipmentAddress} joins the customer's contacts.
	 */
	private static JsonElement createContact(Call call) throws StandInException {
		call.session();
		JsonObject contact = new JsonObject();
		for (String key : new String[] {"Name", "MobilePhone", "ShipmentAddress"}) {
			contact.addProperty(key, call.arg(key));
		}
		customer(call).getAsJsonArray("Contacts").add(contact);
		return new JsonPrimitive("true");
	}

	/**
	 * A Customer: with an empty ID a new customer (its code and name unused, unless the user
	 * confirmed a repeated name with IsAddCustomSubmit) created today, else a change of that customer;
	 * the contact given becomes its default contact.
	 */
	private static JsonElement createCustomer(Call call) throws StandInException {
		call.session();
		JsonObject args = call.args();
		String id = Store.str(args, "ID");
		JsonArray customers = call.store.data().getAsJsonArray("Customers");
		for (JsonElement element : customers) {
			JsonObject other = element.getAsJsonObject();
			if (!Store.str(other, "ID").equals(id)) {
				if (Store.str(other, "Code").equals(Store.str(args, "Code"))) {
					throw StandInException.business("AA_Partner_CodeOverlapping", "企业编码已存在");
				}
				if (Store.str(other, "Name").equals(Store.str(args, "Name")) && !"true".equals(call.arg("IsAddCustomSubmit"))) {
					throw StandInException.http("AA_Partner_NameOverlapping", "已存在同名的往来单位，是否继续保存？", "");
				}
			}
		}
		JsonObject customer = id == null || id.isEmpty() ? null : customer(call.store, id);
		if (customer == null) {
			customer = new JsonObject();
			customer.addProperty("ID", String.valueOf(1000 + customers.size()));
			customer.addProperty("SaleCreditLine", "0.00");
			customer.addProperty("SaleCreditDays", "0");
			customer.addProperty("AdvRBalance", "0.00");
			customer.addProperty("Created", LocalDate.now().toString());
			customer.add("Contacts", new JsonArray());
			customers.add(customer);
		}
		for (String key : new String[] {"Code", "Name", "PartnerClassId", "PartnerTypeId", "Iddistrict", "PriceGrade",
				"SaleManId", "SaleDepartmentID"}) {
			customer.addProperty(key, Store.str(args, key));
		}
		customer.add("RunShop", args.get("RunShop"));
		JsonObject contact = args.getAsJsonObject("Contact");
		if (contact != null && !contact.entrySet().isEmpty()) {
			JsonArray old = customer.getAsJsonArray("Contacts");
			JsonArray contacts = new JsonArray();
			contacts.add(Store.copy(contact));
			for (int i = 1; i < old.size(); i++) {
				contacts.add(old.get(i));
			}
			customer.add("Contacts", contacts);
		}
		return new JsonPrimitive(Store.str(customer, "ID"));
	}

	/**
	 * Arg CustomerID: of its receivables (Ledger), the amounts (BalanceAmount), what was settled
	 * (SettleAmount), the open balance (Amount) and the days since the earliest due date of an open one
	 * (OverdueDay), with Currency.
	 */
	private static JsonElement getARBalance(Call call) throws StandInException {
		call.session();
		String customerId = Store.str(customer(call), "ID");
		BigDecimal sales = BigDecimal.ZERO;
		BigDecimal settled = BigDecimal.ZERO;
		long overdue = 0;
		for (Ledger.Receivable receivable : Ledger.receivables(call.store)) {
			if (customerId.equals(receivable.partnerID)) {
				sales = sales.add(receivable.amount);
				settled = settled.add(receivable.settled);
				if (receivable.balance().signum() > 0) {
					overdue = Math.max(overdue, ChronoUnit.DAYS.between(receivable.due, LocalDate.now()));
				}
			}
		}
		JsonObject ret = new JsonObject();
		ret.addProperty("BalanceAmount", sales.toPlainString());
		ret.addProperty("SettleAmount", settled.toPlainString());
		ret.addProperty("Amount", sales.subtract(settled).toPlainString());
		ret.addProperty("OverdueDay", String.valueOf(overdue));
		ret.add("Currency", Store.copy(call.store.data().get("Currency")));
		return ret;
	}

	/**
	 * Args KeyWord (name or code), PageIndex, PageSize (when paged), IsClerk (persons: salesmen
	 * only): {listName: [{ID, Name}], IsNextPage}.
	 */
	private static JsonElement archives(Call call, String section, String listName) throws StandInException {
		call.session();
		String keyWord = call.arg("KeyWord");
		boolean clerksOnly = "true".equals(call.arg("IsClerk"));
		JsonArray found = new JsonArray();
		for (JsonElement element : call.store.data().getAsJsonArray(section)) {
			JsonObject entry = element.getAsJsonObject();
			if ((!clerksOnly || entry.get("IsSalesman").getAsBoolean())
					&& (keyWord == null || Store.str(entry, "Name").contains(keyWord) || Store.str(entry, "Code").contains(keyWord))) {
				JsonObject out = new JsonObject();
				out.addProperty("ID", Store.str(entry, "ID"));
				out.addProperty("Name", Store.str(entry, "Name"));
				found.add(out);
			}
		}
		return call.page(found, listName);
	}

	/**
	 * A customer as the app reads it: the names of its class, district, salesman and department,
	 * its default contact, its receivable balance and the credit left.
	 */
	private static JsonObject customerOut(Store store, JsonObject customer) {
		JsonObject out = Store.copy(customer).getAsJsonObject();
		out.remove("Contacts");
		out.remove("Disabled");
		JsonArray contacts = customer.getAsJsonArray("Contacts");
		if (contacts.size() > 0) {
			out.add("Contact", Store.copy(contacts.get(0)));
			out.addProperty("LinkMan", Store.str(contacts.get(0).getAsJsonObject(), "Name"));
		}
		out.addProperty("PartnerClassName", name(store, "PartnerClasses", Store.str(customer, "PartnerClassId")));
		out.addProperty("DistrictName", name(store, "Districts", Store.str(customer, "Iddistrict")));
		out.addProperty("SaleManName", name(store, "Persons", Store.str(customer, "SaleManId")));
		out.addProperty("SaleDepartmentName", name(store, "Departments", Store.str(customer, "SaleDepartmentID")));
		BigDecimal balance = Ledger.balance(Ledger.receivables(store), Store.str(customer, "ID"));
		out.addProperty("ARBalance", balance.setScale(2).toPlainString());
		out.addProperty("CreditBalance", new BigDecimal(Store.str(customer, "SaleCreditLine")).subtract(balance).toPlainString());
		return out;
	}

	private static boolean matches(JsonObject customer, String keyWord) {
		if (Store.str(customer, "Name").contains(keyWord) || Store.str(customer, "Code").contains(keyWord)) {
			return true;
		}
		for (JsonElement contact : customer.getAsJsonArray("Contacts")) {
			JsonObject c = contact.getAsJsonObject();
			if (Store.str(c, "Name").contains(keyWord) || Store.str(c, "MobilePhone").contains(keyWord)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the class is the given one or lies under it.
	 */
	private static boolean inClass(Store store, String classId, String ancestorId) {
		while (classId != null && !classId.isEmpty()) {
			if (classId.equals(ancestorId)) {
				return true;
			}
			classId = Store.str(store.find("PartnerClasses", "ID", classId), "ParentID");
		}
		return false;
	}

	private static String name(Store store, String section, String id) {
		String name = Store.str(store.find(section, "ID", id), "Name");
		return name == null ? "" : name;
	}

	private static String personId(Store store, String userName) {
		JsonObject personInfo = store.user(userName).getAsJsonObject("SysInfo").getAsJsonObject("PersonInfo");
		return Store.str(personInfo, "ID");
	}

	private static JsonObject customer(Store store, String id) {
		return store.find("Customers", "ID", id);
	}

	private static JsonObject customer(Call call) throws StandInException {
		JsonObject customer = customer(call.store, call.arg("CustomerID"));
		if (customer == null) {
			throw StandInException.business("AA_Partner_NotExist", "往来单位不存在");
		}
		return customer;
	}
}
