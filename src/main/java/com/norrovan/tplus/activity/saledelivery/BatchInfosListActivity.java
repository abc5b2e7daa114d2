/*
 * Screen for choosing how much to take from each stock batch of an item. It reads the batch info,
 * sale unit, precision and quality-period flag from the intent extras and lists the batches
 * through BatchInfosAdapter, which writes typed quantities into the same batch objects. Confirm
 * trims the batch list to entries with a non-zero quantity and returns the same info object under
 * "BatchInfo" with RESULT_OK. Cancel finishes without setting a result. Both buttons hide the soft
 * keyboard before closing.
 */
package com.norrovan.tplus.activity.saledelivery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.ui.listview.pull.XListView;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.T3.Unit;
import com.norrovan.tplus.entity.outparam.BatchSingleInfoOutParam;
import com.norrovan.tplus.entity.outparam.InventoryBatchInfoOutParam;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BatchInfosListActivity extends BaseActivity {

    /**************************************************************控件*************************************************************************************/
    @ViewInject(R.id.list)
    XListView listView;
    @ViewInject(R.id.btn_cancel)
    Button btnCancel;
    @ViewInject(R.id.btn_sure)
    Button btnSure;
    /**************************************************************基础参数*************************************************************************************/
    private BatchInfosAdapter mAdapter;
    private InventoryBatchInfoOutParam mData;
    private Unit saleUnit = null;
    private int precision = 2;
    /**************************************************************基础方法*************************************************************************************/
    //================================加载数据====================
    @Override
    public void init() {
        // The adapter is created in initData, so it must run before initComponent attaches it to
        // the list.
        initData();//数据
        initComponent();//组件
    }
    //================================初始化参数====================
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The caller must provide "BatchInfo", because its batch list feeds the adapter and is
        // replaced on confirm.
        mData = (InventoryBatchInfoOutParam) bundle.getSerializable("BatchInfo");
        saleUnit = (Unit) bundle.getSerializable("saleUnit");
        // Bundle.getInt returns 0 when the key is missing, which replaces the field's default of
        // 2.
        precision = bundle.getInt("precision");

        mAdapter = new BatchInfosAdapter(BatchInfosListActivity.this, mData.getBatchList(), saleUnit, precision,
                bundle.getBoolean("isQualityPeriodManage"));
    }
    //================================初始化界面====================
    private void initComponent() {
        setContentView(R.layout.batchinfos_list);
        // Injection fills the annotated view fields from the layout just set, so it must follow
        // setContentView.
        ViewUtils.inject(BatchInfosListActivity.this);//初始化ViewUtils

        listView.setPullLoadEnable(false);//禁用上拉加载
        listView.setAdapter(mAdapter);//数据
        mAdapter.notifyDataSetChanged();//刷新数据

        //================================确定====================
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                List<BatchSingleInfoOutParam> selectItems = new ArrayList<BatchSingleInfoOutParam>();

                List<BatchSingleInfoOutParam> items = mAdapter.getItems();
                for (int i = 0; i < items.size(); i++) {
                    String quantityStr = items.get(i).getQuantity();
                    //保存到Intent中的数据
                    if (!StringUtil.isEmpty(quantityStr) && Float.parseFloat(quantityStr) != 0) {
                        selectItems.add(items.get(i));
                    }
                }
                // The trimmed list replaces the list inside mData, which is the object returned to
                // the caller.
                mData.setBatchList(selectItems);
                intent.putExtra("BatchInfo", mData);
                setResult(Activity.RESULT_OK, intent);
                // The keyboard is hidden only when some view holds focus, because the window token
                // comes from that view.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
            }
        });

        //================================取消====================
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Finishing without setResult leaves the caller with the default cancelled result.
                finish();
            }
        });
    }
    //=======================HeaderBar相关设置================
    @Override
    public void setHeaderBar() {
        setHeaderTitle("批号信息列表");
        setHeaderLeft(true);
    }
}
