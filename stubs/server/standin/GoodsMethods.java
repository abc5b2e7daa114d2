/*
 * Stands in for the ERP server's goods and stock services: AA.MB.MBAAInventory.GetInventoryClass
 * (MB10093), AA.MB.MBAAInventory.GetInventoryInfo (MBS10091), MB.MBPortal.SetUploadDataToCloudFlag,
 * ST.MBStockReport.GetInvTotalStockNumInfo (MB10092), ST.MBStockReport.GetInventoryStockInfo
 * (MB90011), AA.MB.MBAAWarehouse.GetWarehouse (MB10086) and
 * AA.MB.MBAAInventory.GetInvFreeItemsDetails (MB10094).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

/**
 * Answers from the data's sections Inventories, InventoryClasses, Warehouses, Stocks (one entry per
 * item and warehouse) and Currency. An item's quantities are the sums of its Stocks entries over
 * the asked warehouses; a SubunitType the item has in its SubUnits shows them in that unit.
 */
class GoodsMethods {

	/** Fields of the search types (SearchTypeFields): all, name, mnemonic, code, specification, barcode. */
	private static final String[][] SEARCH_FIELDS = {
			{"Name", "Mnemonic", "Code", "Specification", "BarCode"}, {"Name"}, {"Mnemonic"}, {"Code"},
			{"Specification"}, {"BarCode"}};

	static void register(Registry registry) {
		registry.method("MB10093", "AA.MB.MBAAInventory.GetInventoryClass", GoodsMethods::getInventoryClass);
		// In the old format the flag call carries the goods list's server code MBS10091 too.
		registry.method("MBS10091", "AA.MB.MBAAInventory.GetInventoryInfo",
				call -> call.method != null && call.method.endsWith("SetUploadDataToCloudFlag")
						? setUploadDataToCloudFlag(call) : getInventoryInfo(call));
		registry.method(null, "MB.MBPortal.SetUploadDataToCloudFlag", GoodsMethods::setUploadDataToCloudFlag);
		registry.method("MB10092", "ST.MBStockReport.GetInvTotalStockNumInfo", GoodsMethods::getInvTotalStockNumInfo);
		registry.method("MB90011", "ST.MBStockReport.GetInventoryStockInfo", GoodsMethods::getInventoryStockInfo);
		registry.method("MB10086", "AA.MB.MBAAWarehouse.GetWarehouse", GoodsMethods::getWarehouse);
		registry.method("MB10094", "AA.MB.MBAAInventory.GetInvFreeItemsDetails", GoodsMethods::getInvFreeItemsDetails);
	}

	/**
	 * {InventoryClass: [{ID, Code, Name, ParentID}]}, the whole tree.
	 */
	private static JsonElement getInventoryClass(Call call) throws StandInException {
		call.session();
		JsonObject answer = new JsonObject();
		answer.add("InventoryClass", Store.copy(section(call, "InventoryClasses")));
		return answer;
	}

