package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.marker.SimpleMarker;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * Draws the markers of a point series; the series as a whole draws nothing.
 */
public class PointSeriesViewPainter {

	protected SeriesView seriesView;

	public PointSeriesViewPainter(SeriesView seriesView) {
		this.seriesView = seriesView;
	}

	protected MainAppearance getActualAppearance() {
		return CommonUtils.getActualAppearance(seriesView);
	}

	/**
	 * The point's marker over its point rectangle, lightened while the point is hit; null for a
	 * hidden marker.
	 */
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions drawOptions) {
		PointDrawOptions pointDrawOptions = (PointDrawOptions) drawOptions;
		SimpleMarker marker = (SimpleMarker) pointDrawOptions.getMarker();
		if (!marker.isVisible())
			return null;
		boolean hit = seriesView.getChart().isHitObject(pointLayout.seriesPoint());
		DrawColor color = CommonUtils.correctColorForState(pointDrawOptions.getColor(), hit);
		DrawColor color2 = CommonUtils.correctColorForState(pointDrawOptions.getColor2(), hit);
		return marker.createDrawCommand(pointLayout.getPointRect(), color, DrawColor.EMPTY, color2, 0);
	}

	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout wholeSeriesLayout) {
		return null;
	}

	public DrawCommand createLegendMarkerDrawCommand(RectF bounds, DrawOptions pointDrawOptions,
			DrawOptions seriesDrawOptions) {
		return CreateLegendMarkerPointDrawCommand(bounds, (PointDrawOptions) pointDrawOptions);
	}

	/**
	 * The marker drawn over bounds in the options' colours.
	 */
	public DrawCommand CreateLegendMarkerPointDrawCommand(RectF bounds, PointDrawOptions drawOptions) {
		SimpleMarker marker = (SimpleMarker) drawOptions.getMarker();
		return marker.createDrawCommand(bounds, drawOptions.getColor(), DrawColor.EMPTY, drawOptions.getColor2(), 0);
	}
}
