package com.norrovan.tplus.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.commonfunctions.BasicCustomArchivesListActivity;
import com.norrovan.tplus.activity.order.OrderManageEditActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageEditActivity;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.CustomItem;
import com.norrovan.tplus.entity.T3.DocCustomItems;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.T3.Inventory;
import com.norrovan.tplus.entity.T3.Unit;
import com.norrovan.tplus.entity.commonfunctions.JumpActivityParam;
import com.norrovan.tplus.entity.commonfunctions.ProjectInfo;
import com.norrovan.tplus.entity.commonfunctions.Warehouses;
import com.norrovan.tplus.entity.commonreceipt.DetailEditItem;
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.order.OrderFields;
import com.norrovan.tplus.entity.outparam.BatchSingleInfoOutParam;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptFields;
import com.norrovan.tplus.entity.saledelivery.ExpiredUnit;
import com.norrovan.tplus.entity.saledelivery.SaleDelivery;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetail;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryDetailFields;
import com.norrovan.tplus.entity.saledelivery.SaleDeliveryFields;
import com.norrovan.tplus.entity.saledesign.SaleViewTemplate;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.business.SaleBatchUtil;
import com.norrovan.tplus.constant.Constants;
import com.google.gson.internal.StringMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one Context and builds every view with it. The lookup listener casts that same context to
 * Activity, so an instance whose custom rows can be touched must be created with an Activity.
 */
public class CommonReceiptDetailEditTools
{
    /**
     * Used for view construction, resources and dp conversion, and passed into every touch and
     * click listener this class creates.
     */
    private Context mCtx;
    /**
     * Compared against the dealType/detailType arguments of the parse methods; any other value
     * means a plain load that keeps identifiers and gift rows.
     */
    private static final int DO_DETAIL_COPY = 1; //明细复制
    private static final int DO_DETAIL_PRINT = 2; //打印

    public CommonReceiptDetailEditTools(Context ctx)
    {
        this.mCtx = ctx;
    }

    /**
     * Row container for one summary line: full width, height wraps its content, with 3dp of
     * padding above and below and none at the sides.
     */
    private LinearLayout createDetailLayoutItem()
    {
        LinearLayout wll = new LinearLayout(mCtx);
        LinearLayout.LayoutParams wll_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        wll.setLayoutParams(wll_lp);
        wll.setPadding(0, Utils.dip2px(mCtx, 3), 0,
                Utils.dip2px(mCtx, 3));
        return wll;
    }

    /**
     * The weight is the third LayoutParams argument, so inside a horizontal LinearLayout the view
     * shares spare width by that weight; createDetailLayout passes 1 for its single text view.
     */
    private TextView createDetailTextView(String text, int color, float weight)
    {
        TextView titleTextView = new TextView(mCtx);
        LinearLayout.LayoutParams label_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,weight);
        
