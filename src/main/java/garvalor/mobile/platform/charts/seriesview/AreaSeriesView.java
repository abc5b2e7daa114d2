package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * The area between the line through the points and the zero line, filled with a gradient from
 * the series colour down to its lighter shade. Its point markers start hidden.
 */
public class AreaSeriesView extends PointSeriesView {

	private FillStyle fillStyle = new FillStyle(this, FillMode.Gradient, DrawColor.EMPTY);
	private BorderStyle borderStyle = new BorderStyle(this);

	public AreaSeriesView() {
		marker.setVisible(false);
	}

	@Override
	protected PointSeriesViewPainter createPainter() {
		return new AreaSeriesViewPainter(this);
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new AreaDrawOptions(this);
	}

	/**
	 * The outline runs up from the zero line at the first point, through every point, and back
	 * down to the zero line at the last point. Null without points.
	 */
	@Override
	public WholeSeiesLayout calculateWholeSeriesLayout(SeriesLayout seriesLayout) {
		if (seriesLayout.isEmpty())
			return null;
		List<PointF> points = new ArrayList<PointF>();
		for (SeriesPointLayout pointLayout : seriesLayout) {
			points.add(((PointSeriesPointLayout) pointLayout).getMarkerPoint());
		}
		PointF start = renderContext.getPoint(seriesLayout.get(0).seriesPoint().index(), 0);
		PointF end = renderContext.getPoint(seriesLayout.get(seriesLayout.size() - 1).seriesPoint().index(), 0);
		Path path = new Path();
		path.moveTo(start.x, start.y);
		for (PointF point : points) {
			path.lineTo(point.x, point.y);
		}
		path.lineTo(end.x, end.y);
		path.close();
		return new AreaWholeSeriesLayout(seriesLayout, path, points);
	}

	@Override
	protected DrawCommand createLegendMarkerDrawCommandInternal(RectF bounds, DrawOptions seriesDrawOpt,
			DrawOptions seriesPointDrawOpt) {
		return painter.createLegendMarkerDrawCommand(bounds, seriesPointDrawOpt, seriesDrawOpt);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new AreaSeriesView();
	}
}
