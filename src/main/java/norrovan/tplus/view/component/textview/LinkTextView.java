/*
 * TextView that underlines its whole text and, when clicked, passes itself and a stored Intent to
 * a listener.
 */
package norrovan.tplus.view.component.textview;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 显示为带下划线链接的文字，点击时通知监听
 */
public class LinkTextView extends TextView {

	public LinkTextView(Context context) {
		super(context);
	}

	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call replaces both the text and the click handler. The listener and intent given here
	 * are the ones reported on the next click.
	 */
	public void setLinkText(String text, final LinkTextClickListener listener, final Intent intent) {
		SpannableString link = new SpannableString(text);
		// The span covers 0 to length, so the full text is underlined; an empty string gets an
		// empty span.
		link.setSpan(new UnderlineSpan(), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(link);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTextLinkClick(LinkTextView.this, intent);
			}
		});
	}
}
