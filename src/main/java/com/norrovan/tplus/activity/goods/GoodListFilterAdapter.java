/*
 * Binds each filter to a row holding a label and a checkbox, and keeps the filter's value in step
 * with that checkbox. getView reuses rows through a ViewHolder stored as the view's tag. loadData
 * first sets the checkbox from the filter. It then attaches a listener that writes "true" or
 * "false" back into the shared list item, which the activity saves on confirm.
 */
package com.norrovan.tplus.activity.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.ui.ChekBox;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 物品列表过滤适配器
 */
public class GoodListFilterAdapter extends BaseAdapter {
    
    private List<GoodListFilter> mData;
    
    private LayoutInflater mInflater;
    
    private Context mCtx;
    
    private List<String> mSelectListIds;
    
    private List<String> mSelectListNames;
    
    public GoodListFilterAdapter(Context ctx, List<GoodListFilter> data) {
        this.mCtx = ctx;
        this.mData = data;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectListIds = new ArrayList<String>();
        mSelectListNames = new ArrayList<String>();
    }
    
    public List<String> getSelectListIds() {
        return mSelectListIds;
    }
    
    public List<String> getSelectListNames() {
        return mSelectListNames;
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
        // The row position doubles as its id.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.stock_right_warehouses_list_item, null);
            holder = new ViewHolder(convertView);
        } else {
            // Every inflated row gets its holder as its tag in the ViewHolder constructor, so a
            // recycled view can be cast back here.
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, new or recycled, so the row always shows the item now at this
        // position.
        holder.loadData(mData.get(position), position);
        return convertView;
    }
    
    /**
     * ViewHolder 缓存类
     */
    class ViewHolder {
        
        private View mConvertView;
        
        TextView filter_name;
        
        ChekBox interest_checkbox;
        
        public ViewHolder(View convertView) {
            this.mConvertView = convertView;
            // Storing the holder as the tag is what lets getView skip the findViewById lookups on
            // reuse.
            this.mConvertView.setTag(this);
            this.filter_name = (TextView) mConvertView.findViewById(R.id.warehouse_name);
            this.interest_checkbox = (ChekBox) mConvertView.findViewById(R.id.interest_checkbox);
        }
        
        public void loadData(final GoodListFilter filter, final int position) {
            filter_name.setText(filter.getText());
            // The listener from the row's earlier position must be removed first; otherwise the
            // setChecked calls below would fire it and overwrite that old position's value with
            // this item's state.
            interest_checkbox.setOnCheckedChangeListener(null);
            // 如果是复选框根据值进行checkbox赋值
            if (filter.getFileType().equals("boolean") && !StringUtil.isEmpty(filter.getValue())
                && filter.getValue().equals("true")) {
                // Checked only when the type is exactly "boolean" and the value is exactly "true".
                // For example, type "boolean" with value "1" or null shows as unchecked. A null
                // field type would throw here.
                interest_checkbox.setChecked(true);
            } else {
                interest_checkbox.setChecked(false);
            }
            interest_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the item by the captured position; this is the same object as the
                    // bound filter, since the listener is replaced on every bind.
                    GoodListFilter filter = mData.get(position);
                    if (isChecked) {
                        // The value is kept as the strings "true" and "false", the same strings
                        // loadData tests and the activity saves.
                        filter.setValue("true");
                    }
                    else {
                        filter.setValue("false");
                    }
                }
            });
        }
    }
}
