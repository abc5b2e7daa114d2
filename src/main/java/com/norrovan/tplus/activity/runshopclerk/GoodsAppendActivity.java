/*
 * Lists goods for the shop whose ID arrives in the intent, lets the user move items into a
 * selection, and returns that selection to the caller. connect sends the shop ID and the keyword,
 * and parseData rebuilds or extends mDataList from the "InventoryList" array through json2GoodList
 * before refreshing the list. Searching by typed text or by scanned barcode sets keyWord and
 * reconnects. addItemClick moves an item from mDataList into mSelectData. The header back button
 * and the Back key both finish with mSelectData under "SelectList".
 */
package com.norrovan.tplus.activity.runshopclerk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import norrovan.tplus.view.ui.listview.pull.XListView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BasePullToRefreshListActivity;
import com.norrovan.tplus.activity.goods.CaptureActivity;
import com.norrovan.tplus.component.adapter.GoodsAppendAdapter;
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

@SuppressLint("ResourceAsColor")
public class GoodsAppendActivity extends BasePullToRefreshListActivity implements View.OnClickListener {

    /**
     * The adapter is built over mDataList itself, so edits to that list show after
     * notifyDataSetChanged.
     */
    private GoodsAppendAdapter mGoodsAdapter;

    /**
     * Cleared on a fresh load and appended to when LOAD_MORE is 1.
     */
    private ArrayList<GoodsCheck> mDataList = null;

    /**
     * Holds picks unique by ID; nothing here clears it, so picks survive new searches and reloads.
     */
    private ArrayList<GoodsCheck> mSelectData = null;

    private ImageView scan_goods_button;

    private EditText search_text;

    private Button search_button;

    /**
     * connect sends this only when it is non-empty, so "" requests the unfiltered list.
     */
    private String keyWord = "";// 搜索关键字

    private String shopId;

    private ImageView searchtext_delete;

    /**
     * onActivityResult acts only on this request code together with RESULT_OK.
     */
    private final static int REQUEST_BARCODE = 1;// 扫码

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        showWaiting = true;
        connect();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void init() {

        setContentView(R.layout.goods_append_activity);
        // connect sends this value; it is null when the intent has no ShopID extra.
        shopId = getIntent().getStringExtra("ShopID");
        initViews();
        setOnClickListener();
    }

    private void initViews() {

        mDataList = new ArrayList<GoodsCheck>();
        mSelectData = new ArrayList<GoodsCheck>();

        listView = (XListView)findViewById(R.id.content_listview);
        // Only pull-to-refresh is enabled; pulling to load more is turned off.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        mGoodsAdapter = new GoodsAppendAdapter(this, mDataList);
        listView.setAdapter(mGoodsAdapter);

        search_area = (RelativeLayout)findViewById(R.id.search_area);
        search_text = (AutoCompleteTextView)findViewById(R.id.search_text);
        // The hint is looked up by this class's name.
        search_text.setHint(SearchHints.hintList.get(getClass().getName()));
        search_button = (Button)findViewById(R.id.search_button);
        searchtext_delete = (ImageView)findViewById(R.id.searchtext_delete);
        search_button.setVisibility(View.VISIBLE);
        scan_goods_button = (ImageView)findViewById(R.id.scan_goods_button);
    }

    public void addItemClick(int position) {

        // The item is added before it is removed, because remove shifts later indices. Selected
        // items leave the visible list, and an item a reload lists again is added only once.
        GoodsCheck goods = mDataList.get(position);
        if (!isSelected(goods)) {
            mSelectData.add(goods);
        }
        mDataList.remove(position);
        mGoodsAdapter.notifyDataSetChanged();
    }

    private boolean isSelected(GoodsCheck goods) {

        for (GoodsCheck g : mSelectData) {
            // TextUtils.equals compares IDs by value and treats two null IDs as equal.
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
        if (!TextUtils.isEmpty(keyWord)) {
            param.setKeyWord(keyWord);
        }
        setListParam(param);
        BaseParam baseParam = this.getBaseParam(getClass().getName());
        invokeInf(baseParam);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search_button:
                showWaiting = true;
                // The keyword is trimmed, and paging restarts at page 1 before reloading.
                keyWord = search_text.getText().toString().trim();
                setPage(1);
                connect();
                break;
            case R.id.searchtext_delete:
                // Only the box is cleared; keyWord keeps its last value.
                search_text.setText("");
                break;
            case R.id.scan_goods_button:
                // The box is cleared so old text does not stay visible while scanning.
                search_text.setText("");
                Intent intent = new Intent();
                intent.setClass(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_BARCODE);
                break;
        }
    }

