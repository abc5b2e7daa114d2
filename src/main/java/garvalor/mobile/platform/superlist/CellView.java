/*
 * Draws one cell of a row-and-column list as a custom Android View: a tiled background or a
 * highlight color, optional images on each side, a sort arrow on header cells, and then either the
 * cell's text or a horizontal bar. A SuperListCell supplies the value, data type, alignment, font
 * and images. setCell loads the cell's images and triggers layout and a redraw, while setPosition
 * fixes the row and column, where row 0 is the header. During onDraw the CellListener supplies the
 * highlight color, sort state and bar-graph settings, and its SuperListListener formats data-row
 * values. One Paint is shared by every text path, so each path sets its own color, alpha and
 * underline before drawing.
 */
package garvalor.mobile.platform.superlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import garvalor.mobile.platform.superlist.SuperListColumn.UFBIAlignment;
import garvalor.mobile.platform.superlist.SuperListColumn.UFBIDataType;
import garvalor.mobile.platform.charts.utils.ImageCache;
import garvalor.mobile.platform.superlist.util.ImageUtils;
import garvalor.mobile.platform.superlist.util.StringUtils;

/**
 * The only constructor takes a CellListener as well as a Context, so the view cannot be inflated
 * from XML; the annotation silences the lint warning about that.
 */
@SuppressLint("ViewConstructor")
class CellView extends View {
	
	private static final String TAG = "CellView";
	
	/**
	 * Must be set before the view is drawn, or measured without layout params, because onDraw and
	 * onMeasure read it without a null check.
	 */
	private SuperListCell mCell = null;
	/**
	 * When non-null this must be a BitmapDrawable, because drawBackground casts it to set tiling
	 * and dither.
	 */
	private Drawable mDrawableBG = null;
	/**
	 * Shared across draws, so color, alpha and underline persist from one draw to the next unless
	 * a draw path resets them.
	 */
	private Paint mFontPaint = null;
	
	/**
	 * Stays -1 until setPosition is called. Row 0 is the header; data rows start at 1.
	 */
	private int rowIndex = -1;
	private int columnIndex = -1;
	
	private boolean isUnderShadow = false;
	private boolean isHighLight = false;
	private boolean isFullWidth = false;
	
	/**
	 * Read only by the constructor; drawText later replaces the paint's size with the cell's own
	 * text size.
	 */
	private float FONT_SIZE = 18;
	
	private  Typeface typeFace = null;
	
	/**
	 * Horizontal insets used for text alignment, truncation in splitValue and the span of the bar
	 * graph.
	 */
	private int paddingLeft = 25;
	private int paddingRight = 20;
	
	/**
	 * Vertical insets of the bar: it runs from 18 px below the top to 18 px above the bottom.
	 */
	private final int BAR_PADDING_TOP = 18;
	private final int BAR_PADDING_BOTTOM = 18;
	
	private CellListener mCellListener = null;

	private ImageCache mImageCache = null;
	
	private Context mContext = null;
	
	/**
	 * Holds one optional image per side; a side stays null until a non-null drawable is given for
	 * it.
	 */
	private Drawables mDrs;
	
	@SuppressWarnings("unused")
	class Drawables {
		Drawable mDrawableLeft;
		Drawable mDrawableTop;
		Drawable mDrawableRight;
		Drawable mDrawableBottom;
		int mDrawableWidthLeft;
		int mDrawableHeightTop;
		int mDrawableWidthRight;
		int mDrawableHeightBottom;
	}

	public CellView(Context context, CellListener cellListener) {
		super(context);
		mContext = context;
		mCellListener  = cellListener;
		mDrs = new Drawables();
		if(mFontPaint == null){
			mFontPaint = new Paint();
	        mFontPaint.setAntiAlias(true);
	        mFontPaint.setTextSize(FONT_SIZE);
	        mFontPaint.setColor(Color.WHITE);
		}
		if(mImageCache == null){
			mImageCache = ImageCache.getInstance();
		}
		
	}
	
	/**
	 * Shadows View.setBackground without calling super, so the drawable is painted only by
	 * drawBackground and must be a BitmapDrawable.
	 */
	public void setBackground(Drawable background) {
       
		mDrawableBG = background;
        
        invalidate();
	}

