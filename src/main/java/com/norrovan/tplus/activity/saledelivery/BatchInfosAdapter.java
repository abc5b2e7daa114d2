/*
 * Adapter for a list of stock batches in which the user types a quantity for each batch. A
 * TextWatcher on each quantity field writes the typed text straight back into the bound
 * BatchSingleInfoOutParam, so getItems returns the edited list. A touch listener stores the last
 * touched row in index, and getView gives focus back to that row's field when it is drawn again.
 * The layout depends on the quality-period flag, and every quantity field shares one input filter
 * built from the precision.
 */
package com.norrovan.tplus.activity.saledelivery;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.T3.Unit;
import com.norrovan.tplus.entity.outparam.BatchSingleInfoOutParam;
import com.norrovan.tplus.util.InputFilters;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

/**
 * 批号信息
 */
public class BatchInfosAdapter extends BaseAdapter {

    /**************************************************************基础参数*************************************************************************************/
    private List<BatchSingleInfoOutParam> mData;
    private Context mCtx;
    private LayoutInflater mInflater;
    /**
     * The unit name is appended to the stock figures. It stays empty when no unit is given.
     */
    private String untiName = "";
    /**
     * -1 means no row has been touched. The field is public and is set by GoodsNumTouchListener.
     */
    public int index = -1;
    private boolean isQualityPeriodManage = true;
    /**
     * This single filter instance is shared by the quantity fields of all rows.
     */
    private InputFilters quantityFilters;
    /**************************************************************操作方法*************************************************************************************/
    public BatchInfosAdapter(Context ctx, List<BatchSingleInfoOutParam> items, Unit unit, int precision, boolean isQualityPeriodManageParam) {
        this.mData = items;
        this.mCtx = ctx;
        // The inflater is obtained from the layout inflater system service of the given context.
        this.mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (unit != null) {
            untiName = unit.getName();
        }
        //商品数量精度
        quantityFilters = new InputFilters(9,precision);

        isQualityPeriodManage = isQualityPeriodManageParam;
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
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        BatchViewHolder holder = null;
        if (convertView == null) {
            // The layout is chosen only when a view is first inflated. The flag is fixed in the
            // constructor, so recycled views always match it.
            if (isQualityPeriodManage) {
                convertView = mInflater.inflate(R.layout.batchinfos_list_item, null);
            } else {
                convertView = mInflater.inflate(R.layout.batchinfos_list_item_1, null);
            }
            holder = new BatchViewHolder(mData, convertView);
        } else {
            holder = (BatchViewHolder) convertView.getTag();
        }
        holder.loadData(position);//加载数据
        // Focus goes to the quantity field of the last touched row, and the cursor is placed after
        // its text.
        if (index != -1 && index == position) {
            holder.getBatchNum().requestFocus();
            Editable etext = holder.getBatchNum().getText();
            Selection.setSelection(etext, etext.length());
        }
        return convertView;
    }

    public List<BatchSingleInfoOutParam> getItems() {
        return mData;
    }

    /**
     * ViewHolder
     */
    class BatchViewHolder {
        //控件
        View convertView;//convertView
        TextView batch;//批号
        TextView productionDate;//生产日期
        TextView expiryDate;//有效日期
        TextView totalStockNum;//总数量
        TextView availableQuantity;//可用数量
        EditText batchNum;//本次数量
        //数据
        List<BatchSingleInfoOutParam> items;
        int position;

        /**
         * 构造函数
         */
        public BatchViewHolder(List<BatchSingleInfoOutParam> items, View view) {
            this.convertView = view;
            this.convertView.setTag(this);//重新setTag
            this.items = items;
            //控件
            this.batch = (TextView) this.convertView.findViewById(R.id.batch);//批号
            this.productionDate = (TextView) this.convertView.findViewById(R.id.productionDate);//生产日期
            this.expiryDate = (TextView) this.convertView.findViewById(R.id.expiryDate);//有效日期
            this.totalStockNum = (TextView) this.convertView.findViewById(R.id.totalStockNum);//总数量
            this.availableQuantity = (TextView) this.convertView.findViewById(R.id.availableQuantity);//可用数量
            this.batchNum = (EditText) this.convertView.findViewById(R.id.batch_num_edittext);//数量
            // The watcher and touch listener are attached once per holder and read the holder's
            // current position when they fire, so they follow whichever row is bound.
            this.batchNum.addTextChangedListener(new BatchsNumTextWatcher(BatchViewHolder.this));
            this.batchNum.setOnTouchListener(new GoodsNumTouchListener(BatchViewHolder.this));
            this.batchNum.setFilters(new InputFilter[]{quantityFilters});//设置批号数量精度
        }

        //加载数据
        public void loadData(int position) {
            // The position must be set before setText below. setText fires the TextWatcher, which
            // writes into the item at the holder's position, so setting it later would copy this
            // row's quantity into the previously bound item.
            this.position = position;
            BatchSingleInfoOutParam item = items.get(this.position);
            batchNum.setText(item.getQuantity());
            batch.setText("批号:" + item.getBatch());
            productionDate.setText(item.getProductionDate());
            expiryDate.setText(item.getExpiryDate());
            // The figure and unit name are joined with no separator. For example, a stock of "10"
            // and a unit named "kg" show as "10kg". An empty figure shows as blank.
            if (!StringUtil.isEmpty(item.getTotalStockNum())) {
                totalStockNum.setText(item.getTotalStockNum() + untiName);
            } else {
                totalStockNum.setText("");
            }

            if (!StringUtil.isEmpty(item.getAvailableQuantity())) {
                availableQuantity.setText(item.getAvailableQuantity() + untiName);
            } else {
                availableQuantity.setText("");
            }
        }

        public List<BatchSingleInfoOutParam> getItems() {
            return items;
        }

        public int getPosition() {
            return position;
        }

        public EditText getBatchNum() {
            return batchNum;
        }
    }

    /**
     * 批号文本框文字改变监听
     */
    class BatchsNumTextWatcher implements TextWatcher {
        BatchViewHolder mhander;

        public BatchsNumTextWatcher(BatchViewHolder hander) {
            mhander = hander;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The raw text is stored, including an empty string when the field is cleared.
            // Filtering empty or zero quantities is left to the caller.
            String quantityStr = s.toString();
            BatchSingleInfoOutParam batch = mhander.getItems().get(mhander.getPosition());
            batch.setQuantity(quantityStr);
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }
    }

    /**
     * 触控事件监听
     */
    class GoodsNumTouchListener implements View.OnTouchListener {
        private BatchViewHolder mHolder;

        public GoodsNumTouchListener(BatchViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            int position = mHolder.getPosition();
            // Only the finger-up action records the row. Returning false lets the EditText still
            // handle the touch and take focus.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                index = position;
            }
            return false;
        }
    }
}
