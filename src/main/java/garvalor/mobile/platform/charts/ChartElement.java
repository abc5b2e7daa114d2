package garvalor.mobile.platform.charts;

/**
 * Base of every part of a chart. Each element knows its owner, so a part finds its series and
 * chart by walking up the owners.
 */
public abstract class ChartElement {

	private ChartElement owner;

	protected ChartElement() {
	}

	protected ChartElement(ChartElement owner) {
		this.owner = owner;
	}

	public ChartElement getOwner() {
		return owner;
	}

	public void setOwner(ChartElement owner) {
		this.owner = owner;
	}

	protected abstract ChartElement createObjectForClone();

	/**
	 * Copies the settings of obj into this element; subclasses copy their own fields.
	 */
	public void assign(ChartElement obj) {
	}

	/**
	 * A new element of the same class and owner with the settings of this one.
	 */
	@Override
	public ChartElement clone() {
		ChartElement element = createObjectForClone();
		element.owner = owner;
		element.assign(this);
		return element;
	}

	/**
	 * Called before a setting changes.
	 */
	protected void changing() {
	}

	/**
	 * Called after a setting changed; the change travels up to the chart, which redraws.
	 */
	protected void changed() {
		if (owner != null)
			owner.changed();
	}
}
