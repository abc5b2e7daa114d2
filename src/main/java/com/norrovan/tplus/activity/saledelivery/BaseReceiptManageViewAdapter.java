/*
 * Read-only adapter for receipt detail rows. It builds each row from a copy of the shared template
 * plus items made from that row's gift and custom enum entries, and copies their values into the
 * row map. It differs from the edit adapter in three ways: the layout has no delete icon, there is
 * no host activity, and views are built with createDetailLayout. Recycled views reach their holder
 * through the view's tag.
 */
package com.norrovan.tplus.activity.saledelivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.commonreceipt.DetailItem;
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptDetailFields;
import com.norrovan.tplus.util.CommonReceiptDetailTools;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收款单-查看-商品信息-Adapter
 */
public class BaseReceiptManageViewAdapter extends BaseAdapter{

    /************************************************************参数区**************************************************************************************/
    private Context mContext;
    private LayoutInflater mInflater;
    private List<HashMap<String, Object>> mDetailList;
    private List<DetailItem> mDetailTemplateList;
    private CommonReceiptDetailTools commonReceiptDetailTools;
    /**
     * This flag is handed unchanged to createDetailLayout for every row.
     */
    private boolean mAmountFieldAuth;
    /************************************************************方法区********************************************************************************/
    public BaseReceiptManageViewAdapter(Context context, List<HashMap<String, Object>> mDetailList,List<DetailItem> mDetailTemplateList, boolean nAmountFieldAuth) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDetailList = mDetailList;
        this.mDetailTemplateList = mDetailTemplateList;
        this.mAmountFieldAuth = nAmountFieldAuth;
        this.commonReceiptDetailTools = new CommonReceiptDetailTools(context);
    }

    @Override
    public int getCount() {
        return mDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position rather than the row map, so any data must be read from
        // mDetailList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        if (convertView == null) {
            // The view is inflated with no parent, so the layout params of the item's root element
            // are not applied.
            convertView = mInflater.inflate(R.layout.common_receipt_view_list_item, null);
            holder = new DetailViewHolder(convertView);
        } else {
            //Tag里存储的数据为DetailViewHolder，使用前必须类型转换为(DetailViewHolder),否则报错
            holder = (DetailViewHolder) convertView.getTag();
        }
        // Every bind, including on a recycled view, goes through loadData, which clears and
        // rebuilds the row's field views.
        holder.loadData(mDetailList.get(position), position);
        return convertView;
    }

    /**
     * listview
     */
    class DetailViewHolder{
        /**
         * 控件
         */
        private View mConvertView;
        private LinearLayout detail_layout;
        private ImageView line_stop;
        public DetailViewHolder(View convertView) {
            super();
            this.mConvertView = convertView;
            // getView reads this tag back when it reuses a view, so the tag must be set before the
            // holder is returned.
            this.mConvertView.setTag(DetailViewHolder.this);

            this.detail_layout = (LinearLayout)this.mConvertView.findViewById(R.id.detail_layout);
            this.line_stop = (ImageView)this.mConvertView.findViewById(R.id.line_stop);
        }

        /**
         * 加载数据
         */
        public void loadData(HashMap<String, Object> valuesMap, int position) {
            // Clearing first stops a recycled view from keeping the fields of the row it showed
            // before.
            detail_layout.removeAllViews();

            boolean IsClose = false;//关闭

            if(StringUtil.checkMapContains(valuesMap, OrderDetailFields.IsClose)){
                // Only the text "true" (in any letter case) marks the row as closed. Any other
                // value leaves the stop marker hidden.
                IsClose = Boolean.parseBoolean(valuesMap.get(OrderDetailFields.IsClose).toString());
            }

            if(IsClose){
                line_stop.setVisibility(View.VISIBLE);
            } else{
                line_stop.setVisibility(View.GONE);
            }

            List<DetailItem> freeDetailItemList = new ArrayList<DetailItem>();
            //如果存在赠品
            if(StringUtil.checkMapContains(valuesMap, CommonReceiptDetailFields.FreeItems)){
                // This is an unchecked cast: the value must be an ArrayList of FreeItem, or
                // iteration throws ClassCastException.
                ArrayList<FreeItem> freeList = (ArrayList<FreeItem>)valuesMap.get(CommonReceiptDetailFields.FreeItems);
                for(FreeItem freeItem : freeList){
                    DetailItem freeDetailItem = new DetailItem();
                    freeDetailItem.setName(freeItem.getName());
                    freeDetailItem.setUploadParamName(freeItem.getName());
                    freeDetailItem.setTitle(freeItem.getTitle());
                    freeDetailItem.setFieldType("String");

                    freeDetailItemList.add(freeDetailItem);

                    // Gift values are written into the row map under their item names, so the
                    // layout builder can look them up. Binding again overwrites the same keys.
                    valuesMap.put(freeItem.getName(), freeItem.getValue());
                }
            }

            //如果存在自定义枚举
            if(StringUtil.checkMapContains(valuesMap, CommonReceiptDetailFields.CustomItems)){
                // The custom enum list is cast in the same unchecked way and must hold CustomEnum
                // elements.
                ArrayList<CustomEnum> customList = (ArrayList<CustomEnum>)valuesMap.get(CommonReceiptDetailFields.CustomItems);
                for(CustomEnum customItem : customList){
                    DetailItem freeDetailItem = new DetailItem();
                    freeDetailItem.setName(customItem.getName());
                    freeDetailItem.setUploadParamName(customItem.getName());
                    freeDetailItem.setTitle(customItem.getTitle());
                    freeDetailItem.setFieldType("String");

                    freeDetailItemList.add(freeDetailItem);

                    // Enum values also go into the row map under their names, next to the gift
                    // values.
                    valuesMap.put(customItem.getName(), customItem.getValue());
                }
            }

            // If the template is empty, the row shows only the stop marker, if the row is closed.
            if(!StringUtil.checkListIsNull(mDetailTemplateList)){
                //如果有商品模板，则拷贝一份
                List<DetailItem> showDetailList = new ArrayList<DetailItem>(mDetailTemplateList);
                if(!StringUtil.checkListIsNull(freeDetailItemList)){
                    //将自定义也添加进去
                    showDetailList.addAll(freeDetailItemList);
                }
                //创建商品UI
                commonReceiptDetailTools.createDetailLayout(showDetailList, valuesMap,
                        detail_layout, mAmountFieldAuth, position,true);
            }
        }
    }
}
