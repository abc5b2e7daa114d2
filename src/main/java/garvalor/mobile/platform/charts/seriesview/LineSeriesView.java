/*
 * Builds a line chart on the point-series base. The points are laid out by the base, and the
 * whole-series layout only wraps them. createWholeSeriesDrawCommand then joins consecutive marker
 * points with segments in the series colour, at the line style's thickness. assign also copies the
 * line style, so a clone draws the same.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.marker.SimpleMarker;

/**
 * A line through the points of the series, in the series colour, with a marker on each point.
 */
public class LineSeriesView extends PointSeriesView {

	private LineStyle lineStyle = new LineStyle(this);

	public SimpleMarker getLinePointMarker() {
		// Casts the base class's marker, so this throws ClassCastException if that marker is not a
		// SimpleMarker.
		return (SimpleMarker) marker;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	@Override
	public WholeSeiesLayout calculateWholeSeriesLayout(SeriesLayout seriesLayout) {
		return new WholeSeiesLayout(seriesLayout);
	}

	/**
	 * Segments join the marker points in point order, under the markers.
	 */
	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout layout) {
		DrawColor color = layout.seriesLayout.getSeriesData().getDrawOptions().getColor();
		ContainerDrawCommand command = new ContainerDrawCommand();
		// The first point only sets previous, so n points give n - 1 segments, and one point or
		// none gives an empty container.
		PointF previous = null;
		for (SeriesPointLayout pointLayout : layout.seriesLayout) {
			PointF point = ((PointSeriesPointLayout) pointLayout).getMarkerPoint();
			if (previous != null)
				command.addChildCommand(LineStyle.createDrawCommand(previous, point, color, lineStyle.getThickness()));
			previous = point;
		}
		return command;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new LineSeriesView();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof LineSeriesView)
			lineStyle.assign(((LineSeriesView) obj).lineStyle);
	}
}
