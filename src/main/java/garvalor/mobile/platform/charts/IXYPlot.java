package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.axes.Axis2D;

/**
 * A plot with an argument axis X and a value axis Y.
 */
public interface IXYPlot {

	Axis2D getAxisX();

	Axis2D getAxisY();

	double getMinXDistance();
}
