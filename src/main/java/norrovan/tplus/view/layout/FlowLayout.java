/*
 * ViewGroup that places visible children left to right with a fixed gap, wrapping to a new row
 * when the next child would pass the right content edge. onMeasure finds the widest row and sums
 * the row heights using the same wrap rule that onLayout uses to place children, so the two passes
 * must stay in step. GONE children take no space in either pass.
 */
package norrovan.tplus.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子控件从左到右排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {
	/**
	 * Gap in pixels between children in a row and between rows.
	 */
	private int spacing;

	public FlowLayout(Context context) {
		super(context);
		init(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Converts 8dp to pixels; at density 2.0 this gives 16.
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Width left for a row once the horizontal padding is taken out.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			// A row breaks only if it already holds a child, so a child wider than maxWidth still
			// gets a row to itself; with UNSPECIFIED width nothing wraps. Example: maxWidth 100,
			// spacing 8, row at 60, child 40 gives 60+8+40=108>100, so the child starts a new row.
			if (widthMode != MeasureSpec.UNSPECIFIED && lineWidth > 0 && lineWidth + spacing + childWidth > maxWidth) {
				height += lineHeight + spacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			// The gap is added only between children, never before the first child of a row.
			lineWidth += (lineWidth > 0 ? spacing : 0) + childWidth;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			width = Math.max(width, lineWidth);
		}
		// The last row never triggered a wrap, so its height is added here.
		height += lineHeight;
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right content edge in local coordinates; l and r are relative to the parent, so r-l is
		// this view's width.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			// x already includes the gap after the previous child, so this test matches the
			// measure rule lineWidth + spacing + childWidth > maxWidth.
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
			x += childWidth + spacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
