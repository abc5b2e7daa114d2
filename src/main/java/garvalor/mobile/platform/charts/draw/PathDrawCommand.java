/*
 * Paints one filled path when run. The brush is built from fillStyle on each run, and a 1-pixel
 * outline is added only when a border colour is set.
 */
package garvalor.mobile.platform.charts.draw;

import android.graphics.Path;

import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Fills a path with a fill style starting from color, and outlines it when a border colour is
 * given.
 */
public class PathDrawCommand extends DrawCommand {

	private final Path path;
	private final DrawColor color;
	private final FillStyle fillStyle;
	private final DrawColor borderColor;

	public PathDrawCommand(Path path, DrawColor color, FillStyle fillStyle, DrawColor borderColor) {
		this.path = path;
		this.color = color;
		this.fillStyle = fillStyle;
		this.borderColor = borderColor;
	}

	@Override
	protected void executeInternal(IGraphics graphics) {
		// The static isEmpty treats null as empty, so a null border colour also means no outline.
		ChartPen pen = DrawColor.isEmpty(borderColor) ? null : new ChartPen(borderColor, 1);
		// Only color is handed to the fill style; the other two colours it takes are left EMPTY.
		graphics.drawPath(path, fillStyle.createBrush(color, DrawColor.EMPTY, DrawColor.EMPTY), pen);
	}
}
