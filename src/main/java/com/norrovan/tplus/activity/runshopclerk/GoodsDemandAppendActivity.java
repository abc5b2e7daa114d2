/*
 * Searches a shop's goods by a typed keyword or a scanned barcode and collects picked goods to
 * return to the calling screen. Each query goes through connect, which hands the shop ID and an
 * optional keyword to the base list activity's request machinery. The reply arrives in parseData,
 * which replaces or appends to mDataList and refreshes the adapter. addItemClick moves a row from
 * the result list into mSelectData. Leaving through the header button or the Back key puts the
 * selection and the stock-control flag into the result intent.
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import norrovan.tplus.view.ui.listview.pull.XListView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BasePullToRefreshListActivity;
import com.norrovan.tplus.activity.goods.CaptureActivity;
import com.norrovan.tplus.component.adapter.GoodsDemandAppendAdapter;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.T3.GoodsCheck;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.RunShopGoodsAppendParam;
import com.norrovan.tplus.util.DateTime;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDemandAppendActivity extends BasePullToRefreshListActivity implements View.OnClickListener {

	private EditText					search_text;

	private Button						search_button;

	private ImageView					searchtext_delete;

	private ImageView					scan_goods_button;

	private ArrayList<GoodsCheck>		mDataList		= null;
	private ArrayList<GoodsCheck>		mSelectData		= null;

	private GoodsDemandAppendAdapter	mGoodsAdapter;

	private String						shopId			= "";
	private String						keyWord			= "";

	private int							LOAD_MORE		= 0;

	/**
	 * Taken from the last parsed reply and handed back on exit. It stays false if no reply has set
	 * it.
	 */
	private boolean						isHLStockControl= false;

	private static final int			REQUEST_BARCODE	= 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		showWaiting = true;
		// connect reads shopId, which init sets from the intent; if init has not run yet, the
		// empty default is sent.
		connect();
	}

	@Override
	public void init() {

		setContentView(R.layout.goods_append_activity);
		shopId = getIntent().getStringExtra("ShopID");
		initViews();
		setOnClickListener();
	}

	private void initViews() {

		mDataList = new ArrayList<GoodsCheck>();
		mSelectData = new ArrayList<GoodsCheck>();
		listView = (XListView) findViewById(R.id.content_listview);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// The adapter wraps mDataList itself, so later edits to that list only need
		// notifyDataSetChanged.
		mGoodsAdapter = new GoodsDemandAppendAdapter(this, mDataList);
		listView.setAdapter(mGoodsAdapter);
		search_area = (RelativeLayout) findViewById(R.id.search_area);
		search_text = (EditText) findViewById(R.id.search_text);
		search_text.setHint(SearchHints.hintList.get(this.getClass().getName()));

		search_button = (Button) findViewById(R.id.search_button);

		searchtext_delete = (ImageView) findViewById(R.id.searchtext_delete);

		search_button.setVisibility(View.VISIBLE);
		scan_goods_button = (ImageView) findViewById(R.id.scan_goods_button);
		// Both the hint and the search cache are keyed by this class's name.
		setSearchCache(true, this.getClass().getName());
	}

	/**
	 * The item is read before it is removed because the position indexes mDataList. An item a
	 * reload lists again is added only once.
	 */
	public void addItemClick(int position) {

		GoodsCheck goods = mDataList.get(position);
		if (!isSelected(goods)) {
			mSelectData.add(goods);
		}
		mDataList.remove(position);
		mGoodsAdapter.notifyDataSetChanged();
	}

	/**
	 * Matches by ID through TextUtils.equals, so two goods that both lack an ID count as the same.
	 */
	private boolean isSelected(GoodsCheck goods) {

		for (GoodsCheck g : mSelectData) {
			if (TextUtils.equals(g.getId(), goods.getId())) {
				return true;
			}
		}
		return false;
	}

	private void setOnClickListener() {

		search_button.setOnClickListener(this);
		searchtext_delete.setOnClickListener(this);
		scan_goods_button.setOnClickListener(this);
	}

	@Override
	public void connect() {

		RunShopGoodsAppendParam param = new RunShopGoodsAppendParam();
		param.setShopID(shopId);
		// The keyword is sent only when non-empty, so an empty search sends no keyword filter.
		// Paging values come from setListParam.
		if (!TextUtils.isEmpty(keyWord)) {
			param.setKeyWord(keyWord);
		}
		setListParam(param);
		BaseParam baseParam = getBaseParam(this.getClass().getName());
		invokeInf(baseParam);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.search_button:
				// A new search restarts at page 1 and stores the trimmed text as keyWord, which
				// later connect calls reuse until it changes.
				showWaiting = true;
				keyWord = search_text.getText().toString().trim();
				setPage(1);
				connect();
				break;
			case R.id.searchtext_delete:
				search_text.setText("");
				break;
			case R.id.scan_goods_button:
				// The box is emptied before the scanner opens; the scanned code comes back through
				// onActivityResult.
				search_text.setText("");
				Intent intent = new Intent();
				intent.setClass(this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_BARCODE);
				break;
			default:
				break;
		}
	}

	private void bindData() {

		mGoodsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful barcode request with a non-null barcode extra triggers a query. The
		// code becomes both the search text and the keyword. Unlike the search button, this path
		// leaves the page number as it was.
		if (resultCode == RESULT_OK && requestCode == REQUEST_BARCODE) {
			if (data != null && data.getExtras() != null) {
				if (data.getExtras().get("barcode") != null) {
					keyWord = (String) data.getExtras().get("barcode");
					search_text.setText(keyWord);
					connect();
				}
			}
		}
	}

	@Override
	public void setHeaderBar() {

		setHeaderTitle("追加商品");
		setHeaderLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finishCurrentActivity();
			}
		});
	}

	private void finishCurrentActivity() {

		// Returns every selected item, possibly none, with the flag from the last reply, always as
		// RESULT_OK. The closing animation is applied after finish.
		Intent intent = new Intent();
		intent.putExtra("SelectList", mSelectData);
		intent.putExtra("isHLStockControl", isHLStockControl);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.runshop_push_right_out, R.anim.runshop_push_ringt_in);//activity关闭动画
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Repeat events are ignored, so holding Back finishes only once. The method returns false
		// for every key, Back included.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishCurrentActivity();
		}
		return false;
	}

	@Override
	public void parseData(String ret) {

		// An empty reply returns before the list is cleared or LOAD_MORE is reset. The list is
		// left as it was, and the load mode carries over to the next reply.
		if (TextUtils.isEmpty(ret)) {
			return;
		}

		// LOAD_MORE 0 means a fresh query that replaces the list, and 1 means a paged load that
		// appends to it. It is reset to 0 after a non-empty reply, parsed or not.
		if (LOAD_MORE == 0 && mDataList != null) {
			mDataList.clear();
		}

		try {
			JSONObject json = new JSONObject(ret);
			// If a required key is missing, JSONException skips the rest of the parse. By then the
			// list may already be cleared, so the catch still refreshes the list and load mode.
			isHLStockControl=json.getBoolean("IsHLStockControl");
			JSONArray jsonArray = json.getJSONArray("InventoryList");
			json2GoodList(jsonArray);

			fillListView();
			LOAD_MORE = 0;

		} catch (JSONException e) {
			e.printStackTrace();
			fillListView();
			LOAD_MORE = 0;
		}
	}

	/**
	 * json转商品列表
	 * 
	 * @param jsonArray
	 * @throws JSONException
	 */
	private void json2GoodList(JSONArray jsonArray) throws JSONException {

		// Unit and BaseUnit are optional objects whose Name is copied. ID through
		// AvailableQuantity are required, and one missing key throws out of the loop while keeping
		// the goods already added.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject o = (JSONObject) jsonArray.get(i);
			GoodsCheck goods = new GoodsCheck();
			if (o.has("Unit")) {
				goods.setUnit(o.getJSONObject("Unit").getString("Name"));
			}
			if (o.has("BaseUnit")) {
				goods.setBaseUnit(o.getJSONObject("BaseUnit").getString("Name"));
			}

			goods.setId(o.getString("ID"));
			goods.setName(o.getString("Name"));
			goods.setCode(o.getString("Code"));

			goods.setSpecification(o.getString("Specification"));
			goods.setTopQuantity(o.getString("TopQuantity"));
			goods.setLowQuantity(o.getString("LowQuantity"));
			goods.setSafeQuantity(o.getString("SafeQuantity"));
			goods.setCurrentQuantity(o.getString("CurrentQuantity"));
			goods.setExistingQuantity(o.getString("ExistingQuantity"));
			goods.setAvailableQuantity(o.getString("AvailableQuantity"));
			
			// A free-item list is set only when FreeItems is present. The barcode list is always
			// set, and is empty when BarCodes is absent. Each barcode entry goes through toString,
			// so numeric entries become text.
			ArrayList<FreeItem> fiList= new ArrayList<FreeItem>();
			if(o.has("FreeItems")){
				JSONArray FIArray = o.getJSONArray("FreeItems");
				for(int j=0;j<FIArray.length();j++){
					JSONObject fiJson=(JSONObject)FIArray.get(j);
					FreeItem fi = new FreeItem();
					fi.setName(fiJson.getString("Name"));
					fi.setTitle(fiJson.getString("Title"));
					fiList.add(fi);
				}
				goods.setFreeItemList(fiList);
			}
			ArrayList<String> barCodes = new ArrayList<String>();
			if(o.has("BarCodes")){
				JSONArray  bcArray= o.getJSONArray("BarCodes");
				for(int j=0;j<bcArray.length();j++){
					String barCode = bcArray.get(j).toString();
					barCodes.add(barCode);
				}
			}
			goods.setBarCodes(barCodes);
			mDataList.add(goods);
		}

	}

	@Override
	public void fillListView() {

		// The adapter is notified once per fill: here when mix is off, or in onLoad when it is on.
		if (!getMix()) {
			bindData();
		}
		onLoad();
	}

	@Override
	public void onLoad() {

		if (getMix()) {
			mGoodsAdapter.notifyDataSetChanged();
		}

		// mix is cleared after use. Then both list indicators stop and the refresh time is stamped
		// to the current minute.
		mix = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
	}

	@Override
	protected void onPause() {

		// The flag is set before the base class's pause handling runs.
		onPause = true;
		super.onPause();
	}

	@Override
	public void onLoadMore() {

		super.onLoadMore();
		// Marks the next reply as a page to append rather than a fresh list to replace.
		LOAD_MORE = 1;
	}

	@Override
	public String getKeyword() {

		// Returns the live text of the search box, which may differ from keyWord until a search or
		// scan runs. Before the views exist it returns an empty string.
		return search_text != null ? search_text.getText().toString() : "";
	}
}
