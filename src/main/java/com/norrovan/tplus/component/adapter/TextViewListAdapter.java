/*
 * Extends SimpleAdapter so that Spanned values keep their styling. After the default binding, each
 * TextView mapped from a key whose value is Spanned gets that value set again.
 */
package com.norrovan.tplus.component.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class TextViewListAdapter extends SimpleAdapter{
	private List<HashMap<String, Object>> mData;
	private String[] mFrom;
    private int[] mTo;
    Boolean isSplit=false;
	public TextViewListAdapter(Context context,
			List<HashMap<String, Object>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		mData=data;
		mFrom=from;
		mTo=to;
	}
	 @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // SimpleAdapter binds text through toString(), which drops spans; the loop below restores
		 // them for Spanned values.
		 View view = super.getView(position, convertView, parent);
		  final int count = mFrom.length;
	        // mFrom and mTo are paired by index, key i feeding view id i.
	        for (int i = 0; i < count; i++) {
	        	String key=mFrom[i];
	        	int resourceId=mTo[i];
	        	View r_view=view.findViewById(resourceId);
	        	if(!(r_view instanceof TextView))
	        		continue;
	        	TextView amountText=(TextView)r_view;
	        		if(mData.get(position).get(key) instanceof Spanned){
	        			amountText.setText((Spanned)mData.get(position).get(key));
	        		}
	        }
	        return view;
		}
}
