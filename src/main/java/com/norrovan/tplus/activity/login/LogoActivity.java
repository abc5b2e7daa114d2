/*
 * Shows the splash screen, and if the device has no network it only opens the network settings
 * prompt. Otherwise connect requests the system info, stores the raw reply through LoginService
 * and starts the auto-update check with a shortened version number. redirectMain requests the
 * portal data, records the permission flags, merges the usable period into the stored system info,
 * then opens PortalActivity and closes this screen. request_num, shared by connect and
 * handleError, decides whether a failed request is sent again or ends in an alert and the login
 * screen.
 */
package com.norrovan.tplus.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.entity.T3.SysInfo;
import com.norrovan.tplus.entity.T3.UseablePeriod;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.service.AutoUpdateService;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkStateUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends BaseActivity
{
    /**
     * With the value 1, the first connect raises request_num to 1, so the check 1 < 1 in
     * handleError fails and the first failure goes straight to the alert and login screen.
     */
    private static final int REQUEST_MAX_NUM = 1;

    /**
     * Counts connect calls; it is raised before each request is sent so handleError already sees
     * the current attempt.
     */
    private int request_num = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo);
        NetworkStateUtil nsu = new NetworkStateUtil(this);
        boolean conState = nsu.checkNetworkInfo();
        // When there is no connection, connect is not called here, so no request is made in this
        // path.
        if (conState == false)
        {
            nsu.networkSetting();
        }
        else
        {
            connect();
        }

    }

    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void init()
    {

    }

    @Override
    public void setHeaderBar()
    {

    }

    @Override
    public void connect()
    {
        // Incremented before invokeInf so a failure reported for this request is counted against
        // REQUEST_MAX_NUM.
        request_num++;
        // 取得系统信息
        BaseParam getSysInfoParam = NetworkUtil.getBaseParam(this, getClass().getName() + ".getSysInfo");
        ResponseCallbackUI getSysInfoResponseCallbackUI = new ResponseCallbackUI()
        {
            @Override
            public void bindUI(String ret)
            {
                SysInfo sysInfo = JSONUtil.jsonStrToObjWithUpperCase(ret, SysInfo.class);
                // The whole reply string is stored, not the parsed object; redirectMain reads it
                // back with getBusinessPriv and rewrites it, so this must run first.
                LoginService.addBusinessPriv(ret);
                // Keeps the first 15 characters of the version number. A version string shorter
                // than 15 characters is kept whole.
                String versionNo = sysInfo.getVersionInfo().getVersionNo();
                versionNo = versionNo.substring(0, Math.min(15, versionNo.length()));
                // The updater gets this activity as its context together with the shortened
                // version.
                AutoUpdateService updateService = new AutoUpdateService(LogoActivity.this, versionNo);
                updateService.autoUpdate();// 检查更新
            }

           
        };
        getSysInfoParam.setResponseCallbackUI(getSysInfoResponseCallbackUI);
        invokeInf(getSysInfoParam);
    }

    public void redirectMain()
    {
        BaseParam getPortalParam = NetworkUtil.getBaseParam(this, getClass().getName() + ".getPortal");
        ResponseCallbackUI getPortalResponseCallbackUI = new ResponseCallbackUI()
        {
            @Override
            public void bindUI(String ret)
            {
                try
                {
                    // getJSONObject and getString throw JSONException when "Portal" or "Funcs" is
                    // missing; the catch below only prints it, and no redirect happens.
                    JSONObject jObject = new JSONObject(ret);

                    String portalMsg = jObject.getJSONObject("Portal").toString();

                    String funcs = jObject.getString("Funcs");
                    //是否包含凭证权限
                    if (jObject.has("IsContainsVoucher"))
                    {
                        LoginService.setIsAuthVoucher(jObject.getBoolean("IsContainsVoucher"));
                    }
                    //是否包含报表权限
                    if (jObject.has("IsContainsReport"))
                    {
                        LoginService.setIsAuthReport(jObject.getBoolean("IsContainsReport"));
                    }
                    if (jObject.has("UseablePeriod"))
                    {
                        UseablePeriod period = JSONUtil.jsonStrToObjWithUpperCase(jObject.getJSONObject("UseablePeriod").toString(), UseablePeriod.class);
                        // Reparses the system info stored by connect, sets the period and
                        // serializes it again, so the stored string now carries UseablePeriod.
                        SysInfo sysInfo = JSONUtil.jsonStrToObjWithUpperCase(LoginService.getBusinessPriv(), SysInfo.class);
                        sysInfo.setUseablePeriod(period);
                        LoginService.addBusinessPriv(JSONUtil.objToJsonStrWithUpperCase(sysInfo));
                    }
                    // Stored before PortalActivity starts, so the portal data is already in
                    // LoginService when the next screen opens.
                    LoginService.addPortalMsg(portalMsg, funcs);

                    Intent intent = new Intent();
                    intent.setClass(LogoActivity.this, PortalActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash screen, so Back from the portal does not return
                    // here.
                    finish();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        };
        getPortalParam.setResponseCallbackUI(getPortalResponseCallbackUI);
        invokeInf(getPortalParam);
    }

    public void redirectLogin()
    {
        Intent intent = new Intent();
        intent.setClass(this, LoginCloudActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public Boolean handleError()
    {
        // The retry goes through connect, which raises request_num again before resending.
        if (request_num < REQUEST_MAX_NUM)
        {
            connect();
        }
        else
        {
            Utils.alert(this, "连接T+业务系统失败,请确认业务系统是否运行正常.");
            redirectLogin();
        }
        // Returns false in both branches.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false means no options menu is shown on this screen.
        return false;
    }
}
