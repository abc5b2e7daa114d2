/*
 * Shows one other-income voucher. The voucher code from the launching intent is stored by init and
 * sent by connect as a ReportDetailParam inside the common BaseParam. parseData maps the JSON
 * reply to a header and body rows. The rows fill the list, and five header fields become labelled
 * lines in the middle text area.
 */
package com.norrovan.tplus.activity.sumrpt;

import android.os.Bundle;

import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ReportDetailParam;
import com.norrovan.tplus.entity.sumrpt.OtherImcomingQueryDetails;
import com.norrovan.tplus.entity.sumrpt.OtherImcomingQueryHeader;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

/** 
 * 描述: (其他收入单信息)
 */
public class OtherImcomingQueryActivity extends BaseSuperListActivity {
    private OtherImcomingQueryHeader header;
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
		// voucherCode comes only from init; without the "VoucherCode" extra the request carries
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
			OtherImcomingQueryDetails details = JSONUtil.jsonStrToObjWithUpperCase(ret, OtherImcomingQueryDetails.class);
			header = details.getHeader();
			rawEntity = details.getBody(); 
			// Rows are shown before the header check, so a null header still leaves the list
			// filled.
			fillSuperListView(rawEntity);
			if(header != null){
				String str1 = StringUtil.concat2String("单号: ", header.getVoucherCode());
				String str2 = StringUtil.concat2String("单据日期: ", header.getVoucherDate());
				// The local names do not follow display order: str5 holds the business type and
				// sits third in the array below.
				String str5 = StringUtil.concat2String("业务类型: ", header.getVoucherType());
				String str3 = StringUtil.concat2String("客户名称: ", header.getCustomerName());
				String str4 = StringUtil.concat2String("结算到期日: ", header.getPaymentDueDate());
				// Slots pair by position: number to 0, date to 1, business type to 2, customer to
				// 3 and due date to 5.
				String[] strs = new String[]{str1, str2, str5, str3, str4};
				// 表头各项的显示编号
				setMiddleTextView(new int[]{0, 1, 2, 3, 5}, strs);
			}
		} catch (Exception e) {
			// Any failure, such as a null details object, is only printed; whatever was already
			// shown stays.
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
