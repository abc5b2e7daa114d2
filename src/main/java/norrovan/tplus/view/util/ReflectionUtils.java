/*
 * Reads field values by name through reflection, searching up the class hierarchy and following
 * dot-separated paths one field at a time.
 */
package norrovan.tplus.view.util;

import java.lang.reflect.Field;

/**
 * 以反射读取对象的字段值
 */
public class ReflectionUtils {

	/**
	 * 读取对象（含父类）中名为fieldName的字段值；没有该字段时返回null
	 */
	public static Object getFieldValue(Object object, String fieldName) {
		// Starts at the runtime class, so a subclass field hides a superclass field of the same
		// name. A missing field and a null value both give null.
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// 到父类中查找
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	/**
	 * 按以点分隔的字段路径逐级读取，如 "customer.name"
	 */
	public static Object getRecursionFieldValue(Object object, String fieldPath) {
		Object value = object;
		for (String name : fieldPath.split("\\.")) {
			value = getFieldValue(value, name);
			if (value == null) {
				return null;
			}
		}
		return value;
	}
}
