/*
 * Shows a flat list of tree rows, linked by each row's parnode and curnode, as an indented
 * checklist where a tick spreads down to descendants and up to ancestors. With checkData the
 * constructor reorders rows depth-first through sortData and sets each row's level, which getView
 * turns into indentation. getCount, getItem and getItemId skip rows whose isVisible is false, so
 * adapter positions count visible rows only. Tapping a checkbox runs onDataStatusChanged, which
 * flips the row, pushes the status to its subtree, recomputes its ancestors, reports changes to
 * the optional listener and refreshes the list.
 */
package com.norrovan.tplus.activity.achieveandgorssprofit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;

/**
 * 用于带层级关系的数据列表
 * <p/>
 * 状态值：0 未选，1 已选，2 部分选中
 */
public class LevelListAdapter<T extends BaseLevelData> extends BaseAdapter {
    ArrayList<T> data;                  //原始数据集

    LevelListAdapterListener listener;  //事件处理器

    //排序
    public LevelListAdapter(ArrayList<T> data, boolean checkData) {
        super();

        if (checkData) {
            // sortData removes each row it places from the caller's list, so rows whose parnode
            // chain never reaches the empty root string stay behind. Clearing and refilling drops
            // those orphans and leaves the caller's list holding the same sorted rows.
            this.data = sortData(data, "", 0);

            data.clear();
            data.addAll(this.data);
        } else {
            this.data = data;
        }

        this.listener = null;
    }

    //设置事件处理器
    public void setListener(LevelListAdapterListener listener) {
        this.listener = listener;
    }

    //获得事件处理器
    public LevelListAdapterListener getListener() {
        return this.listener;
    }

    public ArrayList<T> getData() {
        return this.data;
    }

    //对数据重新排序
    protected ArrayList<T> sortData(ArrayList<T> data, String parnode, int level) {
        ArrayList<T> sortData = new ArrayList<T>();
        while (data.size() > 0) {
            boolean bComplete = true;
            for (int i = 0; i < data.size(); i++) {
                T root = data.get(i);
                if (root.getParnode().equalsIgnoreCase(parnode)) {
                    root.setLevel(level);

                    //加入根
                    sortData.add(root);

                    //从系列中移除
                    data.remove(i);
                    i = 0;

                    //重置状态
                    bComplete = false;

                    //遍历所有子
                    sortData.addAll(sortData(data, root.getCurnode(), level + 1));
                }
            }
            if (bComplete) {
                break;
            }
        }

        return sortData;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < this.data.size(); i++) {
            BaseLevelData item = this.data.get(i);
            if (item.isVisible()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int p = 0;
        for (int i = 0; i < this.data.size(); i++) {
            BaseLevelData item = this.data.get(i);
            if (item.isVisible()) {
                if (p == position) {
                    return item;
                }
                p++;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        int p = 0;
        for (int i = 0; i < this.data.size(); i++) {
            BaseLevelData item = this.data.get(i);
            if (item.isVisible()) {
                if (p == position) {
                    return i;
                }
                p++;
            }
        }
        return 0;
    }

    //递归子层，返回更新的记录数量
    private int changeChildStatus(T rec) {
        int count = 0;

        for (int i = 0; i < this.data.size(); i++) {
            T child = data.get(i);
            if (child.getParnode().equalsIgnoreCase(rec.getCurnode())) {
                if (child.getStatus() != rec.getStatus()) {
                    int preStatus = child.getStatus();
                    child.setStatus(rec.getStatus());

                    //回调处理器
                    if (null != this.listener) {
                        this.listener.onItemStatusChanged(rec, preStatus);
                    }

                    //递归
                    count += changeChildStatus(child) + 1;
                }
            }
        }

        return count;
    }

    //递归父层，返回更新的记录数量
    private int changeParentStatus(T rec) {
        T root = null;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getCurnode().equalsIgnoreCase(rec.getParnode())) {
                root = data.get(i);
                break;
            }
        }

        if (root != null) {
            int preStatus = root.getStatus();
            int count = 0;

            //判断兄弟是否全选或全不选
            boolean bAllOneStatus = true;
            // Scans rec's siblings, rec included, and stops at the first whose status differs from
            // rec's. Example: X=1 and Y toggled to 1 are uniform, so the parent becomes 1; with
            // X=0 the parent becomes 2.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getParnode().equalsIgnoreCase(root.getCurnode())) {
                    if (data.get(i).getStatus() == rec.getStatus()) {
                        bAllOneStatus = true;
                    } else {
                        bAllOneStatus = false;
                    }

                    count++;

                    if (!bAllOneStatus) {
                        break;
                    }
                }
            }
            // A mixed parent is set to 2 and the climb goes on even if it already held 2, so the
            // listener fires for it again.
            if (!bAllOneStatus) {
                //部分选中
                root.setStatus(2);

                //回调处理器
                if (null != this.listener) {
                    this.listener.onItemStatusChanged(rec, preStatus);
                }

                count += changeParentStatus(root);
            } else {
                // A uniform parent takes rec's status; if it already has that status, the climb
                // stops here.
                if (root.getStatus() != rec.getStatus()) {
                    root.setStatus(rec.getStatus());

                    //回调处理器
                    if (null != this.listener) {
                        this.listener.onItemStatusChanged(rec, preStatus);
                    }

                    count += changeParentStatus(root);
                }
            }

            return count;
        }

