/*
 * Builds the home screen after login: a header with one or two money figures, a grid of function
 * tiles filtered by the user's privilege codes, a settings icon, a ranking share banner and an
 * expiry reminder. init() runs the one-time setup in a fixed order: it binds views, builds the
 * tiles and authority flags, shows the banner and reminder, prepares the figures from cached
 * values, and refreshes custom document items. Each onResume fetches fresh figures over the
 * network and writes them back to Preferences, so the next init can show the last known numbers at
 * once. A Timer and mHandler share the banner's hide path.
 */
package com.norrovan.tplus.activity.portal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.account.AccountEditActivity;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.dailyreport.DailyReportLeftMenuActivity;
import com.norrovan.tplus.activity.goods.CaptureActivity;
import com.norrovan.tplus.activity.login.LogoutActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.order.OrderManageListActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageEditActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageListActivity;
import com.norrovan.tplus.activity.setting.SetBaseUrlActivity;
import com.norrovan.tplus.activity.setting.SettingActivity;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.component.portal.FunctionController;
import com.norrovan.tplus.component.portal.FunctionItem;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.Boss;
import com.norrovan.tplus.entity.T3.InventoryAuth;
import com.norrovan.tplus.entity.T3.SaleDeliveryFieldAuth;
import com.norrovan.tplus.entity.T3.SaleOrderFieldAuth;
import com.norrovan.tplus.entity.T3.SysInfo;
import com.norrovan.tplus.entity.T3.UseablePeriod;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.portal.PortalBossData;
import com.norrovan.tplus.entity.portal.PortalSalerData;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.tracer.impl.PageCubeClicked;
import com.norrovan.tplus.util.DateTimeUtils;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Role "1" and role "0" get different figure pairs and click targets; any other role value leaves
 * the figure area untouched.
 */
public class PortalActivity extends BaseActivity {
    /**
     * Preferences keys for the cached portal figures; setDataView writes them and initDataView
     * reads them, so both sides must keep using the same keys.
     */
    private static String SALEORDERAMOUNT = "SaleOrderAmount";
    private static String SALEDELIVERYAMOUNT = "SaleDeliveryAmount";
    private static String BOOKCASH = "BookCash";

    private RelativeLayout dataArea1;
    private RelativeLayout dataArea2;
    private TextView dataLabel1;
    private TextView dataLabel2;
    private TextView data1;
    private TextView data2;

    /**
     * Set to true only in getFunctionData, when the matching function id survives filtering; the
     * figure click handlers and the visibility of the second figure area read them.
     */
    private boolean isOrderAuthority = false;
    private boolean isSaleAuthority = false;
    private boolean isDalyAuthorith = false;
    /**
     * Snapshots taken once in initViews; the tile click handler reads them, and it skips the cost
     * check when inventoryAuth is null.
     */
    private SaleOrderFieldAuth orderFieldAuth;
    private SaleDeliveryFieldAuth saleFieldAuth;
    private InventoryAuth inventoryAuth;
    private GridView functionGridview;
    private PortalFunctionAdapter functionGridviewAdapter;
    private TextView headerBarTitle;
    private View infoView;
    private View dataView;
    private ImageView set_image;
    private View shareLayout;
    private ImageView closeShare;

    private TextView sharMessage;

    /**
     * Created only when the share banner is shown; mHandler cancels it and sets it back to null,
     * so at most one hide message comes from it.
     */
    Timer timer;
    /**
     * Message code that mHandler checks; it is posted by the timer and by onPause.
     */
    private int WHAT_DO_HIDE_SHAREVIEW = 1001;

    /**
     * Layout and data binding happen in init(), not here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Hides the share banner whenever the screen leaves the foreground, and cancels a pending
     * timer through the same message path.
     */
    @Override
    protected void onPause() {
        mHandler.sendEmptyMessage(WHAT_DO_HIDE_SHAREVIEW);
        super.onPause();
    }

    /**
     * Must run first in init because it sets the content view; every later findViewById and the
     * share banner code depend on it.
     */
    private void initViews() {
        setContentView(R.layout.portal);
        infoView = findViewById(R.id.portal_data_area_empty);
        dataView = findViewById(R.id.portal_data_area);
        set_image = (ImageView) findViewById(R.id.set_image);
        set_image.setOnClickListener(img_OnClickListener);

        functionGridview = (GridView) findViewById(R.id.function_gridview);
        // Three getBusinessPrivObj calls are made here; the returned field-auth objects are kept
        // for later permission checks on tile clicks.
        orderFieldAuth = LoginService.getBusinessPrivObj()
                .getSaleOrderFieldAuth();
        saleFieldAuth = LoginService.getBusinessPrivObj()
                .getSaleDeliveryFieldAuth();
        inventoryAuth = LoginService.getBusinessPrivObj().getInventoryAuth();
        shareLayout = findViewById(R.id.shareLayout);
        sharMessage = (TextView) findViewById(R.id.sharMessage);
        closeShare = (ImageView) findViewById(R.id.closeShare);
    }

