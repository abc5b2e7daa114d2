/*
 * Lists goods that can be appended, one row per GoodsCheck, showing code, name, existing and
 * available quantity, and specification. The adapter must be built with a GoodsAppendActivity as
 * its context. Tapping a row's add button plays a removal animation on that row. When the
 * animation ends, the row's position goes to the activity's addItemClick. Row count and row data
 * come from the list given to the constructor, not from ArrayAdapter's own storage.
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
import com.norrovan.tplus.activity.runshopclerk.GoodsAppendActivity;
import com.norrovan.tplus.entity.T3.GoodsCheck;
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class GoodsAppendAdapter extends ArrayAdapter<GoodsCheck>{
	private Context mCtx;
	private LayoutInflater mInflater;
	private ArrayList<GoodsCheck> mDataList = null;
	private GoodsAppendActivity mActivity;
	
	public GoodsAppendAdapter(Context ctx,ArrayList<GoodsCheck> dataList){
        // Only the layout goes to the superclass; the list is kept in mDataList, which getCount
        // and getView read directly.
        super(ctx, R.layout.append_goods_list_item);
        mCtx = ctx;
        mDataList = dataList;
        mInflater = LayoutInflater.from(mCtx);        
        // The cast throws ClassCastException if the context is any other kind of object.
        mActivity = (GoodsAppendActivity)mCtx;
    }
    
    @Override
    public int getCount(){
       // A null list shows an empty list instead of failing.
       return mDataList == null ? 0 : mDataList.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
    	if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.append_goods_list_item, null);
    		// The holder tags the new view with itself, which is how the else branch gets it back
    		// for a recycled row.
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
        TextView max_amount_text;
        TextView xiancun_keyong_liang;
        TextView specification_text;
        TextView add_btn;
        View mConvertView;
        
        int mPosition;
   	
        public ViewHolder(View convertView) {
        	mConvertView = convertView;
        	mConvertView.setTag(this);
        	
        	code = (TextView) mConvertView.findViewById(R.id.code);
        	name = (TextView) mConvertView.findViewById(R.id.name);
        	xiancun_keyong_liang = (TextView)mConvertView.findViewById(R.id.xiancun_keyong_liang);
        	specification_text = (TextView)mConvertView.findViewById(R.id.specification_text);
        	add_btn = (TextView)mConvertView.findViewById(R.id.add_btn);
        }
       
        public void loadData(GoodsCheck goods,int position) {
        	// The position is stored on every bind because views are recycled. The click handler
        	// reads it when the tap happens, not when the animation ends.
        	mPosition = position;
        	code.setText(mCtx.getString(R.string.goods_code, goods.getCode()));
        	name.setText(goods.getName());
        	//现存量,可用量小数位控制
   		 	String xiancunStr = "0.00";
   		 	String keyongStr = "0.00";
   		 	if(!TextUtils.isEmpty(goods.getExistingQuantity())){
   		 		xiancunStr = goods.getExistingQuantity();
   		 	}
   		 	if(!TextUtils.isEmpty(goods.getAvailableQuantity())){
   		 		keyongStr = goods.getAvailableQuantity();
   		 	}
        	// Both numbers go through Utils.formatThousandSeparators and are followed by the same
        	// base unit.
        	xiancun_keyong_liang.setText("现存量: "+ Utils.formatThousandSeparators(xiancunStr) +" "+goods.getBaseUnit()+"  可用量: "+Utils.formatThousandSeparators(keyongStr)+" "+goods.getBaseUnit());
        	specification_text.setText(mCtx.getString(R.string.specification, goods.getSpecification()));
        	// Each bind replaces the previous listener, so a recycled row carries only one.
        	add_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View vb) {
					// Copied at tap time because the row may be rebound to another position before
					// the animation ends; onAnimationEnd uses this copy, not mPosition.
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
							mActivity.addItemClick(clickedPosition);
						}
					});
					// The whole row animates, and the activity is told only after the animation
					// finishes.
					mConvertView.startAnimation(animation);
				}
			});
        }
        
    }
    
}
