package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import java.util.Random;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.PaletteItem;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.marker.SimpleMarker;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPointLabelOptions;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;
import garvalor.mobile.platform.charts.utils.DateTime;

/**
 * The base class for all SeriesView objects. The SeriesView defines ways in which the {@link Series} associated with
 * the view are displayed.
 */
public abstract class SeriesView extends ChartElement {
    private RenderContext renderContext;
    protected DrawColor color;

    /**
     * One generator is shared by every view and seeded from the current time, so sample values
     * vary between runs.
     */
    static protected Random random = new Random(DateTime.getNow().getMillisecond());

    public SeriesView() {
        // EMPTY marks "no own colour". isPaletteColorUsed and the actualColor methods rely on this
        // to fall back to the palette.
        color = DrawColor.EMPTY;
    }

    /**
     * @return Render Context
     */
    public abstract RenderContext getRenderContext();

    /**
     * @return The x range of points
     */
    public abstract DoubleRange getXRange();

    /**
     * @return The y range of points
     */
    public abstract DoubleRange getYRange();

    /**
     * Assigns the rendering context.
     *
     * @param renderContext The chart's RenderContext instance.
     */
    public abstract void setRenderContext(RenderContext renderContext);

    /**
     * @return The series owning the view
     */
    public Series getSeries() {
        // The owner must be a Series; any other owner fails at this cast.
        return (Series) getOwner();
    }

    /**
     * @return The plot of the chart to which the series of the current view belongs.
     */
    public ChartPlot getPlot() {
        return getSeries().getChart().getPlot();
    }

    /**
     * @return ChartControl
     */
    public ChartControl getChart() {
        return getSeries().getChart();
    }

    /**
     * @return True if no own color is set and the palette color is used
     */
    public boolean isPaletteColorUsed() {
        return color.isEmpty();
    }

    protected MainAppearance getMainAppearance() {
        return CommonUtils.getActualAppearance(this);
    }

    public PaletteItem getPaletteItem() {
        // The palette slot follows the series' position in the chart's data series, so reordering
        // series changes their colours.
        int index = getChart().getDataSeries().indexOf(getSeries());
        return getChart().getPalette().getPaletteItem(index);
    }

    /**
     * @return The actual Color for displaying elements of this SeriesView
     */
    public DrawColor actualColor() {
        // Only the first colour can be overridden. With an own colour set, the second and third
        // colours are EMPTY rather than taken from the palette.
        return isPaletteColorUsed() ? getPaletteItem().color() : color;
    }

    /**
     * @return The actual second Color for displaying elements of this SeriesView
     */
    public DrawColor actualColor2() {
        return isPaletteColorUsed() ? getPaletteItem().color2() : DrawColor.EMPTY;
    }

    /**
     * @return The actual third Color for displaying elements of this SeriesView
     */
    public DrawColor actualColor3() {
        return isPaletteColorUsed() ? getPaletteItem().color3() : DrawColor.EMPTY;
    }

    /**
     * @return The actual color for points
     */
    public DrawColor getPointColor(int pointIndex) {
        PaletteItem complexColor;
        // In per-point colouring, the palette item is chosen by point index, not series index. A
        // negative index falls back to the series colour.
        if (actualColorEach() && pointIndex >= 0) {
            complexColor = getSeries().getChart().getPalette().getPaletteItem(pointIndex);
            return complexColor.color();

        } else {
            return actualColor();
        }
    }

    /**
     * @return The actual second color for points
     */
    public DrawColor getPointColor2(int pointIndex) {
        PaletteItem complexColor;
        if (actualColorEach() && pointIndex >= 0) {

            complexColor = getSeries().getChart().getPalette().getPaletteItem(pointIndex);

            return complexColor.color2();
        } else {
            return actualColor2();
        }
    }

    /**
     * @return The actual third color for points
     */
    public DrawColor getPointColor3(int pointIndex) {
        PaletteItem complexColor;
        if (actualColorEach() && pointIndex >= 0) {
            complexColor = getSeries().getChart().getPalette().getPaletteItem(pointIndex);
            return complexColor.color3();
        } else {
            return actualColor3();
        }
    }

    /**
     * @return True if each point should be painted using different colors
     */
    public abstract boolean actualColorEach();

    /**
     * @see DrawOptions
     */
    public abstract DrawOptions createSeriesDrawOptions();

