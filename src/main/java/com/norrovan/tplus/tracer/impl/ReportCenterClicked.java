/*
 * Click event for a report-center menu entry that sends its name under "Page", or a fixed
 * page-entry label when the entry is null.
 */
package com.norrovan.tplus.tracer.impl;

import com.norrovan.tplus.entity.dailyreport.SecondLevelMenuEntity;
import com.norrovan.tplus.tracer.ITraceEventHandler;

public class ReportCenterClicked extends ITraceEventHandler {
    private SecondLevelMenuEntity mItem;
    
    public ReportCenterClicked(SecondLevelMenuEntity item) {
        mEventName = "Event_Report_Center_Clicked";
        mItem = item;
        if (mItem != null) {
            params.put("Page", mItem.getName());
        } else {
            params.put("Page", "进入页面");
        }
    }
}
