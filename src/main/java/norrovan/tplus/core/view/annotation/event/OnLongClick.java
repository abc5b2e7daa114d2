/*
 * EventBase-marked method annotation whose int array value can be read through reflection at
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
public @interface OnLongClick {

    int[] value();
}
