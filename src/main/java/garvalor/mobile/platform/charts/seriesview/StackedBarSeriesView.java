package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * The StackedBarSeriesView class is used to draw a series of Stacked Bars in chart.
 */
public class StackedBarSeriesView extends BarSeriesView {

    @Override
    protected ChartElement createObjectForClone() {
        return new StackedBarSeriesView();
    }

    @Override
    public boolean isStacked() {
        // Marks this view as stacked, so each bar is laid out on top of the values of the series
        // below it.
        return true;
    }

    /**
     * Calculates the bar rectangle between the stacked low and high values of a point.
     */
    public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {

        // The side-by-side offset is added to the point index to give the bar's horizontal extent.
        // Index 2 with offsets -0.3 to 0.3 spans 1.7 to 2.3.
        DoubleRange sbsInfo = this.renderContext.getSideBySideOffset();
        int idx = seriesPoint.index();

        // With false, this gives the stacked value below this series; with true, the value
        // including it. The bar covers only this series' share.
        float startValue = this.renderContext.getStackedValue(seriesPoint, 0, false);
        float endValue = this.renderContext.getStackedValue(seriesPoint, 0, true);
        RectF rect = this.renderContext.getRect(idx + sbsInfo.min, startValue, idx + sbsInfo.max, endValue);

        if (this.renderContext.isRegionEnabled()) {
            this.renderContext.addRegionWithRect(rect, seriesPoint);
        }

        SeriesPointLayout layout = new BarSeriesPointLayout(seriesPoint, rect);
        seriesPoint.setBounds(layout.getPointRect());

        return layout;
    }

    /**
     * @see SeriesView#getStackGroup()
     */
    public String getStackGroup() {
        // Every instance returns the same name, so all stacked bar views report one group.
        return "StackedBar";
    }
}
