/*
 * Builds a Bluetooth print layout for the sales order passed in the "Order" extra. The header
 * holds customer, voucher code and date. Each detail row has a name column plus quantity, price
 * and amount, and the footer carries totals, an optional memo, print date, optional company and
 * clerk details, and a signature line. printSetting, supplied by CommonBTPrintActivity, chooses
 * the optional name parts and footer sections, and the amount permission decides whether prices
 * and money appear. A fresh entity is built on every onStart.
 */
package com.norrovan.tplus.activity.order;

import android.os.Bundle;
import android.text.TextUtils;

import norrovan.tplus.view.ui.print.BTPrintEntity;

import com.norrovan.tplus.activity.saledelivery.CommonBTPrintActivity;
import com.norrovan.tplus.entity.T3.Clerk;
import com.norrovan.tplus.entity.T3.SaleOrderFieldAuth;
import com.norrovan.tplus.entity.order.Order;
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.DateTime;
import com.norrovan.tplus.util.NumberUtils;
import com.norrovan.tplus.util.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OrderPrintActivity extends CommonBTPrintActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Rebuilding here replaces printEntity with a new one each time the screen becomes visible, so
	 * rows are never appended twice.
	 */
	@Override
	public void onStart() {
		super.onStart();
		loadPrintEntity();
	}

	/**
	 * With no extras or no Order, printEntity is left as it was.
	 */
	public void loadPrintEntity() {

		SaleOrderFieldAuth fieldAuth = LoginService
				.getBusinessPrivObj().getSaleOrderFieldAuth();
		Bundle bd = getIntent().getExtras();
		if (bd != null && bd.get("Order") != null) {
			Order order = (Order) bd.get("Order");

			printEntity = new BTPrintEntity();

			printEntity.setTitle("销售订单");
			
			// 单据头
			printEntity.getHeaderMap().put("客户", order.getCustomer().getName());
			printEntity.getHeaderMap().put("单号", order.getVoucherCode());
			printEntity.getHeaderMap().put("日期", order.getVoucherDate());


			// 明细列表
			// 商品--数量--单价--金额
			StringBuffer goodsTitle = new StringBuffer();
			// The column title lists every enabled name part, while a row skips parts it lacks.
			// With code and barcode enabled, an item with code A1 and no barcode prints "name/A1"
			// under "名称/编码/条码".
			goodsTitle.append("名称");
			if (printSetting.getPrintGoodsSetting().getShowGoodCode()) {
				goodsTitle.append("/编码");
			}

			if (printSetting.getPrintGoodsSetting().getShowGoodBarcode()) {
				goodsTitle.append("/条码");
			}
			if (printSetting.getPrintGoodsSetting().getShowSpecification()) {
				goodsTitle.append("/规格");
			}
			printEntity.getDetailTopList().add(goodsTitle.toString());
			
			
			printEntity.getDetailTopList().add("数量");
			printEntity.getDetailTopList().add("单价");
			printEntity.getDetailTopList().add("金额");

			HashMap<String, Object> receiptData = order.getReceiptData();
			// The cast is unchecked, and the loop below needs a list to be present under
			// DetailsList.
			List<HashMap<String, Object>> detailsList = (List<HashMap<String, Object>>) receiptData
					.get(CommonReceiptFields.DetailsList);
			BigDecimal totalQuantity = new BigDecimal(0);
			for (HashMap<String, Object> detailItem : detailsList) {
				List<String> contentList = new ArrayList<String>();
				StringBuffer goodsTitleValue = new StringBuffer();
				goodsTitleValue.append(StringUtil.getMapValue2String(
						detailItem, OrderDetailFields.Inventory_Name));
				if (printSetting.getPrintGoodsSetting().getShowGoodCode()) {
					String inventory_Code = StringUtil.getMapValue2String(
							detailItem, OrderDetailFields.Inventory_Code);
					if (!TextUtils.isEmpty(inventory_Code))
						goodsTitleValue.append("/" + inventory_Code);
				}

				if (printSetting.getPrintGoodsSetting().getShowGoodBarcode()) {
					String inventory_BarCode = StringUtil.getMapValue2String(
							detailItem, OrderDetailFields.Inventory_BarCode);
					if (!TextUtils.isEmpty(inventory_BarCode))
						goodsTitleValue.append("/" + inventory_BarCode);
				}
				if (printSetting.getPrintGoodsSetting().getShowSpecification()) {
					String inventory_Specification = StringUtil
							.getMapValue2String(detailItem,
									OrderDetailFields.Inventory_Specification);
					if (!TextUtils.isEmpty(inventory_Specification))
						goodsTitleValue.append("/" + inventory_Specification);
				}
				contentList.add(goodsTitleValue.toString());

				String quantityStr = StringUtil.getMapValue2String(detailItem,
						OrderDetailFields.Quantity);
				// An empty quantity counts as 0 in the total and prints as 0.
				if (TextUtils.isEmpty(quantityStr)) {
					quantityStr = "0";
				}
				// The total is summed from the raw quantity, before the unit name is appended.
				totalQuantity = totalQuantity.add(new BigDecimal(quantityStr));

				if (printSetting.getPrintGoodsSetting().getShowGoodUnit()) {
					quantityStr = NumberUtils.subZeroAndDot(quantityStr)
							+ StringUtil.getMapValue2String(detailItem,
									OrderDetailFields.Unit_Name);

				}

				contentList.add(quantityStr);
				// Without amount permission, blank price and amount cells keep each row at four
				// columns.
				if (fieldAuth.getIsAmountFieldAuth()) {
					contentList
							.add(NumberUtils.subZeroAndDot(StringUtil
									.getMapValue2String(detailItem,
											OrderDetailFields.Price)));
					contentList.add(NumberUtils.subZeroAndDot(StringUtil
							.getMapValue2String(detailItem,
									OrderDetailFields.Amount)));
				} else {
					contentList.add("");
					contentList.add("");
				}

				printEntity.getDetailContentList().add(contentList);
			}

			// 脚注部分
			// 总数量，总金额
			printEntity
					.getFooterMap()
					.put("总数量",
							totalQuantity.setScale(
									LoginService.getBusinessPrivObj()
											.getPrecision()
											.getQuantityPrecision(),
									RoundingMode.HALF_UP).toString());
			// The total quantity above is rounded half-up to the quantity precision, so 2.5 plus
			// 1.25 at precision 1 prints 3.8. The total amount is the receipt's TotalAmount, which
			// the view screen may already have refreshed from the server.
			if (fieldAuth.getIsAmountFieldAuth()) {
				printEntity.getFooterMap().put(
						"总金额",
						""
								+ order.getReceiptData().get(
										"TotalAmount"));
			} else {
				printEntity.getFooterMap().put("总金额", "");
			}
			if (printSetting.getPrintGoodsSetting().getShowMemo()
					&& !TextUtils.isEmpty(order.getMemo())) {
				printEntity.getFooterMap().put("备注", order.getMemo());
			}
			printEntity.getFooterMap()
					.put("打印日期",
							new StringBuilder(String.valueOf(DateTime.format(new Date())))
									.append("\n").toString());

			// An empty company name or phone becomes a single space, so both footer entries are
			// still written.
			if (printSetting.getShowCompany()) {

				String CompanyName = LoginService
						.getBusinessPrivObj().getCompanyInfo().getCompanyName();
				String CompanyTel = LoginService
						.getBusinessPrivObj().getCompanyInfo().getCompanyTel();
				if (TextUtils.isEmpty(CompanyName)) {
					CompanyName = " ";
				}
				if (TextUtils.isEmpty(CompanyTel)) {
					CompanyTel = " ";
				}
				printEntity.getFooterMap().put("公司名称", CompanyName);
				printEntity.getFooterMap().put("联系电话", CompanyTel);
			}

			// The clerk name and phone each fall back to a single space when the clerk is null or
			// the field is empty.
			if (printSetting.getShowClerk()) {
				Clerk clerk = order.getClerk();
				String clerkName = " ";
				String clertPhone = " ";
				if (clerk != null && !TextUtils.isEmpty(clerk.getName())) {
					clerkName = clerk.getName();
				}
				if (clerk != null && !TextUtils.isEmpty(clerk.getMobilephone())) {
					clertPhone = clerk.getMobilephone();
				}
				printEntity.getFooterMap().put("业务员", clerkName);
				printEntity.getFooterMap().put("业务员电话", clertPhone);
			}
			// The key begins with a newline, so the signature line prints after an extra break.
			printEntity.getFooterMap().put("\n客户签名", "________________");
		}

	}


}