    /**
     * @see SeriesLabelBase
     */
    public abstract SeriesLabelBase createSeriesLabel();

    protected boolean isHitObject(Object item) {
        return getChart().isHitObject(item);
    }

    /**
     * The default returns null for views that build no whole-series layout.
     */
    public WholeSeiesLayout calculateWholeSeriesLayout(SeriesLayout seriesLayout) {
        return null;
    }

    /**
     * the method WholeSeriesDrawCommand for series groups rendering
     */
    public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout layout) {
        // The default returns null when the view draws nothing at the whole-series level.
        return null;
    }

    /**
     * creates a SereisPointDrawCommand for the rendering of a series point layout.
     */
    public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions drawOptions) {
        // The default returns null when the view draws no per-point command.
        return null;
    }

    /**
     * @return The ellipse bounds corrected for the shape used by this series type
     */
    protected RectF modifyLegendMarkerBounds(RectF bounds) {
        return bounds;
    }

    /**
     * @param bounds the point bounds in the legend
     * @return The draw command for drawing a point marker in the legend
     */
    public DrawCommand createLegendMarkerDrawCommand(RectF bounds, DrawOptions seriesPointDrawOpt, DrawOptions seriesDrawOpt) {
        // Bounds are adjusted first, so a subclass only overrides modifyLegendMarkerBounds to
        // change the marker's shape.
        RectF newBounds = this.modifyLegendMarkerBounds(bounds);
        // This method takes point options before series options, but the internal method takes
        // series first. The arguments are passed in the order the internal method expects.
        return createLegendMarkerDrawCommandInternal(newBounds, seriesDrawOpt, seriesPointDrawOpt);
    }

    /**
     * @see SeriesView#createLegendMarkerDrawCommand(RectF,DrawOptions,DrawOptions)
     */
    protected DrawCommand createLegendMarkerDrawCommandInternal(RectF bounds, DrawOptions seriesDrawOpt, DrawOptions seriesPointDrawOpt) {
        SimpleMarker sMarker = new SimpleMarker(this);
        // The fill comes from the series options' first colour and the stroke from the second. The
        // point options are not used here.
        DrawColor fillColor = seriesDrawOpt.getColor();
        DrawColor strokeColor = seriesDrawOpt.getColor2();
        int strokeThickness = 0;
        return sMarker.createDrawCommand(bounds, fillColor, strokeColor, fillColor, strokeThickness);
    }

    /**
     * @return The plot type currently used for creating series of this view type
     */
    public abstract Class getPlotType();

    /**
     * @return True if the specified SeriesView object is compatible with this one.
     */
    public abstract boolean isCompatible(SeriesView view);

    /**
     * @return True if different series can be stacked next to each other.
     */
    public abstract boolean isStacked();

    /**
     * @return True if different series of that view type can be stacked side by side.
     */
    public abstract boolean isSideBySide();

    /**
     * @return True if the view depends on the origin point set in the axis
     */
    public abstract boolean isOriginDependent();

    /**
     * @return The stacked group name /StackGroup/ in which the View is contained.
     */
    public String getStackGroup() {
        return "";
    }

    /**
     * Returns generated random sample values for a series point.
     *
     * @param index            The index of the point.
     * @param samplePointCount The number of sample points.
     * @return An array of getPointDimension() random values.
     */
    public Object[] generateSampleValues(int index, int samplePointCount) {
        // The array length comes from getPointDimension, which is 1 unless overridden.
        Object[] res = new Object[getPointDimension()];
        {
            for (int i = 0; i < res.length; i++) {
                // nextDouble gives [0, 1), so d lies in [0, 1000). Math.round stores a Long from 0
                // to 1000 inclusive; for example, 999.6 rounds to 1000.
                Double d = random.nextDouble() * 1000.0;
                res[i] = Math.round(d);
            }
        }
        return res;
    }

    protected int getPointDimension() {
        return 1;
    }


    /**
     * This is a no-op by default; views that support point-label options override it.
     */
    public void applyPointLabelOptions(SeriesPointLabelOptions newlabelOptions) {
    }

    /**
     * The method fired immediately before the layout calculation to allow the view to form intermediate structures to
     * implement the layout.
     */
    public void beginCalculate() {
    }

    /**
     * The method fires immediately after the layout calculation to allow the view to clear intermediate structures.
     */
    public void endCalculate() {
    }
}
