/*
 * Stands in for the ERP server's expense voucher services (cs.MBExpenseVoucher): the voucher list
 * (GetExpenseVoucher, MB60011), saving one (CreateExpenseVoucher, MB60012, plain or as a multipart
 * upload whose zip "Filedata" holds the new photos), deleting one (DeleteExpenseVoucher, MB60013)
 * and the expense items (GetExpenseItem, MB60014); with the document approval services it uses,
 * MB.VoucherAuditManageExt.GetNextAvailableNode (MB100414) and GetAuditLogs (MB100415), which answer
 * any document type from AuditFlows and AuditLogs. An area that keeps its own document's flow
 * registers after this one and hands the other documents on (DeliveryMethods.forBizCode).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Answers from the sections ExpenseVouchers (each naming its partner, department, clerk, project
 * and maker by ID, as kept), ExpenseItems, AuditFlows ({BizCode, Nodes: [{NodeID, NodeTitle,
 * AuditUserNames}]}: a document type with a flow is submitted to a chosen node) and AuditLogs
 * ({BizCode, ID, UserName, Action, ActionDesc, Opinion, HandleTime}), with the base data of
 * CustomerMethods. A voucher can be changed or deleted while it is 未审. A new voucher takes its ID
 * and number from ExpenseVoucherSettings.NextCode, so none is given twice.
 */
class ExpenseMethods {

	private static final String BIZ_CODE = "CS02";
	private static final String UNAUDITED = "未审";

	static void register(Registry registry) {
		registry.method("MB60011", "cs.MBExpenseVoucher.GetExpenseVoucher", ExpenseMethods::getExpenseVoucher);
		registry.method("MB60012", "cs.MBExpenseVoucher.CreateExpenseVoucher", ExpenseMethods::createExpenseVoucher);
		registry.method("MB60013", "cs.MBExpenseVoucher.DeleteExpenseVoucher", ExpenseMethods::deleteExpenseVoucher);
		registry.method("MB60014", "cs.MBExpenseVoucher.GetExpenseItem", call -> {
			call.session();
			return Store.copy(call.store.data().get("ExpenseItems"));
		});
		registry.method("MB100414", "MB.VoucherAuditManageExt.GetNextAvailableNode", ExpenseMethods::getNextAvailableNode);
		registry.method("MB100415", "MB.VoucherAuditManageExt.GetAuditLogs", ExpenseMethods::getAuditLogs);
	}

	/**
	 * Args DateRange (0 all, 1 today, 2 this week, 3 this month), KeyWord (code or partner name),
	 * PageIndex, PageSize: the newest first, {ExpenseVoucher, IsNextPage, IsWorkFlow}.
	 */
	private static JsonElement getExpenseVoucher(Call call) throws StandInException {
		call.session();
		LocalDate today = LocalDate.now();
		LocalDate from = LocalDate.MIN;
		String dateRange = call.arg("DateRange");
		if ("1".equals(dateRange)) {
			from = today;
		} else if ("2".equals(dateRange)) {
			from = today.with(DayOfWeek.MONDAY);
		} else if ("3".equals(dateRange)) {
			from = today.withDayOfMonth(1);
		}
		String keyWord = call.arg("KeyWord");
		JsonArray found = new JsonArray();
		JsonArray vouchers = call.store.data().getAsJsonArray("ExpenseVouchers");
		for (int i = vouchers.size() - 1; i >= 0; i--) {
			JsonObject voucher = voucherOut(call.store, vouchers.get(i).getAsJsonObject());
			if (!LocalDate.parse(Store.str(voucher, "VoucherDate")).isBefore(from)
					&& (keyWord == null || Store.str(voucher, "VoucherCode").contains(keyWord)
							|| Store.str(voucher.getAsJsonObject("Partner"), "Name").contains(keyWord))) {
				found.add(voucher);
			}
		}
		JsonObject ret = call.page(found, "ExpenseVoucher");
		ret.addProperty("IsWorkFlow", flow(call.store, BIZ_CODE) != null);
		return ret;
	}

