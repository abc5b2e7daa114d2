/*
 * List-fragment counterpart of the activity base, with the same two loading paths, lifecycle flag
 * and tracer calls. RestUtil receives the host activity through getActivity, and the tracer is
 * keyed by the fragment's class name. parseData is an empty default rather than abstract, and the
 * task listener checks restUtil before it looks at the result.
 */
package com.norrovan.tplus.activity.base;

import android.os.Bundle;

import com.android.volley.Request;
import norrovan.tplus.core.network.volley.Response;
import norrovan.tplus.core.network.volley.VolleyError;
import norrovan.tplus.core.network.volley.toolbox.StringRequest;
import norrovan.tplus.view.base.TplusListFragment;

import com.norrovan.tplus.activity.TplusApplication;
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
import com.norrovan.tplus.util.OtherUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.List;

public abstract class BaseListFragment extends TplusListFragment {
	CommonTask commonTask = null;
	/**
	 * True between onResume and onPause; while false, network responses are dropped apart from
	 * closing the indicator and clearing the param callback.
	 */
	public Boolean isExecute = true;
	/**
	 * Set to null in onDestroy; all three callbacks test it before use.
	 */
	protected RestUtil restUtil = new RestUtil();
	protected ITracePageHandler handler;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Keyed by class name rather than by the fragment instance.
        handler = new PageFragmentBase(this.getClass().getName());
	}

	/**
	 * The indicator appears only if OtherUtil.isShowWaiting accepts the server code. A response
	 * callback set on the param replaces bindUI for this one call and is cleared when the call
	 * ends.
	 */
	public void invokeInf(final BaseParam param) {
		String servercode = param.getServercode();
		if (OtherUtil.isShowWaiting(servercode)) {
			showLoading();
		}
		StringRequest srObjRequest = new StringRequest(Request.Method.POST, param.getRequestURL(), restUtil.getRestRequestParam(param),
				restUtil.getRestRequestHeaderParam(param), new Response.Listener<String>() {

					@Override
					public void onResponse(String jsonobj) {
// 不是当前页面的返回均不处理
						if (BaseListFragment.this.isExecute) {
							if (BaseListFragment.this == null || restUtil == null) {
								return;
							}
							// getActivity is used as the context, so it returns null if the
							// fragment is no longer attached.
							restUtil.handleResponse(getActivity(), jsonobj,
									new ResponseHandle() {
										@Override
										public void handleNormalData(String ret) {
											if (param.getResponseCallbackUI() != null) {
												param.getResponseCallbackUI().bindUI(ret);
											} else {
												bindUI(ret);
											}
										}

										@Override
										public Boolean handleBusinessError() {
											return BaseListFragment.this.handleError();
										}
									});
						}
						// Cleared even when the response was skipped, so a stale callback does not
						// catch a later call.
						param.setResponseCallbackUI(null);
						BaseListFragment.this.closeLoading();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Closed before the restUtil check, so the indicator goes away even after
						// onDestroy; isExecute is not consulted on this path.
						BaseListFragment.this.closeLoading();
						if (BaseListFragment.this == null || restUtil == null) {
							return;
						}
						restUtil.handleError(getActivity(), error,
								new RestErrorHandle() {
									@Override
									public void handleError(
											RestResponseError responseError) {
										BaseListFragment.this
												.handleRestError(responseError);
									}

								});
						param.setResponseCallbackUI(null);
					}

				});
		// Same tag for every request from this fragment class; the response is not cached.
		srObjRequest.setTag(this.getClass().getName());
		srObjRequest.setShouldCache(false);
		TplusApplication.getRequestQueue().add(srObjRequest);
	}


	/**
	 * The result is read from the task that finished, so each query keeps its own result.
	 */
	public void invokeInf(final SqlQueryEntity sqlQueryEntity) {
		commonTask = new CommonTask();
		commonTask.setListener(netTaskListenerNoWaitingDialog);
		TaskParams params = new TaskParams();
		params.put("param", sqlQueryEntity);
		commonTask.execute(params);
	}

	private TaskAdapter netTaskListenerNoWaitingDialog = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Checked before the result, so after onDestroy even a failed task does not reach
			// handleError.
			if (restUtil == null) {
				return;
			}
			if (result == TaskResult.OK) {
                restUtil.handleDB(
						BaseListFragment.this.getActivity(),
                        ((CommonTask) task).retObj, new DBHandle() {
							@Override
							public Boolean handleBusinessError() {
								return BaseListFragment.this.handleError();
							}

							@Override
							public void handleNormalDBData(List retList) {
								if (StringUtil.checkListIsNull(retList)) {
									handleListNoResult();
								} else {
									BaseListFragment.this.parseDBData(retList);
								}

							}

							@Override
							public void handleNoDBData() {
								handleListNoResult();
							}

						});
			} else {
				BaseListFragment.this.handleError();
			}
		}
	};

	/**
	 * Alerts a fixed no-data message through the host activity; override for a custom empty state.
	 */
	public void handleListNoResult() {
		String showMsg = "无数据返回";
		Utils.alert(getActivity(), showMsg);
	}

	/**
	 * Returned to RestUtil for business errors; the failed-task path ignores it.
	 */
	public Boolean handleError() {
		return true;
	}

	public void handleRestError(RestResponseError responseError) {
	}

	/**
	 * @param retList
	 */
	public void parseDBData(final List retList) {	}
	/**
	 * Empty default, unlike the activity base where it is abstract, so a subclass that skips it
	 * silently drops network data.
	 */
	public void parseData(final String responStr) {}

	/**
	 * 单参数传递
	 *
	 * @param responStr
	 */
	public void bindUI(final String responStr) {
		parseData(responStr);
	}


	public void onResume() {
		super.onResume();
		// Lets responses that arrive after resume be handled again.
		isExecute = true;
		handler.onPageResume(null);
	}

	public void onPause() {
		super.onPause();
		isExecute = false;
		handler.onPagePause(null);
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
        // Makes later network and task callbacks return at their null checks.
        restUtil = null;
	}
}
