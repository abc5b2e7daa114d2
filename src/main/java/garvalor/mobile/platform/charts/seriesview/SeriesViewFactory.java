/*
 * Maps each SeriesViewType to a newly constructed view, so every call returns a fresh instance.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.series.SeriesViewType;

/**
 * Makes the view that draws a series of a given type.
 */
public class SeriesViewFactory {

	public static SeriesView createView(SeriesViewType viewType) {
		switch (viewType) {
		case Bar:
			return new BarSeriesView();
		case StackedBar:
			return new StackedBarSeriesView();
		case Line:
			return new LineSeriesView();
		case Area:
			return new AreaSeriesView();
		case Point:
			return new PointSeriesView();
		case Bubble:
			return new BubbleSeriesView();
		case RadarPoint:
			return new RadarPointSeriesView();
		// Pie series get the animated pie view.
		case Pie:
			return new AnimatedPieSeriesView();
		default:
			// Any type without a case fails here instead of returning null. A null viewType throws
			// NullPointerException at the switch.
			throw new IllegalArgumentException("Unknown series view type: " + viewType);
		}
	}
}
