package garvalor.mobile.platform.charts.series;

import garvalor.mobile.platform.charts.utils.NumericOptions;

/**
 * What the labels of a series' points show.
 */
public interface ISeriesPointLabelOptions {

	String getPattern();

	void setPattern(String pattern);

	NumericOptions getArgumentNumericOptions();

	NumericOptions getValueNumericOptions();

	String getPointValueAsString(SeriesPoint seriesPoint);
}
