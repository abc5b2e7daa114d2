/*
 * Holds one chart series: its name, its points, the view that draws them, the label and the point
 * label options. The constructor builds the view from the chosen type and makes the series the
 * owner of both the view and the view's label. getActualPoints decides what gets drawn: the real
 * points, or cached sample points while the series is empty and its chart still wants samples. A
 * SeriesData built for a layout stores itself here through setSeriesData.
 */
package garvalor.mobile.platform.charts.series;

import java.util.List;

import garvalor.mobile.platform.charts.ChartCollection;
import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.SeriesViewFactory;

/**
 * A named row of points drawn by the view of its type. Adding it to a chart's data series makes
 * the chart its owner.
 */
public class Series extends SeriesBase {

	/**
	 * How many sample points getActualPoints generates.
	 */
	private static final int SAMPLE_POINT_COUNT = 5;

	private String name;
	private SeriesView seriesView;
	private SeriesLabelBase label;
	private SeriesPointLabelOptions pointLabelOptions;
	private ChartCollection<SeriesPoint> points = new ChartCollection<SeriesPoint>(this);
	private ChartCollection<SeriesPoint> samplePoints;
	private boolean showInLegend = true;
	/**
	 * Set by the SeriesData constructor when a layout is built; null until then.
	 */
	private SeriesData seriesData;

	/**
	 * Used only by createObjectForClone; it leaves the name, view, label and point label options
	 * null.
	 */
	private Series() {
	}

	public Series(String name, SeriesViewType viewType) {
		this.name = name;
		seriesView = SeriesViewFactory.createView(viewType);
		seriesView.setOwner(this);
		label = seriesView.createSeriesLabel();
		label.setOwner(this);
		pointLabelOptions = new SeriesPointLabelOptions(this);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new Series();
	}

	public String getName() {
		return name;
	}

	public SeriesView getSeriesView() {
		return seriesView;
	}

	public ChartControl getChart() {
		// Null until the series has an owner, so the sample point check in getActualPoints is
		// skipped for an unowned series.
		return (ChartControl) getOwner();
	}

	public ChartCollection<SeriesPoint> getPoints() {
		return points;
	}

	/**
	 * The series' own points; while it has none and its chart still shows sample points, five
	 * generated sample points A to E.
	 */
	@Override
	public List<SeriesPoint> getActualPoints() {
		// Samples are used only while the series has no points of its own, has a chart and that
		// chart shows sample points; adding one point switches back to points.
		if (points.isEmpty() && getChart() != null && getChart().isShowSamplePoints()) {
			// The samples are made once and then reused, so they keep the values of the view that
			// generated them.
			if (samplePoints == null) {
				samplePoints = new ChartCollection<SeriesPoint>(this);
				for (int i = 0; i < SAMPLE_POINT_COUNT; i++) {
					// Arguments are single letters counted from A: index 2 gives C. The view
					// supplies each sample's values from its index and the count.
					samplePoints.add(new SeriesPoint(String.valueOf((char) ('A' + i)), seriesView
							.generateSampleValues(i, SAMPLE_POINT_COUNT)));
				}
			}
			return samplePoints;
		}
		return points;
	}

	@Override
	public SeriesLabelBase getLabel() {
		return label;
	}

	public ISeriesPointLabelOptions getPointLabelOptions() {
		return pointLabelOptions;
	}

	public boolean isShowInLegend() {
		return showInLegend;
	}

	public void setShowInLegend(boolean showInLegend) {
		this.showInLegend = showInLegend;
	}

	public DoubleRange getXRange() {
		return seriesView.getXRange();
	}

	public DoubleRange getYRange() {
		return seriesView.getYRange();
	}

	public SeriesData getSeriesData() {
		return seriesData;
	}

	public void setSeriesData(SeriesData seriesData) {
		this.seriesData = seriesData;
	}
}
