/*
 * Click event for a voice-order item that sends the item text under "Item", or an empty string
 * when it is null.
 */
package com.norrovan.tplus.tracer.impl;

import com.norrovan.tplus.tracer.ITraceEventHandler;

public class GoodsVoiceOrderItemClicked extends ITraceEventHandler {
    private String mItem;
    
    public GoodsVoiceOrderItemClicked(String item) {
        mEventName = "Event_Goods_Voice_OrderItem_Clicked";
        mItem = item;
        if (mItem != null) {
            params.put("Item", mItem);
        } else {
            params.put("Item", "");
        }
    }
}
