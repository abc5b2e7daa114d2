/*
 * Binds a list of PartnerInvOutParam records to rows showing name, inventory code and three
 * quantities: reported stock, reported sales and replenishment. Each quantity line is built by
 * StringUtil.toHtmlWithColor from a label, the value and the unit, using
 * TplusApplication.amountColor. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.norrovan.tplus.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.outparam.PartnerInvOutParam;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

public class GoodsCheckInvAdapter extends BaseAdapter{
	private Context mCtx;
	private LayoutInflater mInflater;
	private List<PartnerInvOutParam> mDataList;
	
	public GoodsCheckInvAdapter(Context ctx,List<PartnerInvOutParam> dataList){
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
        // The row id is just its position.
        return position;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
    	if (convertView == null) {
    		holder = new ViewHolder();
    		// Child views are looked up once, when the row is first inflated, and reused
    		// afterwards through the tag.
    		convertView = mInflater.inflate(R.layout.goods_check_inv_item, null);
    		holder.name = (TextView) convertView.findViewById(R.id.name);
    		holder.code = (TextView) convertView.findViewById(R.id.code);
    		holder.reportStock = (TextView) convertView.findViewById(R.id.reportStock);
    		holder.reportSale = (TextView) convertView.findViewById(R.id.reportSale);
    		holder.replenish = (TextView) convertView.findViewById(R.id.replenish);
    		convertView.setTag(holder);
    	} else {
    		holder = (ViewHolder)convertView.getTag();
    	}
    	PartnerInvOutParam piop = mDataList.get(position);
    	// A null entry skips binding, so the row keeps whatever text it had, which for a recycled
    	// view is an earlier row's data.
    	if (null != piop) {
    		// The unit is appended after a space as the suffix of each of the three quantity
    		// lines.
    		String unit = piop.getUnit();
			holder.name.setText(piop.getName());
			holder.code.setText("存货编码: " + piop.getCode());
			holder.reportStock.setText(StringUtil.toHtmlWithColor("上报库存: ",piop.getReportStock(), " "+unit, TplusApplication.amountColor));
			holder.reportSale.setText(StringUtil.toHtmlWithColor("上报销量: ",piop.getReportSale(), " "+unit, TplusApplication.amountColor));
			holder.replenish.setText(StringUtil.toHtmlWithColor("补    货: ",piop.getReplenish(), " "+unit, TplusApplication.amountColor));
		}
    	return convertView;
    }
    
    class ViewHolder {
        TextView name;
        TextView code;
        TextView reportStock;
        TextView reportSale;
        TextView replenish;
    }
}