    private void bindData() {

        mGoodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_BARCODE) {
                // Each level is checked because the result intent, its extras or the barcode entry
                // may be absent; the scanned code then becomes the keyword and appears in the box.
                if (null != data && null != data.getExtras() && null != data.getExtras().get("barcode")) {
                    String code = (String)data.getExtras().get("barcode");
                    keyWord = code;
                    search_text.setText(keyWord);
                    showWaiting = true;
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

        Intent intent = new Intent();
        // The whole selection is returned, even when empty, always with RESULT_OK.
        intent.putExtra("SelectList", mSelectData);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.runshop_push_right_out, R.anim.runshop_push_ringt_in);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 makes a held key finish only once. The method returns false for
        // every key, including after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishCurrentActivity();
        }
        return false;
    }

    @Override
    public void parseData(String ret) {

        // An empty reply leaves the list and the pull indicators as they are.
        if (!TextUtils.isEmpty(ret)) {
            // 0 means a fresh load that replaces the list; 1, set by onLoadMore, appends to it.
            if (LOAD_MORE == 0) {
                if (null != mDataList)
                    mDataList.clear();
            }
            try {
                JSONObject json = new JSONObject(ret);
                JSONArray jsonArray = json.getJSONArray("InventoryList");

                json2GoodList(jsonArray);
                fillListView();
                // This resets only after a successful parse; after a JSONException it keeps its
                // value.
                LOAD_MORE = 0;
            } catch (JSONException e1) {
                e1.printStackTrace();
                // fillListView still runs on error so the pull indicators stop, and goods parsed
                // before the error stay listed.
                fillListView();
            }
        }
    }

    private void json2GoodList(JSONArray jsonArray) throws JSONException {

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = (JSONObject)jsonArray.get(i);
            GoodsCheck goods = new GoodsCheck();
            // Unit and BaseUnit are objects, and only their Name is stored.
            if (o.has("Unit")) {
                goods.setUnit(o.getJSONObject("Unit").getString("Name"));
            }
            if (o.has("BaseUnit")) {
                goods.setBaseUnit(o.getJSONObject("BaseUnit").getString("Name"));
            }
            // These six keys are required: a missing one throws JSONException and ends the loop,
            // with the earlier goods already added.
            goods.setId(o.getString("ID"));
            goods.setName(o.getString("Name"));
            goods.setCode(o.getString("Code"));
            goods.setSpecification(o.getString("Specification"));
            goods.setExistingQuantity(o.getString("ExistingQuantity"));
            goods.setAvailableQuantity(o.getString("AvailableQuantity"));
            // Non-numeric quantity text throws NumberFormatException, which parseData does not
            // catch.
            if (o.has("PreStockQuantity"))
                goods.setPreStockQuantity(Double.parseDouble(o.getString("PreStockQuantity")));
            if (o.has("PreStockInQuantity"))
                goods.setPreStockInQuantity(Double.parseDouble(o.getString("PreStockInQuantity")));
            if (o.has("CusInSaleCount"))
                goods.setCusInSaleCount(o.getString("CusInSaleCount"));

            ArrayList<FreeItem> fiList = new ArrayList<FreeItem>();
            if (o.has("FreeItems")) {
                JSONArray FIArray = o.getJSONArray("FreeItems");
                for (int j = 0; j < FIArray.length(); j++) {
                    JSONObject fiJson = (JSONObject)FIArray.get(j);
                    FreeItem fi = new FreeItem();
                    fi.setName(fiJson.getString("Name"));
                    fi.setTitle(fiJson.getString("Title"));
                    fiList.add(fi);
                }
                // The free-item list is set only when the key exists, while barcodes are always
                // set, as an empty list if absent.
                goods.setFreeItemList(fiList);
            }
            ArrayList<String> barCodes = new ArrayList<String>();
            if (o.has("BarCodes")) {
                JSONArray bcArray = o.getJSONArray("BarCodes");
                for (int j = 0; j < bcArray.length(); j++) {
                    // toString keeps numeric barcode entries as text.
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

        // bindData notifies when getMix() is false and onLoad when it is true, so the adapter is
        // refreshed once either way.
        if (!getMix()) {
            bindData();
        }
        onLoad();
    }

    /**
     * onLoadMore sets this to 1, and parseData sets it back to 0 after a parsed reply.
     */
    private int LOAD_MORE = 0;

    @Override
    public void onLoad() {

        if (getMix()) {
            mGoodsAdapter.notifyDataSetChanged();
        }
        mix = false;
        // Both indicators are stopped, and the refresh time is stamped to the minute.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    protected void onPause() {

        // The flag is set before super.onPause runs.
        onPause = true;
        super.onPause();
    }

    /**
     * 瀑布流加载更多
     */
    @Override
    public void onLoadMore() {

        super.onLoadMore();
        // This is set after the base handling; parseData reads it to decide whether to append.
        LOAD_MORE = 1;
    }

    @Override
    public String getKeyword() {

        // Returns the untrimmed box text, or "" before the views exist.
        return search_text != null ? search_text.getText().toString() : "";
    }
}
