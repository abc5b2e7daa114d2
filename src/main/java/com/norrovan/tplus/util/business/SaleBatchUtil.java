/*
 * Formats a sale-delivery line's batches as text, one line per batch ending in "\n"; dates appear
 * only for shelf-life items and only when present, and the quantity only when onlyBatch is false
 * and it is non-empty.
 */
package com.norrovan.tplus.util.business;

import com.norrovan.tplus.entity.outparam.BatchSingleInfoOutParam;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

/**
 * 销货单明细的批号信息文字
 */
public class SaleBatchUtil {

	/**
	 * 每个批号一行："批号:xx 生产日期:xx 失效日期:xx 数量:xx"，
	 * 保质期管理时才有日期；onlyBatch为true时只列批号（数量另有显示）
	 */
	public static String getBatchInfo(List<BatchSingleInfoOutParam> batchList, boolean isQualityPeriod,
			boolean onlyBatch) {
		StringBuilder info = new StringBuilder();
		if (StringUtil.checkListIsNull(batchList)) {
			return "";
		}
		for (BatchSingleInfoOutParam batch : batchList) {
			// A batch without a number still starts its line with the label, e.g. "批号: 数量:5".
			info.append("批号:").append(StringUtil.isEmpty(batch.getBatch()) ? "" : batch.getBatch());
			if (isQualityPeriod) {
				if (!StringUtil.isEmpty(batch.getProductionDate())) {
					info.append(" 生产日期:").append(batch.getProductionDate());
				}
				if (!StringUtil.isEmpty(batch.getExpiryDate())) {
					info.append(" 失效日期:").append(batch.getExpiryDate());
				}
			}
			if (!onlyBatch && !StringUtil.isEmpty(batch.getQuantity())) {
				info.append(" 数量:").append(batch.getQuantity());
			}
			info.append("\n");
		}
		return info.toString();
	}
}
