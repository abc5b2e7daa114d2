/*
 * Builds a receipt's header form at runtime as a vertical LinearLayout, from a list of header
 * fields and a map from field type to handle item. Each row's view class is created by reflection
 * through a public (Context, HeaderLayoutItemEntity) constructor. Fields whose handle item has no
 * action message become one display row. Fields with an action message expand into one row per
 * comma-separated upload parameter, and the second of these rows launches a picker Activity for
 * result. The request code is the field's index in the header list, so results can be matched back
 * to the field, and the Context must be an Activity because the click listener casts it to one.
 */
package com.norrovan.tplus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.norrovan.tplus.activity.commonfunctions.BasicCustomArchivesListActivity;
import com.norrovan.tplus.entity.commonfunctions.DepartmentList;
import com.norrovan.tplus.entity.commonfunctions.JumpActivityParam;
import com.norrovan.tplus.entity.commonreceipt.HeaderHandleItem;
import com.norrovan.tplus.entity.commonreceipt.HeaderItem;
import com.norrovan.tplus.entity.commonreceipt.HeaderLayoutEntity;
import com.norrovan.tplus.entity.commonreceipt.HeaderLayoutItemEntity;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class CommonReceiptHeaderTools {
	/**
	 * Shared by the reflective view constructors and by HandleOnclickListener, which casts it to
	 * Activity to start activities for result.
	 */
	private Context mCtx;
	
	public CommonReceiptHeaderTools(Context cnt) {
		this.mCtx = cnt;
	}
	
	/**
	 * 根据字段列表和字段的句柄映射表动态创建表头的布局
	 * @param layoutEntity  表头布局实体（字段列表、字段句柄映射表等）
	 * @return 表头布局
	 */
	public LinearLayout createHeaderLayout(HeaderLayoutEntity layoutEntity) {		
		LinearLayout header_layout = new LinearLayout(mCtx);  //创建一个布局容器
		header_layout.setOrientation(LinearLayout.VERTICAL);
		
		HeaderHandleItem handleItem;	
		//下面是为了绑定字段对应的方法-------严禁修改----------start-----------header-----
		for(int i=0; i<layoutEntity.getHeaderList().size(); i++) {
			HeaderItem headerItem = layoutEntity.getHeaderList().get(i);
			// The lookup key is the field's type, so a field whose type has no entry in the handle
			// map is skipped and gets no row at all.
			handleItem = layoutEntity.getHeaderHandleMap().get(headerItem.getFieldType());
			if(handleItem != null) {
				//如果页面只是显示，没有任何交互
				if(TextUtils.isEmpty(handleItem.getActionMsg())) {
					// Display-only path: exactly one row per field, and only "String" fields get
					// the arrow with the "please enter" prompt.
					HeaderLayoutItemEntity layoutItemEntity = new HeaderLayoutItemEntity(headerItem, layoutEntity.getNameIdMap(), layoutEntity.getNameIdNotNullMap());
					if(headerItem.getFieldType().equals("String")) {
						layoutItemEntity.setRightArrow(true, "请输入");
					}
					// The whole componentsName string is used here as a single class name, without
					// splitting on commas.
					View componentView = getHeaderComponentView(handleItem.getComponentsName(), layoutItemEntity);
					if(headerItem.getIsHidden()) {
						componentView.setVisibility(View.GONE); //隐藏的字段不显示
					} else {
						componentView.setVisibility(View.VISIBLE);
					}
					// A non-editable row is disabled but is still added, so it keeps its place in
					// the form.
					if(!handleItem.getIsEdit()) {
						componentView.setEnabled(false); //不可编辑
					}
					header_layout.addView(componentView);
				} else {
					//上传参数名、标题、组件名按逗号拆分，分别填入对应的布局中：第一个隐藏，第二个用于显示和点击选择
					headerItem.setRequestCode(i);
					// setRequestCode must run before the listener is built, because the listener
					// copies the request code in its constructor.
					headerItem.setHandleItem(handleItem);
					// The three lists are read in parallel by index k, and uploadParams sets the
					// row count, so the title and component lists need at least as many entries.
					// For example, two names give two rows: row 0 hidden and row 1 shown with a
					// "please choose" prompt and the click handler.
					String[] uploadParams = handleItem.getUploadParamsName().split(",");
					String[] uploadParamsTitle = handleItem.getUploadParamsTitle().split(",");
					String[] componentsName = handleItem.getComponentsName().split(",");
					for(int k=0; k<uploadParams.length; k++) {
						View layout;
						if(k == 1) {
							// The visible row takes its title and required flag from the original
							// field, not from uploadParamsTitle, so it shows the field's own
							// label.
							HeaderItem showHeaderItem = new HeaderItem(uploadParams[k], headerItem.getTitle(), headerItem.getFieldType(), headerItem.getIsNecessary());
							HeaderLayoutItemEntity layoutItemEntity = new HeaderLayoutItemEntity(showHeaderItem, layoutEntity.getNameIdMap(), layoutEntity.getNameIdNotNullMap());
							layoutItemEntity.setRightArrow(true, "请选择");
							layout = getHeaderComponentView(componentsName[k], layoutItemEntity);
							
							//如果该字段包含在不可编辑的列表，则不设置点击事件
							if(StringUtil.checkListIsNull(layoutEntity.getFieldNoEditList()) || !layoutEntity.getFieldNoEditList().contains(handleItem.getFieldType())) {
								// The click handler is attached only when the no-edit list is null
								// or empty, or does not contain this handle's field type.
								layout.setOnClickListener(new HandleOnclickListener(handleItem, layoutEntity.getFromClass(), headerItem));
							}
							if(headerItem.getIsHidden()) {
								layout.setVisibility(View.GONE);
							} else {
								layout.setVisibility(View.VISIBLE);
							}
						} else {
							// The other rows use their own title from uploadParamsTitle and are
							// never marked required. Row 0 is hidden, and rows at index 2 or
							// higher keep whatever visibility the view has by default.
							HeaderItem showHeaderItem = new HeaderItem(uploadParams[k], uploadParamsTitle[k], headerItem.getFieldType(), false);
							HeaderLayoutItemEntity layoutItemEntity = new HeaderLayoutItemEntity(showHeaderItem, layoutEntity.getNameIdMap(), layoutEntity.getNameIdNotNullMap());
							layout = getHeaderComponentView(componentsName[k], layoutItemEntity);
							if(k == 0) {
								layout.setVisibility(View.GONE);
							}
						}
						if(!handleItem.getIsEdit()) {
							layout.setEnabled(false); //不可编辑
						}
						header_layout.addView(layout);
					}
				}
			}
		}
		//下面是为了绑定字段对应的方法-------严禁修改----------end-----------header-----
		
		return header_layout;
	}
	
	/**
	 * Loads the class by fully qualified name and calls its public (Context,
	 * HeaderLayoutItemEntity) constructor. Any failure, including a class that is not a View, is
	 * printed and gives null.
	 */
	private View getHeaderComponentView(String componentName, HeaderLayoutItemEntity layoutItemEntity) {
		View view = null;
		try {
			//反射代码
			Class<?> clas = Class.forName(componentName);
			@SuppressWarnings({ "rawtypes"})
			Class[] paramTypes = {Context.class, HeaderLayoutItemEntity.class};
	        Object[] paramValues = {mCtx, layoutItemEntity};
	        Constructor<?> cons = clas.getConstructor(paramTypes);
			view = (View) cons.newInstance(paramValues);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return view;
	}
	
	/**
	 * Returns null both when the key is absent and when the key is mapped to null.
	 */
	public Object getValueFromMap(Map<String, Object> valuesMap, String key) {
		if(valuesMap.containsKey(key)) {
			return valuesMap.get(key);
		}
		return null;
	}

	/**
	 * Item句柄点击事件公用类
	 */
	class HandleOnclickListener implements  View.OnClickListener{
		private HeaderHandleItem mHandleItem;
		private int mRequestCode;
		private String mFromClass;
		private HeaderItem mHeaderItem;
		
		public HandleOnclickListener(HeaderHandleItem handleItem, String fromClass, HeaderItem headerItem) {
			mHandleItem = handleItem;	
			mRequestCode = headerItem.getRequestCode();
			mFromClass = fromClass;
			// Writes the field's required flag into the handle item taken from the shared map, so
			// any other holder of that same object sees the change.
			mHandleItem.setIsNessary(headerItem.getIsNecessary());
			mHeaderItem = headerItem;
		}
		
		@Override
		public void onClick(View v) {
			// These two action names open the generic archives list screen. Any other action
			// message is used as the fully qualified class name of the Activity to start.
			if(mHandleItem.getActionMsg().equals("docCustomEnumAction") || mHandleItem.getActionMsg().equals("docCustomRefAction")) {
				Intent intent = new Intent();
				intent.setClass(mCtx.getApplicationContext(), BasicCustomArchivesListActivity.class);
				
				JumpActivityParam param = new JumpActivityParam();
				param.setMethodName("GetVoucherEnumOrRefSetItem");
				param.setIsPaging(true);
				// The enum action turns paging off, while the ref action keeps it on.
				if(mHandleItem.getActionMsg().equals("docCustomEnumAction")) {
					param.setIsPaging(false);
				}
				param.setDetailListClass(DepartmentList.class);
				param.setDetailsName("refValueList");
				param.getParamMap().put("title", mHeaderItem.getTitle());  //单据自定义的单头类型取下面四条信息
				param.getParamMap().put("isHead", true);
		    	param.getParamMap().put("code", mHeaderItem.getFieldType());
		    	param.getParamMap().put("fromClass", mFromClass);
		    	// Builds the result key from the handle's field type; for example, a field type
		    	// "Dept" gives "Dept_Name".
		    	param.getParamMap().put("returnName", mHandleItem.getFieldType() +"_"+ "Name");
				
				intent.putExtra("basic_archives", param);
				((Activity) mCtx).startActivityForResult(intent, mRequestCode);
			} else {
				Intent intent = new Intent();
				intent.setClassName(mCtx.getApplicationContext(), mHandleItem.getActionMsg()); //将要启动的Activity的名字
				
				//动态参数加载
				HashMap<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("title", mHeaderItem.getTitle());
				if(!TextUtils.isEmpty(mHandleItem.getStaticParamsName())) {
					String[] sParams = mHandleItem.getStaticParamsName().split(",");
					String[] sParamValues = mHandleItem.getStaticParamsValues().split(",");
					// With several static names, names and values are paired by index, so "a,b"
					// with "1,2" gives a=1 and b=2; this needs at least as many values as names.
					// With a single name, the two raw strings are stored as one pair.
					if(sParams.length > 1) {
						for(int sIdx=0; sIdx<sParams.length; sIdx++) {
							paramsMap.put(sParams[sIdx], sParamValues[sIdx]);
						}
					} else {
						paramsMap.put(mHandleItem.getStaticParamsName(), mHandleItem.getStaticParamsValues());
					}
				}
				if(!TextUtils.isEmpty(mHandleItem.getDynamicParamsName())) {
					String[] dParams = mHandleItem.getDynamicParamsName().split(",");
					for(String param : dParams) {
						//需要回调时传入来源类名
						if(param.equals("call_back")) {
							paramsMap.put("call_back", mFromClass);
						}
					}
				}
				paramsMap.put("isHead", true);
				// The handle item is passed as a JSON string so the target screen can rebuild it.
				paramsMap.put("voucher_header_item_handle", JSONUtil.objToJsonStr(mHandleItem));
				intent.putExtra("ParamsMap", paramsMap);
				
				((Activity) mCtx).startActivityForResult(intent, mRequestCode);
			}
	
		}
		
	}
}
