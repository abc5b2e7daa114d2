/*
 * Shows one row per shop visit record: shop name, address, task and planned time, each filled into
 * a string resource, plus a real-time line. StringUtil.toHtmlWithColor builds the real-time line,
 * coloured red when the record is late and gray otherwise. The constructor takes the list first
 * and the context second.
 */
package com.norrovan.tplus.component.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.outparam.PersonRunShopInfoOutParam;
import com.norrovan.tplus.util.StringUtil;

import java.util.LinkedList;

@SuppressLint("ResourceAsColor")
public class PersonRunShopAdapter extends BaseAdapter{
	private Context mCtx;
	private LayoutInflater mInflater;
	private LinkedList<PersonRunShopInfoOutParam> mDataList = null;
	
	public PersonRunShopAdapter(LinkedList<PersonRunShopInfoOutParam> dataList,Context ctx){
        super();
        mCtx = ctx;
        mDataList = dataList;
        mInflater = LayoutInflater.from(mCtx);
    }
    
    @Override
    public int getCount(){
       // A null list gives zero rows.
       return mDataList == null ? 0 : mDataList.size();
    }
    
    @Override
    public Object getItem(int position){
        return mDataList.get(position);
    }
    
    @Override
    public long getItemId(int position){
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
    	if (convertView == null) {
    		holder = new ViewHolder();
    		convertView = mInflater.inflate(R.layout.person_run_shop_list_item, null);
    		holder.name = (TextView) convertView.findViewById(R.id.name);
    		holder.address = (TextView) convertView.findViewById(R.id.address);
    		holder.tasks = (TextView) convertView.findViewById(R.id.tasks);
    		holder.interval = (TextView) convertView.findViewById(R.id.interval);
    		holder.sign_in_status_text = (TextView) convertView.findViewById(R.id.sign_in_status_text);
    		convertView.setTag(holder);
    	} else {
    		holder = (ViewHolder) convertView.getTag();
    	}
    	// LinkedList.get walks the list node by node, so each bind costs time that grows with the
    	// position.
    	PersonRunShopInfoOutParam personRunShopInfoOutParam = mDataList.get(position);
    	// A null entry leaves the row unbound, keeping any earlier text on a recycled view.
    	if (null != personRunShopInfoOutParam) {
			holder.name.setText(personRunShopInfoOutParam.getName());
			holder.address.setText(mCtx.getString(R.string.address, personRunShopInfoOutParam.getAddress()));
			holder.tasks.setText(mCtx.getString(R.string.tasks, personRunShopInfoOutParam.getTask()));
			holder.interval.setText(mCtx.getString(R.string.plan_time, personRunShopInfoOutParam.getPlanTime()));
			String timeColor ;
			// getIsLate picks the colour; the colour resource is read with getString and passed on
			// as the colour argument.
			if (personRunShopInfoOutParam.getIsLate()) {
				timeColor = mCtx.getResources().getString(R.color.red);
			} else {
				timeColor = mCtx.getResources().getString(R.color.gray);
			}
			// Prefix and suffix are empty, so the whole text, the real_time label followed
			// directly by getRealTime(), is the coloured value.
			Spanned real_time_spanned = StringUtil.toHtmlWithColor("",
					new StringBuilder(mCtx.getString(R.string.real_time))
							.append(personRunShopInfoOutParam.getRealTime()).toString(), "",timeColor);
			holder.sign_in_status_text.setText(real_time_spanned);
		}
    	return convertView;
    }
    
    
    class ViewHolder {
        TextView name;
        TextView address;
        TextView tasks;
        TextView interval;
        TextView sign_in_status_text;
    }
}
