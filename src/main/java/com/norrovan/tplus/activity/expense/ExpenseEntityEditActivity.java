/*
 * Edits or adds one expense item in the app-wide expense list and keeps the app-wide running total
 * in step with it. init reads the extras: with isItemEdit the item is taken from the shared list
 * at itemPosition; otherwise a passed-in item is used and appended only once it is saved. doSure
 * validates the amount, moves the total by the change and writes the item back. The confirm,
 * previous and next buttons all save through doSure before closing or moving, and the delete
 * button removes the item and subtracts its amount.
 */
package com.norrovan.tplus.activity.expense;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.expense.ExpenseItem;
import com.norrovan.tplus.util.InputFilters;
import com.norrovan.tplus.util.Utils;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Pattern;

public class ExpenseEntityEditActivity extends BaseActivity {
	@ViewInject(R.id.expense_name)
	TextView expense_name;
	@ViewInject(R.id.expense_use)
	EditText expense_use;
	@ViewInject(R.id.expense_amount)
	EditText expense_amount;
	@ViewInject(R.id.previous_btn)
	Button previous_btn;
	@ViewInject(R.id.next_btn)
	Button next_btn;
	@ViewInject(R.id.expense_del_btn)
	Button expense_del_btn;
	@ViewInject(R.id.sure_btn)
	Button sure_btn;

	private boolean isItemEdit;
	private int itemPosition;
	private List<ExpenseItem> expenseList;
	private ExpenseItem curEntity;
	private InputFilters amountFilters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initComponent reads isItemEdit and the injected views, so init must have run before this
		// call.
		super.onCreate(savedInstanceState);
		initComponent();
	}

	@Override
	public void setHeaderBar() {
		if (isItemEdit) {
			setHeaderTitle("编辑费用");
		} else {
			setHeaderTitle("添加费用");
		}
		setHeaderLeft(true);
	}

	public void init() {
		setContentView(R.layout.expense_item_edit);
		ViewUtils.inject(this);
		Bundle bundle = this.getIntent().getExtras();
		// Missing extras read as false and 0, so without them the screen opens in add mode.
		this.isItemEdit = bundle.getBoolean("isItemEdit");
		this.itemPosition = bundle.getInt("itemPosition");
		expenseList = TplusApplication.getInstance().expenseEntityList;
		if (this.isItemEdit) {
			// In edit mode curEntity is the list element itself, so setters on it change the
			// shared list directly.
			curEntity = expenseList.get(itemPosition);
		} else {
			curEntity = (ExpenseItem) bundle.get("expenseEntity");
		}
	}

	private void initComponent() {
		// 输入框过滤器(11位整数，两位小数)
		amountFilters = new InputFilters(11, 2);
		expense_amount.setFilters(new InputFilter[] { amountFilters });
		if (this.isItemEdit) {
			previous_btn.setVisibility(View.VISIBLE);
			next_btn.setVisibility(View.VISIBLE);
		} else {
			previous_btn.setVisibility(View.GONE);
			next_btn.setVisibility(View.GONE);
		}
		// Delete applies only to an item already in the list, so the button is hidden in add mode.
		if (!this.isItemEdit) {
			expense_del_btn.setVisibility(View.GONE);
		}
		fillExpense();
	}

	private void fillExpense() {
		// The fields are cleared first, so a null item leaves an empty form rather than the
		// previous item's values.
		expense_name.setText("");
		expense_amount.setText("");
		expense_use.setText("");
		if (curEntity != null) {
			expense_name.setText(curEntity.getName());
			expense_amount.setText(curEntity.getAmount());
			expense_use.setText(curEntity.getUse());
		}
	}

	public void btn_onclick(View v) {
		int btn_id = v.getId();
		boolean isEditOK = false;
		switch (btn_id) {
		case R.id.sure_btn:
			isEditOK = doSure();
			if (isEditOK) {
				finish();
			}
			break;
		case R.id.previous_btn:
			// The save runs before the bound check, so at index 0 the current edits are kept even
			// though the move is refused.
			isEditOK = doSure();
			if (isEditOK) {
				if (this.isItemEdit && itemPosition == 0) {
					alert("已经是第一个费用项");
					return;
				}
				itemPosition = itemPosition - 1;
				curEntity = expenseList.get(itemPosition);
				fillExpense();
			}
			break;
		case R.id.next_btn:
			isEditOK = doSure();
			if (isEditOK) {
				if (this.isItemEdit && itemPosition == expenseList.size() - 1) {
					alert("已经是最后一个费用项");
					return;
				}
				itemPosition = itemPosition + 1;
				curEntity = expenseList.get(itemPosition);
				fillExpense();
			}

			break;
		case R.id.expense_del_btn:
			expenseList.remove(itemPosition);
			// An empty amount was never added to the total, so nothing is subtracted for it.
			if (!TextUtils.isEmpty(curEntity.getAmount())) {
				TplusApplication.getInstance().expenseTotalMoneyDecimal = TplusApplication
						.getInstance().expenseTotalMoneyDecimal
						.subtract(new BigDecimal(curEntity.getAmount()));
			}
			finish();
			break;
		}
	}

	private boolean doSure() {
		boolean isOK = false;
		String amountStr = expense_amount.getText().toString();
		if (TextUtils.isEmpty(amountStr)) {
			Utils.alert(this, "请填写费用金额");
		} else {
			BigDecimal amountMoney = new BigDecimal(amountStr);
			// compareTo is used rather than equals, so 0, 0.0 and 0.00 all count as zero.
			if (amountMoney.compareTo(new BigDecimal(0)) == 0) {
				Utils.alert(this, "费用金额不能为0");
			} else {
				// Accepts an optional sign, integer digits and at most two decimals: 12.5 and -3
				// pass, 12.505 fails.
				String amountRegex = "^[-+]?[0-9]\\d{0,11}(\\.\\d{1,2})?";
				if (!Pattern.matches(amountRegex, amountStr)) {
					Utils.alert(this, "费用金额必须满足11位的整数或2位小数的浮点数,请重新输入");
				} else {
					BigDecimal orgAmountMoney;
					if (TextUtils.isEmpty(curEntity.getAmount())) {
						orgAmountMoney = new BigDecimal(0.00);
					} else {
						orgAmountMoney = new BigDecimal(curEntity.getAmount());
					}
					// The total moves by the difference between the amounts. With a total of 100,
					// an old amount of 30 and a new one of 45, it becomes 100 - 30 + 45 = 115. A
					// new item's old amount counts as 0.
					TplusApplication.getInstance().expenseTotalMoneyDecimal = TplusApplication
							.getInstance().expenseTotalMoneyDecimal
							.subtract(orgAmountMoney).add(amountMoney);
					curEntity.setAmount(amountStr);
					curEntity.setUse(expense_use.getText().toString());
					// In edit mode these writes reach the same object as curEntity. In add mode
					// the item is appended once, after every check has passed.
					if (this.isItemEdit) {
						expenseList.get(itemPosition).setAmount(
								curEntity.getAmount());
						expenseList.get(itemPosition).setUse(curEntity.getUse());
					} else {
						expenseList.add(curEntity);
					}
					isOK = true;
				}
			}
		}
		return isOK;
	}
}
