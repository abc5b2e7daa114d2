/*
 * Fragment form of the paged pull-to-refresh list: it looks up its views in mRootViewGroup, keeps
 * typed rows in listViewData, and lets subclasses override connect() to fetch a page. Pull-down,
 * pull-up and the search button set page and mix and then call connect(). The subclass then passes
 * results to loadData(List), which replaces or appends depending on mix, and it ends the load with
 * onLoad or loadData(), which reset mix and stop the list animations. On failure, handleError
 * reverses the page step taken for an append.
 */
package com.norrovan.tplus.activity.base;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import norrovan.tplus.view.ui.listview.pull.XListView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.component.stock.OnStateChangedListener;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ListParam;
import com.norrovan.tplus.network.restful.RestResponseError;
import com.norrovan.tplus.service.SearchCacheManager;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePullToRefreshListFragment<T> extends BaseFragment implements
		XListView.IXListViewListener {
	// 手动填充的数据
	public List<T> listViewData = new ArrayList();
	// 显示在界面上的数据
	public List<String> allData = new ArrayList<String>();
	
	public XListView listView;

	public BaseAdapter adapter;
	
	private ListParam listParam = new ListParam();

	//初始索引:距离0行的地方
	private int load_index = 0;
	//页码
	private int page = 1;
	//数据是否添加
	public Boolean mix = false;

	public RelativeLayout search_area;

	public EditText search_text;

	public Button search_button;
	
	public ImageView searchtext_delete;

	protected ImageView btnvoicesearch;

	protected SearchCacheManager sCacheManager;

	protected String uAccount;

	protected String uName;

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
	/**
	 * Must be set through setRootViewGroup before initListView, which looks up every view inside
	 * it.
	 */
	protected ViewGroup mRootViewGroup;
	private OnStateChangedListener onStateListener;
	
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
	
	public boolean isNetOk() {
		return Utils.isNetworkAvailable(getActivity());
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
	public String getKeyword() {
		// Returns an empty string when no search bar was set up, and getBaseParam then sends a
		// null keyword.
		return search_text != null ? search_text.getText().toString() : "";
	}

	/**
	 * 请求数据, 默认不做任何事
	 */
	public void connect() {
	}

	/**
	 * 解析listView数据
	 */
	public void initListView(int listViewId, Boolean isHaveSearchBar, final Class<?> detailClazz) {
		this.haveSearchBar = isHaveSearchBar;
		// 表示重新加载，而不是累积到尾部
		mix = false;
		page = 1;
		listView = (XListView) mRootViewGroup.findViewById(listViewId);
		listView.setPullLoadEnable(true);
		// 设置监听器
		listView.setXListViewListener(this);
		// With a null detailClazz no click listener is set, so tapping a row does nothing.
		if (onItemClick && detailClazz != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// id is 0 represents the "refresh bar" at first line, the position is 1 in this case
					Intent intent = new Intent();
					// Position 0 is the refresh header, so row n maps to allData index n - 1.
					intent.putExtra("detailMsg", allData.get(position - 1));
					intent.setClass(BasePullToRefreshListFragment.this.getActivity().getApplicationContext(), detailClazz);
					startActivity(intent);
				}
			});
		}
		if (isHaveSearchBar) {
			// 搜索条
			search_area = (RelativeLayout) mRootViewGroup.findViewById(R.id.search_area);
			search_text = (AutoCompleteTextView) mRootViewGroup.findViewById(R.id.search_text);
			search_text.clearFocus();
			searchtext_delete = (ImageView) mRootViewGroup.findViewById(R.id.searchtext_delete);
			search_button = (Button) mRootViewGroup.findViewById(R.id.search_button);
			search_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The search goes through onRefresh, so it starts again from page 1 with the
					// current keyword; beforeSearch and afterSearch run around the connect() call.
					showWaiting = true;
					beforeSearch();
					onRefresh();
					afterSearch();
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
	

	
	/**
	 * 只负责初始化UI上的参数, 不负责传输值
	 * @param className 要修改的OperationName
	 */
	public BaseParam getBaseParam(String className) {
		setSearchHint(className);
		BaseParam baseParam = NetworkUtil.getBaseParam(getActivity(), className);
		listParam.setPageSize(Constants.PAGE_SIZE);
		listParam.setPageIndex(getPage());
		if (!StringUtil.isEmpty(getKeyword())) {
			listParam.setKeyWord(getKeyword());
		} else {
			listParam.setKeyWord(null);
		}
		baseParam.setParam(listParam);
		return baseParam;
	}
	
	/**
	 * 设置搜索框提示及获得焦点时的显示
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
					// Only focus gain is handled: the hint is saved in the tag and cleared, and
					// nothing restores it or hides the button when focus is lost.
					if (hasFocus) {
						String hint = _v.getHint().toString();
						_v.setTag(hint);
						_v.setHint("");
						search_button.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		onPause = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		onPause = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		onPause = false;
	}
	
	
	/**
	 * 重新传输更新,下拉
	 */
	@Override
	public void onRefresh() {
		// 表示重新加载，而不是累积到尾部
		mix = false;
		// Unlike the activity version, this always sends a request and leaves pull-up enabled.
		page = 1;
		connect();
	}
	
	/**
	 * 1. 关闭所有的加载条
	 */
	public void onLoad() {
		if (mix) { // 增加
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		mix = false;
		// Unlike the activity version, this does not update the header's refresh time.
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	/**
	 * 1. 关闭所有的加载条
	 */
	public void loadData() {
		// Notifies the adapter whether or not the load appended rows, so it also suits fresh
		// loads.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		mix = false;
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * 加载到listViewData中
	 * @param results
	 */
	public void loadData(List<T> results) {
		if (!mix) {
			// The caller's list itself becomes listViewData, so later appends change that same
			// list.
			listViewData = results;
		} else {
			listViewData.addAll(results);
		}
	}
	
	@Override
	public abstract void onRefreshFragment(Object arg) ;
	/**
	 * 传输更多,加载
	 */
	@Override
	public void onLoadMore() {
		// mix stays true until onLoad, loadData() or handleError resets it, so repeated pull-ups
		// during a load do not skip pages.
		if (!mix) {
			mix = true;
			page++;
			connect();
		}
	}
	
	/**
	 * 设置上拉加载是否生效
	 */
	public void setPullUpEnable(Boolean isNextPage) {
		// The argument is unboxed, so it must not be null.
		if (!isNextPage) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
	}

	@Override
	public Boolean handleError() {
		// A failed load-more gives back its page so that the next pull-up can retry it.
		if (mix) {
			page--;
			mix = false;
		}
		// The null check lets an error arrive before initListView has found the list.
		if(listView!=null){
			listView.stopRefresh();
			listView.stopLoadMore();
		}
		return true;
	};

	@Override
	public void handleRestError(RestResponseError responseError) {
		handleError();
	}

	@Override
	public void handleListNoResult() {
		// The same fixed message is shown for every empty result.
		String showMsg = "无数据返回";
		Utils.alert(getActivity(), showMsg);
	}

	/**
	 * 1.手动填充adapter和listViewData
	 */
	public abstract void fillListView();
	
	public void deleteListItem(int deleteIndex) {
		// listViewData and allData must hold the same rows in the same order, because both lose
		// the same index; an index out of range throws IndexOutOfBoundsException.
		listViewData.remove(deleteIndex);
		allData.remove(deleteIndex);
		adapter.notifyDataSetChanged();
	}
	/**
	 * be called before search, do nothing by default
	 */
	public void beforeSearch() {
		
	}
	
	/**
	 * be called after search, do nothing by default
	 */
	public void afterSearch() {
		
	}
	
	public XListView getListView() {
		return listView;
	}
	
	public ListParam getListParam() {
		return listParam;
	}
	public void setListParam(ListParam listParam) {
		this.listParam = listParam;
	}
	@Override
	public ViewGroup getRootViewGroup() {
		return mRootViewGroup;
	}
	@Override
	public void setRootViewGroup(ViewGroup rootViewGroup) {
		this.mRootViewGroup = rootViewGroup;
	}
	@Override
	public OnStateChangedListener getOnStateListener() {
		return onStateListener;
	}
	@Override
	public void setOnStateListener(OnStateChangedListener onStateListener) {
		this.onStateListener = onStateListener;
	}

}
