/*
 * Builds a replenishment list for one shop and reports it. Goods picked in
 * GoodsDemandAppendActivity are merged into mDataList, with mDataMap indexing them by id so
 * duplicates are rejected. The search box filters mDataList into mShowDataList, which is the list
 * the adapter displays. Edits made in GoodsDemandEditActivity come back keyed by positions in
 * mShowDataList and decide which items sit in mReportList. After a confirmation dialog, doReport
 * sends mReportList to the server.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.component.order.SplitLayout;
import com.norrovan.tplus.component.order.SplitListView;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.GoodsCheck;
import com.norrovan.tplus.entity.T3.Shop;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ReportInvInfo;
import com.norrovan.tplus.entity.inparam.ReportInvParam;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.Pinyin4jUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GoodsDemandActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.goods_listview)
	SplitListView goods_listview;
	@ViewInject(R.id.scan_goods_button)
	ImageView scan_goods_button;
	@ViewInject(R.id.searchtext_delete)
	ImageView searchtext_delete;
	@ViewInject(R.id.add_goods_btn)
	Button append_goods_btn;
	@ViewInject(R.id.report_btn)
	Button report_btn;
	@ViewInject(R.id.search_text)
	TextView search_text;
	@ViewInject(R.id.bottom_view)
	View bottom_view;
	
	/**
	 * Read from the launch extras under "object". Its name becomes the header title, and its ids
	 * go into the append request and the report.
	 */
	private Shop mShop = null;
	/**
	 * Comes from the shop and controls both reporting and opening the editor.
	 */
	private boolean isOrderedDirect = false;
	/**
	 * Holds the last value returned by the append screen and is forwarded unchanged to the editor.
	 */
	private boolean isHLStockControl = false;
	
	/**
	 * Holds only items whose need amount is non-empty, in the order they were last edited.
	 */
	private ArrayList<GoodsCheck> mReportList = null;
	private LinkedList<GoodsCheck> mDataList = null;
	private LinkedList<GoodsCheck> mShowDataList = null;
	/**
	 * Keyed by goods id; it lets onActivityResult skip goods that were already added.
	 */
	private HashMap<String, GoodsCheck> mDataMap = null;
	private GoodsDemandAdapter goodsAdapter;
	
	private static final int REQUEST_ADD_ITEM = 1;
	private static final int REQUEST_GOODS_ITEM_EDIT = 2;
	
	/**
	 * Assigned to REQUEST_NET_FLAG before alertDialog so the confirm button knows whether to
	 * report or finish.
	 */
	private static final int DO_REPORT_FLAG = 2;
	private static final int DO_BACK_FLAG = 4;
	
	private int REQUEST_NET_FLAG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	/**
	 * The title is set only when a shop was passed in. The left header button asks for
	 * confirmation through back() instead of closing at once.
	 */
	@Override
	public void setHeaderBar() {		
		if(mShop != null) {
			setHeaderTitle(mShop.getName());
		}
		
		setHeaderLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				back();
			}
			
		});
	}
	
	/**
	 * The positive button finishes the activity and plays the finish animation; the negative
	 * button only dismisses the dialog.
	 */
	public void back() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.APP_TIP))
				.setMessage("确定退出编辑吗?")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						GoodsDemandActivity.this.finish();
						GoodsDemandActivity.this.setFinishAnimation();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}
	
	@Override
	public void init() {
		// The layout must be set before ViewUtils.inject, so the annotated fields can find their
		// views.
		setContentView(R.layout.goods_demand_activity);            
		ViewUtils.inject(this);
		
		if(this.getIntent().getExtras() != null) {
			mShop = (Shop)this.getIntent().getExtras().get("object");
			if(mShop != null) {
				isOrderedDirect = mShop.getIsOrderedDirect();
			}
		}
		initViews(); 
		setOnClickListener();
	}
	
	private void initViews() {
		// Whenever the scroll state changes, each visible row's split layout gets reset(false) and
		// the adapter clears its split tracking. getChildAt counts from the first visible row, so
		// positions 5..9 map to children 0..4.
		goods_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int start = goods_listview.getFirstVisiblePosition();
				int end = goods_listview.getLastVisiblePosition();
				for (int i = start; i <= end; i++) {
					if (goods_listview.getChildAt(i - start) != null) {
						((SplitLayout) goods_listview.getChildAt(i - start)
								.findViewById(R.id.split_layout)).reset(false);
					}
				}
				GoodsDemandAdapter adapter = (GoodsDemandAdapter) goods_listview
						.getAdapter();
				adapter.resetSplitStatus();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		bottom_view.setVisibility(View.VISIBLE);
		scan_goods_button.setVisibility(View.GONE);
		
		// The hint is looked up by this class's fully qualified name.
		search_text.setHint(SearchHints.hintList.get(getClass().getName()));
		search_text.addTextChangedListener(onTextChangeListener);
		
		mDataList = new LinkedList<GoodsCheck>();
		mShowDataList = new LinkedList<GoodsCheck>();
		mDataMap = new HashMap<String, GoodsCheck>();
		// The adapter holds mShowDataList itself, so filtering only needs notifyDataSetChanged to
		// show the change.
		goodsAdapter = new GoodsDemandAdapter(this, mShowDataList);
		goods_listview.setAdapter(goodsAdapter);
		mReportList = new ArrayList<GoodsCheck>();
	}
	
	private void setOnClickListener() {
		searchtext_delete.setOnClickListener(this);
		append_goods_btn.setOnClickListener(this);
		report_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.searchtext_delete:
			search_text.setText("");
			search_text.requestFocus();
			break;
		case R.id.add_goods_btn:
			//append goods item 
			Intent appendIntent = new Intent(GoodsDemandActivity.this, GoodsDemandAppendActivity.class);
			appendIntent.putExtra("ShopID", mShop.getShopID());
			
			// Starts a copy of appendIntent and waits for REQUEST_ADD_ITEM in onActivityResult.
			startActivityForResult(new Intent(appendIntent), REQUEST_ADD_ITEM); 
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		case R.id.report_btn:
			//report goods list
			if(!isOrderedDirect) {
				Utils.alert(this, "您没有上报权限!");
				return;
			}
			if(mReportList == null || mReportList.size() == 0) {
				Utils.alert(this, "您还未补货!");
				return;
			}
			REQUEST_NET_FLAG = DO_REPORT_FLAG;
			alertDialog();
			
			break;
		}
	}
	
	/**
	 * Turns each reported item into a ReportInvInfo carrying its id, its formatted need amount and
	 * its free items, in mReportList order.
	 */
	private ArrayList<ReportInvInfo> getReportData() {
		ArrayList<ReportInvInfo> riiParams = new ArrayList<ReportInvInfo>();
		for(int i=0;i<mReportList.size();i++){
			GoodsCheck goods=mReportList.get(i);
			ReportInvInfo riiParam=new ReportInvInfo();
			String InvID = goods.getId();
			riiParam.setInvID(InvID);
			riiParam.setCount(StringUtil.format(goods.getNeedAmount().toString()));

			riiParam.setFreeItems(goods.getFreeItemListParam());
			riiParams.add(riiParam);
		}
		return riiParams;
	}
	
	/**
	 * Packs the report lines with the shop id, the shop line id and the last stored position. On
	 * response, the callback shows the returned text and closes the activity.
	 */
	private synchronized void doReport(){
		BaseParam baseParam = NetworkUtil.getBaseParam(GoodsDemandActivity.this, getClass().getName()+".doReport");
		ReportInvParam trp = new ReportInvParam();
		trp.setReportInvInfos(getReportData());
		trp.setShopID(mShop.getShopID());
		trp.setShopLineID(mShop.getShopLineID());
		trp.setPosition(Preferences.getLastPosition());
		baseParam.setParam(trp);
		baseParam.setResponseCallbackUI(new ResponseCallbackUI() {
			@Override
			public void bindUI(String ret) {
				Utils.alert(GoodsDemandActivity.this, ret);
				GoodsDemandActivity.this.finish();
			}
		});
		invokeInf(baseParam);
	}
	
	/**
	 * The message includes the current report count; for example, three reported items give
	 * "当前已经编辑 3 条数据…". The positive button carries the 取消 label and only dismisses. The negative
	 * button carries 确定 and acts on REQUEST_NET_FLAG.
	 */
	private void alertDialog(){
		String titleStr = "";
		int dSize = mReportList.size();
		switch (REQUEST_NET_FLAG) {
		case DO_REPORT_FLAG:
			titleStr = "当前已经编辑 "+dSize+" 条数据,您确定要上报吗?上报后不可修改!";
			break;
		case DO_BACK_FLAG:
			titleStr = "当前已经编辑 "+dSize+" 条数据,您确定要放弃编辑数据?";
			break;
		default:
			break;
		}
		AlertDialog alertDialog = new AlertDialog.Builder(this)
        .setTitle("提示")
        .setMessage(titleStr)
        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
         })
        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	if(REQUEST_NET_FLAG == DO_REPORT_FLAG) {
            		doReport();
            	} else if(REQUEST_NET_FLAG == DO_BACK_FLAG) {
            		finish();
            	}
            }
        })
		.create();
        alertDialog.show();
	}
	
	@SuppressWarnings("unchecked")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// Results other than RESULT_OK are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_ADD_ITEM) {
				if (data != null && data.getExtras() != null) {
					ArrayList<GoodsCheck> goodsList = (ArrayList<GoodsCheck>) data.getExtras().getSerializable("SelectList");
					// The flag is stored before the empty-list check, so it is updated even when
					// nothing was picked.
					isHLStockControl = data.getExtras().getBoolean("isHLStockControl");
					if (goodsList == null || goodsList.size() == 0)
						return;
					// Each new id gets pinyin search keys built from its name and code, then goes
					// into both mDataList and mDataMap. If A is already present and the user picks
					// A and B, only B is added and an alert reports A as already added.
					for (int i = 0; i < goodsList.size(); i++) {
						GoodsCheck goods = goodsList.get(i);
						String goodId = goods.getId();
						if (mDataMap != null) {
							GoodsCheck g = mDataMap.get(goodId);
							if (g == null) {
								if (mDataList == null) {
									mDataList = new LinkedList<GoodsCheck>();
								}

								goods.getSearchFullSpell().addAll(Pinyin4jUtil.converterToSpell(goods.getName()));
								goods.getSearchFirstSpell().addAll(Pinyin4jUtil.converterToFirstSpell(goods.getName()));
								goods.getSearchFullSpell().addAll(Pinyin4jUtil.converterToSpell(goods.getCode()));
								goods.getSearchFirstSpell().addAll(Pinyin4jUtil.converterToFirstSpell(goods.getCode()));

								mDataList.add(goods);
								mDataMap.put(goods.getId(), goods);
							} else {
								Utils.alert(this, new StringBuilder(String.valueOf(goods.getName())).append(" 已经添加").toString());
							}
						}
					}

					// The clear that follows setText removes anything the text watcher may have
					// refilled, so the addAll leaves each item exactly once, unfiltered.
					clearSearchData();
					mShowDataList.addAll(mDataList);
					goodsAdapter = new GoodsDemandAdapter(this, mShowDataList);
					goods_listview.setAdapter(goodsAdapter);
				}
			}
			
			// Keys are positions in mShowDataList as it stood when the editor opened. The edited
			// fields are copied onto the shown item, which is the same object that mDataList
			// holds.
			if(requestCode == REQUEST_GOODS_ITEM_EDIT) {
				if(data != null && data.getExtras() != null) {
					@SuppressWarnings("unchecked")
					HashMap<Integer, GoodsCheck> editGoodsMap = (HashMap<Integer, GoodsCheck>)data.getSerializableExtra("EditGoodsMap");
					Iterator<Map.Entry<Integer, GoodsCheck>> iter = editGoodsMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry pairs = (Map.Entry) iter.next();
						// The entry is raw, so the key is parsed from its string form.
						int key = Integer.parseInt(pairs.getKey().toString());
						GoodsCheck editItem = (GoodsCheck) pairs.getValue();
						GoodsCheck goodsItem = mShowDataList.get(key);
						goodsItem.setNeedAmount(editItem.getNeedAmount());
						goodsItem.setIsReport(editItem.getIsReport());
						goodsItem.setFreeItemListParam(editItem.getFreeItemListParam());
						goodsAdapter.notifyDataSetChanged();
						// Removing and then re-adding moves a re-edited item to the end of the
						// report. Clearing its need amount drops it from the report.
						if(mReportList.contains(goodsItem)) {
							mReportList.remove(goodsItem);
						}
						if(!TextUtils.isEmpty(goodsItem.getNeedAmount())) {
							mReportList.add(goodsItem);
						}
					}
				}
			}
		}
	}
	
	private void clearSearchData() {
		search_text.setText("");
		mShowDataList.clear();
	}
	
	TextWatcher onTextChangeListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Does nothing while checkListIsNull(mDataList) holds. An empty keyword restores the
			// full list.
			if (!StringUtil.checkListIsNull(mDataList)) {
				String keyword = search_text.getText().toString();				
				mShowDataList.clear();
				if (TextUtils.isEmpty(keyword)) {
					// clear search data
					if (!StringUtil.checkListIsNull(mDataList)) {						
						mShowDataList.addAll(mDataList);
					}
				} else {
					// has search data
					boolean hasCn = checkHasCn(keyword);
					if (mDataList.size() > 0) {
						for (GoodsCheck goodsItem : mDataList) {
							if (hasCn) {
								// 含有中文
								if (goodsItem.getName().toLowerCase().contains(keyword.toLowerCase())) {
									mShowDataList.add(goodsItem);
								} else if (goodsItem.getCode().toLowerCase().contains(keyword.toLowerCase())) {
									mShowDataList.add(goodsItem);
								}

							} else {
								// only letter
								if (checkListContains(goodsItem.getSearchFirstSpell(), keyword.toLowerCase())) {
									mShowDataList.add(goodsItem);
								} else if (checkListContains(goodsItem.getSearchFullSpell(), keyword.toLowerCase())) {
									mShowDataList.add(goodsItem);
								}
							}
						}
					}
				}
				goodsAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Returns true on the first entry that contains keyword as a substring. An empty list gives
	 * false.
	 */
	private boolean checkListContains(List<String> srcList, String keyword){
		boolean hasContains = false;
		for(String srcItem : srcList) {
			if(srcItem.indexOf(keyword) != -1) {
				hasContains = true;
				break;
			}
		}
		return hasContains;
	}
	
	/**
	 * Checks each character on its own against U+4E00..U+9FA5. For example, "ab中" returns true at
	 * index 2, and an empty string returns false.
	 */
	private boolean checkHasCn(String checkStr) {
		boolean hasCn = false;
		for (int i = 0; i < checkStr.length(); i++) {
			if (Character.toString(checkStr.charAt(i)).matches("[\\u4E00-\\u9FA5]+")) {
				hasCn = true;
				break;
			}
		}
		return hasCn;
	}
	
	/**
	 * position refers to mShowDataList. The item is then found by id in mDataList and mReportList,
	 * so all four collections stay in step. The report removal happens only when the item is found
	 * there.
	 */
	public void itemDelete(int position) {
		search_text.clearFocus();
		GoodsCheck deleteGoods = mShowDataList.get(position);
		// remove from mShowDataList
		mShowDataList.remove(position);

		// remove from mDataList
		int orgPosition = findIndexInList(mDataList, deleteGoods.getId());
		mDataList.remove(orgPosition);
		// remove from mDataMap
		mDataMap.remove(deleteGoods.getId());

		// remove from reportList
		int reportPosition = findIndexInList(mReportList, deleteGoods.getId());
		if (reportPosition >= 0)
			mReportList.remove(reportPosition);

		goodsAdapter.notifyDataSetChanged();

	}
	
	/**
	 * Returns the index of the first item whose id equals goodsId, or -1 when none matches or
	 * checkListIsNull reports the list.
	 */
	private int findIndexInList(List<GoodsCheck> goodsList, String goodsId){
		int index = -1;
		if(StringUtil.checkListIsNull(goodsList)){
			return index;
		}
		for(int i=0; i < goodsList.size(); i++) {
			GoodsCheck goods = goodsList.get(i);
			if(goods.getId().equals(goodsId)){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * The whole shown list and the position are sent to the editor, and the map it returns is
	 * keyed by those same positions.
	 */
	public void itemClick(int position) {
		if (isOrderedDirect) {
			Intent intent = new Intent();
			intent.setClass(this, GoodsDemandEditActivity.class);

			intent.putExtra("DataList", mShowDataList);
			intent.putExtra("CurPosition", position);
			intent.putExtra("IsHLStockControl", isHLStockControl);

			startActivityForResult(intent, REQUEST_GOODS_ITEM_EDIT);
		}else{
			Utils.alert(this, "您没有补货权限");
		}
	}
}