        titleTextView.setLayoutParams(label_lp);
        titleTextView.setText(text);
        titleTextView.setTextSize(14);
        titleTextView.setTextColor(color);
        return titleTextView;
    }

    /**
     * Produces a single blue text line of the form code/barcode/name(specification) and adds it as
     * a new row to info_layout. For example, code "A01", barcode "690", name "Pen" and
     * specification "Blue" give "A01/690/Pen(Blue)". With an empty code and barcode the result is
     * just "Pen(Blue)".
     */
    public void createDetailLayout(SaleViewTemplate template, Context ctx,
            List<DetailEditItem> detailEditList, Map<String, Object> valuesMap,
            LinearLayout info_layout)
    {
        mCtx.getResources().getColor(R.color.gray);
        // The one colour used for the summary text; the line is built from valuesMap, and template
        // only reaches isPropertyShow.
        int color_blue = mCtx.getResources().getColor(R.color.detail_amount_color);
        String goodName = "";
		// Because isPropertyShow returns true for every name, whether a segment appears depends
		// only on valuesMap: the key must be present, non-null and non-empty, and each segment
		// kept ends with a "/" separator.
		if(isPropertyShow("Code", template) && valuesMap.containsKey(SaleDeliveryDetailFields.Inventory_Code)
				&& valuesMap.get(SaleDeliveryDetailFields.Inventory_Code) != null)
        {
        	String dl=valuesMap.get(SaleDeliveryDetailFields.Inventory_Code).toString();
			if(!StringUtil.isEmpty(dl)){
        		goodName +=  dl + "/";
			}
        }
		if(isPropertyShow("BarCode", template) && valuesMap.containsKey(SaleDeliveryDetailFields.Inventory_BarCode)
				&& valuesMap.get(SaleDeliveryDetailFields.Inventory_BarCode)!=null) {
			String tmp = valuesMap.get(SaleDeliveryDetailFields.Inventory_BarCode).toString();
			if (!StringUtil.isEmpty(tmp)) {
				goodName += tmp + "/";
			}
		}
        // Inventory_Name has no presence check: a missing key or null value makes toString throw a
        // NullPointerException. Every map passed in must carry a name.
        goodName += valuesMap.get(SaleDeliveryDetailFields.Inventory_Name).toString();
        // The specification key also needs a non-null value, because toString runs before the
        // emptiness test. An empty specification adds nothing, not "()".
        if (isPropertyShow("Specification", template)
                && (!StringUtil.isEmpty(valuesMap.get(
                        SaleDeliveryDetailFields.Inventory_Specification).toString())))
        {
            goodName += "(" + valuesMap.get(
                    SaleDeliveryDetailFields.Inventory_Specification).toString() + ")";
        }
        LinearLayout row_layout = createDetailLayoutItem();
        row_layout.addView(createDetailTextView(goodName, color_blue,1));
        info_layout.addView(row_layout);
    }

    /**
     * 判断明细属性是否显示，目前所有属性都显示
     * 
     * @param propertyName 属性名称
     * @param template 模板
     * @return 是否显示
     */
    private static boolean isPropertyShow(String propertyName,
            SaleViewTemplate template)
    {
        return true;
    }

    /**
     * doc is the document type handed to LoginService.getDocCustomItems. Rows are appended to
     * layout without removing its existing children, so calling this twice on one layout shows
     * each field twice. customValues holds the values already on the detail line, matched to
     * fields by name.
     */
    public void createCustomLayoutItem(String doc, LinearLayout layout, List<CustomEnum> customValues)
    {
        DocCustomItems customItems = LoginService.getDocCustomItems(doc);

        // 没有明细自定义项时隐藏
        if (customItems == null
                || customItems.getDetailUserDefineItems() == null
                || customItems.getDetailUserDefineItems().size() == 0)
        {
            layout.setVisibility(View.GONE);
        }
        // 有明细自定义项时显示
        else
        {
            layout.setVisibility(View.VISIBLE);
            List<CustomItem> items = customItems.getDetailUserDefineItems();
            for (int i = 0; i < items.size(); i++)
            {
                doCustomLayout(layout, items.get(i), customValues);
            }
        }
    }

    /**
     * 生成自定义项布局
     */
    private void doCustomLayout(LinearLayout wrap, CustomItem customItem, List<CustomEnum> customValues)
    {
        // Only fields whose ValueFrom is UserInput, RefDTO, Enum or Custom get a row; any other
        // source is skipped with no view. getValueFrom must not be null, since equals is called on
        // it.
        if (customItem.getValueFrom().equals("UserInput")
                || customItem.getValueFrom().equals("RefDTO")
                || customItem.getValueFrom().equals("Enum")
                || customItem.getValueFrom().equals("Custom"))
        {
            // 最大的布局
            RelativeLayout ll = new RelativeLayout(mCtx);
            // These margins take effect when the row is added to wrap, a LinearLayout, which is
            // why LinearLayout parameters are used for a RelativeLayout row.
            LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_lp.setMargins(0, Utils.dip2px(mCtx, 3), 0,
                    Utils.dip2px(mCtx, 3));

            // 隐藏的字段名
            TextView nameTextView = new TextView(mCtx);
            nameTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            nameTextView.setText(customItem.getFieldName());
            nameTextView.setVisibility(View.GONE);
            ll.addView(nameTextView);

            // 标题
            TextView titleTextView = new TextView(mCtx);
            RelativeLayout.LayoutParams title_lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            title_lp.addRule(RelativeLayout.CENTER_VERTICAL);
            titleTextView.setLayoutParams(title_lp);
            titleTextView.setText(customItem.getTitle());
            titleTextView.setTextSize(14);
            titleTextView.setTextColor(mCtx.getResources()
                    .getColor(R.color.gray));
            ll.addView(titleTextView);

            // Only DateTime fields get the date button; every other field type, including Decimal
            // and String, gets an EditText.
            if (!customItem.getFieldType().equals("DateTime"))
            {
                createInputControl(customItem, ll, customValues);
            }
            else
            {
                createDateControl(customItem, ll, customValues);
            }
            wrap.addView(ll, ll_lp);
        }
    }

    /**
     * 日期控件
     */
    private void createDateControl(CustomItem customItem, RelativeLayout ll, List<CustomEnum> customValues)
    {
        RelativeLayout.LayoutParams value_lp = new RelativeLayout.LayoutParams(
                Utils.dip2px(mCtx, 170), Utils.dip2px(mCtx, 40));
        value_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        Button dateButton = new Button(mCtx);
        dateButton.setLayoutParams(value_lp);
        dateButton.setText("请选择");
        dateButton.setTextSize(15);
        dateButton.setBackgroundResource(R.drawable.order_date_btn_selector);
        // Each button gets its own listener and therefore its own Calendar, so reopening a
        // button's dialog starts at the last date picked on it.
        dateButton.setOnClickListener(new OnDatePikerclick(mCtx));
        
        String value = getValue(customItem.getFieldName(), customValues);
        
        if(!StringUtil.isEmpty(value))dateButton.setText(value);
        // Reads then advances the global counter so the next control gets the following id.
        // Storing the id on customItem is what lets the lookup request report which view should
        // receive its result.
        int viewId = TplusApplication.idIndex;
        dateButton.setId(viewId);
        TplusApplication.idIndex += 1;
        customItem.setViewID(viewId);
        ll.addView(dateButton);
    }

    /**
     * Linear search that returns the value of the first entry whose name equals code. It gives
     * null when the list is null or has no match. Entry names must be non-null, as equals is
     * called on them.
     */
    private String getValue(String code, List<CustomEnum> customs){
        if(customs != null){
            for (int i = 0; i < customs.size(); i++)
            {
                if(customs.get(i).getName().equals(code))
                    return customs.get(i).getValue();
            }
        }
        return null;
    }
    /**输入控件
     * @param customValues 已有值
     */
    private void createInputControl(CustomItem customItem,
            RelativeLayout ll, List<CustomEnum> customValues)
    {
        EditText valueTextView = new EditText(mCtx);
        RelativeLayout.LayoutParams value_lp = new RelativeLayout.LayoutParams(
                Utils.dip2px(mCtx, 170),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        value_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        valueTextView.setLayoutParams(value_lp);
        valueTextView.setTextSize(14);
        valueTextView.setTextColor(mCtx.getResources()
                .getColor(R.color.gray));
        valueTextView.setSingleLine();
        valueTextView.setBackgroundResource(R.drawable.edit_text_selector);
        
        String value = getValue(customItem.getFieldName(), customValues);
        // Only null is treated as "no value" here, so an empty stored value sets empty text; the
        // date control instead also ignores empty strings.
        if(value != null)valueTextView.setText(value);
        int viewId = TplusApplication.idIndex;
        valueTextView.setId(viewId);
        customItem.setViewID(viewId);
        TplusApplication.idIndex += 1;
        // 明细自定义项设置小数点位数
        if (customItem.getFieldType().equals("Decimal")) {
            InputFilters filters = new InputFilters(customItem.getMaxLength(), customItem.getPrecision());//自定义输入过滤器
            valueTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);//输入类型-带符号和小数点的数字
            valueTextView.setFilters(new InputFilter[]{filters});//设置输入过滤器
        }
        // 明细自定义项最大长度
        if(customItem.getFieldType().equals("String"))
            valueTextView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(customItem.getMaxLength()) });
        ll.addView(valueTextView);
        // RefDTO, Enum and Custom sources are chosen from a list rather than typed. A search icon
        // is overlaid at the row's right edge, and both the icon and the text field open the
        // lookup when touched.
        if (!customItem.getValueFrom().equals("UserInput"))
        {
            ImageView infoView = new ImageView(mCtx);
            RelativeLayout.LayoutParams info_lp = new RelativeLayout.LayoutParams(
                    Utils.dip2px(mCtx, 40), RelativeLayout.LayoutParams.MATCH_PARENT);
            // The icon is aligned to the parent's right edge like the text field, so it sits over
            // the field's right end. It fills the row height and is scaled to fit.
            info_lp.setMargins(-Utils.dip2px(mCtx, 42), 0, 0, 0);
            info_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            info_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            infoView.setLayoutParams(info_lp);
            infoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            infoView.setImageResource(R.drawable.searchbar_textfield_search_icon);
            infoView.setOnTouchListener(new OnCustomItemTouchListener(customItem, mCtx));
            valueTextView.setOnTouchListener(new OnCustomItemTouchListener(customItem, mCtx));
            ll.addView(infoView);
        }
    }

    /**
     * Opens BasicCustomArchivesListActivity for result when its view is pressed. onTouch returns
     * true for every event, so the touched EditText never processes the touch itself and cannot be
     * focused or typed into by tapping.
     */
    public class OnCustomItemTouchListener implements View.OnTouchListener
    {
        CustomItem customItem;
        /**
         * Receives the outer instance's context, so the same Activity requirement applies to it.
         */
        Context mCtx;

        public OnCustomItemTouchListener(CustomItem customItem, Context ctx)
        {
            this.customItem = customItem;
            mCtx = ctx;

        }

        @Override
        public boolean onTouch(View arg0, MotionEvent event)
        {
            switch (event.getAction())
            {
                // Only the press starts the lookup; move and release events fall through the
                // switch and are just consumed.
                case MotionEvent.ACTION_DOWN:

                    Intent intent = new Intent();
                    intent.setClass(mCtx.getApplicationContext(),
                            BasicCustomArchivesListActivity.class);

                    JumpActivityParam param = new JumpActivityParam();
                    // Names the server method the archive list calls. Paging stays on for every
                    // source except Enum, whose items are fetched in a single list.
                    param.setMethodName("GetVoucherEnumOrRefSetItem");
                    // 枚举项不分页
                    param.setIsPaging(true);
                    if (customItem.getValueFrom().equals("Enum"))
                    {
                        param.setIsPaging(false);
                    }
                    param.setDetailsName("refValueList");
                    // Request parameters for the lookup. isHead false marks a detail-level field,
                    // and fromClass is the calling activity's class name. viewID is the id
                    // assigned when the control was built, which is still unset if the listener
                    // fires before that. returnName is the field name plus "_Name", e.g. "Price2"
                    // becomes "Price2_Name".
                    param.getParamMap().put("title", customItem.getTitle());
                    param.getParamMap().put("isHead", false);
                    param.getParamMap().put("code", customItem.getFieldName());
                    param.getParamMap().put("fromClass", mCtx.getClass().getName());
                    param.getParamMap().put("viewID", customItem.getViewID());
                    param.getParamMap().put(
                            "returnName",
                            customItem.getFieldName() + "_" + "Name");
                    intent.putExtra("basic_archives", param);
                    ((Activity) mCtx).startActivityForResult(intent, Constants.REQUEST_CODE_CUSTOM);
                    break;
            }
            return true;
        }
    }

    /**
     * Opens a DatePickerDialog for the clicked button. The dialog starts at the listener's
     * Calendar, which is the current date until a date has been picked on this button.
     */
    class OnDatePikerclick implements View.OnClickListener
    {
        Context ctx;
        Calendar cal = Calendar.getInstance();

        public OnDatePikerclick(Context ctx)
        {
            this.ctx = ctx;
        }

        @Override
        public void onClick(View v)
        {
            // The cast holds because this listener is attached only to the buttons built by
            // createDateControl.
            final Button dateBtn = (Button) v;
            // Clears any leftover flag from an earlier dialog so that a real pick in this one is
            // written.
            isDateClear = false;
            DatePickerDialog.OnDateSetListener dateListener = new MyOnDateSetListener(dateBtn, cal);
            DatePickerDialog datePicker = new DatePickerDialog(ctx,
                    dateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DATE));
            // The negative button is replaced by "清空", which puts the placeholder text back. It
            // does not reset the Calendar, so the next dialog still opens at the previously picked
            // date.
            datePicker.setButton(DatePickerDialog.BUTTON_NEGATIVE, "清空",
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dateBtn.setText("请选择");
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                                isDateClear = true;
                        }
                    });
            datePicker.show();
        }
    }

    /**
     * An instance field, so one flag is shared by every date button created through the same tools
     * object; only one dialog is expected to be open at a time.
     */
    boolean isDateClear = false;
    /**
     * Writes the picked date into the Calendar shared with the click listener, then shows it on
     * the button as four-digit year, two-digit month and two-digit day joined by dashes.
     */
    class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener
    {
        private Button mDateBtn;
        Calendar cal;

        public MyOnDateSetListener(Button dateBtn, Calendar cal)
        {
            this.mDateBtn = dateBtn;
            this.cal = cal;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth)
        {
            // On API 14 and later the "清空" button sets isDateClear, and this check stops the next
            // onDateSet call from writing a date over the cleared "请选择" text. The flag is reset
            // after every call and whenever a dialog opens, so the following real pick writes its
            // date again. Below API 14 the
            // flag stays false and every call writes the date.
            if(!isDateClear)
            {
                // monthOfYear is zero-based like Calendar.MONTH, so it is passed through without
                // adjustment.
                cal.set(Calendar.YEAR, year);
			    cal.set(Calendar.MONTH, monthOfYear);
			    cal.set(Calendar.DATE, dayOfMonth);
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			    mDateBtn.setText(sdf.format(cal.getTime()));
            }
            isDateClear = false;
        }
    }
    


    /**
     * Parses ret, reads the detail array under the caller's key and rebuilds receiptData's
     * DetailsList. If any step throws, the exception is only printed, DetailsList and the header
     * stay as they were, no draft is saved, and the parsed object is still returned. If
     * JSONUtil.toObj gives null, the resulting NullPointerException is caught as well and null is
     * returned.
     */
    public JSONObject parseSaleDeliveryDetail(String ret, int dealType, SaleDelivery mSaleDelivery, String detail){
        JSONObject json = JSONUtil.toObj(ret);
        HashMap<String, Object> receiptData = mSaleDelivery.getReceiptData();
        try {
            List<HashMap<String, Object>> detailsList = new ArrayList<HashMap<String, Object>>();
            JSONArray detailsJSONObject = json.getJSONArray(detail);
            // 构建数据

            Type listType = new TypeToken<List<SaleDeliveryDetail>>(){}.getType();
            // The same array is read twice: Gson maps it to typed SaleDeliveryDetail objects for
            // nested data, and the raw JSONObject at the same index is flattened below. Index i
            // therefore refers to the same detail in both.
            List<SaleDeliveryDetail> tempDetailObjList = JSONUtil.parseJsonToArrayList(detailsJSONObject.toString(), listType);
            for(int i=0;i<tempDetailObjList.size();i++){
                // 明细
                SaleDeliveryDetail detailItem = tempDetailObjList.get(i);
                // 复制时移除自动赠品
                if(dealType==DO_DETAIL_COPY && detailItem.getIsPromotionPresent()){
                    continue;
                }
                HashMap<String, Object> valuesMap = new HashMap<String, Object>();
                JSONObject jsonObj = detailsJSONObject.getJSONObject(i);
                // Flattens the raw detail into valuesMap with empty prefixes. The puts that follow
                // overwrite any flattened keys of the same name with values from the typed object.
                JSONUtil.parseForReceipt(jsonObj, valuesMap, "", "");
                valuesMap.put(SaleDeliveryDetailFields.AvailableQuantity, detailItem.getAvailableQuantity());
                valuesMap.put(SaleDeliveryDetailFields.Inventory_BarCode, detailItem.getBarCode());
                // Every detail must have a non-null Inventory, as its getters are called
                // unconditionally. A missing warehouse is stored as empty ID and name strings
                // rather than left out.
                valuesMap.put(SaleDeliveryDetailFields.InventoryCustomItems, detailItem.getInventory().getInventoryCustomItems());
                valuesMap.put(SaleDeliveryDetailFields.WarehouseList, detailItem.getInventory().getWarehouseList());
                valuesMap.put(SaleDeliveryDetailFields.RetailPriceNew, detailItem.getInventory().getRetailPriceNew());
                if(detailItem.getWarehouse() != null){
                    valuesMap.put(SaleDeliveryDetailFields.Warehouses_ID, detailItem.getWarehouse().getID());
                    valuesMap.put(SaleDeliveryDetailFields.Warehouses_Name, detailItem.getWarehouse().getName());
                } else{
                    valuesMap.put(SaleDeliveryDetailFields.Warehouses_ID, "");
                    valuesMap.put(SaleDeliveryDetailFields.Warehouses_Name, "");
                }

                valuesMap.put(SaleDeliveryDetailFields.DetailMemo, detailItem.getDetailMemo());
                valuesMap.put(SaleDeliveryDetailFields.UnitList, detailItem.getInventory().getUnitList());
                valuesMap.put(SaleDeliveryDetailFields.FreeItems, detailItem.getFreeItems());

                // Each custom value is paired with its SaleDelivery detail field definition
                // through setCustomInfo before the list is stored under CustomItems.
                List<CustomEnum> Items=detailItem.getCustomItems();
                if(Items!=null)
                {
                    for (int y=0; y <Items.size() ; y++) {
                        CustomEnum item=Items.get(y);
                        CustomItem customItem = LoginService.getDocCustomItem("SaleDelivery", item.getName(), false); //当前自定义项
                        CommonReceiptUtil.setCustomInfo(customItem, item);
                    }
                }
                valuesMap.put(SaleDeliveryDetailFields.CustomItems, detailItem.getCustomItems());

                // 复制明细要移除的字段
                if(dealType == DO_DETAIL_COPY){
                    valuesMap.remove(SaleDeliveryDetailFields.ID);// 明细id置为空
                    valuesMap.remove(SaleDeliveryDetailFields.Ts);
                    valuesMap.remove(SaleDeliveryDetailFields.PriceStrategyTypeId);
                    valuesMap.remove(SaleDeliveryDetailFields.PromotionSingleVoucherID);
                    valuesMap.remove(SaleDeliveryDetailFields.SpecialValue);
                    valuesMap.remove(SaleDeliveryDetailFields.BatchList);
                    valuesMap.remove(SaleDeliveryDetailFields.Projcet_ID);
                    valuesMap.remove(SaleDeliveryDetailFields.Projcet_Name);
                }
                detailsList.add(valuesMap);
            }
            // The whole DetailsList is replaced, not merged, so rows loaded earlier are discarded.
            receiptData.put(CommonReceiptFields.DetailsList, detailsList);
            // 复制时重置单据表头并保存草稿
            if(dealType == DO_DETAIL_COPY){
                // 设置是否草稿类型为否
                receiptData.put(SaleDeliveryFields.DraftType, 0);
                // 移除结算金额和折让金额
                receiptData.remove(SaleDeliveryFields.OrigSettleAmount);
                receiptData.remove(SaleDeliveryFields.OrigAllowances);
                // 移除时间戳
                receiptData.remove(SaleDeliveryFields.Ts);
                // 删除项目id和名字
                receiptData.remove(SaleDeliveryFields.IdProject);
                receiptData.remove(SaleDeliveryFields.NameProject);
                // 修改单据日期为当前日期
                receiptData.put(SaleDeliveryFields.VoucherDate, DateTime.getCurrentDate());
                // 删除单据里的Project_ID，Project_Name
                receiptData.remove("Project_ID");
                receiptData.remove("Project_Name");
                DraftUtil.saveDraft(SaleDeliveryManageEditActivity.class.getName(), receiptData);
            }

            return json;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Edit-mode loader: reads the fixed "SaleDeliveryDetailList" array from ret and appends one
     * map per detail to the caller's list without clearing it. Unlike the copy path it keeps
     * identifiers and gift rows and adds cost, price and project fields. On an exception the rows
     * appended so far remain and the rest are missing.
     */
    public void parseSaleDeliveryEditDetail(String ret, List<HashMap<String, Object>> detailsList){
        JSONObject json = JSONUtil.toObj(ret);
        try {
            JSONArray detailsJSONObject = json.getJSONArray("SaleDeliveryDetailList");
            Type listType = new TypeToken<List<SaleDeliveryDetail>>(){}.getType();
            List<SaleDeliveryDetail> tempDetailObjList = JSONUtil.parseJsonToArrayList(detailsJSONObject.toString(), listType);
            for(int i=0;i<tempDetailObjList.size();i++){
                // 明细
                SaleDeliveryDetail detailItem = tempDetailObjList.get(i);
                HashMap<String, Object> valuesMap = new HashMap<String, Object>();
                JSONObject jsonObj = detailsJSONObject.getJSONObject(i);
                JSONUtil.parseForReceipt(jsonObj, valuesMap, "", "");
                valuesMap.put(SaleDeliveryDetailFields.AvailableQuantity, detailItem.getAvailableQuantity());
                valuesMap.put(SaleDeliveryDetailFields.LatestCost, detailItem.getInventory().getLatestCost());
                valuesMap.put(SaleDeliveryDetailFields.Inventory_BarCode, detailItem.getBarCode());
                valuesMap.put(SaleDeliveryDetailFields.InventoryCustomItems, detailItem.getInventory().getInventoryCustomItems());
                valuesMap.put(SaleDeliveryDetailFields.WarehouseList, detailItem.getInventory().getWarehouseList());
                valuesMap.put(SaleDeliveryDetailFields.RetailPriceNew, detailItem.getInventory().getRetailPriceNew());
                valuesMap.put(SaleDeliveryDetailFields.LatestSalePrice, detailItem.getInventory().getLatestSalePrice());
                // The typed inventory getter is named getLnvLSPrice and its value is stored under
                // InvLSPrice.
                valuesMap.put(SaleDeliveryDetailFields.InvLSPrice, detailItem.getInventory().getLnvLSPrice());
                // Project fields are written only when the detail has a project; unlike the
                // warehouse, no empty placeholders are stored.
                if(detailItem.getProject() != null){
                    valuesMap.put(SaleDeliveryDetailFields.Projcet_ID, detailItem.getProject().getID());
                    valuesMap.put(SaleDeliveryDetailFields.Projcet_Name, detailItem.getProject().getName());
                }
                if(detailItem.getWarehouse() != null){
                    valuesMap.put(SaleDeliveryDetailFields.Warehouses_ID, detailItem.getWarehouse().getID());
                    valuesMap.put(SaleDeliveryDetailFields.Warehouses_Name, detailItem.getWarehouse().getName());
                }else{
                    valuesMap.put(SaleDeliveryDetailFields.Warehouses_ID, "");
                    valuesMap.put(SaleDeliveryDetailFields.Warehouses_Name, "");
                }

                valuesMap.put(SaleDeliveryDetailFields.DetailMemo, detailItem.getDetailMemo());
                // Automatic promotional gifts stay in the list but are marked ForbiddenEdit.
                if (detailItem.getIsPromotionPresent()) {
                    valuesMap.put(SaleDeliveryDetailFields.ForbiddenEdit, true);
                }
                valuesMap.put(SaleDeliveryDetailFields.UnitList, detailItem.getInventory().getUnitList());
                valuesMap.put(SaleDeliveryDetailFields.FreeItems, detailItem.getFreeItems());
                List<CustomEnum> Items=detailItem.getCustomItems();

                if(Items!=null)
                {
                    for (int y=0; y <Items.size() ; y++) {
                        CustomEnum item=Items.get(y);
                        CustomItem customItem = LoginService.getDocCustomItem("SaleDelivery", item.getName(), false); //当前自定义项
                        CommonReceiptUtil.setCustomInfo(customItem, item);
                    }
                }
                valuesMap.put(SaleDeliveryDetailFields.CustomItems, detailItem.getCustomItems());
                // 设置批属性信息
                if(detailItem.getInventory().getIsBatch()&&(
                        !TextUtils.isEmpty(detailItem.getBatch())
                                || !TextUtils.isEmpty(detailItem.getProductionDate()))){
                    List<BatchSingleInfoOutParam> batchSingleList = new ArrayList<BatchSingleInfoOutParam>();
                    BatchSingleInfoOutParam batchSingle = new BatchSingleInfoOutParam();
                    batchSingle.setDetailID(detailItem.getID());
                    batchSingle.setBatch(detailItem.getBatch());
                    batchSingle.setInvLocationIds(detailItem.getInvLocationIds());
                    batchSingle.setExpired(detailItem.getInventory().getExpired());
                    if(detailItem.getInventory().getExpiredUnit() != null){
                        // The expiry unit is copied into a new ExpiredUnit from its ID, code and
                        // name only when the inventory has one; otherwise the batch entry has
                        // none.
                        batchSingle.setExpiredUnit(new ExpiredUnit(detailItem.getInventory().getExpiredUnit().getID(),
                                detailItem.getInventory().getExpiredUnit().getCode(), detailItem.getInventory().getExpiredUnit().getName()));
                    }
                    batchSingle.setProductionDate(detailItem.getProductionDate());
                    batchSingle.setExpiryDate(detailItem.getExpiryDate());
                    batchSingle.setQuantity(detailItem.getQuantity());
                    batchSingleList.add(batchSingle);
                    // SpecialValue holds the trimmed display text from SaleBatchUtil.getBatchInfo.
                    // The flat Batch, ProductionDate and ExpiryDate keys are then removed, so
                    // batch data lives only in BatchList afterwards.
                    String batchValues = SaleBatchUtil.getBatchInfo(batchSingleList, detailItem.getInventory().getIsQualityPeriod(), false);
                    valuesMap.put(SaleDeliveryDetailFields.SpecialValue, batchValues.trim());
                    valuesMap.put(SaleDeliveryDetailFields.BatchList, batchSingleList);
                    valuesMap.remove(SaleDeliveryDetailFields.Batch);
                    valuesMap.remove(SaleDeliveryDetailFields.ProductionDate);
                    valuesMap.remove(SaleDeliveryDetailFields.ExpiryDate);
                }
                detailsList.add(valuesMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Inventory argument is a table: named columns plus rows of Object cells. Each field is
     * found by its Chinese column header, and a position of -1 means the column is absent and that
     * field is skipped. Exceptions, including NumberFormatException and ClassCastException from
     * badly formed cells, propagate to the caller before receiptData is touched. ID cells are
     * rewritten in the row arrays themselves.
     */
    public void parseSaleOrderDetail(Inventory inventory, int detailType, HashMap<String, Object> receiptData) throws JSONException{
        // 构建数据
        List<HashMap<String, Object>> detailList = new ArrayList<HashMap<String, Object>>();
        List<String> columns = inventory.getColumn();
        List<Object[]> datas = inventory.getData();
        String[] columnStrs = columns.toArray(new String[columns.size()]);
        int chPos = StringUtil.findPos(columnStrs, "存货");
        int chIdPos = StringUtil.findPos(columnStrs, "存货ID");
        int gxPos = StringUtil.findPos(columnStrs, "规格型号");
        int kylPos = StringUtil.findPos(columnStrs, "可用量");
        int dwPos = StringUtil.findPos(columnStrs, "单位");
        int dwIdPos = StringUtil.findPos(columnStrs, "存货单位ID");
        int slPos = StringUtil.findPos(columnStrs, "数量");
        int djPos = StringUtil.findPos(columnStrs, "单价");
        int jePos = StringUtil.findPos(columnStrs, "金额");
        int zyxPos = StringUtil.findPos(columnStrs, "自由项");
        int zpPos = StringUtil.findPos(columnStrs, "赠品");
        int jldwPos = StringUtil.findPos(columnStrs, "计量单位");

        int zdzpPos = StringUtil.findPos(columnStrs, "自动赠品");
        int chbmPos = StringUtil.findPos(columnStrs, "存货编码");
        int barCodePos = StringUtil.findPos(columnStrs, "条形码");
        int icPos = StringUtil.findPos(columnStrs, "存货自定义项");
        int retailPos = StringUtil.findPos(columnStrs, "零售价");
        int whPos = StringUtil.findPos(columnStrs, "仓库");
        int whlistPos = StringUtil.findPos(columnStrs, "仓库项");
        int memoPos = StringUtil.findPos(columnStrs, "备注");
        int customPos = StringUtil.findPos(columnStrs, "单据自定义");
        // 行中止
        int isClosePos = StringUtil.findPos(columnStrs, "行中止");
        int projct = StringUtil.findPos(columnStrs, "项目");

        for (Object[] strs : datas) {
            Boolean isPromotionPresent = false;
            HashMap<String, Object> valuesMap = new HashMap<String, Object>();
            //存货
            if (chPos != -1) {
                valuesMap.put(OrderDetailFields.Inventory_Name, strs[chPos].toString());
            }
            //存货ID
            if (chIdPos != -1) {
                // 存货ID可能带小数，转为整数
                strs[chIdPos] = Double.valueOf(strs[chIdPos].toString()).intValue();
                valuesMap.put(OrderDetailFields.Inventory_ID, strs[chIdPos].toString());
            }
            //规格型号
            if (gxPos != -1) {
                valuesMap.put(OrderDetailFields.Inventory_Specification, strs[gxPos].toString());
            }
            //可用量
            if (kylPos != -1) {
                valuesMap.put(OrderDetailFields.AvailableQuantity, strs[kylPos].toString());
            }
            // 单位
            if (dwPos != -1 && dwIdPos != -1) {
                if(!StringUtil.isEmpty(strs[dwIdPos].toString())){
                    strs[dwIdPos] = Double.valueOf(strs[dwIdPos].toString()).intValue();
                }
                valuesMap.put(OrderDetailFields.Unit_ID, strs[dwIdPos].toString());
                if(strs[dwPos] != null){
                    valuesMap.put(OrderDetailFields.Unit_Name, strs[dwPos].toString());
                }
            }
            //数量
            if (slPos != -1) {
                valuesMap.put(OrderDetailFields.Quantity, strs[slPos].toString());
            }
            //单价
            if (djPos != -1) {
                valuesMap.put(OrderDetailFields.Price, strs[djPos].toString());
            }
            //金额
            if (jePos != -1) {
                valuesMap.put(OrderDetailFields.Amount, strs[jePos].toString());
            }
            //自由项
            if (zyxPos != -1) {
                // List-valued cells must be ArrayList instances, as deserialized from JSON arrays,
                // or the cast throws. A null or empty free-item list leaves FreeItems unset.
                ArrayList<?> list = (ArrayList<?>) strs[zyxPos];
                if (list != null && list.size() > 0) {
                    valuesMap.put(OrderDetailFields.FreeItems, doFreeTogether(list));
                }
            }
            //单据自定义项
            if (customPos != -1) {
                ArrayList<?> list = (ArrayList<?>) strs[customPos];
                if (list != null&&list.size()>0) {
                    valuesMap.put(OrderDetailFields.CustomItems, CommonReceiptUtil.doCustomTogether(list));
                }
            }

            //赠品
            if (zpPos != -1) {
                // parseBoolean gives true only for the text "true" in any case, so any other value
                // becomes false.
                valuesMap.put(OrderDetailFields.IsPresent, Boolean.parseBoolean(strs[zpPos].toString()));
            }
            //计量单位
            if (jldwPos != -1) {
                // Unlike the free-item and custom columns, the unit list is passed on without a
                // null check, and doUnitTogether calls size on it.
                ArrayList<?> list = (ArrayList<?>) strs[jldwPos];
                List<Unit> unitList = doUnitTogether(list);
                valuesMap.put(OrderDetailFields.UnitList, unitList);
            }

            //自动赠品
            if (zdzpPos != -1) {
                // The flag also decides at the end of the loop whether a copied row is dropped. It
                // stays false when the column is absent, so then no row is dropped.
                isPromotionPresent = Boolean.parseBoolean(strs[zdzpPos].toString());
                valuesMap.put(OrderDetailFields.IsPromotionPresent, isPromotionPresent);
                if(isPromotionPresent){
                    valuesMap.put(OrderDetailFields.ForbiddenEdit, true);
                }
            }
            //存货编码
            if (chbmPos != -1) {
                valuesMap.put(OrderDetailFields.Inventory_Code, strs[chbmPos].toString());
            }
            //条形码
            if (barCodePos != -1 && strs[barCodePos] != null) {
                valuesMap.put(OrderDetailFields.Inventory_BarCode, strs[barCodePos].toString());
            }
            // 零售价
            if (retailPos != -1) {
                valuesMap.put(OrderDetailFields.RetailPriceNew, strs[retailPos].toString());
            }
            //存货自定义项
            if (icPos != -1) {
                ArrayList<?> list = (ArrayList<?>) strs[icPos];
                valuesMap.put(OrderDetailFields.InventoryCustomItems, doInventoryCustomItemsTogether(list));
            }
            //仓库
            if (whPos != -1) {
                // The warehouse cell is a JSON object text. When toObj gives null, ID and name
                // become empty strings; when the object lacks ID or Name, getString throws
                // JSONException.
                JSONObject ob = JSONUtil.toObj(strs[whPos].toString());
                if (ob != null) {
                    valuesMap.put(OrderDetailFields.Warehouses_ID, ob.getString("ID"));
                    valuesMap.put(OrderDetailFields.Warehouses_Name, ob.getString("Name"));
                } else {
                    valuesMap.put(OrderDetailFields.Warehouses_ID, "");
                    valuesMap.put(OrderDetailFields.Warehouses_Name, "");
                }
            }
            //仓库项
            if (whlistPos != -1) {
                ArrayList<?> list = (ArrayList<?>) strs[whlistPos];
                valuesMap.put(OrderDetailFields.WarehouseList, doWarehouseTogether(list));
            }

            // 项目
            if (detailType != DO_DETAIL_COPY && projct != -1) {
                ProjectInfo projectInfo = JSONUtil.jsonStrToObjWithUpperCase(strs[projct].toString().replace("/", ""), ProjectInfo.class);
                if (projectInfo != null) {
                    valuesMap.put(OrderDetailFields.Projcet_Name, projectInfo.getName());
                    valuesMap.put(OrderDetailFields.Projcet_ID, projectInfo.getID());
                }
            }

            //备注
            if (memoPos != -1) {
                // A null memo cell is stored as an empty string, so DetailMemo is always present
                // when the column exists.
                String memoStr = "";
                if (strs[memoPos] != null) {
                    memoStr = strs[memoPos].toString();
                }
                valuesMap.put(OrderDetailFields.DetailMemo, memoStr);
            }
            //行中止
            if (isClosePos != -1) {
                String isCloseStr = strs[isClosePos].toString();
                if (!StringUtil.isEmpty(isCloseStr)) {
                    Boolean.parseBoolean(isCloseStr);
                }
                // 行中止状态统一置为正常
                valuesMap.put(OrderDetailFields.IsClose, false);
            }
            // Gift rows are skipped only in copy mode. Both branches otherwise add the same map,
            // so a plain load keeps every row.
            if (detailType == DO_DETAIL_COPY) {
                // 复制时移除赠品明细
                if (isPromotionPresent) {
                    continue;
                }
                detailList.add(valuesMap);
            }else {
                detailList.add(valuesMap);
            }
        }
        // DetailsList is replaced wholesale, and in copy mode the header is reset before the draft
        // is saved under the order edit activity's class name. Unlike the delivery copy, the
        // header project and timestamp are left as they are.
        receiptData.put(CommonReceiptFields.DetailsList, detailList);
        if (detailType == DO_DETAIL_COPY) {
            // 复制订单后，将单据类型修改为正常
            receiptData.put(OrderFields.DraftType, 0);
            // 去除定金
            receiptData.remove(OrderFields.EarnestMoney);

            // 修改时间为当前日期
            receiptData.put(OrderFields.VoucherDate, DateTime.getCurrentDate());
            DraftUtil.saveDraft(OrderManageEditActivity.class.getName(), receiptData);
        }
    }

    /**
     * Edit-mode counterpart for sale orders. It reads the same kind of column table plus detail
     * ID, price strategy, promotion voucher, timestamp, lowest price, latest cost and latest sale
     * price columns, and appends one map per row to detailsList. Exceptions propagate, leaving the
     * rows already appended in place.
     */
    public void parseSaleOrderEditDetail(Inventory inventory, List<HashMap<String, Object>> detailsList) throws JSONException{
        List<String> columns = inventory.getColumn();
        List<Object[]> datas = inventory.getData();
        String[] columnStrs = columns.toArray(new String[columns.size()]);
        int chPos = StringUtil.findPos(columnStrs, "存货");
        int chIdPos = StringUtil.findPos(columnStrs, "存货ID");
        int mxPos = StringUtil.findPos(columnStrs, "明细ID");
        int gxPos = StringUtil.findPos(columnStrs, "规格型号");
        int kylPos = StringUtil.findPos(columnStrs, "可用量");
        int dwPos = StringUtil.findPos(columnStrs, "单位");
        int dwIdPos = StringUtil.findPos(columnStrs, "存货单位ID");
        int slPos = StringUtil.findPos(columnStrs, "数量");
        int djPos = StringUtil.findPos(columnStrs, "单价");
        int jePos = StringUtil.findPos(columnStrs, "金额");
        int zyxPos = StringUtil.findPos(columnStrs, "自由项");
        int zpPos = StringUtil.findPos(columnStrs, "赠品");
        int jldwPos = StringUtil.findPos(columnStrs, "计量单位");
        int jgclPos = StringUtil.findPos(columnStrs, "价格策略ID");
        int cxdhPos = StringUtil.findPos(columnStrs, "促销单号ID");
        int zdzpPos = StringUtil.findPos(columnStrs, "自动赠品");
        int tsPos = StringUtil.findPos(columnStrs, "时间戳");

        int chbmPos = StringUtil.findPos(columnStrs, "存货编码");
        int barCodePos = StringUtil.findPos(columnStrs, "条形码");
        int icPos = StringUtil.findPos(columnStrs, "存货自定义项");
        int retailPos = StringUtil.findPos(columnStrs, "零售价");
        int invLSPos = StringUtil.findPos(columnStrs, "最低售价");
        int latestCostPos = StringUtil.findPos(columnStrs, "最新成本");
        int latestSalePos = StringUtil.findPos(columnStrs, "最新售价");
        int whPos = StringUtil.findPos(columnStrs, "仓库");
        int whlistPos = StringUtil.findPos(columnStrs, "仓库项");
        int memoPos = StringUtil.findPos(columnStrs, "备注");
        int customPos = StringUtil.findPos(columnStrs, "单据自定义");
        // 行中止
        int isClosePos = StringUtil.findPos(columnStrs, "行中止");
        int projct = StringUtil.findPos(columnStrs, "项目");

        for (Object[] strs : datas) {
            HashMap<String, Object> valuesMap = new HashMap<String, Object>();
            //存货
            if (chPos != -1) {
                valuesMap.put(OrderDetailFields.Inventory_Name, strs[chPos].toString());
            }
            //存货ID
            if (chIdPos != -1) {
                // 存货ID可能带小数，转为整数
                strs[chIdPos] = Double.valueOf(strs[chIdPos].toString()).intValue();
                valuesMap.put(OrderDetailFields.Inventory_ID, strs[chIdPos].toString());
            }
            //明细ID
            if (mxPos != -1) {
                // 明细ID可能带小数，转为整数
                strs[mxPos] = Double.valueOf(strs[mxPos].toString()).intValue();
                valuesMap.put(OrderDetailFields.DetailID, strs[mxPos].toString());
            }
            //规格型号
            if (gxPos != -1) {
                valuesMap.put(OrderDetailFields.Inventory_Specification, strs[gxPos].toString());
            }
            //可用量
            if (kylPos != -1) {
                valuesMap.put(OrderDetailFields.AvailableQuantity, strs[kylPos].toString());
            }
            // 单位
            if (dwPos != -1 && dwIdPos != -1) {
                if(!StringUtil.isEmpty(strs[dwIdPos].toString())){
                    strs[dwIdPos] = Double.valueOf(strs[dwIdPos].toString()).intValue();
                }
                valuesMap.put(OrderDetailFields.Unit_ID, strs[dwIdPos].toString());
                // Here the unit name has no null check, so a null name cell throws on toString.
                valuesMap.put(OrderDetailFields.Unit_Name, strs[dwPos].toString());
            }
            //数量
            if (slPos != -1) {
                valuesMap.put(OrderDetailFields.Quantity, strs[slPos].toString());
            }
            //单价
            if (djPos != -1) {
                valuesMap.put(OrderDetailFields.Price, strs[djPos].toString());
            }
            //金额
            if (jePos != -1) {
                valuesMap.put(OrderDetailFields.Amount, strs[jePos].toString());
            }
            //自由项
            if (zyxPos != -1) {
                ArrayList<?> list = (ArrayList<?>) strs[zyxPos];
                if (list != null && list.size() > 0) {
                    valuesMap.put(OrderDetailFields.FreeItems, doFreeTogether(list));
                }
            }
            //单据自定义项
            if (customPos != -1) {
                ArrayList<?> list = (ArrayList<?>) strs[customPos];
                if (list != null&&list.size()>0) {
                    valuesMap.put(OrderDetailFields.CustomItems, CommonReceiptUtil.doCustomTogether(list));
                }
            }

            //赠品
            if (zpPos != -1) {
                valuesMap.put(OrderDetailFields.IsPresent, Boolean.parseBoolean(strs[zpPos].toString()));
            }
            //计量单位
            if (jldwPos != -1) {
                ArrayList<?> list = (ArrayList<?>) strs[jldwPos];
                List<Unit> unitList = doUnitTogether(list);
                valuesMap.put(OrderDetailFields.UnitList, unitList);
            }
            //价格策略ID
            if (jgclPos != -1) {
                // An empty strategy ID stays an empty string. A numeric one is normalised like the
                // IDs, e.g. "3.0" becomes "3". The same applies to the promotion voucher ID below.
                if(!StringUtil.isEmpty(strs[jgclPos].toString())){
                    strs[jgclPos] = Double.valueOf(strs[jgclPos].toString()).intValue();
                }
                valuesMap.put(OrderDetailFields.PriceStrategyTypeId, strs[jgclPos].toString());
            }
            //促销单号
            if (cxdhPos != -1) {
                if(!StringUtil.isEmpty(strs[cxdhPos].toString())){
                    strs[cxdhPos] = Double.valueOf(strs[cxdhPos].toString()).intValue();
                }
                valuesMap.put(OrderDetailFields.PromotionSingleVoucherID, strs[cxdhPos].toString());
            }
            //自动赠品
            if (zdzpPos != -1) {
                boolean isPromotionPresent = Boolean.parseBoolean(strs[zdzpPos].toString());
                valuesMap.put(OrderDetailFields.IsPromotionPresent, isPromotionPresent);
                if(isPromotionPresent){
                    valuesMap.put(OrderDetailFields.ForbiddenEdit, true);
                }
            }
            //时间戳
            if (tsPos != -1) {
                valuesMap.put(OrderDetailFields.Ts, strs[tsPos].toString());
            }

            //存货编码
            if (chbmPos != -1) {
                valuesMap.put(OrderDetailFields.Inventory_Code, strs[chbmPos].toString());
            }
            //条形码
            if (barCodePos != -1 && strs[barCodePos] != null) {
                valuesMap.put(OrderDetailFields.Inventory_BarCode, strs[barCodePos].toString());
            }
            // 零售价
            if (retailPos != -1) {
                valuesMap.put(OrderDetailFields.RetailPriceNew, strs[retailPos].toString());
            }
            // 最低售价
            if (invLSPos != -1) {
                valuesMap.put(OrderDetailFields.InvLSPrice, strs[invLSPos].toString());
            }
            // 最新成本
            if (latestCostPos != -1) {
                valuesMap.put(OrderDetailFields.LatestCost, strs[latestCostPos].toString());
            }
            // 最新售价
            if (latestSalePos != -1) {
                valuesMap.put(OrderDetailFields.LatestSalePrice, strs[latestSalePos].toString());
            }
            //存货自定义项
            if (icPos != -1) {
                ArrayList<?> list = (ArrayList<?>) strs[icPos];
                valuesMap.put(OrderDetailFields.InventoryCustomItems, doInventoryCustomItemsTogether(list));
            }
            //仓库
            if (whPos != -1) {
                JSONObject ob = JSONUtil.toObj(strs[whPos].toString());
                if (ob != null) {
                    valuesMap.put(OrderDetailFields.Warehouses_ID, ob.getString("ID"));
                    valuesMap.put(OrderDetailFields.Warehouses_Name, ob.getString("Name"));
                } else {
                    valuesMap.put(OrderDetailFields.Warehouses_ID, "");
                    valuesMap.put(OrderDetailFields.Warehouses_Name, "");
                }
            }
            //仓库项
            if (whlistPos != -1) {
                ArrayList<?> list = (ArrayList<?>) strs[whlistPos];
                strs[whlistPos].toString().replace("/", "");
                valuesMap.put(OrderDetailFields.WarehouseList, doWarehouseTogether(list));
            }
            //备注
            if (memoPos != -1) {
                // 备注可能为null
                if (strs[memoPos] != null) {
                    valuesMap.put(OrderDetailFields.DetailMemo, strs[memoPos].toString());
                }
            }
            // 项目
            if (projct != -1) {
                // Unlike the copy path, the project is read for every row. Slashes are stripped
                // before parsing as in parseSaleOrderDetail.
                ProjectInfo projectInfo = JSONUtil.jsonStrToObjWithUpperCase(strs[projct].toString().replace("/", ""), ProjectInfo.class);
                if (projectInfo != null) {
                    String idStr = projectInfo.getID();
                    // An ID containing a dot goes through float and an int cast, e.g. "7.0"
                    // becomes "7" and "7.9" becomes "7"; an ID without a dot is kept as given.
                    if (idStr != null && idStr.indexOf(".") >= 0) {
                        float id = Float.parseFloat(projectInfo.getID());
                        idStr = String.valueOf((int) id);
                    }
                    valuesMap.put(OrderDetailFields.Projcet_Name, projectInfo.getName());
                    valuesMap.put(OrderDetailFields.Projcet_ID, idStr);
                }
            }
            //行中止
            if (isClosePos != -1) {
                String isCloseStr = strs[isClosePos].toString();
                boolean isClose = false;
                // An empty cell means not closed. Otherwise only the text "true", in any case,
                // closes the row, so this loader keeps the stored row status.
                if (!StringUtil.isEmpty(isCloseStr)) {
                    isClose = Boolean.parseBoolean(isCloseStr);
                }
                valuesMap.put(OrderDetailFields.IsClose, isClose);
            }
            detailsList.add(valuesMap);
        }
    }

    /**
     * Each element's text, with every "/" removed, is parsed as a JSON object, and its ID and Name
     * become one Warehouses entry in the same order. A null list or element throws, and a missing
     * key throws JSONException.
     */
    private List<Warehouses> doWarehouseTogether(ArrayList<?> warehouseList) throws JSONException {
        List<Warehouses> list = new ArrayList<Warehouses>();
        Warehouses warehouse;
        int size = warehouseList.size();
        for (int i = 0; i < size; i++) {
            warehouse = new Warehouses();
            JSONObject object = JSONUtil.toObj(warehouseList.get(i).toString().replace("/", ""));
            warehouse.setID(object.getString("ID"));
            warehouse.setName(object.getString("Name"));
            list.add(warehouse);
        }
        return list;
    }

    /**
     * Each element must itself be a list whose first two items are Strings, ID then name; e.g.
     * ["3","Box"] gives a Unit with ID "3" and name "Box". A numeric item or a shorter list
     * throws.
     */
    private List<Unit> doUnitTogether(ArrayList<?> units) throws JSONException {
        List<Unit> list = new ArrayList<Unit>();
        Unit unit;
        int size = units.size();
        for (int i = 0; i < size; i++) {
            unit = new Unit();
            ArrayList<?> al = (ArrayList<?>) units.get(i);
            unit.setID((String) al.get(0));
            unit.setName((String) al.get(1));
            list.add(unit);
        }
        return list;
    }

    /**
     * Accepts two element shapes: a Gson StringMap read by its Title and Value keys, or a list
     * read as [title, value]. An element of any other type still adds a FreeItem with neither
     * field set, so the result always has one entry per element. The list is typed as CustomEnum,
     * so FreeItem entries are stored through that supertype.
     */
    private List<CustomEnum> doInventoryCustomItemsTogether(ArrayList<?> freeItems) throws JSONException {
        List<CustomEnum> list = new ArrayList<CustomEnum>();
        FreeItem freeItem;
        int size = freeItems.size();
        for (int i = 0; i < size; i++) {
            Object object = freeItems.get(i);
            freeItem = new FreeItem();
            if(object instanceof StringMap) {
                StringMap<?> al = (StringMap<?>) freeItems.get(i);
                freeItem.setTitle((String) al.get("Title"));
                freeItem.setValue((String) al.get("Value"));
            }else if(object instanceof ArrayList) {
                ArrayList<?> al = (ArrayList<?>) freeItems.get(i);
                freeItem.setTitle((String) al.get(0));
                freeItem.setValue((String) al.get(1));
            }
            list.add(freeItem);
        }
        return list;
    }

    /**
     * Each element is a list [name, title, mustInput, value]. mustInput must be a Boolean, which
     * Gson produces for JSON true/false. The value is used only when the list has exactly four
     * items and the fourth is non-null; e.g. ["F1","Color",true] gives an empty value.
     */
    private List<FreeItem> doFreeTogether(ArrayList<?> frees) throws JSONException {
        List<FreeItem> list = new ArrayList<FreeItem>();
        FreeItem freeItem;
        int size = frees.size();
        for (int i = 0; i < size; i++) {
            freeItem = new FreeItem();
            ArrayList<?> al = (ArrayList<?>) frees.get(i);
            freeItem.setName((String) al.get(0));
            freeItem.setTitle((String) al.get(1));
            freeItem.setMustInput((Boolean) al.get(2));
            if (al.size() == 4 &&al.get(3) != null) {
                freeItem.setValue((String) al.get(3));
            } else {
                freeItem.setValue("");
            }
            list.add(freeItem);
        }
        return list;
    }
}
