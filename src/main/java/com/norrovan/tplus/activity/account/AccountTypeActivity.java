/*
 * Lets the user pick a customer category from a tree and hands the chosen leaf back to the calling
 * screen. On create it reads cached categories for the current user name, account number and class
 * type "account" from SQLite. handleListNoResult and pull-to-refresh instead request them over the
 * network, and parseData rebuilds the list and rewrites the cache on a background thread. The main
 * list shows one level, headed by an "all" row or the parent being browsed. Tapping a category
 * with children drills down and pushes it onto a breadcrumb list in a sliding drawer, while
 * tapping a leaf sets it as result "AccountClass" and finishes.
 */
package com.norrovan.tplus.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import norrovan.tplus.core.dao.BaseDao;
import norrovan.tplus.core.dao.DBApplication;
import norrovan.tplus.view.ui.listview.pull.XListView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.base.BaseActivityManger;
import com.norrovan.tplus.activity.base.IMenuListInte;
import com.norrovan.tplus.activity.commonfunctions.BaseLeftClassFragment;
import com.norrovan.tplus.db.sqlite.sql.SqlQueryEntity;
import com.norrovan.tplus.entity.commonfunctions.BaseLeftClassEntity;
import com.norrovan.tplus.entity.inparam.BaseLeftClassParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountTypeActivity extends BaseActivity implements IMenuListInte {

	/**
	 * Shows the current level of categories; pull-to-refresh is active, and load-more is switched
	 * off in init.
	 */
	private XListView menuList;
	/**
	 * Breadcrumb list inside the drawer, backed by goodsSelectList through adapterSelectList.
	 */
	private ListView lvChouti;
	/**
	 * Rows of menuList; accountTypeAdapter holds this same list object, so it is edited in place
	 * and the adapter is then notified.
	 */
	private List<BaseLeftClassEntity> goodsClassList;
	private SlidingDrawer sd;
	/**
	 * Breadcrumb path from the "all" entry down to the category now shown; its last element is the
	 * current level and is not listed in the drawer.
	 */
	private List<BaseLeftClassEntity> goodsSelectList;
	private AccountTypeAdapter accountTypeAdapter;

	private BaseDao<BaseLeftClassEntity> baseDao;
	// 将所有的记录都缓存起来，方便本地查询使用
	private List<BaseLeftClassEntity> listAccountAll;

	/**
	 * baseDao and the lists that connectSqlite uses are created in init, so init must already have
	 * run when connectSqlite is called here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivityManger.getInstance().addActivity(this);
		connectSqlite();
	}

	/**
	 * @methodsName: init
	 * @description: 初始化页面控件
	 * @param
	 */
	@Override
	public void init() {
		setContentView(R.layout.account_type);
		baseDao = new BaseDao<BaseLeftClassEntity>(BaseLeftClassEntity.class,
				(DBApplication) getApplication()) {
		};
		menuList = (XListView) findViewById(R.id.menuList);
		// 设置是否可以加载
		menuList.setPullLoadEnable(false);
		// Pull-to-refresh reaches connectAccountsClass(false) through ixListener.
		menuList.setXListViewListener(ixListener);
		lvChouti = (ListView) findViewById(R.id.listView);
		goodsSelectList = new ArrayList<BaseLeftClassEntity>();
		// adapterSelectList is a field declared at the end of the class; MyAdapter hides the
		// drawer whenever it is notified with fewer than two breadcrumb entries.
		adapterSelectList = new MyAdapter();
		lvChouti.setAdapter(adapterSelectList);
		sd = (SlidingDrawer) findViewById(R.id.drawer_layout);
		goodsClassList = new ArrayList<BaseLeftClassEntity>();
	}

	@Override
	public void setHeaderBar() {
		setHeaderTitle("客户分类");
		setHeaderLeft(true);
	}

	/**
	 * @methodsName: connectSqlite
	 * @description: 查询本地数不，填充页面
	 * @param
	 */
	@Override
	public void connectSqlite() {
		// The local read is issued only when StringUtil.checkListIsNull accepts goodsClassList, so
		// a list that is already filled skips it.
		if (StringUtil.checkListIsNull(goodsClassList)) {
			SqlQueryEntity<BaseLeftClassEntity> sqlQueryEntity = new SqlQueryEntity<BaseLeftClassEntity>();
			sqlQueryEntity.setBaseDao(baseDao);
			// 单引号转义，防止拼接 SQL 出错
			String whereSql = " username like '" + String.valueOf(TplusApplication.userName).replace("'", "''")
					+ "' and accountnum like '" + String.valueOf(TplusApplication.accountNum).replace("'", "''")
					+ "' and classType like '"
					+ "account" + "'";
			// The three LIKE patterns carry no wildcards, so they select this user's and this
			// account's "account" categories.
			sqlQueryEntity.setWhere(whereSql);
			invokeInf(sqlQueryEntity);
		}
	}

	/**
	 * @methodsName: parseDBData
	 * @description: TODO 处理返回的数据库数据
	 * @param
	 */
	@Override
	public void parseDBData(List retList) {
		// Only root categories, those with an empty or null ParentID, are kept; listAccountAll
		// stays null on this path, so deeper levels are read from the database on drill-down.
		if (goodsClassList != null) {
			goodsClassList.clear();
		} else
			goodsClassList = new ArrayList<BaseLeftClassEntity>();
		int size = retList.size();
		for (int i = 0; i < size; i++) {
			BaseLeftClassEntity goodsClass = (BaseLeftClassEntity) retList
					.get(i);
			String ParentID = goodsClass.getParentID();
			if (TextUtils.isEmpty(ParentID)) {
				goodsClassList.add(goodsClass);
			}
		}
		// The synthetic "all" entry has an empty ID, which menuItemClick will not return and the
		// adapter never highlights.
		BaseLeftClassEntity allAccountsClassEntity = new BaseLeftClassEntity();
		allAccountsClassEntity.setID("");
		allAccountsClassEntity.setName("全部");
		goodsClassList.add(0, allAccountsClassEntity);

		// Inserted at the breadcrumb head; with only this entry MyAdapter.getCount is 0, so the
		// drawer is hidden.
		goodsSelectList.add(0, allAccountsClassEntity);// 添加全部分类
		adapterSelectList.notifyDataSetChanged();

		// An empty selectId means no row starts highlighted.
		accountTypeAdapter = new AccountTypeAdapter(this, goodsClassList, "");
		menuList.setAdapter(accountTypeAdapter);
	}

	@Override
	public void handleListNoResult() {
		// Falls back to the network request with the waiting indicator shown.
		connectAccountsClass(true);
	}

	/**
	 * @methodsName: connectAccountsClass
	 * @description: TODO 请求客户分类
	 * @param
	 */
	public void connectAccountsClass(boolean isShowWaiting) {
		// showWaiting is inherited state; pull-to-refresh passes false.
		showWaiting = isShowWaiting;
		BaseLeftClassParam param = new BaseLeftClassParam();
		param.setIsEnd(false);
		// The request key is BaseLeftClassFragment's class name plus ".account", e.g.
		// "com.norrovan.tplus.activity.commonfunctions.BaseLeftClassFragment.account".
		BaseParam baseParam = NetworkUtil.getBaseParam(this,
				BaseLeftClassFragment.class.getName() + "."
						+ "account");
		baseParam.setParam(param);
		invokeInf(baseParam);
	}

	/**
	 * @methodsName: parseData
	 * @description: TODO 解析返回数据
	 * @param
	 */
	@Override
	public void parseData(String ret) {
		// Any JSONException, such as a missing "PartnerClass", "ID", "Name" or "ParentID" key, is
		// only printed and skips every later step, including menuListOnLoad and the breadcrumb
		// reset.
		try {
			JSONObject jsonObj0 = null;

			JSONObject jsonReq = new JSONObject(ret);
			JSONArray jsonArray = jsonReq.getJSONArray("PartnerClass");
			// 如果list中有数据那么清理
			if (goodsClassList != null && goodsClassList.size() != 0) {
				goodsClassList.clear();
			}
			// Every category, not only the roots, is kept here so drill-down can filter children
			// in memory until the background save sets this back to null.
			listAccountAll = new ArrayList<BaseLeftClassEntity>();
			// 封装返回的数据
			if (null != jsonArray && jsonArray.length() != 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObj0 = jsonArray.getJSONObject(i);
					BaseLeftClassEntity classEntity = new BaseLeftClassEntity();
					classEntity.setID(jsonObj0.getString("ID"));
					classEntity.setName(jsonObj0.getString("Name"));
					String ParentID = jsonObj0.getString("ParentID");
					classEntity.setParentID(ParentID);
					classEntity.setUserName(TplusApplication.userName);
					classEntity.setAccountNum(TplusApplication.accountNum);
					classEntity
							.setClassType("account");
					listAccountAll.add(classEntity);

					if (TextUtils.isEmpty(ParentID)) {
						goodsClassList.add(classEntity);
					}
				}
				// 保存数据到本地
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Old rows for this user, account and class type are deleted before the
						// fresh set is inserted, so the table mirrors the last response; here the
						// values are bound as parameters rather than concatenated.
						try {
							baseDao.createTable();
							baseDao.deleteItems("username like ? and accountnum like ? and classType like ?", new String[] {
									TplusApplication.userName, TplusApplication.accountNum, "account" });
							for (int i = 0; i < listAccountAll.size(); i++) {
								BaseLeftClassEntity classEntity = listAccountAll
										.get(i);
								baseDao.insert(classEntity);
							}
							// From here on updateMenuListByEntity reads children from the database
							// instead of memory.
							listAccountAll = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}

			// The adapter is built before the "all" row is inserted, but it holds the same list
			// object, so that row still appears at index 0.
			accountTypeAdapter = new AccountTypeAdapter(this, goodsClassList,
					"");
			menuList.setAdapter(accountTypeAdapter);
			BaseLeftClassEntity allAccountsClassEntity = new BaseLeftClassEntity();
			allAccountsClassEntity.setID("");
			allAccountsClassEntity.setName("全部");
			goodsClassList.add(0, allAccountsClassEntity);
			// Ends the pull-to-refresh state on the list.
			menuListOnLoad();

			// The breadcrumb is reset to just the "all" entry, which leaves the drawer hidden.
			goodsSelectList.clear();
			goodsSelectList.add(allAccountsClassEntity);// 添加全部分类
			adapterSelectList.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @methodsName: menuListOnLoad
	 * @description: TODO 客户分类列表加载完毕
	 * @param
	 */
	public void menuListOnLoad() {
		// Both indicators are stopped whichever gesture started the load.
		menuList.stopRefresh();
		menuList.stopLoadMore();
	}

	private XListView.IXListViewListener ixListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Refreshes from the network without the waiting indicator.
			connectAccountsClass(false);
		}

		// Left empty because load-more is disabled in init.
		@Override
		public void onLoadMore() {
		}
	};

	@Override
	public void showMenu_layout() {
	}

	/**
	 * 客户分类点击事件
	 * 
	 * @param classEntity
	 *            客户分类
	 */
	public void menuItemClick(BaseLeftClassEntity classEntity) {
		// "全部" 分类的 ID 为空，不返回
		if (!TextUtils.isEmpty(classEntity.getID())) {
			// The caller reads the chosen entity from the result intent under "AccountClass".
			Intent intent = new Intent();
			intent.putExtra("AccountClass", classEntity);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * @methodsName: updateMenuListByEntity
	 * @description: TODO 点击分类更新菜单列表
	 * @param
	 */
	public void updateMenuListByEntity(BaseLeftClassEntity category) {
		// Children come from memory while listAccountAll is set (after a network parse, until the
		// background save finishes) and from the database otherwise; both match ParentID against
		// the tapped category's ID.
		List<BaseLeftClassEntity> list = null;
		if (listAccountAll == null) {
			list = baseDao.getItems("username like ? and accountnum like ? and classType like ? and ParentID = ?", new String[] {
					TplusApplication.userName, TplusApplication.accountNum, "account", category.getID() }, null, null, null);
		} else {
			list = getClassEntityFromListAll(category);
		}
		// A non-empty result means the category has children and the screen drills down; an empty
		// one means it is a leaf, so it is marked selected and returned.
		if (list != null && list.size() != 0) {
			// Emptied in place, not replaced, because accountTypeAdapter holds this same list
			// object.
			while (goodsClassList.size() > 0) {
				goodsClassList.remove(goodsClassList.size() - 1);
			}
			// The parent becomes row 0, which AccountTypeAdapter does not make clickable, followed
			// by its children. Example: tapping A with children A1 and A2 gives rows [A, A1, A2].
			goodsClassList.add(category);

			for (int i = 0; i < list.size(); i++) {
				BaseLeftClassEntity categoryItem = list.get(i);
				goodsClassList.add(categoryItem);
			}

			accountTypeAdapter.notifyDataSetChanged();

			// The pushed category becomes the last breadcrumb entry, which MyAdapter does not
			// list; the entries before it stay tappable in the drawer.
			goodsSelectList.add(category);
			adapterSelectList.notifyDataSetChanged();
			sd.open();
		} else {
			// 修改选中框
			accountTypeAdapter.changeState(category);
			// 刷新框
			accountTypeAdapter.notifyDataSetInvalidated();
			menuItemClick(category);
		}
	}

	private List<BaseLeftClassEntity> getClassEntityFromListAll(
			BaseLeftClassEntity category) {
		List<BaseLeftClassEntity> listItem = new ArrayList<BaseLeftClassEntity>();

		// An empty cache yields no children, and the caller treats that as a leaf.
		if (listAccountAll != null && listAccountAll.size() == 0) {
			return listItem;
		}
		// The "all" entry's empty ID matches roots whose ParentID is an empty string, which gives
		// the top level again.
		String ParentID = category.getID();
		for (int i = 0; i < listAccountAll.size(); i++) {
			BaseLeftClassEntity ci = listAccountAll.get(i);
			String Id = ci.getParentID();
			if (Id.equals(ParentID)) {
				listItem.add(ci);
			}
		}
		return listItem;
	}

	/**
	 * Breadcrumb adapter over goodsSelectList that lists every entry except the last, the level
	 * currently shown in menuList.
	 */
	class MyAdapter extends BaseAdapter {

		public MyAdapter() {
			if (goodsSelectList == null)
				goodsSelectList = new ArrayList<BaseLeftClassEntity>();
		}

		/**
		 * The drawer is shown only while at least one breadcrumb entry is listed.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (getCount() < 1) {
				sd.setVisibility(View.GONE);
			} else {
				sd.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public int getCount() {
			// Example: with [all, A, B] the drawer lists all and A, while B is the level shown in
			// menuList.
			return goodsSelectList.size() - 1;
		}

		@Override
		public Object getItem(int position) {
			return goodsSelectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Hodler hlder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.menu_list_item_1, null);
				hlder = new Hodler();
				hlder.tv = (TextView) convertView.findViewById(R.id.menuText);
				convertView.setTag(hlder);
			} else {
				hlder = (Hodler) convertView.getTag();
			}
			final BaseLeftClassEntity entity = goodsSelectList.get(position);
			hlder.tv.setText(entity.getName());
			hlder.tv.setTextColor(getResources().getColor(
					R.color.category_text_nomal));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping entry p cuts the path to its first p entries, and
					// updateMenuListByEntity pushes the category back. With [all, A, B], tapping A
					// leaves [all], then drilling into A restores [all, A]; tapping all empties
					// the path, and redrawing the roots puts [all] back.
					while (goodsSelectList.size() > position) {
						goodsSelectList.remove(goodsSelectList.size() - 1);
					}
					sd.close();
					updateMenuListByEntity(entity);
				}
			});
			return convertView;
		}

		class Hodler {
			public TextView tv;
		}
	}

	/**
	 * Declared here but assigned in init before any use.
	 */
	private MyAdapter adapterSelectList;
}