	/**
	 * Args ClassID (with its subclasses), KeyWord and SearchType, FilterType (2: new goods),
	 * FilterKeys/FilterValues (hasAvailableQuantity, hasTotalStockNum = "true"), WarehouseID (the
	 * quantities of that warehouse), CustomerID (the goods' Price for that customer), PageIndex,
	 * PageSize: {InventoryList, IsNextPage, Currency, WarehouseList (the warehouses a receipt line
	 * can take)}. Goods of several units list them in UnitList as [ID, Name] pairs.
	 */
	private static JsonElement getInventoryInfo(Call call) throws StandInException {
		call.session();
		List<String> classIds = classWithSubclasses(call, call.arg("ClassID"));
		List<String> warehouseIds = new ArrayList<String>();
		if (!isEmpty(call.arg("WarehouseID"))) {
			warehouseIds.add(call.arg("WarehouseID"));
		}
		List<String> filterKeys = list(call, "FilterKeys");
		List<String> filterValues = list(call, "FilterValues");
		JsonArray found = new JsonArray();
		for (JsonElement element : section(call, "Inventories")) {
			JsonObject item = element.getAsJsonObject();
			BigDecimal[] quantities = quantities(call, Store.str(item, "ID"), warehouseIds);
			boolean wanted = matches(call, item) && (classIds == null || classIds.contains(Store.str(item, "InventoryClassID")))
					&& (!"2".equals(call.arg("FilterType")) || item.get("IsNew").getAsBoolean());
			for (int i = 0; i < filterKeys.size() && i < filterValues.size(); i++) {
				if ("true".equals(filterValues.get(i))) {
					if ("hasAvailableQuantity".equals(filterKeys.get(i))) {
						wanted &= quantities[0].signum() > 0;
					} else if ("hasTotalStockNum".equals(filterKeys.get(i))) {
						wanted &= quantities[1].signum() > 0;
					}
				}
			}
			if (wanted) {
				JsonObject inventory = Store.copy(item).getAsJsonObject();
				inventory.remove("Mnemonic");
				inventory.remove("SubUnits");
				inventory.remove("InventoryClassID");
				JsonObject inventoryClass = call.store.find("InventoryClasses", "ID", Store.str(item, "InventoryClassID"));
				inventory.addProperty("InventoryClass", Store.str(inventoryClass, "Name"));
				inventory.addProperty("AvailableQuantity", plain(quantities[0]));
				inventory.addProperty("TotalStockNum", plain(quantities[1]));
				inventory.addProperty("Price", Receipts.price(call.store, call.arg("CustomerID"), item).toPlainString());
				if (item.has("SubUnits")) {
					inventory.add("UnitList", Receipts.pairs(Receipts.units(item)));
				}
				found.add(inventory);
			}
		}
		JsonObject answer = call.page(found, "InventoryList");
		answer.add("Currency", Store.copy(call.store.data().get("Currency")));
		JsonArray warehouses = new JsonArray();
		for (JsonElement warehouse : section(call, "Warehouses")) {
			warehouses.add(idName(warehouse.getAsJsonObject()));
		}
		answer.add("WarehouseList", warehouses);
		return answer;
	}

	/**
	 * Arg flag: the system info's Config.UploadDataToCloudFlag becomes it (later GetSysInfo shows it); {value: "OK"}.
	 */
	private static JsonElement setUploadDataToCloudFlag(Call call) throws StandInException {
		call.session();
		JsonObject config = call.store.data().getAsJsonObject("SysInfo").getAsJsonObject("Config");
		config.addProperty("UploadDataToCloudFlag", Integer.parseInt(call.arg("flag")));
		JsonObject answer = new JsonObject();
		answer.addProperty("value", "OK");
		return answer;
	}

	/**
	 * Args InvID, WarehouseIds (none: all), SubunitType, PageIndex, PageSize: the item's stock per
	 * warehouse, {TotalStockNumInfoList: [{Warehouse, AvailableQuantity, ExistingQuantity}], IsNextPage}.
	 */
	private static JsonElement getInvTotalStockNumInfo(Call call) throws StandInException {
		call.session();
		JsonObject item = call.store.find("Inventories", "ID", call.arg("InvID"));
		if (item == null) {
			throw StandInException.business("EXST0001", "存货不存在");
		}
		List<String> warehouseIds = list(call, "WarehouseIds");
		JsonObject unit = subunit(item, call.arg("SubunitType"));
		JsonArray rows = new JsonArray();
		for (JsonElement element : section(call, "Stocks")) {
			JsonObject stock = element.getAsJsonObject();
			String warehouseId = Store.str(stock, "WarehouseID");
			if (Store.str(item, "ID").equals(Store.str(stock, "InventoryID"))
					&& (warehouseIds.isEmpty() || warehouseIds.contains(warehouseId))) {
				JsonObject warehouse = call.store.find("Warehouses", "ID", warehouseId);
				JsonObject row = new JsonObject();
				row.add("Warehouse", idName(warehouse));
				row.addProperty("AvailableQuantity", plain(inUnit(stock.get("AvailableQuantity").getAsBigDecimal(), unit)));
				row.addProperty("ExistingQuantity", plain(inUnit(stock.get("ExistingQuantity").getAsBigDecimal(), unit)));
				rows.add(row);
			}
		}
		return call.page(rows, "TotalStockNumInfoList");
	}

