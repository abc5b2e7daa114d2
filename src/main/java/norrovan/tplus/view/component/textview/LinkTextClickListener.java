package norrovan.tplus.view.component.textview;

import android.content.Intent;
import android.view.View;

/**
 * 链接文字被点击
 */
public interface LinkTextClickListener {
	/**
	 * @param textView 被点击的LinkTextView
	 * @param intent 设置链接文字时给出的Intent
	 */
	void onTextLinkClick(View textView, Intent intent);
}
