package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.axes.Axis2D;

/**
 * A view drawn against an X and a Y axis.
 */
public interface IXYSeriesView {

	Axis2D getAxisX();

	Axis2D getAxisY();
}
