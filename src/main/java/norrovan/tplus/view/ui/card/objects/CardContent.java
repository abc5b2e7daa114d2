/*
 * Immutable card row made of a key, a label, a value, and a flag that marks the value as a phone
 * number to show as a dial link.
 */
package norrovan.tplus.view.ui.card.objects;

/**
 * 卡片中的一行：标签和值
 */
public class CardContent {
	/**
	 * CardUtil builds rows with a null key for plain rows and "Phone" for phone rows.
	 */
	private String contentKey;
	private String contentLabel;
	private String contentValue;
	private boolean isPhone;

	public CardContent(String contentKey, String contentLabel, String contentValue, boolean isPhone) {
		this.contentKey = contentKey;
		this.contentLabel = contentLabel;
		this.contentValue = contentValue;
		this.isPhone = isPhone;
	}

	public String getContentKey() {
		return contentKey;
	}

	public String getContentLabel() {
		return contentLabel;
	}

	public String getContentValue() {
		return contentValue;
	}

	public boolean getIsPhone() {
		return isPhone;
	}
}
