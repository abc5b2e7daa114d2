/*
 * Base of a plot's per-frame layout. A subclass computes its layout from these fields, as
 * RadarPlotViewData does in its constructor, and createDrawCommand then turns that layout into a
 * tree of draw commands.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.DrawCommand;

/**
 * The layout of a plot for one frame, computed from its series data within bounds.
 */
public abstract class PlotViewData {

	protected TextMeasurer textMeasurer;
	protected ChartPlot plot;
	protected RectF bounds;
	protected ArrayList<SeriesData> seriesDataList;

	protected PlotViewData(TextMeasurer textMeasurer, ChartPlot plot, RectF bounds,
			ArrayList<SeriesData> seriesDataList) {
		this.textMeasurer = textMeasurer;
		this.plot = plot;
		this.bounds = bounds;
		this.seriesDataList = seriesDataList;
	}

	public abstract DrawCommand createDrawCommand();
}
