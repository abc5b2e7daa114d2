/*
 * Builds a card view from a CardEntity: a white, padded vertical layout holding a title bar, one
 * text row per non-empty value, and an optional bottom button. The title bar gets an icon button
 * only when a nonzero resource id is set. Phone rows turn their value into a tel: link that
 * responds to taps. The view is built afresh on each call, so changes to the entity show on the
 * next build.
 */
package norrovan.tplus.view.ui.card.objects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrovan.tplus.view.R;
import norrovan.tplus.view.util.StringUtils;

/**
 * 常用卡片：标题（右侧可有图标按钮），每行“标签 : 值”（值为空的行不显示，电话可点击拨打），底部可有按钮
 */
public class CommonCard extends Card {
	private CardEntity cardEntity;

	public CommonCard(CardEntity cardEntity) {
		super(cardEntity.getTitle());
		this.cardEntity = cardEntity;
	}

	@Override
	public View getCardContent(Context context) {
		// 10dp in pixels; rows get half of it as top padding and the bottom button gets all of it.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackgroundColor(Color.WHITE);
		card.setPadding(padding, padding, padding, padding);

		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		TextView titleView = new TextView(context);
		titleView.setText(cardEntity.getTitle());
		titleView.setTextSize(16);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		// Width 0 with weight 1 lets the title take all the space left of the icon button.
		titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (cardEntity.getRightButtonRes() != 0) {
			ImageView rightButton = new ImageView(context);
			rightButton.setImageResource(cardEntity.getRightButtonRes());
			rightButton.setOnClickListener(cardEntity.getRightButtonListener());
			titleBar.addView(rightButton);
		}
		card.addView(titleBar);

		int textColor = context.getResources().getColor(R.color.card_text);
		for (CardContent content : cardEntity.getCardContentList()) {
			// Rows whose value StringUtils.isEmpty reports as empty are left out entirely, label
			// included.
			if (StringUtils.isEmpty(content.getContentValue())) {
				continue;
			}
			// Example: label "Tel" and value "123" give "Tel : 123"; with an empty label only the
			// value shows.
			String label = StringUtils.isEmpty(content.getContentLabel()) ? "" : content.getContentLabel() + " : ";
			TextView row = new TextView(context);
			row.setTextColor(textColor);
			row.setPadding(0, padding / 2, 0, 0);
			if (content.getIsPhone()) {
				SpannableString text = new SpannableString(label + content.getContentValue());
				// The span starts after the label, so only the value is tappable, and it dials the
				// value exactly as written.
				text.setSpan(new URLSpan("tel:" + content.getContentValue()), label.length(), text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				row.setText(text);
				// LinkMovementMethod is what makes the URLSpan respond to taps.
				row.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				row.setText(label + content.getContentValue());
			}
			card.addView(row);
		}

		// Only a null text suppresses the button; an empty string still adds an empty, clickable
		// row.
		if (cardEntity.getBottomButtonText() != null) {
			TextView bottomButton = new TextView(context);
			bottomButton.setText(cardEntity.getBottomButtonText());
			bottomButton.setGravity(Gravity.CENTER);
			bottomButton.setTextColor(Color.parseColor("#13618F"));
			bottomButton.setPadding(0, padding, 0, 0);
			bottomButton.setOnClickListener(cardEntity.getBottomButtonListener());
			card.addView(bottomButton);
		}
		return card;
	}
}
