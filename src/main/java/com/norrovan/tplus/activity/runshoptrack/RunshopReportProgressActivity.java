/*
 * Shows the vouchers created for one shop visit, which arrives as a RunshopTrack extra, and lets
 * the user switch between up to three voucher types (stock sales report, stock request, sale
 * order) with tab-like buttons. VOUCHER_SIGN holds the selected type and drives every step.
 * initComponent picks the first type from the voucher codes present, connect builds the request
 * for that type, and parseData decodes the reply as that type and fills the list and header.
 * setButtonBg highlights the matching button. curSearchType remembers the last requested type, so
 * a tap fetches again only when the selection changes.
 */
package com.norrovan.tplus.activity.runshoptrack;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import norrovan.tplus.core.util.JSONUtil;
import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.runshoptrack.ReportProgressParam;
import com.norrovan.tplus.entity.runshoptrack.RunshopTrack;
import com.norrovan.tplus.entity.runshoptrack.SaleOrder;
import com.norrovan.tplus.entity.runshoptrack.SaleOrderInfo;
import com.norrovan.tplus.entity.runshoptrack.StockRequest;
import com.norrovan.tplus.entity.runshoptrack.StockRequestInfo;
import com.norrovan.tplus.entity.runshoptrack.StockSalesUpload;
import com.norrovan.tplus.entity.runshoptrack.StockSalesUploadInfo;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.NetworkUtil;

import java.util.List;

public class RunshopReportProgressActivity extends BaseActivity {
	@ViewInject(R.id.shop_name)
	TextView shop_name;
	@ViewInject(R.id.detail_listview)
	ListView detail_listview;
	@ViewInject(R.id.stock_sales_report_btn)
	Button stock_sales_report_btn;
	@ViewInject(R.id.stock_request_btn)
	Button stock_request_btn;
	@ViewInject(R.id.sale_order_btn)
	Button sale_order_btn;
	@ViewInject(R.id.voucher_code)
	TextView voucher_code;
	@ViewInject(R.id.voucher_date)
	TextView voucher_date;
	@ViewInject(R.id.voucher_status)
	TextView voucher_status;

	/**
	 * Type codes stored in VOUCHER_SIGN and curSearchType; 0 means no type is selected.
	 */
	private final int GET_STOCK_SALES_UPLOAD = 1;
	private final int GET_STOCK_REQUEST = 2;
	private final int GET_SALES_ORDER = 3;

