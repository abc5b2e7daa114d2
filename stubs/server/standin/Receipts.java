/*
 * Part of the stand-in for the ERP server: what the sales order (SA03) and sales delivery (SA04)
 * areas share. The methods both documents call with their BizCode: GetMustInputField (MB00013),
 * GetInventoryPrice (MB10084), SA.MBSale.VoucherAudit (MB100423) and the work flow's
 * GetNextAvailableNode (MB100414), GetAuditLogs (MB100415) and VoucherAudit (MB100422); the goods'
 * units and prices; the list rows and date ranges of the document lists.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map.Entry;

/**
 * One kind of document: its BizCode, its settings section (MustInputField, AuditNodes), its data
 * section of documents (by ID, with VoucherState and AuditLogs), the error of a missing document,
 * what its list screen expects from an un-approval, and the price its customer last paid.
 */
class Receipts {

	/** The customer's latest price of the goods on this kind of document, or "". */
	interface LatestPrice {
		String of(Store store, String customerId, JsonObject item);
	}

	private final String bizCode;
	private final String settings;
	private final String documents;
	private final String missingCode;
	private final String missingMessage;
	private final JsonElement abandoned;
	private final LatestPrice latestPrice;

	Receipts(String bizCode, String settings, String documents, String missingCode, String missingMessage,
			JsonElement abandoned, LatestPrice latestPrice) {
		this.bizCode = bizCode;
		this.settings = settings;
		this.documents = documents;
		this.missingCode = missingCode;
		this.missingMessage = missingMessage;
		this.abandoned = abandoned;
		this.latestPrice = latestPrice;
	}

	/**
	 * The shared methods answer calls of this BizCode; the others go on to the method registered
	 * before under that name.
	 */
	void register(Registry registry) {
		forBizCode(registry, "MB00013", "SA.MBSale.GetMustInputField", this::getMustInputField);
		forBizCode(registry, "MB10084", "SA.MBSale.GetInventoryPrice", this::getInventoryPrice);
		forBizCode(registry, "MB100423", "SA.MBSale.VoucherAudit", this::abandonAudit);
		forBizCode(registry, "MB100414", "MB.VoucherAuditManageExt.GetNextAvailableNode", this::getNextAvailableNode);
		forBizCode(registry, "MB100415", "MB.VoucherAuditManageExt.GetAuditLogs", this::getAuditLogs);
		forBizCode(registry, "MB100422", "MB.VoucherAuditManageExt.VoucherAudit", this::voucherAudit);
	}

	private void forBizCode(Registry registry, String code, String name, Registry.Method method) {
		Registry.Method other = registry.method(name, code);
		registry.method(code, name, call -> {
			if (bizCode.equals(call.arg("BizCode")) || other == null) {
				return method.call(call);
			}
			return other.call(call);
		});
	}

	JsonObject settings(Store store) {
		return store.data().getAsJsonObject(settings);
	}

	JsonArray documents(Store store) {
		return store.data().getAsJsonArray(documents);
	}

	JsonObject existing(Store store, String id) throws StandInException {
		JsonObject document = store.find(documents, "ID", id);
		if (document == null) {
			throw StandInException.business(missingCode, missingMessage);
		}
		return document;
	}

	void remove(Store store, JsonObject document) {
		JsonArray kept = new JsonArray();
		for (JsonElement element : documents(store)) {
			if (element != document) {
				kept.add(element);
			}
		}
		store.data().add(documents, kept);
	}

	/**
	 * {Header, Detail}, the names that must be filled in.
	 */
	private JsonElement getMustInputField(Call call) throws StandInException {
		call.session();
		return Store.copy(settings(call.store).get("MustInputField"));
	}

