/*
 * Builds one page of the board: it inflates the client layout, binds its views, sends a request
 * built by NetworkUtil.getBaseParam, and fills the views in parseData from a JSON reply. The reply
 * has four sections. Two are customers (MaxMonthContributeCustomer, MaxMonthArrearsCustomer) with
 * Name, TaxAmount and ID, and two are counts with Number. Each section shows either colored amount
 * text or nodata_string plus its nodata image. parseData stores the two customer IDs in ctb_max_id
 * and qk_max_id, which the shared arrow listener later passes to the detail screens.
 */
package com.norrovan.tplus.activity.pioneer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseFragment;
import com.norrovan.tplus.activity.dailyreport.SuperListDetailsActivity;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 先锋榜
 */
public class ClientFragment extends BaseFragment {
    private TextView textview_max_month_contribute_name ;
    private TextView textview_max_month_contribute_amount ;

    private TextView textview_max_month_arrears_name ;
    private TextView textview_max_month_arrears_amount ;

    private TextView textview_month_new_customer_num ;
    private TextView textview_month_new_member_num ;

    private ImageView ctb_max_arrow ;
    private ImageView qk_max_arrow ;
    private ImageView new_kh_arrow ;
    private ImageView new_hy_arrow ;
    
    private ImageView ctb_max_text_nodata ;
    private ImageView qk_max_text_nodata ;
    private ImageView ljqk_max_text_nodata ;
    private ImageView new_kh_text_nodata ;
    private ImageView new_hy_text_nodata ;

    /**
     * IDs of the two customers from the last reply. They stay null until parseData sets them, and
     * they are sent as the ID extra by the ctb and qk arrows.
     */
    private String ctb_max_id ;
    private String qk_max_id ;
    
