/*
 * Shows a paged list of sales orders: request() builds the query from the list filter, and its
 * callback parseOrderList fills the bottom totals bar, builds a receipt-data map for each order
 * and its custom items, and hands the list to the base class, which shows it through
 * OrderManageListAdapter. Filter changes, new intents, date-range picks and successful deletes all
 * call onRefresh to load again. A long press opens OrderMenuPopupWindow. Its copy and print
 * actions go through detailConnect, which stores the chosen order in mOrder before the detail
 * request, so parseOrderDetail can read that order's receipt data when the answer arrives. Delete
 * and abandon-audit call the server directly. When the screen is opened with a customerId extra,
 * the list is limited to that partner and no add button is shown.
 */
package com.norrovan.tplus.activity.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norrovan.tplus.core.view.annotation.event.OnItemClick;
import norrovan.tplus.view.util.StringUtils;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseCommonListActivity;
import com.norrovan.tplus.activity.base.BaseCommonListFilter;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.CustomItem;
import com.norrovan.tplus.entity.T3.Inventory;
import com.norrovan.tplus.entity.T3.SaleOrderFieldAuth;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.CommonReceiptDetailsParam;
import com.norrovan.tplus.entity.inparam.CustomerRelaOrderParam;
import com.norrovan.tplus.entity.inparam.VoucherDeleteParam;
import com.norrovan.tplus.entity.order.Order;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.CommonReceiptDetailEditTools;
import com.norrovan.tplus.util.CommonReceiptUtil;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 销售订单
 */
public class OrderManageListActivity extends BaseCommonListActivity<Order> {
    /**
     * Taken from the IsWorkFlow flag of each list response and passed on to the view screen on
     * item click; it stays false until a response carries the flag.
     */
    private boolean mIsWorkFlow;
    private boolean mFromCustomer;
    private LinearLayout bottomView;
    private TextView txtQuantity;
    private TextView txtDetialQuantity;
    private TextView txtAmount;
    private TextView txtsettleAmount;
    private TextView txtDetialQuantityTitle;
    private TextView txtsettleAmountTitle;
    private TextView type_title;
    private ImageView searchtextdown;
    /**
     * Order whose detail request is in flight: detailConnect sets it and parseOrderDetail reads
     * it, so a second copy or print before the first answer arrives replaces it.
     */
    private Order mOrder = null;

    /**
     * Index into dateRangeTitleDatas of the current date-range choice (0 全部, 1 当日, 2 本周, 3 本月);
     * dateRangeMenuClick compares against it to decide whether to refresh.
     */
    private int dateRange = 0;
    /**
     * Filled by fillTypeRangeData in the same order that DateRangePopupWindow maps its buttons to
     * positions 0 to 3, so a position picks the matching label.
     */
    private List<String> dateRangeTitleDatas = new ArrayList<String>();
    private Map<String, String> operator;
    private SaleOrderFieldAuth fieldAuth;

