/*
 * Runtime method annotation tagged with EventBase; unlike most of the event annotations here, its
 * values are strings, not ints.
 */
package norrovan.tplus.core.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * setOnPreferenceChangeListener
 */
@EventBase
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnPreferenceChange {
    String[] value();

}
