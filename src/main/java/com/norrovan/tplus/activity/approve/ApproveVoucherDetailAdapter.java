/*
 * Shows one approval voucher's detail rows, where each row is a list of strings that lines up by
 * index with a shared list of column titles. getView inflates a row view or reuses one, and a
 * DetailViewHolder kept in the view's tag rebuilds the row's inner layout on every bind. The first
 * column becomes a numbered heading line of its own, and the remaining cells are laid out two per
 * horizontal line. Values of "true" and "false" are shown as 是 and 否, and numeric values are shown
 * as colored HTML.
 */
package com.norrovan.tplus.activity.approve;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrovan.tplus.view.util.NumberUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.constant.ReportNumberFieldNames;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.List;

public class ApproveVoucherDetailAdapter extends BaseAdapter {

  private Context mContext;
  private LayoutInflater mInflater;
  private List<String> mColumn;
  private List<List<String>> mDataList;

  public ApproveVoucherDetailAdapter(Context context, List<String> mColumn,
      List<List<String>> mDataList) {
    this.mContext = context;
    mInflater = LayoutInflater.from(mContext);
    this.mColumn = mColumn;
    this.mDataList = mDataList;
  }

  @Override
  public int getCount() {
    return mDataList.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position itself, not the row's string list, so callers of getItem get an Integer
    // index.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DetailViewHolder holder;
    if (convertView == null) {
      // The holder constructor stores itself as this view's tag, which is what lets the reuse
      // branch below recover it.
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
      mConvertView = convertView;
      mConvertView.setTag(this);
      detail_layout = (LinearLayout) mConvertView.findViewById(R.id.detail_layout);
    }

    public void loadData(List<String> dataItemList, int position) {

      // A recycled view still holds the previous row's lines, so they must be removed before new
      // ones are added.
      detail_layout.removeAllViews();

      // The check covers the whole data list, not just this row.
      if (!StringUtil.checkListIsNull(mDataList)) {
        createDetailLayout(mColumn, dataItemList, detail_layout, position);
      }

    }

    private void createDetailLayout(List<String> columnList, List<String> dataItemList,
        LinearLayout detail_layout, int position) {

      // The index counts slots, and the heading column counts as two so that it fills a line
      // alone. With 4 columns: column 0 gives index 2 and its line is added; column 1 opens a line
      // and moves index to 3; column 2 moves it to 4, so that line is added; column 3 opens a line
      // and moves index to 5, which equals 4+1, so the last half-filled line is added too.
      LinearLayout row_layout = null;
      int index = 0;
      for (int columnIndex = 0; columnIndex < columnList.size(); columnIndex++) {

        if (index % 2 == 0) {
          row_layout = new LinearLayout(
              mContext);
          row_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT));
          row_layout.setOrientation(LinearLayout.HORIZONTAL);
        }
        // The row must have at least as many values as there are columns, or get throws
        // IndexOutOfBoundsException.
        String valueString = dataItemList.get(columnIndex);
        if (index == 0) {
          String titleString = (position + 1) + ". " + columnList.get(columnIndex);
          TextView titleTextView = createDetailTextView(mContext,
              titleString,
              valueString, true);
          // This runs after createDetailTextView has set gray, so the heading ends up in the
          // amount color.
          titleTextView.setTextColor(
              mContext.getResources().getColor(R.color.detail_amount_color));
          row_layout.addView(titleTextView);
          index += 2;
          detail_layout.addView(row_layout);
        } else {
          if ("false".equals(valueString)) {
            valueString = "否";
          } else if ("true".equals(valueString)) {
            valueString = "是";
          }

          TextView textView = createDetailTextView(mContext, columnList
              .get(columnIndex), valueString, false);
          row_layout.addView(textView);
          index++;
          if (index % 2 == 0) {
            detail_layout.addView(row_layout);
          } else if (index == columnList.size() + 1) {
            detail_layout.addView(row_layout);
          }
        }
      }
    }

    private TextView createDetailTextView(Context ctx, String title, String value,
        boolean isTitle) {
      TextView textView = new TextView(
          ctx);

      // Weight 1.0 lets the two cells on a line share its width equally.
      LinearLayout.LayoutParams label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
      if (isTitle) {
        label_lp.setMargins(Utils.dip2px(ctx, 10), 0, 0, 0);
        textView.setText(StringUtil.concat2String(title + ": ", value));
      } else {
        label_lp.setMargins(Utils.dip2px(ctx, 10), Utils.dip2px(ctx, 2), 0,
            0);
        // Empty or non-numeric values are shown as plain "title: value" text.
        if (TextUtils.isEmpty(value) || !NumberUtils.isNumeric(value)) {
          textView.setText(StringUtil.concat2String(title + ": ", value));
        } else {
          // Numeric values are colored, and only titles listed in
          // ReportNumberFieldNames.fieldNames go through the formatting variant.
          if (ReportNumberFieldNames.fieldNames.contains(title)) {
            textView.setText(StringUtil.toHtmlWithColor(title + ": ", value, "",
                TplusApplication.amountColor));
          } else {
            textView.setText(
                StringUtil.toHtmlWithColorNoFormat(title + ": ", value, "",
                    TplusApplication.amountColor));
          }
        }
      }
      textView.setLayoutParams(label_lp);
      textView.setTextSize(14);
      textView.setTextColor(ctx.getResources().getColor(R.color.gray));
      return textView;
    }


  }
}
