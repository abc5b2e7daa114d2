package garvalor.mobile.platform.charts;

/**
 * Arguments of the custom-draw-series callback of a host view.
 */
public class CustomDrawSeriesEventArgs {
}
