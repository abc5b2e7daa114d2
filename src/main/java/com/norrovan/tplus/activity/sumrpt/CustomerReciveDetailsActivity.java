/*
 * Shows one customer's receivable detail grid and opens the source voucher for a tapped cell. init
 * reads the partner ID, date range and remind type from the launching intent. connect sends them
 * with the server call named by mActivityMsg. parseData fills the grid body, its filter data and
 * two header lines. onClickAtCell reads a row's hidden type code and chooses the query screen for
 * that voucher.
 */
package com.norrovan.tplus.activity.sumrpt;

import android.content.Intent;
import android.os.Bundle;

import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ReportDetailParam;
import com.norrovan.tplus.entity.sumrpt.CustomerReceiveDetails;
import com.norrovan.tplus.entity.sumrpt.CustomerReportHeader;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

public class CustomerReciveDetailsActivity extends BaseSuperListActivity {

	private CustomerReportHeader header;
	private String partnerID;
	private int dateRange;
	private int remindType;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// connect reads partnerID, dateRange and remindType, which init fills from the intent, so
		// init must have run before this call.
		showWaiting = true;
		connect();
	}

	public void connect() {

		BaseParam baseParam = NetworkUtil.getBaseParam(this, mActivityMsg);
		ReportDetailParam param = new ReportDetailParam();
		param.setPartnerID(partnerID);
		param.setDateRange(dateRange);
		param.setRemindType(remindType);
		baseParam.setParam(param);
		invokeInf(baseParam);

	}

	@Override
	public void parseData(String ret) {
		try {			
			CustomerReceiveDetails details = JSONUtil.jsonStrToObjWithUpperCase(ret,
					CustomerReceiveDetails.class);
			header = details.getHeader();
			// The body is stored in rawEntity before the grid and its filter lists are built from
			// it. The header is optional and only adds the labeled code and name lines.
			rawEntity = details.getBody();
			fillSuperListView(rawEntity);
			initFilterDataList();
			setFilterDataList();
			if (header != null) {
				String code = StringUtil.concat2String("客户编码: ",
						header.getCode());
				String customerName = StringUtil.concat2String("客户名称: ",
						header.getCustomerName());
				setMiddleTextView(new int[] { 0, 2 },
						new String[] { code, customerName });

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init() {
		super.init();
		partnerID = getIntent().getStringExtra("PartnerID");
		// A missing extra gives 0 for both ints, and a missing PartnerID gives null.
		dateRange = getIntent().getIntExtra("DateRange", 0);
		remindType = getIntent().getIntExtra("RemindType", 0);
	}

	public void onClickAtCell(int row, int colomn) {
		try {
			// The row's hidden first column holds the voucher type code, and its visible first
			// column holds the voucher code sent as VoucherCode.
			String typeStr = (String) ((List) mListEntity.getHideDatas().get(row)).get(0);
			String voucherCode = (String) ((List) mListEntity.getData().get(row)).get(0);
			Intent intent = new Intent();
			// Each known type code chooses the query screen and the ActivityMsg server call name
			// that the screen uses.
			if (typeStr.equals("SA04")) {
				intent.setClass(this, SaleDeliveryJoinQueryActivity.class);
				intent.putExtra("ActivityMsg", "GetSaleDeliverySlip");
			} else if (typeStr.equals("SA05")) {
				intent.setClass(this, SaleInvoiceJoinQueryActivity.class);
				intent.putExtra("ActivityMsg", "GetSaleInvoiceSlip");
			} else if (typeStr.equals("CS03")) {
				intent.setClass(this, IncomingJoinQueryActivity.class);
				intent.putExtra("ActivityMsg", "GetImcoming");
			} else if (typeStr.equals("CS02")) {
				intent.setClass(this, ExpenseJoinQueryActivity.class);
				intent.putExtra("ActivityMsg", "GetExpense");
			} else if (typeStr.equals("RE20")) {
				intent.setClass(this, RetailSettleJoinQueryActivity.class);
				intent.putExtra("ActivityMsg", "GetRetailSettleInfo");
			} else if (typeStr.equals("ARAP0303")) {
				intent.setClass(this, StrikeBalanceJoinQueryActivity.class);
				intent.putExtra("ActivityMsg", "GetStrikeBalanceVoucherInfo");
			} else if (typeStr.equals("CS08")) {
				intent.setClass(this, OtherImcomingQueryActivity.class);
				intent.putExtra("ActivityMsg", "GetOtherImcoming");
			}

			intent.putExtra("VoucherCode", voucherCode);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
