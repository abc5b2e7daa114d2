/*
 * Lays out and draws the chart legend. measure gathers the legend items of every data series into
 * one group and sizes it for the dock style. layout then gives each item an offset and fixes the
 * bounds, and createDrawCommand draws the background, border and clipped items. The calls must
 * come in that order, because layout needs itemGroups and legendSize from measure, and
 * createDrawCommand needs bounds from layout. Colors and fill left empty or None fall back to the
 * chart's legend appearance.
 */
package garvalor.mobile.platform.charts;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.LegendAppearance;
import garvalor.mobile.platform.charts.draw.ClippingDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.legend.ILegendItem;
import garvalor.mobile.platform.charts.legend.LegendItemViewData;
import garvalor.mobile.platform.charts.series.Series;

public class Legend extends ChartElement implements IDockableLayoutItem {

  private boolean visible = true;
  private int textOffset = 2;
  private int verticalIndent = 2;
  private int horizontalIndent = 4;
  private DockStyle dockStyle = DockStyle.Right;
  private boolean markerVisible = true;
  private Dimension markerSize = new Dimension(20.0F, 16.0F);
  private boolean textVisible = true;
  private DrawFont font = DefaultFonts.getSystemFont9();
  private Padding padding = new Padding(2);
  private DrawColor textColor = DrawColor.EMPTY;
  private DrawColor backColor = DrawColor.EMPTY;
  private FillStyle fillStyle;
  private BorderStyle borderStyle;

  private Dimension legendSize;
  private ChartCollection<LegendItemGroup> itemGroups;
  private RectF bounds;

  /**
   * Used only by createObjectForClone; it leaves fillStyle and borderStyle null.
   */
  private Legend() {
  }

  public Legend(ChartControl chart) {
    super(chart);
    fillStyle = new FillStyle();
    borderStyle = new BorderStyle();
  }

  public ChartControl getChart() {
    return (ChartControl)getOwner();
  }

