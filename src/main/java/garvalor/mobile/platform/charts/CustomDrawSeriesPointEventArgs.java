package garvalor.mobile.platform.charts;

/**
 * Arguments of the custom-draw-series-point callback of a host view.
 */
public class CustomDrawSeriesPointEventArgs {
}
