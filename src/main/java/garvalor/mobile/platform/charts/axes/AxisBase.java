package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.IXYPlot;

/**
 * An axis of a plot, with its labels and the mapping of its values onto the plot area.
 */
public abstract class AxisBase extends ChartElement implements IAxis {

	AxisLabel label;
	private AxisMapping axisMapping;

	protected AxisBase(ChartPlot plot, AxisLabelMode labelMode) {
		super(plot);
		label = new AxisLabel(this, labelMode);
		axisMapping = new AxisMapping(this);
	}

	public ChartPlot getPlot() {
		return (ChartPlot) getOwner();
	}

	@Override
	public AxisMapping getAxisMapping() {
		return axisMapping;
	}

	@Override
	public AxisLabel getLabel() {
		return label;
	}

	/**
	 * True for the plot's own X and Y axes, as against secondary axes.
	 */
	public boolean isPrimaryAxis() {
		IXYPlot plot = (IXYPlot) getPlot();
		return plot.getAxisX() == this || plot.getAxisY() == this;
	}

	/**
	 * The X axis maps arguments and the Y axis rounds its range to whole intervals, so neither
	 * takes the value-axis margin of AxisMapping.
	 */
	public boolean isValueAxis() {
		return false;
	}
}
