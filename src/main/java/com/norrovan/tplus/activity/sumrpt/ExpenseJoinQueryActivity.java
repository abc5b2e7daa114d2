/*
 * Shows one expense voucher: init reads its code from the launching intent, connect sends that
 * code in a ReportDetailParam inside the common BaseParam, and parseData splits the JSON reply
 * into a header and body rows. Body rows fill the list, and header fields become labelled lines in
 * the middle text area.
 */
package com.norrovan.tplus.activity.sumrpt;

import android.os.Bundle;

import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ReportDetailParam;
import com.norrovan.tplus.entity.sumrpt.ExpenseJoinQueryDetails;
import com.norrovan.tplus.entity.sumrpt.ExpenseJoinQueryHeader;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

/** 
 * 描述: (费用单单据信息)
 */
public class ExpenseJoinQueryActivity extends BaseSuperListActivity {
    private ExpenseJoinQueryHeader header;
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
		// voucherCode is set only in init; until then it is null, and the request would carry
		// null.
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
			ExpenseJoinQueryDetails details = JSONUtil.jsonStrToObjWithUpperCase(ret, ExpenseJoinQueryDetails.class);
			header = details.getHeader();
			// Body rows go into the inherited rawEntity and are shown even when the header turns
			// out null.
			rawEntity = details.getBody(); 
			fillSuperListView(rawEntity);
			if(header != null){
				String str1 = StringUtil.concat2String("单号: ", header.getVoucherCode());
				String str2 = StringUtil.concat2String("单据日期: ", header.getVoucherDate());
				String str3 = StringUtil.concat2String("客户名称: ", header.getCustomerName());
				// Labels pair by position with the slot numbers below: voucher number to slot 0,
				// date to 2, customer name to 3. Both arrays must change together.
				String[] strs = new String[]{str1, str2, str3};
				// 表头各项的显示编号
				setMiddleTextView(new int[]{0, 2, 3}, strs);
			}
		} catch (Exception e) {
			// A failed parse, including a null details object, is only printed; anything filled
			// before the failure stays.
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
