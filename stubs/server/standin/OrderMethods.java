/*
 * Stands in for the ERP server's sales order services and the archives the order screens pick
 * from: SA.MBSale GetSaleOrders (MB10081), GetSaleOrderDetailInfo (MB10082), CreateSaleOrder
 * (MB10083), GetSaleOrderDetail (MBS10085), DeleteSaleOrder (MB10088); for BizCode SA03, the
 * methods the sales documents share (Receipts); the enum and custom item value lists the order
 * header picks from (MB10090, MB60018).
 */
package standin;

import static standin.Receipts.decimal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;

/**
 * Answers from the sections SaleOrders, SaleOrderSettings (with the must-input fields), Enums and
 * UserDefineValues, with the shared Customers, Inventories, Warehouses and Stocks (an item's
 * available quantity is the sum of its Stocks entries in the warehouse, or in all warehouses).
 */
class OrderMethods {

	private static final Receipts RECEIPTS = new Receipts("SA03", "SaleOrderSettings", "SaleOrders", "SA_MB00024",
			"销售订单不存在或已被删除", new JsonPrimitive("true"),
			(store, customerId, item) -> latestSalePrice(store, customerId, Store.str(item, "ID")));

	static void register(Registry registry) {
		registry.method("MB10081", "SA.MBSale.GetSaleOrders", OrderMethods::getSaleOrders);
		registry.method("MB10082", "SA.MBSale.GetSaleOrderDetailInfo", OrderMethods::getSaleOrderDetailInfo);
		registry.method("MB10083", "SA.MBSale.CreateSaleOrder", OrderMethods::createSaleOrder);
		registry.method("MBS10085", "SA.MBSale.GetSaleOrderDetail", OrderMethods::getSaleOrderDetail);
		registry.method("MB10088", "SA.MBSale.DeleteSaleOrder", OrderMethods::deleteSaleOrder);
		registry.method("MB10090", "eap.Enum.getEnumByName", OrderMethods::getEnumByName);
		registry.method("MB60018", "eap.RefList.GetVoucherEnumOrRefSetItem", OrderMethods::getVoucherEnumOrRefSetItem);
		RECEIPTS.register(registry);
	}

