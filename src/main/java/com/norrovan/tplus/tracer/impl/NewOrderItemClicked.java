/*
 * Click event for a new-order item that sends the item text under "Item", falling back to a fixed
 * page-entry label.
 */
package com.norrovan.tplus.tracer.impl;

import com.norrovan.tplus.tracer.ITraceEventHandler;

public class NewOrderItemClicked extends ITraceEventHandler {
    private String mItem;
    
    public NewOrderItemClicked(String item) {
        mEventName = "Event_New_Order_Item_Clicked";
        mItem = item;
        if (mItem != null) {
            params.put("Item", mItem);
        } else {
            params.put("Item", "进入页面");
        }
    }
}
