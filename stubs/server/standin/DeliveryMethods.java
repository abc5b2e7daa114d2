/*
 * Stands in for the ERP server's sales delivery services and the lists the delivery screens pick
 * from: SA.MBSale CreateSaleDelivery (MB10101), GetSaleDeliveryDetails (MBS10102),
 * GetSaleDeliveryList (MB10103), DeleteSaleDelivery (MB10104), GetBatchDispatchs (MB10105);
 * ST.MBStockReport.GetBatchDispatch (MB10106); AA.MB.MBBaseInfo
 * GetSettleStyle (MB10089), GetBankAccount (MB100810), SaleDeliveryInvoiceType (MB100811); and, for
 * BizCode SA04, the methods the sales documents share (Receipts).
 */
package standin;

import static standin.Receipts.decimal;
import static standin.Receipts.plain;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

/**
 * Answers from the sections SaleDeliverySettings (with the must-input fields), SaleDeliveries,
 * SettleStyles, BankAccounts, InvoiceTypes, Batches and the goods sections
 * Inventories, Stocks and Warehouses. A saved delivery is checked as the server does before it is
 * stored: the cash settlement (SA_MB00018), the available quantities (SA_MB00008) and the lowest
 * sale prices (SA_MB00011), each until the app sends its submit flag for that check.
 */
class DeliveryMethods {

	private static final Receipts RECEIPTS = new Receipts("SA04", "SaleDeliverySettings", "SaleDeliveries", "SA_MB00020",
			"销货单不存在或已被删除", value("true"), (store, customerId, item) -> Store.str(item, "LatestSalePrice"));

	static void register(Registry registry) {
		registry.method("MB10101", "SA.MBSale.CreateSaleDelivery", DeliveryMethods::createSaleDelivery);
		registry.method("MBS10102", "SA.MBSale.GetSaleDeliveryDetails", DeliveryMethods::getSaleDeliveryDetails);
		registry.method("MB10103", "SA.MBSale.GetSaleDeliveryList", DeliveryMethods::getSaleDeliveryList);
		registry.method("MB10104", "SA.MBSale.DeleteSaleDelivery", DeliveryMethods::deleteSaleDelivery);
		registry.method("MB10105", "SA.MBSale.GetBatchDispatchs", call -> batches(call, true));
		registry.method("MB10106", "ST.MBStockReport.GetBatchDispatch", call -> batches(call, false));
		registry.method("MB10089", "AA.MB.MBBaseInfo.GetSettleStyle", call -> list(call, "SettleStyles", "SettleStyles"));
		registry.method("MB100810", "AA.MB.MBBaseInfo.GetBankAccount", call -> list(call, "BankAccounts", "BankAccounts"));
		registry.method("MB100811", "AA.MB.MBBaseInfo.SaleDeliveryInvoiceType", call -> list(call, "InvoiceTypes", "InvoiceType"));
		RECEIPTS.register(registry);
	}

