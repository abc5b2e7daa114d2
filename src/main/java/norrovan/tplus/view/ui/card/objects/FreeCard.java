/*
 * Builds a card view from a CardEntity by inflating the free_card layout, setting the title and
 * adding one 12sp TextView per content entry with a non-empty value to a FlowLayout. Each entry's
 * text is "label : value", or just the value when there is no label. addTextViewEffect first tries
 * key-based styling, where a key containing "Phone" becomes a bold label plus a tel: link. It then
 * tries value-based styling, where a numeric value is coloured red when negative and blue
 * otherwise, and plain text is the fallback. Every styled span starts the value at label length +
 * 3, the length of " : ".
 */
package norrovan.tplus.view.ui.card.objects;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrovan.tplus.view.R;
import norrovan.tplus.view.layout.FlowLayout;
import norrovan.tplus.view.util.NumberUtils;
import norrovan.tplus.view.util.StringUtils;

public class FreeCard extends Card {

    /**
     * Source of the title, title colour, content list and click listener read by getCardContent;
     * only the CardEntity constructor sets it.
     */
    private CardEntity cardEntity;

    public FreeCard(String title) {
        super(title);
    }

    public FreeCard(CardEntity cardEntity) {
        this.cardEntity = cardEntity;
    }


    @Override
    public View getCardContent(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.free_card, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText(cardEntity.getTitle());
        // The title colour is used as a colour resource id, so zero or a negative number keeps the
        // layout's own text colour.
        if (cardEntity.getTitleColor() > 0) {
            titleTextView.setTextColor(context.getResources().getColor(cardEntity.getTitleColor()));
        }
        FlowLayout flowlayout = (FlowLayout) view.findViewById(R.id.content);

        for (CardContent cardContent:cardEntity.getCardContentList()) {
            TextView tv_content = new TextView(context);
            // The phone flag turns on the platform's phone-number auto-linking for this view,
            // separately from the key-based tel: span added by handlePhone.
            if(cardContent.getIsPhone()) {
                tv_content.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            }
            tv_content.setTextColor(context.getResources().getColor(R.color.card_text));
            tv_content.setTextSize(12);
            tv_content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            // Entries with an empty value are skipped entirely, so the flow layout holds only
            // non-empty entries.
            if (!StringUtils.isEmpty(cardContent.getContentValue())) {
                // Plain text is set only when neither effect applied, e.g. label "Qty" and value
                // "abc" give "Qty : abc".
                if (!addTextViewEffect(tv_content, cardContent)) {
                    String text = StringUtils.isEmpty(cardContent.getContentLabel()) ? ""
                            : cardContent.getContentLabel() + " : ";
                    tv_content.setText(text + cardContent.getContentValue());
                }
                flowlayout.addView(tv_content);
            }
        }

        // The listener goes on the flow layout that holds the entries, not on the returned root
        // view.
        if(cardEntity.getOnClickListener()!= null){
            flowlayout.setOnClickListener(cardEntity.getOnClickListener());
        }
        return view;
    }

    public Boolean addTextViewEffect(TextView textView, CardContent cardContent){
        // Evaluation short-circuits, so the value effect is tried only when the key effect did not
        // apply: a "Phone" key with a numeric value gets a tel: link, not a colour. The trailing
        // false does not change the result.
        return addEffectByKey(textView, cardContent) || addEffectByValue(textView, cardContent) || false;
    }

    public Boolean addEffectByKey(TextView textView, CardContent cardContent){
        Boolean isAdd = false;
        String key = cardContent.getContentKey();
        if (!StringUtils.isEmpty(key)){
            // A case-sensitive substring test, so "MobilePhone" matches but "phone" does not.
            if (key.indexOf("Phone") > -1){
                handlePhone(textView, cardContent);
                isAdd = true;
            }
        }
        return isAdd;
    }

    /**
     * 根据value来判断字体效果
     * @param textView
     * @param cardContent
     * @return
     */
    public Boolean addEffectByValue(TextView textView, CardContent cardContent) {
        String str = cardContent.getContentValue();
        Boolean isAdd = false;
        // Only values accepted by NumberUtils.isNumeric are coloured; the sign then comes from
        // Float.parseFloat.
        if (NumberUtils.isNumeric(str)) {
            Boolean isNegative = Float.parseFloat(str) < 0;
            String labeltext = StringUtils.isEmpty(cardContent.getContentLabel()) ? ""
                    : cardContent.getContentLabel() + " : ";
            String text = labeltext + cardContent.getContentValue();
            SpannableString ss = new SpannableString(text);
            if (isNegative) {
                // 负数为红色
                if (TextUtils.isEmpty(cardContent.getContentLabel())) {
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, cardContent.getContentValue().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // With label "Profit" and value "-12" the text is "Profit : -12", and the red
                    // span covers indices 9 to 12: label length 6 plus 3 for " : ".
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), cardContent.getContentLabel().length() + 3, cardContent.getContentLabel().length() + cardContent.getContentValue().length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else {
                // 非负数为蓝色
                if (TextUtils.isEmpty(cardContent.getContentLabel())) {
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#13618F")), 0, cardContent.getContentValue().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#13618F")), cardContent.getContentLabel().length() + 3, cardContent.getContentLabel().length() + cardContent.getContentValue().length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(ss);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            isAdd = true;
        }
        return isAdd;
    }

    /**
     * Bolds the label and wraps the value in a URLSpan of "tel:" + value; the LinkMovementMethod
     * set at the end makes that span respond to taps.
     */
    public void handlePhone(TextView textView, CardContent cardContent){
        String textLabel = StringUtils.isEmpty(cardContent.getContentLabel()) ? ""
                : cardContent.getContentLabel() + " : ";
        String text = textLabel + cardContent.getContentValue();
        SpannableString ss = new SpannableString(text);//定义hyperlink
        // Without a label the text is just the value, so the link covers indices 0 to the value
        // length.
        if (textLabel.isEmpty()) {
            ss.setSpan(new URLSpan("tel:"+cardContent.getContentValue()),0, cardContent.getContentValue().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // StyleSpan style 1 is Typeface.BOLD, applied only to the label characters, not to " :
            // ".
            ss.setSpan(new StyleSpan(1),0,cardContent.getContentLabel().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//标签文字加粗
            ss.setSpan(new URLSpan("tel:"+cardContent.getContentValue()),cardContent.getContentLabel().length()+3, cardContent.getContentLabel().length()+cardContent.getContentValue().length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置hyperlink超链接到字符串str中的链接文字上
        }
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
