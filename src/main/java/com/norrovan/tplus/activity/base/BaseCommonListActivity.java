/*
 * Base activity for paged list screens that load their data through REST calls. onCreate runs the
 * init hook, looks up the header bar views, calls the setHeaderBar hook and creates the page
 * tracer. getBaseParam merges the current page, page size and search keyword into a request
 * parameter. networkInvoke posts that parameter through the shared Volley queue. Successful data
 * goes to the parameter's ResponseCallbackUI if it has one, or to parseData otherwise; failures go
 * to handleRestError. isExecute, switched in onResume and onPause, decides whether a success
 * response is processed, and onDestroy drops restUtil so late responses return early.
 * voucherSaleAuditConnect sends an audit action through the same pipeline.
 */
package com.norrovan.tplus.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import norrovan.tplus.core.network.volley.Response;
import norrovan.tplus.core.network.volley.VolleyError;
import norrovan.tplus.core.network.volley.toolbox.StringRequest;
import norrovan.tplus.core.util.LogUtils;
import norrovan.tplus.view.ui.listview.BaseListActivity;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.approve.ApproveVoucherDetailActivity;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.entity.inparam.AuditParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ListParam;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.network.restful.ResponseHandle;
import com.norrovan.tplus.network.restful.RestErrorHandle;
import com.norrovan.tplus.network.restful.RestResponseError;
import com.norrovan.tplus.network.restful.RestUtil;
import com.norrovan.tplus.tracer.ITracePageHandler;
import com.norrovan.tplus.tracer.impl.PageActivityBase;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

import java.util.Map;

/**
 * <b>功能说明: 封装普通的菜单列表操作</b>
 */
public class BaseCommonListActivity<T> extends BaseListActivity<T> {
	private ImageView headerReturnButton;
	public TextView headerTitleView;
	private ImageView headerRightButton;
	public View headBar;
	/**
	 * Cleared after the first response or error, so later requests show no loading indicator
	 * unless a subclass sets it back to true.
	 */
	public boolean isShowWaiting=true;// 控制是否展现菊花等待

	/**
	 * One instance is reused for every call to the one-argument getBaseParam, so a value set on it
	 * stays there until it is overwritten.
	 */
	private ListParam listParam = new ListParam();
	/**
	 * Set to true in onResume and false in onPause; success responses that arrive while it is
	 * false are not parsed.
	 */
	public Boolean isExecute = true;//控制当前页面是否在进行业务操作
	public boolean isAssocion = false;//判断是否是关联提单，默认是否

