package garvalor.mobile.platform.charts.legend;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.draw.DrawCommand;

/**
 * One entry of the legend: a marker and a text.
 */
public interface ILegendItem {

	String getLegendText();

	DrawCommand createLegendMarkerDrawCommand(RectF bounds);
}