	/**
     * Sets the Drawables (if any) to appear to the left of, above, to the right
     * of, or below the text. A null argument leaves the current Drawable on
     * that side unchanged.
     * 
     */
    public void setCompoundDrawablesWithDrawables(Drawable left, Drawable top,
            Drawable right, Drawable bottom) {
         

        if (left != null) {
            mDrs.mDrawableLeft = left;
            mDrs.mDrawableWidthLeft = mDrs.mDrawableLeft.getMinimumWidth();
        }
        if (top != null) {
            mDrs.mDrawableTop = top;
            mDrs.mDrawableHeightTop = mDrs.mDrawableTop.getMinimumHeight();
        }
        if (right != null) {
            mDrs.mDrawableRight = right;
            mDrs.mDrawableWidthRight = mDrs.mDrawableRight.getMinimumWidth();
        }
        if (bottom != null) {
            mDrs.mDrawableBottom = bottom;
            mDrs.mDrawableHeightBottom = mDrs.mDrawableBottom.getMinimumHeight();
        }
    }
    
    /**
     * Returns drawables for the left, top, right, and bottom borders.
     */
    public Drawable[] getCompoundDrawables() {
        // Entries follow the order left, top, right, bottom, and any side with no image is null.
        Drawable[] drs = new Drawable[4];
        
        drs[0] = mDrs.mDrawableLeft;
        drs[1] = mDrs.mDrawableTop;
        drs[2] = mDrs.mDrawableRight;
        drs[3] = mDrs.mDrawableBottom;
		
        return drs;
    }
    
    public Drawable getBGDrawable(){
    	return mDrawableBG;
    }
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored: explicit layout params win, otherwise the cell's own
		// width and height are used.
		ViewGroup.LayoutParams lmps = getLayoutParams();
		if (lmps != null){
			setMeasuredDimension(lmps.width, lmps.height);
		}else {
			setMeasuredDimension(mCell.getWidth(), mCell.getHeight());
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The listener is told only on ACTION_DOWN. The result of View.onTouchEvent then decides
		// whether the rest of the gesture is delivered here.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			mCellListener.onClickACellView(this);
		}
		
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		SuperListListener listener;
		
		// The background is painted first so that images, the sort arrow and the text land on top
		// of it.
		drawBackground(canvas);
		listener = mCellListener.getListener();
		// The header row (0) is never formatted. Data rows are passed to the formatter as
		// rowIndex-1, so row 1 is formatted as data row 0. The result is stored back into the cell
		// so drawText can prefer it.
		if (listener != null && rowIndex > 0) {
			SuperListFormattedCell cell = new SuperListFormattedCell(mCell.getValue());
			cell.setDataType(mCell.getDataType());
			listener.formatCell(rowIndex-1, columnIndex, cell);
			mCell.setFormatValue(cell.getFormattedValue());
		}
		
		// This runs before drawValue so the lowered alpha applies to the text drawn next.
		if(isUnderShadow){
			drawShadow(canvas);
		}
		