	/**
	 * Arg GetBatchInfoDetails [{InventoryID, Quantity, UnitID, Idwarehouse, FreeItems}]: {AutoBatch},
	 * per goods the batches of that warehouse, oldest first. Dispatched, each batch gives its
	 * quantity until the asked quantity is covered; otherwise every batch is listed with no quantity.
	 */
	private static JsonElement batches(Call call, boolean dispatch) throws StandInException {
		call.session();
		JsonArray autoBatch = new JsonArray();
		for (JsonElement element : array(call.args(), "GetBatchInfoDetails")) {
			JsonObject asked = element.getAsJsonObject();
			BigDecimal left = decimal(Store.str(asked, "Quantity"));
			JsonArray batchList = new JsonArray();
			for (JsonObject batch : batchesOf(call.store, Store.str(asked, "InventoryID"), Store.str(asked, "Idwarehouse"))) {
				BigDecimal stock = decimal(Store.str(batch, "Quantity"));
				JsonObject row = new JsonObject();
				row.addProperty("Batch", Store.str(batch, "Batch"));
				row.addProperty("ProductionDate", Store.str(batch, "ProductionDate"));
				row.addProperty("ExpiryDate", Store.str(batch, "ExpiryDate"));
				row.addProperty("TotalStockNum", plain(stock));
				row.addProperty("AvailableQuantity", plain(stock));
				if (dispatch) {
					if (left.signum() <= 0) {
						break;
					}
					BigDecimal taken = left.min(stock);
					left = left.subtract(taken);
					row.addProperty("Quantity", plain(taken));
				} else {
					row.addProperty("Quantity", "");
				}
				batchList.add(row);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("InventoryID", Store.str(asked, "InventoryID"));
			answer.addProperty("UnitID", Store.str(asked, "UnitID"));
			answer.addProperty("Quantity", Store.str(asked, "Quantity"));
			answer.add("FreeItems", asked.has("FreeItems") ? Store.copy(asked.get("FreeItems")) : new JsonArray());
			answer.add("BatchList", batchList);
			autoBatch.add(answer);
		}
		JsonObject answer = new JsonObject();
		answer.add("AutoBatch", autoBatch);
		return answer;
	}

	/**
	 * Args paging: {name: the section's entries, IsNextPage}.
	 */
	private static JsonElement list(Call call, String section, String name) throws StandInException {
		call.session();
		return call.page(Store.copy(call.store.data().get(section)).getAsJsonArray(), name);
	}

	/**
	 * The delivery the app saves (new when ID is empty): header fields, SaleDeliveryDetails and the
	 * submit flags DynamicPropertyKeys/Values. It is stored 未审 (approved elsewhere) and answered
	 * {ID}; with a work flow and no next node chosen yet it is answered with EXWF0001.
	 */
	private static JsonElement createSaleDelivery(Call call) throws StandInException {
		Store.Session session = call.session();
		JsonObject args = call.args();
		JsonObject settings = RECEIPTS.settings(call.store);
		JsonObject flags = flags(args);
		JsonArray lines = array(args, "SaleDeliveryDetails");
		boolean isReturn = "66".equals(call.arg("IdbusinessType"));
		BigDecimal total = BigDecimal.ZERO;
		for (JsonElement line : lines) {
			total = total.add(decimal(Store.str(line.getAsJsonObject(), "OrigTaxAmount")));
		}
		if (flag(flags, "issettlement") && total.signum() != 0) {
			throw StandInException.http("SA_MB00018", "请录入现结金额", "{}");
		}
		if (!isReturn && !flag(flags, "availablesubmit")) {
			checkAvailable(call, settings, flags, lines);
		}
		if (!flag(flags, "pricesubmit")) {
			checkPrices(call, settings, flags, lines);
		}

		JsonObject delivery = isEmpty(call.arg("ID")) ? null : delivery(call.store, call.arg("ID"));
		if (delivery == null) {
			int next = settings.get("NextCode").getAsInt();
			settings.addProperty("NextCode", next + 1);
			delivery = new JsonObject();
			delivery.addProperty("ID", String.valueOf(next));
			delivery.addProperty("VoucherCode", String.format("XS-%04d", next));
			delivery.addProperty("Maker", session.userName);
			delivery.add("AuditLogs", new JsonArray());
			call.store.data().getAsJsonArray("SaleDeliveries").add(delivery);
		}
		delivery.addProperty("VoucherDate", call.arg("VoucherDate"));
		delivery.addProperty("IdbusinessType", isReturn ? "66" : "65");
		delivery.add("Customer", ref(call.arg("Idcustomer"), call.arg("Namecustomer")));
		delivery.add("Warehouses", ref(call.arg("Idwarehouse"), call.arg("Namewarehouse")));
		delivery.add("InvoiceType", ref(call.arg("Idinvoicetype"), call.arg("Nameinvoicetype")));
		delivery.add("Clerk", ref(call.arg("Idclerk"), call.arg("Nameclerk")));
		delivery.add("Project", ref(call.arg("IdProject"), call.arg("NameProject")));
		delivery.add("SettleStyle", ref(call.arg("IdsettleStyle"), name(call, "SettleStyles", "IdsettleStyle", "NamesettleStyle")));
		delivery.add("BankAccount", ref(call.arg("IdbankAccount"), name(call, "BankAccounts", "IdbankAccount", "NamebankAccount")));
		delivery.addProperty("IsAutoSaleOut", Boolean.parseBoolean(call.arg("IsAutoSaleOut")));
		delivery.addProperty("Memo", call.arg("Memo"));
		delivery.addProperty("OrigTaxAmount", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
		delivery.addProperty("OrigSettleAmount", decimal(call.arg("OrigSettleAmount")).setScale(2, RoundingMode.HALF_UP).toPlainString());
		delivery.addProperty("OrigAllowances", decimal(call.arg("OrigAllowances")).setScale(2, RoundingMode.HALF_UP).toPlainString());
		delivery.add("Currency", Store.copy(settings.get("Currency")));
		delivery.add("CustomItems", args.has("CustomItems") ? Store.copy(args.get("CustomItems")) : new JsonArray());
		delivery.add("FieldNoEdit", new JsonArray());
		delivery.addProperty("Ts", String.valueOf(System.currentTimeMillis()));
		delivery.add("Details", details(call, lines));
		boolean submitted = settings.get("IsWorkFlow").getAsBoolean() && !isEmpty(str(flags, "nextnodeid"));
		Receipts.setState(delivery, submitted ? "审批中" : "未审");

		JsonObject answer = new JsonObject();
		answer.addProperty("ID", Store.str(delivery, "ID"));
		if (settings.get("IsWorkFlow").getAsBoolean() && !submitted) {
			throw StandInException.http("EXWF0001", "请选择下一级审批人", answer.toString());
		}
		return answer;
	}

	/**
	 * Each line (or each batch of a line's autobatch) must not ask more than its warehouse has
	 * available: SA_MB00008 lists the lines that do, in the order of the lines.
	 */
	private static void checkAvailable(Call call, JsonObject settings, JsonObject flags, JsonArray lines)
			throws StandInException {
		JsonArray shortLines = new JsonArray();
		for (JsonElement element : lines) {
			JsonObject line = element.getAsJsonObject();
			if (Boolean.parseBoolean(Store.str(line, "IsPresent"))) {
				continue;
			}
			String inventoryId = Store.str(line, "InventoryID");
			String warehouseId = Store.str(line, "WarehouseID");
			JsonObject batches = lineFlags(line);
			JsonArray autoBatch = batches.has("autobatch") ? batches.getAsJsonArray("autobatch") : new JsonArray();
			if (autoBatch.size() > 0) {
				for (JsonElement batchElement : autoBatch) {
					JsonObject batch = batchElement.getAsJsonObject();
					BigDecimal available = BigDecimal.ZERO;
					for (JsonObject stock : batchesOf(call.store, inventoryId, warehouseId)) {
						if (Store.str(stock, "Batch").equals(Store.str(batch, "Batch"))) {
							available = decimal(Store.str(stock, "Quantity"));
						}
					}
					if (decimal(Store.str(batch, "Quantity")).compareTo(available) > 0) {
						shortLines.add(shortLine(line, Store.str(batch, "Batch"), available));
					}
				}
			} else {
				BigDecimal available = Receipts.available(call.store, inventoryId, warehouseId);
				BigDecimal rate = Receipts.rate(inventory(call.store, inventoryId), Store.str(line, "UnitID"));
				if (decimal(Store.str(line, "Quantity")).multiply(rate).compareTo(available) > 0) {
					shortLines.add(shortLine(line, "", available));
				}
			}
		}
		if (shortLines.size() > 0) {
			JsonObject out = submitOut(flags, settings.getAsJsonObject("AvailableControl"), "AvailableSubmit");
			out.add("DetailList", shortLines);
			throw StandInException.http("SA_MB00008", "存货可用量不足", out.toString());
		}
	}

	private static JsonObject shortLine(JsonObject line, String batch, BigDecimal available) {
		JsonObject row = new JsonObject();
		row.addProperty("InventoryID", Store.str(line, "InventoryID"));
		row.addProperty("UnitID", Store.str(line, "UnitID"));
		row.add("FreeItems", freeItems(line));
		row.addProperty("Batch", batch);
		row.addProperty("AvailableQuantity", plain(available));
		row.addProperty("IsHaveBaseQuantity", false);
		return row;
	}

	/**
	 * Each line's price must not be below the goods' lowest sale price: SA_MB00011 lists the lines
	 * that are. Without a prompt the control asks for its password (as an MD5 hex digest).
	 */
	private static void checkPrices(Call call, JsonObject settings, JsonObject flags, JsonArray lines)
			throws StandInException {
		JsonArray low = new JsonArray();
		for (JsonElement element : lines) {
			JsonObject line = element.getAsJsonObject();
			if (Boolean.parseBoolean(Store.str(line, "IsPresent"))) {
				continue;
			}
			JsonObject item = inventory(call.store, Store.str(line, "InventoryID"));
			BigDecimal lowest = decimal(Store.str(item, "InvLSPrice")).multiply(Receipts.rate(item, Store.str(line, "UnitID")));
			if (decimal(Store.str(line, "OrigTaxPrice")).compareTo(lowest) < 0) {
				JsonObject row = new JsonObject();
				row.addProperty("InventoryID", Store.str(line, "InventoryID"));
				row.addProperty("UnitID", Store.str(line, "UnitID"));
				row.add("FreeItems", freeItems(line));
				row.addProperty("LowestPrice", lowest.setScale(2, RoundingMode.HALF_UP).toPlainString());
				row.addProperty("OrigTaxPrice", Store.str(line, "OrigTaxPrice"));
				row.addProperty("IsPriceWithTax", true);
				low.add(row);
			}
		}
		if (low.size() > 0) {
			JsonObject control = settings.getAsJsonObject("PriceControl");
			JsonObject out = submitOut(flags, control, "PriceSubmit");
			if (!control.get("IsPrompt").getAsBoolean()) {
				out.addProperty("LowestSalePriceControlPwd", Store.md5Hex(Store.str(control, "Password")));
			}
			out.add("DetailList", low);
			throw StandInException.http("SA_MB00011", "存货单价低于最低售价", out.toString());
		}
	}

	/**
	 * The submit flags the app sends again once the user goes on: those it sent, and this control's.
	 */
	private static JsonObject submitOut(JsonObject flags, JsonObject control, String submit) {
		JsonObject out = new JsonObject();
		out.addProperty("IsPrompt", control.get("IsPrompt").getAsBoolean());
		out.addProperty("PriceSubmit", flag(flags, "pricesubmit"));
		out.addProperty("AvailableSubmit", flag(flags, "availablesubmit"));
		out.addProperty("CustomerCreditSubmit", flag(flags, "customercreditsubmit"));
		out.addProperty("ClerkCreditSubmit", flag(flags, "clerkcreditsubmit"));
		out.addProperty("AmountSubmit", flag(flags, "amountsubmit"));
		out.addProperty(submit, true);
		return out;
	}

	/**
	 * The stored lines, in the shape GetSaleDeliveryDetails answers; a line dispatched over several
	 * batches is stored as one line per batch.
	 */
	private static JsonArray details(Call call, JsonArray lines) {
		JsonArray details = new JsonArray();
		int n = 0;
		for (JsonElement element : lines) {
			JsonObject line = element.getAsJsonObject();
			JsonObject item = inventory(call.store, Store.str(line, "InventoryID"));
			JsonObject batches = lineFlags(line);
			JsonArray autoBatch = batches.has("autobatch") ? batches.getAsJsonArray("autobatch") : new JsonArray();
			BigDecimal price = decimal(Store.str(line, "OrigTaxPrice"));
			int parts = Math.max(1, autoBatch.size());
			for (int i = 0; i < parts; i++) {
				JsonObject detail = new JsonObject();
				detail.addProperty("ID", String.valueOf(++n));
				JsonObject inventory = new JsonObject();
				for (String key : new String[] {"ID", "Code", "Name", "Specification", "BarCode", "Expired"}) {
					inventory.addProperty(key, Store.str(item, key));
				}
				for (String key : new String[] {"IsBatch", "IsQualityPeriod", "IsLaborCost"}) {
					inventory.addProperty(key, item.has(key) && item.get(key).getAsBoolean());
				}
				if (item.has("ExpiredUnit")) {
					inventory.add("ExpiredUnit", Store.copy(item.get("ExpiredUnit")));
				}
				inventory.add("UnitList", Receipts.units(item));
				detail.add("Inventory", inventory);
				detail.add("Unit", ref(Store.str(line, "UnitID"), Store.str(line, "UnitName")));
				String quantity = Store.str(line, "Quantity");
				String amount = Store.str(line, "OrigTaxAmount");
				JsonObject batch = autoBatch.size() > 0 ? autoBatch.get(i).getAsJsonObject() : null;
				if (batch != null) {
					quantity = Store.str(batch, "Quantity");
					amount = decimal(quantity).multiply(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
				}
				detail.addProperty("Batch", batch == null ? "" : Store.str(batch, "Batch"));
				detail.addProperty("ProductionDate", batch == null ? "" : Store.str(batch, "ProductionDate"));
				detail.addProperty("ExpiryDate", batch == null ? "" : Store.str(batch, "ExpiryDate"));
				detail.addProperty("Quantity", quantity);
				detail.addProperty("OrigTaxPrice", Store.str(line, "OrigTaxPrice"));
				detail.addProperty("OrigTaxAmount", amount);
				detail.addProperty("IsPresent", Boolean.parseBoolean(Store.str(line, "IsPresent")));
				detail.addProperty("IsPromotionPresent", false);
				detail.add("Warehouse", ref(Store.str(line, "WarehouseID"), Store.str(line, "WarehouseName")));
				detail.add("Project", ref(Store.str(line, "Idproject"), Store.str(line, "Nameproject")));
				detail.addProperty("DetailMemo", Store.str(line, "DetailMemo"));
				detail.addProperty("BarCode", Store.str(item, "BarCode"));
				detail.add("FreeItems", freeItems(line));
				detail.add("CustomItems", line.has("CustomItems") ? Store.copy(line.get("CustomItems")) : new JsonArray());
				detail.addProperty("Ts", "1");
				details.add(detail);
			}
		}
		return details;
	}

	/**
	 * Arg ID: {SaleDeliveryDetailList, OrigTaxAmount, OrigSettleAmount, OrigAllowances, Currency}.
	 */
	private static JsonElement getSaleDeliveryDetails(Call call) throws StandInException {
		call.session();
		JsonObject delivery = RECEIPTS.existing(call.store, call.arg("ID"));
		JsonObject answer = new JsonObject();
		answer.add("SaleDeliveryDetailList", Store.copy(delivery.get("Details")));
		for (String key : new String[] {"OrigTaxAmount", "OrigSettleAmount", "OrigAllowances", "Currency"}) {
			answer.add(key, Store.copy(delivery.get(key)));
		}
		return answer;
	}

	/**
	 * Args ID (one delivery), ApproveState (1 未审, 2 已审), DateRange (the filter's position + 1:
	 * 全部, 当天, 本周, 本月), KeyWord (code, customer; with IsAssocion the maker), IdPartner, paging:
	 * {SaleDeliveryList, IsNextPage} with the totals of all found.
	 */
	private static JsonElement getSaleDeliveryList(Call call) throws StandInException {
		call.session();
		String id = call.arg("ID");
		String keyWord = call.arg("KeyWord");
		boolean mine = Boolean.parseBoolean(call.arg("IsAssocion"));
		String partner = call.arg("IdPartner");
		String state = call.arg("ApproveState");
		String from = Receipts.dateFrom(call.arg("DateRange"));
		JsonArray found = new JsonArray();
		BigDecimal amount = BigDecimal.ZERO;
		BigDecimal settled = BigDecimal.ZERO;
		BigDecimal quantity = BigDecimal.ZERO;
		BigDecimal present = BigDecimal.ZERO;
		JsonArray deliveries = call.store.data().getAsJsonArray("SaleDeliveries");
		for (int i = deliveries.size() - 1; i >= 0; i--) {
			JsonObject delivery = deliveries.get(i).getAsJsonObject();
			String stateName = Store.str(delivery.getAsJsonObject("VoucherState"), "Name");
			String customer = Store.str(delivery.getAsJsonObject("Customer"), "Name");
			boolean wanted = (isEmpty(id) || id.equals(Store.str(delivery, "ID")))
					&& (isEmpty(partner) || partner.equals(Store.str(delivery.getAsJsonObject("Customer"), "ID")))
					&& (!"1".equals(state) || "未审".equals(stateName)) && (!"2".equals(state) || "生效".equals(stateName))
					&& (from == null || Store.str(delivery, "VoucherDate").compareTo(from) >= 0)
					&& (isEmpty(keyWord) || (mine ? keyWord.equals(Store.str(delivery, "Maker"))
							: Store.str(delivery, "VoucherCode").contains(keyWord) || customer.contains(keyWord)));
			if (!wanted) {
				continue;
			}
			found.add(Receipts.listRow(delivery));
			amount = amount.add(decimal(Store.str(delivery, "OrigTaxAmount")));
			settled = settled.add(decimal(Store.str(delivery, "OrigSettleAmount")));
			BigDecimal[] quantities = Receipts.quantities(delivery);
			quantity = quantity.add(quantities[0]);
			present = present.add(quantities[1]);
		}
		JsonObject settings = RECEIPTS.settings(call.store);
		JsonObject answer = call.page(found, "SaleDeliveryList");
		answer.addProperty("IsWorkFlow", settings.get("IsWorkFlow").getAsBoolean());
		answer.addProperty("PrivAbandoned", settings.get("PrivAbandoned").getAsBoolean());
		answer.addProperty("TotalAmount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
		answer.addProperty("TotalSettleAmount", settled.setScale(2, RoundingMode.HALF_UP).toPlainString());
		answer.addProperty("TotalQuantity", String.valueOf(found.size()));
		answer.addProperty("TotalDetailQuantity", plain(quantity));
		answer.addProperty("totalPreSentQuantity", plain(present));
		return answer;
	}

	/**
	 * Args ID, Ts: the delivery is removed while it is not yet approved.
	 */
	private static JsonElement deleteSaleDelivery(Call call) throws StandInException {
		call.session();
		JsonObject delivery = RECEIPTS.existing(call.store, call.arg("ID"));
		if (!"未审".equals(Store.str(delivery.getAsJsonObject("VoucherState"), "Name"))) {
			throw StandInException.business("SA_MB00021", "单据已审核，不能删除");
		}
		RECEIPTS.remove(call.store, delivery);
		return value("true");
	}

	private static JsonObject delivery(Store store, String id) {
		return store.find("SaleDeliveries", "ID", id);
	}

	private static JsonObject inventory(Store store, String id) {
		JsonObject item = store.find("Inventories", "ID", id);
		return item == null ? new JsonObject() : item;
	}

	/**
	 * The batches of the goods in the warehouse, oldest production date first.
	 */
	private static List<JsonObject> batchesOf(Store store, String inventoryId, String warehouseId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : store.data().getAsJsonArray("Batches")) {
			JsonObject batch = element.getAsJsonObject();
			if (Store.str(batch, "InventoryID").equals(inventoryId) && Store.str(batch, "WarehouseID").equals(warehouseId)) {
				found.add(batch);
			}
		}
		found.sort((a, b) -> Store.str(a, "ProductionDate").compareTo(Store.str(b, "ProductionDate")));
		return found;
	}

	/**
	 * The delivery's submit flags, from the parallel lists DynamicPropertyKeys and DynamicPropertyValues.
	 */
	private static JsonObject flags(JsonObject args) {
		return pairs(array(args, "DynamicPropertyKeys"), array(args, "DynamicPropertyValues"));
	}

	/**
	 * A line's own properties (its autobatch, its free items by name).
	 */
	private static JsonObject lineFlags(JsonObject line) {
		return pairs(array(line, "DynamicPropertyKeys"), array(line, "DynamicPropertyValues"));
	}

	private static JsonObject pairs(JsonArray keys, JsonArray values) {
		JsonObject pairs = new JsonObject();
		for (int i = 0; i < keys.size() && i < values.size(); i++) {
			pairs.add(keys.get(i).getAsString(), values.get(i));
		}
		return pairs;
	}

	private static boolean flag(JsonObject flags, String name) {
		JsonElement value = flags.get(name);
		return value != null && value.isJsonPrimitive() && Boolean.parseBoolean(value.getAsString());
	}

	private static String str(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
	}

	private static JsonArray freeItems(JsonObject line) {
		JsonArray free = new JsonArray();
		JsonObject own = lineFlags(line);
		for (Entry<String, JsonElement> entry : own.entrySet()) {
			if (!"autobatch".equals(entry.getKey())) {
				JsonObject item = new JsonObject();
				item.addProperty("Name", entry.getKey());
				item.add("Value", entry.getValue());
				free.add(item);
			}
		}
		return free;
	}

	/**
	 * An array argument by name ignoring case; absent or null is empty.
	 */
	private static JsonArray array(JsonObject object, String name) {
		for (Entry<String, JsonElement> entry : object.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name) && entry.getValue().isJsonArray()) {
				return entry.getValue().getAsJsonArray();
			}
		}
		return new JsonArray();
	}

	/**
	 * The name of the entry of that ID in that section (the settlement dialog sends only IDs, over
	 * the header's), or else the name the app sent.
	 */
	private static String name(Call call, String section, String idArg, String nameArg) {
		JsonObject entry = call.store.find(section, "ID", call.arg(idArg));
		return entry == null ? call.arg(nameArg) : Store.str(entry, "Name");
	}

	private static JsonObject ref(String id, String name) {
		JsonObject ref = new JsonObject();
		ref.addProperty("ID", id == null ? "" : id);
		ref.addProperty("Name", name == null ? "" : name);
		return ref;
	}

	private static JsonObject value(String value) {
		JsonObject answer = new JsonObject();
		answer.addProperty("Value", value);
		return answer;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
