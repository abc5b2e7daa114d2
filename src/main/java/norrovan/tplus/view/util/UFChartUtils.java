/*
 * Builds and updates chart views for bar, pie and line charts. The data comes as parallel name and
 * value string lists, or, for lines, a map from series name to a list of values. Value text
 * becomes doubles, with empty entries plotted as 0, and bar category names are cut to six
 * characters. refreshBarChart reuses an existing bar ChartView: it swaps in a newly built series
 * and redraws, keeping the axis styling that getBarChart set. Sizes given in dp are converted to
 * pixels with CommonUtils.dip2PX.
 */
package norrovan.tplus.view.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;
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

public class UFChartUtils {
	
	public static ChartView getBarChart(Context context, List<String> names, List<String> values,
			String currencyName) {
		DecimalFormat df = new DecimalFormat("#,##0.00");
		ChartView chartView = new ChartView(context);
		
		chartView.setPadding(10, 30, 20, 15);
		ChartControl chart = chartView.getChart();
		chart.setUseAppearanceBackColor(false);
		
		chart.setHitTestEnabled(true);
		chart.setPaletteName("Tplus");//设置颜色效果
		
		//数据设置
		Series series = new Series("", SeriesViewType.Bar);
		((BarSeriesView) series.getSeriesView()).setColorEach(true);
		((BarSeriesView) series.getSeriesView()).getBorderStyle().setVisible(false);// 设置不展示边框

		// 不在图例中显示
		series.setShowInLegend(false);

		chart.getDataSeries().add(series);
		series.getChart().clearSamplePoints();
		chartView.setScrollContainer(true);
		
		int length = names.size();
		// values is indexed alongside names, so it must hold at least as many entries. Empty text
		// plots 0, and other text goes to Double.valueOf, which throws on non-numeric input. Names
		// longer than six characters become their first six plus "...".
		for (int i = 0; i < length; i++) {
			if (!TextUtils.isEmpty(values.get(i))) {
				series.getPoints()
						.add(new SeriesPoint(StringUtils.ellipsize(names.get(i), 6),
								new double[] { Double.valueOf(values.get(i)) }));
			}
			else {
				series.getPoints()
				.add(new SeriesPoint(StringUtils.ellipsize(names.get(i), 6),
						new double[] { 0 }));
			}
				
		}
		// The plot is cast to XYPlot for axis styling. The Y axis itself is made transparent while
		// its labels stay visible.
		XYPlot plot = (XYPlot) chart.getPlot();
        // 隐藏y轴
        plot.getAxisY().setColor(DrawColor.TRANSPARENT);
        // Label fonts are sized in dp, 10 for the X axis and 7 for the Y axis. The X labels are
        // tilted by the angle set last.
        AxisLabel axisXLabel = plot.getAxisX().getLabel();
        // 设置x轴label颜色
        axisXLabel.setTextColor(DrawColor.BLACK);
        // 设置x轴label 大小
        axisXLabel.setFont(new DrawFont("", (int) CommonUtils.dip2PX(context, 10)));
        // 隐藏label具体数值
        SeriesPointLabelOptions pointLabelOptions = (SeriesPointLabelOptions) series.getPointLabelOptions();
        pointLabelOptions.setPattern("");
        AxisLabel lableY = plot.getAxisY().getLabel();
        // 设置y轴label颜色
        lableY.setTextColor(DrawColor.BLACK);
        // 设置y轴label大小
        lableY.setFont(new DrawFont("", (int) CommonUtils.dip2PX(context, 7)));
        //x轴标签倾斜-30度
        axisXLabel.setAngle(-30f);
		return chartView;
	}
	
	public static void refreshBarChart(Context context, ChartView barChart, List<String> names, List<String> values,
			String currencyName) {
		
		DecimalFormat df = new DecimalFormat("#,##0.00");
		

		// Point values follow the same rules as in getBarChart, with category names cut the same
		// way and value labels hidden by the empty pattern.
		Series series_new = new Series("", SeriesViewType.Bar);
	
		((XYSeriesView) series_new.getSeriesView()).setColorEach(true);

		series_new.setShowInLegend(false);
	

		int length = names.size();
		for (int i = 0; i < length; i++) {
			if (!TextUtils.isEmpty(values.get(i))) {
				series_new.getPoints()
						.add(new SeriesPoint(StringUtils.ellipsize(names.get(i), 6),
								new double[] { Double.valueOf(values.get(i)) }));
			}
			else {
				series_new.getPoints()
				.add(new SeriesPoint(StringUtils.ellipsize(names.get(i), 6),
						new double[] { 0 }));
			}
				
		}

		((SeriesPointLabelOptions) series_new.getPointLabelOptions()).setPattern("");
		// Every existing series is removed before the new one is added, so earlier bars are
		// dropped. invalidate then asks the view to redraw.
		barChart.getChart().getDataSeries().clear();
		barChart.getChart().getDataSeries().add(series_new);
	
		barChart.invalidate();
	}
	
