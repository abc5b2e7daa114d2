package garvalor.mobile.platform.charts.internal;

import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * One slot among the bars of an argument. Stacked series of the same stack group share a slot;
 * every other series has its own.
 */
public class SideBySideItem {

	private final Series series;

	public SideBySideItem(Series series) {
		this.series = series;
	}

	private boolean isStacked() {
		return series.getSeriesView().isStacked();
	}

	private String stackGroup() {
		return series.getSeriesView().getStackGroup();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SideBySideItem))
			return false;
		SideBySideItem other = (SideBySideItem) obj;
		if (other.series == series)
			return true;
		return isStacked() && other.isStacked() && stackGroup().equals(other.stackGroup());
	}

	@Override
	public int hashCode() {
		SeriesView view = series.getSeriesView();
		return view.isStacked() ? view.getStackGroup().hashCode() : System.identityHashCode(series);
	}
}
