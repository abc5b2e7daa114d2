/*
 * Shows one sales delivery voucher. init reads the voucher code from the intent, connect places it
 * in a ReportDetailParam inside the common BaseParam and sends it, and parseData turns the JSON
 * reply into a header and body rows. The rows fill the list, and four header fields become
 * labelled lines in the middle text area.
 */
package com.norrovan.tplus.activity.sumrpt;

import android.os.Bundle;

import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ReportDetailParam;
import com.norrovan.tplus.entity.sumrpt.SaleDeliveryJoinQueryDetails;
import com.norrovan.tplus.entity.sumrpt.SaleDeliveryJoinQueryHeader;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

/** 
 * 描述: (销售发货单单据信息)
 */
public class SaleDeliveryJoinQueryActivity extends BaseSuperListActivity {
    private SaleDeliveryJoinQueryHeader header;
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
		// Sends the code init stored, or null if the "VoucherCode" extra was absent.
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
			SaleDeliveryJoinQueryDetails details = JSONUtil.jsonStrToObjWithUpperCase(ret, SaleDeliveryJoinQueryDetails.class);
			header = details.getHeader();
			rawEntity = details.getBody(); 
			// Rows are shown before the header check, so a null header still leaves the list
			// populated.
			fillSuperListView(rawEntity);
			if(header != null){
				String str1 = StringUtil.concat2String("单号: ", header.getVoucherCode());
				String str2 = StringUtil.concat2String("单据日期: ", header.getVoucherDate());
				String str3 = StringUtil.concat2String("客户名称: ", header.getCustomerName());
				String str4 = StringUtil.concat2String("结算到期日: ", header.getSettlementDate());
				// The customer name comes before the date here. With the slots below, the number
				// goes to 0, customer to 2, date to 3 and due date to 5, leaving slot 1 empty.
				String[] strs = new String[]{str1, str3, str2, str4};
				// 表头各项的显示编号
				setMiddleTextView(new int[]{0, 2, 3, 5}, strs);
			}
		} catch (Exception e) {
			// A failed parse, including a null details object, is only printed; earlier updates
			// stay.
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
