/*
 * Collects the fields declared by a class and by each superclass up to but excluding Object, the
 * class's own first, private and static ones included; a null class gives an empty list.
 */
package com.norrovan.tplus.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 反射工具
 */
public class ReflectUtil {

	/**
	 * 类及其父类声明的所有字段
	 */
	public static List<Field> getClassFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			fields.addAll(Arrays.asList(c.getDeclaredFields()));
		}
		return fields;
	}
}
