package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.marker.MarkerBase;

/**
 * Colours and marker of a point series or of one of its points. The marker is the view's own.
 */
public class PointDrawOptions extends DrawOptions {

	private MarkerBase marker;

	protected PointDrawOptions() {
	}

	public PointDrawOptions(PointSeriesView view) {
		super(view);
		marker = view.getMarker();
	}

	public PointDrawOptions(RadarPointSeriesView view) {
		super(view);
		marker = view.getMarker();
	}

	public MarkerBase getMarker() {
		return marker;
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof PointDrawOptions)
			marker = ((PointDrawOptions) obj).marker;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PointDrawOptions();
	}
}