	public View titleLayout;
	public ImageView arrowUpImageview,arrrowDownImageview;//标题右边的上下箭头
	public BaseCommonListFilter listFilter;
	protected ITracePageHandler handler; //加入Tracer 记录
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById in initHeaderBar only finds views once a layout is set, so a subclass that
		// sets its layout in init depends on init running first.
		init();
		initHeaderBar();
		setHeaderBar();
		// Created after the header setup; onResume and onPause call it, and they only run after
		// onCreate returns.
		handler = new PageActivityBase(this);
	};

	protected RestUtil restUtil = new RestUtil();

	/*
	 * 初始化headerbar控件 */
	private void initHeaderBar(){
		headBar=findViewById(R.id.head_bar);
		headerTitleView=(TextView) findViewById(R.id.headerBar_title);
		headerReturnButton=(ImageView) findViewById(R.id.headerBar_return);
		headerRightButton=(ImageView) findViewById(R.id.add_new_button);
	}

	@Override
	public void initListView(int lv_id, String defaultDataStr){
		super.initListView(lv_id,defaultDataStr);
		if(search_text != null)	{
			//获取传递过来的查询条件
			Bundle bundle = getIntent().getExtras();
			// The search box is filled from the "searchContent" extra only while it is empty, so a
			// repeated initListView call does not overwrite text the user typed.
			if(StringUtil.isEmpty(search_text.getText().toString()))
			{
				if((bundle != null) && (bundle.get("searchContent") != null)){
					String searChContent= bundle.getString("searchContent");
					search_text.setText(searChContent);
				}
			}
		}
	}

	public void setHeaderBar()
	{

	}
	/* 设置标题 */
	public void setHeaderTitle(String title)
	{
		headerTitleView.setText(title);
	}

	public String getHeaderTitle()
	{
		return headerTitleView.getText().toString();
	}

	public void setHeaderLeft(boolean isShow)
	{

		if (isShow)
		{
			headerReturnButton.setVisibility(View.VISIBLE);
			headerReturnButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// finish is called first and the setFinishAnimation hook runs after it, where
					// a subclass can set the exit transition.
					BaseCommonListActivity.this.finish();
					setFinishAnimation();
				}
			});
		}
		else
		{
			//隐藏返回按钮
			headerReturnButton.setVisibility(View.GONE);
		}
	}

	//设置activity退出时的动画
	public void setFinishAnimation()
	{
	}

	public void setHeaderRight(String headerRightText, int headerRightResourceId, View.OnClickListener headerRightClickListener)
	{
		headerRightButton.setVisibility(View.VISIBLE);
		if (headerRightResourceId != 0)
		{
			headerRightButton.setBackgroundResource(headerRightResourceId);
		}
		if (headerRightClickListener != null)
		{
			headerRightButton.setOnClickListener(headerRightClickListener);
		}
	}

	//初始化右上角的popupWindow的组件
	public void initPopWindowComponent(){
		titleLayout=findViewById(R.id.title_layout);
		arrowUpImageview=(ImageView)findViewById(R.id.arrrow_up_imageview);
	};
	/**
	 *
	 * @param isShowBlackBg 是否显示黑色的背景
	 * @param mpw 右上角popupwindow的类型
	 */
	public void setHeaderPopwindow(boolean isShowBlackBg,final MyPopupWindow mpw){
		// With false nothing is wired up. titleLayout and arrowUpImageview must already be set by
		// initPopWindowComponent, because the click handler uses both.
		if(isShowBlackBg){
			arrrowDownImageview=(ImageView)findViewById(R.id.arrrow_down_imageview);
			arrrowDownImageview.setVisibility(View.VISIBLE);
			titleLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// Shows the popup at offset 0,15, shows the up arrow and hides the down arrow.
					mpw.showLikeQuickAction(0,15);
					arrowUpImageview.setVisibility(View.VISIBLE);
					if(arrrowDownImageview != null){
						arrrowDownImageview.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	public ListParam getListParam() {
		return listParam;
	}

	public void setListParam(ListParam listParam) {
		this.listParam = listParam;
	}

	/**
	 * 获取特定交易对应的请求参数
	 *
	 * @param operation 操作功能名
	 * @return BaseParam
	 */
	public BaseParam getBaseParam(String operation)
	{
		// 得到基本的参数
		BaseParam param = NetworkUtil.getBaseParam(this,
				operation);
		// Page size and page index are rewritten on every call, so the shared listParam always
		// carries the current page.
		listParam.setPageSize(Constants.PAGE_SIZE);
		// 当前页从0开始
		listParam.setPageIndex(getPage());
		// listParam is one shared field, so an empty search box clears an earlier keyword.
		if (!StringUtil.isEmpty(getKeyword()))
		{
			listParam.setKeyWord(getKeyword());
		}
		else
		{
			listParam.setKeyWord(null);
		}
		param.setParam(listParam);
		return param;
	}

	/**
	 * description:
	 * 以Map统一传递参数的重载函数，分页查询时补充分页和关键字参数。
	 * @param operation serviceName
	 * @param paramMap 参数Map
	 * @param listTypeMtd 是否为需要分页的查询
	 * @return 此处返回BaseParam，兼容原来的处理
	 */
	public BaseParam getBaseParam(String operation, Map<String, Object> paramMap, boolean listTypeMtd) {
		// 得到基本的参数
		BaseParam baseParam = NetworkUtil.getBaseParam(this, operation);
		// Only paged calls get the paging keys. Here KeyWord is put exactly as getKeyword returns
		// it, even when empty, while the overload above sends null for an empty keyword.
		if(listTypeMtd){
			// 当前页从0开始
			paramMap.put("PageIndex", getPage());
			paramMap.put("PageSize", Constants.PAGE_SIZE);
			paramMap.put("KeyWord", getKeyword());
		}

		baseParam.setParam(paramMap);

		return baseParam;
	}

	/**
	 * 以POST方式调用REST接口，成功时交由回调或parseData处理
	 * */

	public void networkInvoke(final BaseParam baseParam) {
		String requestUrl = baseParam.getRequestURL();
		Map<String, String> params = restUtil.getRestRequestParam(baseParam);
		Map<String, String> reqHeaderMap = restUtil.getRestRequestHeaderParam(baseParam);

		LogUtils.d(requestUrl);
		LogUtils.d(params.toString());
		LogUtils.d(reqHeaderMap.toString());

		// The loading indicator is closed in both the success and the error listener.
		if (isShowWaiting) {
			this.showLoading(true);
		}

		StringRequest srObjRequest = new StringRequest(
				Request.Method.POST,
				requestUrl,
				params,
				reqHeaderMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonobj) {
						// Paused screens skip parsing, but the code after this block still runs:
						// the loading indicator closes and the callback is cleared.
						if(isExecute){
							if (BaseCommonListActivity.this == null || restUtil == null) {
								return;
							}

							restUtil.handleResponse(BaseCommonListActivity.this, jsonobj, new ResponseHandle() {

								public Boolean handleBusinessError() {
									return BaseCommonListActivity.this.handleError();
								}

								public void handleNormalData(String strData) {
									// A callback on the parameter takes priority over parseData;
									// it is cleared after the response, so reusing the same
									// baseParam later falls back to parseData.
									if (baseParam.getResponseCallbackUI() != null) {
										baseParam.getResponseCallbackUI().bindUI(strData);
									} else {
										parseData(strData);
									}
								}
							});
						}
						isShowWaiting=false;
						closeLoading();
						baseParam.setResponseCallbackUI(null);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						isShowWaiting=false;
						closeLoading();
						// restUtil is null after onDestroy, so an error delivered after the screen
						// is destroyed returns here, and the callback on baseParam is not cleared.
						if (BaseCommonListActivity.this == null || restUtil == null) {
							return;
						}
						restUtil.handleError(BaseCommonListActivity.this, arg0, new RestErrorHandle() {
							public void handleError(RestResponseError error) {
								BaseCommonListActivity.this.handleRestError(error);
							}
						});
						baseParam.setResponseCallbackUI(null);
					}
				});

		// setShouldCache(false) makes Volley skip its response cache, so each call goes to the
		// network; the tag is the concrete activity's class name.
		srObjRequest.setTag(this.getClass().getName());
		srObjRequest.setShouldCache(false);
		TplusApplication.getRequestQueue().add(srObjRequest);
	}


	/*
	 * 实现一般性字段的填充列表的效果*/
	@Override
	public void fillListView(){
	}

	/*
	 * 填充listview的组建*/
	@Override
	protected void request(){
	}

	/**
	 * Default error handling only calls the inherited handleError; subclasses override this to
	 * react to the RestResponseError itself.
	 */
	public void handleRestError(RestResponseError error){handleError();};

	@Override
	public void parseData(String data)
	{
		super.parseData(data);

	};

	public void init()
	{

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isExecute = true;
		handler.onPageResume(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isExecute = false;
		handler.onPagePause(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}


	//审核和弃审的操作，callback为回调函数，返回字符串
	public void voucherSaleAuditConnect(String ID, String bizCode, String action, final ResponseCallbackUI callback)
	{

		// The operation name is the approval detail activity's class name followed by
		// ".VoucherSaleAudit".
		BaseParam baseParam = NetworkUtil.getBaseParam(this,ApproveVoucherDetailActivity.class.getName()+".VoucherSaleAudit");
		AuditParam auditParam = new AuditParam();
		auditParam.setID(ID);
		auditParam.setBizCode(bizCode);
		auditParam.setAction(action);

		baseParam.setParam(auditParam);
		// With the callback set, the response text goes to callback.bindUI rather than to
		// parseData.
		baseParam.setResponseCallbackUI(callback);
		networkInvoke(baseParam);
	}

	/* 重载onStop方法*/
	@Override
	protected void onStop(){
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Later response listeners check restUtil for null and return, so responses delivered
		// after destroy are not parsed.
		restUtil = null;
	}
}
