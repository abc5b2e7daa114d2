/*
 * Method annotation holding an int array, kept at runtime and marked with EventBase so reflection
 * can find it.
 */
package norrovan.tplus.core.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * setOnSeekBarChangListener
 */
@EventBase
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnStartTrackingTouch {

    int[] value();
}
