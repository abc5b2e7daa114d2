/*
 * Event that sends "Yes" or "No" under "Checked" to match the given flag.
 */
package com.norrovan.tplus.tracer.impl;

import com.norrovan.tplus.tracer.ITraceEventHandler;

public class NewOrderPresentChecked extends ITraceEventHandler {
    public NewOrderPresentChecked(Boolean item) {
        mEventName = "Event_New_Order_Present_Checked";
        // Unboxing a null Boolean throws NullPointerException here.
        params.put("Checked", item ? "Yes" : "No");
    }
}
