/*
 * Draws each warning record as rows laid out by the list template. The template's LineItems are
 * shared by all records; each line becomes a horizontal row and each of its ColumnItems a TextView
 * filled from the record's map by the column name. getView reuses a recycled view through the
 * DetailViewHolder stored as its tag, and loadData rebuilds that view's rows on every bind.
 * mDataList is the list handed in by WarnListActivity, so the adapter shows whatever that list
 * holds when it redraws.
 */
package com.norrovan.tplus.activity.warning;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.listtemplate.ColumnItem;
import com.norrovan.tplus.entity.listtemplate.LineItem;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.HashMap;
import java.util.List;

public class WarningListAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater mInflater;
    private List<LineItem> mLines;

    private List<HashMap<String, Object>> mDataList;


    public WarningListAdapter(Context context, List<LineItem> lines, List<HashMap<String, Object>> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = dataList;
        mLines = lines;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null; it has no null check here.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.common_receipt_view_list_item, null);
            holder = new DetailViewHolder(convertView);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }
        holder.loadData(mDataList.get(position), position);
        return convertView;
    }

    class DetailViewHolder {

        private View mConvertView;
        private LinearLayout detail_layout;

        public DetailViewHolder(View convertView) {
            this.mConvertView = convertView;
            mConvertView.setTag(this);
            detail_layout = (LinearLayout) mConvertView.findViewById(R.id.detail_layout);

        }

        public void loadData(HashMap<String, Object> valueMap, int position) {

            // Recycled views still hold the previous record's rows, so without this the rows of
            // each bind would pile up.
            detail_layout.removeAllViews();
            // 按模板行显示列表项
            if (!StringUtil.checkListIsNull(mDataList)) {
                createDetailLayout(mLines, valueMap, detail_layout, position);
            }

        }

        private void createDetailLayout(List<LineItem> lineList, HashMap<String, Object> valueMap, LinearLayout detail_layout, final int position) {

            // Each template line gives one row: two lines of two columns each give two rows of two
            // text views.
            for (int lineIndex = 0; lineIndex < lineList.size(); lineIndex++) {
                LineItem lineItem = lineList.get(lineIndex);
                LinearLayout row_layout = new LinearLayout(mContext);
                row_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                row_layout.setOrientation(LinearLayout.HORIZONTAL);
                row_layout.setGravity(Gravity.CENTER_VERTICAL);

                // 加入一列要显示的列内容
                List<ColumnItem> columnList = lineItem.getColumns();
                for (int columnIndex = 0; columnIndex < columnList.size(); columnIndex++) {
                    ColumnItem columnItem = columnList.get(columnIndex);
                    TextView textView = createTextView(mContext, columnItem.getWeight());
                    // With the label shown the text reads "Title: value"; decimal columns go
                    // through toHtmlWithColor with the record's currency name and the amount
                    // color.
                    if (columnItem.getLabelShow()) {
                        if (columnItem.getFieldType().equals("Decimal")) {
                            textView.setText(StringUtil.toHtmlWithColor(columnItem.getTitle() + ": ", StringUtil.getMapValue2String(valueMap, columnItem.getName()), StringUtil.getMapValue2String(valueMap, "Currency_Name"), TplusApplication.amountColor, false));
                        } else {
                            textView.setText(columnItem.getTitle() + ": " + StringUtil.getMapValue2String(valueMap, columnItem.getName()));
                        }
                    } else {
                        if (columnItem.getFieldType().equals("Decimal")) {
                            textView.setText(StringUtil.toHtmlWithColor("", StringUtil.getMapValue2String(valueMap, columnItem.getName()), StringUtil.getMapValue2String(valueMap, "Currency_Name"), TplusApplication.amountColor, false));
                        } else {
                            textView.setText(StringUtil.getMapValue2String(valueMap, columnItem.getName()));
                        }
                    }
                    // Even columns (0, 2, …) keep the list text color and left alignment; odd
                    // columns turn gray and align right, so a two-column line shows a label on the
                    // left and a value on the right.
                    if (columnIndex % 2 == 0) {
                        textView.setTextColor(mContext.getResources().getColor(R.color.review_list_text_color));
                    } else {
                        textView.setTextColor(mContext.getResources().getColor(R.color.gray));
                        textView.setGravity(Gravity.RIGHT);
                    }

                    row_layout.addView(textView);
                }

                detail_layout.addView(row_layout);
            }
        }

        private TextView createTextView(Context ctx, int weight) {
            TextView textView = new TextView(ctx);
            // The column weight from the template becomes the layout weight, with margins of 10dp
            // at the sides and 1dp above and below, converted to pixels by dip2px.
            LinearLayout.LayoutParams label_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
            label_lp.setMargins(Utils.dip2px(ctx, 10), Utils.dip2px(ctx, 1), Utils.dip2px(ctx, 10),
                    Utils.dip2px(ctx, 1));
            textView.setLayoutParams(label_lp);
            textView.setTextSize(14);
            // Gray is only the default; createDetailLayout sets the final color of each column
            // afterwards.
            textView.setTextColor(ctx.getResources().getColor(R.color.gray));
            // Long values stay on one line and are cut with an ellipsis at the end.
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            return textView;
        }


    }
}
