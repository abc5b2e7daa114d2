/*
 * Base class for series point labels: it stores a label's own colors, font, fill, border and
 * connector styles and alignment, and resolves the colors to draw with. Each color resolves in
 * order: an explicitly set color, then the subclass's theme appearance, then an automatic color
 * mixed from a color the caller passes in. createTextPainter measures the text and places it
 * around a rectangle by the horizontal and vertical alignment. calculateLayout uses this to anchor
 * text at the end of a connector line. Label text and value come from the owning series through
 * SeriesPointLabelHelper and the first point value.
 */
package garvalor.mobile.platform.charts.serieslabel;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DefaultFonts;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.internal.SeriesPointData;
import garvalor.mobile.platform.charts.internal.TextPainter;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.utils.ColorUtils;

/**
 * Subclasses supply labelAppearance; the actual*Color getters treat a null appearance as having no
 * theme colors and fall back to EMPTY.
 */
public abstract class SeriesLabelBase extends ChartElement implements ITextPropertiesProvider {
    protected DrawColor backColor;
    protected DrawColor textColor;
    protected DrawColor lineColor;
    protected DrawFont font;
    protected boolean visible;
    /**
     * Fill starts solid with an EMPTY color, so no fill color is set until one is assigned.
     */
    protected FillStyle fillStyle = new FillStyle(this, FillMode.Solid, DrawColor.EMPTY);
    protected BorderStyle borderStyle = new BorderStyle(this);
    protected LineStyle lineStyle;
    protected Alignment hAlignment;
    protected Alignment vAlignment;
    protected boolean lineVisible;

    /**
     * The owner may be null, as the no-arg constructor passes it, and getSeries then casts null.
     * The alignment defaults come from overridable methods called during construction, so an
     * override runs before the subclass's own fields are set and should return a constant.
     */
    protected SeriesLabelBase(SeriesView owner) {
        super(owner);
        borderStyle.setVisible(true);
        backColor = DrawColor.EMPTY;
        textColor = DrawColor.EMPTY;
        lineColor = DrawColor.EMPTY;
        font = DefaultFonts.getSystemFont9();
        visible = true;
        lineVisible = true;
        lineStyle = new LineStyle(this);
        hAlignment = defaultHAlignment();
        vAlignment = defaultVAlignment();
    }

    protected SeriesLabelBase() {
        this(null);
    }

    protected Alignment defaultHAlignment() {
        return Alignment.Center;
    }

    protected Alignment defaultVAlignment() {
        return Alignment.Center;
    }

    public Series getSeries() {
        return (Series) getOwner();
    }

    /**
     * Specifies the main label color.
     */
    protected DrawColor actualBackColor() {
        SeriesLabelAppearance appearance = labelAppearance();
        // An explicitly set backColor wins over the theme appearance, and EMPTY is returned when
        // neither exists.
        return !backColor.isEmpty() ? backColor : appearance != null ? appearance.getBackColor() : DrawColor.EMPTY;
    }

    /**
     * Specifies a color of the series label's border.
     */
    protected DrawColor actualBorderColor() {
        SeriesLabelAppearance appearance = labelAppearance();
        return !borderStyle.getColor().isEmpty() ? borderStyle.getColor()
                : appearance != null ? appearance.getBorderColor() : DrawColor.EMPTY;
    }

    /**
     * Specifies a text color for this series label.
     */
    protected DrawColor actualTextColor() {
        SeriesLabelAppearance appearance = labelAppearance();
        return !textColor.isEmpty() ? textColor : appearance != null ? appearance.getTextColor() : DrawColor.EMPTY;
    }

    /**
     * Text color resolves in three steps: the label's own textColor, then the appearance text
     * color, then an automatic color from the given color. The middle call can only yield the
     * appearance color, because textColor is already known to be empty there.
     */
    protected DrawColor calcActualTextColor(DrawColor color) {
        return (!textColor.isEmpty())
                ? textColor
                : (!DrawColor.isEmpty(actualTextColor())) ? actualTextColor() : calcLabelAutomaticColor(color);
    }

    private DrawColor calcLabelAutomaticColor(DrawColor color) {
        // Mixes a fixed color with the caller's color via ColorUtils.mixColor, so a label with no
        // configured color follows the color of its point.
        return ColorUtils.mixColor(ColorUtils.colorFromRGBValue(40, 0, 0, 0), color);
    }

    /**
     * Calculates the layout to be used for the drawing.
     * 
     * @param pointLayout
     *            A SeriesPointLayout layout of the current label.
     * @return SeriesLabelLayout The SeriesLabelLayout to be used for drawing.
     */
    public SeriesLabelLayout calculateLayout(SeriesPointLayout pointLayout) {
        return null;
    }

