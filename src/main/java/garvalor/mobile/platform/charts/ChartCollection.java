package garvalor.mobile.platform.charts;

import java.util.ArrayList;

/**
 * A list of chart items. With an owner, every element added becomes owned by it, so a series put
 * into a chart's data series finds its chart, and a point put into a series finds its series.
 */
public class ChartCollection<T> extends ArrayList<T> {

	private ChartElement owner;

	public ChartCollection() {
	}

	public ChartCollection(ChartElement owner) {
		this.owner = owner;
	}

	@Override
	public boolean add(T item) {
		if (owner != null && item instanceof ChartElement) {
			((ChartElement) item).setOwner(owner);
		}
		return super.add(item);
	}
}
