/*
 * Builds one header row: a gray 90 dp title, with an asterisk when the field is required, beside a
 * single-line value view that takes the remaining width. The public constructor uses a plain
 * TextView. Subclasses pass their own TextView subtype, such as an EditText, through the protected
 * constructor. The value view's generated id goes into the name-to-id map under the field name.
 * For required fields it also goes into the not-null map under "name_title".
 */
package com.norrovan.tplus.component.commonreceipt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.commonreceipt.HeaderItem;
import com.norrovan.tplus.entity.commonreceipt.HeaderLayoutItemEntity;
import com.norrovan.tplus.util.Utils;

/**
 * 单据表头的一行：左边标题，右边取值控件（此处为文本）。取值控件按字段名登记到表头的名称-ID表，
 * 必填字段另以"字段名_标题"登记到必填表，表头按这两张表取值和校验。
 */
public class HeaderTextViewRow extends LinearLayout {

	public HeaderTextViewRow(Context context, HeaderLayoutItemEntity layoutItemEntity) {
		this(context, layoutItemEntity, new TextView(context));
	}

	/**
	 * valueView must not already have a parent, since it is added here as a child of this row.
	 */
	protected HeaderTextViewRow(Context context, HeaderLayoutItemEntity layoutItemEntity, TextView valueView) {
		super(context);
		HeaderItem headerItem = layoutItemEntity.getHeaderItem();
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, 50)));

		TextView titleView = new TextView(context);
		// A required field with the title "Amount" is shown as "Amount*". Other titles are shown
		// unchanged.
		titleView.setText(headerItem.getIsNecessary() ? headerItem.getTitle() + "*" : headerItem.getTitle());
		titleView.setTextSize(15);
		titleView.setTextColor(getResources().getColor(R.color.gray));
		addView(titleView, new LinearLayout.LayoutParams(Utils.dip2px(context, 90), LayoutParams.WRAP_CONTENT));

		int id = View.generateViewId();
		valueView.setId(id);
		valueView.setTextSize(15);
		valueView.setSingleLine();
		// The hint is set only when the layout item asks for a right arrow. Otherwise the view has
		// no hint.
		if (layoutItemEntity.getRightArrow()) {
			valueView.setHint(layoutItemEntity.getHint());
		}
		addView(valueView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		layoutItemEntity.getNameIdMap().put(headerItem.getName(), id);
		if (headerItem.getIsNecessary()) {
			// The key joins the name and the title with an underscore. For example, name "amount"
			// and title "Amount" give "amount_Amount", so the title travels with the id.
			layoutItemEntity.getNameIdNotNullMap().put(headerItem.getName() + "_" + headerItem.getTitle(), id);
		}
	}
}