    /**
     * Runs on every return to this screen, so the figures and the share-view flags are refreshed
     * each time and not just once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setDataView();
        setShare();
    }

    /**
     * Sets the settings icon style and recomputes the three global share-view flags that other
     * screens read through Constants.
     */
    private void setShare() {
        // 设置图标样式
        String[] newFunctions = getResources().getStringArray(R.array.setting_new_function);
        String execFunction = Preferences.getSettingExecFunction();
        // The plain icon stays only if every entry of the array occurs in the stored string.
        // Example: array {A, B} with stored "A,B" sets the plain selector twice; with stored "A"
        // it sets the plain selector for A, then the "new" selector for B and stops. With an empty
        // array the icon is not touched.
        for (int i = 0; i < newFunctions.length; i++) {
            if (execFunction.contains(newFunctions[i])) {
                if (set_image != null) {
                    set_image.setBackgroundResource(R.drawable.portal_setting_selector);
                }
            } else {
                if (set_image != null) {
                    set_image.setBackgroundResource(R.drawable.portal_setting_selector_new);
                }
                break;
            }
        }

        // All three flags start at true on each call, so a flag cleared earlier does not stick
        // unless its close date is still stored.
        Constants.SHOW_DAILY_SHAREVIEW = true;
        Constants.SHOW_REPORT_SHAREVIEW = true;
        Constants.SHOW_ACHIEVE_SHAREVIEW = true;
        // A stored close date for a share view turns that view off; only whether the date is
        // present matters, not its value.
        if (!StringUtil.isEmpty(Preferences.getDailyCloseShareDate())) {
            Constants.SHOW_DAILY_SHAREVIEW = false;
        }
        if (!StringUtil.isEmpty(Preferences.getReportCloseShareDate())) {
            Constants.SHOW_REPORT_SHAREVIEW = false;
        }
        if (!StringUtil.isEmpty(Preferences.getAchieveCloseShareDate())) {
            Constants.SHOW_ACHIEVE_SHAREVIEW = false;
        }
        // The stored date is parsed with the device's locale SHORT date format. While the current
        // time is before that date, all three share views are off. Parse errors are swallowed,
        // which leaves the flags from the step above.
        if (!StringUtil.isEmpty(TplusApplication.getSharePreferences().getString(
                "show_share_date", ""))) {
            try {
                DateFormat sdf = DateFormat
                        .getDateInstance(DateFormat.SHORT);
                Date showDate = sdf.parse(TplusApplication
                        .getSharePreferences().getString("show_share_date", ""));
                Date dateNow = new Date();
                // Compares milliseconds, so the date's midnight is the cut-off: on that day the
                // flags are not cleared here.
                if (dateNow.getTime() < showDate.getTime()) {
                    Constants.SHOW_DAILY_SHAREVIEW = false;
                    Constants.SHOW_REPORT_SHAREVIEW = false;
                    Constants.SHOW_ACHIEVE_SHAREVIEW = false;
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Clears cached custom-field data before asking the server again, so the order and
     * sales-delivery edit screens rebuild their headers from the new response.
     */
    private void getUserDefineItemsJson() {
        // The four template entries are keyed by the edit activity's class name plus a suffix.
        // Putting null in them keeps each key but drops the built template.
        LoginService.clearDocCustomItems();
        String key = SaleDeliveryManageEditActivity.class.getName() + "headerFile";
        TplusApplication.templates.put(key, null);
        key = OrderManageEditActivity.class.getName() + "headerFile";
        TplusApplication.templates.put(key, null);

        key = SaleDeliveryManageEditActivity.class.getName() + "headerHandleFile";
        TplusApplication.templates.put(key, null);
        key = OrderManageEditActivity.class.getName() + "headerHandleFile";
        TplusApplication.templates.put(key, null);

        // Asks for custom items of both voucher types in one request; the operation name is this
        // class name plus a suffix, like the other requests here.
        BaseParam getUserDefineParam = NetworkUtil.getBaseParam(this,
                getClass().getName() + ".GetUserDefineItemsJson");
        Map<String, String> param = new HashMap<String, String>();
        param.put("voucherNames", "SaleOrder,SaleDelivery");
        getUserDefineParam.setParam(param);
        getUserDefineParam.setResponseCallbackUI(new ResponseCallbackUI() {

            @Override
            public void bindUI(String ret) {
                // An empty response stores nothing, so the cleared state stays until a later call
                // gets data.
                if (!StringUtil.isEmpty(ret)) {
                    Preferences.setDocCustomItems(ret);
                }

            }
        });
        invokeInf(getUserDefineParam);
    }

    /**
     * Fetches the two header figures for the current role and updates both the views and the
     * Preferences cache. It uses data1, data2, dataLabel1 and dataLabel2, so initDataView must
     * already have bound them.
     */
    public void setDataView() {
        String role = LoginService.getBusinessPrivObj().getRole();
        // The boss branch always shows both figures. An empty value becomes "0" before it is
        // formatted and cached.
        if ("1".equals(role)) {
            BaseParam getBossDateParam = NetworkUtil.getBaseParam(this,getClass().getName() + ".getBossData");
            getBossDateParam.setResponseCallbackUI(new ResponseCallbackUI() {

                @Override
                public void bindUI(String ret) {
                    PortalBossData portalBossData = JSONUtil
                            .jsonStrToObjWithUpperCase(ret,
                                    PortalBossData.class);
                    // First figure is the delivery amount and second is the book cash, the same
                    // pairing initDataView uses for the cached BOOKCASH and SALEDELIVERYAMOUNT
                    // values.
                    String data1Str = portalBossData.getSaleDeliveryAmount();
                    String data2Str = portalBossData.getBookCash();
                    if (StringUtil.isEmpty(data1Str)) {
                        data1Str = "0";
                    }
                    if (StringUtil.isEmpty(data2Str)) {
                        data2Str = "0";
                    }
                    data1.setText(Utils.formatThousandSeparators(data1Str));
                    data2.setText(Utils.formatThousandSeparators(data2Str));
                    if (portalBossData.getCurrency() != null
                            && !StringUtil.isEmpty(portalBossData.getCurrency()
                            .getName())) {
                        // Keeps the label text up to the first "(" and appends the currency name
                        // in parentheses. Example: "Sales(USD)" with currency "EUR" becomes
                        // "Sales(EUR)", and repeated calls do not stack brackets. With no currency
                        // the labels stay as they are.
                        dataLabel1.setText(dataLabel1.getText().toString().split(
                                "\\(")[0]
                                + "("
                                + portalBossData.getCurrency().getName()
                                + ")");
                        dataLabel2.setText(dataLabel2.getText().toString().split(
                                "\\(")[0]
                                + "("
                                + portalBossData.getCurrency().getName()
                                + ")");
                    }
                    // Caches the raw strings, not the formatted ones; initDataView formats them
                    // again when it reads them back.
                    Preferences.setPortalData(SALEDELIVERYAMOUNT, data1Str);
                    Preferences.setPortalData(BOOKCASH, data2Str);

                }
            });
            invokeInf(getBossDateParam);
        } else if ("0".equals(role)) {
            BaseParam getSalerDateParam = NetworkUtil.getBaseParam(this,getClass().getName() + ".getSalerData");
            getSalerDateParam.setResponseCallbackUI(new ResponseCallbackUI() {

                @Override
                public void bindUI(String ret) {
                    PortalSalerData portalSalerData = JSONUtil
                            .jsonStrToObjWithUpperCase(ret,
                                    PortalSalerData.class);

                    String data1Str = portalSalerData.getSaleOrderAmount();
                    String data2Str = portalSalerData.getSaleDeliveryAmount();
                    // Only the exact string "0.00" counts as zero. A value such as "0" or "0.0" is
                    // still shown.
                    if ("0.00".equals(data1Str)) {
                        data1Str = "";
                    }
                    if ("0.00".equals(data2Str)) {
                        data2Str = "";
                    }
                    // When both values are empty, the placeholder view replaces the whole data
                    // view and the cache is not written, so the cached values stay as they were.
                    if (StringUtil.isEmpty(data1Str)
                            && StringUtil.isEmpty(data2Str)) {
                        infoView.setVisibility(View.VISIBLE);
                        dataView.setVisibility(View.GONE);
                    } else {
                        infoView.setVisibility(View.GONE);
                        dataView.setVisibility(View.VISIBLE);
                        if (!StringUtil.isEmpty(data1Str)) {
                            data1.setText(Utils.formatThousandSeparators(data1Str));
                            dataArea1.setVisibility(View.VISIBLE);
                        } else {
                            dataArea1.setVisibility(View.GONE);
                        }

                        if (!StringUtil.isEmpty(data2Str)) {
                            data2.setText(Utils.formatThousandSeparators(data2Str));
                            dataArea2.setVisibility(View.VISIBLE);
                        } else {
                            dataArea2.setVisibility(View.GONE);
                        }

                        if (portalSalerData.getCurrency() != null
                                && !StringUtil.isEmpty(portalSalerData
                                .getCurrency().getName())) {
                            dataLabel1.setText(dataLabel1.getText().toString()
                                    .split("\\(")[0]
                                    + "("
                                    + portalSalerData.getCurrency().getName()
                                    + ")");
                            dataLabel2.setText(dataLabel2.getText().toString()
                                    .split("\\(")[0]
                                    + "("
                                    + portalSalerData.getCurrency().getName()
                                    + ")");
                        }

                        // Here an empty string is cached for a zero figure, which makes
                        // initDataView hide that area on the next start.
                        Preferences.setPortalData(SALEORDERAMOUNT, data1Str);
                        Preferences.setPortalData(SALEDELIVERYAMOUNT, data2Str);
                    }

                }
            });
            invokeInf(getSalerDateParam);
        }
    }

    /**
     * Binds the header views and fills them from the Preferences cache before any network reply
     * arrives. It reads isDalyAuthorith, isOrderAuthority and isSaleAuthority, so getFunctionData
     * must run before it in init.
     */
    private void initDataView() {
        headerBarTitle = (TextView) findViewById(R.id.headerBar_title);
        if (!StringUtil.isEmpty(LoginService.PortalTitle)) {
            headerBarTitle.setText(LoginService.PortalTitle);
        }
        dataArea1 = (RelativeLayout) findViewById(R.id.data1_area);
        dataArea2 = (RelativeLayout) findViewById(R.id.data2_area);
        dataLabel1 = (TextView) findViewById(R.id.data1_label);
        dataLabel2 = (TextView) findViewById(R.id.data2_label);
        data1 = (TextView) findViewById(R.id.data1);
        data2 = (TextView) findViewById(R.id.data2);
        String role = LoginService.getBusinessPrivObj().getRole();
        // Boss layout: the labels are fixed texts and "0.00" is shown until a cached or fresh
        // value replaces it.
        if ("1".equals(role)) {
            dataLabel1.setText("本月销售额");
            data1.setText("0.00");
            dataLabel2.setText("账面资金");
            data2.setText("0.00");
            dataArea1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click opens the monthly delivery list only with sales authority and
                    // while the figure is not the "0.00" placeholder. It records a tracing event
                    // first and passes DateRange as an extra.
                    if (isSaleAuthority
                            && !data1.getText().equals("0.00")) {
                        FunctionItem item = new FunctionItem(null, "本月销售额", 0, 0, 0, null);
                        item.setRole("老板");
                        new PageCubeClicked(item).onEventOccourred(this);
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("DateRange", "本月");
                        gotoActivity(SaleDeliveryManageListActivity.class, param);
                    }
                }
            });
            dataArea2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Book cash opens the daily report menu and needs only daily-report authority;
                    // unlike the first figure, the amount shown does not matter.
                    if (isDalyAuthorith) {
                    	FunctionItem item = new FunctionItem(null, "账面资金", 0, 0, 0, null);
                        item.setRole("老板");
                        new PageCubeClicked(item).onEventOccourred(this);
                        gotoActivity(DailyReportLeftMenuActivity.class, null);
                    }
                }
            });
            // Cached strings from the last setDataView run; an empty cache leaves the "0.00"
            // placeholders.
            String data1Str = Preferences.getPortalData(SALEDELIVERYAMOUNT);
            String data2Str = Preferences.getPortalData(BOOKCASH);

