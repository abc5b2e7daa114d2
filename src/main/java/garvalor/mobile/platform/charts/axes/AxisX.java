package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.XYPlot;

/**
 * The argument axis: it labels the points of the primary series and runs along the bottom, or
 * along the left of a rotated plot. It has no grid lines.
 */
public class AxisX extends Axis2D {

	public AxisX(XYPlot plot) {
		super(plot, AxisLabelMode.Series, false);
	}

	@Override
	public AxisPosition getAxisPosition() {
		return getXYPlot().isRotated() ? AxisPosition.Left : AxisPosition.Bottom;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new AxisX(getXYPlot());
	}
}
