/*
 * Shows real-time stock. A category fragment on the left and a goods fragment in the middle are
 * held in a LeftFlipperLayout. The header menu starts barcode scanning and printing, both handled
 * by the middle fragment. The filter popup opens a warehouse screen or a unit-of-measure dialog.
 * Results from the scanner and the warehouse screen come back through onActivityResult and go to
 * the middle fragment. A chosen unit is stored in Preferences for the user and account, and then
 * the middle list is refreshed.
 */
package com.norrovan.tplus.activity.stock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norrovan.tplus.core.util.StringUtils;
import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.core.view.annotation.event.OnClick;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseFragmentActivity;
import com.norrovan.tplus.activity.commonfunctions.BaseClassFragment;
import com.norrovan.tplus.activity.goods.CaptureActivity;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.component.runshop.LeftFlipperLayout;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.Unit;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 商品库存列表
 * 
 *
 */
public class StockFragementActivity extends BaseFragmentActivity {
	
	private BaseClassFragment leftFragment;
	private LeftFlipperLayout flipperLayout;
	private MiddleGoodsForStockFragment middleFragment;
	/**
	 * Request codes that tell the scanner result apart from the warehouse result in
	 * onActivityResult.
	 */
	private static final int REQUEST_BARCODE = 1;
	private static final int REQUEST_WAREHOUSE = 2;
	private List<Unit> units;
	/**
	 * An index into units that is kept between dialogs. It is overwritten whenever the saved unit
	 * ID matches an entry.
	 */
	private int unitIDChoice = 0;
	
	@ViewInject(R.id.headerBar_title)
	TextView headerBar_title;
	
	@ViewInject(R.id.add_new_button)
	ImageView rightButton;
	
	@ViewInject(R.id.filterInfo)
	TextView txtFilterInfo;

	@ViewInject(R.id.fragement_layout)
	LinearLayout fragement_layout;
	
	@ViewInject(R.id.headerBar_return)
	ImageView returnButton;
	
	@ViewInject(R.id.arrrow_up_imageview)
	ImageView arrowUpImageview;
	@ViewInject(R.id.arrrow_down_imageview)
	ImageView arrrowDownImageview;
	@ViewInject(R.id.filter_button)
	ImageView filterButton;
	
