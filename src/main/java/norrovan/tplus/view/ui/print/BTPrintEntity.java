/*
 * Holds a document's print content for a caller to fill and a formatter to read. Only the title
 * has a setter; the collection getters return the entity's own live objects, so contents are added
 * through them in place. Every field type is serializable, so a filled entity serializes with its
 * contents.
 */
package norrovan.tplus.view.ui.print;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 打印单据的内容：标题、表头各项、明细表（列标题和各行）、表尾各项。表头表尾按放入顺序打印
 */
public class BTPrintEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private Map<String, String> headerMap = new LinkedHashMap<String, String>();
	private List<String> detailTopList = new ArrayList<String>();
	private List<List<String>> detailContentList = new ArrayList<List<String>>();
	private Map<String, String> footerMap = new LinkedHashMap<String, String>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Map<String, String> getHeaderMap() {
		return headerMap;
	}

	public List<String> getDetailTopList() {
		return detailTopList;
	}

	public List<List<String>> getDetailContentList() {
		return detailContentList;
	}

	public Map<String, String> getFooterMap() {
		return footerMap;
	}
}
