/*
 * Posts a request described by a BaseParam as an uncached Volley POST and routes the outcome to
 * hooks that subclasses override. RestUtil sorts each reply: normal data goes to parseData and
 * business errors go to handleError. Transport failures go to handleRestError. Subclasses supply
 * init.
 */
package com.norrovan.tplus.service.base;

import com.android.volley.Request;
import norrovan.tplus.core.network.volley.Response;
import norrovan.tplus.core.network.volley.VolleyError;
import norrovan.tplus.core.network.volley.toolbox.StringRequest;
import norrovan.tplus.view.base.TplusService;

import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.network.restful.ResponseHandle;
import com.norrovan.tplus.network.restful.RestErrorHandle;
import com.norrovan.tplus.network.restful.RestResponseError;
import com.norrovan.tplus.network.restful.RestUtil;
import com.norrovan.tplus.util.Utils;

public abstract class BaseService extends TplusService {
	private RestUtil restUtil;
	public BaseService() {
		restUtil = new RestUtil();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	public void invokeInf(final BaseParam baseParam){
		// RestUtil derives the URL, the body parameters and the headers from the same BaseParam.
		StringRequest srObjRequest = new StringRequest(Request.Method.POST, baseParam.getRequestURL(), restUtil.getRestRequestParam(baseParam),restUtil.getRestRequestHeaderParam(baseParam),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonobj) {
						if (null == BaseService.this || null == restUtil) {
							return;
						}
						// RestUtil decides whether the reply counts as normal data or as a
						// business error.
						restUtil.handleResponse(BaseService.this,jsonobj,new ResponseHandle() {
							
							@Override
							public void handleNormalData(String ret) {
								parseData(ret);
								
							}
							
							@Override
							public Boolean handleBusinessError() {
								return handleError();
								
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// closeLoading runs before the null check, so it happens on every
						// transport error.
						closeLoading();
						if (null == BaseService.this || null == restUtil) {
							return;
						}
						restUtil.handleError(BaseService.this,error, new RestErrorHandle() {

							@Override
							public void handleError(RestResponseError responseError) {
								handleRestError(responseError);
							}
						});

					}
				});
		// Caching is off, so each call reaches the server.
		srObjRequest.setShouldCache(false);
		TplusApplication.getRequestQueue().add(srObjRequest);
		
	}
	
	/**
	 * These default hooks do nothing, and handleError returns true. Subclasses override the hooks
	 * they need.
	 */
	public void handleRestError(RestResponseError responseError){
		
	}
	public void parseData(String ret){
		
	}
	public Boolean handleError(){
		return true;
	}
	public void alert(String msg){
		Utils.alert(this, msg);
	}
	public abstract void init();
}