        return 0;
    }

    //处理数据状态变更
    public void onDataStatusChanged(T rec) {
        // Any status other than 0, including the partial 2, toggles to 0, so tapping a partly
        // ticked row clears its whole subtree.
        int preStatus = rec.getStatus();

        if (rec.getStatus() == 0) {
            rec.setStatus(1);
        } else {
            rec.setStatus(0);
        }
        if (null != this.listener) {
            this.listener.onItemStatusChanged(rec, preStatus);
        }
        // Children go first so the subtree is settled, then ancestors are recomputed from rec's
        // siblings.
        changeChildStatus(rec);
        changeParentStatus(rec);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_category_select_item, null, false);
        }

        final TextView tvCategoryName = (TextView) convertView.findViewById(R.id.category_name);
        final ImageView ivCheckStatue = (ImageView) convertView.findViewById(R.id.category_select_state);

        final T item = (T) getItem(position);
        tvCategoryName.setVisibility(View.VISIBLE);
        ivCheckStatue.setVisibility(View.VISIBLE);
        StringBuilder sbName = new StringBuilder();
        // Four spaces per level indent the title, so a level 2 row starts with eight spaces.
        int level = item.getLevel();
        for (int i = 0; i < level; i++) {
            sbName.append("    ");
        }
        sbName.append(item.getTitle());
        tvCategoryName.setText(sbName.toString());

        // Status 1 shows the ticked box, 0 the empty box, and any other value, such as 2, the
        // partial mark.
        ivCheckStatue.setBackgroundResource(item.getStatus() == 1 ? R.drawable.checkbox_select :
                item.getStatus() == 0 ? R.drawable.checkbox_unselect : R.drawable.somecheck);

        // A new listener is set on every bind, so a recycled view always acts on the row it now
        // shows.
        ivCheckStatue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDataStatusChanged(item);

                // onDataStatusChanged already calls notifyDataSetChanged; the clicked image is
                // also set directly from the new status.
                if (item.getStatus() == 1) {
                    ((ImageView) view).setBackgroundResource(R.drawable.checkbox_select);
                } else if (item.getStatus() == 0) {
                    ((ImageView) view).setBackgroundResource(R.drawable.checkbox_unselect);
                } else {
                    ((ImageView) view).setBackgroundResource(R.drawable.somecheck);
                }
            }
        });

        View view = convertView.findViewById(R.id.body);
        // Rows with an empty parnode get the top-level colours; all deeper rows share one other
        // colour pair, whatever their level.
        if (StringUtil.isEmpty(item.getParnode())) {
            view.setBackgroundResource(R.color.color_level2);
            tvCategoryName.setTextColor(parent.getContext().getResources().getColor(R.color.color_level1_font));
        } else {
            view.setBackgroundResource(R.color.color_level3);
            tvCategoryName.setTextColor(parent.getContext().getResources().getColor(R.color.color_level2_font));
        }
        return convertView;
    }
}
