/*
 * Totals the wages paid within an inclusive range of days or months.
 */
package com.veldanex.server.service;

import java.sql.Connection;

/**
 * 员工工资统计
 */
public class CftStaffWageInfoService extends BaseService {

	public CftStaffWageInfoService(Connection connection) {
		super(connection);
	}

	/**
	 * 区间内发放的工资；yyyy-MM 月份按该月第一天计
	 */
	public double getStaffWage(String startDate, String endDate) {
		// A range from "2025-01" to "2025-03" covers 1 January up to, but not including, 2 March.
		return queryDouble("SELECT SUM(wage) FROM cft_staff_wage_info WHERE pay_date >= ? AND pay_date < ?", //$NON-NLS-1$
				toDate(startDate), dayAfter(endDate));
	}
}
