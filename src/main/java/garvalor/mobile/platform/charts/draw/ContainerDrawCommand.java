package garvalor.mobile.platform.charts.draw;

/**
 * Groups child commands; paints nothing itself.
 */
public class ContainerDrawCommand extends DrawCommand {
}
