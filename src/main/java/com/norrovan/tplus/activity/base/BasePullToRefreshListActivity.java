/*
 * Drives a paged, pull-to-refresh list screen built on XListView, with an optional search bar and
 * a detail screen opened on item tap. Three fields carry the shared state: page is the page number
 * sent to the server, mix marks that the current request should append a page instead of replacing
 * the list, and showWaiting marks a request started from the search button. onRefresh, onLoadMore
 * and the search button set these fields and then call connect(). The response comes back through
 * bindUI and handleListStatus to the subclass's parseData, and then either onLoad or handleError
 * resets mix and stops the header and footer animations.
 */
package com.norrovan.tplus.activity.base;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import norrovan.tplus.view.ui.listview.pull.XListView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ListParam;
import com.norrovan.tplus.network.restful.RestResponseError;
import com.norrovan.tplus.service.SearchCacheManager;
import com.norrovan.tplus.task.CommonTask;
import com.norrovan.tplus.util.DateTime;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply init, setHeaderBar and fillListView, and override parseData to fill
 * listViewData and allData from the server JSON.
 */
public abstract class BasePullToRefreshListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	// 手动填充的数据
	@SuppressWarnings("rawtypes")
	public List<HashMap<String, Object>> listViewData = new ArrayList();
	// 显示在界面上的数据
	public List<String> allData = new ArrayList<String>();
	
	public XListView listView;

	public BaseAdapter adapter;
	
	private ListParam listParam = new ListParam();

	CommonTask commonTask = null;
	//初始索引:距离0行的地方
	public int load_index = 0;
	//页码
	public int page = 1;
	//数据是否添加
	public Boolean mix = false;

	public RelativeLayout search_area;

	public EditText search_text;

	public Button search_button;
	
	public ImageView searchtext_delete;

	public RelativeLayout searchtext_area;

	protected SearchCacheManager sCacheManager;

	protected String uAccount;

	protected String uName;

	//是否显示等待图标
	public Boolean showWaiting = false;

	//是否响应列表项点击
	public Boolean onItemClick = true;
	
	//是否有查询功能
	public Boolean haveSearchBar = false;
	//是否ActivityPause
	public Boolean onPause = false;
	//最后的分类关键字
	public String classKeyword;
	//是否加载成功
	public boolean isNetOk = true;
	//是否加载搜索缓存
	private boolean isSearchCache = false;
	
	public boolean getSearchCache() {
		return isSearchCache;
	}
	//第一个参数设置为 true 以打开缓存模式，并设置本列表活动的分类标识 参数二
	public void setSearchCache(boolean isCache, String classKeyword) {
		isSearchCache = isCache;
		this.classKeyword = classKeyword;
	}
	public String getClassKeyword() {
		return classKeyword;
	}
	public void setClassKeyword(String classKeyword) {
		this.classKeyword = classKeyword;
	}
	
	/**
	 * Checks the network state on every call; it does not read or update the isNetOk field.
	 */
	public boolean isNetOk() {
		return Utils.isNetworkAvailable(this);
	}
	
	
	

	public Boolean getOnItemClick() {
		return onItemClick;
	}
	public void setOnItemClick(Boolean onItemClick) {
		this.onItemClick = onItemClick;
	}
	public int getLoad_index() {
		return load_index;
	}
	public void setLoad_index(int load_index) {
		this.load_index = load_index;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public Boolean getMix() {
		return mix;
	}
	public void setMix(Boolean mix) {
		this.mix = mix;
	}
	/**
	 * Without a search bar this returns an empty string, so getBaseParam sends a null keyword.
	 */
	public String getKeyword() {
		return search_text != null ? search_text.getText().toString() : "";
	}

	public void addSwitchAnimation(){
	}
	
	/**
	 * 解析listView数据
	 */
	public void initListView(int listViewId, Boolean isHaveSearchBar, final Class<?> detailClazz) {
		this.haveSearchBar = isHaveSearchBar;
		// 表示重新加载，而不是累积到尾部
		mix = false;
		page = 1;
		// initListView must run after the layout holding listViewId is set, because both the list
		// and the search views are looked up with findViewById.
		listView = (XListView) this.findViewById(listViewId);
		listView.setPullLoadEnable(true);
		// 设置监听器
		listView.setXListViewListener(this);
		if (onItemClick) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// id is 0 represents the "refresh bar" at first line, the position is 1 in this case
					Intent intent = new Intent();
					// The list's first row is the refresh header, so the tapped position is
					// shifted down by one to index allData; for example, position 3 opens
					// allData.get(2).
					intent.putExtra("detailMsg", allData.get(position - 1));
					intent.setClass(BasePullToRefreshListActivity.this.getApplicationContext(), detailClazz);
					startActivity(intent);
					addSwitchAnimation();
				}
			});
		}
		if (this.haveSearchBar) {
			// 搜索条
			searchtext_area = (RelativeLayout) findViewById(R.id.searchtext_area);
			search_area = (RelativeLayout) findViewById(R.id.search_area);
			search_text = (AutoCompleteTextView) findViewById(R.id.search_text);
			search_text.clearFocus();
			searchtext_delete = (ImageView) findViewById(R.id.searchtext_delete);
			search_button = (Button) findViewById(R.id.search_button);
			search_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While a search request is waiting, further taps are ignored until
					// closeLoading clears showWaiting.
					if (!showWaiting) {
						// 表示重新加载，而不是累积到尾部
						mix = false;
						page = 1;
						showWaiting = true;
						connect();
					}
				}
			});
			searchtext_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					search_text.setText("");
					search_text.requestFocus();	
				}
			});
		}
	}
	
	@Override
	public void showLoading(boolean isCancelable) {
		// 是单击右边等待框出现
		if (showWaiting) {
			// The dialog is shown only for requests started from the search button; pull-down and
			// pull-up loads rely on the list's own animations.
			super.showLoading(isCancelable);
		}
	}
	@Override
	public void closeLoading() {
		super.closeLoading();
		// 关闭等待框
		showWaiting = false;
	}
	/**
	 * 重新传输更新,下拉
	 */
	@Override
	public void onRefresh() {
		// 表示重新加载，而不是累积到尾部
		mix = false;
		// Pull-up stays off until handleListStatus turns it back on from the response's IsNextPage
		// value.
		listView.setPullLoadEnable(false);
		// Even while a search is pending, mix is still reset here, but no second request is sent.
		if (!showWaiting)
		{
			page = 1;
			connect();
		}
	}

	/**
	 * 传输更多,加载
	 */
	@Override
	public void onLoadMore() {
		// The mix check blocks a second pull-up while a page is still loading, because mix stays
		// true until onLoad or handleError resets it.
		if (!showWaiting && !mix) {
			mix = true;
			page++;
			connect();
		}
	}

	public XListView getListView() {
		return listView;
	}

	/**
	 * 为界面赋值
	 */
	@Override
	public void bindUI(String ret) {
		handleListStatus(ret);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause is true only between onPause and the following onStop or onDestroy.
		onPause = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		onPause = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		onPause = false;
	}
	
	
	public ListParam getListParam() {
		return listParam;
	}
	
	public void setListParam(ListParam listParam) {
		this.listParam = listParam;
	}
	
	/**
	 * 只负责初始化UI上的参数, 不负责传输值
	 * @param className 要修改的OperationName
	 */
	public BaseParam getBaseParam(String className) {
		// Each call installs a new focus listener on the search box, replacing the previous one.
		setSearchHint(className);
		BaseParam baseParam = NetworkUtil.getBaseParam(this, className);
		// The page index comes from the current page field.
		listParam.setPageSize(Constants.PAGE_SIZE);
		// The page sent is the current page field; for example, after two pull-ups from a fresh
		// load it is 3.
		listParam.setPageIndex(getPage());
		// An empty box sends a null keyword, so the filter from the last search is dropped.
		if (!StringUtil.isEmpty(getKeyword())) {
			listParam.setKeyWord(getKeyword());
		} else {
			listParam.setKeyWord(null);
		}
		baseParam.setParam(listParam);
		return baseParam;
	}
	
	/**
	 * 设置搜索框提示及焦点变化时的显示
	 */
	public void setSearchHint(String className) {
		if (haveSearchBar) {
			String searchHint = SearchHints.hintList.get(className);
			if (!StringUtil.isEmpty(searchHint)) {
				search_text.setHint(searchHint);
			}
			search_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText _v = (EditText) v;
					if (!hasFocus) {
						// Puts back the hint that was stored in the tag when focus was gained, and
						// hides the button again.
						_v.setHint(_v.getTag().toString());
						search_button.setVisibility(View.GONE);
					} else {
						// The hint is moved into the view tag so that the box looks empty while
						// the user types.
						String hint = _v.getHint().toString();
						_v.setTag(hint);
						_v.setHint("");
						search_button.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	

	/**
	 * 1.(IsNextPage)设置是否有扩展加载 2.非追加模式时清空已有数据后解析
	 * 
	 * @param retMsg
	 */
	public void handleListStatus(String retMsg) {
		try {
			JSONObject jsonObj = new JSONObject(retMsg);
			// 键为 IsNextPage 的项的值是一个 Boolean 值，它控制是否允许上拉加载更多
			if (jsonObj.has("IsNextPage")) {
				// A missing IsNextPage key leaves pull-up in whatever state it was in before.
				Boolean isNextPage = jsonObj.getBoolean("IsNextPage");
				if (!isNextPage) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
			}
			if (!getMix()) { 
				// New lists are created for a fresh load; in append mode the existing lists are
				// kept so that parseData can add to their end.
				listViewData = new ArrayList();
				allData = new ArrayList<String>();
			}
			parseData(retMsg);
		} catch (JSONException e) {
			// On malformed JSON the error is only printed; parseData is not called and the lists
			// stay as they were.
			e.printStackTrace();
		}
	}

	/**
	 * 1. 关闭所有的加载条
	 */
	public void onLoad() {
		// Only appended pages notify the adapter here, so a fresh load must rebind or notify its
		// adapter in the subclass.
		if (mix) { // 增加
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		mix = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		// The pull-down header shows the time of the last finished load.
		listView.setRefreshTime(DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
	}

	/**
	 * 1.解析返回数据
	 */
	@Override
	public void parseData(String ret) {};

	/**
	 * 1.初始化数据
	 */
	@Override
	public abstract void init();


	/**
	 * 1.设置Title
	 */
	@Override
	public abstract void setHeaderBar();

	/**
	 * 1.手动填充adapter和listViewData
	 */
	public abstract void fillListView();

	@Override
	public Boolean handleError() {
		if (mix) {
			// A failed load-more gives back its page number, so the next pull-up asks for the same
			// page again; for example, page 3 fails, page returns to 2, and the retry requests 3.
			page--;
			mix = false;
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		// Returns true in every case after stopping both list animations.
		return true;
	};

	@Override
	public void handleRestError(RestResponseError responseError) {
		handleError();
	}

	@Override
	public void alert(String msg) {
		Utils.alert(this, msg);
	}

}
