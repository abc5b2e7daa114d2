/*
 * Builds the pieces of the app's REST calls and reads back what they return. Outgoing, it makes
 * Authorization values, service URLs, a header map, and a form map whose "Apis" or "param" entry
 * holds the JSON of the method name and its arguments. Incoming, handleResponse parses either a
 * body with Success/Error/Return or a cloud-proxy body with code/Value, then passes the data to a
 * ResponseHandle or shows an alert. handleError turns a VolleyError into a RestResponseError via
 * handleException and routes it by error code. On token-invalid paths it cancels the business-unit
 * sync alarm, clears TplusApplication.token and triggers re-login. Both directions read the
 * cloud-channel flag and the stored cloud user from Preferences.
 */
package com.norrovan.tplus.network.restful;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import norrovan.tplus.core.network.volley.VolleyError;

import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.setting.NotificationID;
import com.norrovan.tplus.component.ErrorMsgShow;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.constant.RestParamFields;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.login.CloudUser;
import com.norrovan.tplus.network.NetWorkConsts;
import com.norrovan.tplus.receiver.SettingReceiver;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.Base64Util;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.ReflectUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RestUtil {

    /**
     * Both the basic and the token forms of the credential are stored under this one header key in
     * getRestRequestHeaderParam.
     */
    static final String AUTHORIZATION = "Authorization";  //头信息key
    /**
     * Used in getRestRequestParam: a Map param with fewer than 5 entries is sent as raw args, and
     * one with 5 or more is wrapped as a JSON string under "Param".
     */
    static final int MAX_PARAM_SIZE = 5;

    /**
     * 打印接口返回值
     */
    protected static void output(Boolean retBool, String methodName, String responseText) {
        // retBool is unboxed here, so it must not be null.
        System.out.println("[" + (retBool.booleanValue() ? "成功" : "失败") + "]" + methodName + ":返回值\n" + responseText);
        System.out.println("----------------------------------------------------");
        System.out.println("\n");
    }

    /**
     * 获取url的AUTHORIZATION值
     *
     */
    public static String getAuthorization(String username, String pwd, String accountNum, String LoginDate) {
        // The fields are joined with colons after the password goes through
        // LoginService.pwdEncoding, plus a fixed trailing "1". For example, user "a", account
        // "001" and date D give "a:<encoded>:001:D:1", which is then Base64-encoded.
        String userMsg = username + ":" + LoginService.pwdEncoding(pwd) + ":" + accountNum + ":" + LoginDate + ":1";
        return "basic " + Base64Util.encode(userMsg.getBytes());
    }

    /**
     * 获取url的AUTHORIZATION值
     *
     */
    public static String getAuthorization(String token) {
        return "token " + token;
    }

    /**
     * 获取url
     */
    public static String getRestURL(String ip, String serviceHost) {
        return "http://" + ip + "/" + serviceHost + "/api/rest";
    }
    /**
     * 获取url
     */
    public static String getValidRestURL(String prefixURL) {
        // Constants.IS_FREE_SIGN is appended after the path with no separator added here.
        return prefixURL + "/api/rest" + Constants.IS_FREE_SIGN;
    }

    /**
     * 返回请求的需要的头部信息
     */
   public Map<String, String> getRestRequestHeaderParam(BaseParam param) {
        // When param.isNoValid() is true, the map is returned empty.
        Map<String, String> paramMap = new HashMap<String, String>();
        //无需验证的接口，不需要添加authorization
        if (!param.isNoValid()) {
            // An explicit authorization string wins over the token. If both are empty, no
            // Authorization header is sent.
            if(!StringUtil.isEmpty(param.getAuthorization())) {
                paramMap.put(AUTHORIZATION, param.getAuthorization());
            } else if(!StringUtil.isEmpty(param.getToken())){
                paramMap.put(AUTHORIZATION, getAuthorization(param.getToken()));
            }

            //通用服务
            if (Preferences.getUseCloudChannel()) {
                // On the cloud channel, four more headers come from the stored cloud-user JSON, so
                // Preferences must hold a cloud user that parses to a non-null CloudUser.
                CloudUser cloudUser = JSONUtil.jsonStrToObj(Preferences.getCloudUser(),
                        CloudUser.class);
                paramMap.put("appkey", "YOUR_APP_KEY");
                paramMap.put("userid", cloudUser.getUserId());
                paramMap.put("orgid", cloudUser.getOrgId());
                paramMap.put("token", cloudUser.getAccessToken());
            }
        }
        return paramMap;
    }

    /**
     * A virtual login always uses the fixed SERVICE_ROOT_URL. Otherwise the login base URL is
     * used, and on the cloud channel the same four credential values as the request headers are
     * appended as a query string.
     */
    public static String getImageUrl(String url){
        String imageUrl = "";
        if(LoginService.isVirtual()){
            imageUrl = NetWorkConsts.SERVICE_ROOT_URL + url;
        } else {
            if (Preferences.getUseCloudChannel()) {
                CloudUser cloudUser = JSONUtil.jsonStrToObj(Preferences.getCloudUser(),
                        CloudUser.class);
                StringBuffer postfixBuffer = new StringBuffer();
                postfixBuffer.append("?appkey=YOUR_APP_KEY");
                postfixBuffer.append("&userid=" + cloudUser.getUserId());
                postfixBuffer.append("&orgid=" + cloudUser.getOrgId());
                postfixBuffer.append("&token=" + cloudUser.getAccessToken());
                // For example, url "/img/1.png" becomes base +
                // "/img/1.png?appkey=...&userid=...&orgid=...&token=...", with the values appended
                // as they are.
                imageUrl = LoginService.getBaseUrl() + url + postfixBuffer.toString();
            } else {
                imageUrl = LoginService.getBaseUrl() + url;
            }
        }


        return imageUrl;
    }

    /**
     * 返回请求的需要的json
     */
   public static Map<String, String> getRestRequestParam(BaseParam param, Boolean mergeParam) {
        // Only a Map param produces an "Apis" entry here. A null or non-Map param gives an empty
        // map.
        String methodName = param.getMethodName();
        Object paramObj = param.getParam();
        Map<String, String> paramMap = new HashMap<String, String>();
        RestRequestParam restRequestParam = new RestRequestParam();
        restRequestParam.setMethod(methodName);
        if (paramObj != null && paramObj instanceof Map) {
            if (((Map) paramObj).containsKey("hashmap_params_need_handle")) {
                Boolean.parseBoolean(((Map) paramObj).get("hashmap_params_need_handle").toString());
            }
            // With mergeParam true, the whole map becomes one JSON string under "Param" and the
            // outer object is serialized with upper-case naming. With false, the map is the args
            // itself and nulls are kept in the output.
            if(mergeParam){
                Map<String, String> jsonParamStr = new HashMap<String, String>();
                jsonParamStr.put("Param", JSONUtil.objToJsonStrWithUpperCase(paramObj));
                restRequestParam.setArgs(jsonParamStr);
                paramMap.put("Apis", JSONUtil.objToJsonStrWithUpperCase(restRequestParam));
            }else{
                restRequestParam.setArgs(paramObj);
                paramMap.put("Apis", JSONUtil.parseObjToJsonOnFieldSerializeNulls(restRequestParam));
            }
        }
        return paramMap;
    }   
    
    /**
     * 返回请求的需要的json
     */
    public Map<String, String> getRestRequestParam(BaseParam param) {
        String methodName = param.getMethodName();
        Object paramObj = param.getParam();

        Map<String, String> paramMap ;

        //通用服务和公共接口走新服务
        if ((!StringUtil.isEmpty(methodName) && !LoginService.isVirtual()) || LoginService.isCommonService(methodName)) {
            paramMap = new HashMap<String, String>();
            RestRequestParam restRequestParam = new RestRequestParam();
            restRequestParam.setMethod(methodName);
            if (paramObj != null) {
                if (paramObj instanceof Map) {
                    boolean paramsNeedHandle = false;
                    // The flag is read through toString, so a Boolean true or the string "true"
                    // both enable it, and any other value counts as false. The flag entry stays in
                    // the map, counts toward the size and is serialized.
                    if (((Map) paramObj).containsKey("hashmap_params_need_handle")) {
                        paramsNeedHandle = Boolean.parseBoolean(((Map) paramObj).get("hashmap_params_need_handle").toString());
                    }
                    // For example, 3 entries without the flag are sent as raw args. 5 entries, or
                    // the flag set, take the wrapped "Param" path.
                    if (!paramsNeedHandle && ((Map) paramObj).size()<MAX_PARAM_SIZE) {
                        restRequestParam.setArgs(paramObj);
                        paramMap.put("Apis", JSONUtil.parseObjToJsonOnFieldSerializeNulls(restRequestParam));
                    } else {
                        Map<String, String> jsonParamStr = new HashMap<String, String>();
                        jsonParamStr.put("Param", JSONUtil.objToJsonStrWithUpperCase(paramObj));
                        restRequestParam.setArgs(jsonParamStr);
                        paramMap.put("Apis", JSONUtil.objToJsonStrWithUpperCase(restRequestParam));
                    }
                } else {
                    //解决多余参数的问题
                    String[] paramFields = RestParamFields.paramFieldsMsg.get(param.getServercode());
                    if (paramFields != null && paramFields.length > 0) {
                        try {
                            Map<String, Object> args = new HashMap<>();
                            Class clazz = paramObj.getClass();
                            // Each field is checked by a linear scan of the allowed names.
                            // setAccessible lets private fields be read.
                            List<Field> fields = ReflectUtil.getClassFields(clazz);
                            for (Field field : fields) {
                                boolean isContain = false;
                                for (String fieldItem : paramFields) {
                                    if (fieldItem.equals(field.getName())) {
                                        isContain = true;
                                        break;
                                    }
                                }
                                if (isContain) {
                                    field.setAccessible(true);
                                    // Values are copied as they are, nulls included, and the
                                    // serializer below keeps those nulls.
                                    args.put(field.getName(), field.get(paramObj));
                                }
                            }
                            restRequestParam.setArgs(args);
                            paramMap.put("Apis", JSONUtil.parseObjToJsonOnFieldSerializeNulls(restRequestParam));
                            // This returns early on success. If reflection throws, the exception
                            // is swallowed and control reaches the final return, so paramMap has
                            // no "Apis" entry.
                            return paramMap;
                        } catch (Exception e) {
                        }
                    } else {
                        // With no whitelist for the server code, the whole object is serialized
                        // into a single string under "Param".
                        String paramJsonStr = JSONUtil.objToJsonStrWithUpperCase(paramObj);
                        Map<String, String> jsonParamStr = new HashMap<String, String>();
                        jsonParamStr.put("Param", paramJsonStr);
                        restRequestParam.setArgs(jsonParamStr);
                        paramMap.put("Apis", JSONUtil.objToJsonStrWithUpperCase(restRequestParam));
                    }

                }
            } else {
                // A null param sends only the method name.
                paramMap.put("Apis", JSONUtil.objToJsonStrWithUpperCase(restRequestParam));
            }
        }else{
            paramMap = getOldRequestParam(param);
        }

        return paramMap;
    }

    /**
     * 老接口参数封装
     */
    public Map<String, String> getOldRequestParam(BaseParam baseParam){
        // baseParam is changed in place: its param is replaced by its own JSON string before the
        // whole object is serialized. The caller's BaseParam therefore holds a string afterwards,
        // and the inner JSON appears escaped inside the outer one.
        Map<String, String> paramMap = new HashMap<String, String>();
        String jsonStr = JSONUtil.objToJsonStrWithUpperCase(baseParam.getParam());
        baseParam.setParam(jsonStr);
        String param = JSONUtil.objToJsonStrWithUpperCase(baseParam);
        paramMap.put("param", param);
        return paramMap;
    }

    public RestResponseError handleException(VolleyError error, Context context) {
        RestResponseError restResponseError = new RestResponseError();
        // Without a networkResponse, the result has no message, so handleError does nothing for
        // it.
        if (error.networkResponse != null) {
            restResponseError.setStatusCode(error.networkResponse.statusCode);
            // The body bytes are decoded with the platform default charset.
            String errorReturn = new String(error.networkResponse.data);
            if (!StringUtil.isEmpty(errorReturn)) {
                restResponseError.setErrorReturn(errorReturn);
                try {
                    // The expected body is {"Error":{"Message","Code","Data"}}. Data is optional,
                    // and optString gives "" when it is missing. A missing Message or Code throws,
                    // and the message then comes from RestErrorHelper.
                    JSONObject errorJsonObj = new JSONObject(errorReturn).getJSONObject("Error");
                    restResponseError.setErrorMsg(errorJsonObj.getString("Message"));
                    restResponseError.setErrorCode(errorJsonObj.getString("Code"));
                    restResponseError.setErrorData(errorJsonObj.optString("Data"));
                } catch (JSONException e) {
                    restResponseError.setErrorMsg(RestErrorHelper.getMessage(error, context));
                    e.printStackTrace();
                }
            }

        }
        return restResponseError;
    }

    public void handleResponse(Context context, Object ret, ResponseHandle responseHandle) {
        // A null, non-String or empty response is ignored, and no handler method is called.
        if (ret != null && ret instanceof String) {
            String retStr = (String) ret;
            if (StringUtil.isEmpty(retStr))
                return;
            // The literal "{}" counts as success and is handed on as a synthetic OK value.
            if ("{}".equals(retStr)) {
                responseHandle.handleNormalData("{\"value\":\"OK\"}");
            } else {
                Boolean isSuccess = false;
                try {
                    JSONObject json = new JSONObject(retStr);
                    if(json.has("Success")){
                        isSuccess = json.getBoolean("Success");
                        if (!isSuccess)//错误信息的处理
                        {
                            // When handleBusinessError() is false, no alert is shown and a failed
                            // response still falls through to the Return handling below. The same
                            // happens when the message is blank and the code is not a re-login
                            // code.
                            if (responseHandle.handleBusinessError()) {
                                JSONObject error = json.getJSONObject("Error");
                                String errorCode = error.getString("ErrorCode");
                                String errorMsg = error.getString("ErrorMsg");
                                errorMsg = errorMsg.replace("<br/>", "\n");
                                // Wrapping the code in commas makes it match only a whole entry,
                                // so code 12 cannot match inside an entry such as 123.
                                if (Constants.NEED_RELOGIN_ERRORCODE.indexOf("," + errorCode + ",") > -1) {
                                    ErrorMsgShow.showReloginAlertDialog(context, errorMsg);
                                    return;
                                }
                                if (!StringUtil.isEmpty(errorMsg.trim())) {
                                    Utils.alert(context, errorMsg.trim());
                                    return;
                                }
                            }
                        }
                        //业务数据的处理
                        if (json.has("Return")) {
                            String retMsg = json.getString("Return");
                            // An empty Return shows "no data" only if the handler opts in, and
                            // handleNormalData is not called. A missing Return key does nothing at
                            // all.
                            if (StringUtil.isEmpty(retMsg)) {
                                if (responseHandle.handleBusinessError()) {
                                    String showMsg = "无数据返回";
                                    Utils.alert(context, showMsg);
                                }
                            } else {
                                responseHandle.handleNormalData(retMsg);
                            }
                        }
                    }else{
                        //这是添加专门为通用服务服务的
                        JSONObject jsonObj = new JSONObject(retStr);
                        if(jsonObj.has("code")){
                            String cloudProxyErrorCode = json.getString("code");

                            // A known proxy code shows its mapped message, cancels the sync alarm,
                            // clears the token and starts re-login. An unknown code only shows a
                            // generic alert.
                            if(Constants.cloudChannelErrorMsg.containsKey(cloudProxyErrorCode)) {
                                specialAlert(context, cloudProxyErrorCode, Constants.cloudChannelErrorMsg.get(cloudProxyErrorCode));
                                removeQuartz(context);
                                TplusApplication.token = "";
                                ErrorMsgShow.reLogin(context);
                            }else {
                                Utils.alert(context, "未知异常");
                            }
                        } else {
                            // With no code, the Value field is the data. A missing Value throws
                            // and lands in the parse-error branch.
                            responseHandle.handleNormalData(jsonObj.getString("Value"));
                        }
                    }

                } catch (JSONException e) {
                    // Any parse failure or missing required field ends here. The alert is shown
                    // only if the handler opts in.
                    e.printStackTrace();
                    String showMsg = "数据解析异常";
                    if (responseHandle.handleBusinessError()) {
                        Utils.alert(context, showMsg);
                    }
                }
            }
        }
    }


    public void handleError(Context context, VolleyError error, RestErrorHandle restErrorHandle) {
        RestResponseError responseError = handleException(error, context);
        // An empty error message means the callback is never invoked.
        if (!StringUtil.isEmpty(responseError.getErrorMsg())) {
            String errorCode = responseError.getErrorCode();
            // Codes are checked in this order. On re-login, the callback runs before the dialog,
            // and the token is replaced by the error's Data, which is "" when Data was absent.
            if (RestError.RELOGIN_OPERATES.contains(errorCode)) {
                restErrorHandle.handleError(responseError);
                ErrorMsgShow.showReloginAlertDialog(context, responseError.getErrorMsg().trim());
                TplusApplication.token = responseError.getErrorData();
            } else if (RestError.TOKEN_VALIDS.contains(errorCode)) {   //token无效，token过期登
                specialAlert(context, errorCode, responseError.getErrorMsg().trim());
                removeQuartz(context);
                TplusApplication.token = "";
                ErrorMsgShow.reLogin(context);
            } else if (RestError.SPECIAL_OPERATES.contains(errorCode)) {  //特殊操作error，操作完成后各自处理
                restErrorHandle.handleError(responseError);
            } else {
                // Default path: "<br/>" is turned into a line break, the alert is shown, then the
                // callback runs.
                String errorMsg = responseError.getErrorMsg().trim();
                errorMsg = errorMsg.replace("<br/>","\n");

				specialAlert(context, errorCode, errorMsg);

                restErrorHandle.handleError(responseError);
            }
        }
    }

    public void removeQuartz(Context context) {
        removeSyncCustomerQuartz(context);
    }

    public void removeSyncCustomerQuartz(Context context) {
        Context tempContext;
        // A null context falls back to the application instance.
        if (context == null) {
            tempContext = TplusApplication.getInstance().getApplicationContext();
        }else{
            tempContext = context.getApplicationContext();
        }
        Intent intent = new Intent(tempContext, SettingReceiver.class);
        int mId = NotificationID.SYNC_BUSINESSUNIT;
        intent.putExtra("notifyId", mId);
        // Cancelling works only if this PendingIntent matches the scheduled one: same receiver,
        // same request code SYNC_BUSINESSUNIT, and an equal Intent. Extras are not part of Intent
        // equality.
        PendingIntent pi = PendingIntent.getBroadcast(tempContext, mId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) tempContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        // Records the business-unit info as not synchronized once the alarm is cancelled.
        Preferences.setSynchronizedBusinessUnitInfo(false);
    }

    public void specialAlert(Context ctx, String errorCode, String errorMsg) {
        // A fixed message from SPECIAL_ALERTS replaces the server text. Otherwise errorMsg is
        // trimmed, so it must not be null.
        if (RestError.SPECIAL_ALERTS.containsKey(errorCode)) {
            Utils.alert(ctx, RestError.SPECIAL_ALERTS.get(errorCode));
        } else {
            Utils.alert(ctx, errorMsg.trim());
        }
    }

    /**
     * Null or non-List data is ignored. An empty list calls handleNoDBData, and any other list
     * goes to handleNormalDBData.
     */
    public void handleDB(Context context, Object data, DBHandle dbHandle) {
        if (data != null && data instanceof List) {
            List retList = (List) data;
            if (retList != null && retList.size() == 0) {
                dbHandle.handleNoDBData();
            } else {
                dbHandle.handleNormalDBData(retList);
            }
        }
    }

}
