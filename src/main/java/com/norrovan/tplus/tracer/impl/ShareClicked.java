/*
 * Share click event that sends the item text under "Item", or a fixed share label when it is null.
 */
package com.norrovan.tplus.tracer.impl;

import com.norrovan.tplus.tracer.ITraceEventHandler;

public class ShareClicked extends ITraceEventHandler {
    private String mItem;
    
    public ShareClicked(String item) {
        mEventName = "Event_Share_Norrovan_Clicked";
        mItem = item;
        if (mItem != null) {
            params.put("Item", mItem);
        } else {
            params.put("Item", "分享给朋友");
        }
    }
}
