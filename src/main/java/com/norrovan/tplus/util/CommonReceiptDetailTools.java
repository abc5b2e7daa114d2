/*
 * Turns per-line receipt data into rows of text views for the product detail list, and launches
 * and fills in reference-picker screens. It also checks required detail fields before upload. The
 * column lists of DetailItem decide which values show, and their values come from a per-line map
 * keyed by column name. toBasicRefArchivesActivity starts a picker with a params map carrying two
 * view ids, and setBasicRefValue later reads those ids back from the returned map to write the
 * picked ID and Name into that activity's views. Instance methods draw and alert through the
 * stored context, while the static ones use the context passed in.
 */
package com.norrovan.tplus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.CustomItem;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.entity.T3.MustInputField;
import com.norrovan.tplus.entity.commonreceipt.DetailItem;
import com.norrovan.tplus.entity.commonreceipt.HeaderHandleItem;
import com.norrovan.tplus.entity.commonreceipt.HeaderItem;
import com.norrovan.tplus.entity.order.OrderDetailFields;
import com.norrovan.tplus.entity.saledelivery.CommonReceiptDetailFields;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.constant.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonReceiptDetailTools {

	/**
	 * Context used to build every view and show alerts in the instance methods; the static helpers
	 * ignore it and use their own argument.
	 */
	private Context ctx;

	public CommonReceiptDetailTools(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Builds one horizontal, full-width row; the detail builders put up to two weighted text views
	 * in each row.
	 */
	private LinearLayout createDetailLayoutItem() {
		LinearLayout layout = new LinearLayout(ctx);
		LinearLayout.LayoutParams v_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(v_lp);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		return layout;
	}

	/**
	 * Title views show only the value with a 10 dp left margin. Other views show "title: value",
	 * or just the value when the title is empty. A non-empty number value is rendered as HTML with
	 * the value in TplusApplication.amountColor, and the gray set at the end colours the rest.
	 */
	private TextView createDetailTextView(String title, String value,
			boolean isTitle, boolean isNumber) {
		TextView textView = new TextView(ctx);
		// Weight 1 gives equal weight, so two views in a row split its width evenly.
		LinearLayout.LayoutParams label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		if (isTitle) {
			label_lp.setMargins(Utils.dip2px(ctx, 10), 0, 0, 0);
			textView.setText(value);
		} else {
			label_lp.setMargins(Utils.dip2px(ctx, 10),
					Utils.dip2px(ctx, 2), 0, 0);
			String titleStr = "";
			if (!TextUtils.isEmpty(title)) {
				titleStr = title + ": ";
			}
			// 金额类型：label灰色显示，value按后台配置的颜色显示
			if (!TextUtils.isEmpty(value) && isNumber) {
				textView.setText(StringUtil.toHtmlWithColor(titleStr, value, "", TplusApplication.amountColor));
			} else {
				textView.setText(StringUtil.concat2String(titleStr, value));
			}
		}
		textView.setLayoutParams(label_lp);
		textView.setTextSize(14);
		textView.setTextColor(ctx.getResources().getColor(R.color.gray));
		return textView;
	}

	/**
	 * 生成商品列表显示布局
	 * 
	 * @param detailColumnList 商品头信息
	 * @param valuesMap
	 * @param detail_layout
	 * @param hasAuth
	 * @param position
	 * @param showSpecial 是否显示特价
	 */
	public void createDetailLayout(List<DetailItem> detailColumnList,
			Map<String, Object> valuesMap, LinearLayout detail_layout,
			boolean hasAuth, int position, boolean showSpecial) {
		// The first visible column becomes the numbered title and takes a whole row, and the later
		// visible columns are laid out two per row.
		LinearLayout row_layout = null;
		// 计算要显示的item数量
		int showColumnNum = 0;
		// Counts visible columns with the same hidden/permission test the loop below uses, so the
		// last half-filled row can be detected.
		for (DetailItem item : detailColumnList) {
			if (!item.getIsHidden()
					&& (!item.getHasPermission() || hasAuth)) {
				showColumnNum++;
			}
		}
		// 循环中每两个加入一个横向的layout中
		int index = 0;
		for (int columnIndex = 0; columnIndex < detailColumnList.size(); 
				columnIndex++) {
			DetailItem detailColumnItem = detailColumnList.get(columnIndex);
			// hide show
			if (detailColumnItem.getIsHidden()) {
				continue;
			}
			// permission show
			if (detailColumnItem.getHasPermission() && !hasAuth) {
				continue;
			}
			// An even index starts a fresh row. Because the title adds 2, the first ordinary
			// column also lands on an even index.
			if (index % 2 == 0) {
				row_layout = this.createDetailLayoutItem();
			}
			boolean isNumber = false;
			// A Decimal column is drawn in the amount colour, and getMapValue gives it "0.00" when
			// its value is missing or empty.
			if (detailColumnItem.getFieldType().equals("Decimal")) {
				isNumber = true;
			}
			String valueString = getMapValue(detailColumnItem, valuesMap,
					detailColumnItem.getName());
			// Example: position 0 and a first value of "Bolt" give the title "1. Bolt" in the
			// detail amount colour. That row is added at once.
			if (index == 0) { // 特殊处理商品的属性
				String titleString = (position + 1) + ". " + valueString;
				TextView titleTextView = this.createDetailTextView("",
						titleString, true, isNumber);
				titleTextView.setTextColor(ctx.getResources().getColor(
						R.color.detail_amount_color));
				row_layout.addView(titleTextView);
				index += 2;
				detail_layout.addView(row_layout);
			} else {
				// Boolean columns arrive as the strings "true"/"false" and are shown as 是/否.
				if ("false".equals(valueString))// bool类型显示为“是”“否”
					valueString = "否";
				else if ("true".equals(valueString))
					valueString = "是";
				// 添加各个属性
				TextView textView = this.createDetailTextView(
						detailColumnItem.getTitle(), valueString,
						false, isNumber);
				row_layout.addView(textView);
				// 判断是否需要添加到主框架中
				index++;
				// An even count means the row now holds two columns and is complete.
				if (index % 2 == 0) {// 已经累计到2个了
					detail_layout.addView(row_layout);
				} else {
					// Example with 4 visible columns: the title makes index 2, then the next
					// columns bring it to 3, 4 and 5. The row is added at 4 (even) and at 5, which
					// equals showColumnNum + 1, so the final single column is not lost.
					if (index == showColumnNum + 1) { // 因为第一项占了2个位置，所以加1
						detail_layout.addView(row_layout);
					}
				}
			}
		}

		// 显示特价
		if (showSpecial) {
			// The special-price row is always added; when the value is empty only its text view is
			// set to GONE.
			LinearLayout special_layout = createDetailLayoutItem();
			String specialValue = StringUtil.getMapValue2String(
					valuesMap, CommonReceiptDetailFields.SpecialValue);
			TextView specialTextView = createDetailTextView("", specialValue,
					false, false);
			specialTextView.setTextColor(ctx.getResources().getColor(		
					R.color.detail_amount_color));
			if (TextUtils.isEmpty(specialValue)) {
				specialTextView.setVisibility(View.GONE);
			} else {
				specialTextView.setVisibility(View.VISIBLE);
			}
			special_layout.addView(specialTextView);
			detail_layout.addView(special_layout);
		}
	}

	/**
	 * 判断单据创建界面的商品属性是否需要隐藏
	 * 
	 * @param detailColumnList
	 * @param property
	 * @param hasAuth
	 * @return
	 */
	private static boolean isPropertyShow(List<DetailItem> detailColumnList,
			String property, boolean hasAuth) {
		// A column matches by case-insensitive name. The condition reads as hidden OR (needs
		// permission AND no auth). A property with no matching column counts as shown.
		boolean show = true;
		for (DetailItem detailItem : detailColumnList) {
			if (detailItem.getName() != null
					&& detailItem.getName().equalsIgnoreCase(property)) {
				if (detailItem.getIsHidden() || detailItem.getHasPermission()
						&& hasAuth == false) {
					show = false;
					return show;
				}
			}
		}
		return show;
	}

	/**
	 * The header and handle templates are looked up under className + "headerFile" and className +
	 * "headerHandleFile". The picker starts only when both have an entry whose field type equals
	 * fileType.
	 */
	public static void toBasicRefArchivesActivity(Context context, String className,
			String fileType, int viewID, int viewName) {
		// 获取对应的表头设置
		String key = className + "headerFile";
		HeaderItem mHeaderItem = null; // 对应表头项
		if (TplusApplication.templates.containsKey(key) && TplusApplication.templates.get(key) != null) {
			List<HeaderItem> headerList = (List<HeaderItem>) TplusApplication.templates.get(key);
			// There is no break, so if several entries share the field type, the last one wins;
			// the same holds for the handle loop.
			for (int i = 0; i < headerList.size(); i++) {
				if (headerList.get(i).getFieldType().equals(fileType)) {
					mHeaderItem = headerList.get(i);
				}
			}// 获取对应的事件设置
			key = className + "headerHandleFile";
			HeaderHandleItem mHandleItem = null; // 对应事件项
			if (TplusApplication.templates.containsKey(key) && TplusApplication.templates.get(key) != null) {
				List<HeaderHandleItem> headerHandleList = (List<HeaderHandleItem>) TplusApplication.templates
						.get(key);
				for (int i = 0; i < headerHandleList.size(); i++) {
					if (headerHandleList.get(i).getFieldType().equals(fileType)) {
						mHandleItem = headerHandleList.get(i);
					}
				}

				if (mHeaderItem != null && mHandleItem != null) {
					Intent intent = new Intent();
					// The handle's action message is used as the fully qualified class name of the
					// activity to launch.
					intent.setClassName(context, mHandleItem.getActionMsg());
					HashMap<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("title", mHeaderItem.getTitle());
					// viewID and viewName are view ids, not text; setBasicRefValue reads them back
					// under the same keys to find the views to fill.
					paramsMap.put("viewID", viewID);
					paramsMap.put("ViewName", viewName);
					// 添加默认参数
					if (!TextUtils.isEmpty(mHandleItem.getStaticParamsName())) {
						// Comma-separated static names pair with the values at the same index, so
						// the values string needs at least as many entries as there are names. A
						// single name is stored with the whole unsplit value string.
						String[] sParams = mHandleItem.getStaticParamsName().split(",");
						String[] sParamValues = mHandleItem.getStaticParamsValues().split(",");
						if (sParams.length > 1) {
							for (int i = 0; i < sParams.length; i++) {
								paramsMap.put(sParams[i], sParamValues[i]);
							}
						} else {
							paramsMap.put(mHandleItem.getStaticParamsName(), mHandleItem.getStaticParamsValues());
						}
					}
					paramsMap.put("voucher_header_item_handle", JSONUtil
							.objToJsonStr(mHandleItem));
					intent.putExtra("ParamsMap", paramsMap);
					((Activity) context).startActivityForResult(intent, Constants.BASICREFARCHIVESRE_QUESTCODE);
				}
			}
		}
	}

	public static void setBasicRefValue(Context context,
			HashMap<String, Object> param) {
		// Does nothing unless both view ids came back. A missing ID or Name becomes "" so the
		// toString calls below cannot fail on null.
		if (param.get("viewID") != null && param.get("ViewName") != null) {
			if (param.get("ID") == null) {
				param.put("ID", "");
			}
			if (param.get("Name") == null) {
				param.put("Name", "");
			}
			int viewID = Integer.parseInt(param.get("viewID").toString());
			int viewName = Integer.parseInt(param.get("ViewName").toString());
			String idValue = param.get("ID").toString();
			String nameValue = param.get("Name").toString();
			// The Name text goes to the view under "viewID" and the ID text to the view under
			// "ViewName".
			setViewValue(context, viewID, nameValue);
			setViewValue(context, viewName, idValue);
		}
	}

	private static void setViewValue(Context context, int viewID, String value) {
		// Looks the id up in the activity's own layout; an id not found there is skipped.
		View view = ((Activity) context).findViewById(viewID);
		if (view != null) {
			if (view instanceof EditText) {
				((EditText) view).setText(value);
			}
			// EditText extends TextView, so an EditText passes both checks and receives the same
			// text twice.
			if (view instanceof TextView) {
				((TextView) view).setText(value);
			}
		}
	}

	/**
	 * 生成商品列表显示布局 订货单、销售订单专用
	 * 
	 * @param ctx
	 * @param detailColumnList 商品头信息
	 * @param valuesMap
	 * @param detail_layout
	 * @param hasAuth
	 * @param position
	 * @param showSpecial
	 */
	public void createOrderDetailLayout(Context ctx, List<DetailItem> detailColumnList,
			Map<String, Object> valuesMap, LinearLayout detail_layout, boolean hasAuth,
			int position, boolean showSpecial) {
		// Price and amount keys default to "Price" and "Amount". A column titled 单价 or 金额 replaces
		// them with its name, and the last matching column wins.
		String priceName = "Price";
		String amountName = "Amount";
		for (DetailItem detailItem : detailColumnList) {
			if (detailItem.getTitle() != null) {
				if (detailItem.getTitle().equals("单价")) {
					priceName = detailItem.getName();
				}
				if (detailItem.getTitle().equals("金额")) {
					amountName = detailItem.getName();
				}
			}
		}

		LinearLayout row_layout = null;
		// 第一行，商品名称规格
		row_layout = this.createDetailLayoutItem();
		// The inventory name must be present and non-null in the map, since toString is called on
		// it directly.
		String valueString = valuesMap.get(OrderDetailFields.Inventory_Name).toString();
		if (valuesMap.containsKey((OrderDetailFields.Inventory_Specification))
				&& isPropertyShow(detailColumnList, OrderDetailFields.Inventory_Specification, hasAuth)
				&& valuesMap.get(OrderDetailFields.Inventory_Specification) != null
				&& !StringUtil.isEmpty(valuesMap.get(OrderDetailFields.Inventory_Specification).toString())) {
			// Example: name "Bolt", specification "M6" and position 0 give "1. Bolt(M6)". The
			// specification is added only when its column is shown and its value is non-empty.
			valueString += "(" + valuesMap.get(OrderDetailFields.Inventory_Specification).toString() + ")";
		}
		String titleString = (position + 1) + ". " + valueString;
		TextView titleTextView = this.createOrderDetailTextView(ctx, "", titleString, true, false, 10, 2);
		titleTextView.setTextColor(ctx.getResources().getColor(R.color.detail_amount_color));
		row_layout.addView(titleTextView);
		// 增加赠的显示
		if (valuesMap.containsKey(OrderDetailFields.IsPresent)
				&& valuesMap.get(OrderDetailFields.IsPresent) != null
				&& !StringUtil.isEmpty(valuesMap.get(OrderDetailFields.IsPresent).toString())) {
			// Boolean.valueOf is true only for the text "true" (any case), so any other value
			// leaves out the red 赠 marker.
			boolean isPresent = Boolean.valueOf(valuesMap.get(OrderDetailFields.IsPresent).toString());
			if (isPresent) {
				TextView textView = new TextView(ctx);
				textView.setTextColor(Color.RED);
				LinearLayout.LayoutParams label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				label_lp.setMargins(0, Utils.dip2px(ctx, 2),
						Utils.dip2px(ctx, 2), 0);
				textView.setLayoutParams(label_lp);
				textView.setTextSize(14);
				textView.setText("赠");
				row_layout.addView(textView);
			}
		}
		detail_layout.addView(row_layout);

		// 第二行，单价、数量、金额
		row_layout = this.createDetailLayoutItem();
		String valueString1 = "";
		// Each of price, quantity and amount is skipped entirely when isPropertyShow hides it.
		// Otherwise it shows with an empty value when the map has none.
		if (isPropertyShow(detailColumnList, priceName, hasAuth)) {
			// 单价
			if (valuesMap.containsKey(priceName)
					&& valuesMap.get(priceName) != null
					&& !StringUtil.isEmpty(valuesMap.get(priceName).toString())) {
				valueString1 = valuesMap.get(priceName).toString();
			}
			TextView textView = this.createOrderDetailTextView(ctx,
					"单价", valueString1, false, true, 10, 2);
			row_layout.addView(textView);
		}

		valueString1 = "";
		if (isPropertyShow(detailColumnList, OrderDetailFields.Quantity, hasAuth)) {
			// 数量
			int marginleft = 0;
			// With hasAuth false the quantity gets the same 10 dp left margin the price view uses;
			// with hasAuth it sits with no left margin.
			if (!hasAuth) {
				marginleft = 10;
			}
			if (valuesMap.containsKey(OrderDetailFields.Quantity)
					&& valuesMap.get(OrderDetailFields.Quantity) != null
					&& !StringUtil.isEmpty(valuesMap
							.get(OrderDetailFields.Quantity).toString())) {
				valueString1 = valuesMap.get(OrderDetailFields.Quantity).toString();
			}
			TextView textView = this.createOrderDetailTextView(ctx,
					"数量", valueString1, false, true, marginleft, 2);
			if (valuesMap.get(OrderDetailFields.Unit_Name) != null 
					&& !StringUtil.isEmpty(valuesMap.get(OrderDetailFields.Unit_Name).toString())) {
				// The unit name is appended with no separator, e.g. quantity "5" and unit "pcs"
				// show as "数量: 5pcs".
				textView.append(valuesMap.get(OrderDetailFields.Unit_Name).toString());
			}
			row_layout.addView(textView);
		}

		valueString1 = "";
		if (isPropertyShow(detailColumnList, amountName, hasAuth)) {
			// 金额
			if (valuesMap.containsKey(amountName)
					&& valuesMap.get(amountName) != null
					&& !StringUtil.isEmpty(valuesMap.get(amountName).toString())) {
				valueString1 = valuesMap.get(amountName).toString();
			}
			TextView textView = this.createOrderDetailTextView(ctx,
					"金额", valueString1, false, true, 0, 2);
			row_layout.addView(textView);
		}
		detail_layout.addView(row_layout);
		
		// 活动
		if (StringUtil.checkMapContains(valuesMap, CommonReceiptDetailFields.FreeItems)) {
			// Free items are drawn two per row. Even indexes open a row with a 10 dp margin, odd
			// indexes close it with none, and a last item at an even index is flushed alone.
			// Example: 3 items give rows [0,1] and [2].
			ArrayList<FreeItem> freeList = (ArrayList<FreeItem>) valuesMap.get(
					CommonReceiptDetailFields.FreeItems);
			TextView textView;
			FreeItem freeItem;
			for (int i = 0; i < freeList.size(); i++) {
				freeItem = freeList.get(i);
				if (i % 2 == 0) {
					row_layout = this.createDetailLayoutItem();
					textView = this.createOrderDetailTextView(ctx,
							freeItem.getTitle(), freeItem.getValue(), false, false, 10, 2);
					row_layout.addView(textView);
					if (i == (freeList.size() - 1)) {
						detail_layout.addView(row_layout);
					}
				} else {
					textView = this.createOrderDetailTextView(ctx,
							freeItem.getTitle(), freeItem.getValue(), false, false, 0, 2);
					row_layout.addView(textView);
					detail_layout.addView(row_layout);
				}
			}
		}
	}
	
	/**
	 * Same layout rules as createDetailTextView, except the left margin of non-title views comes
	 * from marginLeft; title views always use 10 dp.
	 */
	private static TextView createOrderDetailTextView(Context ctx, String title, String value,
			boolean isTitle, boolean isNumber, int marginLeft, int marginTop) {
		TextView textView = new TextView(ctx);
		LinearLayout.LayoutParams label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		if (isTitle) {
			label_lp.setMargins(Utils.dip2px(ctx, 10), 0, 0, 0);
			textView.setText(value);
		} else {
			label_lp.setMargins(Utils.dip2px(ctx, marginLeft),
					Utils.dip2px(ctx, 2), 0, 0);
			String titleStr = "";
			if (!TextUtils.isEmpty(title)) {
				titleStr = title + ": ";
			}
			// 金额类型：label灰色显示，value按后台配置的颜色显示
			if (!TextUtils.isEmpty(value) && isNumber) {
				textView.setText(StringUtil.toHtmlWithColor(titleStr, value, "", TplusApplication.amountColor));
			} else {
				textView.setText(StringUtil.concat2String(titleStr, value));
			}
		}
		textView.setLayoutParams(label_lp);
		textView.setTextSize(14);
		textView.setTextColor(ctx.getResources().getColor(R.color.gray));
		return textView;
	}
	
	/**
	 * Returns the map value as text. When the key is absent, null or empty, it returns "0.00" for
	 * a Decimal column and "" otherwise. The column's field type must be non-null.
	 */
	private String getMapValue(DetailItem detailColumnItem,
			Map<String, Object> valuesMap, String key) {
		String result = "";
		if (valuesMap.containsKey(key)) {
			Object valueObj = valuesMap.get(key);
			if (valueObj != null && !TextUtils.isEmpty(valueObj.toString())) {
				result = valueObj.toString();
			} else {
				if (detailColumnItem.getFieldType().equals("Decimal")) {
					result = "0.00";
				}
			}
		} else {
			if (detailColumnItem.getFieldType().equals("Decimal")) {
				result = "0.00";
			}
		}
		return result;
	}

	/**
	 * 商品明细必输字段非空判断
	 * 
	 * @param orderName
	 * @param details
	 * @param mustInputField
	 * @param isHeader
	 * @return
	 */
	public boolean checkDetailItemNull(String orderName,
			List<HashMap<String, Object>> details, MustInputField mustInputField,
			boolean isHeader) {
		// No configured detail rules means nothing to check, so validation passes.
		if (mustInputField == null || mustInputField.getDetail() == null) {
			return true;
		}
		boolean isNull = false;
		String title = "";
		// i is the 1-based position of the current detail line, used in the alert text.
		int i = 0;
		for (HashMap<String, Object> item : details) {
			++i;
			// isNull and title are reset for every required key. A key that is not Project,
			// Warehouse or one of the custom-item prefixes is never flagged.
			for (String uploadKey : mustInputField.getDetail()) {
				isNull = false;
				title = "";
				if (uploadKey.equals("Project")) {// 项目
					if (item.get("Idproject") == null
							|| StringUtil.isEmpty(item.get("Idproject").toString())) {
						isNull = true;
						title = "项目";
					}
				} else if (uploadKey.equals("Warehouse")) {// 仓库
					if (item.get("WarehouseID") == null
							|| StringUtil.isEmpty(item.get("WarehouseID").toString())) {
						isNull = true;
						title = "仓库";
					}
				} else if (uploadKey.startsWith("priuserdefnvc")
						|| uploadKey.startsWith("priuserdefdecm")
						|| uploadKey.startsWith("pubuserdefnvc")
						|| uploadKey.startsWith("pubuserdefdecm")
						|| uploadKey.startsWith("Changet_ID_")
						|| uploadKey.startsWith("Changet_Name_")) {// 自定义项
					// Strips the Changet_ prefixes so the key matches the CustomItems entry names.
					// A line with no CustomItems list counts as empty, while a key with no
					// matching entry counts as filled.
					uploadKey = uploadKey.replace("Changet_ID_", "").replace(
							"Changet_Name_", "");
					if (item.get("CustomItems") == null) {
						isNull = true;
					} else {
						List<CustomEnum> customItems = (List<CustomEnum>) item
								.get("CustomItems");
						for (CustomEnum customItem : customItems) {
							if (customItem.getName().equals(uploadKey)) {
								if (StringUtil.isEmpty(customItem.getValue())) {
									isNull = true;
								}
							}
						}
					}
					if (isNull) {
						CustomItem customItem = LoginService.getDocCustomItem(orderName,
								uploadKey, false);
						// A flagged custom field with no definition for this document type is not
						// reported and the next key is checked.
						if (customItem == null) {
							continue;
						}
						title = customItem.getTitle();
					}
				}

				if (isNull) {
					// When isHeader is true, the alert names the line position as well as the
					// field; otherwise it names only the field.
					if (isHeader) {
						Utils.alert(ctx, "第" + i + "个商品“" + title
								+ "”不能为空");
					} else {
						Utils.alert(ctx, "“" + title + "”不能为空");
					}
					// Stops at the first empty field. Lines after it are neither checked nor
					// normalised, and earlier lines have already been changed below.
					return false;
				}
			}
			
			// 单价为空时移除单价和金额
			String priceStr = "OrigTaxPrice";
			String amountStr = "OrigTaxAmount";
			// SaleOrder lines store price and amount under Price/Amount; every other order name
			// uses the tax-inclusive OrigTaxPrice/OrigTaxAmount keys.
			if ("SaleOrder".equals(orderName)) {
				priceStr = "Price";
				amountStr = "Amount";
			}
			if (item.containsKey(priceStr)) {
				// The comparisons match only String values. An empty price string drops both the
				// price and amount keys from the line, and a price of exactly "0" forces the
				// amount to "0". These changes are made in place on the caller's maps.
				if ("".equals(item.get(priceStr))) {
					item.put(amountStr, "");
					item.remove(amountStr);
					item.remove(priceStr);
				} else {
					// 单价为0时金额置为0
					if ("0".equals(item.get(priceStr))) {
						item.put(amountStr, "0");
					}
				}
			}
		}
		return true;			
	}
}
