/*
 * Maps data values on one axis to coefficients running from 0 to 1 across the visible range.
 * computeRange stores the raw data min and max, and recalculate derives the visible min, max and
 * tick interval from them, applying the margin rules and any fixed interval. It then stores a
 * start and length, so that valueToCoefficient is a single multiply. createIterator and
 * getValueText serve ticks and labels from the same visible state.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.IXYPlot;
import garvalor.mobile.platform.charts.internal.DoubleIterator;
import garvalor.mobile.platform.charts.internal.IntervalIterator;
import garvalor.mobile.platform.charts.internal.MathUtils;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public class AxisMapping {
	private double[] defaultIntervalDivs;
	private double onePerlength;
	private double visibleMin;
	private double visibleMax;
	private double currentMin;
	private double currentMax;
	private double start;
	private double end;
	private double length;
	private boolean inverted;
	private double visibleInterval;
	private int scrollOffset;
	private double margin;
	private AxisBase axis;
	private Double _interval;
	private int desiredIntervalCount;
	private Double minimum;
	private Double maximum;

	public AxisMapping(AxisBase axis) {
		this.onePerlength = 1;
		// A margin of -2 is the default mode: a primary axis pads by the plot's minimum X
		// distance, and other axes snap to the interval.
		this.margin = -2;
		this.length = 1;
		this.visibleInterval = 1;
		this.desiredIntervalCount = 4;
		this.minimum = null;
		this.maximum = null;
		this.axis = axis;
		this.defaultIntervalDivs = new double[] { 1, 2, 2.5, 5, 10 };
	}

	public double getMargin() {
		return margin;
	}

	public void setMargin(double mar) {
		this.margin = mar;
	}

	public Double getInterval() {
		return this._interval;
	}

	/**
	 * A fixed interval overrides the automatic one from calcInterval and takes effect immediately.
	 */
	public void setInterval(double interval) {
		this._interval = interval;
		recalculate();
	}

	/**
	 * Walks from visibleMin to visibleMax by visibleInterval, as last set by recalculate.
	 */
	public IntervalIterator createIterator() {
		return new DoubleIterator(this.visibleMin, this.visibleMax, this.visibleInterval);
	}

	// 计算范围
	public void computeRange(double min, double max) {
		this.currentMin = min;
		this.currentMax = max;
		recalculate();
	}

	public void recalculate() {
		IXYPlot xyPlot = (IXYPlot) axis.getPlot();
		double min = this.currentMin;
		double max = this.currentMax;
		double interval = calcInterval(min, max);
		if (this._interval != null) {
			interval = (double) this._interval;
		}
		// A zero margin leaves the data range as is. A positive margin pads both ends by its
		// value, and a negative one selects the modes below.
		if (this.margin != 0 && (minimum == null || maximum == null)) {
			if (this.margin < 0) {
				// For example, data 0..9 with the default minimum X distance of 1 becomes -1..10,
				// so the outer points are not drawn on the edges.
				if (this.margin == -2 && axis.isPrimaryAxis()) {
					double differ = xyPlot.getMinXDistance();
					if (differ != Double.MAX_VALUE) {
						if (minimum == null) {
							min = min - differ;
						}
						if (maximum == null) {
							max = max + differ;
						}
					}
				} else {
					// For example, data 3..47 gives calcInterval(8.8) = 10, and both ends go
					// through MathUtils with that interval.
					if (minimum == null) {
						min = MathUtils.floorTo(min, interval);
					}
					if (maximum == null) {
						max = MathUtils.cellingTo(max, interval);
					}
				}
			} else {
				min = min - this.margin;
				max = max + this.margin;
			}
		}
		// For value axes, min is shifted by the margin itself, and max is recomputed from min, max
		// and interval by DoubleIterator.
		if (axis.isValueAxis() && this.margin != 0) {
			min = min + this.margin;
			max = DoubleIterator.calculateMaxValue(min, max, interval);
		}
		this.visibleMin = min;
		this.visibleMax = max;
		this.visibleInterval = interval;
		// When inverted, start is the visible max and length is negative, so coefficients run from
		// 1 to 0. On 0..10, the value 2.5 maps to 0.25 normally and to (2.5 - 10) / -10 = 0.75
		// when inverted.
		if (this.inverted) {
			this.start = this.visibleMax;
			this.length = this.visibleMin - this.visibleMax;
		} else {
			this.start = this.visibleMin;
			this.length = this.visibleMax - this.visibleMin;
		}
		this.onePerlength = 1 / this.length;
	}

	public float valueToCoefficient(double value) {
		return (float) (this.onePerlength * (value - this.start));
	}

	private double calcInterval(double min, double max) {
		return calcInterval((max - min) / 5);
	}

	/**
	 * Finds the power of ten y for diff, then rounds diff / 10^y up to 2, 5 or 10. For example,
	 * diff 20 is scaled down twice to reach y = 1, and 20 / 10 = 2 becomes 2, giving 20. Diff 0.3
	 * scales up once to y = -1, where 3 becomes 5, giving 0.5.
	 */
	private double calcInterval(double diff) {
		if (diff == 0)
			return 1;
		double y = -1;
		double scaledDiff = diff;
		do {
			if (!(scaledDiff > 1)) {
				scaledDiff = diff;
				if (scaledDiff < 1) {
					y = 0;
				}
				while (true) {
					if (!(scaledDiff < 1)) {
						double base = 10;
						double step = diff / Math.pow(base, y);
						step = step < 3 ? 2 : (step < 7 ? 5 : 10);
						return step * Math.pow(base, y);
					}
					y--;
					scaledDiff *= 10;
					// Stops a value that never reaches the target scale, such as an infinite
					// spread, from looping forever.
					if (y < -1000) {
						throw new RuntimeException("Auto interval error due to invalid point values or axis minimum/maximum.");
					}
				}
			}
			y++;
			scaledDiff /= 10;
		} while (!(y > 1000));
		throw new RuntimeException("Auto interval error due to invalid point values or axis minimum/maximum.");
	}

	private double roundInterval(double interval) {
		double mul = java.lang.Math.pow(10, java.lang.Math.floor(Math.log10(interval)));
		double intervalDiv = interval / mul;
		for (double div : this.defaultIntervalDivs) {
			if (intervalDiv <= div) {
				interval = div * mul;
				break;
			}
		}
		return interval;
	}

	public int getScrollOffset() {
		return this.scrollOffset;
	}

	public void setScrollOffset(int value) {
		this.scrollOffset = value;
	}

	public double visibleInterval() {
		return this.visibleInterval;
	}

	/**
	 * In Series label mode the value is truncated to a point index, so 2.7 labels as point 2's
	 * argument. Out-of-range indexes fall back to two-decimal text formatted with the default
	 * locale.
	 */
	public String getValueText(double value) {
		IAxis axis = this.axis;
		int index = (int) value;
		if (axis.getLabel().getLabelMode() == AxisLabelMode.Series && index >= 0
				&& index < this.axis.getPlot().primarySeries().getActualPoints().size()) {
			SeriesPoint seriesPoint = this.axis.getPlot().primarySeries().getActualPoints()
					.get(index);
			if (seriesPoint != null)
				return seriesPoint.getArgument();
		}
		return String.format("%.2f", value);
	}

}
