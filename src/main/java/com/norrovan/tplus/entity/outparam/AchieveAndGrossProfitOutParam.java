/*
 * Response wrapper whose Body holds a table: column names, rows of string data and a list of
 * hidden entries.
 */
package com.norrovan.tplus.entity.outparam;

import java.util.List;

public class AchieveAndGrossProfitOutParam {
	private Body body;

	public Body getBody() {
		return body;
	}

	/**
	 * Static nested, so a Body exists without an outer instance.
	 */
	public static class Body {
		private List<String> columns;
		private List<List<String>> data;
		private List<String> hiddens;

		public List<String> getColumns() {
			return columns;
		}

		public List<List<String>> getData() {
			return data;
		}

		public List<String> getHiddens() {
			return hiddens;
		}
	}
}
