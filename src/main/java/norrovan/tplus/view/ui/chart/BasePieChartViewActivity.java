/*
 * Abstract activity base that turns an annotated data object into a pie chart. Loading works as in
 * the bar chart: a ChartColumn field gives the name and value column indices, and each ChartValue
 * field's rows are appended to the parallel names and values lists. getPieChart builds one pie
 * series with a slice per name and converts each value through NumberUtils.StringToLong. The
 * legend stays hidden unless the caller asks for it.
 */
package norrovan.tplus.view.ui.chart;

import android.content.Context;

import norrovan.tplus.view.base.TplusActivity;
import norrovan.tplus.view.util.NumberUtils;
import norrovan.tplus.view.util.ReflectionUtils;
import norrovan.tplus.view.view.annotation.chart.ChartColumn;
import norrovan.tplus.view.view.annotation.chart.ChartValue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.series.SeriesPointLabelOptions;
import garvalor.mobile.platform.charts.series.SeriesViewType;
import garvalor.mobile.platform.charts.seriesview.AnimatedPieSeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * 描述：返回饼状图
 */
 public abstract class BasePieChartViewActivity<T> extends TplusActivity {

     /**
      * Slice labels, kept index-aligned with values.
      */
     private List<String> names;

     private List<String> values;

     /**
      * Column positions inside each row; they stay 0 until a ChartColumn field is visited.
      */
     private int nameIndex;
     private int valueIndex;


     /**
      * Must run before loadData so the lists exist; it also clears data from a previous chart.
      */
     public void initData ( ) {
         names = new ArrayList<String>();
         values = new ArrayList<String>();
         nameIndex = 0;
         valueIndex = 0;
     }

     /**
      * The indices used for a ChartValue field come from the last ChartColumn field visited before
      * it, and getDeclaredFields promises no field order. Each row must be longer than both
      * indices.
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


                 for (List<String> item : dataList) {
                     names.add(item.get(nameIndex));
                     values.add(item.get(valueIndex));
                 }
             }
         }

     }



     /**
      * lengendType is unboxed by the if in getPieChart, so it must not be null.
      */
     public ChartView getPieChartView (Context context,T t, Boolean lengendType) {
         this.initData();
         this.loadData(t);

         return this.getPieChart(context,lengendType);
     }

     public ChartView getPieChart(Context context, Boolean lengendType) {
         ChartView pieChartView = new ChartView(context);
         ChartControl chartControl = pieChartView.getChart();
         // The legend is hidden first and turned back on only in the lengendType branch.
         pieChartView.getChart().getLegend().setVisible(false);
         chartControl.setUseAppearanceBackColor(false);
         Series pieserie = new Series("ABC ", SeriesViewType.Pie);
         // 配置饼图显示百分比
         ((SeriesPointLabelOptions)pieserie
                 .getPointLabelOptions()).setPattern("{A}:{V} %");
         // 禁止内部点单击
         chartControl.setHitTestEnabled(false);
         // Casts to AnimatedPieSeriesView to set the pointer location to None.
         AnimatedPieSeriesView seriesView = (AnimatedPieSeriesView) pieserie.getSeriesView();
         seriesView.setPointerLocation(DrawOptions.PointerLocation.None);
         // 配置图例样式
         if (lengendType) {
             chartControl.getLegend().setVisible(true);
             chartControl.getLegend().setMarkerVisible(true);
             chartControl.getLegend().setFont(new DrawFont("", (int) CommonUtils.dip2PX(context, 10)));
             chartControl.getLegend().setTextColor(DrawColor.BLACK);
         }
         chartControl.getDataSeries().add(pieserie);
         // 清除系统默认创建的样例序列
         pieserie.getChart().clearSamplePoints();

         // One slice per name; the slice value is the StringToLong result widened with
         // doubleValue.
         int length = names.size();
         for (int i = 0; i < length; i++) {
             pieserie.getPoints()
                     .add(new SeriesPoint(names.get(i),
                                          new double[] { NumberUtils.StringToLong(
                                                  values.get(i)).doubleValue() }));
         }

         return pieChartView;
     }
}
