/*
 * Snapshots the pie view's pointer location into draw options. The setter can change it after
 * construction, and assign copies it from another PieDrawOptions.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;

/**
 * Colours of a pie series and where its pointer sits.
 */
public class PieDrawOptions extends DrawOptions {

	private PointerLocation pointerLocation;

	private PieDrawOptions() {
	}

	public PieDrawOptions(AnimatedPieSeriesView view) {
		super(view);
		pointerLocation = view.getPointerLocation();
	}

	public PointerLocation getPointerLocation() {
		return pointerLocation;
	}

	public void setPointerLocation(PointerLocation pointerLocation) {
		this.pointerLocation = pointerLocation;
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		// From any other options type only the base class's fields are copied.
		if (obj instanceof PieDrawOptions)
			pointerLocation = ((PieDrawOptions) obj).pointerLocation;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PieDrawOptions();
	}
}