	@ViewInject(R.id.title_layout)
	View titleLayout;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.stock_fragement);
		// The annotated view fields are not assigned anywhere else, so initComponent must run
		// after this call.
		ViewUtils.inject(this);
		initComponent();
	}

	@Override
	public void init() {
		
	}

	/**
	 * Left empty because the only request here, for units, uses its own ResponseCallbackUI.
	 */
	@Override
	public void parseData(String ret) {
		
	}

	@Override
	public void setHeaderBar() {
		
	}
	
	@OnClick(R.id.headerBar_return)
	public void back(View v){
		finish();
	}
	
	@OnClick(R.id.add_new_button)
	public void moreHandle(View v){
		MenuPopupWindow dw = new MenuPopupWindow(v);  
        dw.showRightPopDownMenu();  
	}
	
	private void initComponent() {
			headerBar_title.setText("实时库存");
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setBackgroundResource(R.drawable.header_right_button_selector);
			leftFragment = new BaseClassFragment();
			leftFragment.setClassParams(true, "商品分类", "InventoryClass", "inventory_1");
			
			middleFragment = new MiddleGoodsForStockFragment();
			
			// Building the flipper is deferred to a later message on the main looper. The
			// container views get their IDs and are attached to the flipper before the transaction
			// replaces them with the fragments.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					flipperLayout = new LeftFlipperLayout(StockFragementActivity.this, leftFragment, middleFragment);
					ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					flipperLayout.setLayoutParams(lparams);
					
					FrameLayout leftView = new FrameLayout(StockFragementActivity.this);
					leftView.setId(R.id.flipper_left);
					FrameLayout masterView = new FrameLayout(StockFragementActivity.this);
					masterView.setId(R.id.flipper_master);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
					flipperLayout.setLeftView(leftView, params);
					flipperLayout.setMasterView(masterView, params);
					
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction ft = fragmentManager.beginTransaction();
					ft.replace(R.id.flipper_left, leftFragment);
					ft.replace(R.id.flipper_master, middleFragment);
					// commitAllowingStateLoss avoids the exception that commit throws once the
					// activity state has been saved.
					ft.commitAllowingStateLoss();
					fragement_layout.addView(flipperLayout);
				}
			});
			setHeaderPopwindow(true);
	}
	
	
	/***
	 * 设置计量单位
	 */
	private void setUnits() {
		// Builds a fixed list of six options every time it is called. Each ID is the value that
		// gets saved as the chosen unit type.
		units = new ArrayList<Unit>();		
		
		Unit unit;
		
		unit = new Unit();
		unit.setID("");
		unit.setName("主计量");
		units.add(unit);
		
		unit = new Unit();
		unit.setID("idUnitBySale");
		unit.setName("销售常用单位");
		units.add(unit);
		
		unit = new Unit();
		unit.setID("idUnitByPurchase");
		unit.setName("采购常用单位");
		units.add(unit);
		
		unit = new Unit();
		unit.setID("idUnitByStock");
		unit.setName("库存常用单位");
		units.add(unit);
		
		unit = new Unit();
		unit.setID("idUnitByRetail");
		unit.setName("零售常用单位");
		units.add(unit);
		
		unit = new Unit();
		unit.setID("idunitbymanufacture");
		unit.setName("生产常用单位");
		units.add(unit);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for both request codes.
		if(resultCode != RESULT_OK) return;
		// The scan result is used only if a "barcode" extra is present; it is cast to String.
		if (requestCode == REQUEST_BARCODE && data!=null && data.getExtras()!=null && data.getExtras().get("barcode") != null) {
			String barcodeValue = (String) data.getExtras().get("barcode");
			middleFragment.scanSearchConnect(barcodeValue);
		}
		// The middle list is reloaded after the warehouse screen returns OK.
		if(requestCode == REQUEST_WAREHOUSE){
			middleFragment.onRefreshFragment(null);
		}
	}
	
	/***
	 * 设置弹出框和参数
	 */
	public void setHeaderPopwindow(boolean isShow){
		// Passing false does not hide the filter button; it leaves it as it is.
		if(isShow){
			filterButton.setVisibility(View.VISIBLE);
	      	filterButton.setBackgroundResource(R.drawable.header_right_button_filter);
	      	filterButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 FilterPopupWindow dw = new FilterPopupWindow(v);  
				     dw.showRightPopDownMenu(-170,0);
				}
			});
		}
	}

	/***
	 * 筛选popuwin
	 * 
	 *
	 */
	private class FilterPopupWindow extends MyPopupWindow implements android.view.View.OnClickListener {
		
		public FilterPopupWindow(View anchor) {
			super(anchor);
		}

		@Override
		protected void onCreate() {
			ViewGroup root = (ViewGroup) ((LayoutInflater)anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_goods_stocklist_filter, null);
			// Each child of the popup layout is cast to RelativeLayout, and only a first child
			// that is a Button gets this listener. Any other child shape would throw a
			// ClassCastException.
			int icount = root.getChildCount();
			for(int i = 0;i<icount;i++){
				View item = ((RelativeLayout)root.getChildAt(i)).getChildAt(0);
				if(item instanceof Button){
					Button button = (Button)item;
					button.setOnClickListener(this);
				}
			}
			setContentView(root);
		}

		@Override
		public void onClick(View v) {
			int btn_id = v.getId();
			switch (btn_id) {
			case R.id.goods_stock: //仓库 
				Intent intent = new Intent();
		      	intent.setClass(StockFragementActivity.this, WarehouseFragementActivity.class);
				startActivityForResult(intent,REQUEST_WAREHOUSE);
				break;
			case R.id.goods_unit: //计量单位
				setUnits();
				// Asks the server for units only when the list is empty. The callback expects a
				// "Units" array and shows the dialog only if that array is not empty. Parse errors
				// are swallowed, so no dialog appears.
				if(units==null || units.size()==0){
					BaseParam baseParam = NetworkUtil.getBaseParam(StockFragementActivity.this, StockFragementActivity.this.getClass().getName()+".getUnits");
					baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
						@Override
						public void bindUI(String ret) {
							try {
								JSONArray unitsJSONObject = JSONUtil.toObj(ret).getJSONArray("Units");
								Type listType = new TypeToken<ArrayList<Unit>>() {
						           }.getType();
								units = JSONUtil.parseJsonToArrayList(unitsJSONObject.toString(),listType);	
								if(!StringUtils.checkListIsNull(units))
									createUnitsDialog();
							} catch (Exception e) {	}					
						}
					});
					invokeInf(baseParam);
				}else{
					createUnitsDialog();
				}
				break;
			default:
				break;
			}
			// The popup closes after any click, even while the units request is still running.
			dismiss();
		}
	}
	
	 /**
	  * 弹出右上菜单
	  */
	 private class MenuPopupWindow extends MyPopupWindow implements android.view.View.OnClickListener {
		 
	        public MenuPopupWindow(View anchor) {
	            super(anchor);  
	        }

			@Override
			protected void onCreate() {
				ViewGroup root = (ViewGroup) ((LayoutInflater)anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_goods_stocklist, null);
				int icount = root.getChildCount();
				for(int i = 0;i<icount;i++){
					View item = ((RelativeLayout)root.getChildAt(i)).getChildAt(0);
					if(item instanceof Button){
						Button button = (Button)item;
						button.setOnClickListener(this);
					}
				}
				setContentView(root);
			}

			@Override
			public void onClick(View v) {
				int btn_id = v.getId();
				switch (btn_id) {
				case R.id.goods_scan: //扫描 
			      	Intent intent = new Intent();
					intent.setClass(getApplicationContext(), CaptureActivity.class);
					// The scanned code comes back in onActivityResult under REQUEST_BARCODE.
					startActivityForResult(intent, REQUEST_BARCODE); 
					break;
				case R.id.goods_print: //打印
					middleFragment.goodsPrint();
					break;
				case R.id.goods_printAll: //打印全部
					middleFragment.goodsPrintAll();
					break;
				default:
					break;
				}
				dismiss();			
			}
	 }
	
	/***
	 * 计量单位选择框
	 */
	private void createUnitsDialog(){
		// The saved ID is compared with each unit's ID, and a match becomes the preselected row.
		// For example, a saved "idUnitByStock" gives index 3.
		String id = Preferences.getCareUnitType(TplusApplication.userName,TplusApplication.accountNum);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setCancelable(false);
		b.setTitle("请选择计量单位");
		b.setCancelable(false);
		List<String> unitNames = new ArrayList<String>();
		for(int i=0;i<units.size();i++){
			if(id.equals(units.get(i).getID())){
				unitIDChoice = i;
			}
			unitNames.add(units.get(i).getName());
		}	
		// Tapping a row only updates the index; nothing is saved until the positive button is
		// pressed.
		b.setSingleChoiceItems(unitNames.toArray(new String[unitNames.size()]),unitIDChoice,new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				unitIDChoice = which;	
			}
		});
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(unitIDChoice!=-1){
					String ID = units.get(unitIDChoice).getID();
					// The choice is saved for the current user and account, and the middle list is
					// then refreshed.
					Preferences.setCareUnitType(ID,TplusApplication.userName,TplusApplication.accountNum);
					middleFragment.onRefreshFragment(null);
				}
			}
		});
		// Cancel saves nothing, but any row tapped before it stays in unitIDChoice.
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		b.create().show();
	}
	
}
