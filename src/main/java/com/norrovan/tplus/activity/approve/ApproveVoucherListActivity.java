/*
 * Lists vouchers waiting for approval for the business code given in the intent, building on
 * BasePullToRefreshListActivity for paging, search and requests. init reads BizCode and
 * date_range, picks the amount label and partner-type caption for that code, sets up the list and
 * calls connect. connect sends an AuditVoucherListParam under a key made of the class name plus
 * the biz code. parseData appends each voucher as a map and fillListView binds the maps. A header
 * popup switches the sort between partner type and date, and tapping a row opens the detail screen
 * with the voucher ID and the IsWorkFlow flag.
 */
package com.norrovan.tplus.activity.approve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BasePullToRefreshListActivity;
import com.norrovan.tplus.component.adapter.SpecialAdapter;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.entity.inparam.AuditVoucherListParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveVoucherListActivity extends BasePullToRefreshListActivity {

  /**
   * Overwritten by each parsed response and forwarded to the detail screen on a row tap.
   */
  private boolean isWorkFlow = false;
  private String bizCode;
  private int dateRange = 0;
  /**
   * Sort order sent with each request. It is an index into typeRangeTitleDatas: 0 is partner type
   * and 1 is date.
   */
  private int order = 0;
  private String amountName;
  /**
   * Stays empty for biz codes that init does not recognize.
   */
  private String customerTypeName = "";

  private TextView type_title;

  // 关系类型可选数据
  private List<String> typeRangeTitleDatas = new ArrayList<String>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent, so the getIntent calls below read the new extras before the list
    // reloads.
    setIntent(intent);
    dateRange = getIntent().getExtras().getInt("date_range");
    bizCode = getIntent().getExtras().getString("BizCode");
    showWaiting = true;

    connect();
  }

  @Override
  public void fillListView() {
    // The adapter is rebuilt only when getMix() is false, while onLoad is called in both cases.
    if (!getMix()) {
      adapter = new SpecialAdapter(getApplicationContext(), listViewData,
          R.layout.pay_warn_item, new String[]{"name", "code", "date",
          "amountName", "amount"}, new int[]{R.id.name,
          R.id.value, R.id.date, R.id.amount_name, R.id.amount});
      getListView().setAdapter(adapter);
    }
    onLoad();
  }

  @Override
  public void parseData(String retMsg) {
    try {
      JSONObject object = new JSONObject(retMsg);
      // getBoolean and the other getters throw if a key is missing. The catch below then skips
      // fillListView, but rows parsed before the failure stay in listViewData.
      isWorkFlow = object.getBoolean("IsWorkFlow");
      JSONArray json_array = object.getJSONArray("Vouchers");
      int length = json_array.length();

      // Rows are appended to listViewData, not put in place of existing ones.
      for (int i = 0; i < length; i++) {
        JSONObject detail_json = json_array.getJSONObject(i);
        JSONObject currency = detail_json.getJSONObject("Currency");
        String currencyName = currency.getString("Name");
        String ID = detail_json.getString("ID");
        String voucherCode = detail_json.getString("VoucherCode");
        String voucheDate = detail_json.getString("VoucherDate");
        String partnerName = detail_json.getString("PartnerName");
        String totalAmount = detail_json.getString("TotalAmount");

        HashMap<String, Object> listMap = new HashMap<String, Object>();

        listMap.put("ID", ID);
        listMap.put("code", voucherCode);
        listMap.put("date", voucheDate);
        listMap.put("name", partnerName);

        // Every row gets the same amount label, the one chosen in init for this biz code.
        listMap.put("amountName", amountName);
        // The total is rendered as colored HTML with the currency name attached.
        listMap.put("amount", StringUtil.toHtmlWithColor("", totalAmount,
            currencyName, TplusApplication.amountColor, false));
        listViewData.add(listMap);
      }
      fillListView();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void connect() {
    AuditVoucherListParam lParam = new AuditVoucherListParam();
    lParam.setBizCode(bizCode);
    lParam.setDateRange(dateRange);
    lParam.setOrder(order);

    setListParam((lParam));

    // The same class-name-plus-biz-code key is used for the request, the search hint, the search
    // cache and the serverMsg title lookup in setHeaderBar.
    BaseParam baseParam = getBaseParam(getClass()
        .getName() + "." + bizCode);
    invokeInf(baseParam);
    setSearchHint(getClass().getName() + "." + bizCode);
  }

  @Override
  public void init() {
    setContentView(R.layout.payment_list);

    type_title = (TextView) findViewById(R.id.type_title);
    type_title.setVisibility(View.VISIBLE);

    dateRange = getIntent().getExtras().getInt("date_range");
    bizCode = getIntent().getExtras().getString("BizCode");
    // Search caching is keyed per biz code, so each voucher type has its own cache entry.
    setSearchCache(true, getClass().getName() + "." + bizCode);
    Class<?> detaliClazz;

    // Throws NullPointerException if the BizCode extra is missing. Each known code sets an amount
    // label and a partner caption, and every branch uses the same detail activity. An unknown code
    // leaves amountName null.
    if (bizCode.equals("PU02")) {
      amountName = "采购金额:";
      detaliClazz = ApproveVoucherDetailActivity.class;
      customerTypeName = "供应商";
    } else if (bizCode.equals("SA03")) {
      amountName = "销售金额:";
      detaliClazz = ApproveVoucherDetailActivity.class;
      customerTypeName = "客户";
    } else if (bizCode.equals("PU03")) {
      amountName = "进货金额:";
      detaliClazz = ApproveVoucherDetailActivity.class;
      customerTypeName = "供应商";
    } else if (bizCode.equals("SA04")) {
      amountName = "销货金额:";
      detaliClazz = ApproveVoucherDetailActivity.class;
      customerTypeName = "客户";
    } else if (bizCode.equals("ARAP01")) {
      amountName = "收款金额:";
      detaliClazz = ApproveVoucherDetailActivity.class;
      customerTypeName = "结算客户";
    } else if (bizCode.equals("ARAP02")) {
      amountName = "付款金额:";
      detaliClazz = ApproveVoucherDetailActivity.class;
      customerTypeName = "供应商";
    } else if (bizCode.equals("CS02")) {
      amountName = "费用金额:";
      detaliClazz = ApproveVoucherDetailActivity.class;
      customerTypeName = "往来单位";
    } else if (bizCode.equals("CS03")) {
      amountName = "收入金额:";
      detaliClazz = ApproveVoucherDetailActivity.class;
      customerTypeName = "往来单位";
    } else {
      detaliClazz = ApproveVoucherDetailActivity.class;
    }
    initListView(R.id.list, true, detaliClazz);
    showWaiting = true;

    connect();
  }

  @Override
  public void setHeaderBar() {

    // Entries are added in the order that the sort index expects: the partner caption at 0 and
    // "日期" at 1.
    fillTypeRangeData();

    setHeaderLeft(true);
    setHeaderRefresh(false);
    // Element [1] of the serverMsg entry for this screen's key is used as the title.
    setHeaderTitle(ServerControl.serverMsg.get(getClass().getName() + "."
        + bizCode)[1]);
    initPopWindowComponent();
    setHeaderPopwindow(true, new TypeRangePopupWindow(titleLayout));
  }

  private void fillTypeRangeData() {
    typeRangeTitleDatas.add(customerTypeName);
    typeRangeTitleDatas.add("日期");
  }

  /**
   * 关系类型菜单选项点击事件
   *
   * @param listPosio 选中的菜单项位置
   */
  private void typeRangeMenuClick(int listPosio) {
    String itemName = typeRangeTitleDatas.get(listPosio);
    if (!TextUtils.isEmpty(itemName)) {
      // Shows the chosen sort in parentheses, for example "( 日期 )".
      type_title.setText("( " + itemName + " )");
    }

    // Reloads only when the sort actually changes, starting again from page 1 so the results are
    // not mixed with pages from the old order.
    if (order != listPosio) {
      order = listPosio;
      showWaiting = true;

      setPage(1);

      connect();
    }
  }

  @Override
  public void initListView(int listViewId, Boolean isSearch,
      final Class<?> detailClazz) {
    super.initListView(listViewId, isSearch, detailClazz);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        Intent intent = new Intent();
        intent.putExtra("date_range", dateRange);
        intent.putExtra("is_work_flow", isWorkFlow);
        intent.putExtra("BizCode", bizCode);
        // List positions are offset by one, so a tap at position 1 reads listViewData index 0.
        intent.putExtra("ID",
            listViewData.get(position - 1).get("ID").toString());
        intent.setClass(getApplicationContext(), detailClazz);
        startActivity(intent);
      }
    });
  }

  /**
   * 关系类型弹窗
   */
  private class TypeRangePopupWindow extends MyPopupWindow implements
      View.OnClickListener {

    public TypeRangePopupWindow(View anchor) {
      // Anchored on the header title layout passed in from setHeaderBar.
      super(anchor);
    }

    @Override
    protected void onCreate() {
      LayoutInflater inflater = (LayoutInflater) anchor.getContext()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      ViewGroup root = (ViewGroup) inflater.inflate(
          R.layout.popup_type_range, null);

      // Each child of the popup root is cast to RelativeLayout, and only a Button in its first
      // slot is wired up.
      int icount = root.getChildCount();
      for (int i = 0; i < icount; i++) {
        final RelativeLayout layout = (RelativeLayout) root.getChildAt(i);
        final View item = layout.getChildAt(0);
        if (item instanceof Button) {
          Button button = (Button) item;
          if (button.getId() == R.id.customer_type) {

            // The partner-type button takes the caption chosen in init, such as 供应商 for PU02.
            button.setText(customerTypeName);
          }
          button.setOnClickListener(this);
        }
      }
      setContentView(root);

      this.setOnDismissListener(new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
          // On dismiss the header arrow goes back to pointing down.
          if (arrowUpImageview != null) {
            arrowUpImageview.setVisibility(View.GONE);
          }
          if (arrrowDownImageview != null) {
            arrrowDownImageview.setVisibility(View.VISIBLE);
          }
        }
      });
    }

    @Override
    public void onClick(View v) {
      // Button ids map to sort index 0 or 1, and the popup closes after any click.
      switch (v.getId()) {
        case R.id.customer_type:
          typeRangeMenuClick(0);
          break;
        case R.id.date_type:
          typeRangeMenuClick(1);
          break;
        default:
          break;
      }
      dismiss();
    }

  }
}
