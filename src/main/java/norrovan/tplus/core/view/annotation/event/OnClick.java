/*
 * EventBase-tagged method annotation, kept at runtime, whose int array lists every value the
 * annotated method applies to.
 */
package norrovan.tplus.core.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * setOnClickListener
 */

@EventBase
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {

    int[] value();
}
