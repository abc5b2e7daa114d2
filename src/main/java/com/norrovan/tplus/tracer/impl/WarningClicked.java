/*
 * Warning click event that sends the map's "ItemText" value under "Page". It keeps its own params
 * map and sends it without the application-context fallback the base class uses.
 */
package com.norrovan.tplus.tracer.impl;

import android.content.Context;
import android.view.View;

import com.norrovan.tplus.tracer.ITraceEventHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WarningClicked extends ITraceEventHandler {
    private HashMap<String, Object> mItem;
    
    /**
     * This field hides the inherited params, so the base onEventOccourred would send the empty
     * inherited map; the override below sends this one instead.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    
    public WarningClicked(HashMap<String, Object> item) {
        mEventName = "Event_Warning_Clicked";
        mItem = item;
        if (mItem != null) {
            params.put("Page", (String)mItem.get("ItemText"));
        } else {
            params.put("Page", "进入页面");
        }
    }
    
    @Override
    public void onEventOccourred(Object who) {
        Context context = null;
        if (who instanceof View) {
            context = ((View)who).getContext();
        } else if (who instanceof Context) {
            context = (Context)who;
        } else {
            // A source that is neither a View nor a Context sends no event.
            return;
        }
        MobclickAgent.onEvent(context, mEventName, params);
    }
}
