/*
 * Feeds the grid's data rows to a list as RowView items, reusing any RowView the list passes back.
 * Each row gets its 1-based index, its cells and whether it is the highlighted row. When a
 * highlight column is set, that column's cell is widened to the parent's width and every other
 * cell is squeezed to zero width. setData swaps the rows and redraws; the highlight setters only
 * store their value, so rows change when they are next bound.
 */
package garvalor.mobile.platform.superlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Gives the data list a RowView per data row. Rows count from 1 for highlighting, as the header
 * is row 0.
 */
class SuperListAdapter extends BaseAdapter {

	private final Context mContext;
	private final CellListener mCellListener;
	private List<List<SuperListCell>> mData;
	private int hlIndex = -1;
	private int hlRow = -1;

	SuperListAdapter(Context context, List<List<SuperListCell>> data, CellListener cellListener) {
		mContext = context;
		mData = data;
		mCellListener = cellListener;
	}

	void setData(List<List<SuperListCell>> data) {
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * The column shown alone, across the whole row; -1 shows all columns.
	 */
	void setHlIndex(int hlIndex) {
		this.hlIndex = hlIndex;
	}

	void setHlRow(int hlRow) {
		this.hlRow = hlRow;
	}

	int getHlRow() {
		return hlRow;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view that is not a RowView is discarded in favour of a new one.
		RowView row = convertView instanceof RowView ? (RowView) convertView : new RowView(mContext, mCellListener);
		row.setRowIndex(position + 1);
		row.setList(mData.get(position));
		row.hlRow(position + 1 == hlRow);
		if (hlIndex != -1) {
			List<CellView> cells = row.getChildrenList();
			for (int i = 0; i < cells.size(); i++) {
				CellView cell = cells.get(i);
				ViewGroup.LayoutParams params = cell.getLayoutParams();
				// With hlIndex 2 in a four-cell row, cells 0, 1 and 3 get width 0 and cell 2 takes
				// the whole parent width.
				params.width = i == hlIndex ? parent.getWidth() : 0;
				cell.setLayoutParams(params);
				cell.setFullWidth(i == hlIndex);
			}
		}
		return row;
	}
}
