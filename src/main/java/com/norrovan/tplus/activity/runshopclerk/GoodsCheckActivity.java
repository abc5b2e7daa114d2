/*
 * Loads one shop's goods from the server, shows them in a swipeable list filtered by a search box,
 * and gathers per-item quantities into a report. getGoodsList sends the request, and its callback
 * runs json2GoodList and then bindData, which fills mDataList, mDataMap and the list copies that
 * the adapter reads. The text watcher rebuilds mShowDataList from mDataList on every edit. Edit
 * results write into the shown items and into mReportList, and the report button turns mReportList
 * into a TallyReportParam for ReportDialogActivity. getGoodsList needs mShop, and bindData needs
 * the collections that init and initViews create, so both must exist before the response arrives.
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
import com.norrovan.tplus.activity.goods.CaptureActivity;
import com.norrovan.tplus.component.order.SplitLayout;
import com.norrovan.tplus.component.order.SplitListView;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.T3.GoodsCheck;
import com.norrovan.tplus.entity.T3.Shop;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.CheckGoodsParam;
import com.norrovan.tplus.entity.inparam.TallyInfoParam;
import com.norrovan.tplus.entity.inparam.TallyReportParam;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品查询类activity，该类包含对选货结果的上报业务
 *
 */
public class GoodsCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the returning screens apart, so each value
     * must be distinct.
     */
    private static final int REQUEST_BARCODE = 1;
    private static final int REQUEST_ADD_ITEM = 2;
    private static final int REPORT_REQUESTCODE = 3;
    private static final int REQUEST_GOODS_ITEM_EDIT = 4;

    @ViewInject(R.id.report_btn) Button report_btn;
    @ViewInject(R.id.goods_listview) SplitListView goods_listview;
    @ViewInject(R.id.add_goods_btn) Button append_goods_btn;
    @ViewInject(R.id.scan_goods_button) ImageView scan_goods_button;
    @ViewInject(R.id.bottom_view) View bottom_view;
    @ViewInject(R.id.search_text) TextView search_text;
    @ViewInject(R.id.searchtext_delete) ImageView searchtext_delete;

    /**当前店铺对象*/
    private Shop mShop = null;
    /**
     * Copied from the shop in init and false when there is no shop; either this flag or the stock
     * flag is enough to report and to open the edit screen.
     */
    boolean isReportSalesQuantity = false;

    boolean isReportStockQuantity = false;

    boolean isOrderedDirect = false;

    private GoodsCheckAdapter goodsAdapter;

    /**
     * Items with at least one of current, sales or need amount filled in. They are the same
     * objects shown in the list, and getReportData reads them in insertion order.
     */
    private ArrayList<GoodsCheck> mReportList = null;

    /**原始数据列表*/
    private LinkedList<GoodsCheck> mOriginDataList = null;

    /**原始数据列表*/
    private LinkedList<GoodsCheck> mDataList = null;

    /**模糊匹配的数据列表*/
    private LinkedList<GoodsCheck> mShowDataList = null;

    /**商品映射表*/
    private HashMap<String, GoodsCheck> mDataMap = null;

    /**
     * The goods list is requested once, after super.onCreate has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getGoodsList();
    }

    @Override
    public void setHeaderBar() {
        // The title is set only when a shop arrived in the extras; the left header button goes
        // through the exit confirmation instead of closing at once.
        if(mShop != null)
            setHeaderTitle(mShop.getName());
        setHeaderLeft(new View.OnClickListener() {
            public void onClick(View arg0) {
                back();
            }
        });
    }

    /**
     * The positive button finishes with the exit animation and the negative one only closes the
     * dialog, so unsaved edits are dropped only after the user confirms.
     */
    public void back(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.APP_TIP))
                .setMessage("确定退出编辑吗?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        finish();
                        setFinishAnimation();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void init() {
        // The layout must be set before ViewUtils.inject so the annotated view fields can be
        // found.
        setContentView(R.layout.goods_check_activity);
        ViewUtils.inject(this);
        if(this.getIntent().getExtras()!= null)
        {
            // The shop is read from the extra "object". If it is absent, the three permission
            // flags keep their false defaults.
            mShop = (Shop) this.getIntent().getExtras().get("object");
            if(mShop != null)
            {
                isReportSalesQuantity = mShop.getIsReportSalesQuantity();
                isReportStockQuantity = mShop.getIsReportStockQuantity();
                isOrderedDirect = mShop.getIsOrderedDirect();
            }
        }
        // initViews creates the data collections, so it must run before bindData or the text
        // watcher touch them.
        initViews();
        setOnClickListener();

    }

    private void initViews() {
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
                GoodsCheckAdapter adapter = (GoodsCheckAdapter) goods_listview.getAdapter();
                adapter.resetSplitStatus();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        bottom_view.setVisibility(View.VISIBLE);

        //查找是否存在对应的hint
        search_text.setHint(SearchHints.hintList.get(this.getClass().getName()));
        search_text.addTextChangedListener(onTextChangeListener);
        // These start empty, so the watcher and bindData never meet null collections before the
        // server answers.
        mDataList = new LinkedList<GoodsCheck>();
        mShowDataList = new LinkedList<GoodsCheck>();
        mOriginDataList = new LinkedList<GoodsCheck>();
        mDataMap = new HashMap<String, GoodsCheck>();
        mReportList=new ArrayList<GoodsCheck>();

    }

    private void setOnClickListener() {
        searchtext_delete.setOnClickListener(this);
        append_goods_btn.setOnClickListener(this);
        report_btn.setOnClickListener(this);
        scan_goods_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.searchtext_delete:
                // Clearing the text fires the watcher, which shows the full list again.
                search_text.setText("");
                search_text.requestFocus();
                break;
            case R.id.scan_goods_button:
                // The search is cleared before scanning, so the returned barcode arrives as fresh
                // text and triggers a new filter.
                search_text.setText("");
                //跳转到扫描窗口
                Intent intent = new Intent();
                intent.setClass(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_BARCODE);
                break;
            case R.id.add_goods_btn:
                Intent appendIntent = new Intent(this, GoodsAppendActivity.class);
                // The add screen receives the shop ID. Its result comes back as "SelectList" under
                // REQUEST_ADD_ITEM.
                appendIntent.putExtra("ShopID",mShop.getShopID());
                startActivityForResult(appendIntent, REQUEST_ADD_ITEM);
                this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.report_btn:
                // A clerk with neither permission is stopped here, before the empty check.
                // Otherwise an empty mReportList gives a separate alert.
                if(!isReportSalesQuantity && !isReportStockQuantity)
                {
                    Utils.alert(this, "您没有上报权限!");
                    return;
                }
                if (mReportList==null||mReportList.size()==0) {
                    Utils.alert(GoodsCheckActivity.this, "您还未补货!");
                    return;
                }
                Bundle b = new Bundle();
                // The built report goes to the dialog under "object". A RESULT_OK reply to
                // REPORT_REQUESTCODE closes this screen.
                b.putSerializable("object", getTallyReport());
                Intent intent2 = new Intent(GoodsCheckActivity.this, ReportDialogActivity.class).putExtras(b);
                startActivityForResult(intent2,REPORT_REQUESTCODE);
                break;
            default:
                break;
        }
    }

    private void getGoodsList(){
        // The old data is dropped first. The callback then replaces mDataList with the parse
        // result, which can be null when parsing fails or the shop has no goods.
        if(mDataList!=null)
            mDataList.clear();
        // The request is tagged with this class name plus ".getGoodsList".
        BaseParam baseParam = NetworkUtil.getBaseParam(this,this.getClass().getName()+".getGoodsList");
        CheckGoodsParam cgp = new CheckGoodsParam();
        cgp.setShopID(mShop.getShopID());
        baseParam.setParam(cgp);
        baseParam.setResponseCallbackUI(new ResponseCallbackUI(){
            @Override
            public void bindUI(String ret) {
                mDataList = json2GoodList(ret);
                bindData();
            }
        });
        // The call is asynchronous, so the list is only bound inside bindUI.
        invokeInf(baseParam);
    }

    /**
     * 获取上报数据传给后台
     * @return
     */
    private TallyReportParam getTallyReport()
    {
        // Combines the per-item rows with the shop ID, shop line ID and the position last stored
        // in Preferences.
        TallyReportParam trp = new TallyReportParam();
        trp.setReportInvInfos(getReportData());
        trp.setShopID(mShop.getShopID());
        trp.setShopLineID(mShop.getShopLineID());
        trp.setPosition(Preferences.getLastPosition());
        return trp;
    }

    /**
     * 获取上报数据
     *
     * @return
     */
    private ArrayList<TallyInfoParam> getReportData() {
        ArrayList<TallyInfoParam> tipParams = new ArrayList<TallyInfoParam>();
        // One TallyInfoParam is built per report item, in list order, carrying its ID and free
        // items.
        for(int i=0;i<mReportList.size();i++){
            GoodsCheck goods=mReportList.get(i);
            TallyInfoParam tipParam = new TallyInfoParam();
            String InvID = goods.getId();
            tipParam.setInvID(InvID);
            // Each amount is converted to text and passed through StringUtil.format before it is
            // set, for stock, replenish and sale.
            String currentAmount = goods.getCurrAmount().toString();
            String needAmount = goods.getNeedAmount().toString();
            String salesAmount = goods.getSalesAmount().toString();
            tipParam.setReportStock(StringUtil.format(currentAmount));
            tipParam.setReplenish(StringUtil.format(needAmount));
            tipParam.setReportSale(StringUtil.format(salesAmount));
            tipParam.setFreeItems(goods.getFreeItemListParam());
            tipParams.add(tipParam);
        }
        return tipParams;
    }

    /**
     * 网络访问转换，string数据转为对象
     * @param ret 原始String
     * @return 处理后对象
     */
    private LinkedList<GoodsCheck> json2GoodList(String ret) {
        try {
            JSONObject json = new JSONObject(ret);
            // A missing "InventoryList" key or an empty array both alert the user and return null,
            // which bindData treats as no goods.
            if(!json.has("InventoryList")){
                Utils.alert(this, "没有查询到当前店铺的商品!");
                return null;
            }
            JSONArray jsonArray = json.getJSONArray("InventoryList");
            LinkedList<GoodsCheck> list = new LinkedList<GoodsCheck>();
            if(jsonArray == null || jsonArray.length() == 0)
            {
                Utils.alert(this, "没有查询到当前店铺的商品!");
                return null;
            }
            for(int i=0;i<jsonArray.length();i++){
                // Each array element must be a JSON object. The cast or any getString on a
                // required key throws, and the catch at the end turns that into a null result for
                // the whole list.
                JSONObject o = (JSONObject) jsonArray.get(i);
                GoodsCheck goods=new GoodsCheck();
                // Unit and BaseUnit are optional nested objects, and only their "Name" is kept.
                if(o.has("Unit")) {
                    goods.setUnit(o.getJSONObject("Unit").getString("Name"));
                }
                if(o.has("BaseUnit")) {
                    goods.setBaseUnit(o.getJSONObject("BaseUnit").getString("Name"));
                }
                goods.setId(o.getString("ID"));
                goods.setName(o.getString("Name"));
                goods.setCode(o.getString("Code"));
                goods.setSpecification(o.getString("Specification"));
                goods.setCusInSaleCount(o.getString("CusInSaleCount"));
                goods.setExistingQuantity(o.getString("ExistingQuantity"));
                goods.setAvailableQuantity(o.getString("AvailableQuantity"));
                // The pre-stock values come as strings and are parsed to double. A non-numeric
                // value throws and is caught below, so the whole parse yields null.
                if(o.has("PreStockQuantity"))
                    goods.setPreStockQuantity(Double.parseDouble(o.getString("PreStockQuantity")));
                if(o.has("PreStockInQuantity"))
                    goods.setPreStockInQuantity(Double.parseDouble(o.getString("PreStockInQuantity")));
                //在进店时候 显示该商品需要赠送的赠品
                ArrayList<FreeItem> fiList=new ArrayList<FreeItem>();
                // The free item list is attached only when "FreeItems" is present; otherwise the
                // goods keep their default.
                if(o.has("FreeItems"))
                {
                    JSONArray FIArray = o.getJSONArray("FreeItems");
                    for (int j = 0; j < FIArray.length(); j++) {
                        JSONObject fiJson = (JSONObject) FIArray.get(j);
                        FreeItem fi=new FreeItem();
                        fi.setName(fiJson.getString("Name"));
                        fi.setTitle(fiJson.getString("Title"));
                        fiList.add(fi);
                    }
                    goods.setFreeItemList(fiList);
                }
                // Full pinyin and pinyin initials of both the name and the code become search
                // keys. The watcher matches non-Chinese keywords against these.
                goods.getSearchFullSpell().addAll(Pinyin4jUtil.converterToSpell(goods.getName()));
                goods.getSearchFirstSpell().addAll(Pinyin4jUtil.converterToFirstSpell(goods.getName()));
                goods.getSearchFullSpell().addAll(Pinyin4jUtil.converterToSpell(goods.getCode()));
                goods.getSearchFirstSpell().addAll(Pinyin4jUtil.converterToFirstSpell(goods.getCode()));
                //处理条码
                ArrayList<String> barCodes=new ArrayList<String>();
                // The barcode list is always set, even when empty, so the watcher can iterate it
                // without a null check.
                if(o.has("BarCodes"))
                {
                    JSONArray bcArray = o.getJSONArray("BarCodes");
                    for (int j = 0; j < bcArray.length(); j++) {
                        String barCode = bcArray.get(j).toString();
                        barCodes.add(barCode);
                    }
                }
                goods.setBarCodes(barCodes);
                list.add(goods);
            }
            return list;
        } catch (Exception e) {
            // Any failure is only printed to the stack trace and null is returned with no alert,
            // unlike the empty-result cases above.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 绑定数据到视图
     */
    private void bindData()
    {
        // Indexes goods by ID so that items added later can be refused as duplicates. If IDs
        // repeat, the later entry wins the map slot.
        if(mDataList!=null&&mDataList.size()>0)
        {
            for(int i=0;i<mDataList.size();i++)
            {
                GoodsCheck currGoods = mDataList.get(i);
                mDataMap.put(currGoods.getId(),currGoods);
            }
        }
        // With no data, mShowDataList stays as the empty list from initViews, so the adapter is
        // created with an empty list.
        if (mDataList != null && mDataList.size() > 0) {
            //如果数据的size大于0，则将原始数据列表作为初始值赋值给模糊查找的列表
            mOriginDataList = new LinkedList<GoodsCheck>(mDataList);
            mShowDataList = new LinkedList<GoodsCheck>(mDataList);
        }
        //设置adapter
        goodsAdapter = new GoodsCheckAdapter(this, mShowDataList, mOriginDataList);
        goods_listview.setAdapter(goodsAdapter);
    }

    @Override
    /**处理扫码、添加商品、上报及编辑页面的返回结果*/
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode==RESULT_OK) {
            //判断当前是否为扫描条码的回调，如果是，则获取到条码的具体值
            if (requestCode == REQUEST_BARCODE && data != null && data.getExtras()!=null&& data.getExtras().get("barcode")!=null) {
                String barcodeValue = (String) data.getExtras().get("barcode");
                // Setting the text fires the watcher, which finds the goods through their barcode
                // lists.
                search_text.setText(barcodeValue);
            }

            if (requestCode == REQUEST_ADD_ITEM && data != null && data.getExtras()!=null){
                ArrayList<GoodsCheck>  goodsList= (ArrayList<GoodsCheck>) data.getExtras().getSerializable("SelectList");
                if(goodsList!=null&&goodsList.size()!=0)
                {
                    //处理goodsList，将这些商品添加到当前页面且 map变量也要处理
                    for(int i=0;i<goodsList.size();i++)
                    {
                        GoodsCheck goods = goodsList.get(i);
                        String goodId = goods.getId();
                        //商品不在map，则为新商品
                        if(mDataMap!=null)
                        {
                            GoodsCheck g = mDataMap.get(goodId);
                            if(g==null)
                            {
                                //判断当前已有数据是否为空，如果是先初始化，然后添加
                                if(mDataList==null)mDataList=new LinkedList<GoodsCheck>();
                                //添加拼音
                                goods.getSearchFullSpell().addAll(Pinyin4jUtil.converterToSpell(goods.getName()));
                                goods.getSearchFirstSpell().addAll(Pinyin4jUtil.converterToFirstSpell(goods.getName()));
                                goods.getSearchFullSpell().addAll(Pinyin4jUtil.converterToSpell(goods.getCode()));
                                goods.getSearchFirstSpell().addAll(Pinyin4jUtil.converterToFirstSpell(goods.getCode()));
                                mDataList.add(goods);
                                mDataMap.put(goods.getId(),goods);
                            }else {
                                Utils.alert(GoodsCheckActivity.this, goods.getName()+" 已经添加");
                            }
                        }
                    }
                    //当前副本中加入
                    clearSearchData();
                    mShowDataList.addAll(mDataList);
                    // A new adapter is built, but it keeps the mOriginDataList from bindData,
                    // which does not include the added goods.
                    goodsAdapter=new GoodsCheckAdapter(this,mShowDataList,mOriginDataList);
                    goods_listview.setAdapter(goodsAdapter);
                }
            }
            if(requestCode==REPORT_REQUESTCODE)
            {
                this.finish();
            }
            if(requestCode==REQUEST_GOODS_ITEM_EDIT)
            {
                /**获取回来的数据*/
                if(data==null||data.getExtras()==null)
                {
                    return;
                }
                @SuppressWarnings("unchecked")
                HashMap<Integer,GoodsCheck> editGoodsMap= (HashMap<Integer, GoodsCheck>) data.getSerializableExtra("EditGoodsMap");
                Iterator<Map.Entry<Integer,GoodsCheck>>  iter = editGoodsMap.entrySet().iterator();
                while(iter.hasNext()){
                    Map.Entry entry = iter.next();
                    int key = Integer.parseInt(entry.getKey().toString());
                    GoodsCheck editItem = (GoodsCheck)entry.getValue();
                    GoodsCheck goodsItem = mShowDataList.get(key);
                    goodsItem.setCurrAmount(editItem.getCurrAmount());
                    goodsItem.setSalesAmount(editItem.getSalesAmount());
                    goodsItem.setNeedAmount(editItem.getNeedAmount());
                    goodsItem.setIsReport(editItem.getIsReport());
                    goodsItem.setFreeItemListParam(editItem.getFreeItemListParam());
                    goodsAdapter.notifyDataSetChanged();
                    //将之前的值存入到上报列表中
                    if(mReportList.contains(goodsItem))
                    {
                        mReportList.remove(goodsItem);
                    }
                    if(TextUtils.isEmpty(goodsItem.getCurrAmount())&&TextUtils.isEmpty(goodsItem.getSalesAmount())&&TextUtils.isEmpty(goodsItem.getNeedAmount()))
                    {
                        //表示什么都未曾填写
                    }else{
                        mReportList.add(goodsItem);
                    }
                }
            }
        }
    }

    /**
     * Clearing the text fires the watcher first; callers then refill mShowDataList themselves.
     */
    private void clearSearchData(){
        search_text.setText("");
        mShowDataList.clear();
    }

    /**文本框改变监听，负责客户端数据模糊匹配*/
    TextWatcher onTextChangeListener = new afterTextListener();

    class afterTextListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {
            // Filtering runs only when StringUtil.checkListIsNull(mDataList) is false; otherwise
            // the shown list and the adapter stay unchanged.
            if (!StringUtil.checkListIsNull(mDataList)) {
                String keyword = search_text.getText().toString();
                mShowDataList.clear();
                //如果关键字为空，直接显示所有
                if (TextUtils.isEmpty(keyword)) {
                    if (!StringUtil.checkListIsNull(mDataList))
                        mShowDataList.addAll(mDataList);
                }
                else {
                    // A keyword with any Chinese ideograph is matched case-insensitively as a
                    // substring of name or code. Any other keyword is lowercased and checked
                    // against initials, then full pinyin, then barcodes; continue adds each item
                    // once at most. For example, "ABC" becomes "abc" and matches an initials entry
                    // such as "abcd".
                    boolean hasCn = checkHasCn(keyword);
                    boolean hasContains = false;
                    if (!StringUtil.checkListIsNull(mDataList) && mDataList.size() > 0) {
                        for (GoodsCheck goodsItem : mDataList) {
                            if (hasCn) {
                                //含有汉字时按名称或编码匹配
                                if (goodsItem.getName().toLowerCase().contains(keyword.toLowerCase()))
                                    mShowDataList.add(goodsItem);
                                else if (goodsItem.getCode().toLowerCase().contains(keyword.toLowerCase()))
                                    mShowDataList.add(goodsItem);
                            }
                            else {
                                //按拼音首字母、全拼及条码匹配
                                hasContains = checkListContains(goodsItem.getSearchFirstSpell(), keyword.toLowerCase());
                                if (hasContains) {
                                    mShowDataList.add(goodsItem);
                                    continue;
                                }
                                hasContains = checkListContains(goodsItem.getSearchFullSpell(), keyword.toLowerCase());
                                if (hasContains) {
                                    mShowDataList.add(goodsItem);
                                    continue;
                                }
                                //条码判断
                                hasContains = checkListContains(goodsItem.getBarCodes(),keyword.toLowerCase());
                                if (hasContains) {
                                    mShowDataList.add(goodsItem);
                                    continue;
                                }
                            }
                        }
                    }
                }

                // The adapter is created here only if no bindData has run yet. Otherwise it
                // already holds mShowDataList and just needs a refresh.
                if (goodsAdapter == null) {
                    goodsAdapter = new GoodsCheckAdapter(GoodsCheckActivity.this, mShowDataList, mOriginDataList);
                    goods_listview.setAdapter(goodsAdapter);
                }
                else {
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Returns true on the first entry that contains the keyword as a case-sensitive substring, and
     * false for an empty list.
     */
    private boolean checkListContains(List<String> srcList,String keyword)
    {
        boolean hasContains = false;
        for(String srcItem:srcList)
        {
            int index = srcItem.indexOf(keyword);
            if(index!=-1)
            {
                hasContains = true;
                break;
            }
        }
        return hasContains;
    }

    /**
     * 判断字符串是否有汉字
     *
     * @param checkStr 待校验的字符串
     * @return 当存在汉字时，返回true
     */
    private boolean checkHasCn(String checkStr) {
        // Checks one character at a time against U+4E00 to U+9FA5 and stops at the first hit. An
        // empty string gives false.
        boolean hasCn = false;
        for (int i = 0; i < checkStr.length(); i++) {
            String str = Character.toString(checkStr.charAt(i));
            if (str.matches("[\u4E00-\u9FA5]+")) {
                hasCn = true;
                break;
            }
        }
        return hasCn;
    }

    /**侧滑项-删除项 */
    public void itemDelete(int position) {
        // The position refers to mShowDataList. The full list is searched by ID, because a
        // filtered position can differ: when the filter shows only the item at full index 7, it is
        // position 0 here.
        search_text.clearFocus();
        GoodsCheck deleteGoods=mShowDataList.get(position);
        mShowDataList.remove(position);
        //删掉后srclist
        int orgPosition = findIndexInList(mDataList,deleteGoods.getId());
        mDataList.remove(orgPosition);
        //map中删除
        mDataMap.remove(deleteGoods.getId());
        //从上报列表中删除
        int reportPosition = findIndexInList(mReportList,deleteGoods.getId());
        // Goods that were never edited are not in the report list, so -1 is skipped.
        if(reportPosition>=0)
            mReportList.remove(reportPosition);
        goodsAdapter.notifyDataSetChanged();
    }

    /**查找指定商品ID在列表中的位置，未找到返回-1*/
    private int findIndexInList(List<GoodsCheck> goodsList,String goodsId)
    {
        // Returns the index of the first goods whose ID equals goodsId, or -1 when there is none
        // or checkListIsNull rejects the list.
        int index = -1;
        if(!StringUtil.checkListIsNull(goodsList))
        {
            for(int i=0;i<goodsList.size();i++)
            {
                GoodsCheck goods = goodsList.get(i);
                if(goods.getId().equals(goodsId))
                {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
    /**单项点击 */
    public void itemClick(int position) {
        // Either permission opens the editor. The whole shown list and the tapped position are
        // sent, and the edits come back as a position-keyed map under REQUEST_GOODS_ITEM_EDIT.
        if(!isReportSalesQuantity && !isReportStockQuantity)
        {
            Utils.alert(this, "您没有理货权限");
        }
        else{
            Intent intent = new Intent();
            intent.setClass(this, GoodsCheckEditActivity.class);
            intent.putExtra("DataList",mShowDataList);
            intent.putExtra("CurPosition",position);
            intent.putExtra("IsReportSalesQuantity",isReportSalesQuantity);
            intent.putExtra("IsReportStockQuantity",isReportStockQuantity);
            startActivityForResult(intent, REQUEST_GOODS_ITEM_EDIT);
        }
    }
}
