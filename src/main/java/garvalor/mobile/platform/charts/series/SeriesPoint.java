package garvalor.mobile.platform.charts.series;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.internal.SeriesPointData;

/**
 * SeriesPoint denotes a point, which is displayed within a series.
 * 
 * The XValue and YValue properties allow you to control the relative position
 * of the central point of a label relative to the bounds of a point itself.
 */
public class SeriesPoint extends ChartElement {
    private String argument = "";
    /**
     * A point made with no values still reads 0 from firstValue(), while isEmpty stays true.
     */
    private double[] values = { 0 };
    private boolean isEmpty = true;
    private SeriesPointData pointData;
    private boolean showLabel;
    /**
     * Float.MAX_VALUE lies outside the 0..1 range that setXValue accepts, so a point whose X value
     * was never set can be told apart from one that was.
     */
    private float mXValue = Float.MAX_VALUE;
    private float mYValue = Float.MAX_VALUE;
    private RectF bounds;

    public SeriesPoint() {
    }

    public SeriesPoint(String argument) {
        this();
        initializeArgument(argument);
    }

    public SeriesPoint(double argument) {
        this();
        initializeArgument(argument);
    }

    public SeriesPoint(String argument, double... values) {
        this(argument);
        initializeValues(values);
    }

    public SeriesPoint(double argument, double... values) {
        this(argument);
        initializeValues(values);
    }

    public SeriesPoint(String argument, Object[] values) {
        this(argument);
        initializeValues(values);
    }

    /**
     * A double argument is stored as its Double text: 3 becomes "3.0" and 2.5 becomes "2.5". A
     * null String argument throws NullPointerException here.
     */
    private void initializeArgument(Object argument) {
        setArgument(argument.toString());
    }

    /**
     * Each element is parsed from its toString(), so "12.5" and 12.5 both give 12.5. A non-numeric
     * element throws NumberFormatException and a null element throws NullPointerException, and
     * either leaves the default values in place.
     */
    private void initializeValues(Object[] values) {
        if (values.length == 0)
            throw new IllegalArgumentException("The array of values is empty.");
        this.values = new double[values.length];
        for (int i = 0; i < values.length; i++)
            this.values[i] = Double.parseDouble(values[i].toString());
        // Only the value-taking constructors clear isEmpty; setValues leaves it unchanged.
        isEmpty = false;
    }

    private void initializeValues(double[] values) {
        if (values.length == 0)
            throw new IllegalArgumentException("The array of values is empty.");
        // The caller's array is kept, not copied, so later writes to it change this point's
        // values.
        this.values = values;
        isEmpty = false;
    }

    /**
     * Gets whether the current SeriesPoint object contains the user-defined
     * data.
     * 
     * 
     * @return true if the current SeriesPoint contains no user data (no values
     *         for arguments and values); otherwise, false.
     */
    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Gets the argument.
     * 
     * 
     * @return The argument.
     */
    public String getArgument() {
        return argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    /**
     * Gets the values.
     * 
     * 
     * @return The values.
     */
    public double[] getValues() {
        return values;
    }

    public void setValues(double[] values) {
        this.values = values;
    }

    /**
     * Gets a single value of the series point from the index value.
     * 
     * @param index
     *            index
     * @return A single value of the series point.
     */
    public double valueAt(int index) {
        // Throws ArrayIndexOutOfBoundsException for an index outside the values array, and
        // firstValue fails the same way if values were set to an empty array.
        return values[index];
    }

    /**
     * Gets a value from the first element of the array of values.
     * 
     * 
     * @return A value from the first element of the array of values.
     * 
     */
    public double firstValue() {
        return valueAt(0);
    }

    public SeriesBase getSeriesBase() {
        return (SeriesBase) getOwner();
    }

    protected ChartElement createObjectForClone() {
        return new SeriesPoint();
    }

    public void setSeriesData(SeriesPointData pointData) {
        this.pointData = pointData;
    }

    public SeriesPointData getPointData() {
        return pointData;
    }

    public int index() {
        // Gives -1 when the point has no owning series.
        return getSeriesBase() == null ? -1 : getSeriesBase().getActualPoints().indexOf(this);
    }

    public boolean isShowLabel() {
        // Once the point belongs to a series, the series label's visibility decides and the
        // point's own showLabel flag is ignored.
        return getSeriesBase() == null ? showLabel : getSeriesBase().getLabel().isVisible();
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    /**
     * @return the mXValue
     */
    public float getXValue() {
        return mXValue;
    }

    /**
     * @param mXValue
     *            the mXValue to set
     */
    public void setXValue(float mXValue) {
        // Both ends are inclusive, so 0 and 1 are accepted.
        if (mXValue < 0 || mXValue > 1) {
            throw new IllegalArgumentException("mXValue must be in 0 ~ 1");
        }
        this.mXValue = mXValue;
    }

    /**
     * @return the mYValue
     */
    public float getYValue() {
        return mYValue;
    }

    /**
     * @param mYValue
     *            the mYValue to set
     */
    public void setYValue(float mYValue) {
        if (mYValue < 0 || mYValue > 1) {
            throw new IllegalArgumentException("mYValue must be in 0 ~ 1");
        }
        this.mYValue = mYValue;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

}
