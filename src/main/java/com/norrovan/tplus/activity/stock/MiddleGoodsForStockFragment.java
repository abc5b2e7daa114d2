/*
 * Shows a paged, pull-to-refresh stock list for a chosen goods class, filtered by the user's saved
 * warehouses and unit type and by a selectable search type. getParam builds the request from
 * goodsClassId, mSearchType and preferences. connect sends it, parseData appends the returned
 * page, and fillListView binds MiddleGoodsAdapter. The same parameters drive goodsPrintAll, which
 * fetches up to 10000 rows for printing. goodsPrint prints only the rows already loaded. A popup
 * lets the user change mSearchType, which takes effect on the next request.
 */
package com.norrovan.tplus.activity.stock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrovan.tplus.view.ui.print.BTPrintEntity;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BasePullToRefreshListFragment;
import com.norrovan.tplus.activity.goods.MiddleGoodsFragment;
import com.norrovan.tplus.activity.goods.StockActivity;
import com.norrovan.tplus.activity.saledelivery.CommonBTPrintActivity;
import com.norrovan.tplus.component.popup.MyPopupWindow;
import com.norrovan.tplus.constant.SearchTypeFields;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.commonfunctions.BaseLeftClassEntity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ListParam;
import com.norrovan.tplus.entity.inparam.StockListParam;
import com.norrovan.tplus.entity.stock.InventoryForStock;
import com.norrovan.tplus.entity.stock.InventoryListForStock;
import com.norrovan.tplus.network.restful.ResponseCallbackUI;
import com.norrovan.tplus.util.DateTime;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MiddleGoodsForStockFragment extends BasePullToRefreshListFragment<InventoryForStock> {

    // 仓库分类树查询商品分类ID
    private String goodsClassId = "";

    /**
     * Menu icon that is made visible here and reports taps to the host through getOnStateListener.
     */
    private ImageView menuBtn;

    private TextView search_type_textview;

    /**
     * Search type labels; the index of the chosen label is what mSearchType holds and sends.
     */
    private String[] types;

    /**
     * Index into types sent as the search type; 0 matches the first label shown at start-up.
     */
    private int mSearchType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Components are wired before connect so the list view and search bar exist when the first
        // response arrives.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.stock_middle_goods_list, null);
        setRootViewGroup(root);
        initComponent(root);
        connect();
        return root;
    }

    private void initComponent(ViewGroup root) {
        // Search cache is keyed by this class's name.
        setSearchCache(true, getClass().getName());
        initListView(R.id.list, true, StockActivity.class);
        // The labels are looked up under MiddleGoodsFragment's class name, not this class's, so
        // both screens share the same search type list.
        types = SearchTypeFields.typeNameMsg.get(MiddleGoodsFragment.class.getName());
        search_type_textview = (TextView) root.findViewById(R.id.search_type_textview);
        // Without any types the label keeps its layout text and has no click handler, so the popup
        // can never open with an empty list.
        if (types != null && types.length > 0) {
            search_type_textview.setText("(" + types[0] + ")");
            search_type_textview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new SearchTypePopupWindow(v).showLeftPopDownMenu(0, -10);
                }

            });
        }
        menuBtn = (ImageView) root.findViewById(R.id.menuBtn);
        menuBtn.setVisibility(View.VISIBLE);
        menuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the tap to the host listener with code 5 and no payload; the host decides
                // what happens.
                getOnStateListener().onStateChange(5, null);
            }

        });
    }

    @Override
    public void initListView(int listViewId, Boolean isHaveSearchBar, Class<?> detailClazz) {
        super.initListView(listViewId, isHaveSearchBar, detailClazz);
        // The default click handling is replaced so the detail screen receives the tapped
        // InventoryForStock under "Inventory" and "From" set to "Stock".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the list view's adapter rather than listViewData, so the
                // position maps to whatever adapter is attached.
                InventoryForStock item = (InventoryForStock) listView.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.putExtra("Inventory", item);
                intent.putExtra("From", "Stock");
                intent.setClass(getActivity(), detailClazz);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.hold);
            }
        });
    }

    // 仓库分类树商品点击刷新
    @Override
    public void onRefreshFragment(Object param) {
        // 当前商品分类ID
        if (param != null && param instanceof BaseLeftClassEntity) {
            BaseLeftClassEntity classEntity = (BaseLeftClassEntity) param;
            // Only a BaseLeftClassEntity changes the class filter; any other param keeps the
            // previous goodsClassId and just reloads.
            if (classEntity != null) {
                goodsClassId = classEntity.getID();
            }
        }
        // showWaiting is set before onRefresh so this reload shows the waiting indicator.
        showWaiting = true;
        onRefresh();
    }

    @Override
    public void connect() {
        BaseParam baseParam = getParam();

        invokeInf(baseParam);
    }

    /**
     * Each call builds a new StockListParam, registers it with setListParam, and returns the
     * wrapped BaseParam stored under this class name. connect and goodsPrintAll therefore start
     * from identical filters.
     */
    private BaseParam getParam() {
        StockListParam param = new StockListParam();
        // An empty goodsClassId sends no class, which leaves the list unfiltered by class.
        if (!TextUtils.isEmpty(goodsClassId)) {
            param.setClassID(goodsClassId);
        }

        String warehouseIds = Preferences.getCareWarehouseIdsInfo(TplusApplication.userName, TplusApplication.accountNum);

        if (!TextUtils.isEmpty(warehouseIds)) {
            // Saved ids are a comma-separated string; for example "3,7" becomes the list ["3",
            // "7"]. An empty preference sends no warehouse filter.
            param.setWarehouseIds(Arrays.asList(warehouseIds.split(",")));
        }

        String unitType = Preferences.getCareUnitType(TplusApplication.userName, TplusApplication.accountNum);
        if (!TextUtils.isEmpty(unitType)) {
            param.setSubunitType(unitType);
        }

        // Sends whatever type was last picked in the popup, even if the list was not reloaded
        // after picking it.
        param.setSearchType(mSearchType);
        setListParam(param);
        return getBaseParam(this.getClass().getName());
    }

    @Override
    public void parseData(String ret) {
        // Parses with upper-case key mapping into InventoryListForStock; a null result skips
        // paging and loading but still reaches fillListView.
        InventoryListForStock inventoryList = JSONUtil.jsonStrToObjWithUpperCase(ret, InventoryListForStock.class);
        if (inventoryList != null) {
            List<InventoryForStock> inventorys = inventoryList.getInventoryList();
            // The server's next-page flag decides whether pull-up can load another page.
            setPullUpEnable(inventoryList.getIsNextPage());
            loadData(inventorys);
        }
        // Always called, so onLoad ends the refresh or load-more state even when parsing produced
        // nothing.
        fillListView();
    }

    @Override
    public void fillListView() {
        // A new MiddleGoodsAdapter over listViewData is attached only when getMix() returns false;
        // otherwise the current adapter is kept.
        if (!getMix()) {
            adapter = new MiddleGoodsAdapter(getActivity(), listViewData);
            getListView().setAdapter(adapter);
        }
        onLoad();
    }

    public void scanSearchConnect(String barcodeValue) {
        // The scanned barcode becomes the search text, and the refresh sends it with the current
        // filters and search type.
        search_text.setText(barcodeValue);
        onRefresh();
    }

    public void goodsPrintAll() {
        // Reuses the list filters but forces page 1 with a page size of 10000, so up to 10000 rows
        // come back in one response.
        BaseParam baseParam = getParam();
        ((ListParam) baseParam.getParam()).setPageIndex(1);
        ((ListParam) baseParam.getParam()).setPageSize(10000);
        // The response goes to this callback instead of parseData, so the on-screen list and its
        // paging are left unchanged.
        baseParam.setResponseCallbackUI(new ResponseCallbackUI() {

            @Override
            public void bindUI(String ret) {
                InventoryListForStock inventoryList = JSONUtil.jsonStrToObjWithUpperCase(ret, InventoryListForStock.class);
                if (inventoryList != null) {
                    final List<InventoryForStock> inventorys = inventoryList.getInventoryList();
                    // The user confirms a print that shows the row count, for example
                    // "一共有42条数据，是否打印？"; an empty list or a failed parse shows the no-stock alert
                    // instead.
                    if (!StringUtil.checkListIsNull(inventorys)) {
                        AlertDialog alertDialog = new AlertDialog.Builder(MiddleGoodsForStockFragment.this.getActivity()).setTitle("提示")
                                .setMessage("一共有" + inventorys.size() + "条数据，是否打印？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // inventorys is final so this click handler can reach it
                                        // after bindUI returns.
                                        print(inventorys);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                })
                                .create();
                        alertDialog.show();
                    } else {
                        Utils.alert(getActivity(), "没有库存信息");
                    }
                } else {
                    Utils.alert(getActivity(), "没有库存信息");
                }
            }

        });
        invokeInf(baseParam);
    }

    public void goodsPrint() {
        // Prints only what has been loaded into the list so far, not every page on the server.
        if (!StringUtil.checkListIsNull(listViewData)) {
            print(listViewData);
        } else {
            Utils.alert(getActivity(), "没有库存信息");
        }
    }

    private class SearchTypePopupWindow extends MyPopupWindow {

        /**
         * Holds this window so the nested click listener can dismiss it after a choice.
         */
        private SearchTypePopupWindow mPopupWindow;

        public SearchTypePopupWindow(View anchor) {
            super(anchor);
        }

        @Override
        protected void onCreate() {
            ViewGroup root = (ViewGroup) ((LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.popup_search_type, null);
            mPopupWindow = this;
            LinearLayout type_popup_layout = (LinearLayout) root.findViewById(R.id.type_popup_layout);
            if (types != null && types.length > 0) {
                for (int i = 0; i < types.length; i++) {
                    // One 100 by 34 dp button is made per type label, in label order, so a
                    // button's index equals the search type it selects.
                    Button typeBtn = new Button(getActivity());
                    LinearLayout.LayoutParams btn_lp = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 100), Utils.dip2px(
                            getActivity(), 34));
                    btn_lp.gravity = Gravity.CENTER;
                    typeBtn.setLayoutParams(btn_lp);
                    typeBtn.setText(types[i]);
                    typeBtn.setGravity(Gravity.CENTER);
                    typeBtn.setTextColor(getResources().getColor(R.color.white));
                    typeBtn.setTextSize(14);
                    typeBtn.setBackgroundResource(R.drawable.popover_row_button);
                    typeBtn.setOnClickListener(new TypeOnClickListener(i));
                    type_popup_layout.addView(typeBtn);
                }
            }
            setContentView(root);
        }

        class TypeOnClickListener implements View.OnClickListener {
            private int mTypePosition;

            public TypeOnClickListener(int typePosition) {
                this.mTypePosition = typePosition;
            }

            @Override
            public void onClick(View v) {
                search_type_textview.setText("(" + types[mTypePosition] + ")");
                // Index 0 is the catch-all fuzzy search; any other index shows a hint naming that
                // field, for example "输入条码查询" for a label 条码.
                if (mTypePosition == 0) {
                    search_text.setHint("全部模糊查询");
                } else {
                    search_text.setHint("输入" + types[mTypePosition] + "查询");
                }
                // Only the stored type changes; no request is sent until the next refresh or
                // search.
                mSearchType = mTypePosition;
                mPopupWindow.dismiss();
            }

        }
    }

    /**
     * Fills a print entity whose four column titles line up with the four values added per row,
     * then opens the Bluetooth print screen with it under "PrintEntity".
     */
    private void print(List<InventoryForStock> data) {
        BTPrintEntity printEntity = new BTPrintEntity();
        printEntity.setTitle("库存信息");
        String warehouseNames =
                Preferences.getCareWarehouseNamesInfo(TplusApplication.userName, TplusApplication.accountNum);
        // With no saved warehouse names the header reads "全部仓库", matching getParam, which sends no
        // warehouse filter in that case.
        if (TextUtils.isEmpty(warehouseNames)) {
            printEntity.getHeaderMap().put("仓库", "全部仓库");
        } else {
            printEntity.getHeaderMap().put("仓库", warehouseNames);
        }
        printEntity.getDetailTopList().add("商品");
        printEntity.getDetailTopList().add("规格型号");
        printEntity.getDetailTopList().add("可用量");
        printEntity.getDetailTopList().add("现存量");
        for (InventoryForStock inventory : data) {
            List<String> contentList = new ArrayList<String>();
            contentList.add(inventory.getName());
            if (TextUtils.isEmpty(inventory.getSpecification())) {
                // An empty specification prints as "---" so the column is never blank.
                contentList.add("---");
            } else {
                contentList.add(inventory.getSpecification());
            }
            String baseUnitName = inventory.getBaseUnit().getName();

            // The quantity and unit name are joined without a space, so a quantity that prints as
            // 12 with unit 箱 gives "12箱".
            contentList.add("" + inventory.getAvailableQuantity() + baseUnitName);
            contentList.add(inventory.getTotalStockNum() + baseUnitName);

            printEntity.getDetailContentList().add(contentList);
        }

        // The footer holds the print date, followed by a blank signature line for the salesperson.
        printEntity.getFooterMap().put("打印日期", DateTime.format(new Date()) + "\n");
        printEntity.getFooterMap().put("业务员签名", "________________");

        Intent i = new Intent();
        i.setClass(getActivity(), CommonBTPrintActivity.class);
        i.putExtra("PrintEntity", printEntity);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_in);
    }

}
