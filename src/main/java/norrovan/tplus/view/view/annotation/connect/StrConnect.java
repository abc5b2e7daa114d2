package norrovan.tplus.view.view.annotation.connect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段值与前后字段值连接显示
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface StrConnect {
	// 接在字段值前面的字段（可为 a.b 形式的路径）
	String prefix();

	// 接在字段值后面的字段
	String postfix();
}