  public DockStyle getDockStyle() {
    return dockStyle;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public int getTextOffset() {
    return textOffset;
  }

  public void setTextOffset(int textOffset) {
    this.textOffset = textOffset;
  }

  public int getVerticalIndent() {
    return verticalIndent;
  }

  public void setVerticalIndent(int verticalIndent) {
    this.verticalIndent = verticalIndent;
  }

  public int getHorizontalIndent() {
    return horizontalIndent;
  }

  public void setHorizontalIndent(int horizontalIndent) {
    this.horizontalIndent = horizontalIndent;
  }

  public boolean isMarkerVisible() {
    return markerVisible;
  }

  public void setMarkerVisible(boolean markerVisible) {
    this.markerVisible = markerVisible;
  }

  public Dimension getMarkerSize() {
    return markerSize;
  }

  public void setMarkerSize(Dimension markerSize) {
    this.markerSize = markerSize;
  }

  public boolean isTextVisible() {
    return textVisible;
  }

  public void setTextVisible(boolean textVisible) {
    this.textVisible = textVisible;
  }

  public DrawFont getFont() {
    return font;
  }

  public void setFont(DrawFont font) {
    this.font = font;
  }

  public void setTextColor(DrawColor textColor) {
    this.textColor = textColor;
  }

  public Padding getPadding() {
    return padding;
  }

  public FillStyle getFillStyle() {
    return fillStyle;
  }

  public BorderStyle getBorderStyle() {
    return borderStyle;
  }

  public DrawColor getBackColor() {
    return backColor;
  }

  public void setBackColor(DrawColor backColor) {
    this.backColor = backColor;
  }

  /**
   * changing and changed run only when the style really changes, so setting the same value
   * notifies nothing.
   */
  public void setDockStyle(DockStyle dockStyle) {
    if (this.dockStyle != dockStyle) {
      changing();
      this.dockStyle = dockStyle;
      changed();
    }
  }

  public LegendAppearance getAppearance() {
    return getChart().getAppearance().chartAppearance().getLegendAppearance();
  }

  public DrawColor getActualBackColor() {
    return backColor.isEmpty() ? getAppearance().getBackColor() : backColor;
  }

  public DrawColor getActualTextColor() {
    return textColor.isEmpty() ? getAppearance().getTextColor() : textColor;
  }

  public DrawColor getActualBorderColor() {
    return borderStyle.getColor().isEmpty() ? getAppearance().getBorderColor()
        : borderStyle.getColor();
  }

  public FillStyle getActualFillStyle() {
    return fillStyle.getFillMode() == FillMode.None ? getAppearance().getFillStyle() : fillStyle;
  }

  /**
   * A hidden legend returns a zero Dimension and keeps its old item groups. A visible one rebuilds
   * them from scratch, with every item in one group in series order. stepSize is not read.
   */
  public Dimension measure(Dimension stepSize) {
    if (visible) {
      itemGroups = new ChartCollection<LegendItemGroup>();

      ArrayList<ILegendItem> legendItems = new ArrayList<ILegendItem>();
      Series[] actualSeries = getChart().getDataSeries().toArray(new Series[0]);
      for (Series series : actualSeries) {
        Collections.addAll(legendItems, series.getSeriesData().getLegendItems());
      }
      LegendItemGroup currentGroup = new LegendItemGroup();
      for (ILegendItem legendItem : legendItems) {
        LegendItemViewData viewData = new LegendItemViewData(this, legendItem);
        currentGroup.add(viewData);
      }
      itemGroups.add(currentGroup);
      legendSize = LegendSizeCalculator.calculate(this, itemGroups);
      return legendSize;
    } else {
      return new Dimension();
    }
  }

  /**
   * The given rectangle supplies only the top-left corner; width and height come from legendSize,
   * so the legend keeps its measured size.
   */
  public void layout(RectF bounds) {
    if (dockStyle == DockStyle.Left || dockStyle == DockStyle.Right) {
      calculateVerticalOffsets();
    }
    else {
      calculateHorizontalOffsets();
    }
    this.bounds = new RectF(bounds);
    this.bounds.set(bounds.left, bounds.top, bounds.left + legendSize.getWidth(), bounds.top + legendSize.getHeight());
  }

  /**
   * Stacks items down the first group from the top-left padding. Example: padding 2, item heights
   * 16 and indent 2 give y offsets 2, 20 and 38.
   */
  private void calculateVerticalOffsets() {
    int x = padding.left;
    int y = padding.top;
    ArrayList<LegendItemViewData> currentGroup = itemGroups.get(0);
    for (LegendItemViewData viewData : currentGroup) {
      viewData.setOffset(new Point(x, y));
      y = (int)(y + (viewData.getSize().getHeight() + verticalIndent));
    }
  }

  /**
   * Places items left to right, each one its width plus horizontalIndent past the previous one,
   * all at the top padding.
   */
  private void calculateHorizontalOffsets() {
    int x = padding.left;
    int y = padding.top;
    LegendItemGroup currentGroup = itemGroups.get(0);
    for (LegendItemViewData viewData : currentGroup) {
      viewData.setOffset(new Point(x, y));
      x = (int)(x + (viewData.getSize().getWidth() + horizontalIndent));
    }
  }

  @Override
  protected ChartElement createObjectForClone() {
    return new Legend();
  }

  /**
   * Background and border are added only when the chart uses appearance back colors. The items go
   * into a saved state with clipping to bounds, so anything outside the legend is cut off. Each
   * item receives the legend's top-left corner as its location.
   */
  public DrawCommand createDrawCommand() {
    ContainerDrawCommand command = new ContainerDrawCommand();
    if (getChart().isUseAppearanceBackColor()) {
      DrawCommand backgroundCommand = getActualFillStyle().createDrawCommand(bounds, getActualBackColor(), getActualFillStyle().getColor2());
      command.addChildCommand(backgroundCommand);
      DrawCommand borderCommand =  borderStyle.createDrawCommand(bounds, getActualBorderColor(), borderStyle.getThickness());
      command.addChildCommand(borderCommand);
    }
    SaveStateDrawCommand stateCommand = new SaveStateDrawCommand();
    stateCommand.addChildCommand(new ClippingDrawCommand(bounds));
    PointF location = new PointF(bounds.left, bounds.top);
    for (LegendItemGroup itemGroup : itemGroups) {
      for (LegendItemViewData viewData : itemGroup) {
        stateCommand.addChildCommand(viewData.createDrawCommand(location));
      }
    }
    command.addChildCommand(stateCommand);
    return command;
  }

  private class LegendItemGroup extends ChartCollection<LegendItemViewData> {
  }

  private static abstract class LegendSizeCalculator {

    protected Legend legend;
    protected ChartCollection<LegendItemGroup> itemGroups;

    protected LegendSizeCalculator(Legend legend, ChartCollection<LegendItemGroup> itemGroups) {
      this.legend = legend;
      this.itemGroups = itemGroups; 
    }

    public static Dimension calculate(Legend legend, ChartCollection<LegendItemGroup> itemGroups) {
      LegendSizeCalculator calculator = createInstance(legend, itemGroups);
      return calculator.calculateSize();
    }

    protected Dimension calculateSize() {
      return new Dimension(calculateWidth(), calculateHeight());
    }

    /**
     * Only the four side dock styles map to a calculator; any other style returns null, so
     * calculate needs one of them.
     */
    private static LegendSizeCalculator createInstance(Legend legend, ChartCollection<LegendItemGroup> itemGroups) {
      switch (legend.dockStyle) {
      case Left:
      case Right:
        return new VLayoutLegendSizeCalculator(legend, itemGroups);
      case Top:
      case Bottom:
        return new HLayoutLegendSizeCalculator(legend, itemGroups);
      }
      return null;
    }

    protected abstract float calculateWidth();

    protected abstract float calculateHeight();
  }

  private static class VLayoutLegendSizeCalculator extends LegendSizeCalculator {

    protected VLayoutLegendSizeCalculator(Legend legend, ChartCollection<LegendItemGroup> itemGroups) {
      super(legend, itemGroups);
    }

    /**
     * Width is the widest item in each group, summed over the groups, plus padding and one indent
     * between groups. With no items it stays 0 and no padding is added.
     */
    @Override
    protected float calculateWidth() {
      float width = 0;
      for (LegendItemGroup group : itemGroups) {
        float groupWidth = 0;
        for (LegendItemViewData itemData : group) {
          groupWidth = Math.max(groupWidth, itemData.getSize().getWidth());
        }
        width += groupWidth;
      }
      if (width > 0) {
        width += legend.padding.left + legend.padding.right;
        if (itemGroups.size() > 1) {
          width += legend.horizontalIndent * (itemGroups.size() - 1);
        }
      }
      return width;	
    }

    /**
     * Height is the tallest group's stacked height. Example: three items of height 16, indent 2
     * and padding 2 give 48+4+4 = 56.
     */
    @Override
    protected float calculateHeight() {
      float height = 0;
      for (LegendItemGroup group : itemGroups) {
        float groupHeight = group.size() > 1 ? legend.verticalIndent * (group.size() - 1) : 0;
        for (LegendItemViewData itemData : group) {
          groupHeight += itemData.getSize().getHeight();
        }
        height = Math.max(groupHeight, height);
      }
      if (height > 0) {
        height += legend.padding.top + legend.padding.bottom;
      }
      return height;
    }
  }

  private static class HLayoutLegendSizeCalculator extends LegendSizeCalculator {

    protected HLayoutLegendSizeCalculator(Legend legend, ChartCollection<LegendItemGroup> itemGroups) {
      super(legend, itemGroups);
    }

    /**
     * Width is the widest row: the item widths plus horizontalIndent between them, then the left
     * and right padding if anything was measured.
     */
    @Override
    protected float calculateWidth() {
      float width = 0;
      for (LegendItemGroup group : itemGroups) {
        float groupWidth = group.size() > 1 ? legend.getHorizontalIndent() * (group.size() - 1) : 0;
        for (LegendItemViewData itemData : group) {
          groupWidth += itemData.getSize().getWidth();
        }
        width = Math.max(groupWidth, width);
      }
      if (width > 0) {
        width += legend.padding.left + legend.padding.right;
      }
      return width;
    }

    /**
     * Height is the tallest item in each group, summed over the groups, plus padding and a
     * verticalIndent between groups; with no items it stays 0.
     */
    @Override
    protected float calculateHeight() {
      float height = 0;
      for (LegendItemGroup group : itemGroups) {
        float groupHeight = 0;
        for (LegendItemViewData itemData : group) {
          groupHeight = Math.max(groupHeight, itemData.getSize().getHeight());
        }
        height += groupHeight;
      }
      if (height > 0) {
        height += legend.padding.top + legend.padding.bottom;
        if (itemGroups.size() > 1) {
          height += legend.verticalIndent * (itemGroups.size() - 1);
        }
      }
      return height;
    }
  }
}
