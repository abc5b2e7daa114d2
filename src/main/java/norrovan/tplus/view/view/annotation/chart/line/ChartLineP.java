package norrovan.tplus.view.view.annotation.chart.line;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 折线图各条线的点：List<List<String>>字段，与ChartLineY逐条对应
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ChartLineP {
}
