/*
 * Lists the shop-visit route entries of one person and lets the user filter them by typing. The
 * person id and name arrive as intent extras in init, and connect sends a request keyed by that
 * id. parseData turns the response's "List" array into allDataList, adds pinyin spellings to each
 * entry and binds showDataList to the list view. A TextWatcher refills showDataList from
 * allDataList on every edit and caches each keyword's result in resultMap. Tapping a row opens
 * GoodsDemandShowActivity with that entry.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import norrovan.tplus.view.ui.listview.pull.XListView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BasePullToRefreshListActivity;
import com.norrovan.tplus.component.adapter.PersonRunShopAdapter;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.PersonRunshopListParam;
import com.norrovan.tplus.entity.outparam.PersonRunShopInfoOutParam;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.Pinyin4jUtil;
import com.norrovan.tplus.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 个人所属店铺路线列表界面
 */
public class RunShopsPersonActivity extends BasePullToRefreshListActivity {
    private static final String TAG = "RunShopsPersonActivity";
    private PersonRunShopAdapter adapter;
    /**
     * Full result of the last load; the search filter reads it but never changes it.
     */
    private LinkedList<PersonRunShopInfoOutParam> allDataList = null;
    /**
     * Rows actually shown. fillListView hands this list to the adapter, and the text watcher then
     * clears and refills this same list in place before calling notifyDataSetChanged.
     */
    private LinkedList<PersonRunShopInfoOutParam> showDataList = new LinkedList<PersonRunShopInfoOutParam>();
    private PersonRunShopInfoOutParam personRunShopInfoOutParam = null;
    /**
     * Set from the "person_id" extra in init and sent as PersonID in getPersonShopLine.
     */
    private String person_id = "";
    private String person_name = "";
    private TextView search_text;
    public ImageView searchtext_delete;
    /**
     * Trimmed search text captured in beforeTextChanged, so it holds the keyword as it was before
     * the current edit.
     */
    private String preKeyword;
    /**
     * Filter results keyed by the exact, untrimmed keyword; cleared whenever the search box
     * becomes empty.
     */
    private Map<String, LinkedList<PersonRunShopInfoOutParam>> resultMap = new HashMap<String, LinkedList<PersonRunShopInfoOutParam>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWaiting = true;
        connect();
    }

    @Override
    protected void onPause() {
        onPause = true;
        super.onPause();
    }

    final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showWaiting = true;
            connect();
        }
    };

    /**
     * 请求数据
     */
    @Override
    public void connect() {
        super.connect();
        getPersonShopLine();

    }

    /***
     * 获得个人店铺路线
     */
    private void getPersonShopLine() {
        PersonRunshopListParam param = new PersonRunshopListParam();
        param.setPersonID(person_id);
        this.setListParam(param);
        // The name given to getBaseParam is this class's full name plus ".getShopLine", which
        // identifies the request that invokeInf sends.
        BaseParam baseParam = getBaseParam(this.getClass().getName() + ".getShopLine");
        invokeInf(baseParam);
    }


    @Override
    public void parseData(String retMsg) {
        // Reset before parsing, so an empty array leaves an empty list behind the early return
        // instead of the previous person's data.
        allDataList = new LinkedList<PersonRunShopInfoOutParam>();

        try {
            JSONObject jObj = new JSONObject(retMsg);
            JSONArray jArray = jObj.getJSONArray("List");

            if (jArray == null || jArray.length() == 0) return;
            Type listType = new TypeToken<LinkedList<PersonRunShopInfoOutParam>>() {
            }.getType();
            allDataList = JSONUtil.parseJsonToList(jArray.toString(), listType);
            // showDataList receives the same item objects, so the spellings set in the loop below
            // are visible through both lists.
            showDataList.addAll(allDataList);
            if (!StringUtil.checkListIsNull(allDataList)) {
                // Full and first-letter spellings are computed once per load, so the non-Chinese
                // search can match against them on every keystroke without converting names again.
                for (PersonRunShopInfoOutParam item : allDataList) {
                    // 获取全拼
                    item.setNameFullSpell(Pinyin4jUtil.converterToSpell(item.getName()));
                    // 获取简拼
                    item.setNameFirstSpell(Pinyin4jUtil.converterToFirstSpell(item.getName()));
                }
            }
            fillListView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        setContentView(R.layout.run_shop_person);
        initXListView();

        // initXListView turns pull-to-refresh on, but these calls run after it and switch both
        // pull gestures off, so the list ends with neither refresh nor load-more.
        listView.setPullRefreshEnable(false);

        listView.setPullLoadEnable(false);


        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            // getString yields null when a key is absent; setHeaderBar tests person_name with
            // TextUtils.isEmpty, which covers null as well as "".
            person_id = b.getString("person_id");
            person_name = b.getString("person_name");
        }

        search_text = (TextView) findViewById(R.id.search_text);
        search_text.addTextChangedListener(onTextChangeListener);
        search_text.setHint("搜索店名");
        searchtext_delete = (ImageView) findViewById(R.id.searchtext_delete);
        searchtext_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged with an empty keyword, which empties
                // resultMap and restores the full list.
                search_text.setText("");
                search_text.requestFocus();
            }
        });

    }

    public void initXListView() {
        listView = (XListView) findViewById(R.id.runShopPersonListView);

        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The row object is read from the adapter attached to the clicked view at the
                // given position; a null item opens nothing.
                personRunShopInfoOutParam = (PersonRunShopInfoOutParam) ((Adapter) arg0.getAdapter())
                        .getItem(position);
                if (personRunShopInfoOutParam != null) {
                    gotoActivity();
                }
            }
        });
    }

    private void gotoActivity() {
        Intent i = new Intent();
        Bundle b = new Bundle();
        // The entry travels as a Serializable under "object"; the photo fragment shown by
        // GoodsDemandShowActivity reads it back through getPersonRunShopInfoOutParam.
        b.putSerializable("object", personRunShopInfoOutParam);
        i.setClass(getApplicationContext(), GoodsDemandShowActivity.class).putExtras(b);
        this.startActivity(i);
    }

    @Override
    public void setHeaderBar() {
        if (!TextUtils.isEmpty(person_name)) {
            // The title is left as it is when no person name was passed.
            this.setHeaderTitle(person_name + " 跑店路线");
        }
        this.setHeaderLeft(true);
    }

    @Override
    public void fillListView() {
        adapter = new PersonRunShopAdapter(showDataList, this);
        listView.setAdapter(adapter);
        onLoad();
    }

    TextWatcher onTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before each edit, so it records the old text; unlike the keyword in
            // afterTextChanged, this value is trimmed.
            preKeyword = search_text.getText().toString().trim();

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {

            if (!StringUtil.checkListIsNull(allDataList)) {
                String keyword = search_text.getText().toString();
                showDataList.clear();
                if (TextUtils.isEmpty(keyword)) {
                    resultMap.clear();
                    showDataList.addAll(allDataList);
                } else {
                    // Cache hit: a keyword seen since the box was last emptied reuses its stored
                    // list. For example, deleting "zha" back to "zh" shows the cached "zh" rows
                    // without scanning.
                    if (resultMap.containsKey(keyword)) {
                        showDataList.addAll(resultMap.get(keyword));
                    } else {
                        // 检查是否含有中文
                        boolean hasCn = checkHasCn(keyword);

                        LinkedList<PersonRunShopInfoOutParam> resultList = new LinkedList<PersonRunShopInfoOutParam>();
                        LinkedList<PersonRunShopInfoOutParam> searchList = new LinkedList<PersonRunShopInfoOutParam>();
                        if (!TextUtils.isEmpty(preKeyword)) {
                            // 新关键字包含上次关键字时，在上次的结果中继续查找
                            if (keyword.indexOf(preKeyword) != -1 && resultMap.containsKey(preKeyword)) {
                                searchList = resultMap.get(preKeyword);
                            } else {
                                searchList = allDataList;
                            }

                        } else {
                            searchList = allDataList;
                        }
                        if (searchList.size() > 0) {

                            for (PersonRunShopInfoOutParam shopItem : searchList) {
                                // Chinese keywords use a case-insensitive substring match on the
                                // name. Other keywords are lowercased and matched against the
                                // first-letter spellings, then the full spellings. The continue
                                // statements keep an item from being added twice.
                                if (hasCn) {// 中文搜索
                                    // 模糊查询
                                    if (shopItem.getName().toLowerCase().contains(keyword.toLowerCase())) {
                                        resultList.add(shopItem);
                                    }
                                } else {// 英文搜索
                                    // 检查简拼是否有包含，有包含就显示listview
                                    if (checkListContains(shopItem.getNameFirstSpell(), keyword.toLowerCase())) {
                                        resultList.add(shopItem);
                                        continue;
                                    }
                                    // 检查全拼是否有包含，有包含就显示listview
                                    if (checkListContains(shopItem.getNameFullSpell(), keyword.toLowerCase())) {
                                        resultList.add(shopItem);
                                        continue;
                                    }
                                }
                            }
                        }
                        showDataList.addAll(resultList);
                        // The result is stored even when empty, so repeating the same keyword
                        // skips the scan.
                        resultMap.put(keyword, resultList);

                    }
                }

                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 检查数据源某个字段，是否包含指定的字符串
     *
     * @param srcList 数据源
     * @param keyword 查询关键字
     */
    private boolean checkListContains(List<String> srcList, String keyword) {
        // Returns true at the first element that contains keyword as a substring, and false for an
        // empty list.
        boolean hasContains = false;
        for (String srcItem : srcList) {
            if (srcItem.indexOf(keyword) != -1) {
                hasContains = true;
                break;
            }
        }
        return hasContains;
    }

    /***
     * 检查是否有中文
     */
    private boolean checkHasCn(String checkStr) {
        // Returns true if any single character falls in U+4E00–U+9FA5, the CJK Unified Ideographs
        // range. A mixed keyword such as "zh中" therefore counts as Chinese and is matched against
        // the name.
        boolean hasCn = false;
        for (int i = 0; i < checkStr.length(); i++) {
            if (Character.toString(checkStr.charAt(i)).matches("[\u4e00-\u9fa5]+")) {// 检查是否有中文
                hasCn = true;
                break;
            }
        }
        return hasCn;
    }

}
