/*
 * One printed table column; table() splits the line width in proportion to weight, counting
 * non-positive weights as 1.
 */
package norrovan.tplus.view.ui.print;

/**
 * 明细表的一列：列标题和所占宽度的份数
 */
public class BTMenuHeader {
	private String name;
	private int weight;

	public BTMenuHeader(String name, int weight) {
		this.name = name;
		this.weight = weight;
	}

	public String getName() {
		return name;
	}

	public int getWeight() {
		return weight;
	}
}
