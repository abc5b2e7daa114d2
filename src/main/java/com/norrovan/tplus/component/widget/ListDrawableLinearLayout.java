/*
 * Styles a group of child rows after every layout pass. It picks the visible children that count
 * as rows, gives the first, middle, last or only row a matching selector background, and adds a
 * right arrow to rows chosen through XML attributes. onLayout calls displayRightArrow, which has
 * getAviChild rebuild the aviChild list and then passes each row to addRightArrowView.
 */
package com.norrovan.tplus.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ListDrawableLinearLayout extends LinearLayout {

	private Context ctx;
	/**
	 * Defaults to true in both constructors; when false no arrows are added, but the row
	 * backgrounds are still set.
	 */
	private Boolean isDisplayArrow;

	private String arrowIdx = null;
	private String noLayoutIdx = null;

	private String[] arrowIdxs = null;
	private String[] noLayoutIdxs = null;

	private List<View> aviChild;

	/**
	 * View id given to the added arrow image, so the next layout pass can find and remove the
	 * previous arrow before it adds a new one.
	 */
	private int rightArrowId = 1;

	public ListDrawableLinearLayout(Context context) {
		super(context);
		ctx = context;
		isDisplayArrow = true;

	}

	public ListDrawableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;

		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.ownerLayout);
		isDisplayArrow = typeArray.getBoolean(
				R.styleable.ownerLayout_isDisplayArrow, true);

		this.arrowIdx = typeArray
				.getString(R.styleable.ownerLayout_arrow_group);
		this.noLayoutIdx = typeArray
				.getString(R.styleable.ownerLayout_noLayoutdx);

		// index lists are separated by a literal '|'
		if (!StringUtil.isEmpty(this.arrowIdx)) {
			// The bar is escaped because split takes a regex, where a bare '|' means alternation;
			// "0|2" yields {"0","2"}.
			this.arrowIdxs = this.arrowIdx.split("\\|");
		}
		if (!StringUtil.isEmpty(this.noLayoutIdx)) {
			this.noLayoutIdxs = this.noLayoutIdx.split("\\|");
		}
	}

	/**
	 * A LinearLayout or RelativeLayout row gets an ImageView placed by hand, centred vertically
	 * and 35 px in from the right edge. A TextView gets a right compound drawable, and any other
	 * view is returned untouched. Example: a 600x120 row with a 20x40 image gives bounds left 545,
	 * top 40, right 565, bottom 80.
	 */
	private View addRightArrowView(View child) {
		View ret = child;
		ViewGroup vg = null;
		if(child instanceof LinearLayout){
			vg = (LinearLayout) child;
		}
		else if(child instanceof RelativeLayout){
			vg = (RelativeLayout) child;
		}
		if (vg != null) {
			ImageView findRightArr = (ImageView)vg.findViewById(rightArrowId);
			if(findRightArr != null){
				vg.removeView(findRightArr);
			}
			// The bitmap is decoded only to read the arrow's pixel size for the manual layout
			// below.
			Bitmap bmp = BitmapFactory.decodeResource(ListDrawableLinearLayout.this.getResources() ,R.drawable.right_arrow);
			int imgWidth = bmp.getWidth();
			int imgHeight = bmp.getHeight();
			ImageView imageView = new ImageView(ctx);
			imageView.setId(rightArrowId);
			imageView.setBackgroundResource(R.drawable.right_arrow);
			vg.addView(imageView);
			int result = (vg.getMeasuredHeight() - imgHeight) / 2;
			imageView.layout(vg.getMeasuredWidth() - imgWidth - 35, result, vg.getMeasuredWidth() - 35, result + imgHeight);
			ret = vg;
		}
		else if (child instanceof TextView) {
			TextView tv = (TextView) child;
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.right_arrow, 0);
			ret = tv;
		}
		return ret;
	}

	/**
	 * Rebuilds aviChild from scratch and returns its size. Hidden TextViews and hidden, empty or
	 * excluded LinearLayouts are skipped, while other view types are always kept. The exclusion
	 * uses the raw child index i, so noLayoutIdx positions count skipped children too.
	 */
	private int getAviChild() {
		int returnCount = 0;
		int count = this.getChildCount();
		aviChild = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			if (child instanceof TextView) {
				TextView tv = (TextView) child;
				if (!tv.isShown()) {
					continue;
				}
			} else if (child instanceof LinearLayout) {

				LinearLayout ll = (LinearLayout) child;
				if (!ll.isShown()) {
					continue;
				}
				if(ll.getChildCount() == 0){
					continue;
				}
				if (this.noLayoutIdxs != null) {
					if (StringUtil.findPos(this.noLayoutIdxs,
							String.valueOf(i)) != -1) {
						continue;
					}
				}

			}
			returnCount++;
			aviChild.add(child);
		}
		return returnCount;
	}

	private void displayRightArrow() {
		int count = getAviChild();
		// arrowIdxs is matched against the position in the filtered list, not the raw child index,
		// so "1" means the second kept row.
		for (int i = 0; i < count; i++) {
			View child = aviChild.get(i);
			if (this.isDisplayArrow) {
				if (this.arrowIdxs != null) {
					if (StringUtil.findPos(this.arrowIdxs,
							String.valueOf(i)) != -1) {
						child = addRightArrowView(child);
					}
				}
				else{
					child = addRightArrowView(child);
				}
			}
			// A lone row gets the single background and the loop stops. With count 3, rows 0, 1
			// and 2 get the first, middle and last backgrounds; with count 0 nothing is touched.
			if (count == 1) {
				child.setBackgroundResource(R.drawable.setting_single_selector);
				break;
			}
			if (i == 0) {
				child.setBackgroundResource(R.drawable.setting_item_first_bg_selector);
			} else if (i == count - 1) {
				child.setBackgroundResource(R.drawable.setting_item_last_bg_selector);
			} else {
				child.setBackgroundResource(R.drawable.setting_item_middle_bg_selector);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		// super.onLayout runs first so children carry their measured sizes before the arrow is
		// positioned.
		super.onLayout(changed, l, t, r, b);

		displayRightArrow();

	}

}
