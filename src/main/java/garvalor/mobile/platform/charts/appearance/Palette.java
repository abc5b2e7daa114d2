package garvalor.mobile.platform.charts.appearance;

import android.graphics.Color;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * The series colours of a chart, read from a palette file:
 * &lt;palette&gt;&lt;item color="#RRGGBB" color2="#RRGGBB" color3="#RRGGBB"/&gt;...&lt;/palette&gt;.
 */
public class Palette {

	private final ArrayList<PaletteItem> items = new ArrayList<PaletteItem>();

	/**
	 * False, and no items, when the stream is null or holds no valid palette.
	 */
	public boolean readFromXml(InputStream inputStream) {
		if (inputStream == null)
			return false;
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream)
					.getElementsByTagName("item");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element item = (Element) nodes.item(i);
				items.add(new PaletteItem(parseColor(item, "color"), parseColor(item, "color2"),
						parseColor(item, "color3")));
			}
		} catch (Exception e) {
			items.clear();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		return !items.isEmpty();
	}

	private static DrawColor parseColor(Element item, String name) {
		return DrawColor.colorFromARGB(Color.parseColor(item.getAttribute(name)));
	}

	/**
	 * Items repeat when index passes the end: with 8 items, index 9 gives item 1.
	 */
	public PaletteItem getPaletteItem(int index) {
		return items.get(index % items.size());
	}
}
