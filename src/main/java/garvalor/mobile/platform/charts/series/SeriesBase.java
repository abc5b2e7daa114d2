package garvalor.mobile.platform.charts.series;

import java.util.List;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

/**
 * What a point sees of the series that owns it.
 */
public abstract class SeriesBase extends ChartElement {

	/**
	 * The points drawn for the series.
	 */
	public abstract List<SeriesPoint> getActualPoints();

	public abstract SeriesLabelBase getLabel();

	/**
	 * The sum of the absolute values at valueIndex over the drawn points.
	 */
	public double getAbsoluteSumValue(int valueIndex) {
		double sum = 0;
		for (SeriesPoint point : getActualPoints()) {
			sum += Math.abs(point.valueAt(valueIndex));
		}
		return sum;
	}
}
