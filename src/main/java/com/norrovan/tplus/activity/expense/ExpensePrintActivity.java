/*
 * Turns the voucher from the launching Intent's "Expense" extra into a BTPrintEntity for the
 * inherited Bluetooth print screen: a title, six header fields and a three-column detail table. It
 * is rebuilt on every onStart.
 */
package com.norrovan.tplus.activity.expense;

import android.os.Bundle;

import norrovan.tplus.view.ui.print.BTPrintEntity;

import com.norrovan.tplus.activity.saledelivery.CommonBTPrintActivity;
import com.norrovan.tplus.entity.expense.Expense;
import com.norrovan.tplus.entity.expense.ExpenseItem;

import java.util.ArrayList;
import java.util.List;

public class ExpensePrintActivity extends CommonBTPrintActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	/**
	 * A fresh BTPrintEntity replaces the old one each time, so repeated starts never duplicate
	 * rows.
	 */
	@Override
	public void onStart(){
		super.onStart();
		loadPrintEntity();
	}
	
	/**
	 * 加载打印实体对象
	 */
	public void loadPrintEntity(){
		Bundle bd = getIntent().getExtras();
		// Without the extra, printEntity is left as it was.
		if(bd == null || bd.get("Expense") == null){
			return;
		}
		Expense expense = (Expense) bd.get("Expense");
		printEntity = new BTPrintEntity();
		printEntity.setTitle("费用单");
		// The partner must be present. A missing department, clerk or project prints as an empty
		// string.
		printEntity.getHeaderMap().put("往来单位", expense.getPartner().getName());
		printEntity.getHeaderMap().put("部门", expense.getDepartment() == null ? "" : expense.getDepartment().getName());
		printEntity.getHeaderMap().put("业务员", expense.getClerk() == null ? "" : expense.getClerk().getName());
		printEntity.getHeaderMap().put("总金额", expense.getTotalAmount());
		printEntity.getHeaderMap().put("项目", expense.getProject() == null ? "" : expense.getProject().getName());
		printEntity.getHeaderMap().put("备注", expense.getMemo());
		// These column titles must match the order of each contentList below: name, use, amount.
		printEntity.getDetailTopList().add("费用名称");
		printEntity.getDetailTopList().add("用途");
		printEntity.getDetailTopList().add("金额");
		List<ExpenseItem> details = expense.getDetails();
		ExpenseItem item;
		// Adds one row per detail item; with no items, only the column titles print.
		for(int k=0; k<details.size(); k++){
			item = details.get(k);
			List<String> contentList = new ArrayList<String>();
			contentList.add(item.getName());
			contentList.add(item.getUse());
			contentList.add(item.getAmount());
			printEntity.getDetailContentList().add(contentList);
		}
	}
}
