package com.norrovan.tplus.tracer;

/**
 * Callbacks that page trackers receive when an activity or fragment resumes or pauses.
 */
public interface ITracePageHandler {
    void onPageResume(Object page);
    void onPagePause(Object page);
}
