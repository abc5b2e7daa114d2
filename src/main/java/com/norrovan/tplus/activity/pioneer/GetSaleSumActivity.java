/*
 * Lists sale sums for the ID it is given over a date range, and opens a voucher screen when a row
 * is tapped. init reads DateRange, ID and ActivityMsg from the intent, and connect sends dateRange
 * and id in a ReportDetailParam. parseData maps the whole reply to ReportSuperlistEntity, fills
 * the list and prepares its filter data. onClickAtCell reads the tapped row's hidden data and
 * opens GetSaleDetailsActivity or GetRetailInfoActivity.
 */
package com.norrovan.tplus.activity.pioneer;

import android.content.Intent;
import android.os.Bundle;

import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.entity.T3.ReportSuperlistEntity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ReportDetailParam;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;

import java.util.List;

public class GetSaleSumActivity extends BaseSuperListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWaiting = true ;
        connect() ;
    }

    @Override
    public void connect() {
        BaseParam param = NetworkUtil.getBaseParam(this, mActivityMsg);
        ReportDetailParam reportDetailParam = new ReportDetailParam() ;
        reportDetailParam.setDateRange(dateRange);
        reportDetailParam.setID(id);
        param.setParam(reportDetailParam);
        invokeInf(param);
    }

    @Override
    public void parseData(String ret) {
        try {
            rawEntity = JSONUtil.jsonStrToObjWithUpperCase(ret, ReportSuperlistEntity.class);
            fillSuperListView(rawEntity);
            // Filter data is built only after the list has been filled from rawEntity, with the
            // init step running before the set step.
            initFilterDataList() ;
            setFilterDataList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; ClientFragment sends 2.
        dateRange = intent.getIntExtra("DateRange", 0);
        id = intent.getStringExtra("ID");
        mActivityMsg = intent.getStringExtra("ActivityMsg");
        setMiddleTabView(null);
    }
    
    @Override
    public void onClickAtCell(int rowIndex,int columnIndex) {
        try {
            // Each hidden row is a list whose item 0 is the voucher ID and item 1 its type. The
            // type is upper-cased, so "sa04" still matches "SA04".
            String voucherId = (String) ((List) mListEntity.getHideDatas().get(rowIndex)).get(0);
            String voucherType = ((String) ((List) mListEntity.getHideDatas().get(rowIndex)).get(1)).toUpperCase() ;
            Intent intent = new Intent();
            // SA04 opens the sale details screen and RE10 the retail screen, and each is told
            // which message to request.
            if(voucherType.equals("SA04")){
                intent.setClass(this, GetSaleDetailsActivity.class);
                intent.putExtra("ActivityMsg", "GetSaleDetails");
            }else if(voucherType.equals("RE10")){
              intent.setClass(this, GetRetailInfoActivity.class);
              intent.putExtra("ActivityMsg", "GetRetailInfo");
            }
            // The chosen screen reads these back in its init as ID and VoucherType.
            intent.putExtra("ID", voucherId);
            intent.putExtra("VoucherType", voucherType);
            startActivity(intent);
        } catch (Exception e) {
            // A bad row index or an item that is not a String throws here and is only printed, so
            // no screen opens.
            e.printStackTrace();
        }
    }
    
}