	private RunshopTrack trackItem;
	/**
	 * Currently selected voucher type, read by both connect and parseData, so a reply is decoded
	 * as whatever type is selected when parseData runs.
	 */
	private int VOUCHER_SIGN = 0;
	/**
	 * Type of the last request; btn_onclick compares it with VOUCHER_SIGN to skip repeat fetches.
	 */
	private int curSearchType = 0;
	int btnPressTxtColor = R.color.white;
	int btnNormalTxtColor = R.color.color_level1_font;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initComponent reads trackItem and the injected views that init() sets, so init() must
		// have run by now; it must also precede connect(), because it chooses the VOUCHER_SIGN
		// that connect uses to pick the service and voucher code.
		initComponent();
		connect();
	}

	@Override
	public void init() {
		setContentView(R.layout.runshop_report_progress);
		// Fills the @ViewInject fields from the layout just set, so it has to follow
		// setContentView.
		ViewUtils.inject(this);
		// The "RunshopTrack" key is the one RunshopTrackAdapter uses when it opens this screen.
		trackItem = (RunshopTrack) getIntent().getExtras()
				.get("RunshopTrack");
	}

	@Override
	public void setHeaderBar() {
		// The title is the second entry of the serverMsg array registered under this class's name.
		setHeaderTitle(ServerControl.serverMsg.get(getClass().getName())[1]);
		setHeaderLeft(true);
	}

	private void initComponent() {
		shop_name.setText(trackItem.getName());
		// Each voucher button shows only when its code is non-empty. The first type present, in
		// the order stock sales report, stock request, sale order, becomes the initial selection;
		// e.g. with only a stock request code and a sale order code, VOUCHER_SIGN becomes 2.
		if (TextUtils.isEmpty(trackItem.getStockSalesReportCode())) {
			stock_sales_report_btn.setVisibility(View.GONE);
		} else {
			stock_sales_report_btn.setVisibility(View.VISIBLE);
			VOUCHER_SIGN = GET_STOCK_SALES_UPLOAD;
		}

		if (TextUtils.isEmpty(trackItem.getStockRequestCode())) {
			stock_request_btn.setVisibility(View.GONE);
		} else {
			stock_request_btn.setVisibility(View.VISIBLE);
			// The zero check keeps a selection made by an earlier branch, which gives the earlier
			// types priority.
			if (VOUCHER_SIGN == 0) {
				VOUCHER_SIGN = GET_STOCK_REQUEST;
			}
		}

		if (TextUtils.isEmpty(trackItem.getSaleOrderCode())) {
			sale_order_btn.setVisibility(View.GONE);
		} else {
			sale_order_btn.setVisibility(View.VISIBLE);
			if (VOUCHER_SIGN == 0) {
				VOUCHER_SIGN = GET_SALES_ORDER;
			}
		}
		// If no code is present, VOUCHER_SIGN stays 0, no button is highlighted, and connect()
		// builds its request with an empty service name and an empty voucher code.
		curSearchType = VOUCHER_SIGN;
		setButtonBg(VOUCHER_SIGN);
	}

	public void btn_onclick(View v) {
		int btnId = v.getId();
		switch (btnId) {
		case R.id.stock_sales_report_btn:
			VOUCHER_SIGN = GET_STOCK_SALES_UPLOAD;
			break;
		case R.id.stock_request_btn:
			VOUCHER_SIGN = GET_STOCK_REQUEST;
			break;
		case R.id.sale_order_btn:
			VOUCHER_SIGN = GET_SALES_ORDER;
			break;

		default:
			break;
		}
		// A tap on the already selected button, or on any other view, leaves VOUCHER_SIGN equal to
		// curSearchType, so no request is sent.
		if (curSearchType != VOUCHER_SIGN) {
			curSearchType = VOUCHER_SIGN;
			setButtonBg(VOUCHER_SIGN);
			connect();
		}
	}

	@Override
	public void connect() {
		// The service name is this class's name plus a per-type suffix, such as
		// ".getStockRequestInfo", and the voucher code comes from the matching field of trackItem;
		// both stay empty when VOUCHER_SIGN is 0.
		String serverStr = "";
		String voucherCode = "";
		switch (VOUCHER_SIGN) {
		case GET_STOCK_SALES_UPLOAD:
			serverStr = getClass().getName() + ".getStockSalesUploadInfo";
			voucherCode = trackItem.getStockSalesReportCode();
			break;
		case GET_STOCK_REQUEST:
			serverStr = getClass().getName() + ".getStockRequestInfo";
			voucherCode = trackItem.getStockRequestCode();
			break;
		case GET_SALES_ORDER:
			serverStr = getClass().getName() + ".getSaleOrderInfo";
			voucherCode = trackItem.getSaleOrderCode();
			break;

		default:
			break;
		}
		BaseParam baseParam = NetworkUtil.getBaseParam(
				RunshopReportProgressActivity.this, serverStr);
		ReportProgressParam reportParam = new ReportProgressParam();
		reportParam.setVoucherCode(voucherCode);
		baseParam.setParam(reportParam);
		invokeInf(baseParam);
	}

	@Override
	public void parseData(String ret) {
		// Decodes ret into the info class for the current selection, replaces the list adapter
		// with that type's adapter, and writes the voucher number ("单号") and date ("日期") header
		// lines.
		switch (VOUCHER_SIGN) {
		case GET_STOCK_SALES_UPLOAD:
			StockSalesUploadInfo stockSalesUploadInfo = (StockSalesUploadInfo) JSONUtil
					.parseJsonToObj(ret, StockSalesUploadInfo.class);
			List<StockSalesUpload> stockSalesUploadList = stockSalesUploadInfo
					.getStockSalesUploadList();
			StockSalesUploadAdapter uploadAdapter = new StockSalesUploadAdapter(
					RunshopReportProgressActivity.this, stockSalesUploadList);
			detail_listview.setAdapter(uploadAdapter);

			voucher_code.setText("单号: "
					+ stockSalesUploadInfo.getVoucherCode());
			voucher_date.setText("日期: "
					+ stockSalesUploadInfo.getVoucherDate());
			// A stock sales report shows the status line only while unreviewed: status 0 shows
			// "未审核" in red, and any other status hides the line.
			if (stockSalesUploadInfo.getStatus() == 0) {
				voucher_status.setVisibility(View.VISIBLE);
				voucher_status
				.setText(Html
						.fromHtml("单据状态: <font color=\"#FF0000\">未审核</font>"));
			}else {
				voucher_status.setVisibility(View.GONE);
			}
			break;
		case GET_STOCK_REQUEST:
			StockRequestInfo stockRequestInfo = (StockRequestInfo) JSONUtil
					.parseJsonToObj(ret, StockRequestInfo.class);
			List<StockRequest> stockRequestList = stockRequestInfo
					.getStockRequestList();
			StockRequestAdapter stockRequestAdapter = new StockRequestAdapter(
					RunshopReportProgressActivity.this, stockRequestList);
			detail_listview.setAdapter(stockRequestAdapter);

			voucher_code.setText("单号: " + stockRequestInfo.getVoucherCode());
			voucher_date.setText("日期: " + stockRequestInfo.getVoucherDate());
			// A stock request always shows a status: 0 (unreviewed) and 1 (not yet allocated) in
			// red, 2 (partially allocated) in blue, and any other value as allocation complete in
			// green.
			voucher_status.setVisibility(View.VISIBLE);
			if (stockRequestInfo.getStatus() == 0) {
				voucher_status
						.setText(Html
								.fromHtml("单据状态: <font color=\"#FF0000\">未审核</font>"));
			} else if (stockRequestInfo.getStatus() == 1) {
				voucher_status
						.setText(Html
								.fromHtml("单据状态: <font color=\"#FF0000\">未配货</font>"));
			} else if (stockRequestInfo.getStatus() == 2) {
				voucher_status
						.setText(Html
								.fromHtml("单据状态: <font color=\"#1E90FF\">部分配货</font>"));
			} else {
				voucher_status
						.setText(Html
								.fromHtml("单据状态: <font color=\"#009900\">配货完成</font>"));
			}
			break;
		case GET_SALES_ORDER:
			SaleOrderInfo saleOrderInfo = (SaleOrderInfo) JSONUtil
					.parseJsonToObj(ret, SaleOrderInfo.class);
			List<SaleOrder> salesOrderList = saleOrderInfo.getSaleOrderList();
			SaleOrderAdapter saleOrderAdapter = new SaleOrderAdapter(
					RunshopReportProgressActivity.this, salesOrderList);
			detail_listview.setAdapter(saleOrderAdapter);

			voucher_code.setText("单号: " + saleOrderInfo.getVoucherCode());
			voucher_date.setText("日期: " + saleOrderInfo.getVoucherDate());
			// A sale order follows the same rule as a stock sales report: status 0 shows the red
			// unreviewed label, and anything else hides the line.
			if (saleOrderInfo.getStatus() == 0) {
				voucher_status.setVisibility(View.VISIBLE);
				voucher_status
						.setText(Html
								.fromHtml("单据状态: <font color=\"#FF0000\">未审核</font>"));
			} else {
				voucher_status.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Gives the one button whose type equals voucherSign an orange background and white text, and
	 * gives the other two the color_level2 background and gray text; with voucherSign 0 none is
	 * highlighted.
	 */
	private void setButtonBg(int voucherSign) {
		// 按钮点下颜色
		int btnPress = Color.rgb(250, 168, 28);
		// 按钮正常颜色
		int btnNormal = getResources().getColor(R.color.color_level2);
		stock_sales_report_btn
		.setBackgroundColor(voucherSign == GET_STOCK_SALES_UPLOAD ? btnPress
				: btnNormal);
		stock_sales_report_btn.setTextColor(voucherSign == GET_STOCK_SALES_UPLOAD ? getResources()
				.getColor(R.color.white) : getResources().getColor(
						R.color.order_btn_color_gray));
		stock_request_btn
		.setBackgroundColor(voucherSign == GET_STOCK_REQUEST ? btnPress
				: btnNormal);
		stock_request_btn.setTextColor(voucherSign == GET_STOCK_REQUEST ? getResources()
				.getColor(R.color.white) : getResources().getColor(
						R.color.order_btn_color_gray));
		sale_order_btn
		.setBackgroundColor(voucherSign == GET_SALES_ORDER ? btnPress
				: btnNormal);
		sale_order_btn.setTextColor(voucherSign == GET_SALES_ORDER ? getResources()
				.getColor(R.color.white) : getResources().getColor(
						R.color.order_btn_color_gray));
	}
}
