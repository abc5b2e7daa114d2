package garvalor.mobile.platform.charts.graphics;

/**
 * A font by family name and pixel size. An empty name keeps the default typeface.
 */
public class DrawFont {

	private final String name;
	private final int size;

	public DrawFont(String name, int size) {
		this.name = name == null ? "" : name;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}
}
