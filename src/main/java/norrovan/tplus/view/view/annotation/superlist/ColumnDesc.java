/*
 * Runtime field annotation for one table column: its title, its data and alignment types from
 * SuperListColumn, its width share and its one-based position.
 */
package norrovan.tplus.view.view.annotation.superlist;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import garvalor.mobile.platform.superlist.SuperListColumn;

/**
 * 表格的列
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ColumnDesc {
	// 列标题
	String name();

	SuperListColumn.UFBIDataType dataType();

	SuperListColumn.UFBIAlignment alignment();

	// 列宽占屏幕宽度的比例
	float weight();

	// 列的位置，从1开始
	int columnLoc();
}
