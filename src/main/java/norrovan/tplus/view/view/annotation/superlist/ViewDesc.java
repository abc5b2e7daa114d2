/*
 * Runtime annotation on a type that sets its table's sort order; sortType has no default, so every
 * use must give one.
 */
package norrovan.tplus.view.view.annotation.superlist;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import garvalor.mobile.platform.superlist.SuperListColumn;

/**
 * 表格的排序方式
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewDesc {
	SuperListColumn.UFBISortType sortType();
}
