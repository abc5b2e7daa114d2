/*
 * Supplies the radar-chart view for point series, with the same marker and painter as the plain
 * point view but on top of RadarSeriesViewBase. Each point's position comes from getMarkerPoint
 * with the render context. That position becomes a square layout, and when hit regions are enabled
 * it is also registered as a hit square at least 30 pixels wide. Drawing is handed to a
 * PointSeriesViewPainter built for this view. The constructor is protected, so outside code can't
 * create instances directly, and cloning starts from a fresh instance.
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
 * The view of the point series for radar charts.
 */
public class RadarPointSeriesView extends RadarSeriesViewBase {
    /**
     * Both fields are filled by overridable factories while the object is being constructed.
     */
    protected MarkerBase marker = createMarker();
    protected PointSeriesViewPainter painter = createPainter();

    protected RadarPointSeriesView() {
        super();
    }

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
        return new RadarPointSeriesView();
    }

    /**
     * Calculates the marker layout of a point and registers its hit region.
     */
    public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {
        PointF markerPoint = getMarkerPoint(this.renderContext, seriesPoint, 0);

        PointDrawOptions drawOptions = ((PointDrawOptions) seriesPoint.getPointData().getDrawOptions());
        Dimension markerSize = new Dimension();
        // The draw options' marker is cast to SimpleMarker, and its size is used for both sides of
        // the marker.
        markerSize.width = markerSize.height = ((SimpleMarker) drawOptions.getMarker()).getSize();

        if (this.renderContext.isRegionEnabled()) {
            final float minRegionSize = 15;
            // Radius of the hit square: marker size / 2, but at least 15, so a size-12 marker
            // still gets a 30×30 region.
            float d = Math.max(markerSize.width / 2.0F, minRegionSize);
            // The right and bottom edges are left/top plus 2 × d, so the square is centred on the
            // marker point.
            RectF rectF = new RectF(markerPoint.x - d, markerPoint.y - d, (markerPoint.x - d) + 2 * d, (markerPoint.y - d)
                    + 2 * d);

            this.renderContext.addRegionWithRect(rectF, seriesPoint);
        }
        SeriesPointLayout layout = new PointSeriesPointLayout(seriesPoint, markerPoint, markerSize);
        // The layout's point rectangle is stored on the point as its bounds.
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
        // Legend drawing uses only the point options, cast to PointDrawOptions.
        return painter.CreateLegendMarkerPointDrawCommand(bounds, (PointDrawOptions) seriesPointDrawOpt);
    }

    @Override
    protected RectF modifyLegendMarkerBounds(RectF bounds) {
        // Half the shorter side of the legend cell, so the returned square fits inside the cell
        // and keeps the cell's centre.
        float r = Math.min(bounds.width(), bounds.height()) / 2;
        float x = bounds.centerX();
        float y = bounds.centerY();
        return new RectF(x - r, y - r, (x - r) + 2 * r, (y - r) + 2 * r);
    }

}
