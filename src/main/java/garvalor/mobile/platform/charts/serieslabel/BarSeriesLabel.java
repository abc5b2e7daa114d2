package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * Represents a series label that is associated with a particular data point of
 * view.
 * 
 * 
 */
public class BarSeriesLabel extends PointSeriesLabel {

    public BarSeriesLabel(SeriesView owner) {
        super(owner);
    }

    /**
     * This constructor has no owner and is used only by createObjectForClone.
     */
    private BarSeriesLabel() {
    }

    @Override
    protected Alignment defaultVAlignment() {
        return Alignment.Center;
    }

    @Override
    protected SeriesLabelAppearance labelAppearance() {
        // This returns null when no appearance is found. The SeriesLabelBase color getters then
        // give EMPTY whenever their own color is empty.
        MainAppearance mainAppearance = CommonUtils.getActualAppearance(this);
        return mainAppearance == null ? null : mainAppearance.barTypeAppearance().labelAppearance();
    }

    @Override
    protected ChartElement createObjectForClone() {
        return new BarSeriesLabel();
    }

}