	/**
	 * Args ClassID, KeyWord and SearchType, WarehouseIds (none: all), SubunitType, PageIndex,
	 * PageSize: the goods with stock in those warehouses, {InventoryList: [{ID, Name, Specification,
	 * BaseUnit, AvailableQuantity, TotalStockNum}], IsNextPage}.
	 */
	private static JsonElement getInventoryStockInfo(Call call) throws StandInException {
		call.session();
		List<String> classIds = classWithSubclasses(call, call.arg("ClassID"));
		List<String> warehouseIds = list(call, "WarehouseIds");
		JsonArray found = new JsonArray();
		for (JsonElement element : section(call, "Inventories")) {
			JsonObject item = element.getAsJsonObject();
			String id = Store.str(item, "ID");
			if (!matches(call, item) || classIds != null && !classIds.contains(Store.str(item, "InventoryClassID"))
					|| !hasStock(call, id, warehouseIds)) {
				continue;
			}
			BigDecimal[] quantities = quantities(call, id, warehouseIds);
			JsonObject unit = subunit(item, call.arg("SubunitType"));
			JsonObject inventory = new JsonObject();
			inventory.addProperty("ID", id);
			inventory.addProperty("Name", Store.str(item, "Name"));
			inventory.addProperty("Specification", Store.str(item, "Specification"));
			inventory.add("BaseUnit", unit == null ? Store.copy(item.get("BaseUnit")) : idName(unit));
			inventory.addProperty("AvailableQuantity", plain(inUnit(quantities[0], unit)));
			inventory.addProperty("TotalStockNum", plain(inUnit(quantities[1], unit)));
			found.add(inventory);
		}
		return call.page(found, "InventoryList");
	}

	/**
	 * Args KeyWord (name or code), PageIndex, PageSize: {Warehouses: [{ID, Name}], IsNextPage}.
	 */
	private static JsonElement getWarehouse(Call call) throws StandInException {
		call.session();
		String keyWord = call.arg("KeyWord");
		JsonArray found = new JsonArray();
		for (JsonElement element : section(call, "Warehouses")) {
			JsonObject warehouse = element.getAsJsonObject();
			if (isEmpty(keyWord) || contains(warehouse, "Name", keyWord) || contains(warehouse, "Code", keyWord)) {
				found.add(idName(warehouse));
			}
		}
		return call.page(found, "Warehouses");
	}

