package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.XYPlot;

/**
 * The value axis: it labels values and runs along the left, or along the bottom of a rotated
 * plot. Its range is rounded out to whole intervals (margin -1) and it has grid lines.
 */
public class AxisY extends Axis2D {

	public AxisY(XYPlot plot) {
		super(plot, AxisLabelMode.Value, true);
		getAxisMapping().setMargin(-1);
	}

	@Override
	public AxisPosition getAxisPosition() {
		return getXYPlot().isRotated() ? AxisPosition.Bottom : AxisPosition.Left;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new AxisY(getXYPlot());
	}
}
