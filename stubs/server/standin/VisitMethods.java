/*
 * Stands in for the ERP server's field visit services (DI.RunShopMB): the clerk's route, sign-in
 * and sign-out (MB3001x), the shop's stock and sales report, goods demand, photos and work
 * description, the manager's team views, shop locations and nearest clerks (MB4001x, MB40020)
 * and the visit tracking with its vouchers (MB5001x).
 */
package standin;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers from the sections Customers (shop type 1) and Stores (shop type 2) with their
 * Position "longitude,latitude", Persons, Inventories, Stocks, LineGroups, RunShopLines (a
 * person's line of shops with plan time, task and rights), ShopInventories and StoreInventories
 * (the goods a shop keeps), and keeps what the app reports in RunShopVisits (one per person,
 * line, shop and day), StockSalesReports, StockRequests and RunShopPhotos; visit tracking also
 * reads SaleOrders. An entry's day is its Date or VoucherDate.
 */
class VisitMethods {

	private static final String PREFIX = "DI.RunShopMB.";
	private static final String[] PHOTO_TYPES = { "sign_in", "promotion", "competition", "sign_out" };
	private static final String[] PHOTO_KEYS = { "SignIn", "Promotion", "Competition", "SignOut" };

	static void register(Registry registry) {
		registry.method("MB300111", PREFIX + "LineGroup", VisitMethods::lineGroup);
		registry.method("MB30011", PREFIX + "GetRunShopLine", VisitMethods::getRunShopLine);
		registry.method("MB30012", PREFIX + "SignIn", VisitMethods::signIn);
		registry.method("MB300110", PREFIX + "ChangeLineState", VisitMethods::changeLineState);
		registry.method("MB30018", PREFIX + "SignOut", VisitMethods::signOut);
		registry.method("MB30013", PREFIX + "GetInvByCustomerID", VisitMethods::getInvByCustomerID);
		registry.method("MB30014", PREFIX + "GetTallyInvInfo", VisitMethods::getTallyInvInfo);
		registry.method("MB30015", PREFIX + "TallyReport", VisitMethods::tallyReport);
		registry.method("MB30019", PREFIX + "GetToInvInfo", VisitMethods::getToInvInfo);
		registry.method("MB30016", PREFIX + "ToInvReport", VisitMethods::toInvReport);
		registry.method("MB30017", PREFIX + "PhotoUpload", VisitMethods::photoUpload);
		registry.method("MB300113", PREFIX + "TaskDesUpload", VisitMethods::taskDesUpload);
		registry.method("MB40020", PREFIX + "GetTaskDescription", VisitMethods::getTaskDescription);
		registry.method("MB40011", PREFIX + "GetPersonNews", VisitMethods::getPersonNews);
		registry.method("MB40012", PREFIX + "GetPersonRunShopInfo", VisitMethods::getPersonRunShopInfo);
		registry.method("MB40013", PREFIX + "GetPartnerRunShopDetail", VisitMethods::getPartnerRunShopDetail);
		registry.method("MB40014", PREFIX + "GetStoreRunShopDetail", VisitMethods::getStoreRunShopDetail);
		registry.method("MB40015", PREFIX + "GetRunShopPhoto", VisitMethods::getRunShopPhoto);
		registry.method("MB40018", PREFIX + "GetShopInfo", VisitMethods::getShopInfo);
		registry.method("MB40019", PREFIX + "CollectPosition", VisitMethods::collectPosition);
		registry.method("MB40017", PREFIX + "SearchAddress", VisitMethods::searchAddress);
		registry.method("MB40016", PREFIX + "GetNearPersons", VisitMethods::getNearPersons);
		registry.method("MB50011", PREFIX + "GetRunShopRecordInfo", VisitMethods::getRunShopRecordInfo);
		registry.method("MB50012", PREFIX + "GetStockSalesUploadInfo", VisitMethods::getStockSalesUploadInfo);
		registry.method("MB50013", PREFIX + "GetStockRequestInfo", VisitMethods::getStockRequestInfo);
		registry.method("MB50014", PREFIX + "GetSaleOrderInfo", VisitMethods::getSaleOrderInfo);
	}

	/**
	 * The groups of lines for the class pane: {LineGroupList: [{ID, Name, ParentID}]}.
	 */
	private static JsonElement lineGroup(Call call) throws StandInException {
		call.session();
		JsonObject answer = new JsonObject();
		answer.add("LineGroupList", Store.copy(section(call, "LineGroups")));
		return answer;
	}

	/**
	 * Args LineGroupID (empty: the first) and State (2 shops not signed in today, 1 signed in):
	 * {ShopLineID, Shops} of the user's line in that group.
	 */
	private static JsonElement getRunShopLine(Call call) throws StandInException {
		String personId = personId(call);
		String groupId = call.arg("LineGroupID");
		JsonObject line = null;
		for (JsonObject each : entries(call, "RunShopLines")) {
			if (personId.equals(Store.str(each, "PersonID"))
					&& (empty(groupId) || groupId.equals(Store.str(each, "LineGroupID")))) {
				line = each;
				break;
			}
		}
		JsonObject answer = new JsonObject();
		JsonArray shops = new JsonArray();
		answer.addProperty("ShopLineID", line == null ? "" : Store.str(line, "ShopLineID"));
		answer.add("Shops", shops);
		if (line == null) {
			return answer;
		}
		boolean signedTab = "1".equals(call.arg("State"));
		String today = LocalDate.now().toString();
		for (JsonElement element : line.getAsJsonArray("Shops")) {
			JsonObject planned = element.getAsJsonObject();
			JsonObject visit = visit(call, personId, Store.str(line, "ShopLineID"), Store.str(planned, "ShopID"));
			if (signedTab != (visit != null)) {
				continue;
			}
			int shopType = planned.get("ShopType").getAsInt();
			JsonObject place = place(call, Store.str(planned, "ShopID"), shopType);
			String[] position = Store.str(place, "Position").split(",");
			JsonObject shop = Store.copy(planned).getAsJsonObject();
			shop.remove("PlanTime");
			shop.addProperty("Name", Store.str(place, "Name"));
			shop.addProperty("Address", Store.str(place, "Address"));
			shop.addProperty("CustomerID", shopType == 1 ? Store.str(place, "ID") : "");
			shop.addProperty("Longitude", position.length == 2 ? position[0] : "");
			shop.addProperty("Latitude", position.length == 2 ? position[1] : "");
			shop.addProperty("Distance", -1);
			shop.addProperty("IsSignIn", visit != null);
			shop.addProperty("IsSignOut", visit != null && !empty(Store.str(visit, "SignOutTime")));
			shop.addProperty("SignInTime", visit == null ? "" : today + " " + Store.str(visit, "SignInTime"));
			shop.addProperty("SignOutTime", visit == null || empty(Store.str(visit, "SignOutTime")) ? ""
					: today + " " + Store.str(visit, "SignOutTime"));
			shops.add(shop);
		}
		return answer;
	}

	/**
	 * Args ShopID, ShopLineID, Position, SignInAddress: today's visit of that shop begins now.
	 */
	private static JsonElement signIn(Call call) throws StandInException {
		JsonObject visit = new JsonObject();
		visit.addProperty("PersonID", personId(call));
		visit.addProperty("ShopLineID", call.arg("ShopLineID"));
		visit.addProperty("ShopID", call.arg("ShopID"));
		visit.addProperty("Date", LocalDate.now().toString());
		visit.addProperty("SignInTime", now());
		visit.addProperty("SignOutTime", "");
		visit.addProperty("SignInPosition", call.arg("Position"));
		visit.addProperty("SignInAddress", call.arg("SignInAddress"));
		visit.addProperty("Description", "");
		section(call, "RunShopVisits").add(visit);
		return new JsonPrimitive("签到成功");
	}

	/**
	 * Args ShopLineID, ShopID and Whole: today's visit of that shop, or of every shop of the line,
	 * is undone, so the shop is run again.
	 */
	private static JsonElement changeLineState(Call call) throws StandInException {
		String personId = personId(call);
		boolean whole = Boolean.parseBoolean(call.arg("Whole"));
		for (Iterator<JsonElement> visits = section(call, "RunShopVisits").iterator(); visits.hasNext();) {
			JsonObject visit = visits.next().getAsJsonObject();
			if (personId.equals(Store.str(visit, "PersonID")) && isToday(visit)
					&& Store.str(visit, "ShopLineID").equals(call.arg("ShopLineID"))
					&& (whole || Store.str(visit, "ShopID").equals(call.arg("ShopID")))) {
				visits.remove();
			}
		}
		return new JsonPrimitive("更新成功");
	}

	/**
	 * Args ShopID, ShopLineID, Position: today's visit of that shop ends now.
	 */
	private static JsonElement signOut(Call call) throws StandInException {
		JsonObject visit = visit(call, personId(call), call.arg("ShopLineID"), call.arg("ShopID"));
		if (visit == null) {
			throw StandInException.business("EXDI0001", "尚未签到，不能离店");
		}
		visit.addProperty("SignOutTime", now());
		visit.addProperty("SignOutPosition", call.arg("Position"));
		return new JsonPrimitive("离店成功");
	}

	/**
	 * Arg ShopID: {InventoryList} of the goods the shop keeps, each with its rated quantity, the
	 * stock and stock-in of the shop's last report and its free items.
	 */
	private static JsonElement getInvByCustomerID(Call call) throws StandInException {
		call.session();
		JsonArray list = new JsonArray();
		for (JsonObject kept : entries(call, "ShopInventories")) {
			if (Store.str(kept, "ShopID").equals(call.arg("ShopID"))) {
				list.add(tallyRow(call, kept));
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("InventoryList", list);
		return answer;
	}

	/**
	 * Args ShopID, KeyWord, paging: {InventoryList} of the goods the shop does not keep yet.
	 */
	private static JsonElement getTallyInvInfo(Call call) throws StandInException {
		call.session();
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (JsonObject inventory : entries(call, "Inventories")) {
			if (shopInventory(call, call.arg("ShopID"), Store.str(inventory, "ID")) == null
					&& matches(inventory, call.arg("KeyWord"))) {
				JsonObject kept = new JsonObject();
				kept.addProperty("InventoryID", Store.str(inventory, "ID"));
				found.add(tallyRow(call, kept));
			}
		}
		return page(call, found, "InventoryList");
	}

	/**
	 * Args ShopID, ShopLineID, Position, BeginDate, EndDate and ReportInvInfos [{InvID,
	 * ReportStock, ReportSale, Replenish, FreeItems}]: a new stock and sales report; reported
	 * goods the shop did not keep are kept from now on.
	 */
	private static JsonElement tallyReport(Call call) throws StandInException {
		JsonObject report = voucher(call, "StockSalesReports", "XLSB-");
		report.addProperty("BeginDate", call.arg("BeginDate"));
		report.addProperty("EndDate", call.arg("EndDate"));
		JsonArray details = report.getAsJsonArray("Details");
		for (JsonElement element : call.args().getAsJsonArray("ReportInvInfos")) {
			JsonObject info = element.getAsJsonObject();
			JsonObject detail = new JsonObject();
			detail.addProperty("InventoryID", Store.str(info, "InvID"));
			detail.addProperty("ReportStock", Store.str(info, "ReportStock"));
			detail.addProperty("ReportSale", Store.str(info, "ReportSale"));
			detail.addProperty("Replenish", Store.str(info, "Replenish"));
			detail.add("FreeItems", Store.copy(info.has("FreeItems") ? info.get("FreeItems") : new JsonArray()));
			details.add(detail);
			if (shopInventory(call, call.arg("ShopID"), Store.str(info, "InvID")) == null) {
				JsonObject kept = new JsonObject();
				kept.addProperty("ShopID", call.arg("ShopID"));
				kept.addProperty("InventoryID", Store.str(info, "InvID"));
				kept.addProperty("CusInSaleCount", 0);
				section(call, "ShopInventories").add(kept);
			}
		}
		return new JsonPrimitive("上报成功");
	}

	/**
	 * Args ShopID, KeyWord, paging: {IsHLStockControl, InventoryList} of the store's goods with
	 * its upper, lower, safe and current quantities.
	 */
	private static JsonElement getToInvInfo(Call call) throws StandInException {
		call.session();
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (JsonObject kept : entries(call, "StoreInventories")) {
			JsonObject inventory = call.store.find("Inventories", "ID", Store.str(kept, "InventoryID"));
			if (Store.str(kept, "ShopID").equals(call.arg("ShopID")) && matches(inventory, call.arg("KeyWord"))) {
				JsonObject row = inventoryRow(call, inventory);
				for (String key : new String[] { "TopQuantity", "LowQuantity", "SafeQuantity", "CurrentQuantity" }) {
					row.addProperty(key, Store.str(kept, key));
				}
				found.add(row);
			}
		}
		JsonObject answer = page(call, found, "InventoryList");
		answer.add("IsHLStockControl", place(call, call.arg("ShopID"), 2).get("IsHLStockControl"));
		return answer;
	}

	/**
	 * Args ShopID, ShopLineID, Position and ReportInvInfos [{InvID, Count, FreeItems}]: a new
	 * stock request, not yet audited.
	 */
	private static JsonElement toInvReport(Call call) throws StandInException {
		JsonArray details = voucher(call, "StockRequests", "YHD-").getAsJsonArray("Details");
		for (JsonElement element : call.args().getAsJsonArray("ReportInvInfos")) {
			JsonObject info = element.getAsJsonObject();
			JsonObject detail = new JsonObject();
			detail.addProperty("InventoryID", Store.str(info, "InvID"));
			detail.addProperty("Quantity", Store.str(info, "Count"));
			detail.addProperty("StockOutQuantity", "0");
			detail.addProperty("TransQuantity", "0");
			detail.addProperty("PurchaseQuantity", "0");
			detail.addProperty("Status", 0);
			detail.add("FreeItems", Store.copy(info.has("FreeItems") ? info.get("FreeItems") : new JsonArray()));
			details.add(detail);
		}
		return new JsonPrimitive("上报成功");
	}

	/**
	 * Args ShopID, ShopLineID and the zip file part Filedata (a shop's photo folder of the day
	 * with its photo.xml): each photo of the xml is kept, a photo sent again replaced; the file is
	 * served at <service>/RunShopPhotos<PhotoPath>, which the app reads relative to its base URL.
	 */
	private static JsonElement photoUpload(Call call) throws StandInException {
		String personId = personId(call);
		byte[] zip = call.request.file("Filedata");
		if (zip == null) {
			throw StandInException.business("EXDI0002", "没有上传的文件");
		}
		try {
			NodeList photos = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(unzip(zip, "photo.xml"))).getElementsByTagName("photo");
			JsonArray kept = section(call, "RunShopPhotos");
			for (int i = 0; i < photos.getLength(); i++) {
				Element photo = (Element) photos.item(i);
				for (Iterator<JsonElement> old = kept.iterator(); old.hasNext();) {
					if (photo.getAttribute("timestamp").equals(Store.str(old.next().getAsJsonObject(), "Timestamp"))) {
						old.remove();
					}
				}
				String[] dateTime = photo.getAttribute("date").split(" ");
				JsonObject entry = new JsonObject();
				entry.addProperty("PersonID", personId);
				entry.addProperty("ShopID", photo.getAttribute("id"));
				entry.addProperty("Type", photo.getAttribute("type"));
				entry.addProperty("Remark", photo.getAttribute("desc"));
				entry.addProperty("Date", dateTime[0]);
				entry.addProperty("Time", dateTime[1]);
				entry.addProperty("Timestamp", photo.getAttribute("timestamp"));
				entry.addProperty("PhotoPath", "/" + photo.getAttribute("id") + photo.getAttribute("path"));
				byte[] file = unzip(zip, photo.getAttribute("path").substring(1));
				entry.addProperty("Size", file.length);
				call.store.putFile("/" + call.store.serviceName() + "/RunShopPhotos" + Store.str(entry, "PhotoPath"), file);
				kept.add(entry);
			}
		} catch (Exception e) {
			throw StandInException.business("EXDI0003", "照片文件有误");
		}
		return new JsonPrimitive("上传成功");
	}

	/**
	 * Args ShopID, ShopLineID, Description: the work description of today's visit.
	 */
	private static JsonElement taskDesUpload(Call call) throws StandInException {
		JsonObject visit = visit(call, personId(call), call.arg("ShopLineID"), call.arg("ShopID"));
		if (visit == null) {
			throw StandInException.business("EXDI0001", "尚未签到，不能上报工作描述");
		}
		visit.addProperty("Description", call.arg("Description"));
		return new JsonPrimitive("上报成功");
	}

	/**
	 * Arg ShopID: {Description} of the user's own visit of the shop today, else of the shop's
	 * latest visit today.
	 */
	private static JsonElement getTaskDescription(Call call) throws StandInException {
		String personId = personId(call);
		JsonObject own = null;
		JsonObject latest = null;
		for (JsonObject visit : entries(call, "RunShopVisits")) {
			if (isToday(visit) && Store.str(visit, "ShopID").equals(call.arg("ShopID"))) {
				if (personId.equals(Store.str(visit, "PersonID"))) {
					own = visit;
				}
				if (latest == null || Store.str(visit, "SignInTime").compareTo(Store.str(latest, "SignInTime")) > 0) {
					latest = visit;
				}
			}
		}
		JsonObject found = own != null ? own : latest;
		JsonObject answer = new JsonObject();
		answer.addProperty("Description", found == null ? "" : Store.str(found, "Description"));
		return answer;
	}

	/**
	 * {List} of the salesmen with their latest visit as news and their latest photo.
	 */
	private static JsonElement getPersonNews(Call call) throws StandInException {
		call.session();
		JsonArray list = new JsonArray();
		for (JsonObject person : entries(call, "Persons")) {
			if (person.get("IsSalesman").getAsBoolean()) {
				JsonObject news = personRow(call, person);
				JsonObject photo = latest(call, "RunShopPhotos", Store.str(person, "ID"), "Time");
				if (photo != null) {
					news.add("LatestPhoto", photoRow(call, photo));
				}
				list.add(news);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("List", list);
		return answer;
	}

	/**
	 * Args PersonID, paging: {List} of the shops of the person's lines with the plan time and
	 * today's sign-in time, late when after the plan.
	 */
	private static JsonElement getPersonRunShopInfo(Call call) throws StandInException {
		call.session();
		String personId = call.arg("PersonID");
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (JsonObject line : entries(call, "RunShopLines")) {
			if (!personId.equals(Store.str(line, "PersonID"))) {
				continue;
			}
			for (JsonElement element : line.getAsJsonArray("Shops")) {
				JsonObject planned = element.getAsJsonObject();
				JsonObject place = place(call, Store.str(planned, "ShopID"), planned.get("ShopType").getAsInt());
				JsonObject visit = visit(call, personId, Store.str(line, "ShopLineID"), Store.str(planned, "ShopID"));
				JsonObject row = new JsonObject();
				row.addProperty("PersonID", personId);
				row.addProperty("ShopID", Store.str(planned, "ShopID"));
				row.addProperty("ShopType", planned.get("ShopType").getAsInt());
				row.addProperty("Name", Store.str(place, "Name"));
				row.addProperty("Address", Store.str(place, "Address"));
				row.addProperty("Task", Store.str(planned, "Task"));
				row.addProperty("PlanTime", Store.str(planned, "PlanTime"));
				row.addProperty("RealTime", visit == null ? "未签到" : Store.str(visit, "SignInTime"));
				row.addProperty("IsLate", visit != null
						&& Store.str(visit, "SignInTime").compareTo(Store.str(planned, "PlanTime")) > 0);
				found.add(row);
			}
		}
		return page(call, found, "List");
	}

	/**
	 * Args PersonID, ShopID: {InvList} of the person's latest stock and sales report there.
	 */
	private static JsonElement getPartnerRunShopDetail(Call call) throws StandInException {
		JsonArray list = new JsonArray();
		JsonObject report = latestVoucher(call, "StockSalesReports");
		if (report != null) {
			for (JsonElement element : report.getAsJsonArray("Details")) {
				JsonObject detail = element.getAsJsonObject();
				JsonObject row = invRow(call, detail);
				row.addProperty("ReportStock", Store.str(detail, "ReportStock"));
				row.addProperty("ReportSale", Store.str(detail, "ReportSale"));
				row.addProperty("Replenish", Store.str(detail, "Replenish"));
				list.add(row);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("InvList", list);
		return answer;
	}

	/**
	 * Args PersonID, ShopID: {InvList} of the person's latest stock request there.
	 */
	private static JsonElement getStoreRunShopDetail(Call call) throws StandInException {
		JsonArray list = new JsonArray();
		JsonObject request = latestVoucher(call, "StockRequests");
		if (request != null) {
			for (JsonElement element : request.getAsJsonArray("Details")) {
				JsonObject detail = element.getAsJsonObject();
				JsonObject row = invRow(call, detail);
				row.addProperty("Count", Store.str(detail, "Quantity"));
				list.add(row);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("InvList", list);
		return answer;
	}

	/**
	 * Args PersonID, ShopID: today's photos there by type, {SignIn, Promotion, Competition,
	 * SignOut}.
	 */
	private static JsonElement getRunShopPhoto(Call call) throws StandInException {
		call.session();
		JsonObject answer = new JsonObject();
		for (int i = 0; i < PHOTO_TYPES.length; i++) {
			JsonArray photos = new JsonArray();
			for (JsonObject photo : entries(call, "RunShopPhotos")) {
				if (isToday(photo) && PHOTO_TYPES[i].equals(Store.str(photo, "Type"))
						&& Store.str(photo, "PersonID").equals(call.arg("PersonID"))
						&& Store.str(photo, "ShopID").equals(call.arg("ShopID"))) {
					photos.add(photoRow(call, photo));
				}
			}
			answer.add(PHOTO_KEYS[i], photos);
		}
		return answer;
	}

	/**
	 * Args KeyWord, paging: {ShopList} of the customers and stores with their positions.
	 */
	private static JsonElement getShopInfo(Call call) throws StandInException {
		call.session();
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (int shopType = 1; shopType <= 2; shopType++) {
			for (JsonObject place : entries(call, shopType == 1 ? "Customers" : "Stores")) {
				if (matches(place, call.arg("KeyWord"))) {
					JsonObject row = new JsonObject();
					row.addProperty("ShopID", Store.str(place, "ID"));
					row.addProperty("ShopType", shopType);
					row.addProperty("Name", Store.str(place, "Name"));
					row.addProperty("Address", Store.str(place, "Address"));
					row.addProperty("Position", Store.str(place, "Position"));
					found.add(row);
				}
			}
		}
		return page(call, found, "ShopList");
	}

	/**
	 * Args ShopID, ShopType, Position: the shop's position becomes it.
	 */
	private static JsonElement collectPosition(Call call) throws StandInException {
		call.session();
		place(call, call.arg("ShopID"), Integer.parseInt(call.arg("ShopType"))).addProperty("Position",
				call.arg("Position"));
		return new JsonPrimitive("采集成功");
	}

	/**
	 * Args KeyWord, Position: {List} of the places whose address holds the keyword, nearest first.
	 */
	private static JsonElement searchAddress(Call call) throws StandInException {
		call.session();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject place : entries(call, "Places")) {
			if (Store.str(place, "Address").contains(String.valueOf(call.arg("KeyWord")).trim())) {
				found.add(place);
			}
		}
		found.sort(Comparator.comparingDouble(place -> distance(call.arg("Position"), Store.str(place, "Position"))));
		JsonArray list = new JsonArray();
		for (JsonObject place : found) {
			list.add(Store.copy(place));
		}
		JsonObject answer = new JsonObject();
		answer.add("List", list);
		return answer;
	}

	/**
	 * Arg Position: {List} of the salesmen with their distance in metres from there, taken from
	 * the last place they signed in or out, nearest first.
	 */
	private static JsonElement getNearPersons(Call call) throws StandInException {
		call.session();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject person : entries(call, "Persons")) {
			JsonObject visit = latest(call, "RunShopVisits", Store.str(person, "ID"), "SignInTime");
			if (visit != null) {
				String where = empty(Store.str(visit, "SignOutTime")) ? Store.str(visit, "SignInPosition")
						: Store.str(visit, "SignOutPosition");
				JsonObject row = personRow(call, person);
				row.addProperty("Distance", String.valueOf(Math.round(distance(call.arg("Position"), where))));
				found.add(row);
			}
		}
		found.sort(Comparator.comparingLong(row -> Long.parseLong(Store.str(row, "Distance"))));
		JsonArray list = new JsonArray();
		for (JsonObject row : found) {
			list.add(row);
		}
		JsonObject answer = new JsonObject();
		answer.add("List", list);
		return answer;
	}

	/**
	 * Args RunShopDate (1 this week, 2 this month, 3 this quarter), paging: {IsNextPage,
	 * RunShopQueryList} of the user's visits, latest first, with the codes of the stock and sales
	 * report, stock request and sale order of each.
	 */
	private static JsonElement getRunShopRecordInfo(Call call) throws StandInException {
		String personId = personId(call);
		LocalDate today = LocalDate.now();
		LocalDate from = "3".equals(call.arg("RunShopDate"))
				? today.withMonth((today.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1)
				: "2".equals(call.arg("RunShopDate")) ? today.withDayOfMonth(1) : today.with(DayOfWeek.MONDAY);
		List<JsonObject> visits = new ArrayList<JsonObject>();
		for (JsonObject visit : entries(call, "RunShopVisits")) {
			if (personId.equals(Store.str(visit, "PersonID")) && !day(visit).isBefore(from)) {
				visits.add(visit);
			}
		}
		visits.sort(Comparator.comparing((JsonObject visit) -> day(visit) + Store.str(visit, "SignInTime")).reversed());
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (JsonObject visit : visits) {
			String shopId = Store.str(visit, "ShopID");
			int shopType = shopType(call, shopId);
			JsonObject row = new JsonObject();
			row.addProperty("Name", Store.str(place(call, shopId, shopType), "Name"));
			row.addProperty("ShopType", shopType);
			row.addProperty("SignInDate", day(visit).toString());
			row.addProperty("SignInTime", Store.str(visit, "SignInTime"));
			row.addProperty("StockSalesReportCode", code(call, "StockSalesReports", visit, "ShopID", "PersonID"));
			row.addProperty("StockRequestCode", code(call, "StockRequests", visit, "ShopID", "PersonID"));
			row.addProperty("SaleOrderCode", shopType == 1 ? code(call, "SaleOrders", visit, "Customer.CustomerID", "Clerk.ID") : "");
			found.add(row);
		}
		return page(call, found, "RunShopQueryList");
	}

	/**
	 * Arg VoucherCode: the stock and sales report with its lines.
	 */
	private static JsonElement getStockSalesUploadInfo(Call call) throws StandInException {
		JsonObject report = checkedVoucher(call, "StockSalesReports");
		JsonArray list = new JsonArray();
		for (JsonElement element : report.getAsJsonArray("Details")) {
			JsonObject detail = element.getAsJsonObject();
			JsonObject row = receiptRow(call, detail);
			row.addProperty("StockQuantity", Store.str(detail, "ReportStock"));
			row.addProperty("SaleQuantity", Store.str(detail, "ReportSale"));
			row.addProperty("ReplenishQuantity", Store.str(detail, "Replenish"));
			list.add(row);
		}
		return voucherInfo(report, report.get("Status").getAsInt(), "StockSalesUploadList", list);
	}

	/**
	 * Arg VoucherCode: the stock request with its lines and how far each is allocated.
	 */
	private static JsonElement getStockRequestInfo(Call call) throws StandInException {
		JsonObject request = checkedVoucher(call, "StockRequests");
		JsonArray list = new JsonArray();
		for (JsonElement element : request.getAsJsonArray("Details")) {
			JsonObject detail = element.getAsJsonObject();
			JsonObject row = receiptRow(call, detail);
			for (String key : new String[] { "Quantity", "StockOutQuantity", "TransQuantity", "PurchaseQuantity", "Status" }) {
				row.add(key, Store.copy(detail.get(key)));
			}
			list.add(row);
		}
		return voucherInfo(request, request.get("Status").getAsInt(), "StockRequestList", list);
	}

	/**
	 * Arg VoucherCode: the sale order with its lines; status 0 while it is not audited.
	 */
	private static JsonElement getSaleOrderInfo(Call call) throws StandInException {
		JsonObject order = checkedVoucher(call, "SaleOrders");
		JsonArray list = new JsonArray();
		for (JsonElement element : order.getAsJsonArray("Details")) {
			JsonObject detail = element.getAsJsonObject();
			JsonObject row = receiptRow(call, detail);
			row.getAsJsonObject("Unit").addProperty("Name", Store.str(detail, "UnitName"));
			row.addProperty("Quantity", Store.str(detail, "Quantity"));
			row.addProperty("ExecuteQuantity", detail.has("ExecuteQuantity") ? Store.str(detail, "ExecuteQuantity") : "0");
			row.add("IsPresent", Store.copy(detail.get("IsPresent")));
			list.add(row);
		}
		boolean audited = !"未审".equals(Store.str(order.getAsJsonObject("VoucherState"), "Name"));
		return voucherInfo(order, audited ? 1 : 0, "SaleOrderList", list);
	}

	/**
	 * The person of the signed-in user (the PersonInfo of the user's system info).
	 */
	private static String personId(Call call) throws StandInException {
		JsonObject user = call.store.user(call.session().userName);
		if (user == null) {
			throw StandInException.business("EXSM0003", "用户不存在");
		}
		return Store.str(user.getAsJsonObject("SysInfo").getAsJsonObject("PersonInfo"), "ID");
	}

	private static JsonArray section(Call call, String name) {
		JsonArray entries = call.store.data().getAsJsonArray(name);
		if (entries == null) {
			entries = new JsonArray();
			call.store.data().add(name, entries);
		}
		return entries;
	}

	private static List<JsonObject> entries(Call call, String name) {
		List<JsonObject> entries = new ArrayList<JsonObject>();
		for (JsonElement element : section(call, name)) {
			entries.add(element.getAsJsonObject());
		}
		return entries;
	}

	/**
	 * A customer (shop type 1) or store (any other type) by ID.
	 */
	private static JsonObject place(Call call, String shopId, int shopType) throws StandInException {
		JsonObject place = call.store.find(shopType == 1 ? "Customers" : "Stores", "ID", shopId);
		if (place == null) {
			throw StandInException.business("EXDI0004", "门店不存在");
		}
		return place;
	}

	/**
	 * 2 for a store's ID, else 1 (a customer).
	 */
	private static int shopType(Call call, String shopId) {
		return call.store.find("Stores", "ID", shopId) != null ? 2 : 1;
	}

	/**
	 * Today's visit of the person to the shop on the line, or null.
	 */
	private static JsonObject visit(Call call, String personId, String lineId, String shopId) {
		for (JsonObject visit : entries(call, "RunShopVisits")) {
			if (isToday(visit) && personId.equals(Store.str(visit, "PersonID"))
					&& Store.str(visit, "ShopLineID").equals(lineId) && Store.str(visit, "ShopID").equals(shopId)) {
				return visit;
			}
		}
		return null;
	}

	/**
	 * The person's entry of the section with the latest day and time, or null.
	 */
	private static JsonObject latest(Call call, String section, String personId, String timeKey) {
		JsonObject found = null;
		for (JsonObject entry : entries(call, section)) {
			if (personId.equals(Store.str(entry, "PersonID")) && (found == null
					|| (day(entry) + Store.str(entry, timeKey)).compareTo(day(found) + Store.str(found, timeKey)) > 0)) {
				found = entry;
			}
		}
		return found;
	}

	/**
	 * The latest voucher of the section by the call's PersonID at its ShopID, or null.
	 */
	private static JsonObject latestVoucher(Call call, String section) throws StandInException {
		call.session();
		JsonObject found = null;
		for (JsonObject voucher : entries(call, section)) {
			if (Store.str(voucher, "PersonID").equals(call.arg("PersonID"))
					&& Store.str(voucher, "ShopID").equals(call.arg("ShopID"))
					&& (found == null || !day(voucher).isBefore(day(found)))) {
				found = voucher;
			}
		}
		return found;
	}

	/**
	 * A new voucher of the user for the call's ShopID, ShopLineID and Position, added to the
	 * section with the next code and no lines yet.
	 */
	private static JsonObject voucher(Call call, String section, String prefix) throws StandInException {
		JsonArray vouchers = section(call, section);
		JsonObject voucher = new JsonObject();
		voucher.addProperty("VoucherCode", prefix + String.format("%04d", vouchers.size() + 1));
		voucher.addProperty("VoucherDate", LocalDate.now().toString());
		voucher.addProperty("PersonID", personId(call));
		voucher.addProperty("ShopID", call.arg("ShopID"));
		voucher.addProperty("ShopLineID", call.arg("ShopLineID"));
		voucher.addProperty("Position", call.arg("Position"));
		voucher.addProperty("Status", 0);
		voucher.add("Details", new JsonArray());
		vouchers.add(voucher);
		return voucher;
	}

	private static JsonObject checkedVoucher(Call call, String section) throws StandInException {
		call.session();
		JsonObject voucher = call.store.find(section, "VoucherCode", call.arg("VoucherCode"));
		if (voucher == null) {
			throw StandInException.business("EXDI0005", "单据不存在");
		}
		return voucher;
	}

	private static JsonObject voucherInfo(JsonObject voucher, int status, String listKey, JsonArray list) {
		JsonObject answer = new JsonObject();
		answer.addProperty("VoucherCode", Store.str(voucher, "VoucherCode"));
		answer.addProperty("VoucherDate", day(voucher).toString());
		answer.addProperty("Status", status);
		answer.add(listKey, list);
		return answer;
	}

	/**
	 * The code of the visit's day's latest voucher of the section whose shop and person keys
	 * (a dotted key reads a nested object) are the visit's, or "".
	 */
	private static String code(Call call, String section, JsonObject visit, String shopKey, String personKey) {
		String code = "";
		for (JsonObject voucher : entries(call, section)) {
			if (day(voucher).equals(day(visit)) && Store.str(visit, "ShopID").equals(nested(voucher, shopKey))
					&& Store.str(visit, "PersonID").equals(nested(voucher, personKey))) {
				code = Store.str(voucher, "VoucherCode");
			}
		}
		return code;
	}

	private static String nested(JsonObject entry, String key) {
		int dot = key.indexOf('.');
		return dot < 0 ? Store.str(entry, key) : Store.str(entry.getAsJsonObject(key.substring(0, dot)), key.substring(dot + 1));
	}

	/**
	 * The entry's day: its Date or VoucherDate.
	 */
	private static LocalDate day(JsonObject entry) {
		return LocalDate.parse(entry.has("Date") ? Store.str(entry, "Date") : Store.str(entry, "VoucherDate"));
	}

	private static boolean isToday(JsonObject entry) {
		return day(entry).equals(LocalDate.now());
	}

	private static String now() {
		return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
	}

	private static boolean empty(String value) {
		return value == null || value.isEmpty();
	}

	private static boolean matches(JsonObject entry, String keyWord) {
		if (empty(keyWord)) {
			return true;
		}
		for (String key : new String[] { "Name", "Code", "BarCode", "Address" }) {
			String value = Store.str(entry, key);
			if (value != null && value.contains(keyWord.trim())) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject shopInventory(Call call, String shopId, String inventoryId) {
		for (JsonObject kept : entries(call, "ShopInventories")) {
			if (Store.str(kept, "ShopID").equals(shopId) && Store.str(kept, "InventoryID").equals(inventoryId)) {
				return kept;
			}
		}
		return null;
	}

	/**
	 * A goods row with its units, the company's existing and available quantities (Stocks) and
	 * its barcodes.
	 */
	private static JsonObject inventoryRow(Call call, JsonObject inventory) {
		double existing = 0;
		double available = 0;
		for (JsonObject stock : entries(call, "Stocks")) {
			if (Store.str(inventory, "ID").equals(Store.str(stock, "InventoryID"))) {
				existing += stock.get("ExistingQuantity").getAsDouble();
				available += stock.get("AvailableQuantity").getAsDouble();
			}
		}
		JsonObject row = new JsonObject();
		for (String key : new String[] { "ID", "Name", "Code", "Specification", "Unit", "BaseUnit" }) {
			row.add(key, Store.copy(inventory.get(key)));
		}
		row.addProperty("ExistingQuantity", String.format("%.2f", existing));
		row.addProperty("AvailableQuantity", String.format("%.2f", available));
		JsonArray barCodes = new JsonArray();
		barCodes.add(new JsonPrimitive(Store.str(inventory, "BarCode")));
		row.add("BarCodes", barCodes);
		return row;
	}

	/**
	 * A goods row of a shop's report: the rated quantity and free items the shop keeps it with,
	 * and the stock (PreStockQuantity) and replenishment (PreStockInQuantity) of its last report.
	 */
	private static JsonObject tallyRow(Call call, JsonObject kept) {
		String inventoryId = Store.str(kept, "InventoryID");
		JsonObject row = inventoryRow(call, call.store.find("Inventories", "ID", inventoryId));
		row.addProperty("CusInSaleCount", kept.has("CusInSaleCount") ? Store.str(kept, "CusInSaleCount") : "0");
		if (kept.has("FreeItems")) {
			row.add("FreeItems", Store.copy(kept.get("FreeItems")));
		}
		JsonObject last = null;
		JsonObject lastReport = null;
		for (JsonObject report : entries(call, "StockSalesReports")) {
			for (JsonElement element : report.getAsJsonArray("Details")) {
				if (Store.str(report, "ShopID").equals(Store.str(kept, "ShopID"))
						&& inventoryId.equals(Store.str(element.getAsJsonObject(), "InventoryID"))
						&& (lastReport == null || !day(report).isBefore(day(lastReport)))) {
					last = element.getAsJsonObject();
					lastReport = report;
				}
			}
		}
		if (last != null) {
			row.addProperty("PreStockQuantity", number(Store.str(last, "ReportStock")));
			row.addProperty("PreStockInQuantity", number(Store.str(last, "Replenish")));
		}
		return row;
	}

	private static String number(String value) {
		return empty(value) ? "0" : value;
	}

	/**
	 * {Code, Name, Unit} of a voucher line's goods, Unit being the unit's name.
	 */
	private static JsonObject invRow(Call call, JsonObject detail) {
		JsonObject inventory = call.store.find("Inventories", "ID", Store.str(detail, "InventoryID"));
		JsonObject row = new JsonObject();
		row.addProperty("Code", Store.str(inventory, "Code"));
		row.addProperty("Name", Store.str(inventory, "Name"));
		row.addProperty("Unit", Store.str(inventory.getAsJsonObject("Unit"), "Name"));
		return row;
	}

	/**
	 * {Inventory {Name, Code, Specification}, Unit {Name}} of a voucher line's goods.
	 */
	private static JsonObject receiptRow(Call call, JsonObject detail) {
		JsonObject inventory = call.store.find("Inventories", "ID", Store.str(detail, "InventoryID"));
		JsonObject goods = new JsonObject();
		for (String key : new String[] { "Name", "Code", "Specification" }) {
			goods.addProperty(key, Store.str(inventory, key));
		}
		JsonObject row = new JsonObject();
		row.add("Inventory", goods);
		row.add("Unit", Store.copy(inventory.get("Unit")));
		return row;
	}

	/**
	 * {PersonID, PersonName, Mobilephone, NewsContent}, the news telling the person's latest
	 * sign-in or sign-out.
	 */
	private static JsonObject personRow(Call call, JsonObject person) throws StandInException {
		String news = "暂无跑店动态";
		JsonObject visit = latest(call, "RunShopVisits", Store.str(person, "ID"), "SignInTime");
		if (visit != null) {
			String shopId = Store.str(visit, "ShopID");
			String name = Store.str(place(call, shopId, shopType(call, shopId)), "Name");
			String when = isToday(visit) ? "" : day(visit).toString().substring(5) + " ";
			news = empty(Store.str(visit, "SignOutTime")) ? when + Store.str(visit, "SignInTime") + " 签到 " + name
					: when + Store.str(visit, "SignOutTime") + " 离店 " + name;
		}
		JsonObject row = new JsonObject();
		row.addProperty("PersonID", Store.str(person, "ID"));
		row.addProperty("PersonName", Store.str(person, "Name"));
		row.addProperty("Mobilephone", Store.str(person, "Mobilephone"));
		row.addProperty("NewsContent", news);
		return row;
	}

	/**
	 * A photo as the screens list it; the demo server's paths are whole URLs (its screens use them
	 * as they are).
	 */
	private static JsonObject photoRow(Call call, JsonObject photo) {
		String base = Hosts.DEMO.equals(call.request.host) ? "http://" + Hosts.DEMO + "/" + call.store.serviceName() + "/RunShopPhotos" : "";
		JsonObject row = new JsonObject();
		row.addProperty("PhotoPath", base + Store.str(photo, "PhotoPath"));
		row.addProperty("PhotoTime", day(photo).toString().substring(5) + " " + Store.str(photo, "Time"));
		row.addProperty("Remark", Store.str(photo, "Remark"));
		return row;
	}

	/**
	 * Metres between two "longitude,latitude" positions.
	 */
	private static double distance(String from, String to) {
		String[] a = from.split(",");
		String[] b = to.split(",");
		return DistanceUtil.getDistance(new LatLng(Double.parseDouble(a[1]), Double.parseDouble(a[0])),
				new LatLng(Double.parseDouble(b[1]), Double.parseDouble(b[0])));
	}

	/**
	 * The page PageIndex of PageSize rows under the key, with IsNextPage.
	 */
	private static JsonObject page(Call call, List<JsonElement> rows, String key) {
		int size = call.arg("PageSize") == null ? 0 : Integer.parseInt(call.arg("PageSize"));
		size = size > 0 ? size : Math.max(rows.size(), 1);
		int index = call.arg("PageIndex") == null ? 1 : Integer.parseInt(call.arg("PageIndex"));
		JsonArray list = new JsonArray();
		for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) {
			list.add(rows.get(i));
		}
		JsonObject answer = new JsonObject();
		answer.add(key, list);
		answer.addProperty("IsNextPage", index * size < rows.size());
		return answer;
	}

	/**
	 * The content of the zip's entry of that name.
	 */
	private static byte[] unzip(byte[] zip, String name) throws IOException {
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		try {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				if (entry.getName().equals(name)) {
					return readAll(in);
				}
			}
		} finally {
			in.close();
		}
		throw new IOException("no " + name);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int len = in.read(buffer); len != -1; len = in.read(buffer)) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
