/*
 * Shows one row per stock item in a list: the item name, its specification, and its available and
 * on-hand quantities. getView inflates a row only when no recycled view is supplied. It binds the
 * row through a ViewHolder that is stored in the row's tag, so a recycled row reuses its looked-up
 * TextViews.
 */
package com.norrovan.tplus.activity.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.stock.InventoryForStock;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

public class MiddleGoodsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Backing list shared with the caller; getCount, getItem and getView read it directly, so
     * changes to it show on the next redraw.
     */
    private List<InventoryForStock> mData;

    private Context mCtx;

    public MiddleGoodsAdapter(Context ctx, List<InventoryForStock> data) {
        mData = data;
        this.mCtx = ctx;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means nothing can be recycled; otherwise the tag set in the
        // ViewHolder constructor gives back the holder built for that row earlier.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.stock_middle_goods_list_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so every field is overwritten and no text
        // from a previous item survives.
        holder.loadData(mData.get(position));
        return convertView;
    }

    class ViewHolder {
        private View mConvertView;
        TextView goods_name;//商品名
        TextView specification;//规格型号
        TextView available_quantity;
        TextView existing_quantity;
        public ViewHolder(View convertView) {
            mConvertView = convertView;
            // Tagging the view with its holder here is what lets getView recover it when the row
            // is recycled.
            mConvertView.setTag(this);
            goods_name = (TextView) mConvertView.findViewById(R.id.goods_name);
            specification = (TextView) mConvertView.findViewById(R.id.specification);
            available_quantity = (TextView) mConvertView.findViewById(R.id.available_quantity);
            existing_quantity = (TextView) mConvertView.findViewById(R.id.existing_quantity);

        }

        public void loadData(InventoryForStock data) {
            goods_name.setText(data.getName());
            // Prefixes the specification with its label, so an item's specification always shows
            // with the "规格型号: " caption.
            specification.setText(StringUtil.concat2String("规格型号: ", data.getSpecification()));

            // Both quantities are rendered through toHtmlWithColor in the app-wide amount colour,
            // followed by a space and the base unit name. For example, 5 in unit 箱 reads "可用量： 5
            // 箱".
            available_quantity.setText(StringUtil.toHtmlWithColor("可用量： ", data.getAvailableQuantity(), " " + data.getBaseUnit().getName(), TplusApplication.amountColor));
            existing_quantity.setText(StringUtil.toHtmlWithColor("现存量： ", data.getTotalStockNum(), " " + data.getBaseUnit().getName(), TplusApplication.amountColor));

        }
    }

}
