package garvalor.mobile.platform.charts.marker;

import garvalor.mobile.platform.charts.ChartElement;

/**
 * A marker of a given size (its diameter in pixels).
 */
public abstract class PointMarker extends MarkerBase {

	private int size = 8;

	protected PointMarker(ChartElement owner) {
		super(owner);
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
