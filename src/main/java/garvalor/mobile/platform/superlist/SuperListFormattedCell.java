package garvalor.mobile.platform.superlist;

import garvalor.mobile.platform.superlist.SuperListColumn.UFBIDataType;

/**
 * A cell handed to SuperListListener.formatCell: the listener reads its value and type and may
 * set the text to show instead of the value.
 */
public class SuperListFormattedCell {

	private final String value;
	private UFBIDataType dataType;
	private String formattedValue;

	public SuperListFormattedCell(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public UFBIDataType getDataType() {
		return dataType;
	}

	public void setDataType(UFBIDataType dataType) {
		this.dataType = dataType;
	}

	/**
	 * Null until set, which shows the value itself.
	 */
	public String getFormattedValue() {
		return formattedValue;
	}

	public void setFormattedValue(String formattedValue) {
		this.formattedValue = formattedValue;
	}
}
