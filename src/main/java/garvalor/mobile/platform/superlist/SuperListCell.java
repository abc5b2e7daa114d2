/*
 * Holds one grid cell's raw and formatted text, its drawing attributes and its total-row flags,
 * plus a map from sorted row to original row. Sorting uses compareTo, which parses both values
 * through toNumber. Numeric and percentage texts therefore order by magnitude and ahead of any
 * other text. The remaining texts are ordered by a collator for Locale.CHINA. The map is filled
 * with addSortRelationMap and read back with getSortRelationMap.
 */
package garvalor.mobile.platform.superlist;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.text.Collator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import garvalor.mobile.platform.superlist.SuperListColumn.UFBIAlignment;
import garvalor.mobile.platform.superlist.SuperListColumn.UFBIDataType;

/**
 * One cell of the grid: its value and the text formatted from it, how it is drawn, and its row
 * before and after sorting.
 */
class SuperListCell implements Comparable<SuperListCell> {

	private String value;
	private String formatValue;
	private UFBIDataType dataType;
	private UFBIAlignment align;
	private int width;
	private int height;
	private Drawable background;
	private Drawable leftImage;
	private Drawable topImage;
	private Drawable rightImage;
	private Drawable bottomImage;
	private Typeface typeface;
	private float textSize;
	private boolean isTotal;
	private boolean isTotalCell;
	private int rowIndex;
	/**
	 * Row after sorting to row before sorting.
	 */
	private Map<Integer, Integer> sortRelationMap = new HashMap<Integer, Integer>();

	String getValue() {
		return value;
	}

	void setValue(String value) {
		this.value = value;
	}

	String getFormatValue() {
		return formatValue;
	}

	void setFormatValue(String formatValue) {
		this.formatValue = formatValue;
	}

	UFBIDataType getDataType() {
		return dataType;
	}

	void setDataType(UFBIDataType dataType) {
		this.dataType = dataType;
	}

	UFBIAlignment getAlign() {
		return align;
	}

	void setAlign(UFBIAlignment align) {
		this.align = align;
	}

	int getWidth() {
		return width;
	}

	void setWidth(int width) {
		this.width = width;
	}

	int getHeight() {
		return height;
	}

	void setHeight(int height) {
		this.height = height;
	}

	Drawable getBackground() {
		return background;
	}

	void setBackground(Drawable background) {
		this.background = background;
	}

	Drawable getLeftImage() {
		return leftImage;
	}

	Drawable getTopImage() {
		return topImage;
	}

	Drawable getRightImage() {
		return rightImage;
	}

	void setRightImage(Drawable rightImage) {
		this.rightImage = rightImage;
	}

	Drawable getBottomImage() {
		return bottomImage;
	}

	Typeface getTypeface() {
		return typeface;
	}

	void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	float getTextSize() {
		return textSize;
	}

	void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	boolean getIsTotal() {
		return isTotal;
	}

	void setIsTotal(boolean isTotal) {
		this.isTotal = isTotal;
	}

	boolean getIsTotalCell() {
		return isTotalCell;
	}

	void setIsTotalCell(boolean isTotalCell) {
		this.isTotalCell = isTotalCell;
	}

	int getRowIndex() {
		return rowIndex;
	}

	void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	void addSortRelationMap(int sortedRow, int originRow) {
		sortRelationMap.put(sortedRow, originRow);
	}

	/**
	 * The row before sorting of the row sortedRow, or null when unsorted.
	 */
	Integer getSortRelationMap(int sortedRow) {
		return sortRelationMap.get(sortedRow);
	}

	/**
	 * Numbers (a trailing "%" allowed) compare by value and come before text, an empty value
	 * included; text compares in Chinese collation order.
	 */
	@Override
	public int compareTo(SuperListCell another) {
		// Both sides are parsed anew on every comparison, so a sort parses each value once for
		// each comparison it takes part in.
		Double number = toNumber(value);
		Double anotherNumber = toNumber(another.value);
		if (number != null && anotherNumber != null)
			return number.compareTo(anotherNumber);
		// Exactly one side is numeric here: "5" against "abc" gives -1, putting the number first.
		if (number != null)
			return -1;
		if (anotherNumber != null)
			return 1;
		// Null values compare as empty text, so two null values compare equal.
		return Collator.getInstance(Locale.CHINA).compare(value == null ? "" : value,
				another.value == null ? "" : another.value);
	}

	private static Double toNumber(String text) {
		if (text == null)
			return null;
		// Only one trailing "%" is removed: "12.5%" parses as 12.5, so "12.5%" and "12.5" compare
		// as equal.
		String number = text.endsWith("%") ? text.substring(0, text.length() - 1) : text;
		try {
			// trim lets surrounding spaces through, so " 7 " counts as 7; Double.valueOf also
			// accepts forms such as "1e3" and "NaN".
			return Double.valueOf(number.trim());
		} catch (NumberFormatException e) {
			// Any unparseable text, including "" and a lone "%", is treated as text rather than as
			// a number.
			return null;
		}
	}
}
