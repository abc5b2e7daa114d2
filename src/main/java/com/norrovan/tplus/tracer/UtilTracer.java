/*
 * Static helpers that attach click trackers to listeners and forward activity or fragment resume
 * and pause calls to page trackers. Wrapping reuses an existing wrapper, so a listener passed here
 * more than once still reports one event per click.
 */
package com.norrovan.tplus.tracer;

import android.content.Context;
import android.view.View;

public class UtilTracer {
    /**
     * A null handler returns the listener unchanged. For an existing wrapper only its handler is
     * replaced, so the earlier handler no longer fires.
     */
    public static View.OnClickListener wrapOnClickListener(View.OnClickListener l, ITraceEventHandler handler) {
        if (handler != null) {
            if (l != null && (l instanceof WrapedOnClickListener)) {
                ((WrapedOnClickListener) l).setHandler(handler);
            } else {
                // A null listener is wrapped too, giving a click that only reports the event.
                l = new WrapedOnClickListener(handler, l);
            }
        }
        return l;
    }
    
    public static void activityResume(Context who, ITracePageHandler handler) {
        // The handler is called without a null check, so a null handler throws here and in the
        // three methods below.
        handler.onPageResume(who);
    }
    
    public static void activityPause(Context who, ITracePageHandler handler) {
        handler.onPagePause(who);
    }
    
    public static void fragmentResume(Object who, ITracePageHandler handler) {
        handler.onPageResume(who);
    }
    
    public static void fragmentPause(Object who, ITracePageHandler handler) {
        handler.onPagePause(who);
    }
}
