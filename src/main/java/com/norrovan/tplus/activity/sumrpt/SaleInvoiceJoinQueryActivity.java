/*
 * Shows one sales invoice. init takes the voucher code from the launching intent, connect sends it
 * as a ReportDetailParam in the common BaseParam, and parseData maps the JSON reply to a header
 * and body rows. The rows fill the list, and four header fields become labelled lines in the
 * middle text area.
 */
package com.norrovan.tplus.activity.sumrpt;

import android.os.Bundle;

import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ReportDetailParam;
import com.norrovan.tplus.entity.sumrpt.SaleInvoiceJoinQueryDetails;
import com.norrovan.tplus.entity.sumrpt.SaleInvoiceJoinQueryHeader;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

/** 
 * 描述: (销售发票信息)
 */
public class SaleInvoiceJoinQueryActivity extends BaseSuperListActivity {
    private SaleInvoiceJoinQueryHeader header;
    private String voucherCode;

    /** 
     * @see com.norrovan.tplus.activity.base.BaseSuperListActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWaiting = true;
        connect();
    }

    /** 
     * <p>Title: connect</p> 
     * @see com.norrovan.tplus.activity.base.BaseSuperListActivity#connect()
     */
    @Override
    public void connect() {
    	BaseParam baseParam = NetworkUtil.getBaseParam(this, mActivityMsg);
		ReportDetailParam param = new ReportDetailParam();
		// voucherCode is written only in init; without the intent extra the request carries null.
		param.setVoucherCode(voucherCode);
		baseParam.setParam(param);
		invokeInf(baseParam);
    }
    
    /** 
     * <p>Title: parseData</p> 
     * @see com.norrovan.tplus.activity.base.BaseSuperListActivity#parseData(java.lang.String)
     */
    @Override
    public void parseData(String ret) {
    	try {
			SaleInvoiceJoinQueryDetails details = JSONUtil.jsonStrToObjWithUpperCase(ret, SaleInvoiceJoinQueryDetails.class);
			header = details.getHeader();
			rawEntity = details.getBody(); 
			// The list is filled first, so body rows show even when the header is null.
			fillSuperListView(rawEntity);
			if(header != null){
				String str1 = StringUtil.concat2String("单号: ", header.getVoucherCode());
				String str2 = StringUtil.concat2String("单据日期: ", header.getVoucherDate());
				String str3 = StringUtil.concat2String("客户名称: ", header.getCustomerName());
				String str5 = StringUtil.concat2String("结算到期日: ", header.getSettlementDate());
				// str5 is the due date despite its name. Pairing by position with the slots below
				// gives number to 0, customer to 2, date to 3 and due date to 5.
				String[] strs = new String[]{str1, str3, str2, str5};
				// 表头各项的显示编号
				setMiddleTextView(new int[]{0, 2, 3, 5}, strs);
			}
		} catch (Exception e) {
			// Any exception here is only printed, and the screen keeps what was set before it.
			e.printStackTrace();
		}
    }
    
    /** 
     * <p>Title: init</p> 
     * @see com.norrovan.tplus.activity.base.BaseSuperListActivity#init()
     */
    @Override
    public void init() {
        super.init();
        voucherCode = this.getIntent().getStringExtra("VoucherCode");
    }
}
