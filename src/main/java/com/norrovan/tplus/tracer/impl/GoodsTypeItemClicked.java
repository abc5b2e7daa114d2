/*
 * Click event for a goods type that sends the item text under "Item", using an empty string for a
 * null item.
 */
package com.norrovan.tplus.tracer.impl;

import com.norrovan.tplus.tracer.ITraceEventHandler;

public class GoodsTypeItemClicked extends ITraceEventHandler {
    private String mItem;
    
    public GoodsTypeItemClicked(String item) {
        mEventName = "Event_Goods_Type_Item_Clicked";
        mItem = item;
        if (mItem != null) {
            params.put("Item", mItem);
        } else {
            params.put("Item", "");
        }
    }
}
