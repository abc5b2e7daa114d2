package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.legend.ILegendItem;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * A series with the draw options of the series and of each of its points for one layout. Making
 * it hands every point its SeriesPointData and the series this SeriesData.
 */
public class SeriesData {

	private final Series series;
	private final DrawOptions drawOptions;

	public SeriesData(Series series) {
		this.series = series;
		SeriesView view = series.getSeriesView();
		drawOptions = view.createSeriesDrawOptions();
		List<SeriesPoint> points = series.getActualPoints();
		for (int i = 0; i < points.size(); i++) {
			SeriesPoint point = points.get(i);
			DrawOptions pointDrawOptions = view.createSeriesDrawOptions();
			pointDrawOptions.initSeriesPointDrawOptions(view, point, i);
			point.setSeriesData(new SeriesPointData(point, pointDrawOptions));
		}
		series.setSeriesData(this);
	}

	public Series getSeries() {
		return series;
	}

	public DrawOptions getDrawOptions() {
		return drawOptions;
	}

	/**
	 * Nothing for a series kept out of the legend; one item per point, named by its argument, for
	 * a view that colours each point; otherwise one item named by the series.
	 */
	public ILegendItem[] getLegendItems() {
		ArrayList<ILegendItem> items = new ArrayList<ILegendItem>();
		if (series.isShowInLegend()) {
			if (series.getSeriesView().actualColorEach()) {
				for (SeriesPoint point : series.getActualPoints()) {
					items.add(new LegendItem(point.getArgument(), point.getPointData().getDrawOptions()));
				}
			} else {
				items.add(new LegendItem(series.getName(), drawOptions));
			}
		}
		return items.toArray(new ILegendItem[items.size()]);
	}

	private class LegendItem implements ILegendItem {

		private final String text;
		private final DrawOptions options;

		LegendItem(String text, DrawOptions options) {
			this.text = text;
			this.options = options;
		}

		@Override
		public String getLegendText() {
			return text;
		}

		@Override
		public DrawCommand createLegendMarkerDrawCommand(RectF bounds) {
			return series.getSeriesView().createLegendMarkerDrawCommand(bounds, options, options);
		}
	}
}