	/**
	 * Args CustomerID and InventoryList [{InventoryID, Quantity, UnitID, PreUnitID}]: {PriceList} with
	 * the goods' price for the customer, per unit asked; a PreUnitID converts the quantity from that
	 * unit first.
	 */
	private JsonElement getInventoryPrice(Call call) throws StandInException {
		call.session();
		String customerId = call.arg("CustomerID");
		JsonArray prices = new JsonArray();
		for (JsonElement element : call.args().getAsJsonArray("InventoryList")) {
			JsonObject asked = element.getAsJsonObject();
			JsonObject item = call.store.find("Inventories", "ID", Store.str(asked, "InventoryID"));
			String unitId = Store.str(asked, "UnitID");
			BigDecimal quantity = decimal(Store.str(asked, "Quantity"));
			String preUnitId = Store.str(asked, "PreUnitID");
			if (preUnitId != null && !preUnitId.isEmpty() && !preUnitId.equals(unitId)) {
				quantity = quantity.multiply(rate(item, preUnitId)).divide(rate(item, unitId), 2, RoundingMode.HALF_UP);
			}
			BigDecimal price = price(call.store, customerId, item).multiply(rate(item, unitId)).setScale(2, RoundingMode.HALF_UP);
			JsonObject row = new JsonObject();
			row.addProperty("InventoryID", Store.str(item, "ID"));
			row.addProperty("UnitID", unitId);
			row.addProperty("Quantity", plain(quantity));
			row.addProperty("Price", price.toPlainString());
			row.addProperty("Amount", quantity.multiply(price).setScale(2, RoundingMode.HALF_UP).toPlainString());
			row.addProperty("PriceStrategyTypeId", customerPrice(call.store, customerId, item) == null ? "" : "2");
			row.addProperty("PromotionSingleVoucherID", "");
			row.addProperty("LowestSalePrice", Store.str(item, "InvLSPrice"));
			row.addProperty("LatestSaleOrigTaxPrice", latestPrice.of(call.store, customerId, item));
			row.addProperty("LatestCost", Store.str(item, "LatestCost"));
			prices.add(row);
		}
		JsonObject answer = new JsonObject();
		answer.add("PriceList", prices);
		return answer;
	}

	/**
	 * Args ID, Action "4": an approved document goes back to 未审 (弃审).
	 */
	private JsonElement abandonAudit(Call call) throws StandInException {
		Store.Session session = call.session();
		JsonObject document = existing(call.store, call.arg("ID"));
		if (!"4".equals(call.arg("Action")) || !"生效".equals(Store.str(document.getAsJsonObject("VoucherState"), "Name"))) {
			throw StandInException.business("SA_MB00022", "单据不是生效状态，不能弃审");
		}
		setState(document, "未审");
		document.getAsJsonArray("AuditLogs").add(log(call.store, session, "", 4, "弃审"));
		return Store.copy(abandoned);
	}

	/**
	 * Args ID, Action: {List} of the approvers the work flow offers next.
	 */
	private JsonElement getNextAvailableNode(Call call) throws StandInException {
		call.session();
		existing(call.store, call.arg("ID"));
		JsonObject answer = new JsonObject();
		answer.add("List", Store.copy(settings(call.store).get("AuditNodes")));
		return answer;
	}

	/**
	 * Arg ID: {List} of the document's approval history.
	 */
	private JsonElement getAuditLogs(Call call) throws StandInException {
		call.session();
		JsonObject answer = new JsonObject();
		answer.add("List", Store.copy(existing(call.store, call.arg("ID")).get("AuditLogs")));
		return answer;
	}

	/**
	 * Args ID, Action "0" (submit to SelNextNodeID), Opinion: the document waits for that approver.
	 */
	private JsonElement voucherAudit(Call call) throws StandInException {
		Store.Session session = call.session();
		JsonObject document = existing(call.store, call.arg("ID"));
		String desc = "提交";
		for (JsonElement node : settings(call.store).getAsJsonArray("AuditNodes")) {
			if (Store.str(node.getAsJsonObject(), "NodeID").equals(call.arg("SelNextNodeID"))) {
				desc = "提交至" + Store.str(node.getAsJsonObject(), "AuditUserNames");
			}
		}
		setState(document, "审批中");
		String action = call.arg("Action");
		document.getAsJsonArray("AuditLogs").add(log(call.store, session, call.arg("Opinion"),
				action == null || action.isEmpty() ? 0 : Integer.parseInt(action), desc));
		return new JsonPrimitive("true");
	}

	static void setState(JsonObject document, String name) {
		JsonObject state = new JsonObject();
		state.addProperty("Name", name);
		document.add("VoucherState", state);
	}

	/**
	 * A step of the approval history, by the signed-in user's person.
	 */
	private static JsonObject log(Store store, Store.Session session, String opinion, int action, String desc) {
		JsonObject user = store.user(session.userName);
		JsonObject log = new JsonObject();
		log.addProperty("Opinion", opinion == null ? "" : opinion);
		log.addProperty("Action", action);
		log.addProperty("UserName", user == null ? session.userName
				: Store.str(user.getAsJsonObject("SysInfo").getAsJsonObject("PersonInfo"), "Name"));
		log.addProperty("HandleTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		log.addProperty("ActionDesc", desc);
		return log;
	}

	/**
	 * A document as its list shows it: without its lines, history and maker; open (deletable,
	 * editable) while 未审.
	 */
	static JsonObject listRow(JsonObject document) {
		JsonObject row = Store.copy(document).getAsJsonObject();
		row.remove("Details");
		row.remove("AuditLogs");
		row.remove("Maker");
		boolean open = "未审".equals(Store.str(document.getAsJsonObject("VoucherState"), "Name"));
		row.addProperty("IsDelete", open);
		row.addProperty("IsEdit", open);
		return row;
	}

	/**
	 * {quantity, of it presents} of the document's lines.
	 */
	static BigDecimal[] quantities(JsonObject document) {
		BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO};
		for (JsonElement detail : document.getAsJsonArray("Details")) {
			BigDecimal quantity = decimal(Store.str(detail.getAsJsonObject(), "Quantity"));
			sums[0] = sums[0].add(quantity);
			if (detail.getAsJsonObject().get("IsPresent").getAsBoolean()) {
				sums[1] = sums[1].add(quantity);
			}
		}
		return sums;
	}

