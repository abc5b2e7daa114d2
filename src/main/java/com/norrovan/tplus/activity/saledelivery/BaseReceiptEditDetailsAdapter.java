/*
 * Adapter for the editable detail rows of a receipt, where each row is a map of field values. Each
 * row is drawn by copying a shared template of detail items and adding items built from that row's
 * gift and custom enum entries. The values of those extra items are written into the row map so
 * the layout builder can read them like ordinary fields. Views are recycled through a holder
 * stored in the view's tag. A delete icon plays an animation and then asks the hosting edit
 * activity to remove the row.
 */
package com.norrovan.tplus.activity.saledelivery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.commonreceipt.DetailItem;
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptDetailFields;
import com.norrovan.tplus.tracer.impl.NewOrderShopListItemClicked;
import com.norrovan.tplus.util.CommonReceiptDetailTools;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收款单-编辑-商品信息-Adapter
 */
public class BaseReceiptEditDetailsAdapter extends BaseAdapter{

    /************************************************************参数区**************************************************************************************/
    private Context mContext;
    private LayoutInflater mInflater;
    private List<HashMap<String, Object>> mDetailList;
    private List<DetailItem> mDetailTemplateList;
    private CommonReceiptDetailTools commonReceiptDetailTools;
    /**
     * The host activity is taken from the constructor's context and receives the delete request
     * for a row.
     */
    private BaseReceiptManageEditActivity mActivity;
    /**
     * This flag is passed unchanged to the layout builder for every row.
     */
    private boolean mAmountFieldAuth;
    /************************************************************方法区********************************************************************************/
    public BaseReceiptEditDetailsAdapter(Context context, List<HashMap<String, Object>> mDetailList,List<DetailItem> mDetailTemplateList, boolean nAmountFieldAuth) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDetailList = mDetailList;
        this.mDetailTemplateList = mDetailTemplateList;
        // The cast throws ClassCastException if the adapter is built with any context other than a
        // BaseReceiptManageEditActivity.
        this.mActivity = (BaseReceiptManageEditActivity)context;
        this.mAmountFieldAuth = nAmountFieldAuth;
        this.commonReceiptDetailTools = new CommonReceiptDetailTools(context);
    }

    @Override
    public int getCount() {
        return mDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position itself, not the row map, so callers that want the data must
        // read mDetailList directly.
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
            convertView = mInflater.inflate(R.layout.common_receipt_edit_list_item, null);
            holder = new DetailViewHolder(convertView);
        } else {
            //Tag里存储的数据为DetailViewHolder，使用前必须类型转换为(DetailViewHolder),否则报错
            holder = (DetailViewHolder) convertView.getTag();
        }
        // loadData runs for new and recycled views alike, so it must reset every view state it
        // changes, such as icon visibility and the contents of detail_layout.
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
        private ImageView delete_button;
        private ImageView line_stop;
        /**
         * 点击位置
         */
        private int mPosition;
        public DetailViewHolder(View convertView) {
            super();
            this.mConvertView = convertView;
            // The holder is stored as the tag here, and getView relies on it when it casts a
            // recycled view's tag back to DetailViewHolder.
            this.mConvertView.setTag(DetailViewHolder.this);

            this.detail_layout = (LinearLayout)this.mConvertView.findViewById(R.id.detail_layout);
            this.delete_button = (ImageView)this.mConvertView.findViewById(R.id.delete_button);
            this.line_stop = (ImageView)this.mConvertView.findViewById(R.id.line_stop);
            this.delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records a tracking event for the delete click before the animation starts.
                    new NewOrderShopListItemClicked("删除").onEventOccourred(v);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.goods_item_remove_anim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The deletion waits for the animation to end. The position is read at
                            // that moment from the holder, not captured when the listener was
                            // created.
                            mActivity.itemDelete(DetailViewHolder.this.mPosition);
                        }
                    });
                    mConvertView.startAnimation(animation);
                }
            });
        }

        /**
         * 加载数据
         */
        public void loadData(HashMap<String, Object> valuesMap, int position) {
            this.mPosition = position;

            // Field views are rebuilt on every bind. Without clearing them first, a recycled view
            // would keep the fields of the row it showed before.
            detail_layout.removeAllViews();

            boolean IsClose = false;//关闭
            boolean isForbidden = false;//禁用

            if(StringUtil.checkMapContains(valuesMap, OrderDetailFields.IsClose)){
                // Boolean.parseBoolean is true only for the text "true" in any letter case, so any
                // other stored value counts as not closed.
                IsClose = Boolean.parseBoolean(valuesMap.get(OrderDetailFields.IsClose).toString());
            }

            // Unlike the IsClose check, this one tests for a non-empty string value, so a key that
            // is present with an empty value leaves the row editable.
            if(!TextUtils.isEmpty(StringUtil.getMapValue2String(valuesMap, CommonReceiptDetailFields.ForbiddenEdit))){
                isForbidden =  Boolean.parseBoolean(valuesMap.get(CommonReceiptDetailFields.ForbiddenEdit).toString());
            }

            // Delete is offered only when the row is neither forbidden nor closed. For example,
            // IsClose "true" hides delete and shows the stop marker, whatever ForbiddenEdit holds.
            if((!isForbidden) && (!IsClose)){
                delete_button.setVisibility(View.VISIBLE);
            } else{
                delete_button.setVisibility(View.GONE);
            }

            if(IsClose){
                line_stop.setVisibility(View.VISIBLE);
            } else{
                line_stop.setVisibility(View.GONE);
            }

            List<DetailItem> freeDetailItemList = new ArrayList<DetailItem>();
            //如果存在赠品
            if(StringUtil.checkMapContains(valuesMap, CommonReceiptDetailFields.FreeItems)){
                // This is an unchecked cast: the stored value must be an ArrayList of FreeItem, or
                // the loop throws ClassCastException.
                ArrayList<FreeItem> freeList = (ArrayList<FreeItem>)valuesMap.get(CommonReceiptDetailFields.FreeItems);
                for(FreeItem freeItem : freeList){
                    DetailItem freeDetailItem = new DetailItem();
                    freeDetailItem.setName(freeItem.getName());
                    freeDetailItem.setUploadParamName(freeItem.getName());
                    freeDetailItem.setTitle(freeItem.getTitle());
                    freeDetailItem.setFieldType("String");

                    freeDetailItemList.add(freeDetailItem);

                    // Each gift's value is copied into the row map under the gift's own name, so
                    // the layout builder can find it by the item's name. Binding again overwrites
                    // the same keys.
                    valuesMap.put(freeItem.getName(), freeItem.getValue());
                }
            }

            //如果存在自定义枚举
            if(StringUtil.checkMapContains(valuesMap, CommonReceiptDetailFields.CustomItems)){
                ArrayList<CustomEnum> customList = (ArrayList<CustomEnum>)valuesMap.get(CommonReceiptDetailFields.CustomItems);
                for(CustomEnum customItem : customList){
                    // Custom enum entries become detail items in the same way as gifts and are
                    // added to the same extra list.
                    DetailItem freeDetailItem = new DetailItem();
                    freeDetailItem.setName(customItem.getName());
                    freeDetailItem.setUploadParamName(customItem.getName());
                    freeDetailItem.setTitle(customItem.getTitle());
                    freeDetailItem.setFieldType("String");

                    freeDetailItemList.add(freeDetailItem);

                    // The enum value is stored in the row map under its name, just as gift values
                    // are.
                    valuesMap.put(customItem.getName(), customItem.getValue());
                }
            }

            // If there is no template, no field views are built and the row shows only the delete
            // and stop icons.
            if(!StringUtil.checkListIsNull(mDetailTemplateList)){
                //如果有商品模板，则拷贝一份
                List<DetailItem> showDetailList = new ArrayList<DetailItem>(mDetailTemplateList);
                if(!StringUtil.checkListIsNull(freeDetailItemList)){
                    //将自定义也添加进去
                    showDetailList.addAll(freeDetailItemList);
                }

                //创建商品UI
                commonReceiptDetailTools.createOrderDetailLayout(mContext, showDetailList, valuesMap,
                        detail_layout, mAmountFieldAuth, position, true);
            }
        }
    }
}
