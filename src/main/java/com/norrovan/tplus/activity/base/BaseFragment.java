/*
 * Base class for fragments that load data either by a POST through the shared Volley request queue
 * or by a local database query run in a CommonTask. Both paths end in overridable hooks: bindUI
 * and parseData for network text, parseDBData and handleListNoResult for database rows, and
 * handleError and handleRestError for failures. isExecute, set in onResume and cleared in onPause,
 * decides whether a network response is handled. restUtil is cleared in onDestroy so that late
 * network callbacks return early. A tracing handler created in onCreate is told of each resume and
 * pause.
 */
package com.norrovan.tplus.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import norrovan.tplus.core.network.volley.Response;
import norrovan.tplus.core.network.volley.VolleyError;
import norrovan.tplus.core.network.volley.toolbox.StringRequest;
import norrovan.tplus.core.util.LogUtils;
import norrovan.tplus.view.base.TplusFragment;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.component.stock.OnStateChangedListener;
import com.norrovan.tplus.db.sqlite.sql.SqlQueryEntity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.network.GenericTask;
import com.norrovan.tplus.network.TaskAdapter;
import com.norrovan.tplus.network.TaskParams;
import com.norrovan.tplus.network.TaskResult;
import com.norrovan.tplus.network.restful.DBHandle;
import com.norrovan.tplus.network.restful.ResponseHandle;
import com.norrovan.tplus.network.restful.RestErrorHandle;
import com.norrovan.tplus.network.restful.RestResponseError;
import com.norrovan.tplus.network.restful.RestUtil;
import com.norrovan.tplus.task.CommonTask;
import com.norrovan.tplus.tracer.ITracePageHandler;
import com.norrovan.tplus.tracer.impl.PageFragmentBase;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends TplusFragment{
	protected ViewGroup mRootViewGroup = null;
	public String requestUrl;
	/**
	 * Replaced on every database query, so it holds the most recently started task.
	 */
	CommonTask commonTask = null;//数据库异步执行
	/**
	 * Controls the loading indicator for invokeInf. Every response or error sets it to false, so
	 * later calls run without the indicator unless a caller sets it back to true.
	 */
	public boolean showWaiting = true;
	public boolean isNetOk = true;
	/**
	 * True between onResume and onPause; while it is false, network responses only close the
	 * loading indicator.
	 */
	public Boolean isExecute = true;
	protected ITracePageHandler handler;
	protected RestUtil restUtil = new RestUtil();
	protected OnStateChangedListener onStateListener;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler  = new PageFragmentBase(getClass().getName());
	}
	
	/**
	 * Checks connectivity and shows an alert when there is none; the field of the same name is
	 * left unchanged.
	 */
	public boolean isNetOk(){
		boolean isOk =  Utils.isNetworkAvailable(getActivity());
		if(!isOk){
			alert("当前网络不给力哦!");
		}
		return isOk;
	}
	
	/**
	 * 要刷新的view
	 * @return
	 */
	public ViewGroup getRootViewGroup() {
		return mRootViewGroup;
	}
	public void setRootViewGroup(ViewGroup root){
		this.mRootViewGroup = root;
	}

	/**
	 * 刷新回调的监听
	 * @return
	 */
	public OnStateChangedListener getOnStateListener() {
		return onStateListener;
	}

	/**
	 * 设置fragment刷新回调的监听
	 * @param onStateListener
	 */
	public void setOnStateListener(OnStateChangedListener onStateListener) {
		this.onStateListener = onStateListener;
	}

	/**
	 * fragment刷新事件
	 * @param param
	 */
	public void onRefreshFragment(Object param) {
	}
  /*
							 * 数据库异步执行
							*******************************/
	private TaskAdapter netTaskListenerNoWaitingDialog = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
		}

		// Reads the task that finished, so each query keeps its own result. A null retObj
		// calls nothing, and a failed task goes to handleError.
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {

				if (((CommonTask) task).retObj != null) {
					if(restUtil == null){
						restUtil = new RestUtil();
					}
					restUtil.handleDB(getActivity(), ((CommonTask) task).retObj,
							new DBHandle(){
								@Override
								public Boolean handleBusinessError() {
									return handleError();
								}

								@Override
								public void handleNormalDBData(List retList) {
									// Lists that StringUtil.checkListIsNull flags go to the
									// no-result hook instead of parseDBData, the same as
									// handleNoDBData.
									if(StringUtil.checkListIsNull(retList)){
										handleListNoResult();
									}else{
										parseDBData(retList);
									}
								}

								@Override
								public void handleNoDBData() {
									handleListNoResult();
								}
								
							});
				}

			} else {
				handleError();
			}

		}

	};
	
	/**
	 * The parameter object supplies the URL, the body parameters and headers (both built by
	 * restUtil), and an optional one-shot UI callback.
	 */
	public void invokeInf(BaseParam baseParam) {
		if(showWaiting)showLoading();
		String requestURL = baseParam.getRequestURL();
		/* 请求参数 */
		if(restUtil == null){
			// onDestroy may already have cleared restUtil, so it is recreated before use.
			restUtil = new RestUtil();
		}
		final Map<String, String> paramMap = restUtil.getRestRequestParam(
				baseParam);
		Map<String, String> headerMap = restUtil.getRestRequestHeaderParam(
				baseParam);
		/* 包装网络请求 */
		LogUtils.d(requestURL);
		LogUtils.d(paramMap.toString());
		LogUtils.d(headerMap.toString());
		StringRequest srObjRequest = new StringRequest(Request.Method.POST,
				requestURL, paramMap,headerMap,new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonobj) {
						if(isExecute){
							// After onDestroy restUtil is null, so the response is dropped once
							// the loading indicator is closed.
							if(BaseFragment.this == null || restUtil==null){
								closeLoading();
								return;
							}
							restUtil.handleResponse(getActivity(), jsonobj,
									new ResponseHandle(){
										@Override
										public void handleNormalData(String ret) {
											// A callback set on the parameter object receives the
											// data instead of this fragment's bindUI; in both
											// cases the indicator closes first.
											if(baseParam.getResponseCallbackUI() != null){
												closeLoading();
												baseParam.getResponseCallbackUI().bindUI(ret);
											}else{
												closeLoading();
												bindUI(ret);
											}
										}
										
										@Override
										public Boolean handleBusinessError() {
											closeLoading();
											return BaseFragment.this.handleError();
										}
									});
						}else{
							closeLoading();
						}
						showWaiting = false;
						// Clearing the callback limits it to one response, so a reused parameter
						// object falls back to bindUI on its next call.
						baseParam.setResponseCallbackUI(null);
					}
				}
				, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On error the indicator is closed before the pause check, so it closes
						// even while the fragment is paused.
						showWaiting = false;
						closeLoading();
						if(isExecute){
							if(BaseFragment.this == null || restUtil==null){
								return;
							}
							
							restUtil.handleError(getActivity(), error,
									new RestErrorHandle(){
										@Override
										public void handleError(
												RestResponseError responseError) {
											BaseFragment.this.handleRestError(responseError);
										}
							});
						}
						baseParam.setResponseCallbackUI(null);
						}
		});
		// Tagging with the class name lets queue operations select this fragment class's requests
		// by tag. Caching is turned off, so no cached response is reused.
		srObjRequest.setTag(this.getClass().getName());
		srObjRequest.setShouldCache(false);
		TplusApplication.getRequestQueue().add(srObjRequest);
	}
	
	/**
	 * Starts a new CommonTask with the query under the "param" key, and its result reaches
	 * netTaskListenerNoWaitingDialog. Unlike the network path, no loading indicator is shown.
	 */
	public void invokeInf(SqlQueryEntity sqlQueryEntity) {
		commonTask = new CommonTask();
		commonTask.setListener(netTaskListenerNoWaitingDialog);
		TaskParams params = new TaskParams();
		params.put("param", sqlQueryEntity);
		commonTask.execute(params);
	}
	
	/**********************************************
	 * 界面数据更新
	 *********************************************************/
	
	public void handleListNoResult(){
		String showMsg = "无数据返回";
		Utils.alert(getActivity(), showMsg);
	}

	/**
	 * Default failure hook. Its flag is returned to RestUtil through handleBusinessError, and this
	 * default returns true.
	 */
	public  Boolean handleError(){
		return true;
	}	

	public  void handleRestError(RestResponseError responseError){
	}	
	
	/**
	 * Network text passes through here to parseData, which does nothing until a subclass overrides
	 * it.
	 */
	public void bindUI(String ret) {
		/* 解析 */
		
		parseData(ret);
	}
	
	public void parseData(String ret) {
		
	}
	
	public void parseDBData(List retList) {
	
	}
	
	public void onResume() {
		super.onResume();
		isExecute = true;
		handler.onPageResume(null);
	}
	
	public void onPause() {	
		super.onPause();
		isExecute = false;
		handler.onPagePause(null);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing restUtil makes pending network callbacks return early; a later database result
		// recreates it.
		restUtil = null;
	}
	/**
	 * 普通弹出对话框
	 * @param msg
	 */
	public void alert(String msg) {

		Utils.alert(getActivity(), msg);
	}

	/**
	 * 设置标题栏右侧按钮
	 */
	public void setHeaderRight(
			final String rightButtonName, int rightResId,
			View.OnClickListener sureListener) {
		// Looks the button up in the hosting activity's layout, so that layout must contain
		// add_new_button. A resource id of 0 keeps the current background, and a null listener
		// keeps the current click listener.
		ImageView headerRightButton = (ImageView) getActivity().findViewById(R.id.add_new_button);
		headerRightButton.setVisibility(View.VISIBLE);
		if (0 != rightResId)
			headerRightButton.setBackgroundResource(rightResId);
		if (sureListener != null)
			headerRightButton.setOnClickListener(sureListener);
	}
}
