/*
 * Builds the Bluetooth print layout for a sale delivery passed in the intent extras, with a
 * header, a detail table and a footer, and stores it in the inherited printEntity. loadPrintEntity
 * runs on every onStart, so the entity is rebuilt each time the screen becomes visible. The
 * inherited printSetting decides which goods attributes and footer blocks appear. The field
 * permissions from LoginService decide whether price and amount values are printed at all.
 */
package com.norrovan.tplus.activity.saledelivery;

import android.os.Bundle;
import android.text.TextUtils;

import norrovan.tplus.view.ui.print.BTPrintEntity;

import com.norrovan.tplus.entity.T3.Clerk;
import com.norrovan.tplus.entity.T3.SaleDeliveryFieldAuth;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.entity.saledelivery.SaleDelivery;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetailFields;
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

public class SaleDeliveryPrintActivity extends CommonBTPrintActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rebuilding here replaces any earlier printEntity with one built from the current extras.
		loadPrintEntity();
	}

	/**
	 * 加载数据
	 */
	public void loadPrintEntity() {
		SaleDeliveryFieldAuth fieldAuth = LoginService.getBusinessPrivObj().getSaleDeliveryFieldAuth();
		Bundle bd = getIntent().getExtras();
		// With no extras or no SaleDelivery entry, nothing is built and printEntity keeps whatever
		// value it already had.
		if (bd != null && bd.get("SaleDelivery") != null) {
			SaleDelivery delivery = (SaleDelivery) bd.get("SaleDelivery");

			printEntity = new BTPrintEntity();
			printEntity.setTitle("销货单");
			printEntity.getHeaderMap().put("客户", delivery.getCustomer().getName());
			printEntity.getHeaderMap().put("单号", delivery.getVoucherCode());
			printEntity.getHeaderMap().put("日期", delivery.getVoucherDate());
			// The goods column header joins the name label with each enabled attribute label using
			// "/". For example, with code and specification enabled it reads 名称/编码/规格, in the same
			// order the row cells are built below.
			StringBuffer goodsTitle = new StringBuffer();
			goodsTitle.append("名称");
			if (printSetting.getPrintGoodsSetting().getShowGoodCode()) {
				goodsTitle.append("/" + "编码");
			}
			if (printSetting.getPrintGoodsSetting().getShowGoodBarcode()) {
				goodsTitle.append("/" + "条码");
			}
			if (printSetting.getPrintGoodsSetting().getShowSpecification()) {
				goodsTitle.append("/" + "规格");
			}
			if (printSetting.getPrintGoodsSetting().getShowBatch()) {
				goodsTitle.append("/" + "批号");
			}
			printEntity.getDetailTopList().add(goodsTitle.toString());
			printEntity.getDetailTopList().add("数量");
			printEntity.getDetailTopList().add("单价");
			printEntity.getDetailTopList().add("金额");
			HashMap<String, Object> receiptData = delivery.getReceiptData();
			List<HashMap<String, Object>> detailsList = (List<HashMap<String, Object>>) receiptData
					.get(CommonReceiptFields.DetailsList);

			BigDecimal totalQuantity = new BigDecimal(0);
			// @column :特殊单价 SpecialValue
			for (HashMap<String, Object> detailItem : detailsList) {
				List<String> contentList = new ArrayList<String>();
				StringBuffer goodsTitleValue = new StringBuffer();
				goodsTitleValue.append(StringUtil.getMapValue2String(detailItem, SaleDeliveryDetailFields.Inventory_Name));
				if (printSetting.getPrintGoodsSetting().getShowGoodCode()) {
					String inventory_Code = StringUtil.getMapValue2String(detailItem,
							SaleDeliveryDetailFields.Inventory_Code);
					// Empty attribute values are skipped, so a row can have fewer "/" segments
					// than the header. Rows and header therefore line up by order, not by count.
					if (!TextUtils.isEmpty(inventory_Code)) {
						goodsTitleValue.append("/" + inventory_Code);
					}
				}
				if (printSetting.getPrintGoodsSetting().getShowGoodBarcode()) {
					String inventory_BarCode = StringUtil.getMapValue2String(detailItem,
							SaleDeliveryDetailFields.Inventory_BarCode);
					if (!TextUtils.isEmpty(inventory_BarCode)) {
						goodsTitleValue.append("/" + inventory_BarCode);
					}
				}
				if (printSetting.getPrintGoodsSetting().getShowSpecification()) {
					String inventory_Specification = StringUtil.getMapValue2String(detailItem,
							SaleDeliveryDetailFields.Inventory_Specification);
					if (!TextUtils.isEmpty(inventory_Specification)) {
						goodsTitleValue.append("/" + inventory_Specification);
					}
				}
				if (printSetting.getPrintGoodsSetting().getShowBatch()) {
					String inventory_Batch = StringUtil
							.getMapValue2String(detailItem, SaleDeliveryDetailFields.Batch);
					if (!TextUtils.isEmpty(inventory_Batch)) {
						goodsTitleValue.append("/" + inventory_Batch);
					}
				}
				contentList.add(goodsTitleValue.toString());
				String quantityStr = StringUtil.getMapValue2String(detailItem, SaleDeliveryDetailFields.Quantity);
				// A blank quantity is treated as "0" because the BigDecimal constructor rejects an
				// empty string.
				if (TextUtils.isEmpty(quantityStr)) {
					quantityStr = "0";
				}
				// The total is summed before the unit name is appended, because after that
				// quantityStr is no longer numeric.
				totalQuantity = totalQuantity.add(new BigDecimal(quantityStr));

				if (printSetting.getPrintGoodsSetting().getShowGoodUnit()) {
					quantityStr = NumberUtils.subZeroAndDot(quantityStr)
							+ StringUtil.getMapValue2String(detailItem, SaleDeliveryDetailFields.Unit_Name);
				}
				contentList.add(quantityStr);
				// Without amount permission, two empty cells still fill the price and amount
				// columns, so every row keeps the four header columns.
				if (fieldAuth.getIsAmountFieldAuth()) {
					// 打印含税单价
					contentList.add(NumberUtils.subZeroAndDot(StringUtil.getMapValue2String(detailItem,
							SaleDeliveryDetailFields.OrigTaxPrice)));
					// 打印含税金额
					contentList.add(NumberUtils.subZeroAndDot(StringUtil.getMapValue2String(detailItem,
							SaleDeliveryDetailFields.OrigTaxAmount)));
				} else {
					contentList.add("");
					contentList.add("");
				}
				// The SpecialValue cell is appended only when it is non-empty, and it has no
				// matching header column.
				String batchInfo = StringUtil.getMapValue2String(detailItem, SaleDeliveryDetailFields.SpecialValue);// @column
																													// 特殊单价
				if (!StringUtil.isEmpty(batchInfo)) {
					contentList.add(batchInfo);
				}
				printEntity.getDetailContentList().add(contentList);
			}
			// 打印总数量
			printEntity.getFooterMap().put(
					"总数量",
					totalQuantity.setScale(
							LoginService.getBusinessPrivObj().getPrecision().getQuantityPrecision(),
							RoundingMode.HALF_UP).toString());
			// The total quantity above is rounded half-up to the configured quantity precision, so
			// 3.456 at precision 2 prints 3.46. The amount lines here appear only with amount
			// permission.
			if (fieldAuth.getIsAmountFieldAuth()) {
				printEntity.getFooterMap().put("总金额", "" + delivery.getReceiptData().get("OrigTaxAmount"));
				// 打印现结金额
				if (!StringUtil.isEmpty(delivery.getOrigSettleAmount())) {
					printEntity.getFooterMap().put("现结金额", "" + delivery.getReceiptData().get("OrigSettleAmount"));
				}
				// 打印抹零
				if (!StringUtil.isEmpty(delivery.getOrigAllowances())) {
					printEntity.getFooterMap().put("抹零", "" + delivery.getReceiptData().get("OrigAllowances"));
				}
			}

			if (printSetting.getPrintGoodsSetting().getShowMemo()) {
				if (!TextUtils.isEmpty(delivery.getMemo())) {
					printEntity.getFooterMap().put("备注", delivery.getMemo());
				}
			}
			// The trailing newline separates the print date from the company and clerk entries.
			printEntity.getFooterMap().put("打印日期", DateTime.format(new Date()) + "\n");

			if (printSetting.getShowCompany()) {

				String CompanyName = LoginService.getBusinessPrivObj().getCompanyInfo().getCompanyName();
				String CompanyTel = LoginService.getBusinessPrivObj().getCompanyInfo().getCompanyTel();
				// An empty company name or phone becomes a single space, so the entry still prints
				// with a blank value.
				if (TextUtils.isEmpty(CompanyName)) {
					CompanyName = " ";
				}
				if (TextUtils.isEmpty(CompanyTel)) {
					CompanyTel = " ";
				}
				printEntity.getFooterMap().put("公司名称", CompanyName);
				printEntity.getFooterMap().put("联系电话", CompanyTel);
			}
			if (printSetting.getShowClerk()) {
				Clerk clerk = delivery.getClerk();
				String clerkName = " ";
				String clertPhone = " ";
				// A null clerk or empty field leaves the single-space placeholder, so both clerk
				// entries are always added when enabled.
				if (clerk != null && !TextUtils.isEmpty(clerk.getName())) {
					clerkName = clerk.getName();
				}
				if (clerk != null && !TextUtils.isEmpty(clerk.getMobilephone())) {
					clertPhone = clerk.getMobilephone();
				}
				printEntity.getFooterMap().put("业务员", clerkName);
				printEntity.getFooterMap().put("业务员电话", clertPhone);
			}

			// The newline at the start of the key puts a blank line before the customer signature
			// line.
			printEntity.getFooterMap().put("\n客户签名", "________________");
		}
	}
}
