/*
 * Lets the user choose which header and body fields of the sale order and sale delivery templates
 * are shown, and saves those choices as JSON in the cache. On creation, the privilege string picks
 * the permitted template paths. Each template is then parsed from the cache or from assets, and
 * one checkbox layout is built per template; the spinner swaps which layout sits in the scroll
 * view. Clicks only record checkbox ids in per-template change lists, and the confirm button or
 * the save prompt on leaving toggles the matching controls and writes them back. When both
 * templates are permitted, a linking checkbox copies body settings between them and mirrors later
 * body clicks, and static helpers let other screens read the stored templates or merge new asset
 * templates with cached choices.
 */
package com.norrovan.tplus.activity.saledesign;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import norrovan.tplus.core.util.JSONUtil;
import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.saledesign.SaleViewControl;
import com.norrovan.tplus.entity.saledesign.SaleViewGroup;
import com.norrovan.tplus.entity.saledesign.SaleViewTemplate;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.FileUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesignActivityBase extends BaseActivity {
	@ViewInject(R.id.scrollviewcontainer)
	ScrollView viewContainer;
	@ViewInject(R.id.view_spinner)
    Spinner viewSpinner;

	protected static final String ORDER_TEMPLATE_NAME = "saleorder_design";//销售订单
	/**
	 * The array below holds pairs: each even index is a privilege code and the next odd index is
	 * the template path, used both as asset file and cache key. So index 1 is the order path and
	 * index 3 the delivery path, and generateTemplates, GetOrderTemplate and updateCache read
	 * those slots directly.
	 */
	protected static final String DELIVERY_TEMPLATE_NAME = "saledelivery_design";//销售货单
	
	//销售订单和销售货单的模板路径和模板名称，模板在assets目录
	//panic: !!!!顺序不能变！！！ 必须销售订单在前，货单在后，与下面两个位置配合！
	protected static final String[] SALE_VIEW_TEMPLATES = {
		"MB1002001", "receipt/" + "MB1002001" + "_" + ORDER_TEMPLATE_NAME + ".txt",
		"MB1002004","receipt/" +  "MB1002004" + "_" +   DELIVERY_TEMPLATE_NAME + ".txt",
	};
	/**
	 * Holds the permitted template paths in SALE_VIEW_TEMPLATES order, filled by
	 * findPermitTemplates; its indexes line up with templates, changed, templateViews and the
	 * spinner positions. Being static, it keeps the last computed value across instances.
	 */
	protected static String[] PERMITVIEWTEMPLATES = new String[0];
	public static final int ORDER_TEMPLATE_INDEX = 0;//销售订单列表下标
	public static final int DELIVERY_TEMPLATE_INDEX = 1;//销售货单列表下标
	protected boolean bUseSameCheckbox;//是否有选择互相使用对方配置的checkbox
	protected boolean bTheyAreSame;//表示对方是否使用了自己的配置
	protected boolean bOpenIsNotSame;//表示在打开本页面时是否两者有不同的配置，用以决定退出时是否恢复互相相同配置。
	
	/**
	 * Position of the layout currently in the scroll view; it starts at -1 so the first
	 * changeToView call never returns early.
	 */
	int viewIndex = -1;
	SaleViewTemplate[] templates;//记录xml中配置的所有Template，包括销售订单和销售货单
	/**
	 * 记录每个模板更改项的数组的数组
	 * 在结束页面时用到，如果发现有更改项且没有保存则提醒用户是否保存
	 */		
	List[] changed;
	/**
	 * One root layout per permitted template, kept while hidden so checkbox states survive
	 * switching between templates.
	 */
	View[] templateViews;//生成后的控件
	int tableCheckBoxStartId = -1;//因为生成的checkbox没有名称无法findviewbyid,
		//所以只能通过表格中第一个checkbox的ID来判断选择项是主表还是子表，在生成时赋值
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference is written as soon as the linking checkbox changes, so bOpenIsNotSame
		// keeps the opening state; back uses it to tell whether linking was turned on during this
		// visit and must be undone if the user declines to save.
		bTheyAreSame = Preferences.isSaleDesignSameWithOrder(true); 
		bOpenIsNotSame = !bTheyAreSame;//两者关系是相对的
		showLoading(true);
		initComponents();
		closeLoading();
	}

	@Override
	public void init() {		
		this.setContentView(R.layout.saleviewdesign);
		ViewUtils.inject(this);
	}
	
	@Override
	public void setHeaderBar() {
		this.setHeaderTitle("单据设计");
		// The left header button runs the save prompt in back; the right button saves and stays on
		// the page.
		this.setHeaderLeft(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back(view);
			}
		});
		this.setHeaderRight("", R.drawable.header_sure_selector, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sure(view);
			}
		});
	}

	public void back(View view){
		int templateCount = 0;
		int totalCount = 0;
		// Counts how many templates have pending toggles and how many toggles there are in total;
		// e.g. lists of sizes 3, 0 and 2 give templateCount 2 and totalCount 5.
		for(int i=0;i<changed.length;i++){
			if(!changed[i].isEmpty()){
				templateCount++;
				totalCount +=  changed[i].size();
			}
		}	
		// Leaves without asking only when nothing is pending and linking was not switched on
		// during this visit; when only linking changed, the message says the delivery template was
		// set to match the order.
		if(totalCount==0&&!(bOpenIsNotSame&&bTheyAreSame)){
			this.finish();
		}else{
			String strMsg;
			if(totalCount!=0){
				strMsg = "您修改了" + templateCount + "张单据模板，总共" + totalCount + "个更改,是否保存更改?";
			}else{
				strMsg= "您把销货单设置为和销售订单相同。";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(strMsg);
			builder.setPositiveButton("是",			
			new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Saving writes every permitted template, including those without pending
					// toggles, before finishing.
					applyChangeAll();
					DesignActivityBase.this.finish();
				}
			});
			builder.setNegativeButton("否",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Declining resets the preference if linking was switched on in this visit;
					// pending toggles are dropped with the activity.
					if(bOpenIsNotSame&&bTheyAreSame){
						Preferences.setSaleDesignSameWithOrder(false);
					}
					DesignActivityBase.this.finish();

				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	public void sure(View view){
		// On success the application-level templates collection is emptied, if it exists, and the
		// page stays open.
		if(applyChangeAll()){
			Utils.alert(this, "单据保存成功");
			if(TplusApplication.templates!=null){
				TplusApplication.templates.clear();
			}
		}else{
			Utils.alert(this, "单据保存失败");
		}
	}

	/**
	 * 将所有更改保存到缓存，在点击确定时执行。
	 * @return 是否全部保存成功
	 */
	protected boolean applyChangeAll(){
		boolean bSuccess = true;
		for(int i=0;i<PERMITVIEWTEMPLATES.length;i++){
			// After the first failure the condition short-circuits, so the remaining templates are
			// not written and the result stays false.
			if(!bSuccess || !applyChange(i)){
				bSuccess = false;
				continue;
			}
		}
		// Resynchronising here makes a later back treat the current linking state as saved and
		// finish without a prompt.
		bOpenIsNotSame = !bTheyAreSame;
		return bSuccess;
	}
	
	protected boolean applyChange(int TemplateIndex){
		// Each entry is a checkbox id. Below tableCheckBoxStartId it indexes the header controls;
		// otherwise the id minus that start indexes the body controls, e.g. with a start of 12, id
		// 14 toggles body control 2. Toggling is correct because an id stays in the list only
		// after an odd number of clicks, meaning its checkbox differs from the loaded value.
		List crtChanged = changed[TemplateIndex];
		SaleViewTemplate crtTemplates = templates[TemplateIndex];
		int size = crtChanged.size();
		if(size!=0){
			for(int j=0;j<size;j++){
				int where = (Integer)crtChanged.get(j);
				List<SaleViewControl> controls = crtTemplates.getTab().getControls();
				if(where<tableCheckBoxStartId){
					controls.get(where).toggle();
				}else{
					where -= tableCheckBoxStartId;
					controls = crtTemplates.getTable().getControls();
					controls.get(where).toggle();
				}			
			}
		}
		// Clearing before storing means toggles already applied to the template object are not
		// applied a second time on a later save.
		crtChanged.clear();			
		// The whole template is serialised to JSON and stored under its own path, the key that
		// generateTemplates and GetOrderTemplate read first.
		return FileUtil.storeToCache(this, PERMITVIEWTEMPLATES[TemplateIndex], JSONUtil.parseObjToJson(crtTemplates));
	}

	/**
	 * “同销货单/同销售订单设置”checkbox的点击监听
	 */
	protected View.OnClickListener cbTheyAreSameListener = new View.OnClickListener() {		
		@Override
		public void onClick(final View v) {	
			// The preference is written at once, before any confirmation; the cancel handler sets
			// it back to false.
			bTheyAreSame = ((CheckBox)v).isChecked();
			Preferences.setSaleDesignSameWithOrder(bTheyAreSame);
			// The other template is the copy source and the one on screen is the target; this
			// two-way choice works because the linking checkbox exists only when both order and
			// delivery templates are loaded. The other layout's linking checkbox, found by its
			// template-name tag, is then set to the same state.
			final int copyFrom = (viewIndex==1 ? 0 : 1),
						copyTo = viewIndex;
			//这样就只处理表体控件了，表头还是不变的...
			((CheckBox)templateViews[copyFrom].findViewWithTag(templates[copyFrom].getName())).setChecked(bTheyAreSame);
			// Unchecking only unlinks; body settings already copied stay as they are.
			if(bTheyAreSame){
				AlertDialog.Builder builder = new AlertDialog.Builder(DesignActivityBase.this);
				builder.setMessage("必须保存所有更改才能应用本操作。");
				builder.setPositiveButton("确定",			
				new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Copies the source body settings into the displayed template and rebuilds
						// its layout. The container must be refilled because applySame replaces
						// the view object it was showing.
						applySame(copyFrom, copyTo);
						viewContainer.removeAllViews();
						viewContainer.addView(templateViews[viewIndex]);
					}
				});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {	
						// Cancelling restores both linking checkboxes and the preference to
						// unlinked, leaving the templates untouched.
						bTheyAreSame = false;
						Preferences.setSaleDesignSameWithOrder(bTheyAreSame);
						((CheckBox)v).setChecked(false);
						((CheckBox)templateViews[copyFrom].findViewWithTag(templates[copyFrom].getName())).setChecked(false);
					}
				});
				builder.show();
			}
		}

	};

	@SuppressLint("NewApi")
	protected void initComponents(){
		// Order matters: permitted paths must be known before templates, change lists and views
		// are built, and the spinner items come from the loaded templates.
		findPermitTemplates();
		loadCacheData();
		// Build.VERSION.SDK is the API level as a string; the popup background is set only on
		// level 19 and above.
		if(Integer.parseInt(Build.VERSION.SDK) >= 19){//KitKat
			viewSpinner.setPopupBackgroundResource(R.drawable.popover_background);
		}
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < templates.length; i++) {
			list.add(templates[i].getTitle());
		}

		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list) {};
		adapter.setDropDownViewResource(R.layout.common_list_filter_item);
		viewSpinner.setAdapter(adapter);
		// Spinner positions equal template indexes because the titles were added in template
		// order, so selecting an item swaps the shown layout through changeToView.
		viewSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				changeToView(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	protected void findPermitTemplates(){
		List<String> list = new ArrayList<String>();
		// Wrapping the privilege string in commas makes each code match only as a whole item; e.g.
		// ",A,MB1002001," contains ",MB1002001," while a longer code that merely starts with it
		// would not match.
		String permit = "," + LoginService.getPriv() + ",";
		int k = 0;
		for (int i = 0; i < SALE_VIEW_TEMPLATES.length; i+=2) {
			if (permit.indexOf("," + SALE_VIEW_TEMPLATES[i] + ",") != -1) {
				list.add(SALE_VIEW_TEMPLATES[i + 1]);
				// i is 0 or 2 for the two pairs in the array, so k reaches 2 only when both order
				// and delivery are permitted, which turns on the linking checkbox.
				if(i==2||i==0)
					k++;
			}
		}
		bUseSameCheckbox = (k==2);
		PERMITVIEWTEMPLATES = list.toArray(new String[0]);
	}
	
	protected void loadCacheData(){
		generateTemplates();//从缓存或者assets中读取Template数据，生成实例类
		generateChangedArray();//生成一个ArrayList[]
		generateViews();//生成页面所有view，替换原有相关
	}
	
	protected void generateTemplates(){
		templates = new SaleViewTemplate[PERMITVIEWTEMPLATES.length];
		for (int i = 0; i < PERMITVIEWTEMPLATES.length; i++) {
			templates[i] = new SaleViewTemplate();
			// Cached JSON, written by applyChange or updateCache, wins; the packaged asset is read
			// only when the cache is empty.
			String content = FileUtil.loadFromCache(this, PERMITVIEWTEMPLATES[i]);
			if (TextUtils.isEmpty(content)) {
				content = FileUtil.getFromAssets(this, PERMITVIEWTEMPLATES[i]);
			}
			templates[i] = (SaleViewTemplate) JSONUtil.parseJsonToObj1(content, SaleViewTemplate.class);
			if(PERMITVIEWTEMPLATES[i].equalsIgnoreCase(SALE_VIEW_TEMPLATES[1])||
				PERMITVIEWTEMPLATES[i].equalsIgnoreCase(SALE_VIEW_TEMPLATES[3])){
				// Body checkbox ids start at the largest header count among the loaded templates,
				// so no body id can collide with a header id in either layout; e.g. header counts
				// 12 and 10 give a start of 12 for both.
				tableCheckBoxStartId = Math.max(tableCheckBoxStartId, templates[i].getTab().getControls().size());
			}
		}
	}

	protected void generateChangedArray(){
		// One empty list per permitted template, parallel to templates.
		changed = new ArrayList[PERMITVIEWTEMPLATES.length];
		for(int i=0;i<PERMITVIEWTEMPLATES.length;i++){
			changed[i] = new ArrayList();
		}
	}
	
	protected void generateViews(){
		templateViews = new LinearLayout[PERMITVIEWTEMPLATES.length];
		for(int i=0;i<PERMITVIEWTEMPLATES.length;i++){
			// Each layout is built once here and later replaced only by applySame.
			templateViews[i] = generateView(templates[i]);
		}
	}
	
	/**
	 * 给模板生成包含表头和表体checkbox的整个LinearLayout
	 * @param from
	 * @return
	 */
	protected View generateView(SaleViewTemplate from){
		// Stacks the header title, a divider, header checkboxes with ids from 0, the body title
		// row, a divider and body checkboxes with ids from tableCheckBoxStartId; applyChange
		// relies on this id split.
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,getResources().getDisplayMetrics());
		ll.setLayoutParams(params);
		ll.addView(generateSimpleTextView(from.getTab().getTitle()));
		ll.addView(generateSplitImageView());//因为表头固定几个，所以用分隔条
		ll.addView(generateControls(from.getTab().getControls(), 0));//生成表头checkbox
		ll.addView(generateTableTitle(from));
		ll.addView(generateSplitImageView());//因为表头固定几个，所以用分隔条
		ll.addView(generateControls(from.getTable().getControls(), tableCheckBoxStartId));//生成表体checkbox		
		ll.setBackgroundColor(Color.parseColor("#ffffff"));		
		return ll;
	}

	/**
	 * 生成绘制表体标题的view
	 * @param from
	 * @return
	 */
	protected View generateTableTitle(SaleViewTemplate from){
		View view;
		String name = from.getName();
		// A plain bold title is used unless this is the order or delivery template and both are
		// permitted; only then is the linking checkbox added.
		if(!(name.equalsIgnoreCase(DELIVERY_TEMPLATE_NAME)||
			name.equalsIgnoreCase(ORDER_TEMPLATE_NAME))||!bUseSameCheckbox){
			return generateSimpleTextView(from.getTable().getTitle());
		}
		
		//为销售订单和销货单模板添加一个互相使用对方设置的checkbox
		//因为多个控件水平放置，所以最外层要用LinearLayout。
		LinearLayout  llTableTitleContainer = new LinearLayout (this);
		view = llTableTitleContainer;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		int marginTop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,getResources().getDisplayMetrics());
		lp.setMargins(0, marginTop, 0, 0);
		llTableTitleContainer.setLayoutParams(lp);
		llTableTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,getResources().getDisplayMetrics());

		lpChild = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,2);
		int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,getResources().getDisplayMetrics());
		
		TextView tv = new TextView(this);
		tv.setLayoutParams(lpChild);
		tv.setPadding(paddingLeft, 0, 0, 0);
		tv.setText(from.getTable().getTitle());
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		CheckBox cb;
		lpChild = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,2);
		cb = new CheckBox(this);
		// The tag is the template name, so the listener can find the other layout's linking
		// checkbox with findViewWithTag; this checkbox has no id.
		cb.setTag(from.getName());
		cb.setLayoutParams(lpChild);
		// Starts checked when linking is on, and its label names the other template.
		cb.setChecked(bTheyAreSame);
		cb.setButtonDrawable(R.drawable.checkbox_design_bg1);
		cb.setTextColor(Color.parseColor("#737373"));		
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,getResources().getDisplayMetrics());
		cb.setPadding(padding, padding, padding, padding);
		//为了区别销售订单和销货单设置，给checkbox标题写死
		cb.setText(	name.equalsIgnoreCase(ORDER_TEMPLATE_NAME)?"同销货单设置": "同销售订单设置");
		cb.setOnClickListener(cbTheyAreSameListener);		
		
		llTableTitleContainer.addView(tv);
		llTableTitleContainer.addView(cb);
		return view;
	}

	private void applySame(int copyFrom, int copyTo) {
		// The source's pending toggles are saved first so that the copy carries them.
		applyChange(copyFrom);
		// Both lists are cleared: the source's were just applied, and clearing the target's list
		// also drops its pending header toggles.
		changed[copyFrom].clear();
		changed[copyTo].clear();
		// The source is serialised and reparsed so the target receives a body control list parsed
		// afresh rather than the source's own list; only the body group is replaced and the header
		// stays.
		templates[copyTo].getTable().setControls(((SaleViewTemplate) JSONUtil.parseJsonToObj1(JSONUtil.parseObjToJson(templates[copyFrom]), SaleViewTemplate.class)).getTable().getControls());
		// Rebuilt so the checkboxes show the copied states; the caller must put this new view into
		// the container.
		templateViews[copyTo] = generateView(templates[copyTo]);
		// With an empty change list, this only stores the target with its copied body.
		applyChange(copyTo);
	}
	
	/**
	 * Wraps a bold title in a full-width row with an 8dp top margin; used for the header title and
	 * for the unlinked body title.
	 */
	protected View generateSimpleTextView(String text) {
		LinearLayout  llTableTitleContainer = new LinearLayout (this);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		int marginTop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,getResources().getDisplayMetrics());
		lp.setMargins(0, marginTop, 0, 0);
		llTableTitleContainer.setLayoutParams(lp);		
		llTableTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,getResources().getDisplayMetrics());

		TextView tv = new TextView(this);
		tv.setText(text);
		lpChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,getResources().getDisplayMetrics());
		tv.setLayoutParams(lpChild);
		tv.setPadding(padding, padding, 0, 0);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		llTableTitleContainer.addView(tv);
		return llTableTitleContainer;
	}

	/**
	 * 给表体或表头SaleViewGroup生成checkbox和对应的LinearLayout
	 * @param controls
	 * @param startIndex checkbox ID的起始值
	 * @return 生成的LinearLayout
	 */
	protected LinearLayout generateControls(List<SaleViewControl> controls, int startIndex){
		LinearLayout llGroup = new LinearLayout(this);
		LinearLayout left = new LinearLayout(this);
		LinearLayout right = new LinearLayout(this);
		LinearLayout middle = new LinearLayout(this);
		LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
		left.setLayoutParams(lpChild);
		left.setOrientation(LinearLayout.VERTICAL);
		right.setLayoutParams(lpChild);
		right.setOrientation(LinearLayout.VERTICAL);
		middle.setLayoutParams(lpChild);
		middle.setOrientation(LinearLayout.VERTICAL);
		int size = controls.size();
		// Controls are dealt round-robin into three equal-width columns, control i going to column
		// i%3, and each checkbox id is i plus startIndex. So seven controls give left 0,3,6,
		// middle 1,4 and right 2,5, and they read row by row in list order.
		for (int i = 0; i < size; i++) {
			switch(i%3){
				case 0:				
					left.addView(generateCheckBox(controls.get(i), i+startIndex));
					break;
				case 1:
					middle.addView(generateCheckBox(controls.get(i), i+startIndex));
					break;
				case 2:
					right.addView(generateCheckBox(controls.get(i), i+startIndex));
					break;
			}
		}
		LinearLayout.LayoutParams lpGroup = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		int marginTop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,getResources().getDisplayMetrics());
		lpGroup.setMargins(marginTop, marginTop, 0, 0);
		llGroup.setLayoutParams(lpGroup);
		llGroup.setOrientation(LinearLayout.HORIZONTAL);
		llGroup.addView(left);
		llGroup.addView(middle);
		llGroup.addView(right);
		return llGroup;
	}
	
	/**
	 * 给表体或表头SaleViewGroup生成checkbox
	 * @param svc 对应的控件配置
	 * @param tag checkbox的ID
	 * @return 生成的Checkbox
	 */
	protected CheckBox generateCheckBox(SaleViewControl svc, int tag){
		// The id is the position key that onCheckBoxClicked records and applyChange decodes. Ids
		// repeat between templates, which works because every lookup searches a single template's
		// layout.
		CheckBox cb = new CheckBox(getApplicationContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,getResources().getDisplayMetrics());
		cb.setPadding(padding, padding, padding, padding);
		cb.setId(tag);
		cb.setLayoutParams(params);
		cb.setText(svc.getTitle());		
		// Starts from the loaded isShow value; clicks change only the checkbox until a save
		// toggles the control.
		cb.setChecked(svc.isShow());
		cb.setButtonDrawable(R.drawable.checkbox_design_bg);
		cb.setTextColor(Color.parseColor("#737373"));
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheckBoxClicked((CheckBox)v);
			}
		});
		return cb;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		templates = null;
		templateViews = null;
	}
	
	protected ImageView generateSplitImageView(){
		ImageView iv = new ImageView(this);
		iv.setBackgroundColor(Color.parseColor("#E7E7E7"));
		// A 2-pixel grey divider with 5dp of margin above and below.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
		int marginPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,getResources().getDisplayMetrics());
		params.setMargins(0, marginPx, 0, marginPx);
		iv.setLayoutParams(params);
		return iv;
	}
	
	/**
	 * 表头和表体合用点击事件
	 * @param cb checkbox
	 */
	protected void onCheckBoxClicked(CheckBox cb){
		int id = Integer.valueOf(cb.getId());
		int anotherIndex = viewIndex==1?0:1;
		// The click is mirrored only when linking is on, the shown view is one of the two
		// templates, and the id is a body id, i.e. at least the shown template's header count.
		if(bUseSameCheckbox&&
			bTheyAreSame&&
			(viewIndex==1||viewIndex==0)&&
			(id >= templates[viewIndex].getTab().getControls().size())){
			((CheckBox)templateViews[anotherIndex].findViewById(id)).setChecked(cb.isChecked());
			// setChecked does not fire the other checkbox's click listener, so the mirrored change
			// is recorded here in both lists instead of through a second call.
			if(this.changed[viewIndex].contains(id)){		
				// Passing an Integer makes remove drop the id value, not the element at position
				// id.
				this.changed[viewIndex].remove(Integer.valueOf(id));
				this.changed[anotherIndex].remove(Integer.valueOf(id));
			}else{
				this.changed[viewIndex].add(Integer.valueOf(id));
				this.changed[anotherIndex].add(Integer.valueOf(id));
			}
		}else{	
			// An id already present means the checkbox is back to its loaded state, so removing it
			// cancels the pending toggle; otherwise the toggle is recorded.
			if(this.changed[viewIndex].contains(id)){		
				this.changed[viewIndex].remove(Integer.valueOf(id));
			}else{
				this.changed[viewIndex].add(Integer.valueOf(id));
			}
		}
	}
	
	/**
	 * 切换当前视图，更新view显示的内容
	 * @param position
	 */
	protected void changeToView(int position){
		if (viewIndex == position) {
			return;
		}
		this.viewContainer.removeAllViews();
		this.viewContainer.addView(templateViews[position]);
		viewIndex = position;
	}
	
	/**
	 * 从缓存或assets读取当前配置的模板信息，生成对应实例对象。
	 * @param orderType 种类ID
	 * @return 读取失败时返回null
	 */
	public static SaleViewTemplate GetOrderTemplate(int orderType){
		SaleViewTemplate tmpTemplate = null;
		// Maps orderType to its odd path slot: 0 gives index 1, the order path, and 1 gives index
		// 3, the delivery path.
		int index = orderType+orderType+1;
		try{
			tmpTemplate = new SaleViewTemplate();
			// Same cache-then-assets order as generateTemplates, but through the application
			// instance, so no activity is needed.
			String content = FileUtil.loadFromCache(TplusApplication.getInstance(), SALE_VIEW_TEMPLATES[index]);
			if (TextUtils.isEmpty(content)) {			
				content = FileUtil.getFromAssets(TplusApplication.getInstance(), SALE_VIEW_TEMPLATES[index]);
			}
			tmpTemplate = (SaleViewTemplate) JSONUtil.parseJsonToObj1(content, SaleViewTemplate.class);
		}catch(Exception e){
			e.printStackTrace();
			tmpTemplate = null;
		}
		return tmpTemplate;
	}
	
	/**
	 * 更新用户已完成的的数据模板
	 * 用assets中的模板配置替换缓存，并保留缓存中已有字段的显示设置
	 * 注意！只能用于销售订单、货单模板
	 */
	public static void updateCache(Context context){
		String cache, fileContent;
		// Only the two paths at slots 1 and 3 are refreshed.
		String[] templateFiles = {SALE_VIEW_TEMPLATES[1], SALE_VIEW_TEMPLATES[3]};
		for(int i = 0; i < templateFiles.length; i++)
		{
			cache = FileUtil.loadFromCache(TplusApplication.getInstance(), templateFiles[i]);
			// Nothing is done when there is no cache, since readers then fall back to the assets
			// anyway.
			if( !StringUtil.isEmpty(cache) )
			{
				fileContent = FileUtil.getFromAssets(context, templateFiles[i]);
				if( !StringUtil.isEmpty(fileContent) )
				{
					SaleViewTemplate fileTemplate = (SaleViewTemplate) JSONUtil.parseJsonToObj1(fileContent, SaleViewTemplate.class);
					SaleViewTemplate cacheTemplate = (SaleViewTemplate) JSONUtil.parseJsonToObj1(cache, SaleViewTemplate.class);
					// The asset template is the base. Cached show flags are copied onto controls
					// with the same name, controls new in the assets keep their asset setting, and
					// controls found only in the cache are dropped.
					fillCacheValue(fileTemplate, cacheTemplate);
					
					fileContent = JSONUtil.parseObjToJson(fileTemplate);
					FileUtil.storeToCache(context, templateFiles[i], fileContent);
				}
			}
		}
	}
	
	/**
	 * 用缓存模板中表头和表体各控件的显示设置，覆盖assets模板中同名的控件
	 */
	private static void fillCacheValue(SaleViewTemplate fileTemplate, SaleViewTemplate cacheTemplate)
	{
		// Header and body groups are merged separately, so a name matches only within its own
		// group.
		SaleViewGroup  svgTab = fileTemplate.getTab();
		SaleViewGroup  svgTab1 = cacheTemplate.getTab();
		fillViewGroupFromCache(svgTab, svgTab1);
		SaleViewGroup  svgTable = fileTemplate.getTable();
		SaleViewGroup  svgTable1 = cacheTemplate.getTable();
		fillViewGroupFromCache(svgTable, svgTable1);
	}
	
	public static List<String> getTableShowed(int voucherTemplate){
		List<String> showKeys = new ArrayList<String>();
		SaleViewTemplate tmp = DesignActivityBase.GetOrderTemplate(voucherTemplate);
		SaleViewGroup sg= tmp.getTable();
		List<SaleViewControl> controls = sg.getControls();
		for (SaleViewControl control : controls) {
			String fieldName=control.getName();
			// Collects, in control-list order, the names of body controls for which
			// isControlVisible, called with true as its second argument, reports true.
			Boolean isShow = sg.isControlVisible(fieldName, true);
			if(isShow){
				showKeys.add(fieldName);
			}
		}
		return showKeys;
	}
	
	public static Boolean hasTableField(int orderType,String fieldName){
		SaleViewTemplate tmp = DesignActivityBase.GetOrderTemplate(orderType);
		// A template that cannot be read counts as not having the field.
		if(tmp==null){
			return false;
		}else{
			return tmp.getTable().isControlVisible(fieldName, true);
		}
	}
	
	public static Map<String,Boolean> getTableShow(int voucherTemplate){
		Map<String,Boolean> tableShow=new HashMap<String,Boolean>();
		SaleViewTemplate tmp = DesignActivityBase.GetOrderTemplate(voucherTemplate);
		SaleViewGroup sg= tmp.getTable();
		List<SaleViewControl> controls = sg.getControls();
		for (SaleViewControl control : controls) {
			String fieldName=control.getName();
			Boolean isShow = sg.isControlVisible(fieldName, true);
			// Every body control gets an entry; a repeated name keeps the value of its last
			// occurrence.
			tableShow.put(fieldName, isShow);
		}	
		return tableShow;
	}
	
	//按控件名称用缓存中的显示设置覆盖viewgroup中的控件
	private static void fillViewGroupFromCache(SaleViewGroup svg, SaleViewGroup svg1)
	{
		List<SaleViewControl> controls = svg.getControls();
		List<SaleViewControl> controls1 = svg1.getControls();
		Map<String, SaleViewControl> cacheMap  = new HashMap<String, SaleViewControl>();
		for(SaleViewControl svc : controls1)
		{
			// Indexing the cached controls by name gives one lookup per asset control; with
			// repeated names, the last cached control wins.
			cacheMap.put(svc.getName(), svc);
		}
		for(SaleViewControl control : controls)
		{
			if(cacheMap.containsKey(control.getName()))
			{
				// Only the show flag is taken from the cache; a control without a cached match
				// keeps its asset value.
				control.setShow(cacheMap.get(control.getName()).isShow);
			}
		}
	}
}
