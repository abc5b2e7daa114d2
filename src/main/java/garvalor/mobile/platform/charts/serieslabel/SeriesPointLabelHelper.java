package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.series.ISeriesPointLabelOptions;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * Fills the label pattern of a series for one point. Tags: {A} or {Arg} the argument, {V} the
 * value as the label options format it, {P} the point's share of the series total in percent.
 */
public class SeriesPointLabelHelper {

	public static String getFormatLabel(Series series, SeriesPoint seriesPoint) {
		ISeriesPointLabelOptions options = series.getPointLabelOptions();
		String text = options.getPattern();
		if (text == null || text.length() == 0)
			return "";
		text = text.replace("{Arg}", seriesPoint.getArgument()).replace("{A}", seriesPoint.getArgument());
		if (text.contains("{V}"))
			text = text.replace("{V}", options.getPointValueAsString(seriesPoint));
		if (text.contains("{P}")) {
			double sum = series.getAbsoluteSumValue(0);
			double percent = sum == 0 ? 0 : Math.abs(seriesPoint.firstValue()) / sum * 100;
			text = text.replace("{P}", String.format("%.2f%%", percent));
		}
		return text;
	}
}
