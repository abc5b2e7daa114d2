/*
 * Lists the records of one warning category and opens a detail screen for the tapped record. init
 * reads "warning_type", and every later lookup (search hint, server code, header title, request
 * parameters) uses a key built from it, so init must have run before them. onCreate loads the list
 * template from assets before sending the request, because parseData needs the template name to
 * find the record array. Each reply is turned into maps, handed to loadData and drawn by
 * WarningListAdapter; a tap forwards the server code and the record's map to
 * WarningDetailActivity.
 */
package com.norrovan.tplus.activity.warning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import norrovan.tplus.core.view.annotation.event.OnItemClick;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseCommonListActivity;
import com.norrovan.tplus.constant.SearchHints;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ListParam;
import com.norrovan.tplus.entity.listtemplate.ListTemplateInfo;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.FileUtil;
import com.norrovan.tplus.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List for the single warning category named by the "warning_type" extra. Lookups use the key
 * class name + "." + type, for example
 * "com.norrovan.tplus.activity.warning.WarnListActivity.credit_exceed".
 */
public class WarnListActivity extends BaseCommonListActivity<HashMap<String, Object>> {

    //the corresponding serverCode of the voucher template file.
    private String mServerCode;
    /**
     * Null when the intent lacks the extra; the keys then end in ".null", because string
     * concatenation writes null as that text.
     */
    private String mWarningType;

    //template of the list
    private ListTemplateInfo templateInfo;

    private static String suffix = ".txt";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before request: parseData reads templateInfo, which is only set here.
        this.loadTemplate();

        request();
    }

    @Override
    public void init() {
        mWarningType = getIntent().getStringExtra("warning_type");
        setContentView(R.layout.payment_list);
        ViewUtils.inject(this);
        initListView(R.id.list, SearchHints.hintList.get(this.getClass().getName() + "." + mWarningType));
    }

    @Override
    public void setHeaderBar() {
        // The serverMsg value array holds the server code at index 0 and the header title at index
        // 1, as loadTemplate and this line read them.
        setHeaderTitle(ServerControl.serverMsg.get(this.getClass().getName() + "." + mWarningType)[1]);
        setHeaderLeft(true);
    }

    public void loadTemplate() {
        mServerCode = ServerControl.serverMsg.get(this.getClass().getName() + "." + mWarningType)[0];

        // A server code S reads the asset "warning/S_list.txt".
        String listTemplateString = FileUtil.getFromAssets(this, "warning" + "/" + mServerCode + "_list" + suffix);
        templateInfo = JSONUtil.jsonStrToObjWithUpperCase(listTemplateString, ListTemplateInfo.class);
    }

    @Override
    protected void request() {
        this.setListParam(new ListParam());
        BaseParam baseParam = getBaseParam(this.getClass().getName() + "." + mWarningType);
        this.networkInvoke(baseParam);
    }

    /**
     * 处理返回数据----预警列表
     */
    @Override
    public void parseData(String retMsg) {
        try {
            JSONObject jsonObj = new JSONObject(retMsg);
            // The record array sits under the template's name; if it is absent the JSONException
            // skips loadData, so the list keeps its earlier content.
            JSONArray json_array = jsonObj.getJSONArray(templateInfo.getName());
            List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
            int length = json_array.length();
            for (int i = 0; i < length; i++) {
                JSONObject detail_json = json_array.getJSONObject(i);
                HashMap<String, Object> valueItem = new HashMap<String, Object>();
                JSONUtil.parseForReceipt(detail_json, valueItem, "", "");
                dataList.add(valueItem);
            }
            // A reply without "IsNextPage" counts as the last page and turns pull-up loading off.
            boolean isNextPage = false;
            if (jsonObj.has("IsNextPage")) {
                isNextPage = jsonObj.getBoolean("IsNextPage");
            }
            this.setPullUpEnable(isNextPage);

            // loadData runs before fillListView so the adapter sees the new records when it is set
            // or reused.
            this.loadData(dataList);
            this.fillListView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fillListView() {
        // When getMix() is true the adapter already on the list is kept, and only onLoad runs.
        if (!getMix()) {
            adapter = new WarningListAdapter(this, templateInfo.getLines(), listViewData);
            this.getListView().setAdapter(adapter);
        }
        this.onLoad();
    }

    @OnItemClick(R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, Object> valueMap = (HashMap<String, Object>) (listView.getAdapter()).getItem(position);
        Intent intent = new Intent();
        intent.setClass(this, WarningDetailActivity.class);
        intent.putExtra("ServerCode", mServerCode);
        // A HashMap is Serializable, so the whole record map travels as one extra and is read back
        // with getSerializableExtra.
        intent.putExtra("WarningValues", valueMap);
        this.startActivity(intent);
    }


}
