package garvalor.mobile.platform.charts.axes;

/**
 * An axis: its value mapping and its labels.
 */
public interface IAxis {

	AxisMapping getAxisMapping();

	AxisLabel getLabel();
}
