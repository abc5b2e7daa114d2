/*
 * Click event that sends the given item text under "Item", or an empty string when the item is
 * null.
 */
package com.norrovan.tplus.tracer.impl;

import com.norrovan.tplus.tracer.ITraceEventHandler;

public class AchieveViewFunctionClicked extends ITraceEventHandler {
    private String mItem;
    
    public AchieveViewFunctionClicked(String item) {
        mEventName = "Event_Achieve_View_Func_Clicked";
        mItem = item;
        if (mItem != null) {
            params.put("Item", mItem);
        } else {
            params.put("Item", "");
        }
    }
}
