/*
 * Abstract activity base that turns an annotated data object into a single-series bar chart.
 * getBarChartView first resets state with initData, then loadData reads T's declared fields by
 * reflection. A field marked ChartColumn sets which column of each row is the name and which the
 * value. Each field marked ChartValue is read as a list of string rows whose chosen columns are
 * appended to the parallel names and values lists. getBarChart then plots one borderless bar per
 * name and styles both axes.
 */
package norrovan.tplus.view.ui.chart;

import android.content.Context;
import android.text.TextUtils;

import norrovan.tplus.view.base.TplusActivity;
import norrovan.tplus.view.util.ReflectionUtils;
import norrovan.tplus.view.util.StringUtils;
import norrovan.tplus.view.view.annotation.chart.ChartColumn;
import norrovan.tplus.view.view.annotation.chart.ChartValue;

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
import garvalor.mobile.platform.charts.seriesview.BarSeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * 描述：返回柱状图
 */
 public abstract class BaseBarChartViewActivity<T> extends TplusActivity {

     /**
      * Category labels, kept index-aligned with values because loadData always appends to both
      * together.
      */
     private List<String> names;

     private List<String> values;

     /**
      * Column positions inside each data row; they stay 0 until a ChartColumn field is visited.
      */
     private int nameIndex;
     private int valueIndex;


     /**
      * Must run before loadData, because loadData appends to these lists and would fail on null
      * ones; it also clears data left over from an earlier chart.
      */
     public void initData ( ) {
         names = new ArrayList<String>();
         values = new ArrayList<String>();
         nameIndex = 0;
         valueIndex = 0;
     }

     /**
      * The indices used for a ChartValue field are those from the last ChartColumn field visited
      * before it, and getDeclaredFields does not promise any field order. Several ChartValue
      * fields are concatenated into the same lists.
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
             if (field.isAnnotationPresent(ChartColumn.class)) {
                 ChartColumn cc = field.getAnnotation(ChartColumn.class);

                 nameIndex = cc.nameIndex();
                 valueIndex = cc.valueIndex();
             }
             if (field.isAnnotationPresent(ChartValue.class)) {
                 List<List<String>> dataList = null;
                 String fieldName = field.getName();
                 dataList = (List<List<String>>) ReflectionUtils.getFieldValue(t, fieldName);


                 // Each row needs more than max(nameIndex, valueIndex) entries; with nameIndex 0
                 // and valueIndex 2 the row ["A","x","15"] yields name "A" and value "15".
                 for (List<String> item : dataList) {
                     names.add(item.get(nameIndex));
                     values.add(item.get(valueIndex));
                 }
             }
         }

     }



     /**
      * Entry point that runs the three steps in the order they depend on: reset, load, then build.
      */
     public ChartView getBarChartView (Context context,T t) {
         this.initData();
         this.loadData(t);

         return this.getBarChart(context);
     }

     public ChartView getBarChart(Context context) {
         ChartView chartView = new ChartView(context);
         chartView.setPadding(10,30,20,15);
         ChartControl chart = chartView.getChart();

         chart.setUseAppearanceBackColor(false);

         // 设置图表中点是否可以单击触发相应事件
         chart.setHitTestEnabled(true);

         chart.setPaletteName("Tplus");
         // 创建并配置图表数据序列
         Series series = new Series("", SeriesViewType.Bar);
         // 隐藏柱子边框，不在图例中显示
         ((BarSeriesView)series.getSeriesView())
                 .getBorderStyle().setVisible(false);
         series.setShowInLegend(false);
         // 添加图表数据序列到图表控件中
         chart.getDataSeries().add(series);
         // 清除系统默认创建的样例序列
         series.getChart().clearSamplePoints();

         chartView.setScrollContainer(true);

         // Loops over names; values has the same size because loadData filled them in pairs.
         int length = names.size();
         // 将获取的点坐标添加到图表控件
         for (int i = 0; i < length; i++) {
             // An empty value is plotted as 0.0; a non-empty one goes through Double.valueOf, so
             // non-numeric text throws NumberFormatException.
             if(!TextUtils.isEmpty(values.get(i))) {
                 // The axis label is the name shortened by StringUtils.ellipsize with a limit of
                 // 6.
                 series.getPoints().add(
                         new SeriesPoint(StringUtils.ellipsize(names.get(i), 6),
                                 new double[]{Double.valueOf(values.get(i))}));
             }else{
                 series.getPoints().add(
                         new SeriesPoint(StringUtils.ellipsize(names.get(i), 6),new double[]{0.0}));
             }
         }
         // Casts the plot to XYPlot to reach both axes.
         XYPlot plot = (XYPlot)chart.getPlot();
         // 去除图表左侧y轴显示
         plot.getAxisY().setColor(DrawColor.TRANSPARENT);

         // 配置x轴标签样式
         AxisLabel xLabel = plot.getAxisX().getLabel();
         // Font sizes are given in dp and converted to pixels: 10 for x labels and 7 for y labels.
         xLabel.setTextColor(DrawColor.BLACK);
         xLabel.setFont(new DrawFont("",
                 (int) CommonUtils.dip2PX(context, 10)));
         // 不显示各点标签
         ((SeriesPointLabelOptions)series
                 .getPointLabelOptions()).setPattern("");

         AxisLabel yLabel = plot.getAxisY().getLabel();
         yLabel.setTextColor(DrawColor.BLACK);
         yLabel.setFont(new DrawFont("",
                 (int) CommonUtils.dip2PX(context, 7)));
         // X-axis labels are drawn tilted by 30 degrees.
         xLabel.setAngle(-30);
         return  chartView;
     }
}