    /**
     * detailType codes carried from the menu through detailConnect to parseOrderDetail, where they
     * choose between opening the edit screen and printing.
     */
    private static final int DO_DETAIL_COPY = 1;
    private static final int DO_DETAIL_PRINT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getExtras();
        if (params != null) {
            // A DateRange extra opens the list pre-filtered on that range and on the 生效 approval
            // state, without saving those choices as the filter's remembered values; isAssocion
            // then makes request() limit the list to the current user.
            String dateRangeValue = params.getString("DateRange");
            if (!StringUtil.isEmpty(dateRangeValue)) {
                listFilter.IsSaveSelectValue = false;
                listFilter.setSelectValue("DateRange", dateRangeValue);
                listFilter.setSelectValue("ApproveState", "生效");
                isAssocion = true;
            }
        }
        // First load; it runs after the presets above so they go into the first request.
        request();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the waiting indicator shown; this method does not read the new intent's
        // extras.
        isShowWaiting = true;
        onRefresh();
    }

    @Override
    public void init() {
        // Sales-order field permissions, read once here; they decide whether the add button, the
        // menu's copy button and the abandon-audit button appear.
        fieldAuth = LoginService.getBusinessPrivObj().getSaleOrderFieldAuth();
        setContentView(R.layout.expense_list);
        ViewUtils.inject(this);
        // The search hint is looked up by this class's full name.
        initListView(R.id.list, SearchHints.hintList.get(OrderManageListActivity.this.getClass().getName()));
        type_title = (TextView) findViewById(R.id.type_title);
        type_title.setVisibility(View.VISIBLE);

        searchtextdown = (ImageView) findViewById(R.id.searchtext_down);
        searchtextdown.setVisibility(View.GONE);

        // A long press opens the action menu for that row's order, anchored on main_container and
        // pushed up from the bottom; returning true marks the long press as consumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Order order = (Order) listView.getAdapter().getItem(position);
                OrderMenuPopupWindow ompw = new OrderMenuPopupWindow(findViewById(R.id.main_container), order);
                ompw.pushFromBottom();
                return true;
            }
        });

        Bundle b = getIntent().getExtras();
        // True only when a non-empty customerId extra was given; request() then sends that id as
        // the partner filter, and setHeaderBar uses it to pick the title.
        mFromCustomer = b != null && !StringUtil.isEmpty(b.getString("customerId"));

        if (mFromCustomer)
            search_text.setHint("输入订单号|联系人|业务员|日期查询");
        String[] dateRange = getResources().getStringArray(R.array.date_range);
        String[] approveStaes = getResources().getStringArray(R.array.order_approve_state);
        int[] approveStateIds = getResources().getIntArray(R.array.order_approve_state_id);
        operator = new LinkedHashMap<String, String>();
        operator.put("-1", "全部");
        // Built from the date range, approval state names and approval state id resource arrays;
        // any selection change triggers onRefresh.
        listFilter = new BaseCommonListFilter(this, dateRange, approveStaes, approveStateIds);
        listFilter.init();
        listFilter.setOnListFilterSelectionChange(new BaseCommonListFilter.ListFilterSelectionChangeListener() {

            @Override
            public void OnListFilterSelectionChange(BaseCommonListFilter filter, String selectType, String selectItem) {
                onRefresh();
            }
        });
        // The totals bar starts with zero placeholders until parseOrderList writes the totals from
        // a response.
        bottomView = (LinearLayout) findViewById(R.id.bottom_layout);
        bottomView.setVisibility(View.VISIBLE);
        txtAmount = (TextView) findViewById(R.id.total_amount);
        txtAmount.setText("0.00元");
        txtQuantity = (TextView) findViewById(R.id.total_quantity);
        txtQuantity.setText("0");
        txtsettleAmount = (TextView) findViewById(R.id.total_settle_amount);
        txtsettleAmount.setText("0.00元");
        txtsettleAmountTitle = (TextView) findViewById(R.id.total_amount_settle_title);
        txtDetialQuantity = (TextView) findViewById(R.id.total_detial_quantity);
        txtDetialQuantity.setText("0");
        txtDetialQuantityTitle = (TextView) findViewById(R.id.total_detial_quantity_title);
        txtsettleAmount.setVisibility(View.VISIBLE);
        txtsettleAmountTitle.setVisibility(View.VISIBLE);
        txtDetialQuantity.setVisibility(View.VISIBLE);
        txtDetialQuantityTitle.setVisibility(View.VISIBLE);

    }

    @OnItemClick(R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens OrderManageViewActivity with the tapped order as serializable receipt data, the
        // workflow flag from the last list response and business code SA03.
        Order order = (Order) listView.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), OrderManageViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CommonReceiptFields.ReceiptData, order);
        bundle.putBoolean("IsWorkFlow", mIsWorkFlow);
        bundle.putString("BizCode", "SA03");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setHeaderBar() {
        setHeaderLeft(true);
        fillTypeRangeData();
        // 初始化头部分类菜单
        initPopWindowComponent();
        if (mFromCustomer) {
            setHeaderTitle("关联订单");
        } else {
            // The title is the second entry of the server message array stored under this class
            // name.
            setHeaderTitle(ServerControl.serverMsg.get(OrderManageListActivity.this.getClass().getName())[1]);
            // The add button, which opens an empty edit screen, is shown only when the field
            // permissions allow adding.
            if (fieldAuth.getIsAdd()) {
                View.OnClickListener rightBtnListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setClass(getApplicationContext(), OrderManageEditActivity.class);
                        startActivity(i);
                    }
                };
                setHeaderRight("", R.drawable.add_selector, rightBtnListener);
            }
        }

    }

    private void fillTypeRangeData() {
        dateRangeTitleDatas.add("全部");
        dateRangeTitleDatas.add("当日");
        dateRangeTitleDatas.add("本周");
        dateRangeTitleDatas.add("本月");
    }

    @Override
    protected void request() {
        // Parameters start from the filter's current selections. With isAssocion set, the current
        // user name becomes the keyword and fills the search box, the search area is hidden and
        // the screen is retitled.
        CustomerRelaOrderParam lp = listFilter.getCutomerPatam();
        if (isAssocion) {
            lp.setIsAssocion(true);
            String userName = TplusApplication.userName;
            search_text.setText(userName);
            search_area.setVisibility(View.GONE);
            lp.setKeyWord(userName);
            setHeaderTitle("我的销售订单");
        }
        setListParam(lp);
        BaseParam baseParam = getBaseParam(this.getClass().getName());
        if (mFromCustomer) {
            // In customer mode the partner id comes from the launching intent's customerId extra.
            String idPartner = getIntent().getExtras().getString("customerId");
            lp.setIdPartner(idPartner);
        }
        // The response goes to parseOrderList, which fills both the list and the totals.
        baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
            @Override
            public void bindUI(String ret) {
                parseOrderList(ret);
            }
        });
        networkInvoke(baseParam);
    }

    // 订单作复制和打印的获取明细
    public void detailConnect(final Order order, final int detailType) {
        // Saved before the request so the response handler can reach this order's receipt data.
        // Only the order ID is sent, to the endpoint named by this class name plus
        // ".getSaleOrderDetail", and the answer goes to parseOrderDetail with the same detailType.
        mOrder = order;
        showLoading(true);
        CommonReceiptDetailsParam param = new CommonReceiptDetailsParam();
        param.setID(order.getID());
        BaseParam baseParam = NetworkUtil.getBaseParam(this, this.getClass().getName() + ".getSaleOrderDetail");
        baseParam.setParam(param);

        baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
            @Override
            public void bindUI(String ret) {
                parseOrderDetail(ret, detailType);
            }
        });
        networkInvoke(baseParam);
    }

    // 订单删除
    public void deleteOrder(String id, String ts) {
        // Sends the order ID and its Ts value to the ".orderDelete" endpoint; when the response
        // arrives, a success notice is shown and the list reloads with the waiting indicator.
        showLoading(true);
        VoucherDeleteParam param = new VoucherDeleteParam();
        param.setID(id);
        param.setTs(ts);
        BaseParam baseParam = getBaseParam(this.getClass().getName() + ".orderDelete");
        baseParam.setParam(param);

        baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
            @Override
            public void bindUI(String ret) {
                // 提示成功
                Utils.alert(OrderManageListActivity.this, "销售订单删除成功");
                // 刷新
                isShowWaiting = true;
                onRefresh();
            }
        });
        networkInvoke(baseParam);
    }

    private void parseOrderList(String ret) {
        try {
            JSONObject json = JSONUtil.toObj(ret);

            if (json.has("IsWorkFlow"))
                mIsWorkFlow = json.getBoolean("IsWorkFlow");

            // Each total is written only when its key is in the response, so a total missing from
            // a response keeps the text it already had.
            if (json.has("TotalAmount"))
                txtAmount.setText(Utils.formatThousandSeparators(json.getString("TotalAmount")) + "元");
            if (json.has("TotalQuantity"))
                txtQuantity.setText(Utils.formatThousandSeparators(json.getString("TotalQuantity")));
            if (json.has("TotalDetailQuantity")) {
                // The detail quantity gets thousand separators and, when totalPreSentQuantity is
                // present, the gift quantity is appended as received, in the form quantity plus
                // "(赠" plus gift plus ")".
                String detailQuantity = Utils.formatThousandSeparators(json.getString("TotalDetailQuantity"));
                if (json.has("totalPreSentQuantity"))
                    detailQuantity += "(赠" + json.getString("totalPreSentQuantity") + ")";
                txtDetialQuantity.setText(detailQuantity);
            }
            if (json.has("TotalSettleAmount"))
                txtsettleAmount.setText(Utils.formatThousandSeparators(json.getString("TotalSettleAmount")) + "元");
            // A missing IsNextPage counts as the last page; pull-up loading is enabled only when
            // it is true.
            boolean isNextPage = false;
            if (json.has("IsNextPage"))
                isNextPage = json.getBoolean("IsNextPage");
            this.setPullUpEnable(isNextPage);

            // SaleOrderList must be present: getJSONArray throws when it is missing, and the catch
            // below shows the failure alert.
            JSONArray orderJSONObject = json.getJSONArray("SaleOrderList");

            Type listType = new TypeToken<LinkedList<Order>>() {
            }.getType();
            // The same JSON array is also walked by index below, so orderList item i and the JSON
            // object at i describe the same order.
            List<Order> orderList = JSONUtil.parseJsonToList(orderJSONObject.toString(), listType);
            if (!StringUtils.checkListIsNull(orderList)) {
                for (int i = 0; i < orderList.size(); i++) {
                    Order order = orderList.get(i);
                    HashMap<String, Object> valuesMap = new HashMap<String, Object>();
                    // parseForReceipt fills valuesMap from the raw order JSON with empty prefixes;
                    // the customer id is then stored under Customer_ID and the Customer_CustomerID
                    // key removed.
                    JSONUtil.parseForReceipt(orderJSONObject.getJSONObject(i), valuesMap, "", "");
                    valuesMap.put("Customer_ID", order.getCustomer().getCustomerID());
                    valuesMap.remove("Customer_CustomerID");
                    List<CustomEnum> Items = order.getCustomItems();
                    if (Items != null) {
                        for (int y = 0; y < Items.size(); y++) {
                            CustomEnum item = Items.get(y);
                            // 判断字段是否在DocCustomItem中存在，若不存在则直接跳过
                            CustomItem customItem = LoginService.getDocCustomItem("SaleOrder", item.getName(), true);// 根据名称查询自定义项
                            // Custom items with no SaleOrder definition of that name get an empty
                            // value and are left out of the map.
                            if (customItem == null) {
                                item.setValue("");
                                continue;
                            }
                            CommonReceiptUtil.setCustomInfo(customItem, item);
                            // Items whose ValueFrom is anything other than UserInput are stored
                            // under the field name plus "_Name", so a field F becomes key
                            // "F_Name"; user-input items use F itself.
                            if (!customItem.getValueFrom().equals("UserInput")) {
                                valuesMap.put(customItem.getFieldName() + "_Name", item.getValue());
                            } else {
                                valuesMap.put(customItem.getFieldName(), item.getValue());
                            }
                        }
                    }
                    // This map is what parseOrderDetail later reads through mOrder when the order
                    // is copied or printed.
                    order.setReceiptData(valuesMap);
                }
            }
            loadData(orderList);
            fillListView();
        } catch (Exception e) {
            e.printStackTrace();
            // On any parse failure, onLoad ends the loading state and an alert reports the
            // failure; the list and totals are not otherwise changed here.
            onLoad();
            Utils.alert(OrderManageListActivity.this, "销售订单加载失败");
        }
    }

    @Override
    public void fillListView() {
        // A new adapter is created only when getMix() is false; otherwise the existing adapter
        // stays in place. onLoad runs in both cases.
        if (!getMix()) {
            adapter = new OrderManageListAdapter(this, listViewData, R.layout.order_item);
            getListView().setAdapter(adapter);
        }
        onLoad();
    }

    private void parseOrderDetail(String ret, int detailType) {
        try {
            JSONObject json = JSONUtil.toObj(ret);
            // The response must contain an Inventory object. It is parsed with upper-case field
            // mapping and handed to CommonReceiptDetailEditTools together with mOrder's receipt
            // map, before the copy or print branch runs.
            JSONObject inventoryJSONObject = json.getJSONObject("Inventory");

            Inventory inventory = JSONUtil.jsonStrToObjWithUpperCase(inventoryJSONObject.toString(), Inventory.class);

            HashMap<String, Object> receiptData = mOrder.getReceiptData();

            CommonReceiptDetailEditTools tools = new CommonReceiptDetailEditTools(this);
            tools.parseSaleOrderDetail(inventory, detailType, receiptData);

            if (detailType == DO_DETAIL_COPY) {
                Intent addIntent = new Intent();
                // The copy branch opens the edit screen without extras, after the tools call above
                // has run.
                addIntent.setClass(this, OrderManageEditActivity.class);
                startActivity(addIntent);
            } else if (detailType == DO_DETAIL_PRINT) {
                printOrder(mOrder);
            }
        } catch (Exception e) {
            // Any failure is only printed; no screen is opened and no alert is shown.
            e.printStackTrace();
        }
    }

    // 订单打印
    private void printOrder(Order order) {
        Intent i = new Intent();
        i.setClass(getApplicationContext(), OrderPrintActivity.class);
        // The whole order goes to the print screen under the "Order" extra.
        i.putExtra("Order", order);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_in);
    }

    private void dateRangeMenuClick(int position) {
        // Always sets the header label, e.g. position 2 shows "( 本周 )"; it refreshes only when the
        // position differs from the stored one, so picking the same range again changes nothing
        // else.
        String itemName = dateRangeTitleDatas.get(position);
        if (!TextUtils.isEmpty(itemName)) {
            type_title.setText("( " + itemName + " )");
        }
        if (this.dateRange != position) {
            this.dateRange = position;
            isShowWaiting = true;
            onRefresh();
        }
    }

    /**
     * 日期筛选框
     * 
     */
    private class DateRangePopupWindow extends MyPopupWindow implements View.OnClickListener {

        public DateRangePopupWindow(View anchor) {
            super(anchor);
        }

        @Override
        protected void onCreate() {
            LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup root = (ViewGroup) inflater.inflate(R.layout.popup_order_date_range, null);
            // Each child of the popup layout is cast to RelativeLayout, and its first child gets
            // this popup as click listener if it is a Button.
            int icount = root.getChildCount();
            for (int i = 0; i < icount; i++) {
                RelativeLayout viewGroup = (RelativeLayout) root.getChildAt(i);
                View item = viewGroup.getChildAt(0);
                if (item instanceof Button) {
                    Button button = (Button) item;
                    button.setOnClickListener(this);
                }
            }
            setContentView(root);
            // On dismiss the arrow indicators from MyPopupWindow flip back, hiding the up arrow
            // and showing the down arrow; each is skipped when null.
            this.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (arrowUpImageview != null)
                        arrowUpImageview.setVisibility(View.GONE);
                    if (arrrowDownImageview != null)
                        arrrowDownImageview.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Button ids map to positions 0 to 3 in dateRangeTitleDatas; every click, known or
            // not, dismisses the popup.
            switch (v.getId()) {
                case R.id.all_btn:
                    dateRangeMenuClick(0);
                    break;
                case R.id.curday_btn:
                    dateRangeMenuClick(1);
                    break;
                case R.id.curweek_btn:
                    dateRangeMenuClick(2);
                    break;
                case R.id.curmonth_btn:
                    dateRangeMenuClick(3);
                    break;
                default:
                    break;
            }
            dismiss();
        }
    }

    /**
     * 订单菜单
     * 
     */
    private class OrderMenuPopupWindow extends MyPopupWindow implements View.OnClickListener {
        private Order item;
        private ViewGroup root;

        public OrderMenuPopupWindow(View anchor, Order item) {
            super(anchor);
            // The order is stored before initButtons so the visibility checks can read its state
            // and delete flag.
            this.item = item;
            initButtons();
        }

        @Override
        protected void onCreate() {
            LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            root = (ViewGroup) inflater.inflate(R.layout.popup_receipt_menu, null);
            setContentView(root);
        }

        private void initButtons() {
            // Every child of the menu layout is cast to Button and gets this listener. Copy,
            // delete and abandon buttons are switched to visible only when their conditions hold;
            // otherwise they keep the visibility the layout gives them.
            int icount = root.getChildCount();
            for (int i = 0; i < icount; i++) {
                Button button = (Button) root.getChildAt(i);
                button.setOnClickListener(this);
                if (button.getId() == R.id.copy_receipt && fieldAuth.getIsAdd()) {
                    button.setVisibility(View.VISIBLE);
                }
                // Delete needs the order's IsDelete flag and a state other than 中止, and a missing
                // state counts as not stopped. Abandon-audit needs audit permission and a state of
                // exactly 生效.
                if (button.getId() == R.id.delete_receipt && this.item.getIsDelete()
                        && (this.item.getVoucherState() == null || !"中止".equals(this.item.getVoucherState().getName()))) {
                    button.setVisibility(View.VISIBLE);
                }
                if (button.getId() == R.id.abandon_receipt && fieldAuth.getIsAudit() && this.item.getVoucherState() != null
                        && this.item.getVoucherState().getName().equals("生效")) {
                    button.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {

            int btn_id = v.getId();
            // Copy and print first fetch the order's detail through detailConnect; delete goes
            // straight to the server. The menu is dismissed after every button.
            switch (btn_id) {
                case R.id.cancel_menu:
                    dismiss();
                    break;
                case R.id.copy_receipt:
                    detailConnect(this.item, DO_DETAIL_COPY);
                    break;
                case R.id.abandon_receipt:
                    this.voucherAudit();
                    break;
                case R.id.delete_receipt:
                    deleteOrder(this.item.getID(), this.item.getTs());
                    break;
                case R.id.print_receipt:
                    detailConnect(this.item, DO_DETAIL_PRINT);
                    break;
                default:
                    break;
            }
            dismiss();

        }

        private void voucherAudit() {
            // The confirmation dialog, on 确定, passes the order ID, business code SA03 and the
            // value "4" to voucherSaleAuditConnect. Only a response of exactly "true" counts as
            // success.
            AlertDialog alertDialog = new AlertDialog.Builder(OrderManageListActivity.this).setTitle("提示").setMessage("弃审操作执行后不能修改，确定要弃审吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            voucherSaleAuditConnect(item.getID(), "SA03", "4", new ResponseCallbackUI() {
                                @Override
                                public void bindUI(String ret) {
                                    if (ret.equals("true")) {
                                        Utils.alert(OrderManageListActivity.this, "弃审成功");
                                        // The state is changed only on the local order and the
                                        // adapter redraws, without a reload; since abandon-audit
                                        // needs 生效, the button stays hidden the next time this
                                        // order's menu opens.
                                        item.getVoucherState().setName("未审");
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create();
            alertDialog.show();
        }
    }
}
