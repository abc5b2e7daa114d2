/*
 * Declares five void steps; two take a VoucherTemplateInfo, so any results must be kept in the
 * implementing object's own state.
 */
package com.norrovan.tplus.entity.approvetemplates.handle;

import com.norrovan.tplus.entity.approvetemplates.VoucherTemplateInfo;

/**
 * 单据模板处理：加载模板、填充主表和明细表、加载单据数据
 */
public interface VoucherTemplateHandle {
	void loadTemplate();

	void fillTemplateData();

	void fillMainTabData(VoucherTemplateInfo templateInfo);

	void fillDetailTableData(VoucherTemplateInfo templateInfo);

	void loadValueData();
}
