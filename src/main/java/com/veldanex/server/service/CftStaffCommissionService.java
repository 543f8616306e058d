/*
 * Reads staff commission rows: commission totals over an inclusive day range or before each month,
 * and sales per staff name.
 */
package com.veldanex.server.service;

import java.sql.Connection;
import java.util.List;

/**
 * 员工提成与销售统计
 */
public class CftStaffCommissionService extends BaseService {

	public CftStaffCommissionService(Connection connection) {
		super(connection);
	}

	/**
	 * 日期区间内的提成
	 */
	public double getStaffCommission(String startDate, String endDate) {
		// Returns 0 when nothing falls in the range.
		return queryDouble("SELECT SUM(commission) FROM cft_staff_commission WHERE commission_time >= ? AND commission_time < ?", //$NON-NLS-1$
				toDate(startDate), dayAfter(endDate));
	}

	/**
	 * 各月之前的累计提成
	 */
	public List<Object> getStaffCommission(List<String> monthList) {
		return queryByMonthList("SELECT SUM(commission) FROM cft_staff_commission WHERE commission_time < ?", monthList); //$NON-NLS-1$
	}

	/**
	 * 日期区间内每位员工的销售金额：{员工姓名, 销售金额}
	 */
	public List<Object[]> findStaffSales(String startDate, String endDate) {
		// Grouping by name merges staff who share a name, and staff with no rows in the range are
		// absent.
		return query("SELECT staff_name, SUM(sales_amount) FROM cft_staff_commission " //$NON-NLS-1$
				+ "WHERE commission_time >= ? AND commission_time < ? GROUP BY staff_name ORDER BY staff_name", //$NON-NLS-1$
				toDate(startDate), dayAfter(endDate));
	}
}
