package garvalor.mobile.platform.charts;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.Palette;
import garvalor.mobile.platform.charts.appearance.PaletteRepository;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.DockableLayout;
import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * The chart itself: its data series, legend, palette and appearance. The plot is chosen by the
 * view type of the first series (XY, pie or radar), and createDrawCommand lays the whole chart
 * out anew for every frame.
 */
public class ChartControl extends ChartElement {

	private IHostView hostView;
	private ChartCollection<Series> dataSeries = new ChartCollection<Series>(this);
	private Legend legend;
	private MainAppearance appearance = new MainAppearance();
	private Palette palette = PaletteRepository.getDefaultPalette();
	private ChartPlot plot;
	private boolean useAppearanceBackColor = true;
	private boolean hitTestEnabled = true;
	private boolean showSamplePoints = true;
	private HashSet<Object> hitObjects = new HashSet<Object>();
	/**
	 * Hit regions of the last layout, in drawing coordinates, with the point of each.
	 */
	private ArrayList<RectF> regionRects = new ArrayList<RectF>();
	private ArrayList<SeriesPoint> regionPoints = new ArrayList<SeriesPoint>();

	public ChartControl(IHostView hostView) {
		this.hostView = hostView;
		legend = new Legend(this);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new ChartControl(hostView);
	}

	public IHostView getHostView() {
		return hostView;
	}

	public ChartCollection<Series> getDataSeries() {
		return dataSeries;
	}

	public Legend getLegend() {
		return legend;
	}

	public MainAppearance getAppearance() {
		return appearance;
	}

	public Palette getPalette() {
		return palette;
	}

	/**
	 * A name with no palette file keeps the default palette.
	 */
	public void setPaletteName(String name) {
		Palette namedPalette = PaletteRepository.getPalette(name);
		palette = namedPalette != null ? namedPalette : PaletteRepository.getDefaultPalette();
	}

	public boolean isUseAppearanceBackColor() {
		return useAppearanceBackColor;
	}

	public void setUseAppearanceBackColor(boolean useAppearanceBackColor) {
		this.useAppearanceBackColor = useAppearanceBackColor;
	}

	public boolean isHitTestEnabled() {
		return hitTestEnabled;
	}

	public void setHitTestEnabled(boolean hitTestEnabled) {
		this.hitTestEnabled = hitTestEnabled;
	}

	/**
	 * A series without points of its own shows generated sample points until this is called.
	 */
	public void clearSamplePoints() {
		showSamplePoints = false;
	}

	public boolean isShowSamplePoints() {
		return showSamplePoints;
	}

	/**
	 * The plot for the view type of the first data series; an empty chart has an XY plot. A plot
	 * of another type replaces the current one when the first series changes.
	 */
	public ChartPlot getPlot() {
		Class<?> plotType = dataSeries.isEmpty() ? XYPlot.class : dataSeries.get(0).getSeriesView().getPlotType();
		if (plot == null || plot.getClass() != plotType) {
			try {
				plot = (ChartPlot) plotType.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("No plot for " + plotType, e);
			}
			plot.setOwner(this);
		}
		return plot;
	}

	public boolean isHitObject(Object item) {
		return hitObjects.contains(item);
	}

	public void setPointHighlighting(SeriesPoint point, boolean highlighted) {
		if (highlighted)
			hitObjects.add(point);
		else
			hitObjects.remove(point);
	}

	public void removeAllPointHighlighting() {
		hitObjects.clear();
	}

	/**
	 * Registers a hit region of a point for the current layout.
	 */
	public void addRegion(RectF rect, SeriesPoint point) {
		regionRects.add(new RectF(rect));
		regionPoints.add(point);
	}

	/**
	 * The point whose hit region holds (x, y), given in host view coordinates; when regions
	 * overlap, the one whose centre is nearest wins. A non-null series limits the search to its
	 * points. Returns null when no region is hit.
	 */
	public SeriesPoint bestMatchPointInSeries(Series series, float x, float y) {
		// The drawing view sits inside the host's padding, so the regions are offset by it.
		if (hostView instanceof View) {
			x -= ((View) hostView).getPaddingLeft();
			y -= ((View) hostView).getPaddingTop();
		}
		SeriesPoint bestPoint = null;
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < regionRects.size(); i++) {
			RectF rect = regionRects.get(i);
			SeriesPoint point = regionPoints.get(i);
			if ((series != null && point.getSeriesBase() != series) || !rect.contains(x, y))
				continue;
			double distance = Math.hypot(rect.centerX() - x, rect.centerY() - y);
			if (distance < bestDistance) {
				bestDistance = distance;
				bestPoint = point;
			}
		}
		return bestPoint;
	}

	/**
	 * Lays the chart out in bounds: the legend is docked first, the plot takes the rest. Returns
	 * null for bounds without area.
	 */
	public DrawCommand createDrawCommand(RectF bounds) {
		if (bounds.width() <= 0 || bounds.height() <= 0)
			return null;
		regionRects.clear();
		regionPoints.clear();

		ChartPlot plot = getPlot();
		plot.refresh();
		plot.updateSeriesDiagramInteraction();
		ArrayList<SeriesData> seriesDataList = new ArrayList<SeriesData>();
		for (Series series : dataSeries) {
			SeriesData seriesData = new SeriesData(series);
			if (plot.getVisibleSeries().contains(series))
				seriesDataList.add(seriesData);
		}
		if (plot instanceof XYPlot)
			((XYPlot) plot).computeAxisRange();

		ContainerDrawCommand command = new ContainerDrawCommand();
		if (useAppearanceBackColor) {
			DrawColor backColor = appearance.chartAppearance().getBackColor();
			command.addChildCommand(new FillStyle(this, FillMode.Solid, DrawColor.EMPTY).createDrawCommand(bounds,
					backColor, DrawColor.EMPTY));
		}
		RectF plotBounds = DockableLayout.calculateLayout(new IDockableLayoutItem[] { legend }, bounds, 4);
		PlotViewData viewData = plot.calculateViewData(new TextMeasurer(), plotBounds, seriesDataList);
		command.addChildCommand(viewData.createDrawCommand());
		if (legend.isVisible() && !plotBounds.equals(bounds))
			command.addChildCommand(legend.createDrawCommand());
		return command;
	}

	@Override
	protected void changed() {
		if (hostView != null)
			hostView.didInvalidate();
	}
}
