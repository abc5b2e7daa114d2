package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.IDockableLayoutItem;

/**
 * Docks items along the sides of a rectangle and gives back what is left.
 */
public class DockableLayout {

	/**
	 * Each visible item with a size takes a strip of its size off its side, plus indent, and is
	 * centred along that side. Items are placed in order, each in what the earlier ones left.
	 */
	public static RectF calculateLayout(IDockableLayoutItem[] items, RectF bounds, int indent) {
		RectF rest = new RectF(bounds);
		for (IDockableLayoutItem item : items) {
			if (!item.isVisible())
				continue;
			Dimension size = item.measure(new Dimension(rest));
			if (size.width <= 0 || size.height <= 0)
				continue;
			float top = rest.top + Math.max(0, (rest.height() - size.height) / 2);
			float left = rest.left + Math.max(0, (rest.width() - size.width) / 2);
			switch (item.getDockStyle()) {
			case Left:
				item.layout(new RectF(rest.left, top, rest.left + size.width, top + size.height));
				rest.left += size.width + indent;
				break;
			case Right:
				item.layout(new RectF(rest.right - size.width, top, rest.right, top + size.height));
				rest.right -= size.width + indent;
				break;
			case Top:
				item.layout(new RectF(left, rest.top, left + size.width, rest.top + size.height));
				rest.top += size.height + indent;
				break;
			case Bottom:
				item.layout(new RectF(left, rest.bottom - size.height, left + size.width, rest.bottom));
				rest.bottom -= size.height + indent;
				break;
			}
		}
		return rest;
	}
}
