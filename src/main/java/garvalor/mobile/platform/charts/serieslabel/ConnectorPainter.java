package garvalor.mobile.platform.charts.serieslabel;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * The line from a point to its label, through the connector points in order.
 */
public class ConnectorPainter {

	private final PointF[] points;

	public ConnectorPainter(PointF[] points) {
		this.points = points;
	}

	/**
	 * Nothing is drawn for an empty colour or fewer than two points.
	 */
	public DrawCommand createDrawCommand(DrawColor color) {
		ContainerDrawCommand command = new ContainerDrawCommand();
		for (int i = 1; i < points.length; i++) {
			command.addChildCommand(LineStyle.createDrawCommand(points[i - 1], points[i], color, 1));
		}
		return command;
	}
}
