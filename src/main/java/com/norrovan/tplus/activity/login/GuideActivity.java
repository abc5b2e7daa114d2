/*
 * Sets up monitoring and analytics, then on a worker thread compares the installed version code
 * with the stored one and refreshes cached design data after an upgrade. Cloud-login extras from
 * the launching intent are copied into the shared cloud user. If the "guide_new" flag is already
 * set, the activity forwards to LoginCloudActivity and finishes. Otherwise it sets the flag,
 * stores a share date 15 days ahead and shows four guide pages in a ViewPager. The page tracer is
 * created at the end of onCreate, and onResume and onPause forward to it.
 */
package com.norrovan.tplus.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.blueware.agent.android.BlueWare;
import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.saledesign.DesignActivityBase;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.tracer.ITracePageHandler;
import com.norrovan.tplus.tracer.impl.PageActivityBase;
import com.norrovan.tplus.util.StringUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @explain 引导页面
 */
public class GuideActivity extends FragmentActivity {

    /**
     * Application-wide preferences; read for "guide_new" and written on the first-launch branch.
     */
    private SharedPreferences sharedPrefs;
    /**
     * Created at the end of onCreate on both branches, so it is non-null by the time onResume and
     * onPause call it.
     */
    protected ITracePageHandler handler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout is set, so the monitoring agent and analytics keys are in place
        // for the rest of onCreate.
        insertPlugs();
        setContentView(R.layout.guide);

        // appInit runs off the UI thread and nothing waits for it, so the version check and cache
        // update overlap with the rest of onCreate and with the next activity.
        new Thread(new Runnable() {

            @Override
            public void run() {
                appInit();
            }
        }).start();

        sharedPrefs = TplusApplication.getSharePreferences();

        // Defaults to false, so a fresh install takes the guide branch.
        boolean isShow = sharedPrefs.getBoolean("guide_new", false);
        String code = getIntent().getStringExtra("code");
        // The cloud user is only overwritten when a non-empty "code" extra is present; the org and
        // user extras are set as received, even if they are null.
        if (!StringUtil.isEmpty(code)) {
            String orgId = getIntent()
                    .getStringExtra("orgId");
            String orgName = getIntent().getStringExtra(
                    "orgName");
            String userName = getIntent().getStringExtra(
                    "userName");
            TplusApplication.cloudUser.setOrgName(orgName);
            TplusApplication.cloudUser.setUsername(userName);
            TplusApplication.cloudUser.setOrgId(orgId);
            TplusApplication.cloudUser.setCode(code);
        }
        // Guide already seen: go straight to cloud login and finish so back does not return here.
        if (isShow) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), LoginCloudActivity.class);
            startActivity(intent);
            finish();
        } else {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // Setting the flag before the pages are shown means the guide appears only on this
            // launch.
            editor.putBoolean("guide_new", true);
            Calendar cal = Calendar.getInstance();
            // Example: on a launch 15 days before some date D, the stored value is D in the device
            // locale's short date format, saved as a string rather than a timestamp.
            cal.add(Calendar.DATE, 15);
            Date date = cal.getTime();
            String showDate = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
            editor.putString("show_share_date", showDate);
            editor.commit();
            setContentView(R.layout.guide);
            LayoutInflater inflater = getLayoutInflater();
            // Pages are added in display order, with no parent for the inflated views; the pager
            // shows them through GuideAdapter in this order.
            pageViews = new ArrayList<View>();
            pageViews.add(inflater.inflate(R.layout.guid_page_1, null));
            pageViews.add(inflater.inflate(R.layout.guid_page_2, null));
            pageViews.add(inflater.inflate(R.layout.guid_page_3, null));
            pageViews.add(inflater.inflate(R.layout.guid_page_4, null));
            mPager = (ViewPager) findViewById(R.id.pager);
            mAdapter = new GuideAdapter(this, pageViews);
            mPager.setAdapter(mAdapter);
        }
        handler=new PageActivityBase(this);
    }

    private List<View> pageViews;
    ViewPager mPager;
    GuideAdapter mAdapter;

    protected void insertPlugs() {
		// BlueWare(OneAPM)接入
		BlueWare.withApplicationToken(TplusApplication.oneApmAppKey)
		.start(getApplication());
		// 友盟统计接入
		AnalyticsConfig.setAppkey(TplusApplication.uMengAppKey);
		AnalyticsConfig.setChannel(TplusApplication.uMengChannel);
		MobclickAgent.updateOnlineConfig(this);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Passes null as the page argument to the tracer.
        handler.onPageResume(null);

    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.onPagePause(null);

    }

    /**
     * 初始化应用
     */
    private void appInit() {
        try {
            int curVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode; // 当前版本号
            int lastVersionCode = Preferences.getVersionCode(); // 上一个版本号
            // Strictly greater: a stored version of 5 and an installed version of 6 refresh the
            // cache and store 6. An equal or lower installed version does nothing. The version is
            // saved only after updateCache returns, so a throw there leaves the old value and the
            // next launch retries.
            if (curVersionCode > lastVersionCode) {
                updateCache();
                // 保存当前版本号
                Preferences.setVersionCode(curVersionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    /**
     * 应用升级之后更新缓存
     */
    private void updateCache() {
        DesignActivityBase.updateCache(this);
    }
}
