/*
 * Shows one retail settlement voucher. init keeps the voucher code from the intent, connect sends
 * it in a ReportDetailParam wrapped in the common BaseParam, and parseData converts the JSON reply
 * into a header and body rows. The rows fill the list, and five header fields become labelled
 * lines in the middle text area.
 */
package com.norrovan.tplus.activity.sumrpt;

import android.os.Bundle;

import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ReportDetailParam;
import com.norrovan.tplus.entity.sumrpt.RetailSettleJoinQueryDetails;
import com.norrovan.tplus.entity.sumrpt.RetailSettleJoinQueryHeader;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

/** 
 * 描述: (零售结算单单据信息)
 */
public class RetailSettleJoinQueryActivity extends BaseSuperListActivity {
    private RetailSettleJoinQueryHeader header;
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
		// voucherCode is assigned only in init, so a missing intent extra sends null.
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
			RetailSettleJoinQueryDetails details = JSONUtil.jsonStrToObjWithUpperCase(ret, RetailSettleJoinQueryDetails.class);
			header = details.getHeader();
			rawEntity = details.getBody(); 
			// The list is filled before the header is checked, so body rows show even with no
			// header.
			fillSuperListView(rawEntity);
			if(header != null){
				String str1 = StringUtil.concat2String("单号: ", header.getVoucherCode());
				String str2 = StringUtil.concat2String("单据日期: ", header.getVoucherDate());
				// The due-date line is built from getRetailSettleDate.
				String str3 = StringUtil.concat2String("结算到期日: ", header.getRetailSettleDate());
				String str4 = StringUtil.concat2String("门店: ", header.getStore());
				String str5 = StringUtil.concat2String("客户名称: ", header.getCustomer());
				// str5 (customer) comes before str4 (store), so the customer lands in slot 3 and
				// the store in slot 5. The number goes to 0, the date to 1 and the due date to 2.
				String[] strs = new String[]{str1, str2, str3, str5, str4};
				// 表头各项的显示编号
				setMiddleTextView(new int[]{0, 1, 2, 3, 5}, strs);
			}
		} catch (Exception e) {
			// Parse failures are only printed; anything set before the failure remains.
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
