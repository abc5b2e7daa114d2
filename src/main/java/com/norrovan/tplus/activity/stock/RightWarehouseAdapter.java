/*
 * Lists warehouses with a checkbox each and keeps the running selection of warehouse ids and
 * names, seeded from the user's saved warehouse preferences. refreshWarehouseIDs loads the saved
 * ids and names into careWarehouseList and careWarehouseNameList and copies them into the
 * selection lists. Each ViewHolder then sets its checkbox from those lists and edits the selection
 * when the user toggles it. getSelectListIds and getSelectListNames hand the live lists out so a
 * caller can save the result.
 */
package com.norrovan.tplus.activity.stock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import norrovan.tplus.view.util.StringUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.commonfunctions.Warehouses;
import com.norrovan.tplus.ui.ChekBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RightWarehouseAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<Warehouses> mData;

    private Context mCtx;

    /**
     * Current selection; it starts as the saved ids and is edited in place by the checkbox
     * listeners.
     */
    private List<String> mSelectListIds;

    private List<String> mSelectListNames;

    /**
     * Saved ids that force a row to show as checked; an id is removed when its row is unchecked,
     * so that row stays unchecked when redrawn.
     */
    private List<String> careWarehouseList;

    private List<String> careWarehouseNameList;

    public RightWarehouseAdapter(Context ctx, List<Warehouses> data) {
        this.mCtx = ctx;
        mData = data;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        refreshWarehouseIDs();
    }

    /**
     * Rebuilds every list from preferences, which discards unsaved toggles. Comma-separated
     * strings are split in order; for example "3,7" yields ["3", "7"], and an empty preference
     * yields empty lists.
     */
    public void refreshWarehouseIDs() {
        mSelectListIds = new ArrayList<String>();
        mSelectListNames = new ArrayList<String>();
        String warehouseIds =
                Preferences.getCareWarehouseIdsInfo(TplusApplication.userName, TplusApplication.accountNum);
        String warehouseNames =
                Preferences.getCareWarehouseNamesInfo(TplusApplication.userName, TplusApplication.accountNum);
        careWarehouseList = new ArrayList<String>();
        if (!TextUtils.isEmpty(warehouseIds)) {
            for (String t : Arrays.asList(warehouseIds.split(","))) {
                careWarehouseList.add(t);
            }
        }
        careWarehouseNameList = new ArrayList<String>();
        if (!TextUtils.isEmpty(warehouseNames)) {
            for (String t : Arrays.asList(warehouseNames.split(","))) {
                careWarehouseNameList.add(t);
            }
        }
        mSelectListIds.addAll(careWarehouseList);
        mSelectListNames.addAll(careWarehouseNameList);
    }

    public List<String> getSelectListIds() {
        // Returns the live list, not a copy, so later toggles show up in it.
        return mSelectListIds;
    }

    public List<String> getSelectListNames() {
        return mSelectListNames;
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
        // isHas is true only for a recycled row, which already has its checkbox listener from when
        // it was first inflated.
        boolean isHas = false;
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.stock_right_warehouses_list_item, null);
            holder = new ViewHolder(convertView);
        } else {
            isHas = true;
            holder = (ViewHolder) convertView.getTag();
        }
        holder.loadData(mData.get(position), position, isHas);
        return convertView;
    }

    class ViewHolder {
        private Warehouses warehouse;

        private int position;

        private boolean ishas;

        private View mConvertView;

        TextView warehouse_name;

        ChekBox interest_checkbox;

        public ViewHolder(View convertView) {
            mConvertView = convertView;
            mConvertView.setTag(this);
            warehouse_name = (TextView) mConvertView.findViewById(R.id.warehouse_name);
            interest_checkbox = (ChekBox) mConvertView.findViewById(R.id.interest_checkbox);
        }

        public void loadData(Warehouses ware, int pos, boolean ishas) {
            this.warehouse = ware;
            // The holder's position is updated before the checkbox is set, so the listener always
            // reads the item now bound to this row.
            this.position = pos;
            warehouse_name.setText(warehouse.getName());
            // With saved ids present, a saved id always shows checked and is added to the
            // selection if missing. Other rows follow the selection list, as in the branch used
            // when nothing is saved.
            if (!StringUtils.checkListIsNull(careWarehouseList)) {
                if (careWarehouseList.contains(warehouse.getID())) {
                    interest_checkbox.setChecked(true);
                    if (!mSelectListIds.contains(warehouse.getID())) {
                        mSelectListIds.add(warehouse.getID());
                        mSelectListNames.add(warehouse.getName());
                    }
                } else {
                    if (mSelectListIds.contains(warehouse.getID())) {
                        interest_checkbox.setChecked(true);
                    } else {
                        interest_checkbox.setChecked(false);
                    }
                }
            } else {
                if (mSelectListIds.contains(warehouse.getID())) {
                    interest_checkbox.setChecked(true);
                } else {
                    interest_checkbox.setChecked(false);
                }
            }
            // The listener is attached once per holder; later binds only move position, and the
            // listener looks the warehouse up through it.
            if (!ishas) {
                interest_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // setChecked in loadData can fire this listener too. The contains guards
                        // make it add only missing ids and remove only present ones.
                        Warehouses warehouse = mData.get(position);
                        String warehouseId = warehouse.getID();
                        String warehouseName = warehouse.getName();
                        if (isChecked && !mSelectListIds.contains(warehouseId)) {
                            //如果选中状态发生变化，则把warehouseId和warehouseName存起来
                            if (!mSelectListIds.contains(warehouseId)) {
                                mSelectListIds.add(warehouseId);
                            }
                            if (!mSelectListNames.contains(warehouseName)) {
                                mSelectListNames.add(warehouseName);
                            }
                        } else if (!isChecked && mSelectListIds.contains(warehouseId)) {
                            //如果选中状态发生变化，则删除warehouseId和warehouseName
                            if (mSelectListIds.contains(warehouseId)) {
                                // Removing by object removes one matching id string, and the name
                                // is then removed by value.
                                mSelectListIds.remove(warehouseId);
                                if (careWarehouseList != null) {
                                    // Dropping the id here stops the saved-id branch in loadData
                                    // from re-checking this row when it scrolls back into view.
                                    careWarehouseList.remove(warehouseId);
                                }
                            }
                            if (mSelectListNames.contains(warehouseName)) {
                                mSelectListNames.remove(warehouseName);
                            }
                        }

                    }
                });
            }
        }
    }

}
