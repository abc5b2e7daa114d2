package com.norrovan.tplus.activity.warning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.ToDoListParam;
import com.norrovan.tplus.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WarnActivity extends BaseActivity {

    private WarnActivityAdapter adapter; //连接适配器
    private GridView warn_gridview;
    /**
     * The adapter keeps a reference to this exact list, so it is cleared and refilled in place;
     * assigning a new list here would leave the grid showing the old one.
     */
    public List<HashMap<String, Object>> listViewData = new ArrayList<HashMap<String, Object>>();

    /**
     * Stored under "ItemSign" so a tap can tell rows apart by value rather than by position, since
     * rows with a zero count are left out and positions shift.
     */
    public enum ToDoType {
        CreditExceedWarning, UsePaymentWarning, UseReceiveWarning
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.showWaiting = true;
        this.connect();
    }

    @Override
    public void connect() {
        ToDoListParam todoParam = new ToDoListParam("2");
        BaseParam baseParam = NetworkUtil.getBaseParam(this);
        baseParam.setParam(todoParam);
        this.invokeInf(baseParam);
    }


    @Override
    public void parseData(String retMsg) {
        try {
            // Cleared first so a refresh replaces the rows instead of appending a second set.
            listViewData.clear();
            JSONObject jsonObj = new JSONObject(retMsg);
            // All three category objects are fetched before any row is added, so if any key is
            // missing the JSONException leaves the list empty; a missing "Count" in the second or
            // third object still keeps the rows already added.
            jsonObj = jsonObj.getJSONObject("BeForcastWarning");
            JSONObject jsonObj1 = jsonObj.getJSONObject("CreditExceedWarning");
            JSONObject jsonObj2 = jsonObj.getJSONObject("UsePaymentWarning");
            JSONObject jsonObj3 = jsonObj.getJSONObject("UseReceiveWarning");


            // Only positive counts become rows: counts 3, 0 and 5 give two rows, credit at
            // position 0 and receive at position 1.
            if (jsonObj1.getInt("Count") > 0) {
                HashMap<String, Object> mapOption1 = new HashMap<String, Object>();
                mapOption1.put("ItemSign", ToDoType.CreditExceedWarning);
                mapOption1.put("ItemImage", R.drawable.warn_xyce);
                mapOption1.put("ItemText", "信用超额预警");
                mapOption1.put("ItemNum", jsonObj1.getInt("Count"));
                listViewData.add(mapOption1);
            }

            if (jsonObj2.getInt("Count") > 0) {
                HashMap<String, Object> mapOption2 = new HashMap<String, Object>();
                mapOption2.put("ItemSign", ToDoType.UsePaymentWarning);
                mapOption2.put("ItemImage", R.drawable.approve_fk);
                mapOption2.put("ItemText", "付款预警");
                mapOption2.put("ItemNum", jsonObj2.getInt("Count"));
                listViewData.add(mapOption2);
            }


            if (jsonObj3.getInt("Count") > 0) {
                HashMap<String, Object> mapOption3 = new HashMap<String, Object>();
                mapOption3.put("ItemSign", ToDoType.UseReceiveWarning);
                mapOption3.put("ItemImage", R.drawable.approve_sk);
                mapOption3.put("ItemText", "收款预警");
                mapOption3.put("ItemNum", jsonObj3.getInt("Count"));
                listViewData.add(mapOption3);
            }

            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // Notifying here too makes the grid show the cleared or partly filled list rather than
            // the rows from the last good reply.
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void init() {
        setContentView(R.layout.todo_activity);
        warn_gridview = (GridView) findViewById(R.id.data_gridview);

        adapter = new WarnActivityAdapter(WarnActivity.this, listViewData);
        warn_gridview.setAdapter(adapter);
        warn_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // Position indexes listViewData, the same list the adapter draws, so the map here
                // is the one shown in the tapped cell.
                ToDoType todo = (ToDoType) listViewData.get(position).get("ItemSign");
                if (ToDoType.CreditExceedWarning == todo) { //信用超额
                    i.putExtra("warning_type", "credit_exceed");
                } else if (ToDoType.UsePaymentWarning == todo) {//付款
                    i.putExtra("warning_type", "use_payment");
                } else if (ToDoType.UseReceiveWarning == todo) {//收款
                    i.putExtra("warning_type", "use_receive");
                }
                // WarnListActivity builds every lookup key from the "warning_type" extra set
                // above.
                i.setClass(getApplicationContext(), WarnListActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void setHeaderBar() {
        this.setHeaderTitle("预警");
        this.setHeaderLeft(true);
        this.setHeaderRefresh(true);
    }


}