    public SeriesLabelLayout calculateLayout(SeriesPointData pointData, PointF[] connectorPoints, String text,
            Alignment hAlign, Alignment vAlign) {
        // Without connector points there is nothing to anchor the text to, so no layout is
        // produced.
        if (connectorPoints == null || connectorPoints.length == 0 || connectorPoints.length == 0)
            return null;

        DrawOptions drawOptions = pointData.getDrawOptions();

        ConnectorPainter connectorPainter = new ConnectorPainter(connectorPoints);

        // The last connector point is the anchor. A zero-size rectangle at that point makes the
        // alignment place the text beside the point itself.
        PointF markerPoint = connectorPoints[connectorPoints.length - 1];
        RectF pointRect = new RectF(markerPoint.x, markerPoint.y, markerPoint.x, markerPoint.y);
        TextPainter textPainter = createTextPainter(text, pointRect, hAlign, vAlign);

        // The layout bundles the point, its draw color, the connector painter and the text
        // painter. The text painter is null when the text is empty.
        return new PieSeriesLabelLayout(pointData.getSeriesPoint(), drawOptions.getColor(), connectorPainter,
                textPainter);
    }

    protected TextPainter createTextPainter(String text, RectF rect) {
        return createTextPainter(text, rect, hAlignment, vAlignment);
    }

    protected TextPainter createTextPainter(String text, RectF rect, Alignment hAlign, Alignment vAlign) {
        TextPainter textPainter = null;
        // Empty or null text yields no painter, and callers must allow for a null result.
        if (text == null || text.length() == 0)
            return null;

        // Padding is fixed at zero, so the inset and the width increase below have no effect.
        int labelPadding = 0;

        RectF bounds = new RectF(rect);
        if (labelPadding > 0)
            bounds.inset(-labelPadding, -labelPadding);
        Dimension labelSize = TextMeasurer.measureString(text, font);
        labelSize.width += labelPadding;

        float centerX = bounds.centerX();
        float centerY = bounds.centerY();
        float left = bounds.left;
        float top = bounds.top;
        float right = bounds.right;
        float bottom = bounds.bottom;
        RectF outRect = new RectF();
        // Near and Far place the label outside the rectangle, not inside it. Example: a rect from
        // 10 to 30 and a label width of 8 give Near 2..10, Center 16..24 and Far 30..38. An
        // alignment not listed leaves both edges at zero.
        switch (hAlign) {
        case Near:
            outRect.right = left;
            outRect.left = outRect.right - labelSize.width;
            break;
        case Center:
            outRect.left = centerX - labelSize.width / 2;
            outRect.right = centerX + labelSize.width / 2;
            break;
        case Far:
            outRect.left = right;
            outRect.right = outRect.left + labelSize.width;
            break;
        }

        // Vertically, Near puts the label above the top edge, Far below the bottom edge, and
        // Center centers it on the midpoint.
        switch (vAlign) {
        case Near:
            outRect.bottom = top;
            outRect.top = outRect.bottom - labelSize.height;
            break;
        case Center:
            outRect.top = centerY - labelSize.height / 2;
            outRect.bottom = centerY + labelSize.height / 2;
            break;
        case Far:
            outRect.top = bottom;
            outRect.bottom = outRect.top + labelSize.height;
            break;
        }

        // Only the top-left corner is passed on; TextPainter receives the measured size
        // separately.
        PointF location = new PointF(outRect.left, outRect.top);

        textPainter = new TextPainter(text, labelSize, this, location);

        return textPainter;
    }

    protected String getActualLabelText(SeriesPointLayout pointLayout) {
        return getSeriesPointLable(pointLayout.seriesPoint());
    }

    public boolean isAntialiasing() {
        return true;
    }

    public DrawFont getFont() {
        return font;
    }

    public DrawColor getBackColor() {
        return actualBackColor();
    }

    public DrawColor getTextColor(DrawColor color) {
        return calcActualTextColor(color);
    }

    public DrawColor getBorderColor(DrawColor color) {
        DrawColor actualColor = actualBorderColor();
        // When neither the border style nor the appearance gives a color, the border uses the same
        // automatic color as the text, so both follow the point color.
        if (DrawColor.isEmpty(borderStyle.getColor()) && DrawColor.isEmpty(actualColor))
            actualColor = calcLabelAutomaticColor(color);
        return actualColor;
    }

    public FillStyle getFillStyle() {
        return fillStyle;
    }

    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    /**
     * Sets a value, determining whether to show the series label.
     * 
     * @param value
     *            Visible or not.
     */
    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Gets a value, determining whether to show the series label.
     * 
     * @return Visible or not.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * This method specifies an actual connector line color.
     */
    public DrawColor getActualConnectorColor(DrawColor color) {

        // A hidden connector line gets EMPTY. Otherwise an explicit lineColor wins, then the
        // appearance connector color, then the automatic color.
        return !lineVisible ? DrawColor.EMPTY :
                DrawColor.isEmpty(lineColor) ?

                DrawColor.isEmpty(labelAppearance().getConnectorColor()) ? calcLabelAutomaticColor(color)
                        : labelAppearance().getConnectorColor() : lineColor;
    }

    public String getSeriesPointLable(SeriesPoint seriesPoint) {

        // The pattern formatting is done by SeriesPointLabelHelper, using the owning series.
        return SeriesPointLabelHelper.getFormatLabel(getSeries(), seriesPoint);
    }

    /**
     * Only the first of the point's values is used. SeriesPointLabelOptions reaches this through
     * the series label when it formats {V}.
     */
    public double getActualPointValue(SeriesPoint seriesPoint) {
        return seriesPoint.firstValue();
    }

    protected abstract SeriesLabelAppearance labelAppearance();
}
