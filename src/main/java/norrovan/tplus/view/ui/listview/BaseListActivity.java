/*
 * Base Activity for a paged list on XListView. It keeps the page number and a mix flag that
 * decides whether the next result replaces the list or extends it. Pull-down calls onRefresh (page
 * 1, replace) and load-more calls onLoadMore (next page, append); both hand off to the subclass's
 * request. The subclass passes results to loadData, fills the list, then calls onLoad to end the
 * header and footer loading states; on failure, handleError steps the page back. initListView must
 * run before the paging methods, since they use listView.
 */
package norrovan.tplus.view.ui.listview;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;

import norrovan.tplus.view.R;
import norrovan.tplus.view.base.TplusActivity;
import norrovan.tplus.view.ui.listview.pull.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 分页列表界面的基类。页码从1开始；mix为false时新数据替换列表，为true（加载更多）时追加到列表尾部。
 * 子类在request中发出当前页的查询，在fillListView中（mix为false时）建立adapter，最后调用onLoad。
 */
public abstract class BaseListActivity<T> extends TplusActivity implements XListView.IXListViewListener {
	public XListView listView;
	public List<T> listViewData = new ArrayList<T>();
	public BaseAdapter adapter;
	// 搜索条（布局中没有时为null）
	public View search_area;
	public EditText search_text;
	/**
	 * Page of the pending or last request, starting at 1.
	 */
	private int page = 1;
	/**
	 * onLoadMore sets this; onRefresh, onLoad and handleError clear it.
	 */
	private Boolean mix = false;

	public void initListView(int lv_id) {
		initListView(lv_id, null);
	}

	/**
	 * @param defaultDataStr 搜索框的提示文字
	 */
	public void initListView(int lv_id, String defaultDataStr) {
		// Resets paging so that initialising again starts with a fresh first-page load.
		page = 1;
		mix = false;
		listView = (XListView) findViewById(lv_id);
		listView.setXListViewListener(this);
		search_area = findViewById(R.id.search_area);
		search_text = (EditText) findViewById(R.id.search_text);
		// search_text and both buttons may be absent from the layout, so each is checked for null
		// before use.
		if (search_text != null) {
			if (defaultDataStr != null) {
				search_text.setHint(defaultDataStr);
			}
			View searchButton = findViewById(R.id.search_button);
			if (searchButton != null) {
				searchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The search button reloads from page 1 so the results match the new
						// keyword.
						onRefresh();
					}
				});
			}
			View deleteButton = findViewById(R.id.searchtext_delete);
			if (deleteButton != null) {
				deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						search_text.setText("");
					}
				});
			}
		}
	}

	public XListView getListView() {
		return listView;
	}

	public int getPage() {
		return page;
	}

	public Boolean getMix() {
		return mix;
	}

	public String getKeyword() {
		// Without a search box, the keyword is an empty string.
		return search_text != null ? search_text.getText().toString() : "";
	}

	/**
	 * 是否还有下一页
	 */
	public void setPullUpEnable(boolean enable) {
		listView.setPullLoadEnable(enable);
	}

	/**
	 * 装入当前页的数据：替换或追加
	 */
	public void loadData(List<T> data) {
		if (!mix) {
			// A new list object replaces the old one on refresh, so an adapter built on the old
			// list keeps its data until fillListView builds a new adapter.
			listViewData = new ArrayList<T>();
		}
		// Null data leaves the list empty on refresh and unchanged on load-more.
		if (data != null) {
			listViewData.addAll(data);
		}
	}

	/**
	 * 数据装入后调用：追加时刷新adapter，结束下拉和加载更多的状态
	 */
	public void onLoad() {
		// On load-more the rows were appended to the same list, so notifying the adapter is enough
		// to show them.
		if (mix && adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Cleared here so a later request defaults to replacing the list.
		mix = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	@Override
	public void onRefresh() {
		mix = false;
		page = 1;
		request();
	}

	@Override
	public void onLoadMore() {
		mix = true;
		// Example: after page 2 is shown, onLoadMore asks for page 3.
		page++;
		request();
	}

	public Boolean handleError() {
		if (mix) {
			// Undoes the page step of a failed load-more so the next attempt asks for the same
			// page; a failed refresh stays on page 1.
			page--;
			mix = false;
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		return true;
	}

	public void parseData(String data) {
	}

	/**
	 * 发出当前页的查询
	 */
	protected abstract void request();

	/**
	 * 以listViewData填充列表
	 */
	public abstract void fillListView();
}
