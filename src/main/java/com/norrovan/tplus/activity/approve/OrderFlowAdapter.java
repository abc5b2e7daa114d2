/*
 * Draws the approval-history maps built by OrderFlowActivity.parseData as order_flow_item rows.
 * Each row view keeps its view holder in its tag so the view can be reused. A row shows the handle
 * time, the action description joined to the opinion, the user name, and an icon chosen from the
 * integer Action code.
 */
package com.norrovan.tplus.activity.approve;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;

import java.util.HashMap;
import java.util.List;

public class OrderFlowAdapter extends BaseAdapter {

  private Context mCxt;
  private List<HashMap<String, Object>> mDataList;

  public OrderFlowAdapter(Context mCxt, List<HashMap<String, Object>> mDataList) {
    this.mCxt = mCxt;
    this.mDataList = mDataList;
  }

  @Override
  public int getCount() {
    return mDataList.size();
  }

  @Override
  public Object getItem(int position) {
    // Unlike getItemId, this returns the row's map.
    return mDataList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TimeViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(mCxt).inflate(
          R.layout.order_flow_item, null);
      holder = new TimeViewHolder(convertView);
    } else {
      holder = (TimeViewHolder) convertView.getTag();
    }
    holder.loadData(mDataList.get(position));
    return convertView;
  }

  class TimeViewHolder {

    View mConvertView;
    TextView date_tv;
    TextView content_tv;
    TextView username_tv;
    ImageView passed_imagevie;

    public TimeViewHolder(View convertView) {
      mConvertView = convertView;
      // The tag is what getView reads back when a recycled view is passed in.
      mConvertView.setTag(this);

      date_tv = (TextView) mConvertView.findViewById(R.id.date_tv);
      content_tv = (TextView) mConvertView.findViewById(R.id.content_tv);
      username_tv = (TextView) mConvertView.findViewById(R.id.username_tv);
      passed_imagevie = (ImageView) mConvertView
          .findViewById(R.id.passed_imageview);
    }

    public void loadData(HashMap<String, Object> dataHashMap) {

      date_tv.setText((String) dataHashMap.get("HandleTime"));
      // Joins the action description and the opinion with a comma. A missing value turns into the
      // text "null" through string concatenation.
      content_tv.setText((String) dataHashMap.get("ActionDesc") + ","
          + (String) dataHashMap.get("Opinion"));
      username_tv.setText((String) dataHashMap.get("UserName"));

      // Unboxing throws NullPointerException if the map has no Action. parseData always stores
      // one.
      int action = (Integer) dataHashMap.get("Action");

      // 0 shows the submit icon, 1 or 5 shows the passed icon, and any other code, such as 3,
      // shows the not-passed icon.
      if (action == 0) {
        // 提交
        passed_imagevie.setBackgroundResource(R.drawable.order_submit);
      } else if (action == 1 || action == 5) {
        passed_imagevie.setBackgroundResource(R.drawable.order_pass);
      } else {
        // 不通过
        passed_imagevie.setBackgroundResource(R.drawable.order_not_pass);
      }
    }
  }

}
