/*
 * Method annotation kept at runtime and marked with EventBase, holding an int array so one method
 * can serve several values.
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
public @interface OnProgressChanged {

    int[] value();
}
