package com.norrovan.tplus.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 比较json的工具类
*/
public class JsonDiffUtil {
	
	private static JsonDiffUtil jsonDiffUtil = new JsonDiffUtil();
	

	//单例
	public static JsonDiffUtil getInstance(){
		return jsonDiffUtil;
	}
	/***
	 * 第一级别比较，可以确定json格式是否一致
	 * @throws JSONException 
	 */
	public  boolean compareJson(Object json1,Object json2) throws JSONException{
		
		// Only two JSONObjects or two JSONArrays are compared; any other pair (a string, a number
		// or two different types) returns false.
		if(json1 instanceof JSONObject && json2 instanceof JSONObject){
			return compareJsonObject((JSONObject) json1, (JSONObject) json2);
		}else if(json1 instanceof JSONArray && json2 instanceof JSONArray){
			return compareJsonArray((JSONArray) json1, (JSONArray) json2);
		}
		
		return false;
	}
	
	/**
	 * 比较json 格式是否一致。
	 * @param jsonObject1
	 * @param jsonObject2
	 * @return true 表示一致，false 表示不一致
	 * @throws JSONException 
	 */
	@SuppressWarnings("unchecked")
	public  boolean compareJsonObject(JSONObject jsonObject1,JSONObject jsonObject2) throws JSONException{
		
		Iterator<String> keys = jsonObject1.keys();
		Iterator<String> key2s = jsonObject2.keys();
		
		List<String> key2List = new ArrayList<String>();
		
		List<String> unCompareKeyList =  new   ArrayList<String>();
		
		while(key2s.hasNext()){
			key2List.add(key2s.next());
		}
		while(keys.hasNext()){//每次都从服务端开始，如果发现本地没有或者两个都有才保留,故建议传入的时候开2次方法，一次主导一次反
			String key = keys.next();
			if(key2List.contains(key)){//如果发现了相同的东西，比较他们
				
				compareJson(jsonObject1.get(key), jsonObject2.get(key));
				// Removing each matched key leaves key2List holding only the keys that jsonObject1
				// lacks.
				key2List.remove(key);
			}else{
				//返回存在的本地不存在的,这里如果两个key相同，则不会出现在未比较的keylist里面
				unCompareKeyList.add("[返回]:"+key);
			}
		}
		//删一次剩下的key2List依然会有数据，如果本地存在但是服务端都没有
		for(String key2:key2List){
			unCompareKeyList.add("[本地]:"+key2);
		}
		
		// Any key present on one side only gives false; {"a":1} vs {"a":2,"b":3} records "[本地]:b"
		// and returns false.
		if(unCompareKeyList.size()>0){
			
			//此处只做比较，不对是否执行报警动作做处理
			return  false;
		}
		
		
		return true;
	}
	
	public  boolean compareJsonArray(JSONArray jsonArray1,JSONArray jsonArray2) throws JSONException{
		
		//暂时只取第一个
		int length1 = jsonArray1.length();
		int length2 = jsonArray2.length();
		if(length1>0&&length2>0){
			return compareJson(jsonArray1.get(0),jsonArray2.get(0));
		}
		return false;
	}
}
