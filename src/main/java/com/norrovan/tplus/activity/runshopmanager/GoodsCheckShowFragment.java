/*
 * Lists partner inventory for the shop held by the hosting GoodsDemandShowActivity. When the view
 * is created, connect builds a request from that shop's person and shop IDs and sends it through
 * BaseFragment's invokeInf. parseData reads the "InvList" array from the reply into
 * PartnerInvOutParam items and binds them to a new GoodsCheckInvAdapter. Pull-to-refresh calls
 * connect again only while showWaiting is false, and onLoad ends the list's refresh state.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import norrovan.tplus.view.ui.listview.pull.XListView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseFragment;
import com.norrovan.tplus.component.adapter.GoodsCheckInvAdapter;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.PersonStoreInParam;
import com.norrovan.tplus.entity.outparam.PartnerInvOutParam;
import com.norrovan.tplus.entity.outparam.PersonRunShopInfoOutParam;
import com.norrovan.tplus.util.DateTime;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCheckShowFragment extends BaseFragment implements XListView.IXListViewListener {
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup frg = (ViewGroup) inflater.inflate(R.layout.sales_news_fragment, null);
        initComponent(frg);
        // showWaiting is set true before the first request, and onRefresh requests again only
        // while it is false.
        showWaiting = true;
        this.connect();
        return frg;
    }

    private void connect() {
        // The cast needs the host to be GoodsDemandShowActivity, otherwise it throws
        // ClassCastException. If the host has no shop data, no request is sent and the list stays
        // empty.
        PersonRunShopInfoOutParam personRunShopInfoOutParam = ((GoodsDemandShowActivity) getActivity()).getPersonRunShopInfoOutParam();
        if (null != personRunShopInfoOutParam) {
            BaseParam baseParam = NetworkUtil.getBaseParam(getActivity(), getClass().getName());
            PersonStoreInParam psip = new PersonStoreInParam();
            psip.setPersonID(personRunShopInfoOutParam.getPersonID());
            psip.setShopID(personRunShopInfoOutParam.getShopID());
            baseParam.setParam(psip);
            invokeInf(baseParam);
        }
    }

    @Override
    public void parseData(String ret) {
        // An empty reply is ignored, so neither bindData nor onLoad runs for it.
        if (!TextUtils.isEmpty(ret)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(ret);
                // A missing or non-array "InvList" throws JSONException, which is handled in the
                // catch below.
                JSONArray jsonArray = jsonObject.getJSONArray("InvList");
                // The anonymous TypeToken subclass keeps the generic type
                // LinkedList<PartnerInvOutParam> at runtime for the parser.
                Type listType = new TypeToken<LinkedList<PartnerInvOutParam>>() {
                }.getType();
                mDataList = JSONUtil.parseJsonToList(jsonArray.toString(), listType);
                bindData();
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure the refresh indicator is stopped and the previously bound
                // data stays shown.
                onLoad();
            }
        }
    }

    @Override
    public void onLoadMore() {
    }

    private void initComponent(ViewGroup frg) {
        // Starts as an empty list so mDataList is not null before the first reply arrives.
        mDataList = new LinkedList<PartnerInvOutParam>();
        contentListView = (XListView) frg.findViewById(R.id.goodsCheckListView);
        contentListView.setFocusable(true);
        contentListView.setPullLoadEnable(false);
        contentListView.setPullRefreshEnable(true);
        contentListView.setXListViewListener(this);
        contentListView.requestFocus();
    }

    @Override
    public void onRefresh() {
        if (!this.showWaiting) {
            connect();
        }
    }

    /**
     * Ends both pull indicators and stamps the current time in "yyyy-MM-dd HH:mm" form as the last
     * refresh time.
     */
    public void onLoad() {
        contentListView.stopRefresh();
        contentListView.stopLoadMore();
        contentListView.setRefreshTime(DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
    }

    private void bindData() {
        // Each reply gets a fresh adapter over the newly parsed list, replacing the old one.
        mAdapter = new GoodsCheckInvAdapter(getActivity(), mDataList);
        contentListView.setAdapter(mAdapter);
        onLoad();
    }

    private GoodsCheckInvAdapter mAdapter;
    private List<PartnerInvOutParam> mDataList;
    private XListView contentListView;
    private static final String TAG = "GoodsCheckShowFragment";
}
