/*
 * Scrollable vertical list of cards. Cards and card stacks are recorded in order and turned into
 * views only when refresh rebuilds the whole container. A stack shows its bold title followed by
 * each of its cards, and every card spans the full width with a top margin of the shared spacing.
 * Adding a card has no visible effect until refresh is called.
 */
package norrovan.tplus.view.ui.card.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import norrovan.tplus.view.ui.card.objects.Card;
import norrovan.tplus.view.ui.card.objects.CardStack;

import java.util.ArrayList;
import java.util.List;

/**
 * 纵向排列、可滚动的卡片视图。addCard、addStack只登记卡片，refresh时重新显示全部卡片
 */
public class CardUI extends ScrollView {
	// 登记的卡片或卡片组，按加入顺序
	private List<Object> items = new ArrayList<Object>();
	/**
	 * The ScrollView's only child; all card views are added here because a ScrollView holds a
	 * single child.
	 */
	private LinearLayout container;
	private int spacing;

	public CardUI(Context context) {
		super(context);
		init(context);
	}

	public CardUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 8dp in pixels, used for side and bottom padding and for each card's top margin.
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(spacing, 0, spacing, spacing);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 卡片不能滑动删除，调用方都传false
	 */
	public void setSwipeable(boolean swipeable) {
	}

	public void addCard(Card card) {
		items.add(card);
	}

	public void addStack(CardStack stack) {
		items.add(stack);
	}

	public void clearCards() {
		// Clears both the record and the shown views, so no refresh is needed to empty the screen.
		items.clear();
		container.removeAllViews();
	}

	public void refresh() {
		// Removing first means each refresh redraws from scratch, so calling it twice never
		// duplicates views.
		container.removeAllViews();
		for (Object item : items) {
			if (item instanceof CardStack) {
				CardStack stack = (CardStack) item;
				TextView title = new TextView(getContext());
				title.setText(stack.getTitle());
				title.setTypeface(Typeface.DEFAULT_BOLD);
				title.setPadding(0, spacing, 0, 0);
				container.addView(title);
				for (Card card : stack.getCards()) {
					addCardView(card);
				}
			} else {
				// Anything that is not a CardStack is cast to Card; only addCard and addStack put
				// items in the list.
				addCardView((Card) item);
			}
		}
	}

	private void addCardView(Card card) {
		// Each card builds a fresh view from the current Context on every refresh.
		View view = card.getCardContent(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = spacing;
		container.addView(view, lp);
	}
}
