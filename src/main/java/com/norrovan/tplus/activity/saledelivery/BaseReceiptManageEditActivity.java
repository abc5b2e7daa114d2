/*
 * Abstract base screen for creating or editing a sales receipt, either a sale delivery or a sale
 * order, chosen by the class name a subclass sets. initComponentAndDatas loads header,
 * header-handle and detail templates from assets, caching them in TplusApplication.templates by
 * class name, then builds the header layout and fills values from intent extras, a saved draft, or
 * a fresh receipt with a new external code. Detail rows live in the application-wide receipt
 * detail list; onResume refreshes counts and totals from it and saves a draft. preSaveConnect
 * validates the header and details, assembles upload parameters and calls saveConnect, and
 * parseData handles the response according to REQUEST_NET_FLAG. The setters for class name, detail
 * name, amount names, field lists and amount permission are read during initialisation, so
 * subclasses must call them before initComponentAndDatas.
 */
package com.norrovan.tplus.activity.saledelivery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.approve.ApproveOrderActivity;
import com.norrovan.tplus.activity.approve.ApproveVoucherDetailActivity;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.saledesign.DesignActivityBase;
import com.norrovan.tplus.component.commonreceipt.BottomButton;
import com.norrovan.tplus.component.commonreceipt.RemarkInputDialog;
import com.norrovan.tplus.component.commonreceipt.RemarkInputListener;
import com.norrovan.tplus.component.fastscrollview.CustomFastScrollView;
import com.norrovan.tplus.component.order.MultiDirectionSlidingDrawer;
import com.norrovan.tplus.constant.ReceiptDropDownDatas;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.CustomItem;
import com.norrovan.tplus.entity.T3.DocCustomItems;
import com.norrovan.tplus.entity.T3.MustInputField;
import com.norrovan.tplus.entity.commonfunctions.Warehouses;
import com.norrovan.tplus.entity.commonreceipt.DetailItem;
import com.norrovan.tplus.entity.commonreceipt.DetailList;
import com.norrovan.tplus.entity.commonreceipt.EnumType;
import com.norrovan.tplus.entity.commonreceipt.HeaderHandleItem;
import com.norrovan.tplus.entity.commonreceipt.HeaderHandleList;
import com.norrovan.tplus.entity.commonreceipt.HeaderItem;
import com.norrovan.tplus.entity.commonreceipt.HeaderLayoutEntity;
import com.norrovan.tplus.entity.commonreceipt.HeaderList;
import com.norrovan.tplus.entity.inparam.AuditParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.CommonReceiptDetailsParam;
import com.norrovan.tplus.entity.inparam.NextNodeParam;
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.order.OrderFields;
import com.norrovan.tplus.entity.outparam.NextNodeOutParam;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptDetailFields;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetailFields;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryFields;
import com.norrovan.tplus.entity.saledesign.SaleViewGroup;
import com.norrovan.tplus.entity.saledesign.SaleViewTemplate;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.tracer.impl.NewOrderPresentChecked;
import com.norrovan.tplus.tracer.impl.NewOrderShopListItemClicked;
import com.norrovan.tplus.util.CommonReceiptDetailTools;
import com.norrovan.tplus.util.CommonReceiptHeaderTools;
import com.norrovan.tplus.util.DraftUtil;
import com.norrovan.tplus.util.FileUtil;
import com.norrovan.tplus.util.GuidCreator;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * ClassName: BaseReceiptManageEditActivity <br/>
 * Function: (公用，如基本的字段名常量，常用检查等等). <br/>
 * 
 */
public abstract class BaseReceiptManageEditActivity extends BaseActivity {
    /**
     * Holds the class name, header list, handle map and two name-to-view-id maps; the maps start
     * empty when initTemplate builds this, and getHeaderView and checkHeaderData read them later,
     * so header views can only be found once the layout has been created from this entity.
     */
    protected HeaderLayoutEntity headerLayoutEntity;
    /**
     * May be the very list object cached in TplusApplication.templates, so hidden flags and custom
     * items written into it stay in place for later instances of the same activity class.
     */
    public List<HeaderItem> headerList;
    public List<HeaderHandleItem> headerHandleList;
    /**
     * Detail field templates; getDetailsData walks them per row to enforce required fields and to
     * pick each field's upload parameter name.
     */
    public List<DetailItem> detailTemplateList;
    /**
     * Same list object as the application-wide receipt detail list, which is reset in
     * initComponent; the adapter holds this reference too, so rows are added and removed here and
     * the adapter is then notified.
     */
    public List<HashMap<String, Object>> detailsList;
    /**
     * Keyed by handle field type; a header item finds its handle by its own field type, and when
     * two handle items share a type the later one wins.
     */
    public HashMap<String, HeaderHandleItem> headerHandleMap;
    /**
     * Unfiltered header templates plus custom items; checkDataNull walks this list to match
     * mandatory field names.
     */
    public List<HeaderItem> orginHeaderList = new ArrayList<HeaderItem>();
    /**
     * Unfiltered handle templates plus synthetic custom handles; getUploadKey searches it for a
     * header item's first upload parameter.
     */
    public List<HeaderHandleItem> orginHeaderHandleList = new ArrayList<HeaderHandleItem>();
    protected MustInputField mustInputField;
    /**
     * Values for REQUEST_NET_FLAG, which records the last request sent through invokeInf so
     * parseData knows whether the response is a save result or receipt details.
     */
    public static final int DO_SAVE_RECEIPT = 1;
    public static final int DO_RECEIPT_DETAIL = 2;
    public int REQUEST_NET_FLAG;
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog for choosing the next approver.
     */
    final int NEXTNODE_SINGLE_DIALOG = 0x112;
    /**
     * Parallel to nextNodeIds: index i of both arrays describes the same approval node; both are
     * filled by handleApproveNodes.
     */
    private String[] nextNodeNames;// 下一级审批人名字
    private String[] nextNodeIds;// 下一级审批人Id
    /**
     * Stays -1 until the user taps an item in the approver dialog; the OK handler then falls back
     * to the first node.
     */
    private int nextNodeChoice = -1;
    /**
     * Sent as the "nextnodeid" dynamic property on save and as the selected node on audit; empty
     * until an approver is chosen.
     */
    public String nextNodeID = "";// 审批节点的ID
    // 上面是审核所需要的数组

    private TextView add_details_num;// 明细部分显示的信息
    public TextView total_money_textView, total_account_textView, total_good_textView;
    private LinearLayout info_layout, bottom_layout;// 表头抽屉
    public ListView details_listview;
    private View details_show_layout, no_details_layout, totalmoney_layout;
    private CustomFastScrollView fastScrollView;
    private String mClassName, mDetailName;
    /**
     * Keys for the receipt total in mDataHashMap and the per-row amount subtracted on delete.
     */
    private String mTotalAmountName, mDetailTotalAmountName; // 单据总金额，明细总金额字段名
    private String mBizCode;// 上游数据编码bizcode，单据审核接口所需参数
    private boolean mAmountFieldAuth = true; // 金额字段显示权限，true：可显示，false：不显示
    /**
     * Becomes true only after one of the fillDatas paths has finished filling data; in the draft
     * dialog path this waits for the user's choice.
     */
    private boolean mIsInitDataEnd = false;
    private boolean mOpenTop = true;
    /**
     * True for a new receipt opened with intent extras present but neither IsEdit nor IsFromView
     * set; fillDatas then fills from the passed data without consulting drafts.
     */
    public boolean mFromRunShop = false;
    /**
     * Header names of custom fields: both prefixed ID and Name names for reference and enum items,
     * the bare field name for user-input items; preSaveConnect sends these through CustomItems
     * instead of as top-level parameters.
     */
    private List<String> mCustomFiles = new ArrayList<String>();
    /**
     * Prefixes give the two upload names of a reference custom field, so a field X is held in
     * views named Changet_ID_X and Changet_Name_X.
     */
    private String mCustomNamePre = "Changet_Name_";
    private String mCustomIDPre = "Changet_ID_";
    public BaseReceiptEditDetailsAdapter detailsListAdapter; // 明细的Listview适配器
    public MultiDirectionSlidingDrawer top_slidingdrawer;
    /**
     * Its keys and values are sent as DynamicPropertyKeys and DynamicPropertyValues with every
     * save.
     */
    public HashMap<String, Object> dynamicPropertyMap = new HashMap<String, Object>(); // 动态属性
    /**
     * Merged into the save parameters after header values and additionalHeaderParams, so a key
     * present here replaces the header value of the same name.
     */
    public HashMap<String, Object> additionalParams = new HashMap<String, Object>(); // 不需要手动填写的参数，系统自动获得
    /**
     * Handed to HeaderLayoutEntity in initTemplate, so it must be set before initComponentAndDatas
     * to take effect.
     */
    private List<String> mFieldNoEditList; // 不允许修改的字段或者弹出框无法选择的
    private String mOrderFieldName; // 要货单号字段名
    /**
     * Receipt state: header values by name or as name plus "_" plus value field, enum ids as name
     * plus "_Id", plus ID, ExternalCode, DraftType, the total and the DetailsList. It is both the
     * draft that is saved and the source fillHeaderViewValues reads.
     */
    public HashMap<String, Object> mDataHashMap = new HashMap<String, Object>();
    public Boolean isEdit = false;
    public Boolean isFromView = false;
    /**
     * Created in the constructor with this activity and cleared in onDestroy; builds the header
     * layout and reads values out of result maps.
     */
    private CommonReceiptHeaderTools commonReceiptHeaderTools;
    /**
     * Built in the constructor; reacts only to the goods sort button by closing the top drawer and
     * showing a one-time tip.
     */
    View.OnClickListener sort_OnClickListener;

