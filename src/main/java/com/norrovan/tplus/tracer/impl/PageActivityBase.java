/*
 * Page tracker for an activity that reports resume and pause to MobclickAgent with the activity
 * given at construction.
 */
package com.norrovan.tplus.tracer.impl;

import android.app.Activity;

import com.norrovan.tplus.tracer.ITracePageHandler;
import com.umeng.analytics.MobclickAgent;

public class PageActivityBase  implements ITracePageHandler {
    protected Activity mActivity;
    
    public PageActivityBase(Activity obj) {
        mActivity = obj;
    }
    
    @Override
    public void onPageResume(Object page) {
        // The page argument is ignored; mActivity is always reported.
        MobclickAgent.onResume(mActivity);
    }

    @Override
    public void onPagePause(Object page) {
        MobclickAgent.onPause(mActivity);
    }

}
