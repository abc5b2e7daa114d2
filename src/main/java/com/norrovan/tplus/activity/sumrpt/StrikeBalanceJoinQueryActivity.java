/*
 * Shows one write-off voucher. init stores the voucher code from the intent, connect wraps it in a
 * ReportDetailParam on the common BaseParam and sends it, and parseData reads the JSON reply into
 * a header and body rows. The rows fill the list, and the header's number, date, write-off amount
 * and transfer-out and transfer-in customers become labelled lines in the middle text area.
 */
package com.norrovan.tplus.activity.sumrpt;

import android.os.Bundle;

import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ReportDetailParam;
import com.norrovan.tplus.entity.sumrpt.StrikeBalanceJoinQueryDetails;
import com.norrovan.tplus.entity.sumrpt.StrikeBalanceJoinQueryHeader;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

/** 
 * 描述: (冲销单单据信息)
 */
public class StrikeBalanceJoinQueryActivity extends BaseSuperListActivity {
    private StrikeBalanceJoinQueryHeader header;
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
		// Uses the code init read; a missing "VoucherCode" extra sends null.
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
			StrikeBalanceJoinQueryDetails details = JSONUtil.jsonStrToObjWithUpperCase(ret, StrikeBalanceJoinQueryDetails.class);
			header = details.getHeader();
			rawEntity = details.getBody(); 
			// Body rows are shown before the header check, so they appear even with a null header.
			fillSuperListView(rawEntity);
			if(header != null){
				String str1 = StringUtil.concat2String("单号: ", header.getVoucherCode());
				String str2 = StringUtil.concat2String("单据日期: ", header.getVoucherDate());
				String str3 = StringUtil.concat2String("冲销金额: ", header.getStrikeAmount());
				String str4 = StringUtil.concat2String("转出客户: ", header.getRollOutPartner());
				String str5 = StringUtil.concat2String("转入客户: ", header.getRollInPartner());
				// Slots pair by position: number to 0, date to 1, write-off amount to 2,
				// transfer-out customer to 3 and transfer-in customer to 5.
				String[] strs = new String[]{str1, str2, str3, str4, str5};
				// 表头各项的显示编号
				setMiddleTextView(new int[]{0, 1, 2, 3, 5}, strs);
			}
		} catch (Exception e) {
			// Parse failures, such as a null details object, are only printed; earlier updates
			// remain.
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
