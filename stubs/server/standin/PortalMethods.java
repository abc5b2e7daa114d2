/*
 * Stands in for the ERP server's startup and portal services: MB.TxBusCommon.GetSysInfo (MB00011),
 * MB.MBPortal.GetPortal (MB00012), the portal figures SA.MBSale.GetMobilePortalBossData (MB00014)
 * and GetMobilePortalSalesmanData (MB00015), and the documents' custom items
 * eap.VoucherDesign.UserDefine.GetUserDefineItemsJson (MB00016).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * Answers from the data's sections SysInfo (with the user's own SysInfo over it), AccountSets,
 * Users, Portal and UserDefineItems; the portal figures are computed from the documents (Ledger)
 * dated this month and the cash and bank accounts, as the reports count them.
 */
class PortalMethods {

	static void register(Registry registry) {
		registry.method("MB00011", "MB.TxBusCommon.GetSysInfo", PortalMethods::getSysInfo);
		registry.method("MB00012", "MB.MBPortal.GetPortal", PortalMethods::getPortal);
		registry.method("MB00014", "SA.MBSale.GetMobilePortalBossData", PortalMethods::getBossData);
		registry.method("MB00015", "SA.MBSale.GetMobilePortalSalesmanData", PortalMethods::getSalesmanData);
		registry.method("MB00016", "eap.VoucherDesign.UserDefine.GetUserDefineItemsJson",
				PortalMethods::getUserDefineItems);
	}

	private static JsonElement getSysInfo(Call call) throws StandInException {
		JsonObject sysInfo = Store.copy(call.store.data().get("SysInfo")).getAsJsonObject();
		JsonObject own = user(call).getAsJsonObject("SysInfo");
		if (own != null) {
			Store.merge(sysInfo, own);
		}
		return sysInfo;
	}

	/**
	 * {Portal, Funcs, IsContainsVoucher, IsContainsReport, UseablePeriod}: the user's functions,
	 * the account set's modules and usable period.
	 */
	private static JsonElement getPortal(Call call) throws StandInException {
		Store.Session session = call.session();
		JsonObject user = user(call);
		JsonObject accountSet = call.store.accountSet(session.accountNum);
		JsonObject portal = new JsonObject();
		portal.add("Portal", Store.copy(call.store.data().get("Portal")));
		portal.addProperty("Funcs", Store.str(user, "Funcs"));
		portal.add("IsContainsVoucher", Store.copy(accountSet.get("IsContainsVoucher")));
		portal.add("IsContainsReport", Store.copy(accountSet.get("IsContainsReport")));
		portal.add("UseablePeriod", Store.copy(accountSet.get("UseablePeriod")));
		return portal;
	}

	/**
	 * Arg voucherNames ("SaleOrder,SaleDelivery"): those documents' entries of UserDefineItems.
	 */
	private static JsonElement getUserDefineItems(Call call) throws StandInException {
		call.session();
		List<String> names = Arrays.asList(String.valueOf(call.arg("voucherNames")).split(","));
		JsonArray items = new JsonArray();
		for (JsonElement item : call.store.data().getAsJsonArray("UserDefineItems")) {
			if (names.contains(Store.str(item.getAsJsonObject(), "VoucherName"))) {
				items.add(Store.copy(item));
			}
		}
		return items;
	}

	/**
	 * {SaleDeliveryAmount, BookCash, Currency}: this month's sales deliveries and the balances of
	 * the cash and bank accounts today.
	 */
	private static JsonElement getBossData(Call call) throws StandInException {
		JsonObject data = new JsonObject();
		data.addProperty("BookCash", ReportMethods.bookCash(call));
		data.addProperty("SaleDeliveryAmount", monthAmount(call, "SA04", null));
		data.add("Currency", Store.copy(call.store.data().get("Currency")));
		return data;
	}

	/**
	 * {SaleOrderAmount, SaleDeliveryAmount, Currency}: this month's sales orders and deliveries whose
	 * clerk is the signed-in user's person.
	 */
	private static JsonElement getSalesmanData(Call call) throws StandInException {
		String clerk = Ledger.path(user(call), "SysInfo.PersonInfo.ID");
		JsonObject data = new JsonObject();
		data.addProperty("SaleOrderAmount", monthAmount(call, "SA03", clerk));
		data.addProperty("SaleDeliveryAmount", monthAmount(call, "SA04", clerk));
		data.add("Currency", Store.copy(call.store.data().get("Currency")));
		return data;
	}

	/**
	 * The amount of the documents of that type dated this month, of that clerk (null: of all).
	 */
	private static String monthAmount(Call call, String type, String clerk) {
		LocalDate[] month = Ledger.range(2);
		BigDecimal amount = BigDecimal.ZERO;
		for (JsonElement element : Ledger.documents(call.store, type)) {
			JsonObject document = element.getAsJsonObject();
			if ((clerk == null || clerk.equals(Ledger.clerk(document))) && !Ledger.date(document).isBefore(month[0])
					&& !Ledger.date(document).isAfter(month[1])) {
				amount = amount.add(Ledger.amount(document));
			}
		}
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static JsonObject user(Call call) throws StandInException {
		JsonObject user = call.store.user(call.session().userName);
		if (user == null) {
			throw StandInException.business("EXSM0003", "用户不存在");
		}
		return user;
	}
}
