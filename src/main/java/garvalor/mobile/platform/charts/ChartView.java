/*
 * Hosts a chart inside an Android layout: a ChartControl builds draw commands, and a child painter
 * view runs them on its canvas. The view reports hit points, invalidation and custom draw requests
 * back out through the IHostView callbacks. The touch listener works in one of two ways. For an
 * XYPlot it turns drags into a clamped scroll offset and on release highlights the nearest series
 * point. For any other plot it only does hit highlighting. Each callback is forwarded to its
 * optional listener, and nothing happens when no listener is set.
 */
package garvalor.mobile.platform.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.Graphics2D;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.AnimationPieView;

public class ChartView extends RelativeLayout implements IHostView {
    /**
     * Created in init with this view as its host; the painter view and the touch listener both
     * read it through getChart or this field.
     */
    private ChartControl                     chart;
    private ChartPainterView                 _chartPainterView;
    private OnDidSeriesPointHitedListener    _didSeriesPointHitedListener;
    private OnDidDrawChartListener           _didDrawChartListener;
    private OnCustomDrawSeriesListener       _customDrawSeriesListener;
    private OnCustomDrawSeriesPointListener  _customDrawSeriesPointListener;
    @SuppressWarnings("deprecation")
    private SurfaceHolder                    holder;

    //发生在TouchEvent事件中的回调方法
    private OnTouchListener _chartOnTouchListener = new OnTouchListener() {
        // Scroll state kept across touch events: lastOffset is the settled offset after the last
        // release, and start is the down position along the scrolling axis.
        private float lastOffset = 0.0f;
        private float start      = 0.0f;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The listener is only registered on a ChartView in init, so this cast holds.
            ChartView chartView = (ChartView) v;
            //判断此时的图表类型是否是XYPlot类型的
            if (chartView.getChart().getPlot() instanceof XYPlot) {
                XYPlot plot = (XYPlot)chartView.getChart().getPlot();
                float offset = 0.0f;
                // Measured along Y when the plot is rotated and along X otherwise, always against
                // the last ACTION_DOWN position.
                float distance = plot.isRotated() ? event.getY() - start : event.getX() - start;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //按下时记录此时的坐标，用于计算滑动距离
                    start = plot.isRotated() ? event.getY() : event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // With scrolling enabled there is no break, so MOVE falls through into the
                    // clamping and redraw code below; lastOffset is left unchanged until release.
                    if(plot.isEnableScrolling()) {//图表在滑动过程中，偏移为上次偏移加上滑动距离
                        offset = lastOffset + distance;
                    } else {// 如果不允许滚动，直接结束
                        break;
                    }
                case MotionEvent.ACTION_UP:
                default:
                    // Only a release commits the drag distance and runs hit testing. Any other
                    // action that reaches here, such as a cancel, keeps offset at 0 and so resets
                    // the scroll to the start.
                    if(event.getAction() == MotionEvent.ACTION_UP) {//抬起时累计偏移
                        lastOffset += plot.isEnableScrolling() ? distance : 0.0f;
                        offset = lastOffset;
                        
                        //清除所有点的边框画笔样式
                        ChartView.this.chart.removeAllPointHighlighting();
                        //获取点击点在系列中最匹配的点
                        SeriesPoint hitPoint = chartView.getChart().bestMatchPointInSeries(null, event.getX(), event.getY());
                        if(hitPoint != null) {//当点击到某个点时，则回调OnDidSeriesPointHitedListener方法，并对点击处所在的点画边框样式
                            ChartView.this.chart.setPointHighlighting(hitPoint, true);
                            chartView.didSeriesPointHited(hitPoint);
                        }

                    }
                    RectF diagramBounds = plot.getSeriesBounds();
                    RectF visualBounds = plot.getVisualSeriesBounds();
                    
                    //如果此时偏移在xy轴的左侧或底部，则将偏移置为0
                    if(offset >= 0.0f) {
                        offset = 0.0f;
                        
                      //如果此时偏移在xy轴的右侧或顶部，则将偏移为可视区域和系列区域的差值
                    } else if(Math.abs(offset) + diagramBounds.width() >= visualBounds.width()) {
                        offset = 0.0f - Math.abs(visualBounds.width() - diagramBounds.width());
                    }
                    // Only non-MOVE events store the clamped value, so a drag past the edge does
                    // not build up extra offset.
                    if(event.getAction() != MotionEvent.ACTION_MOVE) {
                        lastOffset = offset;
                    }
                    //设置滚动偏移
                    plot.setScrollOffset((int)offset);
                    //刷新图表
                    chartView.invalidate();
                    break;
                }
            //如果是非XYPlot类型图表时的滑动效果
            } else {
                // Plots that are not XY plots do not scroll; touches only clear or set point
                // highlighting.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    //清除所有点的边框
                    ChartView.this.chart.removeAllPointHighlighting();
                    // Returns early without invalidating, so the cleared highlight shows at the
                    // next redraw.
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    SeriesPoint hitPoint = chartView.getChart().bestMatchPointInSeries(null, event.getX(), event.getY());
                    
                    //清除所有点的边框
                    ChartView.this.chart.removeAllPointHighlighting();
                    
                  //当点击到某个点时，则回调OnDidSeriesPointHitedListener方法，并对点击处所在的点画边框样式
                    if(hitPoint != null) {
                        ChartView.this.chart.setPointHighlighting(hitPoint, true);
                        chartView.didSeriesPointHited(hitPoint);
                    }
                    break;
                }
                }
                //刷新图表
                chartView.invalidate();
            }
            // Consuming every event keeps MOVE and UP coming to this listener after DOWN.
            return true;
        }    
    };
    
    public ChartView(Context context) {
        super(context);
        init();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The painter view fills this layout with 5 pixels of bottom padding, which onDraw subtracts
     * from the chart rectangle. Touch handling is attached to this layout, not to the painter.
     */
    private void init() {
        //创建chart控件
        chart = new ChartControl(this);
        //创建ChartPainterView
        _chartPainterView = new ChartPainterView(getContext(), this);
        
      //生成内容区域的大小
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        //设置chartPainterView的padding值
        _chartPainterView.setPadding(0, 0, 0, 5);
        
      //显示chartPainterView
        addView(_chartPainterView, lp);
        //对ChartView设置触摸事件
        setOnTouchListener(_chartOnTouchListener);
    }
    

    public void setOnDidSeriesPointHitedListener(
            OnDidSeriesPointHitedListener listener) {
        _didSeriesPointHitedListener = listener;
    }

    public OnDidSeriesPointHitedListener getOnDidSeriesPointHitedListener() {
        return _didSeriesPointHitedListener;
    }

    public OnDidDrawChartListener getDidDrawChartListener() {
        return _didDrawChartListener;
    }

    public void setDidDrawChartListener(
            OnDidDrawChartListener didDrawChartListener) {
        this._didDrawChartListener = didDrawChartListener;
    }

    public OnCustomDrawSeriesListener getCustomDrawSeriesListener() {
        return _customDrawSeriesListener;
    }

    public void setCustomDrawSeriesListener(
            OnCustomDrawSeriesListener customDrawSeriesListener) {
        this._customDrawSeriesListener = customDrawSeriesListener;
    }

    public OnCustomDrawSeriesPointListener getCustomDrawSeriesPointListener() {
        return _customDrawSeriesPointListener;
    }

    public void setCustomDrawSeriesPointListener(
            OnCustomDrawSeriesPointListener customDrawSeriesPointListener) {
        this._customDrawSeriesPointListener = customDrawSeriesPointListener;
    }

    public ChartControl getChart() {
        return chart;
    }

    /**
     * Called from the touch listener after the hit point has been highlighted; the listener
     * receives this view and the point.
     */
    @Override
    public void didSeriesPointHited(SeriesPoint seriesPoint) {
        if (_didSeriesPointHitedListener != null) 
            _didSeriesPointHitedListener.onDidSeriesPointHited(this, seriesPoint);
    }

    @Override
    public void didInvalidate() {
        //移除动画饼图视图后再刷新
        View view  = findViewWithTag("9999");
        // Looks up the view tagged with that string and removes it from its parent only if it is
        // an AnimationPieView, then redraws.
        if (view != null && view instanceof AnimationPieView) {
            ((ViewManager)view.getParent()).removeView(view);
        }
        invalidate();
    }

    @Override
    public void customDrawSeries(CustomDrawSeriesEventArgs args) {
        if (_customDrawSeriesListener != null)
            _customDrawSeriesListener.onCustomDrawSeries(this, args);
    }

    @Override
    public void customDrawSeriesPoint(CustomDrawSeriesPointEventArgs args) {
        if (_customDrawSeriesPointListener != null)
            _customDrawSeriesPointListener.onCustomDrawSeriesPoint(this, args);
    }

    class ChartPainterView extends View {
        private ChartView _chartView;

        public ChartPainterView(Context context, ChartView chartView) {
            super(context);
            _chartView = chartView;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (canvas != null) {
                // The chart is laid out inside the painter's padded area, so the bottom 5 pixels
                // set in init stay empty.
                RectF rect = new RectF(this.getPaddingLeft(), this.getPaddingTop(), this.getWidth() - this.getPaddingRight(),
                        this.getHeight() - this.getPaddingBottom());
                DrawCommand command = _chartView.chart.createDrawCommand(rect);
                if (command != null) {
                    // hostView lets code run by the command reach this ChartView while drawing.
                    Graphics2D graphics = new Graphics2D();
                    graphics.setGraphics(canvas);
                    graphics.hostView = _chartView;
                    command.execute(graphics);
                }
                // Fires after every draw on a non-null canvas, even when createDrawCommand
                // returned null.
                if(_didDrawChartListener != null)
                    _didDrawChartListener.onDidDrawChart(_chartView);
            }
        }
    }
    
    public interface OnDidSeriesPointHitedListener {
        void onDidSeriesPointHited(ChartView chartView, SeriesPoint seriesPoint);
    }

    public interface OnDidDrawChartListener {
        void onDidDrawChart(ChartView chartView);
    }

    public interface OnCustomDrawSeriesListener {
        void onCustomDrawSeries(ChartView chartView, CustomDrawSeriesEventArgs args);
    }

    public interface OnCustomDrawSeriesPointListener {
        void onCustomDrawSeriesPoint(ChartView chartView, CustomDrawSeriesPointEventArgs args);
    }
}
