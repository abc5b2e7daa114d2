/*
 * Loads colour palettes by name from XML resources next to this class and caches each successfully
 * read one in a static map shared by all callers.
 */
package garvalor.mobile.platform.charts.appearance;

import java.io.InputStream;
import java.util.HashMap;

public class PaletteRepository {

	private static HashMap<String, Palette> palettes = new HashMap<String, Palette>();
	public static final transient String DEFAULTPALETTE = "Tplus";

	public static Palette getDefaultPalette() {
		return getPalette(DEFAULTPALETTE);
	}

	/**
	 * A failed read is not cached and returns null, so a later call tries the resource again. The
	 * path has no leading slash, so it resolves relative to this class's package.
	 */
	public static Palette getPalette(String name) {
		Palette retPalette = palettes.get(name);
		if (retPalette == null) {
			String dataFile = String.format("palettes/%s.xml", name);
			InputStream inputStream = PaletteRepository.class.getResourceAsStream(dataFile);
			retPalette = new Palette();
			if (retPalette.readFromXml(inputStream)) {
				palettes.put(name, retPalette);
			} else {
				retPalette = null;
			}

		}
		return retPalette;
	}
}
