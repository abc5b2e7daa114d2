/*
 * Lays out a radar plot in its constructor. It gives the whole bounds to the plot as series bounds
 * and lets the plot compute its range. It then gives every visible series a render context on
 * those bounds, so both are ready before any radar series view calculates its point layouts and
 * label layouts. createDrawCommand emits the web first, then the series, then the labels, so each
 * layer paints over the one before.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.DefaultFonts;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.appearance.XYPlotAppearance;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.TextDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.RadarSeriesViewBase;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayoutList;
import garvalor.mobile.platform.charts.seriesview.SeriesLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.WholeSeiesLayout;

/**
 * The layout of a radar plot: a web of four rings and a spoke per argument, the argument names
 * beyond the spoke ends, then the series and their labels.
 */
public class RadarPlotViewData extends PlotViewData {

	/**
	 * Rings stand at max times 1/4, 2/4, 3/4 and 4/4; with a max of 200 they are at 50, 100, 150
	 * and 200.
	 */
	private static final int RING_COUNT = 4;

	private final RectF seriesBounds;
	private final ArrayList<RadarSeriesLayout> seriesLayoutList = new ArrayList<RadarSeriesLayout>();
	private final ArrayList<SeriesLabelLayoutList> seriesLabelLayoutLists = new ArrayList<SeriesLabelLayoutList>();

	public RadarPlotViewData(TextMeasurer textMeasurer, RadarPlot plot, RectF bounds,
			ArrayList<SeriesData> seriesDataList) {
		super(textMeasurer, plot, bounds, seriesDataList);
		// A copy of bounds, and this one object is shared by the plot and every render context.
		seriesBounds = new RectF(bounds);
		plot.setSeriesBounds(seriesBounds);
		plot.computeRange();
		for (Series series : plot.getVisibleSeries()) {
			series.getSeriesView().setRenderContext(new RenderContext(series, seriesBounds));
		}
		for (SeriesData seriesData : seriesDataList) {
			// A series whose view is not a radar view gets no layout, so it draws nothing here.
			if (!(seriesData.getSeries().getSeriesView() instanceof RadarSeriesViewBase))
				continue;
			RadarSeriesLayout seriesLayout = new RadarSeriesLayout(seriesData);
			seriesLayout.calculate();
			seriesLayoutList.add(seriesLayout);
		}
		// Label layouts are built only after every series has been calculated, one per series
		// layout and in the same order.
		for (RadarSeriesLayout seriesLayout : seriesLayoutList) {
			seriesLabelLayoutLists.add(new SeriesLabelLayoutList(seriesLayout));
		}
	}

	private RadarPlot radarPlot() {
		return (RadarPlot) plot;
	}

	@Override
	public DrawCommand createDrawCommand() {
		ContainerDrawCommand command = new ContainerDrawCommand();
		command.addChildCommand(createWebDrawCommand());
		for (RadarSeriesLayout seriesLayout : seriesLayoutList) {
			command.addChildCommand(seriesLayout.createDrawCommand());
		}
		for (SeriesLabelLayoutList layoutList : seriesLabelLayoutLists) {
			// Connectors come before the labels of the same series, so a label covers its own
			// connector line.
			command.addChildCommand(layoutList.createConnectorDrawCommand());
			command.addChildCommand(layoutList.createLabelDrawCommand());
		}
		return command;
	}

	private DrawCommand createWebDrawCommand() {
		RadarPlot plot = radarPlot();
		XYPlotAppearance appearance = plot.getChart().getAppearance().xyPlotAppearance();
		DrawColor lineColor = appearance.getLineAppearance().getColor();
		int count = plot.getArgumentCount();
		double max = plot.getMaxValue();
		PointF center = new PointF(seriesBounds.centerX(), seriesBounds.centerY());
		ContainerDrawCommand command = new ContainerDrawCommand();
		for (int ring = 1; ring <= RING_COUNT; ring++) {
			double value = max * ring / RING_COUNT;
			for (int i = 0; i < count; i++) {
				// Each ring is made of straight segments between neighbouring spokes, so it is a
				// polygon rather than a circle.
				command.addChildCommand(LineStyle.createDrawCommand(plot.getPoint(seriesBounds, i, value),
						plot.getPoint(seriesBounds, i + 1, value), lineColor, 1));
			}
		}
		DrawColor axisColor = appearance.getAxisColor();
		Series primarySeries = plot.primarySeries();
		DrawFont font = DefaultFonts.getSystemFont9();
		float gap = 4;
		for (int i = 0; i < count; i++) {
			PointF end = plot.getPoint(seriesBounds, i, max);
			command.addChildCommand(LineStyle.createDrawCommand(center, end, axisColor, 1));
			// Every argument gets a spoke, but a name is drawn only where the primary series has a
			// point at that index.
			if (primarySeries == null || i >= primarySeries.getActualPoints().size())
				continue;
			// The name stands beyond the spoke end, on the far side of a box around its centre.
			String text = primarySeries.getActualPoints().get(i).getArgument();
			Dimension size = TextMeasurer.measureString(text, font);
			// Spoke i's direction starts at -π/2, which is up because screen y grows downward, and
			// advances by 2π/count per spoke. With 4 arguments, spoke 1 lies at 0, pointing right.
			double angle = -Math.PI / 2 + 2 * Math.PI * i / count;
			// The box centre moves outward by half the width plus the gap, then half the width is
			// taken off to get the left edge. For a spoke pointing right with a width of 40 and a
			// gap of 4, the left edge lands 4 past the spoke end.
			float x = (float) (end.x + Math.cos(angle) * (size.width / 2 + gap)) - size.width / 2;
			float y = (float) (end.y + Math.sin(angle) * (size.height / 2 + gap)) - size.height / 2;
			command.addChildCommand(new TextDrawCommand(text, x, y, font, axisColor));
		}
		return command;
	}

	private class RadarSeriesLayout extends SeriesLayout {

		private WholeSeiesLayout wholeSeriesLayout;

		RadarSeriesLayout(SeriesData seriesData) {
			super(seriesData);
		}

		@Override
		public WholeSeiesLayout wholeSeriesLayout() {
			return wholeSeriesLayout;
		}

		void calculate() {
			RadarSeriesViewBase view = (RadarSeriesViewBase) baseSeriesView();
			// beginCalculate and endCalculate bracket all the calculation. The whole-series layout
			// is computed last because it receives this layout, with every point already added.
			view.beginCalculate();
			List<SeriesPoint> points = seriesData.getSeries().getActualPoints();
			for (SeriesPoint point : points) {
				SeriesPointLayout pointLayout = view.calculateSeriesPointLayout(point);
				// A point whose view gives no layout is left out, so it is neither drawn nor
				// labelled.
				if (pointLayout != null)
					add(pointLayout);
			}
			wholeSeriesLayout = view.calculateWholeSeriesLayout(this);
			view.endCalculate();
		}

		@Override
		public DrawCommand createDrawCommand() {
			ContainerDrawCommand command = new ContainerDrawCommand();
			// The whole-series drawing goes first, so each point's drawing lies on top of it.
			if (wholeSeriesLayout != null)
				command.addChildCommand(baseSeriesView().createWholeSeriesDrawCommand(wholeSeriesLayout));
			for (SeriesPointLayout pointLayout : this) {
				// Each point is drawn with the draw options of its own point data.
				DrawOptions drawOptions = pointLayout.seriesPoint().getPointData().getDrawOptions();
				command.addChildCommand(baseSeriesView().createSereisPointDrawCommand(pointLayout, drawOptions));
			}
			return command;
		}
	}
}
