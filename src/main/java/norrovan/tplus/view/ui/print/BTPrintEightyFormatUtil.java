/*
 * Lays out receipt text for a 48-unit line by passing this class's width to BTPrintFormatUtil's
 * package-level helpers. leftPrintMsg takes no width, so its output is the same for both paper
 * sizes.
 */
package norrovan.tplus.view.ui.print;

import java.util.LinkedList;
import java.util.Map;

/**
 * 80mm打印机（每行48个半角字符，汉字占两个）的单据文字排版
 */
public class BTPrintEightyFormatUtil {
	static final int LINE_WIDTH = 48;

	public static String printTitle(String title) {
		return BTPrintFormatUtil.title(title, LINE_WIDTH);
	}

	public static String leftPrintMsg(Map<String, String> msgMap) {
		return BTPrintFormatUtil.leftPrintMsg(msgMap);
	}

	public static String drawSeparateLine2() {
		return BTPrintFormatUtil.line(LINE_WIDTH);
	}

	public static String printMenuMSG(LinkedList<LinkedList<String>> bodyValueList, LinkedList<BTMenuHeader> headerList) {
		return BTPrintFormatUtil.table(bodyValueList, headerList, LINE_WIDTH);
	}

	/**
	 * 单据末尾的空行，便于撕纸
	 */
	public static String printBlankLine() {
		return "\n\n\n\n";
	}
}
