/*
 * Shows the approval history of one voucher. init reads the voucher ID, biz code, date range and
 * order type name from the extras, sets up a pull-to-refresh XListView with load-more turned off,
 * and calls connect. connect sends an OrderFlow param holding the ID and biz code. parseData
 * rebuilds dataList from the response's "List" array, and bindData attaches a new OrderFlowAdapter
 * and stops the refresh indicators. The header back button reopens ApproveVoucherListActivity with
 * the date range and biz code, then finishes this screen.
 */
package com.norrovan.tplus.activity.approve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import norrovan.tplus.view.ui.listview.pull.XListView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.outparam.OrderFlow;
import com.norrovan.tplus.util.DateTime;
import com.norrovan.tplus.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFlowActivity extends BaseActivity implements
    XListView.IXListViewListener {

  private OrderFlowAdapter adapter;
  private List<HashMap<String, Object>> dataList;
  private XListView approve_listview;

  private String ID;
  private String bizCode;
  private int dateRange;
  private String orderTypeName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void init() {
    setContentView(R.layout.order_flow_activity);
    Bundle bundle = getIntent().getExtras();

    ID = bundle.getString("ID");
    bizCode = bundle.getString("bizCode");
    dateRange = bundle.getInt("date_range");
    orderTypeName = bundle.getString("orderTypeName");
    initViews();
    showWaiting = true;

    connect();
  }

  @Override
  public void connect() {
    BaseParam baseParam = NetworkUtil.getBaseParam(this, getClass()
        .getName());

    OrderFlow orderFlow = new OrderFlow();
    orderFlow.setID(ID);
    orderFlow.setBizCode(bizCode);

    baseParam.setParam(orderFlow);

    invokeInf(baseParam);
  }


  @Override
  public void setHeaderBar() {
    // For example, an order type name of "采购订单" gives the title "采购订单审批历史".
    setHeaderTitle(orderTypeName + "审批历史");

    setHeaderLeft(onClickListener);
  }

  private final View.OnClickListener onClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      Bundle b = new Bundle();
      b.putInt("date_range", dateRange);
      // Uses the "BizCode" key, which is the key ApproveVoucherListActivity reads in init and
      // onNewIntent.
      b.putString("BizCode", bizCode);

      startActivity(new Intent(OrderFlowActivity.this,
          ApproveVoucherListActivity.class).putExtras(b));
      // Finishes so that this screen is not left under the list it reopens, then plays the
      // slide-right transition.
      finish();
      overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
  };

  private void initViews() {
    dataList = new ArrayList<HashMap<String, Object>>();

    approve_listview = (XListView) findViewById(R.id.approve_listview);
    approve_listview.setFocusable(true);
    // Load-more is off because one request returns the whole history.
    approve_listview.setPullLoadEnable(false);
    approve_listview.setPullRefreshEnable(true);
    approve_listview.setXListViewListener(this);

    approve_listview.requestFocus();

  }

  @Override
  public void parseData(String ret) {
    try {
      // Cleared first so that a pull refresh replaces the history instead of adding to it.
      dataList.clear();

      JSONObject retJson = new JSONObject(ret);
      JSONArray jArray = retJson.getJSONArray("List");

      for (int i = 0; i < jArray.length(); i++) {
        JSONObject o = jArray.getJSONObject(i);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Opinion", o.getString("Opinion"));
        // Stored as an Integer, because OrderFlowAdapter unboxes it to choose the icon.
        map.put("Action", o.getInt("Action"));
        map.put("UserName", o.getString("UserName"));
        map.put("HandleTime", o.getString("HandleTime"));
        map.put("ActionDesc", o.getString("ActionDesc"));

        dataList.add(map);
      }
      bindData();
    } catch (JSONException e) {
      e.printStackTrace();
      // Binds whatever was parsed before the failure, so the refresh indicators still stop.
      bindData();
    }
  }

  @Override
  public void onLoadMore() {
  }

  @Override
  public void onRefresh() {
    // A pull refresh does not show the waiting indicator, unlike the first load in init.
    showWaiting = false;

    connect();
  }

  public void onLoad() {
    approve_listview.stopRefresh();
    approve_listview.stopLoadMore();
    // Stamps the list header with the current time, for example "2024-03-01 09:15".
    approve_listview.setRefreshTime(DateTime.formatDate(new Date(),
        "yyyy-MM-dd HH:mm"));
  }

  private void bindData() {
    adapter = new OrderFlowAdapter(this, dataList);
    approve_listview.setAdapter(adapter);

    onLoad();

  }

}