            // Without daily-report authority the book cash area is hidden for the whole visit;
            // setDataView never shows it again for this role.
            if (!isDalyAuthorith) { // 取消账面资金
                dataArea2.setVisibility(View.GONE);
            }

            if (!StringUtil.isEmpty(data1Str)) {
                data1.setText(Utils.formatThousandSeparators(data1Str));
            }
            if (!StringUtil.isEmpty(data2Str)) {
                data2.setText(Utils.formatThousandSeparators(data2Str));
            }
        } else if ("0".equals(role)) {
            dataLabel1.setText("本月订单额");
            data1.setText("0.00");
            dataLabel2.setText("本月销售额");
            data2.setText("0.00");
            dataArea1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOrderAuthority
                            && !data1.getText().equals("0.00")) {
                        FunctionItem item = new FunctionItem(null, "本月订单额", 0, 0, 0, null);
                        item.setRole("业务员");
                        new PageCubeClicked(item).onEventOccourred(this);
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("DateRange", "本月");
                        gotoActivity(OrderManageListActivity.class, param);
                    }
                }
            });
            dataArea2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSaleAuthority
                            && !data2.getText().equals("0.00")) {
                        FunctionItem item = new FunctionItem(null, "本月销售额", 0, 0, 0, null);
                        item.setRole("业务员");
                        new PageCubeClicked(item).onEventOccourred(this);
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("DateRange", "本月");
                        gotoActivity(SaleDeliveryManageListActivity.class, param);
                    }
                }
            });

            // Salesperson cache: setDataView stores an empty string for zero, so an empty value
            // here hides that figure's area.
            String data1Str = Preferences.getPortalData(SALEORDERAMOUNT);
            String data2Str = Preferences.getPortalData(SALEDELIVERYAMOUNT);

            // Only the empty-to-placeholder switch is made here; the data view keeps its layout
            // visibility when at least one value exists.
            if (StringUtil.isEmpty(data1Str) && StringUtil.isEmpty(data2Str)) {
                infoView.setVisibility(View.VISIBLE);
                dataView.setVisibility(View.GONE);
            }

            if (!StringUtil.isEmpty(data1Str)) {
                data1.setText(Utils.formatThousandSeparators(data1Str));
            } else {
                dataArea1.setVisibility(View.GONE);
            }

            if (!StringUtil.isEmpty(data2Str)) {
                data2.setText(Utils.formatThousandSeparators(data2Str));
            } else {
                dataArea2.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Starts the given activity and copies each map entry into the Intent as a String extra; a
     * null map starts it without extras.
     */
    public void gotoActivity(@SuppressWarnings("rawtypes") Class clazz, Map<String, String> param) {
        Intent intent = new Intent(this, clazz);
        if (param != null) {
            Iterator<Map.Entry<String, String>> iter = param.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter
                        .next();
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        startActivity(intent);
        // Shared enter/exit animation for every screen opened through this helper.
        overridePendingTransition(R.anim.show, R.anim.hold);
    }

    /**
     * Drops a second function code when its paired code is also granted, so only one tile appears
     * per pair. Matching uses substrings with a trailing comma. Example:
     * "MB1002003,MB1005001,MB1002002," becomes "MB1002003,MB1002002,". A code at the very end with
     * no comma after it is never matched or removed.
     */
    private String dealFuncs(String funcs) {
        if (funcs.contains("MB1002003,") && funcs.contains("MB1005001,")) {
            funcs = funcs.replace("MB1005001,", "");
        }
        if (funcs.contains("MB1002011,") && funcs.contains("MB1005017,")) {
            funcs = funcs.replace("MB1005017,", "");
        }
        if (funcs.contains("MB1002008,") && funcs.contains("MB1005018,")) {
            funcs = funcs.replace("MB1005018,", "");
        }
        if (funcs.contains("MB1002006,") && funcs.contains("MB1005019,")) {
            funcs = funcs.replace("MB1005019,", "");
        }
        if (funcs.contains("MB1002007,") && funcs.contains("MB1005022,")) {
            funcs = funcs.replace("MB1005022,", "");
        }
        if (funcs.contains("MB1002014,") && funcs.contains("MB1005023,")) {
            funcs = funcs.replace("MB1005023,", "");
        }
        return funcs;
    }

    /**
     * Turns the comma-separated privilege string into grid tiles and sets the three authority
     * flags. A LinkedHashMap keeps the server's order and merges duplicate codes.
     */
    private void getFunctionData() {
        Map<String, Object> param = new LinkedHashMap<String, Object>();
        String funcs = LoginService.getPriv();
        funcs = dealFuncs(funcs);
        // Empty pieces from doubled or trailing commas are skipped in the loop below.
        String[] funcArray = funcs.split(",");
        try {
            for (String func : funcArray) {
                if (!StringUtil.isEmpty(func)) {
                    boolean isShow = true;
                    // The codes MB1002005 and MB1002004 are kept only when the sales-delivery
                    // field auth reports an SA account.
                    if (func.equals("MB1002005")) {
                        if (func.equals("MB1002005")) {
                            if (!LoginService.getBusinessPrivObj()
                                    .getSaleDeliveryFieldAuth().getIsSAAccount()) {
                                isShow = false;
                            } else {
                                isShow = true;
                            }
                        }

                    }

                    if (func.equals("MB1002004")) {
                        if (func.equals("MB1002004")) {
                            if (!LoginService.getBusinessPrivObj()
                                    .getSaleDeliveryFieldAuth().getIsSAAccount()) {
                                isShow = false;
                            } else {
                                isShow = true;
                            }
                        }

                    }
                    // Keys are the first nine characters after trimming, so "MB1002002x" maps to
                    // "MB1002002" and tokens of eight characters or fewer are dropped. An
                    // exception during the loop is printed, and the tiles built so far are still
                    // used.
                    if (isShow && func.trim().length() > 8)
                        param.put(func.trim().substring(0, 9), null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final List<FunctionItem> functionItems = FunctionController
                .getFunctionItems(param);
        // The flags come from the items FunctionController returns, not from the raw codes, so a
        // code it does not turn into an item grants no figure authority.
        for (FunctionItem functionItem : functionItems) {
            if (functionItem.getId().equals("MB1005002")) {
                isDalyAuthorith = true;
            }
            if (functionItem.getId().equals("MB1002002")) {
                isOrderAuthority = true;
            }
            if (functionItem.getId().equals("MB1002005")) {
                isSaleAuthority = true;
            }
        }
        functionGridviewAdapter = new PortalFunctionAdapter(PortalActivity.this,
                functionItems);
        functionGridview.setAdapter(functionGridviewAdapter);

        functionGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Three tiles check permissions before opening: the two add-document tiles need
                // their add right and the two cost tiles need the cost right. A failing check
                // shows an alert and opens nothing.
                FunctionItem item = functionItems.get(position);
                if (item.getId().equals("MB1002001")
                        && !orderFieldAuth.getIsAdd()) {
                    alert("您没有此单据的新增权限，请到用户管理中添加后使用！");
                    return;
                } else if (item.getId().equals("MB1002004")
                        && !saleFieldAuth.getIsAdd()) {
                    alert("您没有此单据的新增权限，请到用户管理中添加后使用！");
                    return;
                } else if ((item.getId().equals("MB1002003") || item.getId()
                        .equals("MB1005001"))
                        && inventoryAuth != null && !inventoryAuth.getCostAuth()) {
                    alert("您没有成本权限，无法进入！");
                    return;
                }
                // Records the tile click for tracing, then opens the tile's activity in a new task
                // with a fade animation.
                new PageCubeClicked(item).onEventOccourred(this);
                Intent intent = new Intent(PortalActivity.this, item.getClazz());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        });
    }

    /**
     * Popup shortcut menu; each row is shown only when the user holds the matching privilege and,
     * for document rows, the add right.
     */
    private class MenuPopupWindow extends MyPopupWindow implements
            android.view.View.OnClickListener {

        public MenuPopupWindow(View anchor) {
            super(anchor);

        }

        @Override
        protected void onCreate() {
            LayoutInflater inflater = (LayoutInflater) anchor.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup root = (ViewGroup) inflater.inflate(
                    R.layout.popup_portal_shortcut, null);
            SysInfo sysInfo = LoginService.getBusinessPrivObj();
            // Expects every child of the inflated root to be a RelativeLayout whose first child is
            // the button. Rows whose first child is not a Button get no listener.
            int icount = root.getChildCount();
            for (int i = 0; i < icount; i++) {
                RelativeLayout itemLayout = (RelativeLayout) root.getChildAt(i);
                View item = itemLayout.getChildAt(0);
                // Rows are only ever set to VISIBLE here. A row whose check fails keeps the
                // visibility given by the layout file.
                if (item instanceof Button) {

                    Button button = (Button) item;
                    int tv_id = button.getId();
                    switch (tv_id) {
                        // Privilege checks use indexOf on the raw privilege string, so a code
                        // counts as granted if it appears anywhere in it.
                        case R.id.shortcut_xjkh:
                            // 新增客户权限判断
                            if (LoginService.getPriv().indexOf("MB1002008") > -1
                                    || LoginService.getPriv().indexOf("MB1005018") > -1) {
                                if (sysInfo.getCustomerFieldAuth().getIsAdd()) {
                                    itemLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        case R.id.shortcut_xjdd:
                            // 新增订单权限判断
                            if (LoginService.getPriv().indexOf("MB1002002") > -1) {
                                if (sysInfo.getSaleOrderFieldAuth().getIsAdd()) {
                                    itemLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        case R.id.shortcut_xjxhd:
                            // 新增出库权限判断
                            if (LoginService.getPriv().indexOf("MB1002005") > -1) {
                                if (sysInfo.getSaleDeliveryFieldAuth()
                                        .getIsAdd()) {
                                    itemLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        case R.id.shortcut_tmsm:
                            // 新增扫码权限判断
                            if (LoginService.getPriv().indexOf("MB1002006") > -1
                                    || LoginService.getPriv().indexOf("MB1005019") > -1) {
                                itemLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        default:
                            break;
                    }
                    // Every button gets this listener, including rows such as shortcut_ljsz that
                    // have no privilege case above.
                    button.setOnClickListener(this);
                }
            }
            setContentView(root);
        }

        @Override
        public void onClick(View v) {
            // Maps each shortcut id to its screen. The scan shortcut passes fromWhere so the
            // capture screen knows it was opened from here.
            switch (v.getId()) {
                case R.id.shortcut_xjkh: {
                    gotoActivity(AccountEditActivity.class, null);
                    break;
                }
                case R.id.shortcut_xjdd: {
                    gotoActivity(OrderManageEditActivity.class, null);
                    break;
                }
                case R.id.shortcut_xjxhd: {
                    gotoActivity(SaleDeliveryManageEditActivity.class, null);
                    break;
                }
                case R.id.shortcut_tmsm: {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("fromWhere", "portal_scan");
                    gotoActivity(CaptureActivity.class, param);
                    break;
                }
                case R.id.shortcut_ljsz: {
                    gotoActivity(SetBaseUrlActivity.class, null);
                    break;
                }
                default:
                    break;
            }
            // The popup closes after any click, including ids that open nothing.
            dismiss();
        }

    }

    /**
     * Only the settings icon is routed here; any other view id creates the Intent but starts
     * nothing.
     */
    View.OnClickListener img_OnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int view_id = v.getId();
            Intent intent = new Intent();

            switch (view_id) {
                case R.id.set_image: {
                    intent.setClass(PortalActivity.this, SettingActivity.class);
                    startActivity(intent);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * A back key press is not passed to super: instead it opens LogoutActivity with exit_sign
     * false and returns false. Other events, including the back key release, take the normal path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(PortalActivity.this, LogoutActivity.class);
            intent.putExtra("exit_sign", false);
            startActivity(intent);
            overridePendingTransition(R.anim.hold, R.anim.hold);
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * Left empty so the base class draws no default header; this screen binds its own title in
     * initDataView.
     */
    @Override
    public void setHeaderBar() {

    }

    /**
     * The order matters: views are bound first, authority flags are set before initDataView reads
     * them, and the banner code needs the views from initViews.
     */
    @Override
    public void init() {
        initViews();
        getFunctionData();
        setShareBossInfo();
        setUseablePeriod();
        initDataView();
        getUserDefineItemsJson();
    }

    /**
     * Shows the ranking banner to bosses only, and only when the ranking changes from the stored
     * one, so the same ranking is never shown twice.
     */
    private void setShareBossInfo() {
        if (LoginService.getBusinessPrivObj().getRole().equals("1")) {
            Boss boss = LoginService.getBusinessPrivObj().getBoss();
            if (boss != null && !StringUtil.isEmpty(boss.getRanking())) {
                // Needs a ranking other than "0" and at least 50 in the total count; getAllNum is
                // parsed as an int.
                if (!boss.getRanking().equals("0")
                        && Integer.parseInt(boss.getAllNum()) >= 50) {
                    // Storing the new ranking before showing the banner keeps it from appearing
                    // again on the next start with the same ranking.
                    if (!Preferences.getRanking().equals(boss.getRanking())) {
                        Preferences.setRanking(boss.getRanking());
                        sharMessage
                                .setText(Html
                                        .fromHtml("在所有管理者中您使用T＋移动端的次数排第"
                                                + boss.getRanking()
                                                + "名，已超越"
                                                + boss.getPercent()
                                                + "%的人,<font color='red'>加油吧！&gt;</font>"));
                        shareLayout.setVisibility(View.VISIBLE);
                        shareLayout
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        Utils.share(
                                                PortalActivity.this,
                                                R.drawable.icon,
                                                "用手机就能管理企业，想知道我怎么管的吗？",
                                                "推荐T+移动端给小伙伴，帮助企业做生意、盯管理，实现移动办公，提升人员技能！",
                                                "http://portal.example:9191/tplus/index.html");
                                        shareLayout.setVisibility(View.GONE);
                                    }
                                });

                        closeShare.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                shareLayout.setVisibility(View.GONE);
                            }
                        });
                        // The timer thread cannot touch views, so after 10 seconds it posts to
                        // mHandler on the main thread. The handler cancels the timer, which stops
                        // the repeat after the first hide.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(WHAT_DO_HIDE_SHAREVIEW);
                            }
                        }, 10000, 10000);
                    }
                }
            }
        }
    }

    /**
     * A Handler built without a Looper argument binds to the thread creating it, here the main
     * thread during activity construction, so handleMessage may change views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored; this hide path is shared by onPause and the banner
            // timer.
            if (msg.what == WHAT_DO_HIDE_SHAREVIEW) {
                shareLayout.setVisibility(View.GONE);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }

    };

    /**
     * Warns once per day when voucher or report use ends within ten days. An unpaid module falls
     * back to the demo end date.
     */
    private void setUseablePeriod() {
        UseablePeriod useablePeriod = LoginService.getBusinessPrivObj()
                .getUseablePeriod();
        if (useablePeriod != null) {
            String stopTimeReport = useablePeriod.getStopTimeForReport();
            String stopTimeVoucher = useablePeriod.getStopTimeForVoucher();
            String stopTimeDemo = useablePeriod.getDemoOverTime();
            // For an unpaid module the demo end time replaces its own stop time, so both checks
            // below may count down to the same date.
            if (!useablePeriod.getIsBuyForReport()) {
                stopTimeReport = stopTimeDemo;
            }
            if (!useablePeriod.getIsBuyForVoucher()) {
                stopTimeVoucher = stopTimeDemo;
            }
            // Nothing happens when both end dates are empty. Otherwise the stored last-alert date
            // is compared by its yyyy-MM-dd string, and an alert already shown today ends the
            // method early.
            if (!StringUtil.isEmpty(stopTimeReport)
                    || !StringUtil.isEmpty(stopTimeVoucher)) {
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date dateNow = new Date();
                String dateStr = Preferences.getUseablePeriodAlertTime();
                try {
                    // An unparsable stored date is ignored, and the check continues as if no alert
                    // had been shown.
                    if (!StringUtil.isEmpty(dateStr)) {
                        Date showDate = sdf.parse(dateStr);
                        if (sdf.format(showDate).equals(sdf.format(dateNow))) {
                            return;
                        }
                    }

                } catch (Exception ex) {

                }
                String alertInfo = "";
                boolean isShow = false;
                try {
                    // Each module counts only if the user is authorised for it. getDistanceDays is
                    // given today's yyyy-MM-dd string and the stop time, and only results from 0
                    // to 10 inclusive add a bracketed notice: 0 uses the "today" wording and 3
                    // gives a three-day notice.
                    if (!StringUtil.isEmpty(stopTimeVoucher)
                            && LoginService.getIsAuthVoucher()) {
                        long days = DateTimeUtils.getDistanceDays(
                                sdf.format(dateNow), stopTimeVoucher);
                        if (days <= 10 && days >= 0) {
                            isShow = true;
                            if (days == 0) {
                                alertInfo += "[T+下单还有今天一天]";
                            } else
                                alertInfo += "[T+下单还有" + days + "天]";
                        }
                    }

                    if (!StringUtil.isEmpty(stopTimeReport)
                            && LoginService.getIsAuthReport()) {
                        long days = DateTimeUtils.getDistanceDays(
                                sdf.format(dateNow), stopTimeReport);
                        if (days <= 10 && days >= 0) {
                            isShow = true;
                            if (days == 0) {
                                alertInfo += "[T+报表还有今天一天]";
                            } else
                                alertInfo += "[T+报表还有" + days + "天]";
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The alert date is saved before the dialog shows, so a second start on the same
                // day stays silent even if the dialog is dismissed at once.
                if (isShow) {
                    Preferences.setUseablePeriodAlertTime(sdf.format(dateNow));
                    alertInfo = "亲，您的" + alertInfo + "就不能用了，请尽快续费！";
                    // One dialog holds the notices for both modules joined together; its OK button
                    // does nothing beyond closing it.
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage(alertInfo)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                        }
                                    }).create();
                    alertDialog.show();
                }
            }
        }
    }
}