	/**
	 * An Expense: with SelNextNodeID, the submission of the saved voucher ID to that approval node;
	 * else Operation 0 (new) or 1 (change of ID) with PartnerID, DepartmentID, ClerkID, ProjectID,
	 * Memo, Details and Accessory (PhotoStatus 1: a new photo of the uploaded zip, 2: a photo
	 * removed). Where the voucher type has an approval flow, the saved voucher is answered with
	 * EXWF0001 and its ID, for the app to pick the next node.
	 */
	private static JsonElement createExpenseVoucher(Call call) throws StandInException {
		Store.Session session = call.session();
		JsonObject args = call.args();
		String nextNode = Store.str(args, "SelNextNodeID");
		if (nextNode != null && !nextNode.isEmpty()) {
			JsonObject voucher = changeable(call.store, Store.str(args, "ID"));
			voucher.addProperty("NextNodeID", nextNode);
			voucher.add("VoucherState", state("审批中"));
			JsonObject log = new JsonObject();
			log.addProperty("BizCode", BIZ_CODE);
			log.addProperty("ID", Store.str(voucher, "ID"));
			log.addProperty("UserName", personName(call.store, session.userName));
			log.addProperty("Action", 0);
			log.addProperty("ActionDesc", "提交");
			log.addProperty("Opinion", "");
			log.addProperty("HandleTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			call.store.data().getAsJsonArray("AuditLogs").add(log);
			return new JsonPrimitive("true");
		}
		if (call.store.find("Customers", "ID", Store.str(args, "PartnerID")) == null) {
			throw StandInException.business("CS_Expense_NoPartner", "往来单位不存在");
		}
		JsonArray vouchers = call.store.data().getAsJsonArray("ExpenseVouchers");
		JsonObject voucher;
		if ("1".equals(Store.str(args, "Operation"))) {
			voucher = changeable(call.store, Store.str(args, "ID"));
		} else {
			voucher = new JsonObject();
			JsonObject settings = call.store.data().getAsJsonObject("ExpenseVoucherSettings");
			int next = settings.get("NextCode").getAsInt();
			settings.addProperty("NextCode", next + 1);
			LocalDate today = LocalDate.now();
			voucher.addProperty("ID", String.valueOf(next));
			voucher.addProperty("VoucherCode", String.format("FY-%d-%04d", today.getYear(), next));
			voucher.addProperty("VoucherDate", today.toString());
			voucher.addProperty("MakerUser", session.userName);
			voucher.add("VoucherState", state(UNAUDITED));
			voucher.add("Accessory", new JsonArray());
			vouchers.add(voucher);
		}
		for (String key : new String[] {"ExternalCode", "PartnerID", "DepartmentID", "ClerkID", "ProjectID", "Memo"}) {
			voucher.addProperty(key, Store.str(args, key));
		}
		JsonArray details = new JsonArray();
		BigDecimal total = BigDecimal.ZERO;
		for (JsonElement element : args.getAsJsonArray("Details")) {
			JsonObject detail = Store.copy(element).getAsJsonObject();
			if (Store.str(detail, "DetailID") == null || Store.str(detail, "DetailID").isEmpty()) {
				detail.addProperty("DetailID", Store.str(voucher, "ID") + (details.size() + 1));
			}
			total = total.add(new BigDecimal(Store.str(detail, "Amount")));
			details.add(detail);
		}
		voucher.add("Details", details);
		voucher.addProperty("TotalAmount", total.setScale(2).toPlainString());
		keepPhotos(call, voucher, args.getAsJsonArray("Accessory"));
		if (flow(call.store, BIZ_CODE) != null) {
			throw StandInException.http("EXWF0001", "请选择下一级审批人", "{\"ID\":\"" + Store.str(voucher, "ID") + "\"}");
		}
		return new JsonPrimitive(Store.str(voucher, "ID"));
	}

	/**
	 * Arg ID: the voucher is removed; "true".
	 */
	private static JsonElement deleteExpenseVoucher(Call call) throws StandInException {
		call.session();
		JsonObject voucher = changeable(call.store, call.arg("ID"));
		Iterator<JsonElement> vouchers = call.store.data().getAsJsonArray("ExpenseVouchers").iterator();
		while (vouchers.hasNext()) {
			if (vouchers.next() == voucher) {
				vouchers.remove();
			}
		}
		return new JsonPrimitive("true");
	}

	/**
	 * Args ID, Action, BizCode: {List: the nodes of that document type's flow}.
	 */
	private static JsonElement getNextAvailableNode(Call call) throws StandInException {
		call.session();
		JsonObject flow = flow(call.store, call.arg("BizCode"));
		JsonObject ret = new JsonObject();
		ret.add("List", flow == null ? new JsonArray() : Store.copy(flow.get("Nodes")));
		return ret;
	}

	/**
	 * Args ID, BizCode: {List: the document's audit log, oldest first}.
	 */
	private static JsonElement getAuditLogs(Call call) throws StandInException {
		call.session();
		JsonArray list = new JsonArray();
		for (JsonElement element : call.store.data().getAsJsonArray("AuditLogs")) {
			JsonObject log = element.getAsJsonObject();
			if (Store.str(log, "BizCode").equals(call.arg("BizCode")) && Store.str(log, "ID").equals(call.arg("ID"))) {
				list.add(Store.copy(log));
			}
		}
		JsonObject ret = new JsonObject();
		ret.add("List", list);
		return ret;
	}

	/**
	 * Photos of status 2 leave the voucher; those of status 1 are taken from the uploaded zip and
	 * kept at <service>/ExpensePhotos/<ID>/<name>, which the app reads relative to its base URL.
	 */
	private static void keepPhotos(Call call, JsonObject voucher, JsonArray accessory) throws StandInException {
		if (accessory == null) {
			return;
		}
		Map<String, byte[]> zip = unzip(call.request.file("Filedata"));
		JsonArray kept = voucher.getAsJsonArray("Accessory");
		for (JsonElement element : accessory) {
			JsonObject photo = element.getAsJsonObject();
			String name = Store.str(photo, "PhotoName");
			if ("2".equals(Store.str(photo, "PhotoStatus"))) {
				Iterator<JsonElement> photos = kept.iterator();
				while (photos.hasNext()) {
					if (name.equals(Store.str(photos.next().getAsJsonObject(), "PhotoName"))) {
						photos.remove();
					}
				}
			} else if ("1".equals(Store.str(photo, "PhotoStatus"))) {
				if (!zip.containsKey(name)) {
					throw StandInException.business("CS_Expense_NoPhoto", "附件上传失败：" + name);
				}
				String path = "/ExpensePhotos/" + Store.str(voucher, "ID") + "/" + name;
				call.store.putFile("/" + call.store.serviceName() + path, zip.get(name));
				JsonObject stored = new JsonObject();
				stored.addProperty("PhotoName", name);
				stored.addProperty("PhotoPath", path);
				stored.addProperty("PhotoStatus", 0);
				kept.add(stored);
			}
		}
	}

	/**
	 * The files of a zip by their own names (without folders); none when there is no zip.
	 */
	private static Map<String, byte[]> unzip(byte[] zip) {
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		if (zip == null) {
			return files;
		}
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int len = in.read(buffer); len > 0; len = in.read(buffer)) {
					out.write(buffer, 0, len);
				}
				String name = entry.getName();
				files.put(name.substring(name.lastIndexOf('/') + 1), out.toByteArray());
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("not a zip", e);
		}
		return files;
	}

	/**
	 * A voucher as the app reads it: its partner, department, clerk, project and maker as objects,
	 * the currency, and whether it may still be changed or deleted.
	 */
	private static JsonObject voucherOut(Store store, JsonObject voucher) {
		JsonObject out = Store.copy(voucher).getAsJsonObject();
		JsonObject customer = store.find("Customers", "ID", Store.str(voucher, "PartnerID"));
		JsonObject partner = new JsonObject();
		partner.addProperty("ID", Store.str(customer, "ID"));
		partner.addProperty("Code", Store.str(customer, "Code"));
		partner.addProperty("Name", Store.str(customer, "Name"));
		JsonArray contacts = customer.getAsJsonArray("Contacts");
		if (contacts.size() > 0) {
			partner.addProperty("LinkMan", Store.str(contacts.get(0).getAsJsonObject(), "Name"));
			partner.addProperty("LinkMobilephone", Store.str(contacts.get(0).getAsJsonObject(), "MobilePhone"));
		}
		out.add("Partner", partner);
		out.add("Department", archive(store, "Departments", Store.str(voucher, "DepartmentID")));
		out.add("Clerk", archive(store, "Persons", Store.str(voucher, "ClerkID")));
		out.add("Project", archive(store, "Projects", Store.str(voucher, "ProjectID")));
		JsonObject maker = new JsonObject();
		maker.addProperty("Name", personName(store, Store.str(voucher, "MakerUser")));
		out.add("Maker", maker);
		out.add("Currency", Store.copy(store.data().get("Currency")));
		boolean open = UNAUDITED.equals(Store.str(voucher.getAsJsonObject("VoucherState"), "Name"));
		out.addProperty("IsEdit", open);
		out.addProperty("IsDelete", open);
		return out;
	}

	/**
	 * {ID, Name, Mobilephone} of an archive entry; with no entry its ID and Name are empty.
	 */
	private static JsonObject archive(Store store, String section, String id) {
		JsonObject entry = store.find(section, "ID", id);
		JsonObject out = new JsonObject();
		out.addProperty("ID", entry == null ? "" : id);
		out.addProperty("Name", entry == null ? "" : Store.str(entry, "Name"));
		out.addProperty("Mobilephone", Store.str(entry, "Mobilephone"));
		return out;
	}

	private static JsonObject changeable(Store store, String id) throws StandInException {
		JsonObject voucher = store.find("ExpenseVouchers", "ID", id);
		if (voucher == null) {
			throw StandInException.business("CS_Expense_NotExist", "费用单不存在");
		}
		if (!UNAUDITED.equals(Store.str(voucher.getAsJsonObject("VoucherState"), "Name"))) {
			throw StandInException.business("CS_Expense_Audited", "费用单已审核，不能修改或删除");
		}
		return voucher;
	}

	private static JsonObject flow(Store store, String bizCode) {
		return store.find("AuditFlows", "BizCode", bizCode);
	}

	private static JsonObject state(String name) {
		JsonObject state = new JsonObject();
		state.addProperty("Name", name);
		return state;
	}

	private static String personName(Store store, String userName) {
		return Store.str(store.user(userName).getAsJsonObject("SysInfo").getAsJsonObject("PersonInfo"), "Name");
	}
}
