/*
 * Loads the category tree for one classType and shows it as the left-hand menu. onRefreshFragment
 * reads cached rows from SQLite, filtered by user, account and classType, and parseDBData shows
 * only the top-level rows. When the base class reports no result, handleListNoResult calls
 * connect. parseData then parses the JSON, rebuilds listViewData from the root rows, keeps every
 * row in listGoodsAll and starts BatchInsertDatabase to replace the cached rows. Row clicks arrive
 * from BaseClassAdapter at updateMenuListByEntity. That method either splices child rows into
 * listViewData or reports the selection to the state listener. setClassParams and setFlipperState
 * must be called before the view and adapters are built.
 */
package com.norrovan.tplus.activity.commonfunctions;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import norrovan.tplus.core.dao.BaseApplication;
import norrovan.tplus.core.dao.BaseDao;
import norrovan.tplus.core.util.StringUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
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

/**
 * @description 基础档案左边公用界面
 * 
 */
public class BaseClassFragment extends
		BasePullToRefreshListFragment<BaseLeftClassEntity> {
	private BaseClassAdapter adapter;
	private BaseDao<BaseLeftClassEntity> baseDao;
	private String retArrayName, classType;
	/**
	 * Holds every row from the last network response. It is set to null when parsing fails and
	 * emptied in place once the batch insert succeeds. While it is non-empty, queryChildClass
	 * reads children from it instead of the database.
	 */
	private List<BaseLeftClassEntity> listGoodsAll;
	/**
	 * Distinct non-empty parent IDs from the last response. BatchInsertDatabase uses it to set
	 * hasChild.
	 */
	private List<String> parentIdList;
	private TextView class_title;
	private String classTitle;
	private int itemLayout = R.layout.menu_list_item;
	private boolean isAddAllItem = true; //默认头部添加全部
	//选中分类时回调给监听者的状态
	private int flipperStates = 3;
	//数据库操作sql
	private String whereSql = "";

	/**
	 * Only state 4 changes the layout, and it must be set before an adapter is created to take
	 * effect.
	 */
	public void setFlipperState(int state) {
		this.flipperStates = state;
		if (4 == state) {
			itemLayout = R.layout.menu_list_item_right;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup baseLayout = (ViewGroup) inflater.inflate(
				R.layout.base_class_list, null);
		setRootViewGroup(baseLayout);
		initComponent(baseLayout);
		showWaiting = false;
		return baseLayout;
	}

	private void initComponent(ViewGroup contentView) {
		// Item clicks are disabled on the list because BaseClassAdapter sets its own click
		// listener on each row.
		setOnItemClick(false);
		initListView(R.id.menuList, false, null);
		listView.setPullLoadEnable(false);
		class_title = (TextView) contentView.findViewById(R.id.class_title);
		// classTitle is only read here, so setClassParams has to come before onCreateView.
		class_title.setText(classTitle);

		baseDao = new BaseDao<BaseLeftClassEntity>(BaseLeftClassEntity.class, (BaseApplication) getActivity().getApplication()) {
		};
	}

	/**
	 * 设置列表基本标题
	 * 
	 * @param isAddAllItem
	 *            是否增加第一个“全部”选项
	 * @param classTitle
	 *            列表标题
	 * @param retArrayName
	 *            返回数据中分类数组的名称
	 * @param classType
	 *            分类类型
	 */
	public void setClassParams(boolean isAddAllItem, String classTitle,
			String retArrayName, String classType) {
		this.isAddAllItem = isAddAllItem;
		this.classTitle = classTitle;
		this.retArrayName = retArrayName;
		this.classType = classType;
	}

    /**
     * 由父类相关方法回调
     */
	@Override
	public void onRefreshFragment(Object hasSearch) {
		// The database is queried only while the list is empty, so a refresh after rows are shown
		// reloads nothing.
		if(StringUtil.checkListIsNull(this.listViewData)){
			SqlQueryEntity<BaseLeftClassEntity> qEntity = new SqlQueryEntity<BaseLeftClassEntity>();
			qEntity.setBaseDao(baseDao);
			// Each value has its quotes doubled by escapeSql, so a'b becomes 'a''b' in the clause.
			whereSql = " username = '" + escapeSql(TplusApplication.userName) + "' and accountnum = '" 
					+ escapeSql(TplusApplication.accountNum) + "' and classType = '" + escapeSql(classType) + "'";
			qEntity.setWhere(whereSql);
			invokeInf(qEntity);
		}
	}

	/** 转义sql字符串中的单引号 **/
	private static String escapeSql(String value) {
		// A null value stays null and is concatenated into the clause as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public void parseDBData(List retList) {
        if (listViewData != null) {
			listViewData.clear();
		} else {
			listViewData = new ArrayList<BaseLeftClassEntity>();
		}
        	
        //数据库查询结果
		int size = retList.size();
        for (int i = 0; i < size; i++) {
            BaseLeftClassEntity goodsClass = (BaseLeftClassEntity) retList.get(i);
            String ParentID = goodsClass.getParentID();
            // Only root rows are shown at first; children are looked up on click through
            // queryChildClass.
            if (TextUtils.isEmpty(ParentID)) {
                listViewData.add(goodsClass);
            }
        }
        // Runs after the roots are added so that "全部" is inserted in front of them at index 0.
        addRootNode();
        // Results can arrive after the activity has closed, and building an adapter then is
        // skipped.
        if (getActivity() != null && !getActivity().isFinishing()) {
            adapter = new BaseClassAdapter(this, listViewData, "", itemLayout);
            listView.setAdapter(adapter);
        }
	}
	
	@Override
	public void handleListNoResult() {
		// The network fallback shows the waiting indicator, which onCreateView switched off for
		// the local load.
		showWaiting = true;
		connect();
	}

	@Override
	public void connect() {
		BaseLeftClassParam baseLeftClassParam = new BaseLeftClassParam();
		baseLeftClassParam.setIsEnd(false);
		// The request key is this class name plus "." plus classType, so each category type is its
		// own request.
		BaseParam pm = getBaseParam(this.getClass().getName().toString() + "." + classType);
		pm.setParam(baseLeftClassParam);
		invokeInf(pm);
	}

	/**
     * 解析成功后显示数据
     */
	@Override
	public void parseData(String jsonStr) {
		//显示数据加载动画
		this.showLoading();
		
		// dealData must fill listGoodsAll and parentIdList before BatchInsertDatabase.execute,
		// because AsyncTask runs onPreExecute on this thread during execute and reads both. When
		// parsing failed, the loading indicator is closed here; otherwise onPostExecute closes it.
		dealData(jsonStr);
	    
	    //数据库批量插入
		if (listGoodsAll != null) {
			new BatchInsertDatabase().execute(jsonStr);
		} else {
			closeLoading();
		}
		
		fillListView();
	}

	/**
	 * 业务逻辑数据处理、绑定数据
	 * 
	 * @param jsonString
	 */
	private void dealData(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			// A missing array raises JSONException, which is logged; listViewData is then left as
			// it was and listGoodsAll is set to null.
			JSONArray jsonArray = json.getJSONArray(retArrayName);
			Type listType = new TypeToken<ArrayList<BaseLeftClassEntity>>() {
			}.getType();
			ArrayList<BaseLeftClassEntity> inventoryClasses = JSONUtil.parseJsonToArrayList(jsonArray.toString(), listType);
			
			// The list is cleared before addRootNode so that "全部" ends up first, followed by the
			// roots added in the loop.
			if(!StringUtils.checkListIsNull(listViewData)){
				listViewData.clear();
			}
			
			addRootNode();
			
			this.listGoodsAll = new ArrayList<BaseLeftClassEntity>();
			if (!StringUtils.checkListIsNull(inventoryClasses)) {
				parentIdList = new ArrayList<String>();
				for (int i = 0; i < inventoryClasses.size(); i++) {
					BaseLeftClassEntity classEntity = inventoryClasses.get(i);
					classEntity.setUserName(TplusApplication.userName);
					classEntity.setAccountNum(TplusApplication.accountNum);
					classEntity.setClassType(classType);
					// contains() keeps each parent ID once, however many children share it.
					if(!StringUtils.isEmpty(classEntity.getParentID()) && !parentIdList.contains(classEntity.getParentID())){
						parentIdList.add(classEntity.getParentID());
					}
					listGoodsAll.add(classEntity);
	                String ParentID = classEntity.getParentID();
	                // Root rows get level 0 and become visible; child rows stay only in
	                // listGoodsAll until expanded.
	                if (TextUtils.isEmpty(ParentID)) {
	                	classEntity.setNodeLevel(0);
	                	listViewData.add(classEntity);
	                }
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.listGoodsAll = null;
		}
	}
	
	/*
	 * listView填充
	 */
	@Override
	public void fillListView() {
		// Each new adapter starts with selectId "", so a refill moves the highlight back to the
		// "全部" row. onLoad still runs when no adapter is built.
		if (!this.getMix() && getActivity() != null
				&& !getActivity().isFinishing()) {
			adapter = new BaseClassAdapter(this, listViewData, "", itemLayout);
			this.getListView().setAdapter(adapter);
		}
		onLoad();
	}
	

	/**
	 * 添加全部根节点
	 */
	public void addRootNode() {
		// Without this row, no row has an empty ID, so every click, including one on position 0,
		// goes to updateMenuListByEntity.
		if(isAddAllItem){
			BaseLeftClassEntity allGoodsClassEntity = new BaseLeftClassEntity();
			allGoodsClassEntity.setID("");
			allGoodsClassEntity.setName("全部");
			allGoodsClassEntity.setNodeLevel(0);
			listViewData.add(0, allGoodsClassEntity);
		}
	}
	
	/** 左边分类菜单条目点击事件 **/
	public void updateMenuListByEntity(BaseLeftClassEntity category, int index) {

		// The result is null when the row is not marked with hasChild "1".
		List<BaseLeftClassEntity> childClass = queryChildClass(category);

		// A row with no children is selected and reported; a row with children toggles between
		// expanded and collapsed.
		if (StringUtil.checkListIsNull(childClass)) {
		    // update Selection item && start a task to query data
			updateItemStatusAndQuery(category);
		}else {
			if (!category.isExpanded()) {
				expandTreeStructure(category, childClass, index);
			} else {
				closeTreeStructure(category);
			}
		}
	}
	
	public ArrayList<BaseLeftClassEntity> queryChildClass(BaseLeftClassEntity category){
		ArrayList<BaseLeftClassEntity> childClass = null;
		//只有标记为有子节点的分类才查询子节点
		if("1".equals(category.hasChild)){
			// Once listGoodsAll has been emptied after a successful insert, children come from the
			// database. The query is whereSql followed by and ParentID = 'id'.
			if(StringUtil.checkListIsNull(this.listGoodsAll)){
				//SqlQuery获取孩子
				String getChildsSql = this.whereSql + "and " + "ParentID = '" + escapeSql(category.getID()) + "'";
				childClass = baseDao.rawQuery(getChildsSql);
			}else{
				//从初始查询信息中获取
				childClass = getClassEntityFromListAll(category);
			}
		}
		return childClass;
	}
	
    public void updateItemStatusAndQuery(BaseLeftClassEntity category) {
        // Unlike the "全部" row, which always sends 3, this passes flipperStates.
        adapter.changeState(category);
        adapter.notifyDataSetInvalidated();
        this.getOnStateListener().onStateChange(flipperStates, category);
	}
	
	/** 展开树型结构 **/
	public void expandTreeStructure(BaseLeftClassEntity category, List<BaseLeftClassEntity> childClass, int clickIndex){
		for (int i = 0; i < childClass.size(); i++) {
			BaseLeftClassEntity categoryItem = childClass.get(i);
			categoryItem.setNodeLevel(category.getNodeLevel()+1);
			listViewData.add(clickIndex + i + 1, categoryItem);
		}
	    category.setSubs(childClass);
	    category.setExpanded(true);
	    adapter.notifyDataSetChanged();
	}
	
	/** 关闭树型结构 **/
	public void closeTreeStructure(BaseLeftClassEntity category){
		// Collects the IDs of every visible descendant and removes those rows. The loop walks
		// backwards so each removal does not shift the indexes still to be checked.
		List<String> subClassIds = new ArrayList<String>();
		//获取用来递归关闭标签的子集
		getSubClassEntity(category, subClassIds);
        int length = listViewData.size();
        for (int i = length - 1; i >= 0; i--) {
            BaseLeftClassEntity classEntity = listViewData.get(i);
            if (subClassIds.contains(classEntity.getID())) {
                listViewData.remove(i);
            }
        }
        category.setExpanded(false);
        adapter.notifyDataSetChanged();
	}
	
	/** 递归获取entity全部子集 **/
	public void getSubClassEntity(BaseLeftClassEntity category, List<String> subClassIds){
		// Walks the subs lists recorded by expandTreeStructure and marks each descendant
		// collapsed, so reopening a node shows its children closed.
		for(BaseLeftClassEntity sub : category.subs){
			subClassIds.add(sub.getID());
			sub.setExpanded(false);
			getSubClassEntity(sub, subClassIds);
		}
	}
	
	/** 获取某个id的下属entity **/
	private ArrayList<BaseLeftClassEntity> getClassEntityFromListAll(BaseLeftClassEntity category) {
		// Returns the rows whose parent ID equals the category ID, or an empty list (not null)
		// when listGoodsAll is empty.
		ArrayList<BaseLeftClassEntity> listItem = new ArrayList<BaseLeftClassEntity>();
		if (!StringUtil.checkListIsNull(this.listGoodsAll)) {
			String ParentID = category.getID();
			for (int i = 0; i < listGoodsAll.size(); i++) {
				BaseLeftClassEntity ci = listGoodsAll.get(i);
				String Id = ci.getParentID();
				if (Id.equals(ParentID)) {
					listItem.add(ci);
				}
			}
			return listItem;
		} else {
			return listItem;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/** 
	 * 数据转存,数据库批量插入 
	 */
    class BatchInsertDatabase extends AsyncTask<String,Void,Void>{
		@Override  
		protected Void doInBackground(String... jsonString) {  
            try {
				//删除数据库对应的项目数据
				baseDao.rawDelete(whereSql);
				baseDao.createTable();
				baseDao.insert(entities);
				inserted = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;  
		}
		
		private final List<BaseLeftClassEntity> entities = new ArrayList<BaseLeftClassEntity>();
		private List<BaseLeftClassEntity> sourceList;
		private volatile boolean inserted = false;

		@Override
		protected void onPreExecute() {
			// sourceList is the same list object as listGoodsAll, so clearing it later also
			// empties listGoodsAll.
			sourceList = listGoodsAll;
                for(int i = 0; i < sourceList.size(); i++){
                	BaseLeftClassEntity classEntity = sourceList.get(i);
                	if (parentIdList.contains(classEntity.getID())) {
                		classEntity.setHasChild("1");
                	} else {
                		classEntity.setHasChild("0");
                	}
                	entities.add(classEntity);
                }
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The in-memory rows are dropped only after a successful insert; if the insert fails,
			// they remain the source for child lookups.
			if (inserted) {
				//清空内存中的分类数据
				sourceList.clear();
			}
			closeLoading();
		}

	}


}
