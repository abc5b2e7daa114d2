/*
 * Measures one legend entry and later draws it at a position. The constructor fixes the sizes
 * once: a hidden marker or hidden text counts as a zero size, and the entry's height is the taller
 * of the two parts. setOffset places the entry within the legend, and createDrawCommand adds that
 * offset to the legend's location, then draws the marker and the text, each centred vertically
 * within the entry's height.
 */
package garvalor.mobile.platform.charts.legend;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.Legend;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.TextDrawCommand;

/**
 * Size and place of one legend entry: the marker, the text offset, then the text, both centred
 * on the entry's height.
 */
public class LegendItemViewData {

	private final Legend legend;
	private final ILegendItem item;
	private final Dimension markerSize;
	private final Dimension textSize;
	private final Dimension size;
	/**
	 * Stays at (0, 0) until setOffset is called, so an entry that is never placed draws at the
	 * legend's location.
	 */
	private Point offset = new Point();

	public LegendItemViewData(Legend legend, ILegendItem item) {
		this.legend = legend;
		this.item = item;
		markerSize = legend.isMarkerVisible() ? legend.getMarkerSize() : new Dimension();
		textSize = legend.isTextVisible() ? TextMeasurer.measureString(item.getLegendText(), legend.getFont())
				: new Dimension();
		// The text offset is added only when both parts have width: a 10 by 10 marker, 40 by 14
		// text and an offset of 4 give a 54 by 14 entry.
		float width = markerSize.width + textSize.width;
		if (markerSize.width > 0 && textSize.width > 0)
			width += legend.getTextOffset();
		size = new Dimension(width, Math.max(markerSize.height, textSize.height));
	}

	public Dimension getSize() {
		return size;
	}

	/**
	 * The entry's place relative to the legend's top-left corner.
	 */
	public void setOffset(Point offset) {
		this.offset = offset;
	}

	public DrawCommand createDrawCommand(PointF location) {
		ContainerDrawCommand command = new ContainerDrawCommand();
		// The offset is relative to the location passed in, so the same entry can be redrawn at
		// another legend position.
		float x = location.x + offset.x;
		float y = location.y + offset.y;
		if (legend.isMarkerVisible()) {
			// With an entry height of 14 and a marker height of 10, the marker's top sits 2 pixels
			// below y.
			float top = y + (size.height - markerSize.height) / 2;
			command.addChildCommand(item.createLegendMarkerDrawCommand(new RectF(x, top, x + markerSize.width, top
					+ markerSize.height)));
			// The text starts right after the marker and the text offset.
			x += markerSize.width + legend.getTextOffset();
		}
		if (legend.isTextVisible()) {
			command.addChildCommand(new TextDrawCommand(item.getLegendText(), x, y + (size.height - textSize.height) / 2,
					legend.getFont(), legend.getActualTextColor()));
		}
		return command;
	}
}
