package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

/**
 * The filled outline of an area series and the points along its top edge.
 */
public class AreaWholeSeriesLayout extends WholeSeiesLayout {

	private final Path path;
	private final List<PointF> points;

	public AreaWholeSeriesLayout(SeriesLayout seriesLayout, Path path, List<PointF> points) {
		super(seriesLayout);
		this.path = path;
		this.points = points;
	}

	public Path getPath() {
		return path;
	}

	public List<PointF> getPoints() {
		return points;
	}
}
