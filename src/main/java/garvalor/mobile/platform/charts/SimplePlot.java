/*
 * Plot with no axes, used for pie series. Layout goes to SimplePlotViewData, which gets this plot,
 * the bounds and the series data.
 */
package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.internal.SimplePlotViewData;

/**
 * Plot without axes, for pie series.
 */
public class SimplePlot extends ChartPlot {

	@Override
	protected ChartElement createObjectForClone() {
		// ChartElement.clone gives this new instance the same owner and then calls assign.
		return new SimplePlot();
	}

	@Override
	public PlotViewData calculateViewData(TextMeasurer textMeasurer, RectF seriesBounds,
			ArrayList<SeriesData> seriesDataList) {
		return new SimplePlotViewData(textMeasurer, this, seriesBounds, seriesDataList);
	}
}
