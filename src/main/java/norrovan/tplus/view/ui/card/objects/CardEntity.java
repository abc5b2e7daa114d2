/*
 * Data a card is drawn from: title, rows, and an optional title-bar icon button and bottom button.
 * Each button is set as a pair with its click listener.
 */
package norrovan.tplus.view.ui.card.objects;

import android.view.View;

import java.util.List;

/**
 * 卡片的数据：标题、各行内容，以及可选的标题右侧图标按钮和底部按钮
 */
public class CardEntity {
	private String title;
	// 标题颜色的资源id，0为默认颜色
	private int titleColor;
	/**
	 * The list is kept as given, not copied; CommonCard iterates it each time it builds the view.
	 */
	private List<CardContent> cardContentList;
	private View.OnClickListener onClickListener;
	/**
	 * Drawable resource id; CommonCard adds the icon button only when this is not 0.
	 */
	private int rightButtonRes;
	private View.OnClickListener rightButtonListener;
	/**
	 * CommonCard adds a bottom button only when this text is not null.
	 */
	private String bottomButtonText;
	private View.OnClickListener bottomButtonListener;

	public CardEntity(String title, List<CardContent> cardContentList) {
		this.title = title;
		this.cardContentList = cardContentList;
	}

	public String getTitle() {
		return title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public List<CardContent> getCardContentList() {
		return cardContentList;
	}

	/**
	 * 点击卡片内容的监听
	 */
	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	/**
	 * Icon and listener are set together so they stay paired; a res of 0 hides the button even if
	 * a listener is given.
	 */
	public void setRightButton(int res, View.OnClickListener listener) {
		this.rightButtonRes = res;
		this.rightButtonListener = listener;
	}

	public int getRightButtonRes() {
		return rightButtonRes;
	}

	public View.OnClickListener getRightButtonListener() {
		return rightButtonListener;
	}

	public void setBottomButton(String text, View.OnClickListener listener) {
		this.bottomButtonText = text;
		this.bottomButtonListener = listener;
	}

	public String getBottomButtonText() {
		return bottomButtonText;
	}

	public View.OnClickListener getBottomButtonListener() {
		return bottomButtonListener;
	}
}
