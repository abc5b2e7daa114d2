/*
 * Builds the label layouts in its constructor, so a list reflects the series layout only as it was
 * when the list was made. Connectors and labels come out as two separate container commands, so a
 * caller can draw all connectors before any label.
 */
package garvalor.mobile.platform.charts.seriesview;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

/**
 * The labels of one series' points, laid out when the list is made.
 */
public class SeriesLabelLayoutList extends ArrayList<SeriesLabelLayout> {

	protected SeriesLayout seriesLayout;

	public SeriesLabelLayoutList(SeriesLayout seriesLayout) {
		this.seriesLayout = seriesLayout;
		calculateLabelsLayout();
	}

	protected Series series() {
		return seriesLayout.getSeriesData().getSeries();
	}

	/**
	 * One label for each laid-out point that shows its label and has label text.
	 */
	protected void calculateLabelsLayout() {
		SeriesLabelBase label = series().getLabel();
		for (SeriesPointLayout pointLayout : seriesLayout) {
			if (!pointLayout.seriesPoint().isShowLabel())
				continue;
			// A null layout from the series label leaves the point without an entry, so this list
			// can be shorter than the series layout.
			SeriesLabelLayout labelLayout = label.calculateLayout(pointLayout);
			if (labelLayout != null)
				add(labelLayout);
		}
	}

	public DrawCommand createConnectorDrawCommand() {
		ContainerDrawCommand command = new ContainerDrawCommand();
		for (SeriesLabelLayout labelLayout : this) {
			// Each label adds one connector child, in the same order as the label children built
			// below.
			command.addChildCommand(labelLayout.createConnectorDrawCommand());
		}
		return command;
	}

	public DrawCommand createLabelDrawCommand() {
		ContainerDrawCommand command = new ContainerDrawCommand();
		for (SeriesLabelLayout labelLayout : this) {
			command.addChildCommand(labelLayout.createLabelDrawCommand());
		}
		return command;
	}
}