	/**
	 * Arg ID: {InvFreeItemsDetailEntity: [{Name, Value: the values to choose from}]}, the goods' free
	 * items with their Source.
	 */
	private static JsonElement getInvFreeItemsDetails(Call call) throws StandInException {
		call.session();
		JsonObject item = call.store.find("Inventories", "ID", call.arg("ID"));
		JsonArray details = new JsonArray();
		if (item != null && item.has("FreeItems")) {
			for (JsonElement element : item.getAsJsonArray("FreeItems")) {
				JsonObject detail = new JsonObject();
				detail.add("Name", element.getAsJsonObject().get("Name"));
				detail.add("Value", Store.copy(element.getAsJsonObject().get("Source")));
				details.add(detail);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("InvFreeItemsDetailEntity", details);
		return answer;
	}

	private static JsonArray section(Call call, String name) {
		return call.store.data().getAsJsonArray(name);
	}

	/**
	 * The class and every class below it, or null (no class asked: all).
	 */
	private static List<String> classWithSubclasses(Call call, String classId) {
		if (isEmpty(classId)) {
			return null;
		}
		List<String> ids = new ArrayList<String>();
		ids.add(classId);
		for (int i = 0; i < ids.size(); i++) {
			for (JsonElement element : section(call, "InventoryClasses")) {
				JsonObject inventoryClass = element.getAsJsonObject();
				if (ids.get(i).equals(Store.str(inventoryClass, "ParentID"))) {
					ids.add(Store.str(inventoryClass, "ID"));
				}
			}
		}
		return ids;
	}

	/**
	 * True when no KeyWord is asked or a field of the SearchType contains it.
	 */
	private static boolean matches(Call call, JsonObject item) {
		String keyWord = call.arg("KeyWord");
		if (isEmpty(keyWord)) {
			return true;
		}
		String searchType = call.arg("SearchType");
		int type = isEmpty(searchType) ? 0 : Integer.parseInt(searchType);
		for (String field : SEARCH_FIELDS[type < SEARCH_FIELDS.length ? type : 0]) {
			if (contains(item, field, keyWord)) {
				return true;
			}
		}
		return false;
	}

	private static boolean contains(JsonObject object, String field, String keyWord) {
		String value = Store.str(object, field);
		return value != null && value.toUpperCase().contains(keyWord.toUpperCase());
	}

	private static boolean hasStock(Call call, String inventoryId, List<String> warehouseIds) {
		for (JsonElement element : section(call, "Stocks")) {
			JsonObject stock = element.getAsJsonObject();
			if (inventoryId.equals(Store.str(stock, "InventoryID"))
					&& (warehouseIds.isEmpty() || warehouseIds.contains(Store.str(stock, "WarehouseID")))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * {available, existing} of the item summed over the warehouses (none: all).
	 */
	private static BigDecimal[] quantities(Call call, String inventoryId, List<String> warehouseIds) {
		BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO};
		for (JsonElement element : section(call, "Stocks")) {
			JsonObject stock = element.getAsJsonObject();
			if (inventoryId.equals(Store.str(stock, "InventoryID"))
					&& (warehouseIds.isEmpty() || warehouseIds.contains(Store.str(stock, "WarehouseID")))) {
				sums[0] = sums[0].add(stock.get("AvailableQuantity").getAsBigDecimal());
				sums[1] = sums[1].add(stock.get("ExistingQuantity").getAsBigDecimal());
			}
		}
		return sums;
	}

	/**
	 * The item's unit of that type (SubUnits), or null for the base unit.
	 */
	private static JsonObject subunit(JsonObject item, String subunitType) {
		JsonObject subUnits = item.getAsJsonObject("SubUnits");
		if (isEmpty(subunitType) || subUnits == null) {
			return null;
		}
		for (Entry<String, JsonElement> entry : subUnits.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(subunitType)) {
				return entry.getValue().getAsJsonObject();
			}
		}
		return null;
	}

	private static BigDecimal inUnit(BigDecimal quantity, JsonObject unit) {
		return unit == null ? quantity : quantity.divide(unit.get("Rate").getAsBigDecimal(), 2, RoundingMode.HALF_UP);
	}

	private static String plain(BigDecimal quantity) {
		return quantity.signum() == 0 ? "0" : quantity.stripTrailingZeros().toPlainString();
	}

	private static JsonObject idName(JsonObject object) {
		JsonObject idName = new JsonObject();
		idName.addProperty("ID", Store.str(object, "ID"));
		idName.addProperty("Name", Store.str(object, "Name"));
		return idName;
	}

	/**
	 * A list argument by name ignoring case; absent or null is empty.
	 */
	private static List<String> list(Call call, String name) {
		List<String> values = new ArrayList<String>();
		for (Entry<String, JsonElement> entry : call.args().entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name) && entry.getValue().isJsonArray()) {
				for (JsonElement value : entry.getValue().getAsJsonArray()) {
					values.add(value.getAsString());
				}
			}
		}
		return values;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
