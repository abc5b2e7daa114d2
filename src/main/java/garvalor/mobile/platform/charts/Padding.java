package garvalor.mobile.platform.charts;

/**
 * Space in pixels kept free inside each edge of an element.
 */
public class Padding {

	public int left;
	public int top;
	public int right;
	public int bottom;

	public Padding(int all) {
		left = top = right = bottom = all;
	}
}
