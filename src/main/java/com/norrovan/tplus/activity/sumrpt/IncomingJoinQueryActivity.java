/*
 * Shows one receipt voucher. init stores the voucher code from the intent, connect wraps it in a
 * ReportDetailParam on the common BaseParam and sends it, and parseData reads the JSON reply into
 * a header and a body list. The body drives the list view, and five header fields become labelled
 * lines in the middle text area.
 */
package com.norrovan.tplus.activity.sumrpt;

import android.os.Bundle;

import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ReportDetailParam;
import com.norrovan.tplus.entity.sumrpt.IncomingJoinQueryDetails;
import com.norrovan.tplus.entity.sumrpt.IncomingJoinQueryHeader;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

/** 
 * 描述: (收款单单据信息)
 */
public class IncomingJoinQueryActivity extends BaseSuperListActivity {
    private IncomingJoinQueryHeader header;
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
		// Uses whatever init stored; a missing "VoucherCode" extra sends null.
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
			IncomingJoinQueryDetails details = JSONUtil.jsonStrToObjWithUpperCase(ret, IncomingJoinQueryDetails.class);
			header = details.getHeader();
			rawEntity = details.getBody(); 
			// The list is filled before the header is checked, so a null header still shows the
			// body rows.
			fillSuperListView(rawEntity);
			if(header != null){
				String str1 = StringUtil.concat2String("单号: ", header.getVoucherCode());
				String str2 = StringUtil.concat2String("业务类型: ", header.getVoucherType());
				String str3 = StringUtil.concat2String("单据日期: ", header.getVoucherDate());
				String str4 = StringUtil.concat2String("客户名称: ", header.getCustomerName());
				String str5 = StringUtil.concat2String("结算到期日: ", header.getPaymentDueDate());
				// Order matches the slot array below position by position: number to 0, business
				// type to 1, date to 2, customer to 3 and due date to 5; slot 4 gets nothing.
				String[] strs = new String[]{str1, str2, str3, str4, str5};
				// 表头各项的显示编号
				setMiddleTextView(new int[]{0, 1, 2, 3, 5}, strs);
			}
		} catch (Exception e) {
			// Parse errors are only printed, and the screen keeps whatever was set before the
			// error.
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
