package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.draw.DrawCommand;

/**
 * A series label placed for drawing: the connector to its point and the label itself.
 */
public abstract class SeriesLabelLayout {

	public abstract DrawCommand createConnectorDrawCommand();

	public abstract DrawCommand createLabelDrawCommand();
}
