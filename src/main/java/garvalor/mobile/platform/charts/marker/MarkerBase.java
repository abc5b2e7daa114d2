package garvalor.mobile.platform.charts.marker;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * The mark drawn at a point of a series. It starts visible with a solid fill.
 */
public abstract class MarkerBase extends ChartElement {

	private boolean visible = true;
	private FillStyle fillStyle = new FillStyle(this, FillMode.Solid, DrawColor.EMPTY);

	protected MarkerBase(ChartElement owner) {
		super(owner);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}
}
