/*
 * Shows one voucher from a reply that has a header and a body. init reads ID, VoucherType and
 * ActivityMsg from the intent. connect sends the first two in a ReportDetailParam under that
 * message name. parseData fills the list from the body and writes four header lines into the
 * middle text slots. GetSaleSumActivity opens this screen for RE10 rows.
 */
package com.norrovan.tplus.activity.pioneer;

import android.content.Intent;
import android.os.Bundle;

import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.entity.dailyreport.RetailInfoEntity;
import com.norrovan.tplus.entity.dailyreport.RetailInfoHeader;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ReportDetailParam;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

public class GetRetailInfoActivity extends BaseSuperListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWaiting = true ;
        connect() ;
    }

    @Override
    public void connect() {
        // mActivityMsg, voucherType and id come straight from the intent extras read in init, so
        // they must be set before this runs; a missing extra leaves its field null.
        BaseParam param = NetworkUtil.getBaseParam(this, mActivityMsg);
        ReportDetailParam reportDetailParam = new ReportDetailParam() ;
        reportDetailParam.setVoucherType(voucherType);
        reportDetailParam.setID(id);
        param.setParam(reportDetailParam);
        invokeInf(param);
    }

    @Override
    public void parseData(String ret) {
        try {
            // The body is kept in rawEntity and drawn before the header lines are built.
            RetailInfoEntity detailEntity = JSONUtil.jsonStrToObjWithUpperCase(ret, RetailInfoEntity.class);
            RetailInfoHeader header = detailEntity.getHeader() ;
            rawEntity = detailEntity.getBody() ;
            fillSuperListView(rawEntity);

            String voucherCodeStr = StringUtil.concat2String("单据编号: ",header.getVoucherCode()) ;
            String voucherDateStr = StringUtil.concat2String("单据日期: ",header.getVoucherDate()) ;
            String businessTypeStr = StringUtil.concat2String("业务类型: ",header.getBusinessType()) ;
            String customerNameStr = StringUtil.concat2String("客户名称: ",header.getPartnerName()) ;
            // Indices and strings pair by position: slot 0 gets the voucher code, 2 the date, 3
            // the business type and 5 the partner name.
            setMiddleTextView(new int[]{0,2,3,5},new String[]{voucherCodeStr,voucherDateStr,businessTypeStr,customerNameStr});
            
        } catch (Exception e) {
            // Any failure is only printed. A null header, for example, throws after
            // fillSuperListView, so the rows appear without the header lines.
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        id = intent.getStringExtra("ID");
        voucherType = intent.getStringExtra("VoucherType");
        mActivityMsg = intent.getStringExtra("ActivityMsg");
        setMiddleTabView(null);
    }
    
}
