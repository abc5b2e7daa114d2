package norrovan.tplus.view.view.annotation.chart;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 图表数据的列位置：名称和数值在每行数据中的下标
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ChartColumn {
	// 数据行中名称所在的位置
	int nameIndex();

	// 数据行中数值所在的位置
	int valueIndex();
}
