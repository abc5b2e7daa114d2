/*
 * Event that records which search type was picked: on a Button click it sends every known type
 * name as a key mapped to "yes" or "no", comparing each with the button text without regard to
 * case.
 */
package com.norrovan.tplus.tracer.impl;

import android.widget.Button;

import com.norrovan.tplus.tracer.ITraceEventHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class NewOrderSearchTypeChanged extends ITraceEventHandler {
    private String[] mItem;
    
    public NewOrderSearchTypeChanged(String[] item) {
        mEventName = "Event_New_Order_Search_Type_Changed";
        mItem = item;
    }
    
    @Override
    public void onEventOccourred(Object who) {
        // A click on anything other than a Button sends no event.
        if (who instanceof Button) {
            Button btn = (Button) who;
            String text = btn.getText().toString();
            // A fresh local map is built on each click, so the inherited params are not sent. For
            // item {"Name","Code"} and button text "code" it holds Name=no and Code=yes.
            HashMap<String, String> params = new HashMap<String, String>();
            for (int i = 0; i < mItem.length; i++) {
                params.put(mItem[i], text.equalsIgnoreCase(mItem[i]) ? "yes" : "no");
            }
            MobclickAgent.onEvent(btn.getContext(), mEventName, params);
        }
    }
}
