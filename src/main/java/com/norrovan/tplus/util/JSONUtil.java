/*
 * Adds Gson-based conversions to the core JSONUtil. The wrapper methods pass through to inherited
 * parsers, and LIST_GSON reads lists with upper-camel names and a Unit adapter. parseForReceipt
 * flattens a JSONObject into one map with underscore-joined keys.
 */
package com.norrovan.tplus.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.norrovan.tplus.entity.T3.Unit;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON操作类：在核心库JSONUtil之上，补充应用使用的转换方法
 */
public class JSONUtil extends norrovan.tplus.core.util.JSONUtil {

	/**
	 * Plain upper-camel Gson, also used by the Unit adapter for units in object form.
	 */
	private static final Gson UPPER_CAMEL_GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
			.create();

	/**
	 * 属性名首字母大写；计量单位既可为{ID, Name}对象，也可为存货列表UnitList中的[ID, Name]数组
	 */
	private static final Gson LIST_GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
			.registerTypeAdapter(Unit.class, new JsonDeserializer<Unit>() {
				@Override
				public Unit deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
					if (!json.isJsonArray()) {
						// Using the adapter-free Gson keeps the object form from recursing back
						// into this adapter.
						return UPPER_CAMEL_GSON.fromJson(json, Unit.class);
					}
					JsonArray pair = json.getAsJsonArray();
					Unit unit = new Unit();
					// The array form needs at least two elements, with ID first and Name second.
					unit.setID(pair.get(0).getAsString());
					unit.setName(pair.get(1).getAsString());
					return unit;
				}
			}).create();

	/**
	 * json字符串转实例（json属性名首字母大写）
	 */
	@SuppressWarnings("unchecked")
	public static <T> T jsonStrToObjWithUpperCase(String jsonStr, Class<T> clazz) {
		return (T) parseJsonToObj(jsonStr, clazz);
	}

	/**
	 * json字符串转实例（保持原属性名）
	 */
	@SuppressWarnings("unchecked")
	public static <T> T jsonStrToObj(String jsonStr, Class<T> clazz) {
		return (T) parseJsonToObj1(jsonStr, clazz);
	}

	/**
	 * 实例转json字符串（保持原属性名）
	 */
	public static String objToJsonStr(Object obj) {
		return parseObjToJson(obj);
	}

	/**
	 * 实例转json字符串（属性名首字母大写）
	 */
	public static String objToJsonStrWithUpperCase(Object obj) {
		return parseObjToJsonOnField(obj);
	}

	/**
	 * 实例转json字符串（属性名首字母大写，值为null的属性也输出）
	 */
	public static String parseObjToJsonOnFieldSerializeNulls(Object obj) {
		Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
				.serializeNulls().create();
		return gson.toJson(obj);
	}

	/**
	 * json数组字符串转LinkedList（属性名首字母大写），type为LinkedList的类型；
	 * 返回原始类型，调用处可直接赋值或强制转换为所需的列表类型
	 */
	@SuppressWarnings("rawtypes")
	public static LinkedList parseJsonToList(String jsonData, Type type) {
		// Null input gives null without reaching Gson.
		return jsonData == null ? null : (LinkedList) LIST_GSON.fromJson(jsonData, type);
	}

	/**
	 * json数组字符串转ArrayList（属性名首字母大写），type为List或ArrayList的类型
	 */
	public static <T> ArrayList<T> parseJsonToArrayList(String jsonData, Type type) {
		// A fresh Gson without the Unit adapter, so units here must be objects, not arrays.
		Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
		return gson.fromJson(jsonData, type);
	}

	/**
	 * 将json对象展开到valuesMap：属性名前加上级名称，以"_"连接，
	 * 如name为"Customer"时ID存为"Customer_ID"，下级对象{"Unit":{"Name":..}}存为"Unit_Name"；
	 * 数组存其json字符串，null存为空串
	 */
	public static void parseForReceipt(JSONObject jsonObj, HashMap<String, Object> valuesMap,
			String parentName, String name) {
		// With parentName Customer and name Unit the prefix becomes Customer_Unit; an empty name
		// keeps parentName as it is.
		String prefix = parentName;
		if (!StringUtil.isEmpty(name)) {
			prefix = StringUtil.isEmpty(parentName) ? name : parentName + "_" + name;
		}
		Iterator<String> keys = jsonObj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = jsonObj.opt(key);
			String fullKey = StringUtil.isEmpty(prefix) ? key : prefix + "_" + key;
			if (value instanceof JSONObject) {
				// The nested object's own key is not stored but becomes the prefix of its fields,
				// so Customer, then Unit, then Name gives Customer_Unit_Name.
				parseForReceipt((JSONObject) value, valuesMap, prefix, key);
			} else if (value instanceof JSONArray) {
				valuesMap.put(fullKey, value.toString());
			} else if (value == JSONObject.NULL) {
				// A JSON null becomes an empty string, not a null map value.
				valuesMap.put(fullKey, "");
			} else {
				// Strings, numbers and booleans are stored as the parsed objects.
				valuesMap.put(fullKey, value);
			}
		}
	}
}
