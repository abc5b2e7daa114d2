/*
 * Lets the user pick inventory categories from a tree and returns the checked ones to the caller.
 * categoryRequest queries cached class rows for the current user and account. parseDBData loads
 * those rows, and handleListNoResult falls back to connect, which asks the server. The server
 * reply goes through BatchInsertDatabase, which parses it, rebuilds the cache and then fills the
 * list on the UI thread. CategoryRequestComplete turns the entities into unchecked BaseLevelData
 * nodes, bindData pre-checks the earlier selection, and row taps expand or collapse children.
 */
package com.norrovan.tplus.activity.achieveandgorssprofit;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import norrovan.tplus.core.dao.BaseApplication;
import norrovan.tplus.core.dao.BaseDao;
import norrovan.tplus.core.util.StringUtils;
import norrovan.tplus.view.ui.listview.pull.XListView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.commonfunctions.BaseClassFragment;
import com.norrovan.tplus.db.sqlite.sql.SqlQueryEntity;
import com.norrovan.tplus.entity.commonfunctions.BaseLeftClassEntity;
import com.norrovan.tplus.entity.inparam.BaseLeftClassParam;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ListParam;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.constant.Constants;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategorySelectActivity extends BaseActivity {

	protected XListView listCategory;
	protected ArrayList<BaseLevelData> categoryData;
	protected ArrayList<BaseLevelData> selectedCategory;
	protected LevelListAdapter<BaseLevelData> adapter;
	protected List<BaseLeftClassEntity> listViewData = new ArrayList<BaseLeftClassEntity>();
	protected BaseDao<BaseLeftClassEntity> baseDao;
	protected String whereSql = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Categories chosen in an earlier visit; bindData uses their ids to pre-check matching
		// nodes.
		if (bundle != null && bundle.containsKey("ListCategory")) {
			selectedCategory = (ArrayList<BaseLevelData>) bundle
					.get("ListCategory");
		}
		// categoryData starts null and is only set by CategoryRequestComplete, so a new activity
		// always goes through categoryRequest.
		if (categoryData == null) {
			categoryRequest();
		} else {
			bindData();
		}
	}

	@Override
	public void init() {
		setContentView(R.layout.category_select_view);
		listCategory = (XListView) this.findViewById(R.id.listcategory);
		// Only pull-to-refresh is offered, and a refresh always asks the server again through
		// connect.
		listCategory.setPullLoadEnable(false);
		listCategory.setPullRefreshEnable(true);
		// 设置监听器
		listCategory.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				connect();

			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	 /**
	  * Stops the pull indicators after a server load, whether the data parsed or not.
	  */
	 public void menuListOnLoad() {
		 listCategory.stopRefresh();
		 listCategory.stopLoadMore();
	    }
	@Override
	public void setHeaderBar() {
		this.setHeaderTitle("选择商品分类");
		setHeaderLeft(true);
		this.setHeaderRight("", R.drawable.header_sure_selector,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only nodes fully checked with STATUS_CHECK are returned; nodes in
						// STATUS_SOMECHECK are left out.
						ArrayList<BaseLevelData> selectedData = new ArrayList<BaseLevelData>();
						for (int i = 0; i < categoryData.size(); i++) {
							BaseLevelData rec = categoryData.get(i);
							if (rec.getStatus() == BaseLevelData.STATUS_CHECK) {
								selectedData.add(rec);
							}
						}

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Uses the same "call_back" key as the adapter's onOK path, so the caller
						// reads one key either way.
						bundle.putSerializable("call_back", selectedData);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}

	protected void categoryRequest() {
		// The query is built only while listViewData is empty. baseDao is created here and is also
		// what BatchInsertDatabase uses to delete and insert rows.
		if (StringUtil.checkListIsNull(listViewData)) {
			baseDao = new BaseDao<BaseLeftClassEntity>(
					BaseLeftClassEntity.class, (BaseApplication) getApplication()) {
			};
			SqlQueryEntity<BaseLeftClassEntity> sqlQueryEntity = new SqlQueryEntity<BaseLeftClassEntity>();

			sqlQueryEntity.setBaseDao(baseDao);

			// 单引号转义，避免拼接SQL被破坏
			whereSql = " username = '" + String.valueOf(TplusApplication.userName).replace("'", "''")
					+ "' and accountnum = '" + String.valueOf(TplusApplication.accountNum).replace("'", "''")
					+ "' and classType = 'inventory_1'";

			// The same whereSql later serves as the delete condition when server data is cached. A
			// refresh therefore removes only this user's and account's inventory_1 rows.
			sqlQueryEntity.setWhere(whereSql);

			invokeInf(sqlQueryEntity);
		}
	}
	
	 /**
     * 批量插入数据库
     */
    class BatchInsertDatabase extends AsyncTask<String, Void, Void> {
        
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread after doInBackground returns, so the list nodes
            // and adapter are built here.
            super.onPostExecute(result);
            
            // 解析完成，获取批量数据
            CategoryRequestComplete();
            menuListOnLoad();
        }

        /**
         * Parses the "InventoryClass" array from jsonString[0], then replaces listViewData and the
         * cached rows. A JSONException is printed and ends the work early, and onPostExecute still
         * runs with whatever listViewData holds.
         */
        @Override
        protected Void doInBackground(String... jsonString) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString[0]);
                JSONArray jsonArray = jsonObject.getJSONArray("InventoryClass");
                Type listType = new TypeToken<ArrayList<BaseLeftClassEntity>>() {
                }.getType();
                
                // 解析JSON数组
                ArrayList<BaseLeftClassEntity> inventoryClasses = JSONUtil.parseJsonToArrayList(jsonArray.toString(),listType);
                // The clear comes after parsing succeeds, so malformed JSON leaves the previous
                // rows shown.
                if (!StringUtils.checkListIsNull(listViewData)) {
					listViewData.clear();
				}

                List<BaseLeftClassEntity> listGoodsAll = new ArrayList<BaseLeftClassEntity>();
                if (!StringUtils.checkListIsNull(inventoryClasses)) {
                	// Collects distinct, non-empty parent ids; a class is marked as having
                	// children exactly when its ID appears in this list.
                	List<String> parentIdList = new ArrayList<String>();
                    // 解析数组到List对象中
					for (int i = 0; i < inventoryClasses.size(); i++) {
						BaseLeftClassEntity classEntity = inventoryClasses
								.get(i);
						// Each row is stamped with the user, account and class type so the cache
						// query in categoryRequest finds it again.
						classEntity.setUserName(TplusApplication.userName);
						classEntity
								.setAccountNum(TplusApplication.accountNum);
						classEntity.setClassType("inventory_1");
						if(!StringUtils.isEmpty(classEntity.getParentID())){
							if(!parentIdList.contains(classEntity.getParentID())){
								parentIdList.add(classEntity.getParentID());
							}
						}
						
						listGoodsAll.add(classEntity);
						// Rows with no parent are roots and get node level 0; other rows keep the
						// level parsed from JSON.
						if(TextUtils.isEmpty(classEntity.getParentID())){
							classEntity.setNodeLevel(0);
						}
						listViewData.add(classEntity);
						
					}
                    
                    
                    
                    // 批量新增或更新数据库
                    try {
                    	baseDao.rawDelete(whereSql);
                        baseDao.createTable();
                        for(int i=0;i<listGoodsAll.size();i++){
                        	BaseLeftClassEntity classEntity = listGoodsAll.get(i);
                        	// Example: rows A (parent empty) and B (parent A) give parentIdList
                        	// [A], so A is stored with hasChild "1" and B with "0".
                        	if(parentIdList.contains(classEntity.getID())){
                        		classEntity.setHasChild("1");
                        	}else{
                        		classEntity.setHasChild("0");
                        	}
                        	baseDao.insert(classEntity);
                        }
                        listGoodsAll.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Replaces listViewData with the given rows, casting each one to BaseLeftClassEntity. A null
     * listViewData is recreated first.
     */
    @Override
    public void parseDBData(List retList) {
    	if (listViewData != null) {
			listViewData.clear();
		} else {
			listViewData = new ArrayList<BaseLeftClassEntity>();
		}
    	int size = retList.size();
        for (int i = 0; i < size; i++) {
        	BaseLeftClassEntity goodsClass = (BaseLeftClassEntity) retList.get(i);
			listViewData.add(goodsClass);
		}
    	CategoryRequestComplete();
    }

    /**
     * An empty cache falls back to a server request.
     */
    @Override
    public void handleListNoResult() {
        connect();
    }

    /**
     * Requests the inventory_1 class list through BaseClassFragment's method name. Setting param
     * here replaces the ListParam that getBaseParam put in, so this request carries the class
     * parameter rather than page settings.
     */
    @Override
    public void connect() {
    	BaseLeftClassParam param = new BaseLeftClassParam();
		param.setIsEnd(false);
		BaseParam baseParam = getBaseParam(BaseClassFragment.class.getName()
				+ "." + "inventory_1");
		baseParam.setParam(param);
		invokeInf(baseParam);
    }
    
    
    /**
     * 获取带分页参数的BaseParam
     * 
     * @param className
     *            请求方法全名
     * @return
     */
    public BaseParam getBaseParam(String className) {
        // NetworkUtil builds the common request envelope for the given method name, and a
        // first-page ListParam is attached to it.
        BaseParam baseParam = NetworkUtil.getBaseParam(this,className);
        ListParam listParam = new ListParam();
        // Requests the first page.
        listParam.setPageSize(Constants.PAGE_SIZE);
        listParam.setPageIndex(1);
        baseParam.setParam(listParam);
        return baseParam;
    }

	/**
	 * Parsing and caching run in a background task so the server reply does not block the UI
	 * thread.
	 */
	@Override
	public void parseData(String ret) {
		  new BatchInsertDatabase().execute(ret);
		
	}

	/**
	 * An empty list returns early, leaving categoryData and the loading indicator as they were.
	 * Otherwise each entity becomes a node with parnode = ParentID, curnode = ID, status
	 * unchecked, title = Name and id = ID.
	 */
	protected void CategoryRequestComplete() {
		if (listViewData == null || listViewData.size() == 0) {
			return;
		}
		categoryData = new ArrayList<BaseLevelData>();
		for (int i = 0; i < listViewData.size(); i++) {
			BaseLeftClassEntity blce = listViewData.get(i);
			BaseLevelData bld = new BaseLevelData(blce.getParentID(),
					blce.getID(), 0, blce.getName(), blce.getID());
			categoryData.add(bld);
		}
		bindData();

	}

	protected void bindData() {
		// Nodes whose id matches an earlier selection are set directly to STATUS_CHECK (1), and
		// the inner loop stops at the first match.
		if (selectedCategory != null) {
			for (int i = 0; i < categoryData.size(); i++) {
				for (int j = 0; j < selectedCategory.size(); j++) {
					if (selectedCategory.get(j).id.equals(categoryData.get(i).id)) {
						categoryData.get(i).status = 1;
						break;
					}
				}
			}
		}
		adapter = new LevelListAdapter<BaseLevelData>(
				categoryData, true);
		adapter.setListener(mAdapterListener);
		listCategory.setAdapter(adapter);
		listCategory.setOnItemClickListener(mListCategoryItemClickListener);
		closeLoading();
	}
	/**
	 * onOK returns the adapter's own selection under "call_back". Status changes of single rows
	 * need no handling here.
	 */
	private LevelListAdapterListener mAdapterListener = new LevelListAdapterListener() {
		@Override
		public void onOK(ArrayList<BaseLevelData> selectedData) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("call_back", selectedData);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}

		@Override
		public void onItemStatusChanged(BaseLevelData rec, int status) {

		}
	};
	private AdapterView.OnItemClickListener mListCategoryItemClickListener = new AdapterView.OnItemClickListener() {
		

// Sets visibility on every node whose parnode equals root's curnode (compared ignoring case), then
// recurses into each one. The parent links must form a tree, or the recursion never ends.
private void ChangeClildVisible(BaseLevelData root,boolean visible) {              
	
            for (int i = 0; i < adapter.getData().size(); i++) {
            	BaseLevelData child = adapter.getData().get(i);
                if (child.getParnode().equalsIgnoreCase(root.getCurnode())) {
                    child.setVisible(visible);    
                    ChangeClildVisible(child,visible);
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
        	// Toggles each direct child of the tapped node. When a child becomes hidden, its whole
        	// subtree is hidden too, but showing a child reveals only that level. Example: A→B→C
        	// all visible; tapping A hides B and C, tapping A again shows only B, and C returns
        	// after tapping B.
        	BaseLevelData rec = (BaseLevelData) parent.getItemAtPosition(position);
        		 boolean bChanged = false;
                 for (int i = 0; i < adapter.getData().size(); i++) {
                	 BaseLevelData node = adapter.getData().get(i);
                     if (node.getParnode().equalsIgnoreCase(rec.getCurnode())) {
                         node.setVisible(!node.isVisible());
                         if (!node.isVisible()) {
                             ChangeClildVisible(node,node.isVisible());
                         }
                         bChanged = true;
                     }
                 }
                 // A tapped leaf has no children, so the adapter is refreshed only when some
                 // visibility actually changed.
                 if (bChanged) {
                     adapter.notifyDataSetChanged(); 
                 }
        }
    };
}