		if(mCell.getValue() != null ){
			drawValue(canvas, rowIndex);
		}
		
	}
	
	private void drawShadow(Canvas canvas){
		// No shadow is painted; the canvas is unused and the only effect is to make the following
		// text translucent until removeShadow restores 255.
		mFontPaint.setAlpha(100);
	}
	private void drawBackground(Canvas canvas){
		BitmapDrawable arrow;
		
		// A cell with no background falls into the else branch too, so it is filled with the
		// highlight color even when it is not highlighted.
		if (mDrawableBG != null && !isHighLight) { 
        	mDrawableBG.setBounds(0, 0, getWidth(), getHeight());
        	((BitmapDrawable) mDrawableBG).setTileModeX(Shader.TileMode.REPEAT);
        	((BitmapDrawable) mDrawableBG).setTileModeY(Shader.TileMode.REPEAT);
        	((BitmapDrawable) mDrawableBG).setDither(true);
        	mDrawableBG.draw(canvas);
        }else {
        	canvas.drawColor(mCellListener.getHlColor());
        }
		
		if (mDrs.mDrawableLeft != null) {
			// Each side image keeps its intrinsic size: left and right are centered vertically
			// against their edge, and top and bottom are centered horizontally.
			mDrs.mDrawableLeft.setBounds(0, getHeight()/2 - mDrs.mDrawableLeft.getIntrinsicHeight()/2, 
					mDrs.mDrawableLeft.getIntrinsicWidth(), getHeight()/2 + mDrs.mDrawableLeft.getIntrinsicHeight()/2);
			mDrs.mDrawableLeft.draw(canvas);
		}
		
		if (mDrs.mDrawableTop != null) {
			mDrs.mDrawableTop.setBounds(getWidth()/2 - mDrs.mDrawableTop.getIntrinsicWidth()/2, 0, 
					getWidth()/2 + mDrs.mDrawableTop.getIntrinsicWidth()/2, mDrs.mDrawableTop.getIntrinsicHeight());
			mDrs.mDrawableTop.draw(canvas);
		}
		
		if (mDrs.mDrawableRight != null) {
			mDrs.mDrawableRight.setBounds(getWidth() - mDrs.mDrawableRight.getIntrinsicWidth(), 
					getHeight()/2 - mDrs.mDrawableRight.getIntrinsicHeight()/2, getWidth(), 
					getHeight()/2 + mDrs.mDrawableRight.getIntrinsicHeight()/2);
			mDrs.mDrawableRight.draw(canvas);
		}
		
		if (mDrs.mDrawableBottom != null) {
			mDrs.mDrawableBottom.setBounds(getWidth()/2 - mDrs.mDrawableBottom.getIntrinsicWidth()/2, 
					getHeight() - mDrs.mDrawableBottom.getIntrinsicHeight(), 
					getWidth()/2 + mDrs.mDrawableBottom.getIntrinsicWidth()/2, getHeight());
			mDrs.mDrawableBottom.draw(canvas);
		}
		
		// Only the header cell of the current sort column gets an arrow, right-aligned and
		// centered vertically. Any other sort order draws none.
		if (rowIndex == 0 && mCellListener.getSortCol() == columnIndex) {
			
			switch (mCellListener.getSortOrder()) {
			case ORDER_DESC:
				arrow = ImageUtils.getBitmapDrawable("superlist_descending.png", mContext);
				arrow.setBounds(getWidth() - arrow.getIntrinsicWidth(), getHeight()/2 - arrow.getIntrinsicHeight()/2,
						getWidth(), getHeight()/2 + arrow.getIntrinsicHeight()/2);
				arrow.draw(canvas);
				break;
			case ORDER_ASC:
				arrow = ImageUtils.getBitmapDrawable("superlist_ascending.png", mContext);
				arrow.setBounds(getWidth() - arrow.getIntrinsicWidth(), getHeight()/2 - arrow.getIntrinsicHeight()/2,
						getWidth(), getHeight()/2 + arrow.getIntrinsicHeight()/2);
				arrow.draw(canvas);
				break;
			default:
				break;
			}
		}
	}
	
	private void drawValue(Canvas canvas, int rowId) {
		// Cleared because drawLink sets underline on the shared paint and it would otherwise carry
		// over to the next cell drawn.
		mFontPaint.setUnderlineText(false);
		
		if(mCell.getDataType() == null){
			// A missing data type is written back to the cell as TYPE_STRING, so later draws take
			// the string path.
			mCell.setDataType(UFBIDataType.TYPE_STRING);
		}
		
		if (rowId > 0) {

			switch (mCell.getDataType()) {
			case TYPE_NUMBER:
				drawNumber(canvas);
				break;
			case TYPE_STRING:
				drawString(canvas);
				break;
			case TYPE_LINK:
				drawLink(canvas);
				break;
			case TYPE_BOOL:
				drawBool(canvas);
				break;
			case TYPE_PERCENTAGE:
				drawString(canvas);
				break;
			default:
				drawText(canvas);
				break;
			}
		}else {
			// Header text is always black. setColor also resets alpha to 255, so a shadow does not
			// dim header text.
			drawString(canvas, Color.rgb(0, 0, 0));
		}
	}
	
	private void drawBool(Canvas canvas) {
		drawText(canvas);
	}

	private void drawText(Canvas canvas) {
		
		if(mCell.getTypeface() != null){
			mFontPaint.setTypeface(mCell.getTypeface());
		}
		
		// The text size comes from the cell on every draw, overriding the size set in the
		// constructor.
		mFontPaint.setTextSize(mCell.getTextSize());
		
		String drawValue;
		if(mCell.getFormatValue() == null){
			drawValue = mCell.getValue();
		}else{
			drawValue = mCell.getFormatValue();
		}
		
		drawValue = splitValue(drawValue);
		
		Rect mFontRect = new Rect();
        mFontPaint.getTextBounds(drawValue, 0, drawValue.length(), mFontRect);
        
        int mFontWidth = mFontRect.width();
        int mCellWidth = getWidth();
        
        if(mCell.getAlign() == null){
        	mCell.setAlign(UFBIAlignment.ALIGN_CENTER);
        }
        
        // Full-width cells, and the header of the bar-graph column, are always centered whatever
        // the cell's alignment. For example, width 200 and text width 60 give x = 100 - 30 = 70.
        if(isFullWidth || (rowIndex == 0 && columnIndex == mCellListener.getBarGraphCol())){
        	// The baseline sits half the text-bounds height below the vertical center, which
        	// roughly centers the glyphs.
        	canvas.drawText(drawValue, mCellWidth/2 - mFontWidth/2, getHeight()/2 + mFontRect.height()/2, mFontPaint);
        }else{
        	switch (mCell.getAlign()) {
			case ALIGN_LEFT:
				canvas.drawText(drawValue, paddingLeft, getHeight()/2 + mFontRect.height()/2, mFontPaint);
        		break;
			case ALIGN_CENTER:
				canvas.drawText(drawValue, mCellWidth/2 - mFontWidth/2, getHeight()/2 + mFontRect.height()/2, mFontPaint);
				break;
        	case ALIGN_RIGHT:
        		// Right alignment ends the text paddingRight from the edge: width 200, text width
        		// 60 and paddingRight 20 give x = 120.
        		canvas.drawText(drawValue, mCellWidth - mFontWidth - paddingRight, getHeight()/2 + mFontRect.height()/2, mFontPaint);
        		break;
        	default:
        		break;
        	}
        }
	}

	private void drawNumber(Canvas canvas) {
		// Data cells in the bar-graph column draw only the bar, with no text. A column index of -1
		// means no bar column.
		if(mCellListener.getBarGraphCol() != -1 && mCellListener.getBarGraphCol() == columnIndex){
			drawBarGraph(canvas);
		}else{
			
			mCell.setAlign(mCell.getAlign());
			// Same coloring as drawString. A non-empty value that is not numeric is
			// colored as 0.
			if(!StringUtils.isEmpty(mCell.getValue())){
				Float value;
				try {
					value = Float.valueOf(mCell.getValue());
				} catch (NumberFormatException e) {
					value = 0.0f;
				}
				
				if(value < 0){
					// Each color change keeps the paint's current alpha, so a shadow set in onDraw
					// still dims the number.
					mFontPaint.setARGB(mFontPaint.getAlpha(), 255, 0, 0);
				}else{
					if(mCell.getIsTotalCell()==true){
						mFontPaint.setARGB(mFontPaint.getAlpha(), 19, 97, 143);
					}else{
						mFontPaint.setARGB(mFontPaint.getAlpha(), 0, 0, 0);
					}
				}
			}else{
				mFontPaint.setARGB(mFontPaint.getAlpha(), 0, 0, 0);
				
			}
			
			drawText(canvas);
			
		}
		
	}

	private void drawLink(Canvas canvas) {
		
		mFontPaint.setUnderlineText(true);
		
		// setColor sets alpha to 255 along with the color, which is why the shadow alpha is
		// applied again just below.
		mFontPaint.setColor(Color.argb(255, 51, 161, 201));
		
		if(isUnderShadow){
			drawShadow(canvas);
		}
		
		drawText(canvas);
		
	}
	
	private void drawString(Canvas canvas, int fontColor) {
		mFontPaint.setColor(fontColor);
		drawText(canvas);
	}
	
	private void drawString(Canvas canvas) {
		float value;
		
		
		// This pattern matches a leading minus, digits, an optional fraction and an optional
		// trailing %, so "-12.5%" is red and "12.5%" is black.
		String regularStr = "^-\\d+\\.?\\d*\\%?$";
		// In this branch a total cell is blue even when its value looks negative. In the numeric
		// branch below, a negative value turns red before the total check.
		if(!StringUtils.isDouble(mCell.getValue()) || TextUtils.isEmpty(mCell.getValue())){
			if(mCell.getIsTotalCell()==true){
				mFontPaint.setARGB(mFontPaint.getAlpha(), 19, 97, 143);
			}else{
		    if(mCell.getValue().matches(regularStr)){
				mFontPaint.setARGB(mFontPaint.getAlpha(), 255, 0, 0);
			}else{
				mFontPaint.setARGB(mFontPaint.getAlpha(), 0, 0, 0);
			}
		}
		}else{
			try {
				 value = 0;
				 value = Float.parseFloat(mCell.getValue());
			} catch (Exception e) {
				 value = 0.0f;
			}
			if(value < 0){
				mFontPaint.setARGB(mFontPaint.getAlpha(), 255, 0, 0);
			}else{
				if(mCell.getIsTotalCell()==true){
					  mFontPaint.setARGB(mFontPaint.getAlpha(), 19, 97, 143);
				}else{
				mFontPaint.setARGB(mFontPaint.getAlpha(), 0, 0, 0);
				}
			}
		}
		
		drawText(canvas);
		
	}
	
	/**
	 * Draws a horizontal bar from a midline: values above the listener's middle value extend right
	 * in blue shades, values below extend left in red shades, and a value equal to the middle
	 * draws nothing. An empty or non-numeric value counts as 0.
	 */
	private void drawBarGraph(Canvas canvas){
		Paint barPaint = new Paint();
		
		String sDrawValue = mCell.getValue();
		float fVal = 0.0f;
		if(!TextUtils.isEmpty(sDrawValue)){
			try {
				fVal = Float.valueOf(sDrawValue);
			} catch (NumberFormatException e) {
				fVal = 0.0f;
			}
		}
		
		int[] colors = new int[4];
		float[] positions = new float[4];
		
		float left, right, top, bottom;
		
		// A mid ratio of 0 puts the midline at the left padding and 1 at the right padding;
		// otherwise, for example, width 200, paddings 25 and 20, ratio 0.5 gives 25 + 155 *
		// 0.5 = 102.5.
		float mid = paddingLeft;
		// Ratios are compared exactly, so only exact 0 and 1 take the padding edges.
		if(Float.compare(mCellListener.getBarGraphMidRatio(), 0) != 0){
			if(Float.compare(mCellListener.getBarGraphMidRatio(), 1) == 0){
				mid = getWidth() - paddingRight;
			}else {
				mid = paddingLeft + (getWidth() - paddingLeft - paddingRight) * mCellListener.getBarGraphMidRatio();
			}
		}
		
		if(fVal > mCellListener.getMiddleValue()){
			left = mid ;
			top = BAR_PADDING_TOP;
			// The bar grows from mid by the value's share of the positive range. For example,
			// width 200, mid 102.5, middle 0, max 100 and value 50 give a span of 200 - 102.5 - 20
			// - 25 = 52.5 and right = 102.5 + 0.5 * 52.5 = 128.75.
			right = left + (fVal - mCellListener.getMiddleValue()) / Math.abs(mCellListener.getBarGraphMaxPos() - mCellListener.getMiddleValue()) * (getWidth() - left - paddingRight- paddingLeft);;
			bottom = getHeight() - BAR_PADDING_BOTTOM;
			
			colors[0] = Color.argb(255, 153, 209, 236);
			colors[1] = Color.argb(255, 75, 151, 187);
			colors[2] = Color.argb(255, 0, 99, 148);
			colors[3] = Color.argb(255, 0, 191, 207);
			
		}else if(fVal <  mCellListener.getMiddleValue()){
			
			right = mid;
			// This mirrors the positive case toward the left. With mid 102.5, middle 0, max
			// negative -100 and value -50, the span is 102.5 - 25 - 20 = 57.5 and left = 102.5 -
			// 28.75 = 73.75.
			left = right - (mCellListener.getMiddleValue() - fVal) / Math.abs(mCellListener.getBarGraphMaxNeg() - mCellListener.getMiddleValue()) * (right - paddingLeft - paddingRight);
			top = BAR_PADDING_TOP;
			bottom = getHeight() - BAR_PADDING_BOTTOM;
			
			colors[0] = Color.argb(255, 255, 140, 140);
			colors[1] = Color.argb(255, 178, 48, 1);
			colors[2] = Color.argb(255, 164, 1, 1);
			colors[3] = Color.argb(255, 255, 6, 0);
		}else{
			return;
		}
		
		// The gradient runs from the top to the bottom of the bar, with color stops at 0, 39%, 49%
		// and 100% of its height.
		positions[0] = 0.0f;
		positions[1] = 0.39f;
		positions[2] = 0.49f;
		positions[3] = 1.0f;
		
		LinearGradient lg = new LinearGradient(left, top, left, bottom, colors, positions, Shader.TileMode.REPEAT);
		barPaint.setShader(lg);
        
		canvas.drawRect(left, top, right, bottom, barPaint);
		
	}
	
	private void getDrawables() {
		
		// When the cell is null, only a debug message is logged and the current drawables are
		// kept.
		if(mCell == null){
			Log.d(TAG, "The column is not set correctly!");
			return;
		}
		
		// A cell without a background keeps the previously set one, and null side images also
		// leave the earlier images in place, so a reused view shows them until they are replaced.
		if(mCell.getBackground() != null){
			mDrawableBG = mCell.getBackground();
		}
		
		setCompoundDrawablesWithDrawables(mCell.getLeftImage(), mCell.getTopImage(), mCell.getRightImage(), mCell.getBottomImage());

	}
	
	public SuperListCell getCell() {
		return mCell;
	}

	public void setCell(SuperListCell cell) {
		mCell = cell;
		getDrawables();
		// A relayout is requested because onMeasure may take its size from the new cell.
		requestLayout();
		invalidate();
	}
	
	void setPosition(int row, int column) {
		rowIndex = row;
		columnIndex = column;
	}
	
	/**
	 * Returns a new array of row then column; both are -1 before setPosition.
	 */
	int[] getPosition(){
		int[] position = new int[2];
		
		position[0] = rowIndex;
		position[1] = columnIndex;
		
		return position;
	}
	
	void addShadow(){
		isUnderShadow = true;
	}
	
	void removeShadow(){
		isUnderShadow = false;
		mFontPaint.setAlpha(255);
	}
	
	// Shortens the value with "..." until it fits between the cell paddings.
	private String splitValue(String value){
		
		// A null value is treated as the empty string.
		if(value == null){
			value = "";
		}
		String splitValue = value;
		
		Rect mFontRect = new Rect();
		mFontPaint.getTextBounds(value, 0, value.length(), mFontRect);
		
        // Truncation happens when the text is at least as wide as the space between the paddings.
        // The first cut drops one character and appends "...", so "Hello World" becomes "Hello
        // Worl...".
        if(mFontRect.width() >= getWidth() - paddingLeft - paddingRight){
        	if(value.length() > 0){
        		splitValue = value.substring(0, value.length() - 1) + "...";
        	}else{
        		splitValue = "....";
        	}
        	
        	mFontPaint.getTextBounds(splitValue, 0, splitValue.length(), mFontRect);
        	
        	// Each pass strips the "..." and one more character and then appends "...", giving a
        	// net loss of one character. It stops at "..." even if that still does not fit.
        	while(splitValue.length() > 3 && mFontRect.width() >= Math.abs(getWidth() - paddingLeft - paddingRight)){
        		int len = splitValue.length();
        		if(len >= 4){
            		splitValue = splitValue.substring(0, splitValue.length() - 4) + "...";
        		}else{
        			splitValue = "....";
        		}
        		mFontPaint.getTextBounds(splitValue, 0, splitValue.length(), mFontRect);
        	}
        	
        	return splitValue;
        }	
		
        return value;
	}

	void highLight() {
		// Only the flag changes. The highlight color shows at the next draw, since no invalidate
		// is issued here.
		this.isHighLight = true;
	}
	
	void unHighLight() {
		this.isHighLight = false;
	}

	boolean isFullWidth() {
		return isFullWidth;
	}

	void setFullWidth(boolean isFullWidth) {
		this.isFullWidth = isFullWidth;
	}

	void setTextSize(float textSize) {
		this.FONT_SIZE = textSize;
	}

	public Typeface getTypeFace() {
		return typeFace;
	}

	public void setTypeFace(Typeface typeFace) {
		this.typeFace = typeFace;
	}

	public SuperListCell getmCell() {
		return mCell;
	}

	public void setmCell(SuperListCell mCell) {
		// Unlike setCell, this skips loading drawables, relayout and redraw.
		this.mCell = mCell;
	}

	public CellListener getCellListener() {
		return mCellListener;
	}
	
}
