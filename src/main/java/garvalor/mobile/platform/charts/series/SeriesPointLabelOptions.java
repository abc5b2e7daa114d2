package garvalor.mobile.platform.charts.series;

import java.util.Currency;
import java.util.Locale;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.utils.NumericOptions;
import garvalor.mobile.platform.charts.utils.NumericOptionsFormat;

/**
 * Represents a series label that is associated with a particular data point in
 * a series.
 * 
 * {Arg} : the series point's argument. {V} : the series point's value. {P} : the
 * percentage of the total value charted by the bar. <br/>
 * 
 */
public class SeriesPointLabelOptions extends ChartElement implements
		ISeriesPointLabelOptions {
	private String pattern;
	private NumericOptions argumentNumericOptions;
	private NumericOptions valueNumericOptions;
	private String valueFormatter;

	/**
	 * This constructor has no owner and is used for cloning, so getSeries() is null until an owner
	 * is assigned.
	 */
	protected SeriesPointLabelOptions() {
		pattern = "{V}";
		initialize();
	}

	public SeriesPointLabelOptions(ChartElement owner) {
		super(owner);
		pattern = "{V}";
		initialize();
	}

	private void initialize() {

		argumentNumericOptions = new NumericOptions();
		valueNumericOptions = new NumericOptions();
	}

	/**
	 * Provides a way to customize the content of a series label using special
	 * tags. <br/>
	 * {Arg} : the series point's argument.<br/>
	 * {V} : the series point's value.<br/>
	 * {P} : the percentage of the total value charted by the bar.
	 * 
	 * 
	 * @see garvalor.mobile.platform.charts.series.ISeriesPointLabelOptions#getPattern()
	 */
	@Override
	public String getPattern() {
		return pattern;
	}

	@Override
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * Provides access to the argument's numeric properties.
	 * 
	 * @see garvalor.mobile.platform.charts.series.ISeriesPointLabelOptions#getArgumentNumericOptions()
	 */
	@Override
	public NumericOptions getArgumentNumericOptions() {
		return argumentNumericOptions;
	}

	/**
	 * Provides access to the value's numeric properties.
	 * 
	 * 
	 * @see garvalor.mobile.platform.charts.series.ISeriesPointLabelOptions#getValueNumericOptions()
	 */
	@Override
	public NumericOptions getValueNumericOptions() {
		return valueNumericOptions;
	}

	@Override
	public String getPointValueAsString(SeriesPoint seriesPoint) {
		double value = 0;
		// When the series' absolute sum at value index 0 is zero, the label shows 0 and the
		// label's point value is never read.
		if (seriesPoint.getSeriesBase().getAbsoluteSumValue(0) != 0) {
			value = getSeries().getLabel().getActualPointValue(seriesPoint);

		}
		// The format string is rebuilt on every call, so changing the value format or
		// precision afterwards takes effect on the next label.
		valueFormatter = null;
		if (valueFormatter == null) {
			StringBuilder formater = new StringBuilder();
			if (getValueNumericOptions().getFormat() == NumericOptionsFormat.Currency) {
				// The symbol comes from the default locale's currency. Currency.getInstance throws
				// IllegalArgumentException for a locale with no supported country.
				Currency curr = Currency.getInstance(Locale.getDefault());
				formater.append(curr.getSymbol());
			}
			formater.append("%");
			if (getValueNumericOptions().getFormat() == NumericOptionsFormat.Currency) {
				formater.append(",");
			}
			// A negative precision leaves %f at its default of six decimals. Currency with
			// precision 2 gives "$%,.2f" in a US locale, and 1234.5 prints as "$1,234.50".
			if (valueNumericOptions.getPrecision() >= 0)
				formater.append(".").append(valueNumericOptions.getPrecision());

			switch (getValueNumericOptions().getFormat()) {
			case Percent:
				// The value is printed as it is and not multiplied by 100. With precision 1, 12.34
				// prints as "12.3%".
				formater.append("f%%");
				break;
			default:
				formater.append("f");
				break;
			}
			valueFormatter = formater.toString();
		}
		return String.format(valueFormatter, value);
	}

	protected Series getSeries() {
		return (Series) getOwner();
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new SeriesPointLabelOptions();
	}

}
