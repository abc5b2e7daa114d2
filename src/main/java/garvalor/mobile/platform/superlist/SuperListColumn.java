package garvalor.mobile.platform.superlist;

import android.graphics.Typeface;

/**
 * A column of the grid: its title, the type and alignment of its values, its width and header
 * text size in pixels, and whether the total row sums it.
 */
public class SuperListColumn {

	public enum UFBIAlignment {
		ALIGN_LEFT,
		ALIGN_CENTER,
		ALIGN_RIGHT
	}

	public enum UFBIDataType {
		TYPE_STRING,
		TYPE_NUMBER,
		TYPE_LINK,
		TYPE_BOOL,
		TYPE_PERCENTAGE
	}

	/**
	 * SORT_NONE: a header tap does not sort; SORT_AUTO: the grid sorts its rows;
	 * SORT_MANUAL: the listener's owner sorts the data.
	 */
	public enum UFBISortType {
		SORT_NONE,
		SORT_AUTO,
		SORT_MANUAL
	}

	public enum UFBISortOrder {
		ORDER_ASC,
		ORDER_DESC,
		ORDER_ORIGIN
	}

	/**
	 * The header text size of a column that sets none, the cell's own default.
	 */
	private static final float DEFAULT_TEXT_SIZE = 18;

	private String title;
	private UFBIDataType dataType;
	private UFBIAlignment align;
	private int width;
	private float textSize = DEFAULT_TEXT_SIZE;
	private Typeface typeFace;
	/**
	 * Number columns are summed in the total row unless this is turned off.
	 */
	private boolean isTotal = true;

	public SuperListColumn(String title, UFBIDataType dataType, UFBIAlignment align, int width) {
		this.title = title;
		this.dataType = dataType;
		this.align = align;
		this.width = width;
	}

	public SuperListColumn(String title, UFBIDataType dataType, UFBIAlignment align, int width, float textSize) {
		this(title, dataType, align, width);
		this.textSize = textSize;
	}

	public String getTitle() {
		return title;
	}

	public UFBIDataType getDataType() {
		return dataType;
	}

	public void setDataType(UFBIDataType dataType) {
		this.dataType = dataType;
	}

	public UFBIAlignment getAlign() {
		return align;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public Typeface getTypeFace() {
		return typeFace;
	}

	public boolean getIsTotal() {
		return isTotal;
	}

	public void setIsTotal(boolean isTotal) {
		this.isTotal = isTotal;
	}
}
