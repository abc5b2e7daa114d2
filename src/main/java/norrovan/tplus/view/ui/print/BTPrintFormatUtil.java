/*
 * Lays out receipt text in fixed-width lines, counting one unit per ASCII char and two per any
 * other char. The public methods fix a 32-unit line; title, line and table take the width as a
 * parameter, so BTPrintEightyFormatUtil reuses them at 48. table sizes the columns, and row wraps
 * and pads each cell into aligned lines.
 */
package norrovan.tplus.view.ui.print;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 58mm打印机（每行32个半角字符，汉字占两个）的单据文字排版
 */
public class BTPrintFormatUtil {
	static final int LINE_WIDTH = 32;

	public static String printTitle(String title) {
		return title(title, LINE_WIDTH);
	}

	/**
	 * 每项一行：“名称：值”
	 */
	public static String leftPrintMsg(Map<String, String> msgMap) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : msgMap.entrySet()) {
			sb.append(entry.getKey()).append("：").append(entry.getValue() == null ? "" : entry.getValue()).append("\n");
		}
		return sb.toString();
	}

	public static String drawSeparateLine2() {
		return line(LINE_WIDTH);
	}

	public static String printMenuMSG(LinkedList<LinkedList<String>> bodyValueList, LinkedList<BTMenuHeader> headerList) {
		return table(bodyValueList, headerList, LINE_WIDTH);
	}

	/** 汉字等非ASCII字符占两个宽度 */
	static int width(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			w += s.charAt(i) < 0x80 ? 1 : 2;
		}
		return w;
	}

	static String spaces(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	static String title(String title, int lineWidth) {
		// A 6-wide title on a 32 line gets (32 - 6) / 2 = 13 leading spaces; a title wider than
		// the line gets none.
		int pad = (lineWidth - width(title)) / 2;
		return spaces(pad > 0 ? pad : 0) + title + "\n";
	}

	static String line(int lineWidth) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lineWidth; i++) {
			sb.append('-');
		}
		return sb.append("\n").toString();
	}

	/**
	 * 按列宽份数分配各列宽度，列间空一格；超出列宽的文字在本列中折行
	 */
	static String table(List<? extends List<String>> bodyValueList, List<BTMenuHeader> headerList, int lineWidth) {
		int columns = headerList.size();
		// Without headers, the first body row sets the column count; with neither headers nor rows
		// the result is empty, with no separator.
		if (columns == 0 && !bodyValueList.isEmpty()) {
			columns = bodyValueList.get(0).size();
		}
		if (columns == 0) {
			return "";
		}
		int[] weights = new int[columns];
		int total = 0;
		for (int i = 0; i < columns; i++) {
			weights[i] = i < headerList.size() && headerList.get(i).getWeight() > 0 ? headerList.get(i).getWeight() : 1;
			total += weights[i];
		}
		int free = lineWidth - (columns - 1);
		int[] widths = new int[columns];
		int used = 0;
		for (int i = 0; i < columns; i++) {
			// At 32 with weights 2, 1, 1: free = 32 - 2 gaps = 30, widths are 30*2/4 = 15 and 30/4
			// = 7, and the last column takes the remainder 30 - 22 = 8, so integer division never
			// shortens the line.
			widths[i] = i == columns - 1 ? free - used : free * weights[i] / total;
			used += widths[i];
		}
		StringBuilder sb = new StringBuilder();
		if (!headerList.isEmpty()) {
			List<String> names = new LinkedList<String>();
			for (BTMenuHeader header : headerList) {
				names.add(header.getName());
			}
			row(sb, names, widths);
			sb.append(line(lineWidth));
		}
		for (List<String> body : bodyValueList) {
			row(sb, body, widths);
		}
		sb.append(line(lineWidth));
		return sb.toString();
	}

	private static void row(StringBuilder sb, List<String> cells, int[] widths) {
		List<List<String>> wrapped = new LinkedList<List<String>>();
		int lines = 1;
		for (int i = 0; i < widths.length; i++) {
			// Missing and null cells print empty; cells past the column count are dropped.
			String cell = i < cells.size() && cells.get(i) != null ? cells.get(i) : "";
			List<String> parts = wrap(cell, widths[i]);
			lines = Math.max(lines, parts.size());
			wrapped.add(parts);
		}
		for (int l = 0; l < lines; l++) {
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < widths.length; i++) {
				List<String> parts = wrapped.get(i);
				String part = l < parts.size() ? parts.get(l) : "";
				line.append(part);
				if (i < widths.length - 1) {
					// Pads to the column width plus the gap; an over-wide part gives a count of
					// zero or less, hence no spaces.
					line.append(spaces(widths[i] - width(part) + 1));
				}
			}
			sb.append(line.toString().replaceAll(" +$", "")).append("\n");
		}
	}

	private static List<String> wrap(String text, int width) {
		List<String> parts = new LinkedList<String>();
		StringBuilder part = new StringBuilder();
		int w = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int cw = c < 0x80 ? 1 : 2;
			// Breaks before a char that would overflow: width 4 splits abcdef into abcd and ef. A
			// part never starts empty, so an over-wide char still gets a part of its own.
			if (w + cw > width && part.length() > 0) {
				parts.add(part.toString());
				part = new StringBuilder();
				w = 0;
			}
			part.append(c);
			w += cw;
		}
		// Empty text still yields one empty part, keeping a line for the row.
		parts.add(part.toString());
		return parts;
	}
}
