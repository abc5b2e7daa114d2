/*
 * Supplies the view for point series: at construction it creates its marker and a
 * PointSeriesViewPainter, and for each point it builds a square marker layout at the marker
 * position. When hit regions are enabled, it also registers a clickable square for the point. Draw
 * commands for points, for the whole series and for the legend marker are all handed to the
 * painter, and the legend bounds are first reduced to a centred square.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.marker.MarkerBase;
import garvalor.mobile.platform.charts.marker.SimpleMarker;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.PointSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

/**
 * The view of the point series.
 */
public class PointSeriesView extends XYSeriesView {
    /**
     * These field initializers call overridable methods during construction, so an override runs
     * before the overriding subclass's own fields are assigned.
     */
    protected MarkerBase marker = createMarker();
    protected PointSeriesViewPainter painter = createPainter();

    /**
     * Create Marker.
     */
    protected MarkerBase createMarker() {
        return new SimpleMarker(this);
    }

    protected PointSeriesViewPainter createPainter() {
        return new PointSeriesViewPainter(this);
    }

    public MarkerBase getMarker() {
        return marker;
    }

    /**
     * @return series points options for points in the series
     */
    public DrawOptions createSeriesDrawOptions() {
        return new PointDrawOptions(this);
    }

    /**
     * @see SeriesView#createSeriesLabel()
     */
    public SeriesLabelBase createSeriesLabel() {
        return new PointSeriesLabel(this);
    }

    @Override
    protected ChartElement createObjectForClone() {
        return new PointSeriesView();
    }

    /**
     * Calculates the marker layout of a point and registers its hit region.
     */
    public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {

        PointF markerPoint = getMarkerPoint(this.renderContext, seriesPoint, 0);

        PointDrawOptions drawOptions = ((PointDrawOptions) seriesPoint.getPointData().getDrawOptions());
        Dimension markerSize = new Dimension();
        // The point's draw options must hold a SimpleMarker, or this cast throws; its single size
        // becomes both width and height, so the marker is square.
        markerSize.width = markerSize.height = ((SimpleMarker) drawOptions.getMarker()).getSize();

        if (this.renderContext.isRegionEnabled()) {
            final float minRegionSize = 15;
            // Half-side of the hit square, never below 15 so small markers stay easy to hit: size
            // 10 gives d = 15 (a 30×30 region), size 40 gives d = 20 (40×40).
            float d = Math.max(markerSize.width / 2.0F, minRegionSize);
            RectF rectF = new RectF(markerPoint.x - d, markerPoint.y - d, (markerPoint.x - d) + 2 * d, (markerPoint.y - d) + 2 * d);
            this.renderContext.addRegionWithRect(rectF, seriesPoint);
        }

        SeriesPointLayout layout = new PointSeriesPointLayout(seriesPoint, markerPoint, markerSize);
        // The point keeps the layout's rectangle as its bounds, so later lookups use the same box
        // as drawing.
        seriesPoint.setBounds(layout.getPointRect());

        return layout;
    }

    /**
     * @see SeriesView#createSereisPointDrawCommand(SeriesPointLayout,
     * DrawOptions)
     */
    public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions drawOptions) {
        return painter.createSereisPointDrawCommand(pointLayout, drawOptions);

    }

    /**
     * @see SeriesView#createWholeSeriesDrawCommand(WholeSeiesLayout)
     */
    public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout layout) {
        return painter.createWholeSeriesDrawCommand(layout);
    }

    @Override
    protected DrawCommand createLegendMarkerDrawCommandInternal(RectF bounds, DrawOptions seriesDrawOpt, DrawOptions seriesPointDrawOpt) {
        // Only the point-level options reach the painter, and they must be PointDrawOptions; the
        // series-level options are ignored here.
        return painter.CreateLegendMarkerPointDrawCommand(bounds, (PointDrawOptions) seriesPointDrawOpt);
    }

    @Override
    protected RectF modifyLegendMarkerBounds(RectF bounds) {
        // Takes the largest square centred in the legend cell: a 40×20 cell centred at (50,30)
        // gives r = 10 and a square spanning 40–60 by 20–40.
        float r = Math.min(bounds.width(), bounds.height()) / 2;
        float x = bounds.centerX();
        float y = bounds.centerY();
        return new RectF(x - r, y - r, (x - r) + 2 * r, (y - r) + 2 * r);
    }
}
