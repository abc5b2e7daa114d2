/*
 * Builds chart views from parallel lists of names and numeric strings: bar charts, pie charts with
 * optional grouping of trailing entries, and multi-series monthly line charts, all on the
 * "Tplus1210" palette. Each builder creates a ChartView, configures its ChartControl, attaches a
 * series, then fills it with one point per entry, treating empty strings as 0. Bar and line charts
 * register a tap listener that alerts the point's name, its value formatted without grouping and
 * then thousand-separated by Utils, and the currency name. refreshBarChart reuses an existing bar
 * chart, swapping in a new series and listener.
 */
package com.norrovan.tplus.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.axes.AxisLabel;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.series.SeriesPointLabelOptions;
import garvalor.mobile.platform.charts.series.SeriesViewType;
import garvalor.mobile.platform.charts.seriesview.AnimatedPieSeriesView;
import garvalor.mobile.platform.charts.seriesview.BarSeriesView;
import garvalor.mobile.platform.charts.seriesview.LineSeriesView;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class ReportUtil
{
    /**
     * 生成条形图
     * @param names 标题
     * @param values 值
     * @param currencyName 货币单位
     * @return
     */
    public static ChartView getBarChart(final Context context,final List<String> names,List<String> values, final String currencyName){
    	ChartView chartView = new ChartView(context);
    	// The listener reads names by the tapped point's index, so the alert shows the full name
    	// even though the axis label is shortened.
    	chartView.setOnDidSeriesPointHitedListener(new ChartView.OnDidSeriesPointHitedListener() {  
              
            @Override  
            public void onDidSeriesPointHited(ChartView arg0, SeriesPoint arg1) {  
                double[] values = arg1.getValues();  
                String nameString = names.get(arg1.index());  
                Utils.alert(context, nameString+":"+Utils.formatThousandSeparators(NumberUtils.toDoubleStr(values[0]))+currencyName);  
            }  
        });  
    	
    	chartView.setPadding(10, 30, 20, 15);
        ChartControl chart = chartView.getChart();
        chart.setUseAppearanceBackColor(false);
        chart.setHitTestEnabled(true);
        chart.setPaletteName("Tplus1210");

        // One bar series; the next two lines give each bar its own palette color and hide bar
        // borders.
        Series series = new Series("", SeriesViewType.Bar);
        ((BarSeriesView)series.getSeriesView()).setColorEach(true);
        ((BarSeriesView)series.getSeriesView()).getBorderStyle().setVisible(false);
        series.setShowInLegend(false);
        chart.getDataSeries().add(series);
        series.getChart().clearSamplePoints();
        chartView.setScrollContainer(true);
        // values is indexed with the same i, so it must have at least as many entries as names;
        // extra values are ignored.
        int length = names.size();
        for(int i=0; i<length; i++)
        {
        	// Empty values become 0-height bars; other text goes through Double.valueOf, which
        	// throws NumberFormatException if it is not numeric. Names are cut to 6 by
        	// StringUtil.ellipsize for the axis.
        	if (!TextUtils.isEmpty(values.get(i)))
        	{
        		series.getPoints().add(new SeriesPoint(StringUtil.ellipsize(names.get(i), 6),new double[]{Double.valueOf(values.get(i))}));
        	}
        	else 
        	{
				series.getPoints().add(new SeriesPoint(StringUtil.ellipsize(names.get(i), 6), new double[]{0}));
			}
          
        }
        // 设置X轴的数据标签选项
        XYPlot plot = (XYPlot) chart.getPlot();
        // Only the Y axis line is made transparent; its labels stay visible in black below.
        plot.getAxisY().setColor(DrawColor.TRANSPARENT);
        AxisLabel labelX = plot.getAxisX().getLabel();
        labelX.setTextColor(DrawColor.BLACK);
        // Font sizes are given in dp, converted to pixels by CommonUtils.dip2PX and truncated to
        // int.
        labelX.setFont(new DrawFont("", (int)CommonUtils.dip2PX(context, 10)));
        // 设定Series的点的数据标签选项,暂时不显示label
        SeriesPointLabelOptions labelOptions = (SeriesPointLabelOptions) series.getPointLabelOptions();
        labelOptions.setPattern("");// 设置数据标签的显示内容
        // 设定Y轴的数据标签选项
        AxisLabel labelY = plot.getAxisY().getLabel();
        labelY.setTextColor(DrawColor.BLACK);
        labelY.setFont(new DrawFont("", (int)CommonUtils.dip2PX(context, 7)));
        // 设定X轴的数据标签角度
        labelX.setAngle(-30);
        
        return chartView;
    }
    
    /**
     * Keeps the existing chart's axis, padding and palette settings, replacing only its tap
     * listener and data series; the new listener captures the new names so taps match the new
     * bars.
     */
    public static void refreshBarChart(final Context context,ChartView barChart,final List<String> names,List<String> values, final String currencyName)
    {
    	barChart.setOnDidSeriesPointHitedListener(new ChartView.OnDidSeriesPointHitedListener() {  
            
            @Override  
            public void onDidSeriesPointHited(ChartView arg0, SeriesPoint arg1) {  
                double[] values = arg1.getValues();  
                String nameString = names.get(arg1.index());  
                Utils.alert(context, nameString+":"+Utils.formatThousandSeparators(NumberUtils.toDoubleStr(values[0]))+currencyName);  
            }  
        });
        // Each bar gets its own palette color; bar borders are left at the view's default.
        Series series_new = new Series("", SeriesViewType.Bar);
        ((XYSeriesView)series_new.getSeriesView()).setColorEach(true);
        series_new.setShowInLegend(false);
        int length = names.size();
        for(int i=0; i<length; i++)
        {
        	if (!TextUtils.isEmpty(values.get(i)))
        	{
        		series_new.getPoints().add(new SeriesPoint(StringUtil.ellipsize(names.get(i), 6),new double[]{Double.valueOf(values.get(i))}));
        	}
        	else 
        	{
        		series_new.getPoints().add(new SeriesPoint(StringUtil.ellipsize(names.get(i), 6), new double[]{0}));
        	}
        }
        // 设定Series的点的数据标签选项,暂时不显示label
        SeriesPointLabelOptions labelOptions = (SeriesPointLabelOptions) series_new.getPointLabelOptions();
        labelOptions.setPattern("");// 设置数据标签的显示内容
        // Clearing first removes the old series so only the new bars are drawn, and invalidate
        // asks the view to redraw.
        barChart.getChart().getDataSeries().clear();
        barChart.getChart().getDataSeries().add(series_new);
        barChart.invalidate();
    }
    
    /**
     * 生成饼状图
     * @param names 数据名
     * @param values 数据的值
     * @param pieType 饼状图的样式 1,无中心半圆样式
     * @return
     */
    public static ChartView getPieChart(Context context, List<String> names, List<String> values, String pieType){
    	// A number of -1 turns off grouping, so every entry becomes its own slice.
    	return getPieChart(context, names, values, pieType, -1);
    }
    
    /**
     * 生成饼状图
     * @param names 数据名
     * @param values 数据的值
     * @param pieType 饼状图的样式 1,无中心半圆样式
     * @param number 保留前number条数据,其余数据放一起显示,填-1则不起作用
     * @return 
     */
    public static ChartView getPieChart(Context context, List<String> names, List<String> values, String pieType, int number){
    	ChartView pieChartView = new ChartView(context);
        final ChartControl chartControl = pieChartView.getChart();
    	// The legend starts hidden and is shown again only for pieType "1".
    	pieChartView.getChart().getLegend().setVisible(false);
    	chartControl.setUseAppearanceBackColor(false);
        Series pieserie = new Series("ABC ",SeriesViewType.Pie);
        SeriesPointLabelOptions labelOptions=(SeriesPointLabelOptions)pieserie.getPointLabelOptions();
        // pieType "1" labels slices with name and value, disables taps, removes pointers and shows
        // a 10dp black legend; any other pieType labels value only and enables hit testing.
        if("1".equals(pieType))
        {
        	 labelOptions.setPattern("{A}:{V} %");//设置标签内容 
            chartControl.setHitTestEnabled(false);  
            AnimatedPieSeriesView pieSeriesView =(AnimatedPieSeriesView) pieserie.getSeriesView();
        	pieSeriesView.setPointerLocation(DrawOptions.PointerLocation.None);
        	chartControl.getLegend().setVisible(true);
        	chartControl.getLegend().setMarkerVisible(true);
        	chartControl.getLegend().setFont(new DrawFont("", (int)CommonUtils.dip2PX(context, 10)));
        	chartControl.getLegend().setTextColor(DrawColor.BLACK);
        }else{
        	 labelOptions.setPattern("{V} %");//设置标签内容
        	 chartControl.setHitTestEnabled(true);
        }
        
        chartControl.setPaletteName("Tplus1210");
        chartControl.getDataSeries().add(pieserie);
        pieserie.getChart().clearSamplePoints();
        int length = names.size();
        // With number 3 and five entries, slices 1 to 3 are drawn as given and entries 4 and 5 are
        // summed into one "其他" slice; when there are no more entries than number, all are drawn as
        // their own slices.
        if(number != -1 && length > number)
        {
            for(int i=0; i<number; i++)
            {
            	// StringToLong turns an empty value into 0 and keeps fractions and signs.
            	pieserie.getPoints().add(new SeriesPoint(names.get(i),new double[]{NumberUtils.StringToLong(values.get(i))}));
            }
            double others = 0;
            for(int j = number; j < length; j++)
            {
             // The running total is kept as a double, so fractions are kept as it
             // goes: 1.5 and 2.7 add up to 4.2.
             others = others + NumberUtils.StringToLong(values.get(j));
            }
            pieserie.getPoints().add(new SeriesPoint("其他",new double[]{others}));
            // Returning here keeps the loop below from adding every entry again on top of the
            // grouped ones.
            return pieChartView;
        }
        for(int i=0; i<length; i++)
        {
            pieserie.getPoints().add(new SeriesPoint(names.get(i),new double[]{NumberUtils.StringToLong(values.get(i))}));
        }
        return pieChartView;
    }
    
    /**
     * 生成饼状图
     * @param names 数据名
     * @param values 数据的值
     * @param pieType 饼状图的样式 1,无中心半圆样式
     * @return
     */
    public static ChartView getNoLengendPieChart(Context context, List<String> names, List<String> values, String pieType){
    	// Same pie setup as getPieChart without grouping, except the legend is never turned on,
    	// whatever pieType is.
    	ChartView pieChartView = new ChartView(context);
        final ChartControl chartControl = pieChartView.getChart();
    	pieChartView.getChart().getLegend().setVisible(false);
    	chartControl.setUseAppearanceBackColor(false);
        chartControl.setPaletteName("Tplus1210");
        Series pieserie = new Series("ABC ",SeriesViewType.Pie);
        SeriesPointLabelOptions labelOptions=(SeriesPointLabelOptions)pieserie.getPointLabelOptions();
        if("1".equals(pieType))
        {
        	 labelOptions.setPattern("{A}:{V} %");//设置标签内容 
            chartControl.setHitTestEnabled(false);  
            AnimatedPieSeriesView pieSeriesView =(AnimatedPieSeriesView) pieserie.getSeriesView();
        	pieSeriesView.setPointerLocation(DrawOptions.PointerLocation.None);
        }else{
        	 labelOptions.setPattern("{V} %");//设置标签内容
        	 chartControl.setHitTestEnabled(true);
        }
        
       
        chartControl.getDataSeries().add(pieserie);
        pieserie.getChart().clearSamplePoints();
        int length = names.size();
        for(int i=0; i<length; i++)
        {
            pieserie.getPoints().add(new SeriesPoint(names.get(i),new double[]{NumberUtils.StringToLong(values.get(i))}));
        }
        return pieChartView;
    }
    
    /**
     * 生成折线图
     * @param yearValues 每年各月的数据
     * @param currencyName 货币单位
     * @return
     */
   public static ChartView getLineChart(final Context context,final Map<String, List<String>> yearValues, final String currencyName)
   {
       ChartView chartView = new ChartView(context);
       chartView.setOnDidSeriesPointHitedListener(new ChartView.OnDidSeriesPointHitedListener() {  
           
           @Override  
           public void onDidSeriesPointHited(ChartView arg0, SeriesPoint arg1) {  
                 double[] values = arg1.getValues();  
                 // The alert uses the point's month argument, not the series key, so points of
                 // different keys with the same month read alike.
                 String nameString = arg1.getArgument();  
                 Utils.alert(context, nameString+":"+Utils.formatThousandSeparators(NumberUtils.toDoubleStr(values[0]))+currencyName); 
           }  
       });  
       final ChartControl chart = chartView.getChart();
       chart.setHitTestEnabled(true);
       chart.setUseAppearanceBackColor(false);
       chart.setPaletteName("Tplus1210");
       // Each map key becomes one line series named by the key, in the map's own iteration order,
       // so series order follows the kind of Map passed, for example insertion order for a
       // LinkedHashMap.
       Set<String> keySet = yearValues.keySet();
       Iterator<String> iterator = keySet.iterator();
       while(iterator.hasNext())
       {
           String year = iterator.next();  
           List<String> values = yearValues.get(year);
           Series series = new Series(year, SeriesViewType.Line);
           ((LineSeriesView)series.getSeriesView()).getLinePointMarker().setSize((int)CommonUtils.dip2PX(context, 12));
           ((LineSeriesView)series.getSeriesView()).getLineStyle().setThickness((int)CommonUtils.dip2PX(context, 2));
           chart.getDataSeries().add(series);
           series.getChart().clearSamplePoints();
           SeriesPointLabelOptions labelOptions = (SeriesPointLabelOptions) series.getPointLabelOptions();
           labelOptions.setPattern("");// 设置数据标签的显示内容
           int vauleLength = values.size();
           for(int i=0 ;i<vauleLength; i++)
           {
        	   String str = values.get(i);
        	   Double value = 0d;
        	   // Empty strings plot as 0; non-numeric text makes parseDouble throw
        	   // NumberFormatException.
        	   if (!StringUtil.isEmpty(str)) {
				value = Double.parseDouble(str);
        	   }
               // Points are labeled by position, so index 0 becomes "1月"; a list of 12 values
               // covers 1月 to 12月, and lists of different lengths give series of different
               // lengths.
               series.getPoints().add(new SeriesPoint((i+1)+"月", new double[]{value}));    
           } 
       }
       
       // 设置X轴的数据标签选项
       XYPlot plot = (XYPlot) chart.getPlot();
       AxisLabel labelX = plot.getAxisX().getLabel();
       labelX.setFont(new DrawFont("", (int)CommonUtils.dip2PX(context, 10)));
       labelX.setTextColor(DrawColor.BLACK);
       
       // 设置Y轴的数据标签选项
       AxisLabel labelY = plot.getAxisY().getLabel();
       labelY.setFont(new DrawFont("", (int)CommonUtils.dip2PX(context, 7)));
       labelY.setTextColor(DrawColor.BLACK);
       
       // 设置图例文字大小
       chart.getLegend().setFont(new DrawFont("", (int)CommonUtils.dip2PX(context, 10)));
       chart.getLegend().setTextColor(DrawColor.BLACK);
       
       return chartView;
   }

}