	/**
	 * Args ID (one order), ApproveState (1 未审, 2 生效), DateRange (the filter's position + 1:
	 * 全部, 当天, 本周, 本月), KeyWord (code, customer, clerk, date), IdPartner, paging: the
	 * page with its totals (amount, orders, earnest money as the settled amount, quantities).
	 */
	private static JsonElement getSaleOrders(Call call) throws StandInException {
		call.session();
		String id = call.arg("ID");
		String keyWord = call.arg("KeyWord");
		String partner = call.arg("IdPartner");
		int state = intArg(call, "ApproveState");
		String from = Receipts.dateFrom(call.arg("DateRange"));
		JsonArray found = new JsonArray();
		BigDecimal amount = BigDecimal.ZERO;
		BigDecimal quantity = BigDecimal.ZERO;
		BigDecimal present = BigDecimal.ZERO;
		BigDecimal earnest = BigDecimal.ZERO;
		for (JsonElement element : RECEIPTS.documents(call.store)) {
			JsonObject order = element.getAsJsonObject();
			String stateName = Store.str(order.getAsJsonObject("VoucherState"), "Name");
			if (!empty(id) && !id.equals(Store.str(order, "ID"))
					|| state == 1 && !"未审".equals(stateName) || state == 2 && !"生效".equals(stateName)
					|| from != null && Store.str(order, "VoucherDate").compareTo(from) < 0
					|| !empty(partner) && !partner.equals(Store.str(order.getAsJsonObject("Customer"), "CustomerID"))
					|| !empty(keyWord) && !matches(order, keyWord)) {
				continue;
			}
			found.add(order);
			amount = amount.add(decimal(Store.str(order, "TotalAmount")));
			earnest = earnest.add(decimal(Store.str(order, "EarnestMoney")));
			BigDecimal[] quantities = Receipts.quantities(order);
			quantity = quantity.add(quantities[0]);
			present = present.add(quantities[1]);
		}
		JsonObject page = call.page(found, "SaleOrderList");
		JsonArray list = new JsonArray();
		for (JsonElement order : page.getAsJsonArray("SaleOrderList")) {
			list.add(listed(call.store, order.getAsJsonObject()));
		}
		page.add("SaleOrderList", list);
		page.addProperty("IsWorkFlow", RECEIPTS.settings(call.store).get("IsWorkFlow").getAsBoolean());
		page.addProperty("TotalAmount", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		page.addProperty("TotalQuantity", String.valueOf(found.size()));
		page.addProperty("TotalDetailQuantity", quantity.stripTrailingZeros().toPlainString());
		page.addProperty("totalPreSentQuantity", present.stripTrailingZeros().toPlainString());
		page.addProperty("TotalSettleAmount", earnest.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		return page;
	}

	/**
	 * Arg SaleOrderID: the order's rows as the view screen lists them, with its totals.
	 */
	private static JsonElement getSaleOrderDetailInfo(Call call) throws StandInException {
		call.session();
		JsonObject order = RECEIPTS.existing(call.store, call.arg("SaleOrderID"));
		JsonArray rows = new JsonArray();
		for (JsonElement element : order.getAsJsonArray("Details")) {
			JsonObject detail = element.getAsJsonObject();
			JsonObject row = new JsonObject();
			row.add("Inventory", inventoryRef(call.store, Store.str(detail, "InventoryID")));
			row.add("Unit", ref(Store.str(detail, "UnitID"), Store.str(detail, "UnitName")));
			row.add("Warehouse", ref(Store.str(detail, "WarehouseID"), Store.str(detail, "WarehouseName")));
			for (String key : new String[] {"Quantity", "Price", "Amount", "IsPresent", "DetailMemo"}) {
				row.add(key, detail.get(key) == null ? new JsonPrimitive("") : detail.get(key));
			}
			row.add("FreeitemValue", JsonNull.INSTANCE);
			rows.add(row);
		}
		JsonObject ret = totals(call.store, order);
		ret.add("SaleOrderDetails", rows);
		return ret;
	}

	/**
	 * A new order (Operation 0) or the changed one (Operation 1, by ID). Unless AvailableSubmit is
	 * set, rows beyond the available quantity fail with SA_MB00008; unless PriceSubmit is set,
	 * priced rows under the lowest sale price fail with SA_MB00011. With the work flow on, a new
	 * order is kept and EXWF0001 asks for the next approver. Answers {ID}.
	 */
	private static JsonElement createSaleOrder(Call call) throws StandInException {
		Store.Session session = call.session();
		JsonObject args = call.args();
		JsonObject settings = RECEIPTS.settings(call.store);
		boolean isNew = intArg(call, "Operation") == 0;
		JsonObject old = isNew ? null : RECEIPTS.existing(call.store, call.arg("ID"));
		JsonArray details = args.getAsJsonArray("Details");
		if (!"true".equalsIgnoreCase(call.arg("AvailableSubmit"))) {
			checkAvailable(call.store, settings.getAsJsonObject("AvailableControl"), args, details);
		}
		if (!"true".equalsIgnoreCase(call.arg("PriceSubmit"))) {
			checkPrice(call.store, settings.getAsJsonObject("PriceControl"), details);
		}
		JsonObject order = isNew ? new JsonObject() : old;
		if (isNew) {
			int code = settings.get("NextCode").getAsInt();
			settings.addProperty("NextCode", code + 1);
			order.addProperty("ID", String.valueOf(maxId(RECEIPTS.documents(call.store), "ID") + 1));
			order.addProperty("VoucherCode", String.format("SO-%04d", code));
			order.addProperty("Maker", session.userName);
			order.add("VoucherState", ref(null, "未审"));
			order.add("AuditLogs", new JsonArray());
			order.addProperty("Ts", "0");
			RECEIPTS.documents(call.store).add(order);
		}
		order.addProperty("VoucherDate", call.arg("VoucherDate"));
		order.add("Customer", customer(call.store, call.arg("CustomerID")));
		order.add("Warehouse", ref(call.arg("WarehouseID"), call.arg("WarehouseName")));
		order.add("Clerk", ref(call.arg("Idclerk"), call.arg("Nameclerk")));
		order.add("Project", ref(call.arg("IdProject"), call.arg("NameProject")));
		order.add("DeliveryMode", ref(call.arg("IddeliveryMode"), call.arg("NamedeliveryMode")));
		order.add("SettleStyle", ref(call.arg("IdsettleStyle"), call.arg("NamesettleStyle")));
		order.add("BankAccount", ref(call.arg("IdbankAccount"), call.arg("NamebankAccount")));
		order.addProperty("EarnestMoney", decimal(call.arg("EarnestMoney")).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		order.addProperty("Memo", call.arg("Memo"));
		order.add("CustomItems", args.has("CustomItems") ? args.get("CustomItems") : new JsonArray());
		order.addProperty("Ts", String.valueOf(Integer.parseInt(Store.str(order, "Ts")) + 1));
		int detailId = 0;
		for (JsonElement other : RECEIPTS.documents(call.store)) {
			if (other.getAsJsonObject().has("Details")) {
				detailId = Math.max(detailId, maxId(other.getAsJsonObject().getAsJsonArray("Details"), "DetailID"));
			}
		}
		JsonArray stored = new JsonArray();
		BigDecimal total = BigDecimal.ZERO;
		for (JsonElement element : details) {
			JsonObject detail = Store.copy(element).getAsJsonObject();
			if (empty(Store.str(detail, "DetailID"))) {
				detail.addProperty("DetailID", String.valueOf(++detailId));
			}
			if (empty(Store.str(detail, "WarehouseID"))) {
				detail.addProperty("WarehouseID", call.arg("WarehouseID"));
				detail.addProperty("WarehouseName", call.arg("WarehouseName"));
			}
			detail.addProperty("IsPresent", "true".equalsIgnoreCase(Store.str(detail, "IsPresent")));
			if (detail.get("Amount") == null) {
				detail.addProperty("Amount", "0");
			}
			total = total.add(decimal(Store.str(detail, "Amount")));
			stored.add(detail);
		}
		order.add("Details", stored);
		order.addProperty("TotalAmount", total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		JsonObject ret = new JsonObject();
		ret.addProperty("ID", Store.str(order, "ID"));
		if (isNew && settings.get("IsWorkFlow").getAsBoolean()) {
			throw StandInException.http("EXWF0001", "请选择下一级审批人", ret.toString());
		}
		return ret;
	}

	private static void checkAvailable(Store store, JsonObject control, JsonObject args, JsonArray details)
			throws StandInException {
		if (!control.get("Enabled").getAsBoolean()) {
			return;
		}
		JsonArray shortList = new JsonArray();
		for (JsonElement element : details) {
			JsonObject detail = element.getAsJsonObject();
			String warehouse = Store.str(detail, "WarehouseID");
			if (empty(warehouse)) {
				warehouse = Store.str(args, "WarehouseID");
			}
			JsonObject inventory = store.find("Inventories", "ID", Store.str(detail, "InventoryID"));
			BigDecimal available = Receipts.available(store, Store.str(inventory, "ID"), warehouse);
			if (decimal(Store.str(detail, "Quantity")).multiply(Receipts.rate(inventory, Store.str(detail, "UnitID"))).compareTo(available) > 0) {
				JsonObject item = new JsonObject();
				item.addProperty("InventoryID", Store.str(inventory, "ID"));
				item.addProperty("UnitID", Store.str(detail, "UnitID"));
				item.addProperty("AvailableQuantity", available.stripTrailingZeros().toPlainString());
				item.addProperty("AvailableBaseQuantity", available.stripTrailingZeros().toPlainString());
				item.add("BaseUnit", Store.copy(inventory.get("Unit")));
				item.addProperty("IsHaveBaseQuantity", false);
				item.addProperty("Quantity2", "");
				item.add("FreeItems", freeItems(detail));
				shortList.add(item);
			}
		}
		if (shortList.size() > 0) {
			JsonObject out = submitOut(control);
			out.addProperty("AvailableSubmit", true);
			out.add("DetailList", shortList);
			throw StandInException.http("SA_MB00008", "存货可用量不足", out.toString());
		}
	}

	private static void checkPrice(Store store, JsonObject control, JsonArray details) throws StandInException {
		if (!control.get("Enabled").getAsBoolean()) {
			return;
		}
		JsonArray lowList = new JsonArray();
		for (JsonElement element : details) {
			JsonObject detail = element.getAsJsonObject();
			JsonObject inventory = store.find("Inventories", "ID", Store.str(detail, "InventoryID"));
			String price = Store.str(detail, "Price");
			BigDecimal lowest = decimal(Store.str(inventory, "InvLSPrice")).multiply(Receipts.rate(inventory, Store.str(detail, "UnitID")));
			if (!"true".equalsIgnoreCase(Store.str(detail, "IsPresent")) && !empty(price) && decimal(price).compareTo(lowest) < 0) {
				JsonObject item = new JsonObject();
				item.addProperty("InventoryID", Store.str(inventory, "ID"));
				item.addProperty("UnitID", Store.str(detail, "UnitID"));
				item.addProperty("LowestPrice", lowest.toPlainString());
				item.addProperty("OrigTaxPrice", price);
				item.addProperty("OrigDiscountPrice", price);
				item.addProperty("IsPriceWithTax", true);
				item.add("FreeItems", freeItems(detail));
				lowList.add(item);
			}
		}
		if (lowList.size() > 0) {
			JsonObject out = submitOut(control);
			out.addProperty("PriceSubmit", true);
			if (!out.get("IsPrompt").getAsBoolean()) {
				out.addProperty("LowestSalePriceControlPwd", Store.md5Hex(Store.str(control, "Password")));
			}
			out.add("DetailList", lowList);
			throw StandInException.http("SA_MB00011", "存货单价低于最低售价", out.toString());
		}
	}

	/**
	 * Arg ID: the order's rows as the column table {Inventory: {Column, Data}} the edit, copy and
	 * print paths read, with its totals.
	 */
	private static JsonElement getSaleOrderDetail(Call call) throws StandInException {
		call.session();
		JsonObject order = RECEIPTS.existing(call.store, call.arg("ID"));
		String[] columns = {"存货", "存货ID", "明细ID", "存货编码", "条形码", "规格型号", "可用量", "单位", "存货单位ID", "计量单位",
				"数量", "单价", "金额", "赠品", "自动赠品", "自由项", "单据自定义", "存货自定义项", "价格策略ID", "促销单号ID", "时间戳",
				"零售价", "最低售价", "最新成本", "最新售价", "仓库", "仓库项", "备注", "行中止", "项目"};
		JsonArray column = new JsonArray();
		for (String name : columns) {
			column.add(new JsonPrimitive(name));
		}
		JsonArray data = new JsonArray();
		for (JsonElement element : order.getAsJsonArray("Details")) {
			JsonObject detail = element.getAsJsonObject();
			JsonObject inventory = call.store.find("Inventories", "ID", Store.str(detail, "InventoryID"));
			String warehouse = Store.str(detail, "WarehouseID");
			JsonArray units = Receipts.pairs(Receipts.units(inventory));
			JsonArray warehouses = new JsonArray();
			for (JsonElement w : call.store.data().getAsJsonArray("Warehouses")) {
				warehouses.add(new JsonPrimitive(ref(Store.str(w.getAsJsonObject(), "ID"), Store.str(w.getAsJsonObject(), "Name")).toString()));
			}
			Object[] row = {Store.str(inventory, "Name"), Store.str(inventory, "ID"), Store.str(detail, "DetailID"),
					Store.str(inventory, "Code"), Store.str(inventory, "BarCode"), Store.str(inventory, "Specification"),
					Receipts.available(call.store, Store.str(inventory, "ID"), warehouse).stripTrailingZeros().toPlainString(),
					Store.str(detail, "UnitName"), Store.str(detail, "UnitID"), units,
					Store.str(detail, "Quantity"), Store.str(detail, "Price"), Store.str(detail, "Amount"),
					String.valueOf(detail.get("IsPresent").getAsBoolean()), "false", null, null, new JsonArray(),
					"", "", Store.str(order, "Ts"),
					Store.str(inventory, "RetailPriceNew"), Store.str(inventory, "InvLSPrice"), Store.str(inventory, "LatestCost"),
					latestSalePrice(call.store, Store.str(order.getAsJsonObject("Customer"), "CustomerID"), Store.str(inventory, "ID")),
					ref(warehouse, Store.str(detail, "WarehouseName")).toString(), warehouses, Store.str(detail, "DetailMemo"),
					"false", empty(Store.str(detail, "Idproject")) ? "" : ref(Store.str(detail, "Idproject"), Store.str(detail, "Nameproject")).toString()};
			JsonArray cells = new JsonArray();
			for (Object cell : row) {
				cells.add(cell == null ? JsonNull.INSTANCE : cell instanceof JsonElement ? (JsonElement) cell : new JsonPrimitive(String.valueOf(cell)));
			}
			data.add(cells);
		}
		JsonObject table = new JsonObject();
		table.add("Column", column);
		table.add("Data", data);
		JsonObject ret = totals(call.store, order);
		ret.add("Inventory", table);
		return ret;
	}

	/**
	 * Args ID, Ts: removes an order not yet approved, as last read.
	 */
	private static JsonElement deleteSaleOrder(Call call) throws StandInException {
		call.session();
		JsonObject order = RECEIPTS.existing(call.store, call.arg("ID"));
		if (!"未审".equals(Store.str(order.getAsJsonObject("VoucherState"), "Name"))) {
			throw StandInException.business("SA_MB00020", "单据已审核，不能删除");
		}
		if (!Store.str(order, "Ts").equals(call.arg("Ts"))) {
			throw StandInException.business("SA_MB00021", "单据已被他人修改，请刷新后再操作");
		}
		RECEIPTS.remove(call.store, order);
		return new JsonPrimitive("true");
	}

	/**
	 * Arg enumName: {Items} [{Id, Name}].
	 */
	private static JsonElement getEnumByName(Call call) throws StandInException {
		call.session();
		JsonElement items = call.store.data().getAsJsonObject("Enums").get(call.arg("enumName"));
		JsonObject ret = new JsonObject();
		ret.add("Items", items == null ? new JsonArray() : Store.copy(items));
		return ret;
	}

	/**
	 * Arg RefKey, a JSON list of the custom item asked ({FieldName}), KeyWord, paging: one entry
	 * {IsNextPage, RefTitleInfo, RefValueList: {RefValueInfo: rows}} of the item's values.
	 */
	private static JsonElement getVoucherEnumOrRefSetItem(Call call) throws StandInException {
		call.session();
		String field = Store.str(new JsonParser().parse(call.arg("RefKey")).getAsJsonArray().get(0).getAsJsonObject(), "FieldName");
		JsonObject values = call.store.data().getAsJsonObject("UserDefineValues").getAsJsonObject(field);
		String keyWord = call.arg("KeyWord");
		JsonArray rows = new JsonArray();
		for (JsonElement row : values.getAsJsonArray("Values")) {
			if (empty(keyWord) || row.getAsJsonArray().get(0).getAsString().contains(keyWord)) {
				rows.add(row);
			}
		}
		JsonObject page = call.page(rows, "RefValueInfo");
		JsonObject entry = new JsonObject();
		entry.add("IsNextPage", page.get("IsNextPage"));
		entry.add("RefTitleInfo", values.get("Titles"));
		page.remove("IsNextPage");
		entry.add("RefValueList", page);
		JsonArray ret = new JsonArray();
		ret.add(entry);
		return ret;
	}

	private static JsonObject listed(Store store, JsonObject order) {
		JsonObject listed = Receipts.listRow(order);
		listed.add("Currency", Store.copy(RECEIPTS.settings(store).get("Currency")));
		return listed;
	}

	private static JsonObject totals(Store store, JsonObject order) {
		JsonObject ret = new JsonObject();
		ret.addProperty("OrigTaxAmount", Store.str(order, "TotalAmount"));
		ret.addProperty("OrigReceiveAmount", Store.str(order, "EarnestMoney"));
		ret.add("Currency", Store.copy(RECEIPTS.settings(store).get("Currency")));
		return ret;
	}

	/**
	 * The price on the customer's latest order of that inventory, or "".
	 */
	private static String latestSalePrice(Store store, String customer, String inventoryId) {
		String price = "";
		String date = "";
		for (JsonElement element : RECEIPTS.documents(store)) {
			JsonObject order = element.getAsJsonObject();
			if (empty(customer) || !customer.equals(Store.str(order.getAsJsonObject("Customer"), "CustomerID"))
					|| Store.str(order, "VoucherDate").compareTo(date) < 0) {
				continue;
			}
			for (JsonElement d : order.getAsJsonArray("Details")) {
				if (inventoryId.equals(Store.str(d.getAsJsonObject(), "InventoryID"))) {
					price = Store.str(d.getAsJsonObject(), "Price");
					date = Store.str(order, "VoucherDate");
				}
			}
		}
		return price == null ? "" : price;
	}

	private static boolean matches(JsonObject order, String keyWord) {
		return (Store.str(order, "VoucherCode") + "|" + Store.str(order.getAsJsonObject("Customer"), "Name") + "|"
				+ Store.str(order.getAsJsonObject("Clerk"), "Name") + "|" + Store.str(order, "VoucherDate") + "|"
				+ Store.str(order, "Maker")).contains(keyWord);
	}

	/**
	 * A row's free items, sent as [name, value] pairs, as the entities read them: [{Name, Value}].
	 */
	private static JsonElement freeItems(JsonObject detail) {
		if (!detail.has("FreeItems")) {
			return JsonNull.INSTANCE;
		}
		JsonArray items = new JsonArray();
		for (JsonElement pair : detail.getAsJsonArray("FreeItems")) {
			JsonObject item = new JsonObject();
			item.add("Name", pair.getAsJsonArray().get(0));
			item.add("Value", pair.getAsJsonArray().get(1));
			items.add(item);
		}
		return items;
	}

	private static JsonObject submitOut(JsonObject control) {
		JsonObject out = new JsonObject();
		out.addProperty("IsPrompt", control.get("IsPrompt").getAsBoolean());
		out.addProperty("PriceSubmit", false);
		out.addProperty("AvailableSubmit", false);
		out.addProperty("CustomerCreditSubmit", false);
		out.addProperty("ClerkCreditSubmit", false);
		return out;
	}

	private static JsonObject customer(Store store, String id) throws StandInException {
		JsonObject customer = store.find("Customers", "ID", id);
		if (customer == null) {
			throw StandInException.business("SA_MB00023", "客户不存在");
		}
		JsonObject ref = new JsonObject();
		ref.addProperty("CustomerID", id);
		ref.addProperty("Name", Store.str(customer, "Name"));
		JsonArray contacts = customer.getAsJsonArray("Contacts");
		ref.addProperty("LinkMan", contacts == null || contacts.size() == 0 ? "" : Store.str(contacts.get(0).getAsJsonObject(), "Name"));
		return ref;
	}

	private static JsonObject inventoryRef(Store store, String id) {
		JsonObject inventory = store.find("Inventories", "ID", id);
		JsonObject ref = new JsonObject();
		for (String key : new String[] {"ID", "Code", "Name", "Specification"}) {
			ref.addProperty(key, Store.str(inventory, key));
		}
		return ref;
	}

	private static JsonObject ref(String id, String name) {
		JsonObject ref = new JsonObject();
		if (id != null) {
			ref.addProperty("ID", id);
		}
		ref.addProperty("Name", name == null ? "" : name);
		return ref;
	}

	private static int maxId(JsonArray entries, String key) {
		int max = 0;
		for (JsonElement entry : entries) {
			String id = Store.str(entry.getAsJsonObject(), key);
			if (!empty(id)) {
				max = Math.max(max, Integer.parseInt(id));
			}
		}
		return max;
	}

	private static int intArg(Call call, String name) {
		String value = call.arg(name);
		return empty(value) ? 0 : new BigDecimal(value).intValue();
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}
}
