/*
 * Called by RemarkInputDialog with the entered text, on confirm only.
 */
package com.norrovan.tplus.component.commonreceipt;

/**
 * 备注输入完成的回调，参数为输入的文字。
 */
public interface RemarkInputListener {
	void onFinishInput(String inputStr);
}
