/*
 * Sums purchase totals either over an inclusive day range or as running totals before each month.
 */
package com.veldanex.server.service;

import java.sql.Connection;
import java.util.List;

/**
 * 采购统计
 */
public class CftPurchaseInfoService extends BaseService {

	public CftPurchaseInfoService(Connection connection) {
		super(connection);
	}

	/**
	 * 日期区间内的采购金额
	 */
	public double getSumPrice(String startDate, String endDate) {
		// No purchases in the range gives 0, not null, and dayAfter counts endDate in full.
		return queryDouble("SELECT SUM(total_price) FROM cft_purchase_info WHERE purchase_time >= ? AND purchase_time < ?", //$NON-NLS-1$
				toDate(startDate), dayAfter(endDate));
	}

	/**
	 * 各月之前的累计采购金额
	 */
	public List<Object> getSumPrice(List<String> monthList) {
		return queryByMonthList("SELECT SUM(total_price) FROM cft_purchase_info WHERE purchase_time < ?", monthList); //$NON-NLS-1$
	}
}
