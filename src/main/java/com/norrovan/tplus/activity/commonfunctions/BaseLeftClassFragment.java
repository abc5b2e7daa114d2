/*
 * Shows a class tree as a list of top-level classes (empty ParentID) plus a SlidingDrawer
 * breadcrumb of the levels above the current one. Data is read first from a local table filtered
 * by user, account and classType. handleListNoResult falls back to a network request, whose JSON
 * array named retArrayName is shown and then rewritten to the table on a background thread.
 * Tapping a class looks up its children in memory or in the table. With no children it reports
 * state 3; otherwise it replaces the list with the class and its children and pushes the class
 * onto the breadcrumb. setClassParams has to run before onCreateView for the title to be set.
 */
package com.norrovan.tplus.activity.commonfunctions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import norrovan.tplus.core.dao.BaseDao;
import norrovan.tplus.core.dao.DBApplication;
import norrovan.tplus.core.util.StringUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivityManger;
import com.norrovan.tplus.activity.base.BasePullToRefreshListFragment;
import com.norrovan.tplus.db.sqlite.sql.SqlQueryEntity;
import com.norrovan.tplus.entity.commonfunctions.BaseLeftClassEntity;
import com.norrovan.tplus.entity.inparam.BaseLeftClassParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseLeftClassFragment extends BasePullToRefreshListFragment<BaseLeftClassEntity> {
	private BaseLeftClassAdapter adapter;

	/**
	 * When true, a synthetic entry with an empty ID heads the list and the breadcrumb.
	 */
	private boolean isAddAllItem = true;
	private SlidingDrawer sd;
	private ListView lvChouti;
	private MyAdapter selectListAdapter;
	/**
	 * Breadcrumb stack; the drawer shows every entry except the last.
	 */
	private List<BaseLeftClassEntity> classSelectList;
	private TextView class_title;
	private String classTitle;
	private String retArrayName;
	private String classType;
	/**
	 * Every class from the last network parse; once it is empty, child lookups go to the table
	 * instead.
	 */
	private List<BaseLeftClassEntity> listGoodsAll;
	/**
	 * Also used as the lock for the background rewrite of the cached rows.
	 */
	private BaseDao<BaseLeftClassEntity> baseDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BaseActivityManger.getInstance().addActivity(getActivity());
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.base_left_class_list, null);

		setRootViewGroup(root);

		initComponent(root);
		// The first load comes from the local cache without a waiting indicator;
		// handleListNoResult turns it on before the network call.
		showWaiting = false;
		return root;
	}

	private void initComponent(ViewGroup root) {
		setOnItemClick(false);
		initListView(R.id.menuList, false, null);
		listView.setPullLoadEnable(false);
		class_title = (TextView) root.findViewById(R.id.class_title);
		class_title.setText(classTitle);

		sd = (SlidingDrawer) root.findViewById(R.id.drawer_layout);
		lvChouti = (ListView) root.findViewById(R.id.listView);

		classSelectList = new ArrayList<BaseLeftClassEntity>();
		selectListAdapter = new MyAdapter();
		lvChouti.setAdapter(selectListAdapter);
		selectListAdapter.notifyDataSetChanged();
		baseDao = new BaseDao<BaseLeftClassEntity>(BaseLeftClassEntity.class, (DBApplication) getActivity().getApplication()) {
		};
	}
	
	public void setClassParams(boolean isAddAllItem, String classTitle, String retArrayName, String classType) {
		this.isAddAllItem = isAddAllItem;
		this.classTitle = classTitle;
		this.retArrayName = retArrayName;
		this.classType = classType;
	}

	// Doubles single quotes so a value cannot end the SQL string literal it is placed in
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void onRefreshFragment(Object param) {
		// Queries the cache only when the list is empty, so a refresh while rows are shown does
		// nothing.
		if (StringUtil.checkListIsNull(listViewData)) {
			SqlQueryEntity<BaseLeftClassEntity> sqlQueryEntity = new SqlQueryEntity<BaseLeftClassEntity>();
			sqlQueryEntity.setBaseDao(baseDao);

			// Values are escaped before being quoted, e.g. O'Neil becomes 'O''Neil'. LIKE without
			// wildcards matches the whole value.
			String whereSql = " username like '" + escapeSql(TplusApplication.userName) + "' and accountnum like '" +
					escapeSql(TplusApplication.accountNum) + "' and classType like '" +
					escapeSql(classType) + "'";

			sqlQueryEntity.setWhere(whereSql);

			invokeInf(sqlQueryEntity);
		}
	}

	/*
	 * Fills the list with the cached top-level classes.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void parseDBData(List retList) {
		// Keeps only top-level cached classes; child classes are fetched later per tap.
		if (listViewData != null) {
			listViewData.clear();
		} else {
			listViewData = new ArrayList<BaseLeftClassEntity>();
		}

		int size = retList.size();
		for (int i = 0; i < size; i++) {
			BaseLeftClassEntity goodsClass = (BaseLeftClassEntity) retList.get(i);
			String ParentID = goodsClass.getParentID();
			if (TextUtils.isEmpty(ParentID)) {
				listViewData.add(goodsClass);
			}
		}

		if (isAddAllItem) {
			BaseLeftClassEntity allGoodsClassEntity = new BaseLeftClassEntity();
			allGoodsClassEntity.setID("");
			allGoodsClassEntity.setName("全部");
			listViewData.add(0, allGoodsClassEntity);
			classSelectList.add(0, allGoodsClassEntity);
		}
		selectListAdapter.notifyDataSetChanged();

		// The empty selection ID highlights the synthetic entry when it is present.
		adapter = new BaseLeftClassAdapter(this, listViewData, "");
		listView.setAdapter(adapter);
	}

	@Override
	public void handleListNoResult() {
		showWaiting = true;
		connect();
	}

	@Override
	public void connect() {
		BaseLeftClassParam param = new BaseLeftClassParam();
		param.setIsEnd(false);

		// Appending classType gives each class type its own request key.
		BaseParam baseParam = getBaseParam(getClass().getName() + "." + classType);
		baseParam.setParam(param);
		invokeInf(baseParam);
	}

	@Override
	public void parseData(String ret) {
		try {
			JSONObject json = new JSONObject(ret);
			// A missing key throws here and is caught below, before the list is cleared, so the
			// shown rows stay unchanged.
			JSONArray jsonArray = json.getJSONArray(retArrayName);
			Type listType = new TypeToken<ArrayList<BaseLeftClassEntity>>() {}.getType();
			ArrayList<BaseLeftClassEntity> inventoryClasses = JSONUtil.parseJsonToArrayList(jsonArray.toString(), listType);
			if (!StringUtils.checkListIsNull(listViewData)) {
				listViewData.clear();
			}
			// The same list object as listGoodsAll. The background thread saves it, and the posted
			// clear then empties listGoodsAll, which sends later child lookups to the table.
			final List<BaseLeftClassEntity> savedClasses = new ArrayList<BaseLeftClassEntity>();
			listGoodsAll = savedClasses;

			if (!StringUtils.checkListIsNull(inventoryClasses)) {
				for (int i = 0; i < inventoryClasses.size(); i++) {
					BaseLeftClassEntity classEntity = inventoryClasses.get(i);
					classEntity.setUserName(TplusApplication.userName);
					classEntity.setAccountNum(TplusApplication.accountNum);
					classEntity.setClassType(classType);
					listGoodsAll.add(classEntity);
					if (TextUtils.isEmpty(classEntity.getParentID())) {
						listViewData.add(classEntity);
					}
				}
				new Thread(new Runnable() {  
		            public void run() {  
		                try {  
		                	synchronized (baseDao) {
		    					baseDao.createTable();
		    					// Removes this user, account and type's previous rows so the
		    					// insert loop below replaces the cache instead of duplicating it.
		    					baseDao.deleteItems("username like ? and accountnum like ? and classType like ?", new String[] {
		    							TplusApplication.userName, TplusApplication.accountNum, classType });
		    					for(int i = 0; i < savedClasses.size(); i++) {
		    						BaseLeftClassEntity classEntity = savedClasses.get(i);
		    						baseDao.insert(classEntity);
		    					}
		                	}
		    				// The clear is posted to the main thread so it does not run while UI
		    				// code iterates listGoodsAll.
		    				new Handler(Looper.getMainLooper()).post(new Runnable() {
		    					public void run() {
		    						savedClasses.clear();
		    					}
		    				});
		                } catch (Exception e) {  
		                    e.printStackTrace();  
		                }  
		            }  
		        }).start();  
			}	
			// Resets the breadcrumb to the synthetic entry alone, or to nothing, which hides the
			// drawer.
			classSelectList.clear();
			if (isAddAllItem) {
				BaseLeftClassEntity allGoodsClassEntity = new BaseLeftClassEntity();
				allGoodsClassEntity.setID("");
				allGoodsClassEntity.setName("全部");
				listViewData.add(0, allGoodsClassEntity);
				classSelectList.add(allGoodsClassEntity);
			}
			selectListAdapter.notifyDataSetChanged();
			fillListView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fillListView() {
		if (!getMix()) {
			adapter = new BaseLeftClassAdapter(this, listViewData, "");
			getListView().setAdapter(adapter);
		}
		onLoad();
	}

	public void updateMenuListByEntity(final BaseLeftClassEntity category) {
		final List<BaseLeftClassEntity> list;
		if(StringUtil.checkListIsNull(listGoodsAll)) {
			// Uses an exact ParentID match, unlike the LIKE filters on the other columns.
			list = baseDao.getItems("username like ? and accountnum like ? and classType like ? and ParentID = ?", new String[] {
					TplusApplication.userName, TplusApplication.accountNum, classType, category.getID() }, null, null, null);
		} else {
			list = getClassEntityFromListAll(category);
		}
		
		// A leaf class: it is selected in place and reported to the state listener instead of
		// drilled into.
		if (list == null || list.size() == 0) {
			adapter.changeState(category);
			adapter.notifyDataSetInvalidated();

			getOnStateListener().onStateChange(3,
					category.getID());
		} else {
			// Emptied in place because the adapter holds this same list object.
			while (listViewData.size() > 0)
				listViewData.remove(listViewData.size() - 1);

			// The parent becomes row 0, which the adapter treats as "select this level" when
			// tapped.
			listViewData.add(category);
			for (int i = 0; i < list.size(); i++) {
				BaseLeftClassEntity categoryItem = list.get(i);
				listViewData.add(categoryItem);
			}
			adapter.notifyDataSetChanged();
			// Example: with breadcrumb [all], tapping A (which has children) gives [all, A]; the
			// drawer then shows only "all" and opens.
			classSelectList.add(category);
			selectListAdapter.notifyDataSetChanged();
			sd.open();
		}
	}

	/**
	 * Linear scan returning the entries whose ParentID equals the category's ID. TextUtils.equals
	 * also matches two nulls. An empty or null source gives an empty list.
	 */
	private ArrayList<BaseLeftClassEntity> getClassEntityFromListAll(BaseLeftClassEntity category) {
		ArrayList<BaseLeftClassEntity> listItem = new ArrayList<BaseLeftClassEntity>();
		if(!StringUtil.checkListIsNull(listGoodsAll)) {
			String ParentID = category.getID();
			for(int i = 0; i < listGoodsAll.size(); i++) {
				BaseLeftClassEntity ci = listGoodsAll.get(i);
				String Id = ci.getParentID();
				if(TextUtils.equals(Id, ParentID)) {
					listItem.add(ci);
				}
			}
			return listItem;
		}
		return listItem;
	}

	class MyAdapter extends BaseAdapter {
		public MyAdapter() {
			// initComponent creates the list before constructing this adapter, so this branch only
			// covers other call orders.
			if (classSelectList == null) {
				classSelectList = new ArrayList<BaseLeftClassEntity>();
			}
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Hides the drawer when there is no earlier level to return to.
			if(getCount() < 1) {
				sd.setVisibility(View.GONE);
			}else {
				sd.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public int getCount() {
			return classSelectList.size() - 1; // the last entry is the level currently shown
		}

		@Override
		public Object getItem(int position) {
			return classSelectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Hodler hlder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.menu_list_item, null);
				hlder = new Hodler();
				hlder.tv = (TextView) convertView.findViewById(R.id.menuText);
				convertView.setTag(hlder);
			} else {
				hlder = (Hodler) convertView.getTag();
			}
			final BaseLeftClassEntity entity = classSelectList.get(position);
			hlder.tv.setText(entity.getName());
			hlder.tv.setTextColor(getActivity().getResources().getColor(
					R.color.category_text_nomal));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Trims the breadcrumb to the entries before the tapped one, because
					// updateMenuListByEntity pushes it again if it has children. Example: [all, A,
					// B] and tapping A gives [all], then [all, A].
					while (classSelectList.size() > position) {
						classSelectList.remove(classSelectList.size() - 1);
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
}
