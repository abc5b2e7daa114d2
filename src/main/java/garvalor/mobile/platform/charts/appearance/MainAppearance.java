package garvalor.mobile.platform.charts.appearance;

/**
 * The look a chart falls back to wherever an element sets no colour or fill of its own.
 */
public class MainAppearance {

	private final ChartAppearance chartAppearance = new ChartAppearance();
	private final XYPlotAppearance xyPlotAppearance = new XYPlotAppearance();
	private final BarTypeAppearance barTypeAppearance = new BarTypeAppearance();
	private final AreaTypeAppearance areaTypeAppearance = new AreaTypeAppearance();
	private final SeriesLabelAppearance seriesLabelAppearance = new SeriesLabelAppearance();

	public ChartAppearance chartAppearance() {
		return chartAppearance;
	}

	public XYPlotAppearance xyPlotAppearance() {
		return xyPlotAppearance;
	}

	public BarTypeAppearance barTypeAppearance() {
		return barTypeAppearance;
	}

	public AreaTypeAppearance areaTypeAppearance() {
		return areaTypeAppearance;
	}

	/**
	 * Labels of point, bubble and pie series.
	 */
	public SeriesLabelAppearance seriesLabelAppearance() {
		return seriesLabelAppearance;
	}
}
