/*
 * Holds up to three colors for drawing a series element. The seriesView constructor seeds them
 * from the view's actual colors, and initSeriesPointDrawOptions swaps in per-point colors. The
 * no-argument constructor leaves the series view and all colors null.
 */
package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

public abstract class DrawOptions extends ChartElement  {
    
  public enum PointerLocation {
      Bottom, 
      Left, 
      Top, 
      Right,
      None
  }
  
  private DrawColor color;
  private DrawColor color2;
  private DrawColor color3;
  
  protected SeriesView seriesView;

  protected DrawOptions() {
  }

  protected DrawOptions(SeriesView seriesView) {
      this.seriesView = seriesView;
      this.color = seriesView.actualColor();
      this.color2 = seriesView.actualColor2();
      this.color3 = seriesView.actualColor3();
  }

  public DrawColor getColor() {
    return color;
  }

  public void setColor(DrawColor color) {
    this.color = color;
  }

  public DrawColor getColor2() {
    return color2;
  }

  public void setColor2(DrawColor color2) {
    this.color2 = color2;
  }
  
  public DrawColor getColor3() {
    return color3;
  }

  public void setColor3(DrawColor color3) {
    this.color3 = color3;
  }

  /**
   * Colors are copied only when obj is an instance of this object's runtime class, so a source of
   * a less derived type leaves them unchanged.
   */
  @Override
  public void assign(ChartElement obj) {
    super.assign(obj);
    if (this.getClass().isInstance(obj)) {
      DrawOptions drawOptions = (DrawOptions)obj;
      color = drawOptions.color;
      color2 = drawOptions.color2;
      color3 = drawOptions.color3;
    }
  }
  
  /**
   * Uses index into the view's per-point colors only when the view colors each point; otherwise
   * the series-level colors stay. point is not read.
   */
  public void initSeriesPointDrawOptions(SeriesView view, SeriesPoint point, int index) {
      if (view.actualColorEach()) {
       color = view.getPointColor(index);
       color2 = view.getPointColor2(index);
       color3 = view.getPointColor3(index);
     } 
  }
  
}
