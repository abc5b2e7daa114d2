/*
 * Lists goods for a demand append screen, one row per GoodsCheck, and must be built with a
 * GoodsDemandAppendActivity as context. Each row shows code, name, and existing and available
 * quantity. It also shows the specification when there is one, the safety stock, and the upper and
 * lower stock limits, with a zero value shown as "未定". Tapping the add button animates the row
 * out, then hands the position captured at tap time to the activity's addItemClick. Counts and
 * rows come from the constructor's list, not from ArrayAdapter's storage.
 */
package com.norrovan.tplus.component.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.runshopclerk.GoodsDemandAppendActivity;
import com.norrovan.tplus.entity.T3.GoodsCheck;
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class GoodsDemandAppendAdapter extends ArrayAdapter<GoodsCheck>{
	private Context mCtx;
	private LayoutInflater mInflater;
	private ArrayList<GoodsCheck> mDataList = null;
	private GoodsDemandAppendActivity mActivity;
	
	public GoodsDemandAppendAdapter(Context ctx,ArrayList<GoodsCheck> dataList){
        // The list is not passed up; getCount and getView use mDataList.
        super(ctx, R.layout.demand_append_goods_list_item);
        mCtx = ctx;
        mDataList = dataList;
        mInflater = LayoutInflater.from(mCtx);        
        // Throws ClassCastException if the context is not a GoodsDemandAppendActivity.
        mActivity = (GoodsDemandAppendActivity)mCtx;
    }
    
    @Override
    public int getCount(){
       return mDataList == null ? 0 : mDataList.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
    	if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.demand_append_goods_list_item, null);
    		holder = new ViewHolder(convertView);
    	} else {
    		holder = (ViewHolder) convertView.getTag();
    	}
    	holder.loadData(mDataList.get(position),position);
    	return convertView;
    }
    
    class ViewHolder {
        TextView code;
        TextView name;
        TextView per_amount_text;
        TextView max_amount_text;
        TextView xiancun_keyong_liang;
        TextView inventory_limit_text;     
        TextView add_btn;
        View mConvertView;
        
        int mPosition;
   	
        public ViewHolder(View convertView) {
        	mConvertView = convertView;
        	// Tagging the view with this holder lets getView recover it for recycled rows.
        	mConvertView.setTag(this);
        	code = (TextView) mConvertView.findViewById(R.id.code);
        	name = (TextView) mConvertView.findViewById(R.id.name);
        	xiancun_keyong_liang = (TextView)mConvertView.findViewById(R.id.xiancun_keyong_liang);
        	per_amount_text = (TextView)mConvertView.findViewById(R.id.per_amount_text);
        	max_amount_text = (TextView)mConvertView.findViewById(R.id.max_amount_text);
        	inventory_limit_text = (TextView)mConvertView.findViewById(R.id.inventory_limit_text);
        	add_btn = (TextView)mConvertView.findViewById(R.id.add_btn);
        }
       
        public void loadData(GoodsCheck goods,int position) {
        	// The position is stored on every bind because views are recycled. The click handler
        	// reads it when the row is tapped.
        	mPosition = position;
        	code.setText(mCtx.getString(R.string.goods_code, goods.getCode()));
        	name.setText(goods.getName());
        	per_amount_text.setText(mCtx.getString(R.string.specification, goods.getSpecification()));
        	// Visibility is set on every bind, so a recycled row that showed a specification hides
        	// it when the next goods has none; GONE also frees its space.
        	if(!TextUtils.isEmpty(goods.getSpecification())){
        		per_amount_text.setVisibility(View.VISIBLE);
        		per_amount_text.setText(mCtx.getString(R.string.specification, goods.getSpecification()));
        	}else{
        		per_amount_text.setVisibility(View.GONE);
        	}
        	
        	//现存量,可用量小数位控制
   		 	String xiancunStr = "0.00";
   		 	String keyongStr = "0.00";
   		 	// Null or empty quantities fall back to "0.00".
   		 	if(!TextUtils.isEmpty(goods.getExistingQuantity())){
   		 		xiancunStr = goods.getExistingQuantity();
   		 	}
   		 	if(!TextUtils.isEmpty(goods.getAvailableQuantity())){
   		 		keyongStr = goods.getAvailableQuantity();
   		 	}
        	xiancun_keyong_liang.setText("现存量: "+ Utils.formatThousandSeparators(xiancunStr) +" "+goods.getBaseUnit()+"  可用量: "+Utils.formatThousandSeparators(keyongStr)+" "+goods.getBaseUnit());
        	// Safety stock, upper limit and lower limit are doubles, each shown with
        	// goods.getUnit(), while the quantities above use the base unit.
        	double saleQuantity = goods.getSafeQuantity();
        	double topQuantity = goods.getTopQuantity();
        	double lowQuantity = goods.getLowQuantity();
        	// Zero means not set, so 0.0 shows "安全库存:未定". Otherwise String.valueOf turns 50 into
        	// "50.0", which is formatted and followed by the unit.
        	max_amount_text.setText("安全库存:" + (saleQuantity == 0 ? "未定"
        			: Utils.formatThousandSeparators(String.valueOf(saleQuantity)) + " "+ goods.getUnit()));
        	inventory_limit_text.setVisibility(View.VISIBLE);
        	// Both limits share one line, two spaces apart, and each falls back to "未定" on its
        	// own: upper 100 and lower 0 give the formatted "100.0" with its unit, then "库存下限:未定".
        	inventory_limit_text.setText("库存上限:"+ (topQuantity == 0 ? "未定"
        			: Utils.formatThousandSeparators(String.valueOf(topQuantity)) + " "+ goods.getUnit())
        			+ "  " + "库存下限:"+ (lowQuantity == 0 ? "未定"
        			: Utils.formatThousandSeparators(String.valueOf(lowQuantity)) + " "+ goods.getUnit()));
        	
        	add_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View vb) {
					// Captured at tap time, since the row can be rebound before the animation
					// ends.
					final int clickedPosition = mPosition;
					Animation animation = AnimationUtils.loadAnimation(mCtx, R.anim.goods_item_remove_anim);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// The activity is called only once the animation has finished.
							mActivity.addItemClick(clickedPosition);
						}
					});
					mConvertView.startAnimation(animation);
				}
			});
        }
        
    }
    
}
