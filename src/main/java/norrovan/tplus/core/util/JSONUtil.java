/*
 * Converts between JSON text and objects. toObj and toJsonArray use org.json and return null on
 * blank or bad input, while the Gson methods use one of two key styles: parseObjToJsonOnField
 * writes upper-camel keys that parseJsonToObj and the string parseJsonToList read back, and
 * parseObjToJson writes plain field names that parseJsonToObj1 reads. The JSONArray overload fills
 * beans through String setters, and each call builds its own Gson.
 */
package norrovan.tplus.core.util;

import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSONUtil是一个关于JSON的操作类
 */

public class JSONUtil {
    /**
     * json字符串转JSONObject对象
     *
     * @param jsonStr
     * @return
     */
    public static JSONObject toObj(String jsonStr) {
        // Stays null for null, blank or malformed text; a parse error is logged, not thrown, so
        // callers must check for null.
        JSONObject jsonObj = null;
        try {
            if (jsonStr != null && jsonStr.trim().length() != 0) {
                jsonObj = new JSONObject(jsonStr);
            }
        } catch (Exception e) {
            Log.e("JSONUtil", e.getMessage());
        }
        return jsonObj;
    }

    /**
     * json字符串转JSONArray对象
     *
     * @param jsonStr
     * @return
     */
    public static JSONArray toJsonArray(String jsonStr) {
        // Same contract as toObj, but the text must be a top-level array.
        JSONArray jsonArray = null;
        try {
            if (jsonStr != null && jsonStr.trim().length() != 0) {
                jsonArray = new JSONArray(jsonStr);
            }
        } catch (Exception e) {
            Log.e("JSONUtil", e.getMessage());
        }
        return jsonArray;
    }

    /**
     * 将数据实例转换为Json字符串，并且保持原属性名
     *
     * @param value
     * @return 转换后的数据字符串
     */
    public static String parseObjToJson(Object value) {
        // Gson defaults: field userName becomes key "userName", and null fields are left out.
        return (value == null) ? null : new Gson().toJson(value);
    }

    /**
     * 将数据实例转换为Json字符串，并且属性名的首字母大写
     *
     * @param value
     * @return 转换后的数据字符串
     */
    public static String parseObjToJsonOnField(Object value) {
        if (value == null) {
            return null;
        }
        // With UPPER_CAMEL_CASE, field userName is written as "UserName".
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create().toJson(value);
    }

    /**
     * 将json字符串转换为实例
     *
     * @param jsonData
     * @param clasz
     * @return 实例
     */
    public static Object parseJsonToObj(String jsonData, Class<?> clasz) {
        if (jsonData == null) {
            return null;
        }
        // Key "UserName" fills field userName; a key "userName" matches nothing, so the field
        // keeps its default.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(
                FieldNamingPolicy.UPPER_CAMEL_CASE).create();
        return gson.fromJson(jsonData, clasz);
    }

    /**
     * 将json字符串转换为实例
     *
     * @param jsonData
     * @param clasz
     * @return 实例
     */
    public static Object parseJsonToObj1(String jsonData, Class<?> clasz) {
        if (jsonData == null) {
            return null;
        }
        // Default naming, so keys must equal field names exactly.
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonData, clasz);
    }

    /**
     * 将json数据转换为集合对象（因为属性名大写，json的属性名也要大写）
     *
     * @param jsonData json字符串
     * @param type     转换的类型
     * @return 转换后的实体集合
     */
    @SuppressWarnings("unchecked")
    public static <T> LinkedList<T> parseJsonToList(String jsonData, Type type) {
        if (jsonData == null) {
            return null;
        }

        // Keys must be upper camel case ("Name" fills the field name), and type must describe a
        // LinkedList, because the result is returned as LinkedList<T>.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
        return gson.fromJson(jsonData, type);
    }

    /**
     * @param arr1 包含字段名的JSONArray
     * @param arr2 包含数据的JSONArray
     * @param type 字段的类型
     * @return 包含数据的list对象列表
     */
    public static <T> ArrayList<T> parseJsonToList(JSONArray arr1,
                                                   JSONArray arr2, Class<T> type) {
        // arr1 holds property names; arr2 holds rows, each a JSONArray whose j-th value goes to
        // setter "set" + arr1[j]. Names ["Name","Age"] with row ["x","3"] give setName("x") and
        // setAge("3").
        try {
            ArrayList<T> objs = new ArrayList<T>();
            int length = arr2.length();
            for (int i = 0; i < length; i++) {
                // T needs an accessible no-argument constructor, and each row gets a new instance.
                T t = type.newInstance();
                JSONArray objData = arr2.getJSONArray(i);
                int length2 = arr1.length();
                for (int j = 0; j < length2; j++) {
                    String propertyName = arr1.getString(j);
                    // Only a public setter taking a single String matches.
                    Method method = t.getClass().getMethod(
                            "set" + propertyName, String.class);
                    method.invoke(t, objData.getString(j));
                }
                objs.add(t);
            }
            return objs;
        } catch (Exception e) {
            // Any failure, such as a missing setter or a row shorter than arr1, discards the
            // partial list and returns null.
            e.printStackTrace();
        }

        return null;
    }

}
