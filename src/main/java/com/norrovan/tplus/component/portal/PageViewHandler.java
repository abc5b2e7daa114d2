/*
 * Builds the portal's swipeable pages of function tiles. getPageView inflates one tile per
 * FunctionItem and sizes it as a square one row_num-th of the screen width. It fills rows and
 * groups rows into pages, counting each item's area toward both limits. The returned list begins
 * and ends with an empty LinearLayout around the real pages, and PortalPageChangeListener bounces
 * off these. On click, each tile shrinks, grows, then opens its item's activity.
 */
package com.norrovan.tplus.component.portal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovan.tplus.R;
import com.norrovan.tplus.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PageViewHandler {
	List<FunctionItem> functionItems = new ArrayList<FunctionItem>();
	List<ViewGroup> viewGroups = null;
	int row_margin = 0 ;
	/**
	 * Both limits count area units, not tiles. With area 1 for every item, the defaults give 3
	 * tiles per row and 9 tiles (three rows) per page.
	 */
	private int row_num = 3;
	private int page_num = 9;
	LayoutInflater lInflater;
	Activity activity;
	Context mContext;
	DisplayMetrics dm;
	public PageViewHandler(List<FunctionItem> functionItems, Activity activity) {
		super();
		this.functionItems = functionItems;
		this.activity = activity;
		this.lInflater = (activity.getLayoutInflater());
		mContext = this.activity.getApplicationContext();
		dm = mContext.getResources().getDisplayMetrics();
	}
	
	public PageViewHandler(List<FunctionItem> functionItems, Activity activity,int row_num,int page_num) {
		super();
		this.functionItems = functionItems;
		this.activity = activity;
		this.lInflater = (activity.getLayoutInflater());
		mContext = this.activity.getApplicationContext();
		this.row_num = row_num;
		this.page_num = page_num;
		dm = mContext.getResources().getDisplayMetrics();
	}
	
	/**
	 * A row closes only when the summed area equals row_num exactly, and the page count is checked
	 * only when a row closes. Take 10 items of area 1 with the defaults: rows close after items 3,
	 * 6 and 9, and the page fills at item 9. Item 10 starts a new row, which the code after the
	 * loop flushes, giving [empty, 9 tiles, 1 tile, empty]. With no items, the result is only the
	 * two empty layouts.
	 */
	public List<ViewGroup> getPageView(){
		viewGroups = new ArrayList<ViewGroup>();
		viewGroups.add(new LinearLayout(mContext));
		LinearLayout pageView = getPageLayout();
		LinearLayout rowLayout = getRowLayout();
		int row_index = 0;
		int page_index = 0;
		for (final FunctionItem functionItem : functionItems) {
			
			row_index += functionItem.getArea();
			page_index += functionItem.getArea();
			final Class clazz = functionItem.clazz;
			final View functionItemView = lInflater.inflate(functionItem.getRes(), null);
			ImageView bg_imageview = (ImageView)functionItemView.findViewById(R.id.bg_imageview);
			// The cast requires any background the tile layout gives bg_imageview to be a
			// BitmapDrawable. That bitmap is recycled before the icon replaces it.
			if(bg_imageview.getBackground() != null){
				Bitmap bitmap1 = ((BitmapDrawable)bg_imageview.getBackground()).getBitmap();
				if (!bitmap1.isRecycled()) {
					bitmap1.recycle();
				}
			}
			Bitmap bitmap2 = readBitMap(mContext, functionItem.getIcon());
			bg_imageview.setBackgroundDrawable(new BitmapDrawable(bitmap2));
			
			// Each click loads its own animations, so the activity launched is that of the tile
			// clicked.
			functionItemView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					final View animView = v.findViewById(R.id.bg_imageview);
					final Animation shrink = AnimationUtils.loadAnimation(mContext, R.anim.layout_shrink);
					// fillAfter holds the shrunken state once shrink ends, so the tile does not
					// snap back to full size before magnify starts.
					shrink.setFillAfter(true);
					final Animation magnify = AnimationUtils.loadAnimation(mContext, R.anim.layout_magnify);
					magnify.setFillAfter(true);
					animView.startAnimation(shrink);
					shrink.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							//放大
							animView.startAnimation(magnify);
						}
					});
					magnify.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							Intent intent = new Intent(activity, clazz);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
							// Replaces the default activity transition with a fade in and fade
							// out.
							activity.overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
						}
					});
				}});
			LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int widthPixel = dm.widthPixels;
			// Uses integer division: a 1080 px wide screen with 3 per row gives 360 by 360 px
			// tiles, and any remainder pixels stay unused.
			int itemWidth = widthPixel/row_num;
			int margin_px = Utils.dip2px(mContext, 0.0f);
			int viewWidth = itemWidth ;
			row_margin = 0;
			
			Log.d("viewWidth======1",viewWidth+"");
			searchParams.width = viewWidth;
			searchParams.height = searchParams.width;
			searchParams.setMargins(margin_px, margin_px, margin_px, margin_px);
			
			LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rowLp.setMargins(row_margin, 0, row_margin, 0);
			
			rowLayout.setLayoutParams(rowLp);
			rowLayout.addView(functionItemView,searchParams);
			
			if(row_index == row_num){
				pageView.addView(rowLayout);
				rowLayout = getRowLayout();
				row_index = 0;
				if(page_index == page_num){
					viewGroups.add(pageView);
					pageView = getPageLayout();
					page_index = 0;
				}
			}
		}
		Log.d("pageView======1",pageView.getHeight()+"");
		// Flushes the partly filled row and page that the loop did not close; without this,
		// trailing tiles would be dropped.
		if(row_index > 0)
		{
			pageView.addView(rowLayout);
		}
		if(page_index > 0){
			viewGroups.add(pageView);
		}
		
		 
		// Together with the empty layout added first, this gives the pager padding pages at index
		// 0 and size-1 to redirect from.
		viewGroups.add(new LinearLayout(mContext));
		return viewGroups;
	}
	private LinearLayout getRowLayout(){
		LinearLayout rowLayout = (LinearLayout)lInflater.inflate(R.layout.row_item, null);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		return rowLayout;
	}
	private LinearLayout getPageLayout(){
		LinearLayout rowLayout = (LinearLayout)lInflater.inflate(R.layout.page_item, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowLayout.setLayoutParams(lp);
		rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		return rowLayout;
		
	}
	/** 
	 * 以最省内存的方式读取本地资源的图片 
	 */  
	public static Bitmap readBitMap(Context context, int resId){  
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha, so icon
		// transparency is lost. inPurgeable and inInputShareable let older Android versions
		// release pixel memory and decode it again.
		BitmapFactory.Options opt = new BitmapFactory.Options();  
		opt.inPreferredConfig = Bitmap.Config.RGB_565;   
		opt.inPurgeable = true;  
		opt.inInputShareable = true;  
		//获取资源图片  
		InputStream is = context.getResources().openRawResource(resId);  
		try {
			return BitmapFactory.decodeStream(is,null,opt);  
		} finally {
			try {
				// A failure to close the stream is ignored, and the decoded bitmap is still
				// returned.
				is.close();
			} catch (IOException e) {
			}
		}
	}  
}