	public static ChartView getPieChart(Context context, List<String> names, List<String> values, String lengendType) {
		ChartView pieChartView = new ChartView(context);

		ChartControl chartControl = pieChartView.getChart();
		// 隐藏图例
		pieChartView.getChart().getLegend().setVisible(false);
		chartControl.setUseAppearanceBackColor(false);
		// 添加数据
		Series pieserie = new Series("ABC ", SeriesViewType.Pie);

		((SeriesPointLabelOptions) pieserie.getPointLabelOptions()).setPattern("{A}:{V} %");
		// 图标不可点击
		chartControl.setHitTestEnabled(false);
		AnimatedPieSeriesView seriesView = (AnimatedPieSeriesView) pieserie.getSeriesView();
		seriesView.setPointerLocation(DrawOptions.PointerLocation.None);

		// Only lengendType "0" turns the legend back on, with markers, a 10 dp font and black
		// text. Any other value, null included, leaves it hidden.
		if ("0".equals(lengendType)) {
			chartControl.getLegend().setVisible(true);
			chartControl.getLegend().setMarkerVisible(true);
			// 设置图例显示文字的大小
			chartControl.getLegend().setFont(new DrawFont("", (int) CommonUtils.dip2PX(context, 10)));
			chartControl.getLegend().setTextColor(DrawColor.BLACK);
		}

		chartControl.getDataSeries().add(pieserie);
		pieserie.getChart().clearSamplePoints();

		// Values go through NumberUtils.StringToLong, so null, blank or literal "null" text
		// becomes 0. Names are used in full, without shortening.
		int length = names.size();
		for (int i = 0; i < length; i++) {
			pieserie.getPoints().add(new SeriesPoint(names.get(i), new double[] { NumberUtils.StringToLong(values.get(i)) }));
		}
		return pieChartView;
	}
	
	public static ChartView getLineChart(Context context, Map<String, List<String>> yearValues, String currencyName) {
		DecimalFormat df = new DecimalFormat("#,##0.00");
		ChartView chartView = new ChartView(context);
		ChartControl chart = chartView.getChart();
		
		chart.setHitTestEnabled(true);
		chart.setUseAppearanceBackColor(false);//去掉默认背景
		
		Set<String> keys = yearValues.keySet();
		Iterator<String> iterator = keys.iterator();
		// Each map key becomes one line series named by that key. Series order follows the map's
		// iteration order.
		while (iterator.hasNext()) {
			String year = iterator.next();
			List<String> values = yearValues.get(year);
			Series series = new Series(year, SeriesViewType.Line);
			// 设置线上点的小原点圆圈显示大小
			((LineSeriesView) series.getSeriesView()).getLinePointMarker().setSize((int) CommonUtils.dip2PX(context, 12));
			// 加粗线条大小
			((LineSeriesView) series.getSeriesView()).getLineStyle().setThickness((int) CommonUtils.dip2PX(context, 2));
			
			chart.getDataSeries().add(series);
			series.getChart().clearSamplePoints();
			// 隐藏点上的数值
			SeriesPointLabelOptions options = (SeriesPointLabelOptions) series.getPointLabelOptions();
			options.setPattern("");
			// The i-th value becomes point "(i+1)月", so the first is labelled "1月". Text that is
			// empty per StringUtils.isEmpty plots 0, and other text goes to Double.parseDouble.
			int vauleLength = values.size();
			for (int i = 0; i < vauleLength; i++) {
				String str = values.get(i);
				Double d = 0.0;
				if (!StringUtils.isEmpty(str)) {
					d = Double.parseDouble(str);
				}
				series.getPoints()
				.add(new SeriesPoint((i+1)+"月",
						new double[] {d }));
			}
		}

		// Y labels use a 7 dp font, smaller than the 10 dp used for X labels and the legend.
		XYPlot plot = (XYPlot) chart.getPlot();
        AxisLabel axisXLabel = plot.getAxisX().getLabel();
        // 设置表格x轴label大小
        axisXLabel.setFont(new DrawFont("", (int) CommonUtils.dip2PX(context, 10)));
        // 设置x轴label颜色
        axisXLabel.setTextColor(DrawColor.BLACK);
        // 设置y轴
        AxisLabel lableY = plot.getAxisY().getLabel();
        lableY.setFont(new DrawFont("", (int) CommonUtils.dip2PX(context, 7)));
        lableY.setTextColor(DrawColor.BLACK);
        //设置图例
        chart.getLegend().setFont(new DrawFont("", (int) CommonUtils.dip2PX(context, 10)));
        chart.getLegend().setTextColor(DrawColor.BLACK);
        return chartView;
		
	}

}
