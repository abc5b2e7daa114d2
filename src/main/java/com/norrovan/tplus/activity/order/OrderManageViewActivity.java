/*
 * Shows one sales order passed in as serializable receipt data, draws its header fields as cards
 * from the voucher template, and offers copy, delete, edit and Bluetooth-print buttons according
 * to the user's and the order's permissions. init reads the order, loads the template, fills the
 * cards and builds the buttons, while loadValueData fetches the order's trace rows into the detail
 * list. Copy and print both go through detailConnect, which fetches the order detail, hands its
 * inventory to CommonReceiptDetailEditTools, and then opens either the edit screen or the print
 * screen. Header amounts and currency in either response are merged into mReceiptData, and the
 * cards are rebuilt when anything changed. A successful return from the edit screen launches the
 * returned intent and closes this screen.
 */
package com.norrovan.tplus.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import norrovan.tplus.view.ui.card.objects.CardContent;
import norrovan.tplus.view.ui.card.objects.CardEntity;
import norrovan.tplus.view.ui.card.objects.CardUtil;
import norrovan.tplus.view.ui.card.objects.CommonCard;
import norrovan.tplus.view.ui.card.views.CardUI;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseReceiptViewActivity;
import com.norrovan.tplus.component.commonreceipt.BottomButton;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.Inventory;
import com.norrovan.tplus.entity.T3.SaleOrderFieldAuth;
import com.norrovan.tplus.entity.approvetemplates.BlockItem;
import com.norrovan.tplus.entity.approvetemplates.ControlItem;
import com.norrovan.tplus.entity.approvetemplates.MainTab;
import com.norrovan.tplus.entity.approvetemplates.VoucherTemplateInfo;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.CommonReceiptDetailsParam;
import com.norrovan.tplus.entity.inparam.TraceParam;
import com.norrovan.tplus.entity.inparam.VoucherDeleteParam;
import com.norrovan.tplus.entity.order.Order;
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.order.OrderTrace;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.CommonReceiptDetailEditTools;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderManageViewActivity extends BaseReceiptViewActivity {

    /**
     * Shared by the edit, add and copy launches, so onActivityResult treats all three returns the
     * same way.
     */
    private static final int REQUESTCODE_ORDER_EDIT = 10001;
    /**
     * Sales-order permissions read in init; they decide whether amounts are shown and whether the
     * add, copy and edit actions appear.
     */
    private SaleOrderFieldAuth fieldAuth;

    private ImageView auditButton;
    /**
     * Order being shown, taken from the intent in init or from saved state; mReceiptData is taken
     * from it in init.
     */
    private Order mOrder;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void setHeaderBar() {
        setHeaderTitle("订单详情");
        setHeaderLeft(true);
    }

    /**
     * Only called when the user may add; tapping opens an empty edit screen through addNew.
     */
    private void registerAdd() {
        auditButton = (ImageView) findViewById(R.id.add_new_button);
        auditButton.setVisibility(View.VISIBLE);
        auditButton.setBackgroundResource(R.drawable.add_selector);
        auditButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                addNew();
            }
        });
    }

    /**
     * Opens the edit screen in edit mode with the current receipt data; OpenTop is passed as false
     * only when mSelectIndex is 0.
     */
    private void editView() {
        Intent i = new Intent(getApplicationContext(), OrderManageEditActivity.class);
        i.putExtra(CommonReceiptFields.ReceiptData, mOrder.getReceiptData());
        i.putExtra("IsEdit", true);
        i.putExtra("IsFromView", true);
        if (mSelectIndex == 0) {
            i.putExtra("OpenTop", false);
        }
        startActivityForResult(i, REQUESTCODE_ORDER_EDIT);

    }


    /**
     * The order of steps matters: mReceiptData and the amount permission must be set, and the
     * template loaded, before fillMainTabData reads them, and fieldAuth must be set before
     * initButtons. Without receipt data in the extras nothing is set up and mOrder stays null.
     */
    public void init() {

        super.init();
        fieldAuth = LoginService.getBusinessPrivObj().getSaleOrderFieldAuth();
        Serializable data = getIntent().getExtras().getSerializable(CommonReceiptFields.ReceiptData);
        if (data != null) {
            mOrder = (Order) data;
            mReceiptData = mOrder.getReceiptData();
            setIsAmountFieldAuth(fieldAuth.getIsAmountFieldAuth());
            loadTemplate();
            fillMainTabData(templateInfo);
            if (fieldAuth.getIsAdd()) {
                registerAdd();
            }
            initButtons();

        }
    }

    /**
     * Saves the order, workflow flag and biz code so onRestoreInstanceState can bring them back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable(CommonReceiptFields.ReceiptData,
                mOrder);
        savedInstanceState.putBoolean("IsWorkFlow", mIsWorkFlow);
        savedInstanceState.putString("BizCode", mBizCode);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mIsWorkFlow = savedInstanceState.getBoolean("IsWorkFlow");
        mBizCode = savedInstanceState.getString("BizCode");
        Serializable data = savedInstanceState.getSerializable(CommonReceiptFields.ReceiptData);
        if (data != null) {
            mOrder = (Order) data;
        }
    }

    /**
     * Builds one card per template block: each control whose value in mReceiptData is non-empty
     * becomes a line. Phone fields get a phone line, and Decimal fields get a number line with the
     * order's currency name, but only with amount permission. Other types get a plain line. Any
     * exception is printed and the remaining blocks are skipped without a refresh.
     */
    public void fillMainTabData(VoucherTemplateInfo voucherTemplateInfo) {
        try {
            MainTab mainTab = templateInfo.getTab();
            CardUI cardView = (CardUI) mainPage.findViewById(R.id.cardsview);
            List<BlockItem> blocks = mainTab.getBlocks();
            for (BlockItem blockItem : blocks) {

                List<CardContent> cardList = new ArrayList<CardContent>();
                List<ControlItem> Controls = blockItem.getControls();
                for (ControlItem controlItem : Controls) {
                    String itemValue = StringUtil.getMapValue2String(mReceiptData, controlItem.getName());
                    if (!TextUtils.isEmpty(itemValue)) {
                        if (controlItem.getFieldType().equals("Phone")) {
                            cardList.add(CardUtil.getPhoneCardContent(controlItem.getTitle(), itemValue));
                        } else if (controlItem.getFieldType().equals("Decimal")) {
                            // Without amount permission a decimal field is left out entirely
                            // rather than shown blank.
                            if (mIsAmountFieldAuth) {
                                cardList.add(CardUtil.getNumberFormatCardContent(controlItem.getTitle(),
                                        itemValue, StringUtil.getMapValue2String(mReceiptData, "Currency_Name")));
                            }

                        } else {
                            cardList.add(CardUtil.getCardContent(controlItem.getTitle(), itemValue));
                        }
                    }
                }

                // The block titled 销售订单信息 also receives the order's custom items after its
                // template fields.
                if (blockItem.getTitle().equals("销售订单信息")) {
                    List<CustomEnum> customItems = mOrder.getCustomItems();
                    if (customItems != null) {
                        int itemCount = customItems.size();
                        for (int i = 0; i < itemCount; i++) // 遍历获取自定义信息，并依次组织CardContent
                        {
                            CustomEnum item = customItems.get(i);
                            String value = item.getValue();
                            // Boolean custom items print as 是 only for the exact string "true";
                            // "false", "True" or null all print as 否.
                            if (item.getIsBool()) {
                                if ("true".equals(value))
                                    value = "是";
                                else
                                    value = "否";
                            }
                            cardList.add(CardUtil.getCardContent(item.getTitle(), value));

                        }
                    }
                }
                // A block with no lines at all gets no card.
                if (!StringUtil.checkListIsNull(cardList)) // 内容不为空则添加
                {
                    cardView.addCard(new CommonCard(new CardEntity(blockItem.getTitle(), cardList)));
                }
            }
            // Redraws once, after all blocks have been added.
            cardView.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copy needs the add permission. Delete needs the order's delete flag and a state other than
     * 中止, and a null state still allows delete. Edit needs both the user's edit permission and the
     * order's edit flag. Print is always added, and the list order is the order handed to the base
     * class.
     */
    private void initButtons() {
        BottomButton copyButton = new BottomButton(this, "复 制") {
            @Override
            public void onButtonClick() {
                detailConnect(1);
            }
        };
        BottomButton deleteButton = new BottomButton(this, "删 除") {
            @Override
            public void onButtonClick() {
                deleteOrder();
            }
        };
        BottomButton editButton = new BottomButton(this, "修 改") {
            @Override
            public void onButtonClick() {
                editView();
            }
        };
        BottomButton printButton = new BottomButton(this, "蓝牙打印") {
            @Override
            public void onButtonClick() {
                detailConnect(2);
            }
        };

        List<BottomButton> bottonList = new ArrayList<BottomButton>();
        if (fieldAuth.getIsAdd()) {
            bottonList.add(copyButton);
        }
        if (mOrder.getIsDelete()) {
            boolean isAdd = true;
            if (mOrder.getVoucherState() != null && mOrder.getVoucherState().getName().equals("中止")) {
                isAdd = false;
            }
            if (isAdd) {
                bottonList.add(deleteButton);
            }
        }
        if (fieldAuth.getIsEdit() && mOrder.getIsEdit()) {
            bottonList.add(editButton);
        }

        bottonList.add(printButton);
        super.initBottomButtons(bottonList);

    }

    /**
     * Opens the edit screen with no receipt data, so it starts a new order.
     */
    private void addNew() {
        Intent intent = new Intent();
        intent.putExtra("IsFromView", true);
        intent.setClass(this, OrderManageEditActivity.class);
        startActivityForResult(intent, REQUESTCODE_ORDER_EDIT);
    }

    /**
     * Requests the trace rows for this order by its ID. The service key is the base class name
     * plus mBizCode, so mBizCode must already be set. The reply goes to parseDetailsConnect.
     */
    @Override
    public void loadValueData() {
        TraceParam tp = new TraceParam();
        tp.setSaleOrderID(mOrder.getID());
        BaseParam baseParam = NetworkUtil.getBaseParam(this, BaseReceiptViewActivity.class.getName() + "." + mBizCode);
        baseParam.setParam(tp);
        baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
            public void bindUI(String ret) {
                parseDetailsConnect(ret);
            }
        });
        invokeInf(baseParam);
    }

    /**
     * First merges any changed header amounts, then reads the array named by the template table.
     * Each element is parsed twice: once as OrderTrace for its free-item value, and once flattened
     * into a map for display. The map gets FreeItems added and is appended to mDetailList.
     */
    @Override
    public void parseDetailsConnect(String ret) {
        JSONObject json = JSONUtil.toObj(ret);
        try {
            //先更新头部信息
            updateHeaderInfo(json);
            JSONArray detailsJSONObject = json.getJSONArray(templateInfo.getTable().getName());
            final java.lang.reflect.Type listType = new TypeToken<List<OrderTrace>>() {
                }.getType();
            List<OrderTrace> tempDetailObjList = JSONUtil.parseJsonToArrayList(detailsJSONObject.toString(), listType);
            for (int i = 0; i < tempDetailObjList.size(); i++) {
                OrderTrace detailItem = tempDetailObjList.get(i);
                HashMap<String, Object> valuesMap = new HashMap<String, Object>();
                // Index i is shared by the typed list and the raw array, so both must come from
                // the same JSON array in the same order.
                JSONUtil.parseForReceipt(detailsJSONObject.getJSONObject(i), valuesMap, "", "");
                valuesMap.put(OrderDetailFields.FreeItems, detailItem.getFreeitemValue());
                mDetailList.add(valuesMap);
            }

            fillDetailListView();

        } catch (Exception e) {
            e.printStackTrace();
            // On any parse failure the rows appended so far are dropped, so no half-filled list is
            // kept.
            mDetailList.clear();
        }
    }

    /**
     * detailType 1 means copy and 2 means print; parseOrderDetail branches on this value once the
     * detail arrives.
     */
    public void detailConnect(final int detailType) {
        CommonReceiptDetailsParam param = new CommonReceiptDetailsParam();
        param.setID(mOrder.getID());
        BaseParam baseParam = NetworkUtil.getBaseParam(this, OrderManageListActivity.class.getName()
                + ".getSaleOrderDetail");
        baseParam.setParam(param);
        baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
            public void bindUI(String ret) {
                parseOrderDetail(ret, detailType);
            }
        });
        invokeInf(baseParam);
    }

    /**
     * Sends the order ID together with its ts value. When the callback runs, it alerts success,
     * closes this screen and opens the order list.
     */
    public void deleteOrder() {
        VoucherDeleteParam param = new VoucherDeleteParam();
        param.setID(mOrder.getID());
        param.setTs(mOrder.getTs());
        BaseParam baseParam = NetworkUtil.getBaseParam(this, OrderManageListActivity.class.getName()
                + ".orderDelete");

        baseParam.setParam(param);
        baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
            public void bindUI(String ret) {
                Utils.alert(OrderManageViewActivity.this, "销售订单删除成功");
                Intent intent = new Intent();
                intent.setClass(OrderManageViewActivity.this, OrderManageListActivity.class);
                OrderManageViewActivity.this.finish();
                startActivity(intent);
            }
        });
        invokeInf(baseParam);

    }

    /**
     * Parses the Inventory object of the response and passes it with detailType and the order's
     * receipt data to CommonReceiptDetailEditTools. Copy then opens the edit screen for a result,
     * and print opens the print screen. Any failure, including a missing Inventory key, shows
     * 获取订单明细失败 instead.
     */
    private void parseOrderDetail(String ret, int detailType) {
        try {
            JSONObject json = JSONUtil.toObj(ret);
            //先更新头部信息
            updateHeaderInfo(json);

            JSONObject inventoryJSONObject = json.getJSONObject("Inventory");
            Inventory inventory = JSONUtil.jsonStrToObjWithUpperCase(
                    inventoryJSONObject.toString(), Inventory.class);
            HashMap<String, Object> receiptData = mOrder.getReceiptData();
            CommonReceiptDetailEditTools tools = new CommonReceiptDetailEditTools(OrderManageViewActivity.this);
            tools.parseSaleOrderDetail(inventory, detailType, receiptData);
            if (detailType == 1) {
                Intent addIntent = new Intent();
                addIntent.putExtra("IsFromView", true);
                addIntent.setClass(OrderManageViewActivity.this, OrderManageEditActivity.class);
                startActivityForResult(addIntent, REQUESTCODE_ORDER_EDIT);
            } else if (detailType == 2) {
                // 打印
                printOrder(mOrder);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Utils.alert(OrderManageViewActivity.this, "获取订单明细失败");
        }
    }

    /**
     * Merges three response keys into mReceiptData. OrigTaxAmount is stored as TotalAmount,
     * OrigReceiveAmount as EarnestMoney, and Currency's Name and Sign as Currency_Name and
     * Currency_Sign. For example, OrigTaxAmount 120 against a stored TotalAmount of 100 stores 120
     * and triggers a card rebuild. Only differing values are written.
     */
    private void updateHeaderInfo(JSONObject json) {
        boolean isUpdate = false;
        try {
            List<String> keys = new ArrayList<String>();
            keys.add("OrigTaxAmount");
            keys.add("OrigReceiveAmount");
            keys.add("Currency");

            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                if (key.equals("Currency") && json.has("Currency")) {
                    JSONObject child = json.getJSONObject(key);
                    // org.json get throws for a missing key, so a Currency without Name or Sign
                    // ends the loop through the catch below. Because Currency is checked last, the
                    // two amounts are already merged by then.
                    if (child != null && child.get("Name") != null && !child.get("Name").equals(mReceiptData.get("Currency_Name"))) {
                        isUpdate = true;
                        mReceiptData.put("Currency_Name", child.get("Name"));
                    }
                    if (child != null && child.get("Sign") != null && !child.get("Sign").equals(mReceiptData.get("Currency_Sign"))) {
                        isUpdate = true;
                        mReceiptData.put("Currency_Sign", child.get("Sign"));
                    }
                } else {
                    if (json.has(key) && json.get(key) != null) {
                        String orderKeyString = key;
                        if (key.equals("OrigTaxAmount")) {
                            orderKeyString = "TotalAmount";
                        }
                        if (key.equals("OrigReceiveAmount")) {
                            orderKeyString = "EarnestMoney";
                        }

                        // equals compares the raw objects, so the number 100 and the string "100"
                        // count as a change.
                        if (!json.get(key).equals(mReceiptData.get(orderKeyString))) {
                            isUpdate = true;
                            mReceiptData.put(orderKeyString, json.get(key));
                        }
                    }
                }
            }

        } catch (Exception e) {


        }

        // Changes written before an exception still trigger the rebuild. The cards are cleared
        // first because fillMainTabData only appends.
        if (isUpdate) {

            CardUI cardView = (CardUI) mainPage.findViewById(R.id.cardsview);
            cardView.clearCards();
            fillMainTabData(templateInfo);

        }

    }


    /**
     * On a successful edit, copy or add, starts whatever intent the edit screen returned and
     * closes this now-stale view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_ORDER_EDIT) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * OrderPrintActivity reads the order back from the "Order" extra.
     */
    private void printOrder(Order order) {
        Intent i = new Intent();
        i.setClass(getApplicationContext(), OrderPrintActivity.class);
        i.putExtra("Order", order);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_in);
    }

}
