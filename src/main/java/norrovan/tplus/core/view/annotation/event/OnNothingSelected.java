/*
 * Method annotation kept at runtime and tagged with EventBase; its int array lets a single method
 * apply to several values.
 */
package norrovan.tplus.core.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * setOnItemSelectedListener onNothingSelected callback
 */
@EventBase
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnNothingSelected {

    int[] value();
}
