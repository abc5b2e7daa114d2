/*
 * Base fragment for screens that show one data set either as a chart or as a sortable
 * SuperlistView table, placed in a ViewAnimator that subclasses assign to root. Clicking a view
 * wired to changeViewlistener flips between the two views and then calls onChangDisplayView.
 * namelist and valuelist feed the chart point-hit text, and columns and rows feed the table
 * cell-click alert. A point hit is not shown directly: it is posted as a message to handler, which
 * passes the text to the overridable showPointHitMsg. init must run before the animations or
 * inflater are used, and initSuperListView must run before superlist is used.
 */
package com.norrovan.tplus.activity.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.norrovan.tplus.R;
import com.norrovan.tplus.ui.Rotate3DY;
import com.norrovan.tplus.util.NumberUtils;
import com.norrovan.tplus.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperListFormattedCell;
import garvalor.mobile.platform.superlist.SuperListListener;
import garvalor.mobile.platform.superlist.SuperlistView;

/**
 * <b>功能说明:</b>图表视图与列表视图切换抽象类
 */
public abstract class BaseChartViewFragment extends BaseFragment implements SuperListListener
{

    //列表数据
    public List<String> namelist = new ArrayList<String>();
    //计数数据
    public List<String> valuelist = new ArrayList<String>();
    //结构列标签
    public List<SuperListColumn> columns = new ArrayList<SuperListColumn>();
    //结构列数据
    public List<List<String>> rows = new ArrayList<List<String>>();
    //图表视图
    public View viewChart;
    //结构视图
    public View viewSuper;
    //车轮动画切换器
    public ViewAnimator root;
    //车轮切换动画
    public Rotate3DY animationIn, animationOut;
    //结构列表
    public SuperlistView superlist;
    public LayoutInflater inflater;
    public DisplayMetrics dm;
    /**
     * Screen height and width in pixels, filled by init.
     */
    public int h, w;
    /**
     * Message code shared by pieListener (sender) and handler (receiver); both must use the same
     * value for the hit text to reach showPointHitMsg.
     */
    public final int CHART_INIT_OK = 1;
    /**
     * Groups thousands and always shows two decimals, so a value of 1234567 prints as
     * 1,234,567.00.
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
    /**
     * Appended straight after the formatted value with no separator; a null value is concatenated
     * as the text "null".
     */
    public String currencyName;


    public BaseChartViewFragment()
    {
        super();
    }


    /**
     * 初始化图表视图
     */
    public abstract void initChartView();


    /**
     * 初始化结构列表视图
     */
    public abstract void initSuperView();


    /**
     * Called right after root.showPrevious() on every changeViewlistener click, so the subclass
     * can react to the view now on screen.
     */
    public abstract void onChangDisplayView();


    /**
     * 初始化图表和旋转动画参数
     */
    public void init()
    {
        // Reads metrics at call time, so h and w reflect the orientation current when init runs.
        dm = getResources().getDisplayMetrics();
        h = dm.heightPixels;
        w = dm.widthPixels;
        this.inflater = LayoutInflater.from(this.getActivity());
        int mCenterX = w / 2;
        int mCenterY = h / 2;
        // Both animations get the same midpoint, e.g. a 1080x1920 screen gives 540 and 960; they
        // differ in the angle and last constructor arguments, and both keep their final state and
        // last 300.
        animationIn = new Rotate3DY(mCenterX, mCenterY, -90, 0, 300);
        animationIn.setFillAfter(true);
        animationIn.setDuration(300);
        animationOut = new Rotate3DY(mCenterX, mCenterY, 0, 90, 0);
        animationOut.setFillAfter(true);
        animationOut.setDuration(300);
    }


