/*
 * Abstract activity base that turns an annotated data object into a multi-line chart.
 * getLineChartView resets state with initData, then loadData takes whole lists from T's fields:
 * ChartLineX for the x categories, ChartLineY for the series names and ChartLineP for each series'
 * values. getLineChart creates one line series per entry of lineY and pairs it with lineP.get(i),
 * taking point j's argument from lineX.get(j). lineP therefore needs at least as many lists as
 * lineY, and no inner list may be longer than lineX.
 */
package norrovan.tplus.view.ui.chart;

import android.content.Context;

import norrovan.tplus.view.base.TplusActivity;
import norrovan.tplus.view.util.ReflectionUtils;
import norrovan.tplus.view.util.StringUtils;
import norrovan.tplus.view.view.annotation.chart.line.ChartLineP;
import norrovan.tplus.view.view.annotation.chart.line.ChartLineX;
import norrovan.tplus.view.view.annotation.chart.line.ChartLineY;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.axes.AxisLabel;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.series.SeriesPointLabelOptions;
import garvalor.mobile.platform.charts.series.SeriesViewType;
import garvalor.mobile.platform.charts.seriesview.LineSeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * 描述：返回折线图
 */
 public abstract class BaseLineChartViewActivity<T> extends TplusActivity {

     /**
      * X categories shared by every series, indexed by point position.
      */
     private List<String> lineX;
     /**
      * Series names; their count sets how many lines are drawn.
      */
     private List<String> lineY;
     /**
      * One value list per series, aligned by index with lineY.
      */
     private List<List<String>> lineP;


     /**
      * Starts all three lists empty, so a T with no annotated fields gives a chart with no series.
      */
     public void initData ( ) {
         lineX = new ArrayList<String>();
         lineY = new ArrayList<String>();
         lineP = new ArrayList<List<String>>();


     }

     /**
      * If several fields carry the same annotation, the last one visited wins, and
      * getDeclaredFields does not promise any field order.
      */
     public void loadData(T t){
         // 第一阶段，拿到类的Class对象；
         Class<T> clazz = null;
         clazz = (Class<T>) t.getClass();

         // 第二阶段，拿到类的属性；
         Field[] fs = clazz.getDeclaredFields();
         for (int i = 0; i < fs.length; i++) {
             // 第三阶段，拿到属性的注解
             Field field = fs[i];
             String fieldName = field.getName();
             if (field.isAnnotationPresent(ChartLineX.class)) {
                 lineX = (List<String>) ReflectionUtils.getFieldValue(t,fieldName);
             }
             if (field.isAnnotationPresent(ChartLineY.class)) {
                 lineY = (List<String>)ReflectionUtils.getFieldValue(t,fieldName);
             }
             if (field.isAnnotationPresent(ChartLineP.class)) {
                 lineP = (List<List<String>>) ReflectionUtils.getFieldValue(t,fieldName);
             }
         }

     }



     /**
      * Runs reset, load and build in the order they depend on.
      */
     public ChartView getLineChartView(Context context,T t) {
         this.initData();
         this.loadData(t);

         return this.getLineChart(context);
     }

    public ChartView getLineChart(Context context){
//      创建文本数据，并设置图表中显示
        ChartView chartView = new ChartView(context);

        ChartControl chart = chartView.getChart();

        chart.setHitTestEnabled(true);
        chart.setUseAppearanceBackColor(false);


//        创建并配置图表中所有数据序列


        int ySize = lineY.size();
        // Example: lineX ["Jan","Feb"], lineY ["Sales"] and lineP [["5",""]] give one series
        // "Sales" with points Jan=5.0 and Feb=0.0.
        for (int i = 0; i < ySize; i++){
            String lineYItem = lineY.get(i);
            List<String> linePItem = lineP.get(i);

            // Each series is named after its lineY entry, with a 12dp point marker and a 2dp line
            // thickness converted to pixels.
            Series series = new Series(lineYItem, SeriesViewType.Line);
            ((LineSeriesView) series.getSeriesView()).getLinePointMarker().setSize((int)CommonUtils.dip2PX(context, 12));

            ((LineSeriesView) series.getSeriesView()).getLineStyle().setThickness((int) CommonUtils.dip2PX(context, 2));
            chart.getDataSeries().add(series);
            // 清除系统默认创建的样例序列
            series.getChart().clearSamplePoints();

            SeriesPointLabelOptions options =
                    (SeriesPointLabelOptions)series.getPointLabelOptions();
            // Uses the same empty label pattern as the bar chart, so points carry no label text.
            options.setPattern("");

            int vauleLength = linePItem.size();
            for (int j = 0; j < vauleLength; j++) {
                String str = linePItem.get(j);
                // An empty string stays 0.0; other text goes through Double.parseDouble, so
                // non-numeric text throws NumberFormatException.
                Double d = 0.0;
                if(!StringUtils.isEmpty(str)) {
                    d = Double.parseDouble(str);
                }
                series.getPoints().add(
                        new SeriesPoint(lineX.get(j),new
                                double[]{d}));

            }
        }
        // Casts the plot to XYPlot to style both axis labels: 10dp for x and 7dp for y, both
        // black.
        XYPlot plot = (XYPlot)chart.getPlot();

//        设置x与y轴显示标签字体大小
        AxisLabel xLabel = plot.getAxisX().getLabel();
        xLabel.setFont(new DrawFont("", (int) CommonUtils.dip2PX(context,10)));
        xLabel.setTextColor(DrawColor.BLACK);
        AxisLabel yLabel = plot.getAxisY().getLabel();
        yLabel.setFont(new DrawFont("", (int) CommonUtils.dip2PX(context,7)));
        yLabel.setTextColor(DrawColor.BLACK);

//        设置图例的样式
        chart.getLegend().setFont(new DrawFont("",(int) CommonUtils.dip2PX(context,10)));
        chart.getLegend().setTextColor(DrawColor.BLACK);
        return chartView;
    }
}
