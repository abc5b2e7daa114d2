package norrovan.tplus.core.view;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Implementations attach method, marked with customEvent, as a listener on behalf of handler.
 */
public interface ViewCustomEventListener {
    /**
     * 事件方法注入
     *
     * @param handler   	根据需要自定义
     * @param viewFinder
     * @param customEvent
     * @param method     	根据需要自定义
     */
    void setEventListener(Object handler, ViewFinder viewFinder, Annotation customEvent, Method method);
}
