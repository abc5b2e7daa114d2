/*
 * Click event for a shop list item that sends the item text under "Item", or a fixed page-entry
 * label when it is null.
 */
package com.norrovan.tplus.tracer.impl;

import com.norrovan.tplus.tracer.ITraceEventHandler;

public class NewOrderShopListItemClicked extends ITraceEventHandler {
    private String mItem;
    
    public NewOrderShopListItemClicked(String item) {
        mEventName = "Event_New_Order_Shop_List_Item_Clicked";
        mItem = item;
        if (mItem != null) {
            params.put("Item", mItem);
        } else {
            params.put("Item", "进入页面");
        }
    }
}
