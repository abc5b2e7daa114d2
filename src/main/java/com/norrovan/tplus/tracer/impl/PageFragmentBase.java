/*
 * Page tracker for a fragment that marks page start and end in MobclickAgent under the name given
 * at construction.
 */
package com.norrovan.tplus.tracer.impl;

import com.norrovan.tplus.tracer.ITracePageHandler;
import com.umeng.analytics.MobclickAgent;

public class PageFragmentBase implements ITracePageHandler {
    protected String mFragmentName;
    
    public PageFragmentBase(String fragmentName) {
        mFragmentName = fragmentName;
    }
    
    @Override
    public void onPageResume(Object page) {
        // The page argument is ignored; only the stored name identifies the page.
        MobclickAgent.onPageStart(mFragmentName);
    }

    @Override
    public void onPagePause(Object page) {

        MobclickAgent.onPageEnd(mFragmentName);
    }

}