    /**
     * 切换显示视图
     */
    public final View.OnClickListener changeViewlistener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
           // ViewAnimator.showPrevious wraps around, so with exactly two children (chart and
           // table) each click toggles between them.
           root.showPrevious();
            onChangDisplayView();
        }
    };

    //触控图表数据点的回调接口
    public ChartView.OnDidSeriesPointHitedListener pieListener = new ChartView.OnDidSeriesPointHitedListener() {

        @Override
        public void onDidSeriesPointHited(ChartView chartView, SeriesPoint point)
        {
            //显示提示
            String name = namelist.get(point.index());
            decimalFormat.format(NumberUtils.StringToLong(valuelist.get(point.index())));
            // The value goes through NumberUtils.StringToLong before formatting, so a value that
            // parses to 1500 is shown as 1,500.00.
            String value = decimalFormat.format(NumberUtils.StringToLong(valuelist.get(point.index())));
            // Posting through handler makes showPointHitMsg run on the handler's looper thread
            // rather than inside the chart callback.
            Message msg = handler.obtainMessage();
            msg.what = CHART_INIT_OK;
            // With an empty or null name only the amount and currency are sent, e.g. "1,500.00"
            // followed by currencyName.
            if (!TextUtils.isEmpty(name))
            {
                msg.obj = name + ":" + value + currencyName;
            }
            else
            {
                msg.obj = value + currencyName;
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * 清空数据集合
     */
    public void cleanCollection()
    {
        // New lists are assigned instead of clearing the old ones, so any outside reference to the
        // previous lists keeps the old contents.
        namelist = new ArrayList<String>();
        valuelist = new ArrayList<String>();
        columns = new ArrayList<SuperListColumn>();
        rows = new ArrayList<List<String>>();
    }


    /**
     * Empty hook called at the end of initSuperListView; a subclass overrides it to set up the
     * table header for the new superlist.
     */
    @SuppressLint("NewApi")
    public void initSuperListHeader()
    {}


    /**
     * 初始化结构列表数据接口
     */
    public void initSuperListView()
    {
        // Each call builds a fresh list and registers this fragment as its listener, so formatCell
        // and onClickAtCell below receive its callbacks.
        superlist = new SuperlistView(getActivity());
        superlist.setListener(this);
        superlist.setSortType(SuperListColumn.UFBISortType.SORT_AUTO);
        superlist.enableHighlight(true, Color.rgb(240, 189, 113));
        superlist.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 12 dp converted to pixels, e.g. 24 px at density 2.0.
        superlist.setTextSize(dip2Px(12));
        initSuperListHeader();
    }

    /*
     * 单位换算
     */
    @SuppressLint("NewApi")
    public int dip2Px(int dpValue)
    {
        // applyDimension returns a float and the cast truncates, so 12 dp at density 1.33 gives
        // 15.96 and then 15.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }


    @Override
    public void formatCell(final int row, final int col, final SuperListFormattedCell cell)
    {
        // Only numeric cells get thousand separators; every other data type keeps its default
        // display.
        switch (cell.getDataType())
        {
            case TYPE_NUMBER:
                cell.setFormattedValue(Utils.formatThousandSeparators(cell.getValue().toString()));
                break;
            default:
                break;
        }

    }


    @Override
    public void onClickAtCell(final int row, final int column)
    {
        // row and column index into rows and columns directly, so every row list must have an
        // entry for each column.
        String tip = columns.get(column).getTitle() + ":" + rows.get(row).get(column);
        Utils.alert(getActivity(), tip);
    }


    @Override
    public void setHeaderRight(String headerRightText, int headerRightResourceId, View.OnClickListener headerRightClickListener)
    {
        // The button is looked up in the host activity's layout; if that layout has no
        // add_new_button view, findViewById returns null.
        ImageView headerRightButton = (ImageView)getActivity().findViewById(R.id.add_new_button);

        headerRightButton.setVisibility(View.VISIBLE);

        // A resource id of 0 leaves the current background in place, and a null listener leaves
        // the current click handler in place.
        if (headerRightResourceId != 0)
        {
            headerRightButton.setBackgroundResource(headerRightResourceId);
        }
        if (headerRightClickListener != null)
        {
            headerRightButton.setOnClickListener(headerRightClickListener);
        }
    }


    /**
     * Same as the three-argument version but never touches the click listener.
     */
    public void setHeaderRight(int headerRightResourceId)
    {
        ImageView headerRightButton = (ImageView)getActivity().findViewById(R.id.add_new_button);

        headerRightButton.setVisibility(View.VISIBLE);

        if (headerRightResourceId != 0)
        {
            headerRightButton.setBackgroundResource(headerRightResourceId);
        }

    }


    public void hideHeaderRight()
    {
        ImageView headerRightButton = (ImageView)getActivity().findViewById(R.id.add_new_button);

        headerRightButton.setVisibility(View.GONE);
    }

    /**
     * 个性化显示图表已触的提示文本信息
     *
     * @param msg
     */
    public void showPointHitMsg(String msg)
    {

    };


    /**
     * A Handler built with the no-argument constructor is bound to the looper of the thread that
     * creates the fragment.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            int msgArg = msg.what;
            switch (msgArg)
            {
                // Only CHART_INIT_OK messages are acted on, and msg.obj must be non-null because
                // toString is called on it.
                case CHART_INIT_OK:
                    //显示提示
                    showPointHitMsg(msg.obj.toString());
                    break;
                default:
                    break;
            }
        };
    };
}
