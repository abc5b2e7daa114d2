/*
 * Runtime method annotation tagged with EventBase that carries several int values, so one method
 * can cover more than one.
 */
package norrovan.tplus.core.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * setOnCheckedChangeListener
 */
@EventBase
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCheckedChange {

    int[] value();
}
