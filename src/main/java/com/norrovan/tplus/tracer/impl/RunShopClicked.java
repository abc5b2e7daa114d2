/*
 * Click event that sends the map's "ItemText" value under "Page", or a fixed page-entry label when
 * the map is null.
 */
package com.norrovan.tplus.tracer.impl;

import com.norrovan.tplus.tracer.ITraceEventHandler;

import java.util.HashMap;

public class RunShopClicked extends ITraceEventHandler {
    private HashMap<String, Object> mItem;
    
    public RunShopClicked(HashMap<String, Object> item) {
        mEventName = "Event_Run_Shop_Clicked";
        mItem = item;
        if (mItem != null) {
            // The cast throws ClassCastException when "ItemText" holds a non-String value; a
            // missing key stores null.
            params.put("Page", (String)mItem.get("ItemText"));
        } else {
            params.put("Page", "进入页面");
        }
    }
}
