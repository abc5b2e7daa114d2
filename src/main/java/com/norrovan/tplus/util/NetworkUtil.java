/*
 * Builds request parameter objects for a server call from the ServerControl.serverMsg table. Each
 * entry is an array holding the server code at index 0, a description at index 1 and a method name
 * at index 2. REST mode is used only when Constants.IS_REST_INVOKE is set and the entry has three
 * items. getRequestParam then serializes the parameters into a single "param" form field.
 */
package com.norrovan.tplus.util;

import android.app.Activity;
import android.content.Context;

import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.network.TaskParams;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.task.ServerControl;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtil {
	public static BaseParam getBaseParam(Context mCtx,String key){
		// A missing key alerts the user and returns null, so callers must check for null.
		String[] sMsg =  ServerControl.serverMsg.get(key);
		if(sMsg==null){
			Utils.alert(mCtx, "本地服务配置有误");
			return null;
		}
		BaseParam baseParam = LoginService.getLoginMsgBaseParam();
		String requestUrl;
		if(Constants.IS_REST_INVOKE &&  sMsg.length == 3){
			baseParam.setServercode(sMsg[0]);
			baseParam.setMethodName(sMsg[2]);
			requestUrl = LoginService.getRestRequestUrl();
		}else {
			baseParam.setServercode(sMsg[0]);
			requestUrl = LoginService.getOldRequestUrl();
		}
		if(!LoginService.isVirtual()){
			//非虚拟账户，将服务编码中的 MBS 替换为 MB
			String servercode = baseParam.getServercode();
			// Every "MBS" is replaced, so for example "XMBSY" becomes "XMBY".
			baseParam.setServercode(servercode.replace("MBS","MB"));
		}
		if(!StringUtil.isEmpty(requestUrl)){
			// The method name is appended as a query parameter in both modes, so this reads index
			// 2 even when REST mode is off.
			requestUrl += "?method="+sMsg[2];
			baseParam.setRequestURL(requestUrl);
		}
		baseParam.setDesc(sMsg[1]);
		return baseParam;
	}

	public static BaseParam getBaseParam(Activity subActivity){
		// The lookup key is the activity's class name, and unlike the Context overload no method
		// query is added to the URL.
		String key = subActivity.getClass().getName();
		String[] sMsg = ServerControl.serverMsg.get(key);
		BaseParam baseParam = LoginService.getLoginMsgBaseParam();
		String requestUrl;
		if(Constants.IS_REST_INVOKE &&  sMsg.length == 3){
			baseParam.setServercode(sMsg[0]);
			baseParam.setMethodName(sMsg[2]);
			requestUrl = LoginService.getRestRequestUrl();
		}else {
			baseParam.setServercode(sMsg[0]);
			requestUrl = LoginService.getOldRequestUrl();
		}
		if(!StringUtil.isEmpty(requestUrl)){
			baseParam.setRequestURL(requestUrl);
		}

		if(!LoginService.isVirtual()){
			//非虚拟账户，将服务编码中的 MBS 替换为 MB
			String servercode = baseParam.getServercode();
			baseParam.setServercode(servercode.replace("MBS","MB"));
		}
		baseParam.setDesc(sMsg[1]);
		return baseParam;
	}

	public static Map<String,String> getRequestParam(Context mCtx,BaseParam baseParam){
		TaskParams param = new TaskParams();
		param.put("param", baseParam);
		Map<String, String>  paramMap = new HashMap<String, String>();

		if(!LoginService.isVirtual()){
			//非虚拟账户，将服务编码中的 MBS 替换为 MB
			String servercode = baseParam.getServercode();
			baseParam.setServercode(servercode.replace("MBS","MB"));
		}
		//第一次解析，原始的
		String jsonStr = norrovan.tplus.core.util.JSONUtil.parseObjToJsonOnField(baseParam.getParam());
		baseParam.setParam(jsonStr);
		String param1 = norrovan.tplus.core.util.JSONUtil.parseObjToJsonOnField(baseParam);
		paramMap.put("param", param1);

		return paramMap;
	}
}
