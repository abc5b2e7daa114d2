/*
 * Shows the photos from one person's visit to one shop in four categories (sign-in, promotion,
 * competition and sign-out), switched by four buttons. onCreateView wires the buttons, creates
 * empty lists and calls connect, which reads the shop entry from the hosting
 * GoodsDemandShowActivity and requests photos by person and shop id. parseData maps the reply,
 * sorts each category newest first, writes counts on the buttons, builds one adapter per category
 * and selects sign-in. A button click swaps the adapter and calls selectChange, which toggles the
 * no-data text and highlights the chosen button.
 */
package com.norrovan.tplus.activity.runshopmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseFragment;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.inparam.PersonStoreInParam;
import com.norrovan.tplus.entity.outparam.GoodsDemandPhotoOutParam;
import com.norrovan.tplus.entity.outparam.PersonRunShopInfoOutParam;
import com.norrovan.tplus.entity.outparam.PhotoInfoOutParam;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RunshopManagerPhotoFragment extends BaseFragment {
    private ListView photo_listview;
    private Button sign_in_btn, sales_btn, competition_goods_btn,
            leave_shop_btn;
    private TextView nodata_textview;
    /**
     * These stay null until parseData builds them from the response.
     */
    private BaseAdapter signInAdapter, salesAdapter, competitionAdapter,
            leaveShopAdapter;
    /**
     * curList is used only by selectChange to test whether the chosen category has rows; it is
     * never given to an adapter.
     */
    private List<PhotoInfoOutParam> signInList, salesList, competitionList,
            leaveShopList, curList;
    private ComparatorList comp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.runshop_manager_photo_show, null);
        initComponent(root);
        // initData must run before any selectChange call, because selectChange calls clear on
        // curList.
        initData();
        connect();
        return root;
    }

    View.OnClickListener btn_Onclick = new View.OnClickListener() {
        public void onClick(View v) {
            // The adapter is swapped before selectChange, so the list contents, visibility and
            // highlight all match the clicked category; an id outside the four cases changes
            // nothing.
            int view_id = v.getId();
            switch (view_id) {
                case R.id.sign_in_btn:
                    photo_listview.setAdapter(signInAdapter);
                    break;
                case R.id.sales_btn:
                    photo_listview.setAdapter(salesAdapter);
                    break;
                case R.id.competition_goods_btn:
                    photo_listview.setAdapter(competitionAdapter);
                    break;
                case R.id.leave_shop_btn:
                    photo_listview.setAdapter(leaveShopAdapter);
                    break;
            }
            selectChange(view_id);
        }
    };


    private GoodsDemandPhotoOutParam goodsDemandPhotoOutParam;

    private void connect() {
        // The cast means this fragment works only inside GoodsDemandShowActivity. When that
        // activity has no entry, no request is sent and the buttons keep their layout text.
        PersonRunShopInfoOutParam personRunShopInfoOutParam = ((GoodsDemandShowActivity) getActivity()).getPersonRunShopInfoOutParam();
        if (personRunShopInfoOutParam != null) {
            // The request is named after this fragment's class name and carries the entry's
            // PersonID and ShopID.
            BaseParam baseParam = NetworkUtil.getBaseParam(getActivity(), this.getClass().getName());
            PersonStoreInParam psip = new PersonStoreInParam();
            psip.setPersonID(personRunShopInfoOutParam.getPersonID());
            psip.setShopID(personRunShopInfoOutParam.getShopID());
            baseParam.setParam(psip);
            invokeInf(baseParam);
        }
    }


    private void initComponent(ViewGroup root) {
        photo_listview = (ListView) root.findViewById(R.id.photo_listview);
        nodata_textview = (TextView) root.findViewById(R.id.nodata_textview);
        sign_in_btn = (Button) root.findViewById(R.id.sign_in_btn);
        sales_btn = (Button) root.findViewById(R.id.sales_btn);
        competition_goods_btn = (Button) root
                .findViewById(R.id.competition_goods_btn);
        leave_shop_btn = (Button) root.findViewById(R.id.leave_shop_btn);
        sign_in_btn.setOnClickListener(btn_Onclick);
        sales_btn.setOnClickListener(btn_Onclick);
        competition_goods_btn.setOnClickListener(btn_Onclick);
        leave_shop_btn.setOnClickListener(btn_Onclick);

    }

    private void initData() {
        signInList = new ArrayList<PhotoInfoOutParam>();
        salesList = new ArrayList<PhotoInfoOutParam>();
        competitionList = new ArrayList<PhotoInfoOutParam>();
        leaveShopList = new ArrayList<PhotoInfoOutParam>();
        curList = new ArrayList<PhotoInfoOutParam>();
    }

    @Override
    public void parseData(String ret) {
        // An empty reply is ignored, so the earlier lists and adapters stay in place.
        if (!TextUtils.isEmpty(ret)) {
            goodsDemandPhotoOutParam = JSONUtil.jsonStrToObjWithUpperCase(ret, GoodsDemandPhotoOutParam.class);
            // Getters may return null. A null category and an empty one both get a "(0)" label and
            // are not sorted; for example, three sign-in photos give "签到拍照(3)".
            signInList = goodsDemandPhotoOutParam.getSignIn();
            salesList = goodsDemandPhotoOutParam.getPromotion();
            competitionList = goodsDemandPhotoOutParam.getCompetition();
            leaveShopList = goodsDemandPhotoOutParam.getSignOut();
            comp = new ComparatorList();
            if (signInList != null && signInList.size() > 0) {
                Collections.sort(signInList, comp);
                sign_in_btn.setText("签到拍照(" + signInList.size() + ")");
            } else {
                sign_in_btn.setText("签到拍照(0)");
            }

            if (salesList != null && salesList.size() > 0) {
                Collections.sort(salesList, comp);
                sales_btn.setText("促销拍照(" + salesList.size() + ")");
            } else {
                sales_btn.setText("促销拍照(0)");
            }

            if (competitionList != null && competitionList.size() > 0) {
                Collections.sort(competitionList, comp);
                competition_goods_btn.setText("竞品拍照(" + competitionList.size() + ")");
            } else {
                competition_goods_btn.setText("竞品拍照(0)");
            }
            if (leaveShopList != null && leaveShopList.size() > 0) {
                Collections.sort(leaveShopList, comp);
                leave_shop_btn.setText("离店拍照(" + leaveShopList.size() + ")");
            } else {
                leave_shop_btn.setText("离店拍照(0)");
            }

            signInAdapter = new RunShopManagerPhotoShowAdapter(getActivity(),
                    signInList);
            salesAdapter = new RunShopManagerPhotoShowAdapter(getActivity(),
                    salesList);
            competitionAdapter = new RunShopManagerPhotoShowAdapter(getActivity(),
                    competitionList);
            leaveShopAdapter = new RunShopManagerPhotoShowAdapter(getActivity(),
                    leaveShopList);

            // Every successful response resets the view to the sign-in category.
            photo_listview.setAdapter(signInAdapter);

            selectChange(R.id.sign_in_btn);
        }
    }

    private void selectChange(int btnId) {
        curList.clear();
        switch (btnId) {
            case R.id.sign_in_btn:
                if (signInList != null) curList.addAll(signInList);
                break;
            case R.id.sales_btn:
                if (salesList != null) curList.addAll(salesList);
                break;
            case R.id.competition_goods_btn:
                if (competitionList != null) curList.addAll(competitionList);
                break;
            case R.id.leave_shop_btn:
                if (leaveShopList != null) curList.addAll(leaveShopList);
                break;
        }
        // An empty category hides the list and shows nodata_textview instead.
        if (curList == null || curList.size() <= 0) {
            photo_listview.setVisibility(View.GONE);
            nodata_textview.setVisibility(View.VISIBLE);
        } else {
            photo_listview.setVisibility(View.VISIBLE);
            nodata_textview.setVisibility(View.GONE);
        }

        setButtonBg(btnId);
    }

    /**
     * 设置按钮背景色
     *
     * @param button_id
     */
    private void setButtonBg(int button_id) {
        // The selected button gets color_level1 with white text and the others get color_level2
        // with gray text, so exactly one button is highlighted when the id is one of the four.
        sign_in_btn
                .setBackgroundResource(button_id == R.id.sign_in_btn ? R.color.color_level1
                        : R.color.color_level2);
        sign_in_btn
                .setTextColor(button_id == R.id.sign_in_btn ? getResources()
                        .getColor(R.color.white) : getResources().getColor(
                        R.color.order_btn_color_gray));
        sales_btn
                .setBackgroundResource(button_id == R.id.sales_btn ? R.color.color_level1
                        : R.color.color_level2);
        sales_btn.setTextColor(button_id == R.id.sales_btn ? getResources()
                .getColor(R.color.white) : getResources().getColor(
                R.color.order_btn_color_gray));
        competition_goods_btn
                .setBackgroundResource(button_id == R.id.competition_goods_btn ? R.color.color_level1
                        : R.color.color_level2);
        competition_goods_btn
                .setTextColor(button_id == R.id.competition_goods_btn ? getResources()
                        .getColor(R.color.white) : getResources().getColor(
                        R.color.order_btn_color_gray));

        leave_shop_btn
                .setBackgroundResource(button_id == R.id.leave_shop_btn ? R.color.color_level1
                        : R.color.color_level2);
        leave_shop_btn
                .setTextColor(button_id == R.id.leave_shop_btn ? getResources()
                        .getColor(R.color.white) : getResources().getColor(
                        R.color.order_btn_color_gray));
    }

    /**
     * Parses each PhotoTime with the pattern "MM-dd HH:mm" and returns 1 when the first time is
     * earlier, so Collections.sort orders photos latest first. For example, "05-01 09:00" against
     * "05-02 10:00" gives 1, which places 05-02 ahead.
     */
    public class ComparatorList implements Comparator {

        public int compare(Object value1, Object value2) {
            DateFormat df = new SimpleDateFormat("MM-dd HH:mm");
            try {
                PhotoInfoOutParam obj1 = (PhotoInfoOutParam) value1;
                PhotoInfoOutParam obj2 = (PhotoInfoOutParam) value2;

                Date dt1 = df.parse(obj1.getPhotoTime());
                Date dt2 = df.parse(obj2.getPhotoTime());
                if (dt1.getTime() < dt2.getTime()) {
                    System.out.println("dt1 在dt2前");
                    return 1;
                } else if (dt1.getTime() > dt2.getTime()) {
                    System.out.println("dt1在dt2后");
                    return -1;
                } else {
                    return 0;
                }
            } catch (Exception exception) {
                // A parse failure or wrong element type is printed and compared as equal (0);
                // Collections.sort is stable, so such items keep their relative order.
                exception.printStackTrace();
            }
            return 0;
        }
    }


}
