/*
 * Abstract card with an optional title; subclasses build the card's view on demand from a Context.
 */
package norrovan.tplus.view.ui.card.objects;

import android.content.Context;
import android.view.View;

/**
 * CardUI中的一张卡片
 */
public abstract class Card {
	protected String title;

	public Card() {
	}

	public Card(String title) {
		this.title = title;
	}

	/**
	 * 卡片的内容视图
	 */
	public abstract View getCardContent(Context context);
}
