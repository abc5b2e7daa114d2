/*
 * Stores objects as JSON strings in the application-wide SharedPreferences from TplusApplication
 * and reads them back by key, with an empty string standing for no object.
 */
package com.norrovan.tplus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrovan.tplus.activity.TplusApplication;

/**
 * 
 * @说明 对相应的obj进行SP的读写操作
 */
public class ObjectSPUtil<T>
{
    /**
     * 将对象写到SP
     * 
     * @param context
     * @param area
     *            区域名
     * @param key
     * @param t
     *            要保存的对象
     */
    public void writeObjToSP(Context context, String area, String key, T t)
    {
        SharedPreferences settings = TplusApplication.getSharePreferences();
        SharedPreferences.Editor editor = settings.edit();        
        if (t == null) {
        	// A null object is saved as an empty string, which readObjFromSP then returns as null.
        	editor.putString(key, "");
		}else {
			String objStr = JSONUtil.objToJsonStr(t);
			editor.putString(key, objStr);
		}        	
		editor.commit();
    }

    /**
     * 从SP中以obj方式读取
     * 
     * @param context
     * @param area
     *            区域名
     * @param key
     * @param t
     *            用于确定对象类型
     * @return
     */
    @SuppressWarnings("unchecked")
    public T readObjFromSP(Context context, String area, String key, T t)
    {
        T obj = null;
        SharedPreferences settings = TplusApplication.getSharePreferences();
        String objStr = settings.getString(key, "");
        if (!StringUtil.isEmpty(objStr)) {
        	try {
				// t is used only for its runtime class, so it must be non-null whenever a stored
				// string exists.
				obj = (T) JSONUtil.jsonStrToObj(objStr, t.getClass());
			} catch (Exception e1) {
				// 有时候类变成String，却取时是取Object类型，会抛exception，
				// 那么直接把sp字段置空，防止再读到而抛exception
				SharedPreferences.Editor editor = settings.edit();        
				editor.putString(key, "");		
				// commit writes synchronously, so the cleared value is in place before null is
				// returned.
				editor.commit();
			}
		}             
        return obj;
    }
}
