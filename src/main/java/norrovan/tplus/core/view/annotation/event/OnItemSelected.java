/*
 * Method annotation holding int values, marked by EventBase and readable through reflection at
 * runtime.
 */
package norrovan.tplus.core.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@EventBase
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemSelected {

    int[] value();
}
