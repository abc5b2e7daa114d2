/*
 * Base for click-tracking events: each subclass sets mEventName and fills params in its
 * constructor, and onEventOccourred sends both to MobclickAgent with a Context found from whatever
 * triggered the event.
 */
package com.norrovan.tplus.tracer;

import android.content.Context;
import android.view.View;

import com.norrovan.tplus.activity.TplusApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 
 * <功能简述>事件跟踪对像必须继承该类，重写参数和EventID
 * 
 */
public abstract class ITraceEventHandler {
    protected String mEventName = "your must set appropriate";
    
    /**
     * The same map is sent on every call, so entries put in the constructor are reported on each
     * click.
     */
    protected HashMap<String, String> params = new HashMap<String, String>();
    
    public void onEventOccourred(Object who) {
        Context context  = null;
        if (who instanceof View) {
            context = ((View) who).getContext();
        } else if (who instanceof Context) {
            context = (Context)who;
       } else {
            // When the source is neither a View nor a Context, the application instance is used,
            // and nothing is sent if it is null.
            context = TplusApplication.getInstance();
            if (context == null) return;
        }
        MobclickAgent.onEvent(context, mEventName, params);
    }
}
