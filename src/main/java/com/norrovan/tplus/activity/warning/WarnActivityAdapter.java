/*
 * Binds each map in the list given by WarnActivity to one grid cell showing an icon, a label and a
 * count. getView inflates a cell only when no recycled view is offered; the ViewHolder stores
 * itself as the view's tag on creation, so a recycled cell reuses its looked-up child views and
 * only its data is reloaded.
 */
package com.norrovan.tplus.activity.warning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;

import java.util.HashMap;
import java.util.List;

public class WarnActivityAdapter extends BaseAdapter {

    private List<HashMap<String, Object>> mData;

    private Context mCtx;

    private LayoutInflater mInflater;


    public WarnActivityAdapter(Context context, List<HashMap<String, Object>> items) {
        mCtx = context;
        this.mData = items;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // A null list yields zero cells, so getItem and getView are not asked for any position.
        return (null == mData) ? 0 : mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.todo_activity_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.loadData(mData.get(position));

        return convertView;
    }

    class ViewHolder {

        private View mConvertView;
        ImageView type_imageview;
        TextView type_textview;
        TextView item_num_textview;

        public ViewHolder(View convertView) {
            this.mConvertView = convertView;
            // The tag is how getView gets this holder back when the view is recycled.
            mConvertView.setTag(this);
            type_imageview = (ImageView) mConvertView.findViewById(R.id.type_imageview);
            type_textview = (TextView) mConvertView.findViewById(R.id.type_textview);
            item_num_textview = (TextView) mConvertView.findViewById(R.id.item_num_textview);

        }

        public void loadData(HashMap<String, Object> item) {
            // Each map must carry Integer "ItemImage" and "ItemNum" values and a non-null
            // "ItemText", as WarnActivity.parseData puts them; a missing key fails on the cast or
            // on toString.
            type_imageview.setBackgroundResource((Integer) item.get("ItemImage"));
            type_textview.setText(item.get("ItemText").toString());
            int num=((Integer) item.get("ItemNum")).intValue();
            item_num_textview.setText(num + "");
        }
    }

}
