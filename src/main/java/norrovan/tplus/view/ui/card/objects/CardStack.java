/*
 * Ordered group of cards under one shared title; CardUI draws the title and then each card in
 * insertion order.
 */
package norrovan.tplus.view.ui.card.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组带总标题的卡片
 */
public class CardStack {
	private String title;
	private List<Card> cards = new ArrayList<Card>();

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void add(Card card) {
		cards.add(card);
	}

	public List<Card> getCards() {
		// Returns the list itself, so changes to it show up on CardUI's next refresh.
		return cards;
	}
}
