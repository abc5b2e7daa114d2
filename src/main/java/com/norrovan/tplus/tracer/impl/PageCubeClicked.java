/*
 * Click event for a portal function item that sends the item's role and name joined by "_" under
 * "page", filling in a role from the logged-in user when the item has none.
 */
package com.norrovan.tplus.tracer.impl;

import com.norrovan.tplus.component.portal.FunctionItem;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.tracer.ITraceEventHandler;
import com.norrovan.tplus.util.StringUtil;

public class PageCubeClicked extends ITraceEventHandler {
    private FunctionItem mItem;
    
    public PageCubeClicked(FunctionItem item) {
        mEventName = "Event_Page_Cube_Clicked";
        mItem = item;
        if (mItem != null) {
            if (StringUtil.isEmpty(mItem.getRole())) {
                // The role is written back into the item, so later events for the same item skip
                // this lookup. Business role "1" picks the first label and any other value picks
                // the second.
                String role = LoginService.getBusinessPrivObj().getRole();
                if ("1".equals(role)) {
                    mItem.setRole("老板");
                } else {
                    mItem.setRole("业务员");
                }
            }
            // For a role label R and name "Sales" this sends "R_Sales". This branch uses key
            // "page", while the null branch below uses "Page".
            params.put("page", mItem.getRole() + "_" + mItem.getName());
        } else {
            params.put("Page", "进入页面");
        }
    }
}