    /**
     * Text that setTextStyle writes in place of an empty amount or count.
     */
    private String nodata_string = "抱歉,暂无数据" ;
    
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout_ attributes are not applied when
        // inflating; the fragment host attaches the returned view.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.client, null);
        initComponent(root);
        // Set before connect so the flag is already on when the request is sent.
        showWaiting = true ;
        // The request is sent on every onCreateView, so a recreated view fetches the data again.
        connect();
        return root;
    }

    private void connect() {
        // The fragment's class name is passed as the message name, so renaming or moving this
        // class changes the request that is sent.
        invokeInf(NetworkUtil.getBaseParam(getActivity(), getClass().getName()));
    }

    private void initComponent(ViewGroup root) {
        textview_max_month_contribute_name = (TextView)root.findViewById(R.id.ctb_max_text_two) ;
        textview_max_month_contribute_amount = (TextView)root.findViewById(R.id.ctb_max_text_three) ;
        
        ctb_max_arrow = (ImageView)root.findViewById(R.id.ctb_max_arrow) ;
        // All four arrows share detail_OnClickListener, which tells them apart by view ID.
        ctb_max_arrow.setOnClickListener(detail_OnClickListener);
        
        textview_max_month_arrears_name = (TextView)root.findViewById(R.id.qk_max_text_two) ;
        textview_max_month_arrears_amount = (TextView)root.findViewById(R.id.qk_max_text_three) ;
        
        qk_max_arrow = (ImageView)root.findViewById(R.id.qk_max_arrow) ;
        qk_max_arrow.setOnClickListener(detail_OnClickListener);
        
        textview_month_new_customer_num = (TextView)root.findViewById(R.id.new_kh_text_two) ;
        new_kh_arrow = (ImageView)root.findViewById(R.id.new_kh_arrow) ;
        new_kh_arrow.setOnClickListener(detail_OnClickListener);
        textview_month_new_member_num = (TextView)root.findViewById(R.id.new_hy_text_two) ;
        new_hy_arrow = (ImageView)root.findViewById(R.id.new_hy_arrow) ;
        new_hy_arrow.setOnClickListener(detail_OnClickListener);
        
        // Each nodata image is shown or hidden in parseData together with its matching text view.
        ctb_max_text_nodata = (ImageView)root.findViewById(R.id.ctb_max_text_nodata) ;
        qk_max_text_nodata = (ImageView)root.findViewById(R.id.qk_max_text_nodata) ;
        new_kh_text_nodata = (ImageView)root.findViewById(R.id.new_kh_text_nodata) ;
        new_hy_text_nodata = (ImageView)root.findViewById(R.id.new_hy_text_nodata) ;
    }
    
    /**
     * Builds the intent by arrow ID. The ctb arrow opens GetSaleSumActivity for ctb_max_id, and
     * the other three open SuperListDetailsActivity with their own message names. The qk arrow
     * also names the detail screen, the parameter count and the detail message for the next level.
     */
    View.OnClickListener detail_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int arrow_id = v.getId() ;
            Intent intent = new Intent() ;
            switch(arrow_id){
                case R.id.ctb_max_arrow:
                    intent.setClass(getActivity(), GetSaleSumActivity.class);
                    intent.putExtra("ActivityMsg","GetSaleSum");
                    intent.putExtra("ID",ctb_max_id);
                    // GetSaleSumActivity reads this with getIntExtra, where a missing value falls
                    // back to 0.
                    intent.putExtra("DateRange",2);
                    // One of two header titles is chosen by the getIsSAAccount flag of the login
                    // service's business privilege object.
                    if (LoginService.getBusinessPrivObj().getSaleDeliveryFieldAuth().getIsSAAccount()) {
                    	intent.putExtra("HeaderTitle","销货单统计");
                    } else {
                    	intent.putExtra("HeaderTitle","销售发票统计");
                    }
                    break ;
                case R.id.qk_max_arrow:
                    intent.setClass(getActivity(), SuperListDetailsActivity.class);
                    intent.putExtra("ActivityMsg","GetReciveDailyInfo2");
                    intent.putExtra("ID",qk_max_id);
                    intent.putExtra("DateRange",2);
                    intent.putExtra("DetailClazz","com.norrovan.tplus.activity.dailyreport.SuperListDetailsActivity");//指定详情页面
                    intent.putExtra("ParamNum",1);//指定后台调用入参个数
                    intent.putExtra("DetailActivityMsg","GetReciveDailyDetails");//指定后台调用消息名
                    intent.putExtra("HeaderTitle","应收账款统计");
                    break ;
                case R.id.new_kh_arrow:
                    intent.setClass(getActivity(), SuperListDetailsActivity.class);
                    intent.putExtra("ActivityMsg","MonthNewCustomerList");
                    // The two count lists get no ID or DateRange extras, only their message name
                    // and CountTotal false.
                    intent.putExtra("CountTotal",false);
                    break ;
                case R.id.new_hy_arrow:
                    intent.setClass(getActivity(), SuperListDetailsActivity.class);
                    intent.putExtra("ActivityMsg","MonthNewMemberList");
                    intent.putExtra("CountTotal",false);
                    break ;
            }
            startActivity(intent);
        }
    };

    @Override
    public void parseData(String retMsg) {
        try {
            // A missing key or malformed text throws JSONException. Sections handled before the
            // failure keep their new values, and later sections keep their old ones.
            JSONObject json = new JSONObject(retMsg);
            String currencyName = json.getJSONObject("Currency").getString("Name");
            // currencyName is passed as the third argument for the two amounts, and an empty
            // string is passed there for the two counts; amountColor is used by all four.
            String amountColor = TplusApplication.amountColor;

            JSONObject maxMonthContributeCustomer = json.getJSONObject("MaxMonthContributeCustomer");
            textview_max_month_contribute_name.setText(maxMonthContributeCustomer.getString("Name"));
            String max_month_contribute_amount_str = maxMonthContributeCustomer.getString("TaxAmount");
            ctb_max_id = maxMonthContributeCustomer.getString("ID");
            
            // An empty TaxAmount switches the section to its no-data form. For example, TaxAmount
            // "" makes the nodata image visible and writes nodata_string in the plain style, while
            // "1200.00" hides the image and writes the formatted amount.
            if(!TextUtils.isEmpty(max_month_contribute_amount_str)){
                ctb_max_text_nodata.setVisibility(View.GONE);
                textview_max_month_contribute_amount.setText(StringUtil.toHtmlWithColor("", max_month_contribute_amount_str,currencyName, amountColor));
            }else{
                ctb_max_text_nodata.setVisibility(View.VISIBLE);
                setTextStyle(textview_max_month_contribute_amount);
            }
            // The arrow is made visible only when an ID came back; this method never hides it.
            if(!TextUtils.isEmpty(ctb_max_id)){
                ctb_max_arrow.setVisibility(View.VISIBLE);
            }

            JSONObject maxMonthArrearsCustomer = json.getJSONObject("MaxMonthArrearsCustomer");
            textview_max_month_arrears_name.setText(maxMonthArrearsCustomer.getString("Name"));
            String max_month_arrears_amount_str = maxMonthArrearsCustomer.getString("TaxAmount");
            qk_max_id = maxMonthArrearsCustomer.getString("ID");
            
            if(!TextUtils.isEmpty(max_month_arrears_amount_str)){
                qk_max_text_nodata.setVisibility(View.GONE);
                textview_max_month_arrears_amount.setText(StringUtil.toHtmlWithColor("", max_month_arrears_amount_str,currencyName, amountColor));
            }else{
                qk_max_text_nodata.setVisibility(View.VISIBLE);
                setTextStyle(textview_max_month_arrears_amount);
            }
            if(!TextUtils.isEmpty(qk_max_id)){
                qk_max_arrow.setVisibility(View.VISIBLE);
            }

            // The counts use the same empty check, reading Number instead of TaxAmount.
            String month_new_customer_num_str = json.getJSONObject("MonthNewCustomerNum").getString("Number");
            if(!TextUtils.isEmpty(month_new_customer_num_str)){
                new_kh_text_nodata.setVisibility(View.GONE);
                textview_month_new_customer_num.setText(StringUtil.toHtmlWithColor("", month_new_customer_num_str,"", amountColor));
            }else{
                new_kh_text_nodata.setVisibility(View.VISIBLE);
                setTextStyle(textview_month_new_customer_num);
            }

            String month_new_member_num_str = json.getJSONObject("MonthNewMemberNum").getString("Number");
            if(!TextUtils.isEmpty(month_new_member_num_str)){
                new_hy_text_nodata.setVisibility(View.GONE);
                textview_month_new_member_num.setText(StringUtil.toHtmlWithColor("", month_new_member_num_str,"", amountColor));
            }else{
                new_hy_text_nodata.setVisibility(View.VISIBLE);
                setTextStyle(textview_month_new_member_num);
            }
        } catch (JSONException e) {
            // Parse errors are only printed; no message reaches the user and nothing is retried.
            e.printStackTrace();
        }
    }
    
    /**
     * Shows the "no data" text in the plain list style.
     * @param textview
     */
    private void setTextStyle(TextView textview){
        textview.setText(nodata_string);
        // setTextSize(float) is in scaled pixels. The default typeface and the list color replace
        // whatever style the view had before.
        textview.setTextSize(12) ;
        textview.setTypeface(Typeface.DEFAULT) ;
        textview.setTextColor(getResources().getColor(R.color.list_text_color));
    }
}
