/*
 * Holds a label already placed for one point and draws it in two parts: the connector line to the
 * point and the text box. Both parts take their colours from the colour of the point that was
 * given when the layout was built.
 */
package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.TextPainter;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;

/**
 * A placed label: its connector and its text box, coloured after the point's colour.
 */
public class PieSeriesLabelLayout extends SeriesLabelLayout {

	private final SeriesPoint seriesPoint;
	private final DrawColor color;
	private final ConnectorPainter connectorPainter;
	private final TextPainter textPainter;

	public PieSeriesLabelLayout(SeriesPoint seriesPoint, DrawColor color, ConnectorPainter connectorPainter,
			TextPainter textPainter) {
		this.seriesPoint = seriesPoint;
		this.color = color;
		this.connectorPainter = connectorPainter;
		this.textPainter = textPainter;
	}

	@Override
	public DrawCommand createConnectorDrawCommand() {
		// The label of the point's own series resolves the connector colour from the point's
		// colour.
		SeriesLabelBase label = seriesPoint.getSeriesBase().getLabel();
		return connectorPainter.createDrawCommand(label.getActualConnectorColor(color));
	}

	@Override
	public DrawCommand createLabelDrawCommand() {
		// The same point colour goes to the text painter, whose provider derives the border and
		// text colours from it.
		return textPainter.createDrawCommand(color);
	}
}