	/**
	 * The first date (yyyy-MM-dd) of DateRange 2 (today), 3 (this week, from Monday) or 4 (this
	 * month); null for all.
	 */
	static String dateFrom(String dateRange) {
		Calendar day = Calendar.getInstance();
		if ("3".equals(dateRange)) {
			day.setFirstDayOfWeek(Calendar.MONDAY);
			day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		} else if ("4".equals(dateRange)) {
			day.set(Calendar.DAY_OF_MONTH, 1);
		} else if (!"2".equals(dateRange)) {
			return null;
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	/**
	 * The goods' price for the customer in its own unit: the customer's price (CustomerPrices), else
	 * its latest sale price.
	 */
	static BigDecimal price(Store store, String customerId, JsonObject item) {
		JsonObject customerPrice = customerPrice(store, customerId, item);
		return decimal(Store.str(customerPrice != null ? customerPrice : item, customerPrice != null ? "Price" : "LatestSalePrice"));
	}

	private static JsonObject customerPrice(Store store, String customerId, JsonObject item) {
		for (JsonElement element : store.data().getAsJsonArray("CustomerPrices")) {
			JsonObject price = element.getAsJsonObject();
			if (Store.str(price, "CustomerID").equals(customerId) && Store.str(price, "InventoryID").equals(Store.str(item, "ID"))) {
				return price;
			}
		}
		return null;
	}

	/**
	 * The goods' available quantity in the warehouse, or in all warehouses when none is given.
	 */
	static BigDecimal available(Store store, String inventoryId, String warehouse) {
		BigDecimal available = BigDecimal.ZERO;
		for (JsonElement element : store.data().getAsJsonArray("Stocks")) {
			JsonObject stock = element.getAsJsonObject();
			if (inventoryId.equals(Store.str(stock, "InventoryID"))
					&& (warehouse == null || warehouse.isEmpty() || warehouse.equals(Store.str(stock, "WarehouseID")))) {
				available = available.add(stock.get("AvailableQuantity").getAsBigDecimal());
			}
		}
		return available;
	}

	/**
	 * The goods' units: its own unit, then those of its SubUnits.
	 */
	static JsonArray units(JsonObject item) {
		JsonArray units = new JsonArray();
		units.add(Store.copy(item.get("Unit")));
		JsonObject subUnits = item.getAsJsonObject("SubUnits");
		if (subUnits != null) {
			for (Entry<String, JsonElement> entry : subUnits.entrySet()) {
				JsonObject unit = new JsonObject();
				unit.add("ID", entry.getValue().getAsJsonObject().get("ID"));
				unit.add("Name", entry.getValue().getAsJsonObject().get("Name"));
				units.add(unit);
			}
		}
		return units;
	}

	/**
	 * The units as [ID, Name] pairs, as the goods list and an order's unit column send them.
	 */
	static JsonArray pairs(JsonArray units) {
		JsonArray pairs = new JsonArray();
		for (JsonElement unit : units) {
			JsonArray pair = new JsonArray();
			pair.add(unit.getAsJsonObject().get("ID"));
			pair.add(unit.getAsJsonObject().get("Name"));
			pairs.add(pair);
		}
		return pairs;
	}

	/**
	 * How many base units one of that unit is (SubUnits Rate; the goods' own unit is 1).
	 */
	static BigDecimal rate(JsonObject item, String unitId) {
		JsonObject subUnits = item.getAsJsonObject("SubUnits");
		if (subUnits != null) {
			for (Entry<String, JsonElement> entry : subUnits.entrySet()) {
				JsonObject unit = entry.getValue().getAsJsonObject();
				if (Store.str(unit, "ID").equals(unitId)) {
					return unit.get("Rate").getAsBigDecimal();
				}
			}
		}
		return BigDecimal.ONE;
	}

	static BigDecimal decimal(String value) {
		return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
	}

	static String plain(BigDecimal quantity) {
		return quantity.signum() == 0 ? "0" : quantity.stripTrailingZeros().toPlainString();
	}
}
