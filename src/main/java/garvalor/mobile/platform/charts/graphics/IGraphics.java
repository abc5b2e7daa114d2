package garvalor.mobile.platform.charts.graphics;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.Dimension;

/**
 * The drawing surface draw commands paint on.
 */
public interface IGraphics {

	ChartBrush getBrush();

	void setBrush(ChartBrush brush);

	void setGraphics(Object graphics);

	Object getGraphics();

	ChartFont getFont();

	void setFont(ChartFont font);

	void saveState();

	void restoreState();

	void clipToRect(RectF bound);

	void translateCTM(float dx, float dy);

	void textOut(float x, float y, String text);

	/**
	 * Draws s with its top at y; x is its left, centre or right edge by the text alignment.
	 */
	void drawString(float x, float y, String s, ChartBrush brush);

	void rectangle(RectF bound);

	void rectangle(RectF bound, ChartBrush brush, ChartPen pen);

	void polygon(PointF[] points);

	void rotate(float degrees);

	float textHeight(String str);

	void measureString(Dimension size, ChartFont font, String str);

	float textHeight(ChartFont font, String str);

	float textWidth(ChartFont font, String str);

	float textWidth(String str);

	float getFontHeight();

	Alignment getTextAlign();

	void setTextAlign(Alignment textAlign);

	void drawLine(PointF p1, PointF p2, ChartPen pen);

	void drawPath(Path path, ChartBrush brush, ChartPen pen);
}
