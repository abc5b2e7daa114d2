package garvalor.mobile.platform.superlist;

/**
 * Hears from a grid. Rows count from 0 at the first data row; columns from 0 at the first
 * column.
 */
public interface SuperListListener {

	/**
	 * Called before a data cell is drawn, to set the text it shows.
	 */
	void formatCell(int row, int column, SuperListFormattedCell cell);

	/**
	 * A data cell was tapped; after sorting, row is the cell's row in the data as it was given.
	 */
	void onClickAtCell(int row, int column);
}