    /**
     * Subclass entry point. Each asset name gets ".txt" appended, so "X" loads asset "X.txt".
     * Order matters: templates must be loaded before initComponent builds the header from them,
     * and views must exist before fillDatas writes values into them.
     */
    public void initComponentAndDatas(String headerFileStr, String headerHandleFileStr, String detailFileStr,
            int envID) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // fillDatas reads IsEdit again, but IsFromView is only read here, so it has to be set
            // before fillDatas runs.
            isEdit = bundle.getBoolean("IsEdit", false);
            isFromView = bundle.getBoolean("IsFromView", false);

        }
        initTemplate(headerFileStr + ".txt", headerHandleFileStr + ".txt", detailFileStr + ".txt", envID);
        initComponent();
        fillDatas();
    }

    /**
     * Makes every header custom item of string type editable through a text dialog limited to the
     * item's max length. The voucher name is "SaleOrder" for the order screen and "SaleDelivery"
     * otherwise. It needs the header views, so it must run after initComponentAndDatas.
     */
    public void initCustomInputControl() {
        String voucherName = "SaleDelivery";
        if (mClassName.equals("com.norrovan.tplus.activity.order.OrderManageEditActivity"))
            voucherName = "SaleOrder";
        DocCustomItems customItem = LoginService.getDocCustomItems(voucherName);
        if (customItem != null && customItem.getHeadUserDefineItems() != null) {
            List<CustomItem> items = customItem.getHeadUserDefineItems();
            for (int i = 0; i < items.size(); i++) {
                CustomItem item = items.get(i);
                // The field type is lower-cased before comparing, so "String" and "string" both
                // qualify.
                if (item.getFieldType().toLowerCase().equals("string")) {
                    View view = getHeaderView(item.getFieldName());
                    if (view != null)
                        ((View) view.getParent()).setOnClickListener(new InputControlEventListener(item));

                }
            }
        }
    }

    /**
     * Click handler bound to one custom header item; it opens the input dialog and writes the
     * confirmed text back into that item's header view.
     */
    public class InputControlEventListener implements View.OnClickListener {
        private CustomItem item;

        public InputControlEventListener(CustomItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            RemarkInputDialog remarkDialog = new RemarkInputDialog(BaseReceiptManageEditActivity.this,
                    R.style.dialog, getViewValue(item.getFieldName()).toString(), item.getTitle(), item.getMaxLength());
            remarkDialog.setRemarkInputListener(new RemarkInputListener() {
                @Override
                public void onFinishInput(String inputStr) {
                    setViewValue(item.getFieldName(), inputStr);
                }
            });
            remarkDialog.createDialog(BaseReceiptManageEditActivity.this);
        }

    }

    /**
     * Loads the three templates, reusing cached lists under the keys class name plus "headerFile",
     * "headerHandleFile" and "detailFile", with "orgin" and "hidden" prefixed variants. Hidden
     * flags are recomputed on each call from the design template for viewID. Any exception is
     * printed and swallowed, which can leave later fields unset.
     */
    private void initTemplate(String headerFileStr, String headerHandleFileStr, String detailFileStr, int viewID) {
        try {
            if (TplusApplication.templates == null) {
                TplusApplication.templates = new HashMap<String, Object>();
            }

            String key = this.getClass().getName() + "headerFile";
            List<HeaderItem> baseHiddenList;
            // A cache miss is either an absent key or a null value stored under it; both reload
            // from assets.
            if (!TplusApplication.templates.containsKey(key) || TplusApplication.templates.get(key) == null) {
                String header_temp = FileUtil.getFromAssets(this, headerFileStr);
                headerList = (JSONUtil.jsonStrToObjWithUpperCase(header_temp, HeaderList.class)).getHeaderList();
                // The originals list gets the same item objects, but it is a separate list, which
                // is why custom items are added to both lists separately later.
                orginHeaderList.addAll(headerList);
                // Captured right after parsing, before any design-template pass, so it holds only
                // items that the asset template itself hides.
                baseHiddenList = new ArrayList<HeaderItem>();
                for (HeaderItem item : headerList) {
                    if (item.getIsHidden())
                        baseHiddenList.add(item);
                }

                TplusApplication.templates.put(key, headerList);
                TplusApplication.templates.put("orgin" + key, orginHeaderList);
                TplusApplication.templates.put("hidden" + key, baseHiddenList);
            } else {
                // On a cache hit the shared list objects are reused as they stand, including the
                // custom items added on the first load.
                headerList = (List<HeaderItem>) TplusApplication.templates.get(key);
                orginHeaderList = (List<HeaderItem>) TplusApplication.templates.get("orgin" + key);
                baseHiddenList = (List<HeaderItem>) TplusApplication.templates.get("hidden" + key);
            }

            // viewID is the envID given to initComponentAndDatas and selects which design template
            // drives visibility.
            SaleViewTemplate svt = DesignActivityBase.GetOrderTemplate(viewID);

            SaleViewGroup svg = svt.getTab();

            for (int i = 0; i < headerList.size(); i++) {
                HeaderItem hItem = headerList.get(i);
                String cName = hItem.getName();
                String cRef = hItem.getRef();
                if (!com.norrovan.tplus.util.StringUtil.isEmpty(cName)) {
                    // An item is hidden when the design template hides either its name or its ref.
                    // Flags are recomputed here from the asset template and the current design
                    // template, and they land on the cached shared list.
                    boolean isVisible = svg.isControlVisible(cName, true);
                    if (!com.norrovan.tplus.util.StringUtil.isEmpty(cRef)) {
                        isVisible = isVisible && svg.isControlVisible(cRef, true);
                    }
                    // The asset-hidden check keeps an item hidden even when the design template
                    // shows both its name and its ref; for example, an item hidden in the asset
                    // file with both controls visible still ends up hidden.
                    headerList.get(i).setIsHidden(!isVisible
                            || (baseHiddenList != null && baseHiddenList.contains(hItem)));
                }
            }

            // Rebuilt on every call, unlike the cached lists, so it always matches the current
            // handle list.
            headerHandleMap = new HashMap<String, HeaderHandleItem>();
            key = this.getClass().getName() + "headerHandleFile";
            if (!TplusApplication.templates.containsKey(key) || TplusApplication.templates.get(key) == null) {
                String header_handle_temp = FileUtil.getFromAssets(this, headerHandleFileStr);
                headerHandleList = JSONUtil.jsonStrToObjWithUpperCase(header_handle_temp, HeaderHandleList.class)
                        .getHeaderHandleList();
                orginHeaderHandleList.addAll(headerHandleList);
                // Cached before initCustomItems(true) adds to these same list objects, so the
                // cached lists contain the custom handles too.
                TplusApplication.templates.put(key, headerHandleList);
                TplusApplication.templates.put("orgin" + key, orginHeaderHandleList);

                // 添加自定义项
                initCustomItems(true);
            } else {
                headerHandleList = (List<HeaderHandleItem>) TplusApplication.templates.get(key);
                orginHeaderHandleList = (List<HeaderHandleItem>) TplusApplication.templates.get("orgin" + key);
                // With false only field types and mCustomFiles are rebuilt; the custom header and
                // handle items are already in the cached lists.
                initCustomItems(false);
            }
            for (HeaderHandleItem file : headerHandleList) {
                file.getFieldType().equals("InvoiceType");
            }
            // Built after custom handles were added, so synthetic custom handles become findable
            // by their field name.
            for (HeaderHandleItem handleItem : headerHandleList) {
                headerHandleMap.put(handleItem.getFieldType(), handleItem);
            }

            key = this.getClass().getName() + "detailFile";
            if (!TplusApplication.templates.containsKey(key) || TplusApplication.templates.get(key) == null) {
                String detail_temp = FileUtil.getFromAssets(this, detailFileStr);
                detailTemplateList = (JSONUtil.jsonStrToObjWithUpperCase(detail_temp, DetailList.class)).getDetailList();
                TplusApplication.templates.put(key, detailTemplateList);
            } else {
                detailTemplateList = (List<DetailItem>) TplusApplication.templates.get(key);
            }

            // Both maps start empty and are shared by reference through the entity.
            HashMap<String, Integer> nameIdMap = new HashMap<String, Integer>();
            HashMap<String, Integer> nameIdNotNullMap = new HashMap<String, Integer>();
            headerLayoutEntity = new HeaderLayoutEntity(mClassName, headerList, headerHandleMap, nameIdMap,
                    nameIdNotNullMap, mFieldNoEditList);

            // 获得不用上传字段
            for (HeaderItem headerItem : headerList) {
                // Names whose template says not to upload are collected so preSaveConnect leaves
                // them out of the save parameters.
                if (!headerItem.getIsUpload()) {
                    headerLayoutEntity.getNotUploadNames().add(headerItem.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns custom items for the current voucher into header items. Int types become Decimal with
     * precision 0 on the items returned by LoginService, for detail and header items alike. Header
     * items whose value source is UserInput, RefDTO, Enum or Custom become header fields; other
     * sources are skipped. mCustomFiles is filled on every call, but headers and handles are added
     * only when isFirst is true.
     */
    private void initCustomItems(boolean isFirst) {
        String voucherName = "SaleDelivery";
        if (mClassName.equals(OrderManageEditActivity.class.getName()))
            voucherName = "SaleOrder";
        DocCustomItems customItem = LoginService.getDocCustomItems(voucherName);
        if (customItem != null && customItem.getDetailUserDefineItems() != null) {
            List<CustomItem> detailitems = customItem.getDetailUserDefineItems();
            for (CustomItem detail : detailitems) {
                if (!StringUtil.isEmpty(detail.getFieldType()) && detail.getFieldType().equals("Int")) {
                    detail.setFieldType("Decimal");
                    detail.setPrecision(0);
                }
            }
        }
        if (customItem != null && customItem.getHeadUserDefineItems() != null) {
            List<CustomItem> headerItems = customItem.getHeadUserDefineItems();
            for (CustomItem detail : headerItems) {
                if (!StringUtil.isEmpty(detail.getFieldType()) && detail.getFieldType().equals("Int")) {
                    detail.setFieldType("Decimal");
                    detail.setPrecision(0);
                }
            }
        }
        if (customItem != null && customItem.getHeadUserDefineItems() != null) {
            List<CustomItem> items = customItem.getHeadUserDefineItems();
            for (int i = 0; i < items.size(); i++) {
                CustomItem item = items.get(i);
                // Only these four value sources produce a header field; any other source adds
                // nothing to the header.
                if (item.getValueFrom().equals("UserInput") || item.getValueFrom().equals("RefDTO")
                        || item.getValueFrom().equals("Enum") || item.getValueFrom().equals("Custom")) {
                    HeaderItem headerItem = new HeaderItem();
                    headerItem.setTitle(item.getTitle());
                    headerItem.setName(item.getFieldName());
                    if (!item.getValueFrom().equals("UserInput")) {
                        // Reference-style items use their field name as field type, so the header
                        // item is paired with the synthetic handle item created below that has the
                        // same field type.
                        headerItem.setFieldType(item.getFieldName());
                        // For a field X this registers Changet_ID_X and Changet_Name_X, the two
                        // views the handle fills.
                        mCustomFiles.add(mCustomIDPre + item.getFieldName());
                        mCustomFiles.add(mCustomNamePre + item.getFieldName());
                    } else {
                        headerItem.setFieldType(item.getFieldType());
                        // DateTime custom fields are shown with the Date header type.
                        if (item.getFieldType().equals("DateTime")) {
                            headerItem.setFieldType("Date");
                        }

                        if (item.getFieldType().equals("Int")) {
                            item.setFieldType("Decimal");
                            item.setPrecision(0);
                        }
                        mCustomFiles.add(item.getFieldName());
                    }

                    // Only on the first load; appending again on a cache hit would duplicate the
                    // fields in the shared lists.
                    if (isFirst) {
                        headerList.add(headerItem);

                        orginHeaderList.add(headerItem);

                        if (!item.getValueFrom().equals("UserInput")) {
                            // Synthetic handle: value fields "ID,Name" pair by position with the
                            // two prefixed upload names, so a result key field plus "_ID" lands in
                            // the Changet_ID_ view and field plus "_Name" in the Changet_Name_
                            // view.
                            HeaderHandleItem headerHandleItem = new HeaderHandleItem();
                            headerHandleItem.setFieldType(item.getFieldName());
                            headerHandleItem.setValueFieldsName("ID,Name");
                            headerHandleItem.setUploadParamsName(mCustomIDPre + item.getFieldName() + ","
                                    + mCustomNamePre + item.getFieldName());
                            headerHandleItem.setUploadParamsTitle(item.getTitle() + "ID," + item.getTitle() + "Name");
                            headerHandleItem.setActionMsg("docCustomRefAction");
                            if (item.getValueFrom().equals("Enum")) {
                                // Enum custom items use the enum action message; all other
                                // reference kinds use the ref action.
                                headerHandleItem.setActionMsg("docCustomEnumAction");
                            }
                            headerHandleItem.setDynamicParamsName("call_back");
                            // Two row components, one for each upload parameter named above.
                            headerHandleItem
                                    .setComponentsName("com.norrovan.tplus.component.commonreceipt.HeaderTextViewRow,com.norrovan.tplus.component.commonreceipt.HeaderTextViewRow");
                            headerHandleList.add(headerHandleItem);
                            orginHeaderHandleList.add(headerHandleItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates the layout, resets the application-wide total to zero and the shared detail list,
     * then wires the drawer, header, totals panel, list adapter and bottom bar.
     */
    private void initComponent() {
        setContentView(R.layout.common_receipt_edit);

        // 初始化全局变量
        TplusApplication.getInstance().setReceiptTotalMoneyDecimal(new BigDecimal(0));
        TplusApplication.getInstance().setReceiptDetailsList(null);
        detailsList = TplusApplication.getInstance().getReceiptDetailsList();
        // Baseline row count, so fillReceiptDetails can tell whether rows were added since the
        // last refresh.
        curDetailsNum = detailsList.size();

        top_slidingdrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.sale_delivery_top_slidingdrawer);
        top_slidingdrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                dispatchTraceEvent(BaseReceiptManageEditActivity.this, "抽屉打开");
            }

        });
        // The drawer opens unless the caller passes OpenTop set to false.
        mOpenTop = getIntent().getBooleanExtra("OpenTop", true);
        if (mOpenTop)
            top_slidingdrawer.animateOpen();

        info_layout = (LinearLayout) findViewById(R.id.info_layout);
        // The header layout is only built when there are header templates, which needs
        // initTemplate to have succeeded.
        if (!StringUtil.checkListIsNull(headerList))
            info_layout.addView(commonReceiptHeaderTools.createHeaderLayout(headerLayoutEntity));

        totalmoney_layout = findViewById(R.id.totalmoney_layout);
        // INVISIBLE rather than GONE keeps the space of the totals panel when amounts may not be
        // shown.
        if (mAmountFieldAuth)
            totalmoney_layout.setVisibility(View.VISIBLE);
        else
            totalmoney_layout.setVisibility(View.INVISIBLE);
        total_money_textView = (TextView) findViewById(R.id.total_money_textView);
        total_account_textView = (TextView) findViewById(R.id.total_account_textView);
        total_good_textView = (TextView) findViewById(R.id.total_good_textView);

        details_show_layout = findViewById(R.id.details_show_layout);

        no_details_layout = findViewById(R.id.no_details_layout);

        details_listview = (ListView) findViewById(R.id.details_listview);
        // The adapter gets the same detailsList reference, so notifyDataSetChanged after a list
        // change is enough to redraw.
        detailsListAdapter = new BaseReceiptEditDetailsAdapter(BaseReceiptManageEditActivity.this, detailsList,
                detailTemplateList, mAmountFieldAuth);
        details_listview.setAdapter(detailsListAdapter);

        fastScrollView = (CustomFastScrollView) findViewById(R.id.fast_scroll_view);

        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        add_details_num = (TextView) findViewById(R.id.add_details_num);

    }

    /**
     * Chooses one of three ways to start. Edit copies the passed data, fills the header and
     * requests the details. A new receipt with extras copies the passed data, gives it a fresh
     * external code and applies remembered values. Otherwise, in a posted task, a draft with
     * DraftType 0 is restored silently, any other draft prompts, and no draft starts fresh.
     */
    private void fillDatas() {
        Bundle bundle = getIntent().getExtras();
        HashMap<String, Object> receiptData = new HashMap<String, Object>();
        if (bundle != null) {
            isEdit = bundle.getBoolean("IsEdit", false);
            if (bundle.containsKey(CommonReceiptFields.ReceiptData)) {
                receiptData = (HashMap<String, Object>) bundle.get(CommonReceiptFields.ReceiptData);
            }
            // Any extras bundle on a new receipt marks it as coming from the shop flow, even when
            // it carries no ReceiptData.
            if (!isEdit && !isFromView)
                mFromRunShop = true;
        }
        if (isEdit) {
            mDataHashMap.putAll(receiptData);
            // 填充头部
            fillHeaderViewValues();
            // Needs ID in mDataHashMap, supplied by the passed data; the rows arrive later through
            // parseData.
            receiptDetailConnect();
            mIsInitDataEnd = true;
            // Seeds curWh with the stored warehouse so that selecting the same warehouse again
            // does not prompt to change detail warehouses.
            if (receiptData.containsKey("Warehouses_ID")) {
                if (receiptData.get("Warehouses_ID") != null)
                    curWh.setID(receiptData.get("Warehouses_ID").toString());
            }
        } else if (mFromRunShop) {
            mDataHashMap.putAll(receiptData);
            // Each new receipt gets a fresh GUID; saveConnect sends it as the external code
            // whenever the receipt is not an edit.
            mDataHashMap.put(CommonReceiptFields.ExternalCode, new GuidCreator().toString());
            // 填充头部
            fillHeaderViewValues();
            // 特殊处理，显示和填充相关表头数据
            newCreateReceiptSpecialInit();
            mIsInitDataEnd = true;
        } else {
            // Posted to this thread's looper so the draft check runs after the current
            // initialisation call chain has returned.
            new Handler().post(new Runnable() {
                public void run() {
                    HashMap<String, Object> draftData = DraftUtil.getDraft(mClassName);
                    if (draftData != null) {
                        // DraftType 0 restores without asking; the restored data is then re-saved
                        // with DraftType 1, so the next opening of the same draft shows the
                        // restore dialog instead.
                        if (Integer.parseInt(draftData.get(CommonReceiptFields.DraftType).toString()) == 0) { // 自动恢复草稿
                            mDataHashMap.putAll(draftData);
                            // A silent restore replaces the draft's external code with a new GUID;
                            // the dialog restore path keeps the one stored in the draft.
                            mDataHashMap.put(CommonReceiptFields.ExternalCode, new GuidCreator().toString());
                            if (draftData.get(CommonReceiptFields.DetailsList) != null)
                                detailsList
                                        .addAll((List<HashMap<String, Object>>) draftData
                                                .get(CommonReceiptFields.DetailsList));
                            // 填充头部
                            fillHeaderViewValues();
                            // 显示明细
                            fillReceiptDetails();
                            mIsInitDataEnd = true;
                            mDataHashMap.put(CommonReceiptFields.DraftType, 1);// 设置草稿恢复标识
                            DraftUtil.saveDraft(mClassName, mDataHashMap);
                        } else {
                            showDraftDialog(draftData);
                        }
                    } else {
                        mDataHashMap.put(CommonReceiptFields.ExternalCode, new GuidCreator().toString());
                        // 特殊处理，显示和填充相关表头数据
                        newCreateReceiptSpecialInit();
                        mIsInitDataEnd = true;
                    }

                };
            });
        }
    }

    /**
     * Asks whether to restore the unsubmitted draft. Restore copies the draft into mDataHashMap,
     * appends its rows and refills the screen; discard deletes the draft and starts a fresh
     * receipt with a new external code and remembered values.
     */
    public void showDraftDialog(final HashMap<String, Object> draftData) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = new AlertDialog.Builder(BaseReceiptManageEditActivity.this).setTitle(R.string.APP_TIP)
                        .setMessage("您有一封尚未提交的单据，是否恢复？").setPositiveButton("恢复", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mDataHashMap.putAll(draftData);
                                detailsList.addAll((List<HashMap<String, Object>>) draftData
                                        .get(CommonReceiptFields.DetailsList));
                                fillHeaderViewValues();
                                // 显示明细
                                fillReceiptDetails();
                                mIsInitDataEnd = true;
                            }
                        }).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DraftUtil.deleteDraft(mClassName);
                                dialog.dismiss();
                                mDataHashMap.put(CommonReceiptFields.ExternalCode, new GuidCreator().toString());
                                // 特殊处理，显示和填充相关表头数据
                                newCreateReceiptSpecialInit();
                                mIsInitDataEnd = true;
                            }
                        }).create();
                dialog.show();
            }
        });
    }

    /**
     * Prefills visible header fields whose handle has memory enabled, except Customer. The
     * remembered value is an "id_name" string stored per user, account, class and field type,
     * split on "_". For example "12_Main" with upload params "IdA,NameA" sets IdA to "12" and
     * NameA to "Main"; a name containing "_" splits into three parts and is skipped.
     */
    public void newCreateReceiptSpecialInit() {
        for (HeaderItem headerItem : headerLayoutEntity.getHeaderList()) {
            if (headerItem.getIsHidden()) {
                continue;
            }
            HeaderHandleItem headerHandleItem = headerItem.getHandleItem();
            if (headerHandleItem != null && headerHandleItem.getIsMemory()
                    && !"Customer".equals(headerHandleItem.getFieldType())) {
                String cacheInfo = Preferences.getRememberPropertyInfo(TplusApplication.userName,
                        TplusApplication.accountNum, mClassName, headerHandleItem.getFieldType());
                if (TextUtils.isEmpty(cacheInfo) || TextUtils.isEmpty(headerHandleItem.getUploadParamsName())) {
                    continue;
                }
                String[] info = cacheInfo.split("_");
                String[] uploadParams = headerHandleItem.getUploadParamsName().split(",");
                if (info.length == 2 && uploadParams.length == 2) {
                    setViewValue(uploadParams[0], info[0]);
                    setViewValue(uploadParams[1], info[1]);
                }
            }
        }
    }

    // 保存草稿
    private void saveDraft() {
        // Drafts are only kept for new receipts that have at least one row.
        if (isEdit || StringUtil.checkListIsNull(detailsList)) {
            return;
        }
        for (HeaderItem headerItem : headerList) {
            String headerItemName = headerItem.getName();
            if (headerLayoutEntity.getNameIdMap().containsKey(headerItemName)) {
                // Fields with their own view are stored under their name; enum fields also store
                // the EnumType id under name plus "_Id", the key fillHeaderViewValues reads back.
                Object viewValue = getViewValue(headerItemName);
                mDataHashMap.put(headerItemName, viewValue);
                if (headerItem.getFieldType().equals("Enum")) {
                    mDataHashMap.put(headerItemName + "_Id",
                            viewValue instanceof EnumType ? ((EnumType) viewValue).getId() : viewValue);
                }
            } else {
                // Fields without their own view are stored per upload param under name plus "_"
                // plus the value field at the same index, mirroring fillHeaderViewValues so a
                // restored draft refills the same views.
                HeaderHandleItem handleItem = headerHandleMap.get(headerItem.getFieldType());
                if (handleItem != null) {
                    String[] valueFieldsNameArray = headerItem.getHandleItem().getValueFieldsName().split(",");
                    String[] uploadParamsArray = headerItem.getHandleItem().getUploadParamsName().split(",");
                    // Both comma lists are expected to have the same number of entries, matched by
                    // position.
                    for (int i = 0; i < uploadParamsArray.length; ++i) {
                        mDataHashMap.put(headerItem.getName() + "_" + valueFieldsNameArray[i],
                                getViewValue(uploadParamsArray[i]));
                    }
                }
            }
        }
        mDataHashMap.put(mTotalAmountName, TplusApplication.getInstance().getReceiptTotalMoneyDecimal());
        mDataHashMap.put(CommonReceiptFields.DraftType, 1);
        // The live detail list reference is stored, so the draft holds whatever rows the list
        // contains when DraftUtil saves it.
        mDataHashMap.put(CommonReceiptFields.DetailsList, detailsList);
        DraftUtil.saveDraft(mClassName, mDataHashMap);
    }

    // 设置按钮组
    public void initButtons(List<BottomButton> bottonList) {
        // Inserting at index i keeps the given order and places the buttons ahead of any children
        // the layout already had.
        for (int i = 0; i < bottonList.size(); ++i) {
            bottom_layout.addView(bottonList.get(i), i);
        }
    }

    // details item点击跳转编辑
    public void initDetailsListViewOnclick(final Class<?> editCls, final List<String> detailParams) {
        details_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (!top_slidingdrawer.isOpened()) {
                    @SuppressWarnings("unused")
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    HashMap<String, Object> detailItem = detailsList.get(position);
                    boolean forbiddenEdit = false;
                    // The flag is read as text, so only a value whose text is "true" in any letter
                    // case blocks editing; anything else leaves the row editable.
                    if (!TextUtils.isEmpty(StringUtil.getMapValue2String(detailItem,
                            CommonReceiptDetailFields.ForbiddenEdit))) {
                        forbiddenEdit = Boolean.parseBoolean(detailItem.get(CommonReceiptDetailFields.ForbiddenEdit)
                                .toString());
                    }
                    if (forbiddenEdit) {
                        return;
                    }

                    boolean isClose = false;
                    if (!TextUtils.isEmpty(StringUtil.getMapValue2String(detailItem, "IsClose"))) {
                        isClose = Boolean.parseBoolean(detailItem.get("IsClose").toString());
                    }
                    if (isClose) {
                        alert("该商品已中止，不支持编辑哦！");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(BaseReceiptManageEditActivity.this, editCls);
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("IsItemEdit", true);
                        // ItemPosition is the row's index in detailsList, which matches its
                        // ListIndex since both are renumbered together.
                        params.put("ItemPosition", position);
                        if (detailParams != null) {
                            for (String param : detailParams) {
                                // detailParams are header field names; each value is read from its
                                // header view at tap time.
                                params.put(param, getViewValue(param));
                            }
                        }
                        params.put("mustInputField", mustInputField);
                        params.put(CommonReceiptFields.ID, mDataHashMap.get(CommonReceiptFields.ID));
                        intent.putExtra("ParamsMap", params);
                        startActivity(intent);
                    }
                }
            }

        });
    }

    public BaseReceiptManageEditActivity() {
        // The header tools hold this activity from construction on, before onCreate runs.
        commonReceiptHeaderTools = new CommonReceiptHeaderTools(this);
        sort_OnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.goods_sort_btn:
                    if (top_slidingdrawer.isOpened()) {
                        top_slidingdrawer.animateClose();
                    }
                    // 首次使用排序时给出提示
                    if (Preferences.getFirstUseReceiptSort()) {
                        // The sort tip is shown only on first use; the preference is cleared right
                        // after so it does not repeat.
                        Utils.alert(BaseReceiptManageEditActivity.this, "商品明细列表按照存货名称拼音首字母进行排序,同时支持原序显示");
                        Preferences.setFirstUseReceiptSort(false);
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }

    protected void onResume() {
        // Refreshes from the shared detail list each time the screen returns to the front, picking
        // up changes made while another screen was showing, then saves a draft of the current
        // state.
        super.onResume();
        fillReceiptDetails();
        saveDraft();
    }

    /**
     * The rows live on the application object rather than in outState, so they are written out
     * under "receiptDetails" before state is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 保存明细
        TplusApplication.getInstance().saveReceiptDetails(TplusApplication.getInstance().getReceiptDetailsList(),
                "receiptDetails");
        super.onSaveInstanceState(outState);
    }

    // 通过指定头部字段名获得头部布局View
    public View getHeaderView(String name) {
        View viewItem = null;
        Integer view_id = headerLayoutEntity.getNameIdMap().get(name);
        if (view_id != null) {
            viewItem = info_layout.findViewById(view_id);
        }
        return viewItem;
    }

    // 获得指定头部布局View中的值
    public Object getViewValue(String name) {
        Object o = "";
        final View viewItem = getHeaderView(name);
        if (viewItem == null) {
            return o;
        }
        if (viewItem instanceof EditText) {
            o = ((EditText) viewItem).getText().toString();
        } else if (viewItem instanceof CheckBox) {
            o = ((CheckBox) viewItem).isChecked();
        } else if (viewItem instanceof Button) {
            o = ((Button) viewItem).getText().toString();
            // The placeholder prompt is removed so an unselected button reads as empty and fails
            // required checks.
            o = o.toString().replace("请选择", "");
        } else if (viewItem instanceof TextView) {
            o = ((TextView) viewItem).getText().toString();
        } else if (viewItem instanceof Spinner) {
            int selectPosition = ((Spinner) viewItem).getSelectedItemPosition();
            EnumType enumType = new EnumType();
            enumType.setId(ReceiptDropDownDatas.dropDownIdsMsg.get(name)[selectPosition]);
            enumType.setName(ReceiptDropDownDatas.dropDownNamesMsg.get(name)[selectPosition]);
            enumType.setCode(ReceiptDropDownDatas.dropDownCodesMsg.get(name)[selectPosition]);
            o = enumType;
        } else if (viewItem instanceof RadioGroup) {
            String[] dropIds = ReceiptDropDownDatas.dropDownIdsMsg.get(name);
            int childNum = ((RadioGroup) viewItem).getChildCount();
            for (int i = 0; i < childNum; ++i) {
                // For example with three radio buttons and the second checked, the loop matches
                // index 1 and returns the id at index 1 of the drop-down ids; with nothing checked
                // the method returns an empty string.
                int checkId = ((RadioGroup) viewItem).getCheckedRadioButtonId();
                if (((RadioGroup) viewItem).getChildAt(i).getId() == checkId) {
                    return dropIds[i];
                }
            }
        }
        return o;
    }

    /**
     * setViewValue: 按字段类型设置表头值，金额字段为0时同时设为提示. <br/>
     * 
     */
    public void setViewValue(String fieldType, String name, Object value) {
        if ("Decimal".equals(fieldType)) {
            View viewItem = getHeaderView(name);
            if (viewItem instanceof EditText) {
                if (value != null && !StringUtil.isEmpty(value.toString())
                        && new BigDecimal(value.toString()).compareTo(new BigDecimal(0)) == 0) {
                    ((EditText) viewItem).setHint(value.toString());
                }
            }
        }
        setViewValue(name, value);
    }

    /**
     * 
     * setViewValue:设置表头存值. <br/>
     * 
     */
    public void setViewValue(String name, Object value) {
        final View viewItem = getHeaderView(name);
        if (viewItem == null) {
            return;
        }
        String fieldValue = "";
        if (value != null) {
            fieldValue = value.toString();
        }
        if (viewItem instanceof EditText) {
            ((EditText) viewItem).setText(fieldValue);
        } else if (viewItem instanceof CheckBox) {
            if (!TextUtils.isEmpty(fieldValue))
                ((CheckBox) viewItem).setChecked(Boolean.parseBoolean(fieldValue));
        } else if (viewItem instanceof Button) {
            ((Button) viewItem).setText(fieldValue);
        } else if (viewItem instanceof TextView) {
            ((TextView) viewItem).setText(fieldValue);
        } else if (viewItem instanceof Spinner) {
            String[] dropIds = ReceiptDropDownDatas.dropDownIdsMsg.get(name);
            for (int i = 0; i < dropIds.length; ++i) {
                if (dropIds[i].equals(fieldValue)) {
                    ((Spinner) viewItem).setSelection(i);
                    return;
                }
            }
        } else if (viewItem instanceof RadioGroup) {
            String[] typeIds = ReceiptDropDownDatas.dropDownIdsMsg.get(name);
            RadioGroup radioGroup = ((RadioGroup) viewItem);
            if (!TextUtils.isEmpty(fieldValue)) {
                for (int i = 0; i < typeIds.length; ++i) {
                    if (typeIds[i].equals(fieldValue)) {
                        radioGroup.check(radioGroup.getChildAt(i).getId());
                        return;
                    }
                }
            } else {
                radioGroup.check(radioGroup.getChildAt(0).getId());
            }
        }
    }

    /**
     * Inverse of saveDraft: fields with their own view read their name, or name plus "_Id" for
     * enums, and handle-based fields read name plus "_" plus each value field into the matching
     * upload view. The global total is then set from the stored receipt total, or 0.00 when none
     * is stored.
     */
    public void fillHeaderViewValues() {
        HeaderHandleItem handleItem;
        for (HeaderItem headerItem : headerList) {
            String headerItemName = headerItem.getName();
            if (headerLayoutEntity.getNameIdMap().containsKey(headerItemName)) {
                if (headerItem.getFieldType().equals("Enum")) {
                    setViewValue(headerItemName, mDataHashMap.get(headerItemName + "_Id"));
                } else {
                    setViewValue(headerItem.getFieldType(), headerItemName, mDataHashMap.get(headerItemName));
                }
            } else {
                handleItem = headerHandleMap.get(headerItem.getFieldType());
                if (handleItem != null) {
                    String[] valueFieldsNameArray = headerItem.getHandleItem().getValueFieldsName().split(",");
                    String[] uploadParamsArray = headerItem.getHandleItem().getUploadParamsName().split(",");
                    // Handles with a single upload parameter are not filled here.
                    if (uploadParamsArray.length > 1) {
                        for (int i = 0; i < uploadParamsArray.length; ++i) {
                            setViewValue(uploadParamsArray[i],
                                    mDataHashMap.get(headerItemName + "_" + valueFieldsNameArray[i]));
                        }
                    }
                }
            }
        }
        String totalMoneyStr = "0.00";
        if (!TextUtils.isEmpty(StringUtil.getMapValue2String(mDataHashMap, mTotalAmountName))) {
            totalMoneyStr = mDataHashMap.get(mTotalAmountName).toString();
        }
        // This total is replaced by the sum of rows the next time setTotalMoneyTextView runs.
        TplusApplication.getInstance().setReceiptTotalMoneyDecimal(new BigDecimal(totalMoneyStr));
    }

    /**
     * Row count shown by the last refresh; fillReceiptDetails compares against it to detect added
     * rows.
     */
    private int curDetailsNum = 0;

    /**
     * Renumbers rows, redraws the list, scrolls to the top only when rows were added since the
     * last call, then updates the count, empty-state panels and totals. For example going from 3
     * to 5 rows scrolls to the top, while going from 5 to 4 does not.
     */
    public void fillReceiptDetails() {
        addOrginalListIndex();
        detailsListAdapter.notifyDataSetChanged();
        if (detailsList.size() > curDetailsNum)
            details_listview.setSelection(0);
        curDetailsNum = detailsList.size();
        detailsLayoutVisibleSet();
        setTotalMoneyTextView();
    }

    private void detailsLayoutVisibleSet() {
        // curDetailsNum must be updated before this runs, since the label and panels follow it
        // rather than the list.
        add_details_num.setText(curDetailsNum + "");
        if (curDetailsNum > 0) {
            details_show_layout.setVisibility(View.VISIBLE);
            no_details_layout.setVisibility(View.GONE);
        } else {
            details_show_layout.setVisibility(View.GONE);
            no_details_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recomputes totals from every row: money from OrderDetailFields.Amount on the order screen or
     * OrigTaxAmount otherwise, quantity from Quantity, gift quantity from rows with IsPresent
     * true. For example rows with 2.5 as a gift and 3 plain give total 5.5 and gift 2.5, shown
     * truncated as 5 and 2.
     */
    public void setTotalMoneyTextView() {
        if (detailsList == null) {
            return;
        }
        String amountStr = SaleDeliveryDetailFields.OrigTaxAmount;
        if (mClassName.equals("com.norrovan.tplus.activity.order.OrderManageEditActivity")) {
            amountStr = OrderDetailFields.Amount;
        }
        total_good_textView.setText(String.valueOf(detailsList.size()));
        float totalAccount = 0f;
        float present = 0f;
        float account = 0f;
        BigDecimal money;
        BigDecimal totalMoneyDecimal = new BigDecimal(0);
        for (HashMap<String, Object> detail : detailsList) {
            if (detail.containsKey(amountStr) && detail.get(amountStr) != null
                    && !StringUtil.isEmpty(detail.get(amountStr).toString())) {
                money = new BigDecimal(detail.get(amountStr).toString());
                totalMoneyDecimal = totalMoneyDecimal.add(money);
            }
            // Reset per row, so a row without Quantity adds nothing to the gift count even when
            // IsPresent is true.
            account = 0f;
            if (detail.containsKey("Quantity") && detail.get("Quantity") != null
                    && !StringUtil.isEmpty(detail.get("Quantity").toString())) {
                account = Float.valueOf(detail.get("Quantity").toString());
                totalAccount = totalAccount + account;
            }
            if (detail.containsKey("IsPresent") && detail.get("IsPresent") != null
                    && !StringUtil.isEmpty(detail.get("IsPresent").toString())) {
                if (Boolean.valueOf(detail.get("IsPresent").toString())) {
                    present += account;
                }
            }
        }
        TplusApplication.getInstance().setReceiptTotalMoneyDecimal(totalMoneyDecimal);
        // Rounds the stored total to two places half-up, so 10.005 becomes 10.01 before formatting
        // with thousands separators.
        TplusApplication
                .getInstance()
                .setReceiptTotalMoneyDecimal(
                        TplusApplication.getInstance().getReceiptTotalMoneyDecimal()
                                .setScale(2, RoundingMode.HALF_UP));
        total_money_textView.setText(Utils.formatThousandSeparators(TplusApplication.getInstance()
                .getReceiptTotalMoneyDecimal().toString()));
        total_account_textView.setText(((int) totalAccount) + "" + "(赠" + ((int) present) + ")");

    }

    /**
     * Writes each row's current position into ListIndex, so indexes stay 0 to n-1 after deletions,
     * insertions and reordering.
     */
    public void addOrginalListIndex() {
        for (int i = 0; i < detailsList.size(); i++) {
            HashMap<String, Object> goodsItem = detailsList.get(i);
            goodsItem.put("ListIndex", i);
        }
    }

    /**
     * Handles a picker result only when it is RESULT_OK: the header item whose request code
     * matches gets its upload views filled from the ValuesMap extra, keyed handle field type plus
     * "_" plus each value field. Then the side effects for invoice type, customer, settlement
     * style, warehouse and project run, and the loop stops at the first match.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            for (final HeaderItem headerItem : headerList) {
                if (requestCode == headerItem.getRequestCode()) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> valuesMap = (HashMap<String, Object>) data.getExtras().get("ValuesMap");
                    String[] fieldsName = headerItem.getHandleItem().getValueFieldsName().split(",");
                    final String[] uploadParamsArray = headerItem.getHandleItem().getUploadParamsName().split(",");
                    if (uploadParamsArray.length > 1) {
                        for (int i = 0; i < uploadParamsArray.length; ++i) {
                            setViewValue(
                                    uploadParamsArray[i],
                                    commonReceiptHeaderTools.getValueFromMap(valuesMap, headerItem.getHandleItem()
                                            .getFieldType() + "_" + fieldsName[i]));

                            // An invoice type choice is remembered both under the upload name and
                            // under that name prefixed with the customer id currently in the
                            // Idcustomer view.
                            if (headerItem.getFieldType().equals("InvoiceType")) {
                                String value = commonReceiptHeaderTools.getValueFromMap(valuesMap,
                                        headerItem.getHandleItem().getFieldType() + "_" + fieldsName[i]).toString();
                                String customerID = getViewValue("Idcustomer").toString();
                                Preferences.setStrData(uploadParamsArray[i], value);
                                if (!StringUtil.isEmpty(customerID))
                                    Preferences.setStrData(customerID + uploadParamsArray[i], value);
                            }
                            // Choosing a customer restores that customer's stored invoice type;
                            // for customer C1 the keys are "C1Idinvoicetype" and
                            // "C1Nameinvoicetype", and nothing changes if none is stored.
                            if (uploadParamsArray[i].equals("Idcustomer")) {
                                String customerID = getViewValue("Idcustomer").toString();
                                if (!StringUtil.isEmpty(customerID)) {
                                    String Idinvoicetype = Preferences.getStrData(customerID + "Idinvoicetype");
                                    String Nameinvoicetype = Preferences.getStrData(customerID + "Nameinvoicetype");
                                    if (!StringUtil.isEmpty(Idinvoicetype)) {
                                        setViewValue("Idinvoicetype", Idinvoicetype);
                                        setViewValue("Nameinvoicetype", Nameinvoicetype);
                                    }
                                }

                            }
                        }
                    }
                    // A settlement style with a bank account fills and remembers the account; when
                    // the style ID comes back empty the bank account views are cleared.
                    if (headerItem.getFieldType().equals("SettleStyles")) {
                        // 在结算方式发生变化后，结算方式账号有变化且有值就设置，如果结算方式选择空了，就设置为空
                        if (valuesMap.get("SettleStyles_BankAccount_ID") != null) {
                            String bankID = valuesMap.get("SettleStyles_BankAccount_ID").toString();
                            if (!StringUtil.isEmpty(bankID)) {
                                String[] uploadBankParamsArray = "IdbankAccount,NamebankAccount".split(",");
                                String id = commonReceiptHeaderTools.getValueFromMap(valuesMap,
                                        "SettleStyles_BankAccount_ID").toString();
                                String name = commonReceiptHeaderTools.getValueFromMap(valuesMap,
                                        "SettleStyles_BankAccount_Name").toString();
                                setViewValue(uploadBankParamsArray[0], id);
                                setViewValue(uploadBankParamsArray[1], name);
                                // Stored as "id_name", the form newCreateReceiptSpecialInit splits
                                // on "_" when prefilling a new receipt.
                                String propertyInfo = id + "_" + name;
                                Preferences.setRememberPropertyInfo(propertyInfo, TplusApplication.userName,
                                        TplusApplication.accountNum, OrderManageEditActivity.class.getName(),
                                        "BankAccounts");
                            }
                        }
                        if (valuesMap.containsKey("SettleStyles_ID") && valuesMap.get("SettleStyles_ID") != null
                                && !StringUtil.isEmpty(valuesMap.get("SettleStyles_ID").toString())) {

                        } else {
                            setViewValue("IdbankAccount", "");
                            setViewValue("NamebankAccount", "");
                        }
                    }
                    // Only a warehouse ID different from curWh updates curWh and prompts to apply
                    // it to the rows.
                    if (headerItem.getFieldType().equals("Warehouses") && fieldsName.length > 1) {
                        String whID = commonReceiptHeaderTools.getValueFromMap(valuesMap,
                                headerItem.getHandleItem().getFieldType() + "_" + fieldsName[0]).toString();
                        if (!whID.equals(curWh.getID())) {
                            curWh.setName(commonReceiptHeaderTools.getValueFromMap(valuesMap,
                                    headerItem.getHandleItem().getFieldType() + "_" + fieldsName[1]).toString());
                            curWh.setID(whID);
                            warehouseChange();
                        }
                    }
                    if (headerItem.getFieldType().equals("Project")) {
                        projectChange();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Last warehouse chosen in the header; compared against new selections to detect a change.
     */
    private Warehouses curWh = new Warehouses();

    /**
     * With rows present, asks whether to apply the header warehouse to them; the message differs
     * when the new warehouse ID is empty. Yes overwrites every row and No fills only rows without
     * a warehouse name.
     */
    private void warehouseChange() {
        if (detailsList == null || detailsList.size() == 0) {
            return;
        }
        String s = StringUtil.isEmpty(curWh.getID()) ? "是否清空表体仓库?" : "是否修改表体仓库";
        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.APP_TIP).setMessage(s)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        changeDetialsWarehouse(true);

                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        changeDetialsWarehouse(false);

                    }
                }).create();
        dialog.show();
    }

    /**
     * Same prompt as for warehouses, using the project ID and name currently in the header views.
     */
    public void projectChange() {
        if (detailsList == null || detailsList.size() == 0) {
            return;
        }
        String s = StringUtil.isEmpty(getViewValue(SaleDeliveryFields.IdProject).toString()) ? "是否清空表体项目?"
                : "是否修改表体项目";
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.APP_TIP).setMessage(s)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        changeDetialsProject(true);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        changeDetialsProject(false);
                    }
                }).create();
        dialog.show();
    }

    /**
     * isAll true overwrites every row's project with the header project; false fills only rows
     * whose project name is missing or empty.
     */
    private void changeDetialsProject(boolean isAll) {
        HashMap<String, Object> item;
        for (int i = 0; i < detailsList.size(); i++) {
            item = detailsList.get(i);
            Object id = getViewValue(SaleDeliveryFields.IdProject);
            Object Name = getViewValue(SaleDeliveryFields.NameProject);
            if (isAll) {
                item.put(SaleDeliveryDetailFields.Projcet_ID, id);
                item.put(SaleDeliveryDetailFields.Projcet_Name, Name);
            } else {
                if (!item.containsKey(SaleDeliveryDetailFields.Projcet_Name) || item.get(SaleDeliveryDetailFields.Projcet_Name) == null
                        || StringUtil.isEmpty(item.get(SaleDeliveryDetailFields.Projcet_Name).toString())) {
                    item.put(SaleDeliveryDetailFields.Projcet_ID, id);
                    item.put(SaleDeliveryDetailFields.Projcet_Name, Name);
                }
            }
        }
    }

    /**
     * isAll true overwrites every row's warehouse; false fills only rows whose warehouse name is
     * missing or empty.
     */
    private void changeDetialsWarehouse(boolean isAll) {
        HashMap<String, Object> item;
        for (int i = 0; i < detailsList.size(); i++) {
            item = detailsList.get(i);
            if (isAll) {
                item.put(SaleDeliveryDetailFields.Warehouses_ID, curWh.getID());
                item.put(SaleDeliveryDetailFields.Warehouses_Name, curWh.getName());
                // On the sale delivery screen each overwritten row also triggers clearAllBatchList
                // with the new warehouse name.
                if (this instanceof SaleDeliveryManageEditActivity) {
                    ((SaleDeliveryManageEditActivity) this).clearAllBatchList(curWh.getName());
                }
            } else {
                if (!item.containsKey(SaleDeliveryDetailFields.Warehouses_Name) || item.get(SaleDeliveryDetailFields.Warehouses_Name) == null
                        || StringUtil.isEmpty(item.get(SaleDeliveryDetailFields.Warehouses_Name).toString())) {
                    item.put(SaleDeliveryDetailFields.Warehouses_ID, curWh.getID());
                    item.put(SaleDeliveryDetailFields.Warehouses_Name, curWh.getName());
                }
            }
        }
    }

    /**
     * Removes one row, renumbers, redraws and updates the count, then subtracts that row's amount,
     * or 0.00 when it has none, from the global total before setTotalMoneyTextView recomputes the
     * total from the remaining rows.
     */
    public void itemDelete(int position) {
        int delPosition = position;
        HashMap<String, Object> delItem = detailsList.get(delPosition);

        detailsList.remove(delPosition);

        addOrginalListIndex();
        detailsListAdapter.notifyDataSetChanged();
        curDetailsNum = detailsList.size();
        detailsLayoutVisibleSet();

        String deTotalMoneyStr = "0.00";
        if (!TextUtils.isEmpty(StringUtil.getMapValue2String(delItem, this.mDetailTotalAmountName))) {
            deTotalMoneyStr = delItem.get(this.mDetailTotalAmountName).toString();
        }
        TplusApplication.getInstance().setReceiptTotalMoneyDecimal(
                TplusApplication.getInstance().getReceiptTotalMoneyDecimal()
                        .subtract(new BigDecimal(deTotalMoneyStr)));
        setTotalMoneyTextView();
    }

    /**
     * Builds and sends the save. The order screen gets Operation 0 for new and 1 for edit; empty
     * details alert and stop. After header checks pass, every header view not marked not-upload
     * becomes a parameter or a CustomItems entry, extra maps are merged, ID and external code are
     * set, rows are validated and attached under mDetailName, mandatory fields are checked and
     * dynamic properties added. Failing header checks reopen the drawer so the field is visible.
     */
    public void preSaveConnect(HashMap<String, Object> additionalHeaderParams) {
        // 检测订单明细为空
        if (mClassName.equals(OrderManageEditActivity.class.getName())) {
            if (isEdit) {
                additionalHeaderParams.put(OrderFields.Operation, 1);
            } else {
                additionalHeaderParams.put(OrderFields.Operation, 0);
            }
        }
        if (detailsList.size() == 0) {
            Utils.alert(this, "请选择商品");
            return;
        }
        boolean isHeaderOK = this.checkHeaderData();
        // 检测，上传参数组装和处理
        if (isHeaderOK) {
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            List<CustomEnum> customItems = new ArrayList<CustomEnum>();

            Set<String> nameKeySet = headerLayoutEntity.getNameIdMap().keySet();
            for (String nameKey : nameKeySet) {
                if (!StringUtil.checkListIsNull(headerLayoutEntity.getNotUploadNames())
                        && headerLayoutEntity.getNotUploadNames().contains(nameKey)) {
                    continue;
                }
                String key = nameKey;
                // For a reference custom field X, Changet_ID_X is dropped and Changet_Name_X
                // becomes CustomItems entry X holding the shown name; a user-input field X becomes
                // entry X as is. Boolean values are sent as "1" or "0".
                if (mCustomFiles.contains(key)) {
                    if (!key.startsWith(mCustomIDPre)) {
                        if (key.startsWith(mCustomNamePre)) {
                            key = key.replaceFirst(mCustomNamePre, "");
                        }
                        CustomEnum customItem = new CustomEnum();
                        customItem.setName(key);
                        Object value = getViewValue(nameKey);
                        if (value instanceof Boolean) {
                            customItem.setValue(((Boolean) value) == true ? "1" : "0");
                        } else {
                            customItem.setValue(getViewValue(nameKey).toString());
                        }
                        customItems.add(customItem);
                    }
                    continue;
                }
                // The delivery mode ID is also sent as DeliveryMode, the key checkDataNull looks
                // up for that field.
                if (key.equals("IddeliveryMode")) {
                    paramsMap.put("DeliveryMode", getViewValue(nameKey));
                }
                paramsMap.put(key, getViewValue(nameKey));
            }
            if (customItems.size() > 0)
                paramsMap.put("CustomItems", customItems);

            if (!StringUtil.checkMapIsNull(additionalHeaderParams)) {
                paramsMap.putAll(additionalHeaderParams);
            }
            if (!StringUtil.checkMapIsNull(additionalParams)) {
                paramsMap.putAll(additionalParams);
            }
            if (!isEdit) {
                paramsMap.put(CommonReceiptFields.ID, "");
                paramsMap.put(CommonReceiptFields.ExternalCode, mDataHashMap.get(CommonReceiptFields.ExternalCode));
            } else {
                paramsMap.put(CommonReceiptFields.ID, mDataHashMap.get(CommonReceiptFields.ID));
            }

            // A null result means getDetailsData has already alerted and scrolled to the failing
            // row; the drawer is closed so that row can be seen.
            List<HashMap<String, Object>> detailsParam = getDetailsData(paramsMap);
            if (StringUtil.checkListIsNull(detailsParam)) {
                if (top_slidingdrawer.isOpened()) {
                    top_slidingdrawer.animateClose();
                }
                return;
            }
            paramsMap.put(mDetailName, detailsParam);

            // 做最后的检测
            if (!checkDataNull(paramsMap)) {
                return;
            }
            if (!isEdit) {
                dynamicPropertyMap.put("operation", 0);
            } else {
                dynamicPropertyMap.put("operation", 1);
            }
            dynamicPropertyMap.put("nextnodeid", nextNodeID);
            // The key and value views of one HashMap iterate in the same order, so the two
            // parameters stay aligned by position.
            if (dynamicPropertyMap.keySet() != null && dynamicPropertyMap.keySet().size() > 0) {
                paramsMap.put("DynamicPropertyKeys", dynamicPropertyMap.keySet());
                paramsMap.put("DynamicPropertyValues", dynamicPropertyMap.values());
            }
            saveConnect(paramsMap);
            // Tracing runs after the request has been handed to invokeInf.
            dispatchTraceCheckEvent(detailsParam);
        } else if (!top_slidingdrawer.isOpened()) {
            top_slidingdrawer.animateOpen();
        }
    }

    /**
     * Checks mustInputField's header names against the assembled parameters, reading custom fields
     * from CustomItems under their unprefixed name and other fields under their upload key, then
     * checks detail fields through CommonReceiptDetailTools with the voucher name of the runtime
     * class. With no mustInputField every receipt passes.
     */
    private boolean checkDataNull(HashMap<String, Object> paramsMap) {
        if (mustInputField != null) {
            ArrayList<CustomEnum> customItems;
            for (HeaderItem headerItem : orginHeaderList) {
                for (String inputKey : mustInputField.getHeader()) {
                    if (headerItem.getName().equals(inputKey)) {
                        String uploadKey = getUploadKey(headerItem);
                        if (uploadKey.equals("IddeliveryMode")) {
                            uploadKey = "DeliveryMode";
                        }
                        if (uploadKey.startsWith("priuserdefnvc") || uploadKey.startsWith("priuserdefdecm")
                                || uploadKey.startsWith("pubuserdefnvc") || uploadKey.startsWith("pubuserdefdecm")
                                || uploadKey.startsWith("Changet_ID_") || uploadKey.startsWith("Changet_Name_")) {
                            // 自定义项
                            uploadKey = uploadKey.replace("Changet_ID_", "").replace("Changet_Name_", "");
                            customItems = (ArrayList<CustomEnum>) paramsMap.get("CustomItems");
                            if (customItems == null)
                                customItems = new ArrayList<CustomEnum>();
                            boolean isEmptyValue = false;
                            for (CustomEnum item : customItems) {
                                // A custom field fails only when it is present in CustomItems with
                                // an empty value; a field absent from the list passes.
                                if (item.getName().equals(uploadKey) && StringUtil.isEmpty(item.getValue())) {
                                    isEmptyValue = true;
                                    break;
                                }
                            }
                            if (isEmptyValue) {
                                Utils.alert(this, "“" + headerItem.getTitle() + "”不能为空");
                                return false;
                            } else
                                continue;

                        }
                        if (!paramsMap.containsKey(uploadKey) || paramsMap.get(uploadKey) == null
                                || StringUtil.isEmpty(paramsMap.get(uploadKey).toString())) {
                            Utils.alert(this, "“" + headerItem.getTitle() + "”" + "不能为空");
                            return false;
                        }
                    }
                }
            }
            @SuppressWarnings("unchecked")
            List<HashMap<String, Object>> details = (List<HashMap<String, Object>>) paramsMap.get(mDetailName);
            String orderName = "SaleDelivery";
            if (getClass().getName().equals(OrderManageEditActivity.class.getName())) {
                orderName = "SaleOrder";
            }
            return new CommonReceiptDetailTools(this).checkDetailItemNull(orderName, details, mustInputField, true);
        }
        return true;
    }

    /**
     * Plain Decimal, String and Date fields upload under their own name; other types use the first
     * upload parameter of the original handle with the same field type, or null when none matches.
     */
    private String getUploadKey(HeaderItem headerItem) {
        if (headerItem.getFieldType().equals("Decimal") || headerItem.getFieldType().equals("String")
                || headerItem.getFieldType().equals("Date")) {
            return headerItem.getName();
        }
        for (HeaderHandleItem handleItem : orginHeaderHandleList) {
            if (headerItem.getFieldType().equals(handleItem.getFieldType())) {
                return handleItem.getUploadParamsName().split(",")[0];
            }
        }
        return null;
    }

    /**
     * 
     * dispatchTraceCheckEvent:记录最后一步才保存的数据. <br/>
     * 
     * 
     */
    protected void dispatchTraceCheckEvent(List<HashMap<String, Object>> detailsParam) {
        if (detailsParam == null) {
            return;
        }
        int size = detailsParam.size();
        HashMap<String, Object> item;
        for (int i = 0; i < size; ++i) {
            item = detailsParam.get(i);
            if (item.containsKey("IsPresent")) {
                try {
                    new NewOrderPresentChecked((Boolean) item.get("IsPresent")).onEventOccourred(this);
                } catch (Exception e) {
                }
            }
        }
    }

    // 检查头部必填数据是否为空
    private boolean checkHeaderData() {
        // Keys of the not-null map have the form name_title, for example "Code_Title" gives name
        // "Code" and title "Title"; the first empty value alerts with its title and stops, and the
        // subclass hook runs only after all pass.
        Set<String> nameTitlesSet = headerLayoutEntity.getNameIdNotNullMap().keySet();
        for (String s : nameTitlesSet) {
            String[] strArray = s.split("_");
            String name = "", title = "";
            if (strArray.length == 2) {
                name = strArray[0];
                title = strArray[1];
            }
            Object fieldValue = getViewValue(name);
            if (fieldValue == null || TextUtils.isEmpty(fieldValue.toString())) {
                Utils.alert(this, title + "不能为空");
                return false;
            }
        }
        // 进入具体的子类表头检测
        return doHeaderSpecialCheck();
    }

    // 具体的子类表头检测
    public boolean doHeaderSpecialCheck() {
        return true;
    }

    /**
     * Turns each row into an upload map using the detail templates. Required fields fail when
     * null, when an empty String or Decimal, or when a Decimal equals zero; the row is selected,
     * an alert gives its 1-based number and field title, and null is returned. Custom items are
     * copied, empty warehouse and project fall back to the header, and the subclass hook can
     * reject the row.
     */
    private List<HashMap<String, Object>> getDetailsData(HashMap<String, Object> headerMap) {
        List<HashMap<String, Object>> detailsParam = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < detailsList.size(); ++i) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            HashMap<String, Object> detailItemParam = new HashMap<String, Object>();
            HashMap<String, Object> valuesItem = detailsList.get(i);
            for (DetailItem detailItem : detailTemplateList) {
                Object fieldValue = commonReceiptHeaderTools.getValueFromMap(valuesItem, detailItem.getName());
                if (detailItem.getIsNecessary()) {
                    if (fieldValue == null) {
                        details_listview.setSelection(i);
                        Utils.alert(this, "请填写第" + (i + 1) + "个明细的" + detailItem.getTitle());
                        return null;
                    }
                    String fieldType = detailItem.getFieldType();
                    boolean isNull = false;
                    // && binds tighter than ||, giving three alternatives; for a Decimal "0.00"
                    // the third matches, while for an empty Decimal the second matches and
                    // short-circuiting skips the BigDecimal parse.
                    if ("String".equals(fieldType) && TextUtils.isEmpty(fieldValue.toString())
                            || "Decimal".equals(fieldType) && TextUtils.isEmpty(fieldValue.toString())
                            || "Decimal".equals(fieldType)
                            && new BigDecimal(fieldValue.toString()).compareTo(new BigDecimal(0)) == 0) {
                        isNull = true;
                    }
                    if (isNull) {
                        details_listview.setSelection(i);
                        Utils.alert(this, "请填写第" + (i + 1) + "个明细的" + detailItem.getTitle());
                        return null;
                    }
                }
                if (!StringUtil.isEmpty(detailItem.getUploadParamName())) {
                    detailItemParam.put(detailItem.getUploadParamName(), fieldValue);
                }
            }
            if (StringUtil.checkMapContains(valuesItem, CommonReceiptDetailFields.CustomItems)) {
                detailItemParam.put(CommonReceiptDetailFields.CustomItems,
                        (ArrayList<CustomEnum>) valuesItem.get(CommonReceiptDetailFields.CustomItems));
            }

            // The header keys differ by screen: the order screen uses WarehouseID and
            // WarehouseName, other screens Idwarehouse and Namewarehouse.
            String warehouseIDStr = "WarehouseID", wareHouseNameStr = "WarehouseName";
            if (!mClassName.equals(OrderManageEditActivity.class.getName())) {
                warehouseIDStr = "Idwarehouse";
                wareHouseNameStr = "Namewarehouse";
            }
            // Only applies when the template produced a WarehouseID key whose value is null and
            // the header has a warehouse.
            if (detailItemParam.containsKey("WarehouseID") && detailItemParam.get("WarehouseID") == null
                    && headerMap.get(warehouseIDStr) != null) {
                detailItemParam.put("WarehouseID", headerMap.get(warehouseIDStr));
                detailItemParam.put("WarehouseName", headerMap.get(wareHouseNameStr));
            }
            // The header project is only copied into rows of new receipts.
            if (!isEdit && detailItemParam.containsKey("Idproject") && detailItemParam.get("Idproject") == null
                    && headerMap.get("Idproject") != null) {
                detailItemParam.put("Idproject", headerMap.get("Idproject"));
                detailItemParam.put("Nameproject", headerMap.get("Nameproject"));
            }
            // 提供给子类检测
            if (!doDetailSpecialCheck(i, valuesItem, detailItemParam)) {
                details_listview.setSelection(i);
                return null;
            }
            detailsParam.add(detailItemParam);
        }
        return detailsParam;

    }

    /**
     * Hook for subclass row checks; it may also add entries to paramsItem, and returning false
     * aborts the save with that row selected.
     */
    public boolean doDetailSpecialCheck(int position, HashMap<String, Object> goodsItem,
            HashMap<String, Object> paramsItem) {
        return true;
    }

    /**
     * Sends the save request, with the endpoint chosen by class name. The flag makes parseData
     * pass the response to returnToList, and the marker entry asks for special handling of the
     * parameter map.
     */
    public void saveConnect(HashMap<String, Object> valueParamsMap) {
        if (!isEdit) {
            valueParamsMap.put(CommonReceiptFields.ID, "");
            valueParamsMap.put(CommonReceiptFields.ExternalCode, mDataHashMap.get(CommonReceiptFields.ExternalCode));
        }
        REQUEST_NET_FLAG = DO_SAVE_RECEIPT;
        valueParamsMap.put("hashmap_params_need_handle", true); // 标识参数需特殊处理
        BaseParam baseParam = NetworkUtil.getBaseParam(this, mClassName);
        baseParam.setParam(valueParamsMap);
        invokeInf(baseParam);
    }

    /**
     * Reads ID from the saved receipt's JSON, stores it in mDataHashMap for the later audit call,
     * and requests the next approval nodes with action "0" and mBizCode; the reply goes to
     * handleApproveNodes. Any parse or request error is printed and the flow stops.
     */
    public void getAppProveNodes(String detail) {
        try {
            JSONObject json = JSONUtil.toObj(detail);
            BaseParam baseParam = NetworkUtil.getBaseParam(this, ApproveOrderActivity.class.getName()
                    + ".getAppProveNodes()");
            NextNodeOutParam nextNodeParam = new NextNodeOutParam();
            nextNodeParam.setID(json.getString("ID"));
            mDataHashMap.put(CommonReceiptFields.ID, json.getString("ID"));
            nextNodeParam.setAction("0");
            nextNodeParam.setBizCode(mBizCode);
            baseParam.setParam(nextNodeParam);
            baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
                @Override
                public void bindUI(String ret) {
                    handleApproveNodes(ret);
                }
            });
            invokeInf(baseParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the parallel id and name arrays from the reply's "List" array, then shows the approver
     * dialog.
     */
    private void handleApproveNodes(String ret) {
        try {
            JSONObject json = new JSONObject(ret);
            JSONArray nodeArray = json.getJSONArray("List");
            Type listType = new TypeToken<LinkedList<NextNodeParam>>() {
            }.getType();
            LinkedList<NextNodeParam> nextNodes = JSONUtil.parseJsonToList(nodeArray.toString(), listType);
            int len = nextNodes.size();
            nextNodeIds = new String[len];
            nextNodeNames = new String[len];
            for (int i = 0; i < len; ++i) {
                NextNodeParam nextNode = nextNodes.get(i);
                nextNodeIds[i] = nextNode.getNodeID();
                nextNodeNames[i] = nextNode.getAuditUserNames();
            }
            // A dialog managed through showDialog is built once per id, so its item list comes
            // from the arrays present when it is first shown.
            showDialog(NEXTNODE_SINGLE_DIALOG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The approver dialog cannot be cancelled by back or outside taps. Item 0 is shown as
     * selected, but nextNodeChoice stays -1 until a tap, so OK then falls back to the first node;
     * Cancel returns through returnToList(null).
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        android.app.AlertDialog.Builder b = new AlertDialog.Builder(this);
        switch (id) {
        case NEXTNODE_SINGLE_DIALOG:
            b.setCancelable(false);
            b.setTitle("请选择下一级审批人");
            b.setCancelable(false);
            b.setSingleChoiceItems(nextNodeNames, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    nextNodeChoice = which;
                }
            });
            b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (nextNodeChoice != -1) {
                        nextNodeID = nextNodeIds[nextNodeChoice];
                    } else if (nextNodeIds != null && nextNodeIds.length > 0) {
                        nextNodeID = nextNodeIds[0];
                    }

                    handleNextNodesConnect();
                }
            });
            b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    returnToList(null);
                }
            });
            dialog = b.create();
            break;
        default:
            dialog = b.create();
        }

        return dialog;
    }

    /**
     * Submits the receipt for audit with its ID, action "0", the chosen node and mBizCode; on
     * reply the draft of a new receipt is deleted and the screen returns through returnToList.
     */
    public void handleNextNodesConnect() {
        BaseParam baseParam = NetworkUtil.getBaseParam(this, ApproveVoucherDetailActivity.class.getName()
                + ".VoucherAudit");
        AuditParam auditParam = new AuditParam();
        auditParam.setID(StringUtil.getMapValue2String(mDataHashMap, CommonReceiptFields.ID));
        auditParam.setAction("0");
        auditParam.setSelNextNodeID(nextNodeID);
        auditParam.setBizCode(mBizCode);
        baseParam.setParam(auditParam);
        baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
            @Override
            public void bindUI(String ret) {
                if (!isEdit)
                    DraftUtil.deleteDraft(mClassName);
                returnToList(null);
            }
        });
        invokeInf(baseParam);
    }

    /**
     * Requests the rows of the receipt whose ID is in mDataHashMap and sets the flag so parseData
     * hands the reply to parseDetailsData.
     */
    public void receiptDetailConnect() {
        REQUEST_NET_FLAG = DO_RECEIPT_DETAIL;

        CommonReceiptDetailsParam param = new CommonReceiptDetailsParam();
        param.setID(mDataHashMap.get(CommonReceiptFields.ID).toString());
        BaseParam baseParam = NetworkUtil.getBaseParam(this, mClassName + ".getReceiptDetail");
        baseParam.setParam(param);
        invokeInf(baseParam);
    }

    /**
     * Routes a network reply by the last request flag; any other flag value does nothing, and
     * exceptions are printed.
     */
    public void parseData(String ret) {
        try {
            switch (REQUEST_NET_FLAG) {
            case DO_SAVE_RECEIPT:
                returnToList(ret);
                break;
            case DO_RECEIPT_DETAIL:
                parseDetailsData(ret);
                break;
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridable; here it only deletes the draft of a new receipt, so an edit never removes a
     * draft.
     */
    public void returnToList(String ret) {
        if (!isEdit)
            DraftUtil.deleteDraft(mClassName);
    }

    /**
     * Flattens each element of the reply array named mDetailName into a map with
     * JSONUtil.parseForReceipt, appends it to detailsList, then refreshes the list and totals.
     */
    public void parseDetailsData(String ret) {
        JSONObject json = JSONUtil.toObj(ret);
        try {
            JSONArray detailsJSONObject = json.getJSONArray(mDetailName);
            for (int i = 0; i < detailsJSONObject.length(); ++i) {
                HashMap<String, Object> valuesMap = new HashMap<String, Object>();
                JSONUtil.parseForReceipt(detailsJSONObject.getJSONObject(i), valuesMap, "", "");
                detailsList.add(valuesMap);
            }
            fillReceiptDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by initTemplate and initCustomItems, so it must be called before initComponentAndDatas.
     */
    public void setClassName(String className) {
        mClassName = className;
    }

    /**
     * Key of the details array in both the save parameters and the detail reply.
     */
    public void setDetailName(String detailName) {
        mDetailName = detailName;
    }

    public void setTotalAmountName(String totalAmountName) {
        mTotalAmountName = totalAmountName;
    }

    public void setDetailTotalAmountName(String detailTotalAmountName) {
        mDetailTotalAmountName = detailTotalAmountName;
    }

    public void setBizCode(String mBizCode) {
        this.mBizCode = mBizCode;
    }

    /**
     * Read by initComponent for the totals panel and the adapter, so it must be set before
     * initComponentAndDatas.
     */
    public void setAmountFieldAuth(boolean mAmountFieldAuth) {
        this.mAmountFieldAuth = mAmountFieldAuth;
    }

    public boolean getAmountFieldAuth() {
        return mAmountFieldAuth;
    }

    /**
     * True once one of the start-up paths has finished filling the screen.
     */
    public boolean getIsInitDataEnd() {
        return mIsInitDataEnd;
    }

    public void setFieldNoEditList(List<String> mFieldNoEditList) {
        this.mFieldNoEditList = mFieldNoEditList;
    }

    public void setOrderFieldName(String mOrderFieldName) {
        this.mOrderFieldName = mOrderFieldName;
    }

    /**
     * 
     * dispatchTraceEvent:打点方法. <br/>
     * 
     * 
     */
    protected void dispatchTraceEvent(Object who, String eventName) {
        new NewOrderShopListItemClicked(eventName).onEventOccourred(who);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the header tools reference, which holds this activity.
        commonReceiptHeaderTools = null;
    }

}
