/*
 * Supplies the shared base for screens: it builds the header bar and options menu, sends POST
 * requests through Volley and local database queries through a background task, and routes each
 * result to overridable hooks. onCreate runs the subclass's init, then looks up the header views,
 * then lets the subclass configure them, and finally creates the page tracer that onResume and
 * onPause notify. Network replies go through RestUtil to either a per-request callback or bindUI
 * and parseData, while database replies go to parseDBData or handleListNoResult. onPause clears
 * isExecute so successful replies arriving while paused are not handled, and onDestroy nulls
 * restUtil so late replies are dropped.
 */
package com.norrovan.tplus.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import norrovan.tplus.core.network.volley.Response;
import norrovan.tplus.core.network.volley.VolleyError;
import norrovan.tplus.core.network.volley.toolbox.StringRequest;
import norrovan.tplus.view.base.TplusActivity;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.login.LogoutActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.component.popup.MyPopupWindow;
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
import com.norrovan.tplus.tracer.impl.PageActivityBase;
import com.norrovan.tplus.util.OtherUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends TplusActivity{
	
	/**
	 * Key names shared with subclasses; nothing in this class reads them.
	 */
	protected static final String ORDER = "order";
	protected static final String IS_WORK_FLOW = "is_work_flow";
	protected static final String DATE_RANGE = "date_range";
	/**
	 * Page tracer created at the end of onCreate and notified on each resume and pause; it is null
	 * until onCreate finishes.
	 */
	protected ITracePageHandler handler;
	/**
	 * 返回按钮
	 */
	public ImageView headerReturnButton;
	/**
	 * 当前页标题
	 */
	public TextView headerTitleView;
	/**
	 * 添加按钮
	 */
	public ImageView headerRightButton;
	/**
	 * 标题头条Bar
	 */
	public View headBar;

	/**
	 * Holds only the most recently started database query task; each invokeInf(SqlQueryEntity)
	 * call replaces it.
	 */
	CommonTask commonTask = null;
	private String message = "数据处理中...";
	public String warningColor = null;
	/**
	 * Cleared in onPause and set again in onResume; the network success listener skips result
	 * handling while it is false.
	 */
	public Boolean isExecute = true;
	/**
	 * Set to true by the refresh listener before connect(); not read in this class.
	 */
	public Boolean showWaiting = true;
	public boolean cancelable = true;
	/**
	 * Set to null in onDestroy; invokeInf(BaseParam) recreates it if needed, and both network
	 * reply listeners return early when it is null.
	 */
	protected RestUtil restUtil = new RestUtil();
	
	@Override
	public String getMessage() {
		return message;
	}
	/**
	 * setter   
	 */
	@Override
	public void setMessage(String message) {
		this.message = message;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The subclass's init runs before the header views are looked up, so a layout it sets is
		// already in place for findViewById.
		super.onCreate(savedInstanceState);
		this.init();  
		this.initHeaderBar();
		this.setHeaderBar();
		this.handler = new PageActivityBase(this);
	}
	
	/**
	 * Initialize option buttons，the priority of display is determined by the parameters order
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2, 3 and 4 are matched in onOptionsItemSelected; the third argument is the sort
		// order, so return-home appears before cancel and quit.
		menu.add(0, 2,2,getString(R.string.MENU_RETURN_HOME)).setIcon(R.drawable.return_home);
		menu.add(0, 3,5,getString(R.string.MENU_CANCEL)).setIcon(R.drawable.cancel);
		menu.add(0, 4,6,getString(R.string.MENU_QUIT)).setIcon(R.drawable.quit);
		return true;
	}
	
	/**
	 * 菜单项操作
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch(item.getItemId()){
			case 2:
				intent.setClass(this, PortalActivity.class);
				startActivity(intent);
				break;
			case 3:
				intent.setClass(this, LogoutActivity.class);
				// Cancel and quit both launch LogoutActivity; they differ only in exit_sign (false
				// here, true for quit) and the hold transition used here.
				intent.putExtra("exit_sign", false);
				startActivity(intent);
				overridePendingTransition(R.anim.hold, R.anim.hold);
				break;
			case 4:
				intent.setClass(this, LogoutActivity.class);
				intent.putExtra("exit_sign", true);
				startActivity(intent);
				break;
		}
		// Returns false even after handling an item.
		return false;
	}
	
	
	/**
	 * 页面初始化
	 */
	public abstract void init();
	
	public void invokeInf(BaseParam baseParam, Boolean handleParam) {
	}
	
	/**
	 * 根据入口参数调用接口
	 *
	 */
	@SuppressWarnings("rawtypes")
	public void invokeInf(final BaseParam baseParam) {	
		String servercode = baseParam.getServercode();
		// The waiting indicator is shown only for server codes OtherUtil accepts, while
		// closeLoading runs after every reply.
		if(OtherUtil.isShowWaiting(servercode)){
			showLoading(true);
		}
		
		String requestURL = baseParam.getRequestURL();
		
		// restUtil is nulled in onDestroy; recreating it here lets a call made afterwards still
		// build its request.
		if (null == restUtil) {
			restUtil = new RestUtil();
		}
		
		final Map<String, String> paramMap = restUtil.getRestRequestParam(baseParam);
		
		final Map<String, String> headerMap = restUtil.getRestRequestHeaderParam(baseParam);
		
		// The request uses POST, the parameter's URL, and the body and header maps RestUtil
		// derived from the parameter; the two listeners below handle success and failure.
		StringRequest srObjRequest = new StringRequest(Request.Method.POST, requestURL, paramMap, headerMap,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonobj) {
				if(isExecute){
					if(null == BaseActivity.this) return;
					if(restUtil == null) return;
					//status is ok
					BaseActivity.this.restUtil.handleResponse(BaseActivity.this, jsonobj, new ResponseHandle() {
						@SuppressWarnings("unchecked")
						@Override
						public void handleNormalData(String ret) {
							// A callback set on the parameter takes precedence; without one the
							// reply goes to bindUI, which by default hands it to parseData.
							if(baseParam.getResponseCallbackUI() != null)
							{
								baseParam.getResponseCallbackUI().bindUI(ret);
							}else{
								BaseActivity.this.bindUI(ret);
							}
						}
						@Override
						public Boolean handleBusinessError() {
							return BaseActivity.this.handleError();
						}
					});
					
				}
				
				// The callback is cleared after every reply, even when isExecute skipped handling,
				// so reusing the same BaseParam without setting a new callback falls back to
				// bindUI.
				baseParam.setResponseCallbackUI(null);
				//加载动画：true时的close动画
				closeLoading();
			}
		},
		new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				if(null == BaseActivity.this) return;
				if(restUtil == null) return;
				
				// Unlike the success path, this listener does not check isExecute, so errors are
				// handled even while the page is paused.
				closeLoading();
				
				// RestUtil passes a RestResponseError built from the Volley error to
				// handleRestError, which subclasses override.
				BaseActivity.this.restUtil.handleError(BaseActivity.this, error, new RestErrorHandle() {
					 @Override
	                public void handleError(RestResponseError responseError) {
						 BaseActivity.this.handleRestError(responseError);
	                }
	            });
				
				 baseParam.setResponseCallbackUI(null);
			}
		});
		
        // Queued through the application together with the parameter's method name.
        TplusApplication.addRequest(srObjRequest, baseParam.getMethodName());
	}
	
	/****************************  处理本地数据库查询   ****************************/
	/***
	 * @param sqlQueryEntity
	 */
	public void invokeInf(SqlQueryEntity sqlQueryEntity) {
		// The listener reads retObj from the task that finished, so each query keeps its own result.
		commonTask = new CommonTask();
		// One listener instance serves every query task; its onPreExecute is empty, so no waiting
		// dialog appears.
		commonTask.setListener(netTaskListenerNoWaitingDialog);
    	TaskParams params = new TaskParams();
		params.put("param", sqlQueryEntity);
		commonTask.execute(params);
    }
	
	private TaskAdapter netTaskListenerNoWaitingDialog = new TaskAdapter()
	{
		@Override
		public void onPreExecute(GenericTask task)
		{
			
		}
		
		
		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(GenericTask task, TaskResult result)
		{
			// After onDestroy, restUtil is null and the result is dropped.
			if (restUtil == null) return;
			// Any result other than OK goes straight to handleError without reaching RestUtil.
			if (result == TaskResult.OK)
			{
				// RestUtil inspects the finished task's retObj and calls one of three DBHandle
				// methods: business error, normal data, or no data.
				restUtil.handleDB(BaseActivity.this, ((CommonTask) task).retObj, new DBHandle() {
					
					@Override
					public Boolean handleBusinessError() {
						return BaseActivity.this.handleError();
					}
					
					@Override
					public void handleNormalDBData(List retList) {
						
						// Normal data can still be an empty list; StringUtil.checkListIsNull
						// routes that case to the same no-result alert as handleNoDBData.
						if (StringUtil.checkListIsNull(retList)) {
							handleListNoResult();
						} else {
							parseDBData(retList);
						}
					}
					
					@Override
					public void handleNoDBData() {
						handleListNoResult();
					}
				});
				
				
			}
			else
			{
				BaseActivity.this.handleError();
			}
		}
	};
	
	/***
	 * 无结果处理
	 */
	public void handleListNoResult() {
		String showMsg = "无数据返回";
		Utils.alert(BaseActivity.this, showMsg);
	}
	
	
	//初始化HeaderBar
	private void initHeaderBar()
    {
		
		// Each field stays null if the layout lacks its id, and the header setters below
		// dereference them without checks.
		headBar = this.findViewById(R.id.head_bar);
		
        this.headerTitleView = (TextView) findViewById(R.id.headerBar_title);
        this.headerReturnButton = (ImageView) findViewById(R.id.headerBar_return);
        this.headerRightButton = (ImageView) findViewById(R.id.add_new_button);
    }
	//子类Activity实现该方法完成对Header Button的设置
	public abstract void setHeaderBar();
	
	//设置HeaderBar标题
	public void setHeaderTitle(String title) {
		this.headerTitleView.setText(title);
	}
	public String getHeaderTitle(){
		return headerTitleView.getText().toString();
	}
	
	//返回
    public void setHeaderLeft(boolean visible) {
		// Showing the button also installs a listener that finishes the activity and then calls
		// the setFinishAnimation hook; hiding uses GONE so it takes no space.
		if (visible) {
			this.headerReturnButton.setVisibility(View.VISIBLE);
			headerReturnButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					setFinishAnimation();
				}
			});
		} else {
			this.headerReturnButton.setVisibility(View.GONE);
		}
	}
    
    //设置HeaderBar左侧Button显示的图标
  	public void setHeaderLeftBg(int res) {
  		// A value of 0 means no resource, so the current background is kept.
  		if (res != 0) {
  			this.headerReturnButton.setBackgroundResource(res);
  		}
  	}
    
    //设置finish()时的动画
    public void setFinishAnimation(){
    	
    }
    
    //返回
    public void setHeaderLeft(View.OnClickListener clickListener) {
        headerReturnButton.setVisibility(View.VISIBLE);
        headerReturnButton.setOnClickListener(clickListener);
    }
    
    public void setHeaderRefresh(View.OnClickListener getRefreshListener){
    	View.OnClickListener listener = getRefreshListener;
        setHeaderRight("", R.drawable.refresh_button,listener);
    }
    
    //显示或隐藏refresh
    public void setHeaderRefresh(boolean visible){
    	if (visible) {
    		// The default refresh listener sets showWaiting and calls connect(), which subclasses
    		// override to reload.
    		View.OnClickListener listener = getRefreshListener();
            setHeaderRight("", R.drawable.refresh_button,listener);
    	}else{
    		headerRightButton.setVisibility(View.GONE);
    	}
    }
    
    //右侧Button
    public void setHeaderRight(String text, int res, View.OnClickListener listener) {
        headerRightButton.setVisibility(View.VISIBLE);
        // A resource of 0 or a null listener leaves the existing background or click listener in
        // place.
        if (res != 0) {
        	headerRightButton.setBackgroundResource(res);
        }
        if (listener != null) {
        	headerRightButton.setOnClickListener(listener);
        }
    }
  //设置HeaderBar右侧Button显示的图标
  	public void setHeaderRight(int res) {
  		headerRightButton.setVisibility(View.VISIBLE);
  		if (res != 0) {
  			headerRightButton.setBackgroundResource(res);
  		}
  	}
    
  	//隐藏右侧按钮
  	public void hideHeaderRight() {
  		headerRightButton.setVisibility(View.GONE);
  	}
    
  	
  	/*  popwindow controller  */
  	
  	public View titleLayout;
	public ImageView arrowUpImageview;
	public ImageView arrrowDownImageview;
	
  	/**
  	 * Must run before setHeaderPopwindow(true), because that method's click listener uses
  	 * titleLayout and arrowUpImageview.
  	 */
  	public void initPopWindowComponent() {
  		titleLayout = this.findViewById(R.id.title_layout);
		arrowUpImageview = (ImageView) this.findViewById(R.id.arrrow_up_imageview);
  	}
  	
  	public void setHeaderPopwindow(boolean isShow,final MyPopupWindow mpw){
  		// Passing false changes nothing; it neither hides the arrow nor removes an earlier click
  		// listener.
  		if(isShow){
  			
			//初始化点开样式
			arrrowDownImageview = (ImageView) this.findViewById(R.id.arrrow_down_imageview);
			arrrowDownImageview.setVisibility(View.VISIBLE);
			titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap opens the popup and swaps the arrow from down to up; nothing in
					// this class swaps it back.
					mpw.showLikeQuickAction(0, 15);
					arrowUpImageview.setVisibility(View.VISIBLE);
					if (arrrowDownImageview != null) {
						arrrowDownImageview.setVisibility(View.GONE);
					}
				}
			});
		}
  	}
   
    //刷新动作
	@SuppressWarnings("rawtypes")
	public View.OnClickListener getRefreshListener(){
		View.OnClickListener refreshListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showWaiting =true;
            	BaseActivity.this.connect();
            }
        };
		return refreshListener;
	}
	
	public void connect() {
		
	}
	
	/**
	 * 解析Json数据
	 * @param ret
	 */
	@SuppressWarnings("unchecked")
	public void parseData(String ret){}
	
	/**
	 * 统一绑定UI
	 * @param ret
	 */
	@SuppressWarnings("unchecked")
	public void bindUI(String ret){
		// Default binding only parses; subclasses can override either step.
		this.parseData(ret);
	}
	
	@SuppressWarnings({ "unchecked"})
	public void parseDBData(List retList) {
		
	}
	

    /** 
	 * 创建分享的Intent，用于分享功能  
	 *  
	 * @param result
	 * @return  
	 */
	public Intent createShareIntent(String result) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, result);
		return Intent.createChooser(intent, "Share");
    }
	
	/**
	 * Default returns true; this value is handed back to RestUtil from both handleBusinessError
	 * callbacks and is also called directly when a database task fails.
	 */
	public Boolean handleError() {
		return true;
	}
	
	public void handleRestError(RestResponseError responseRrror) {
		
	}
	
	
	public void alert(String msg) {
		Utils.alert(this, msg);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables handling of successful replies, which onPause turned off.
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
	protected void onStop() {
		super.onStop();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, the network and database reply listeners return early, so replies for a
		// destroyed page are not delivered.
		restUtil = null;
	}
	
	/**
	 * 判断是否有网络链接
	 * @return
	 */
	public boolean isNetOk(){
		boolean isOk = Utils.isNetworkAvailable(this);
		// Alerts the user as a side effect before returning false.
		if(!isOk) alert("当前网络不给力哦!");
		return isOk;
	}
}
