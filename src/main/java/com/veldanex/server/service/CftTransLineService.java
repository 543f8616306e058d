/*
 * Computes transaction-line statistics by CftMessageType code in two shapes. One is a list aligned
 * with monthList that holds the running total before each month, or null while no earlier row
 * exists. The other is a total over an inclusive day range. Reward methods sum the reward column
 * and money methods sum amount.
 */
package com.veldanex.server.service;

import com.veldanex.server.message.CftMessageType;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 交易流水统计
 */
public class CftTransLineService extends BaseService {
	private static final String CHARGE = CftMessageType.CHARGE.getTypeCode();
	private static final String SALE = CftMessageType.SALE.getTypeCode();
	private static final String CASHSALE = CftMessageType.CASHSALE.getTypeCode();

	public CftTransLineService(Connection connection) {
		super(connection);
	}

	/**
	 * 各月之前的累计充值金额
	 */
	public List<Object> getAllChargeMoneyByMonthList(List<String> monthList) {
		return getHaveSaleMoneyByMonthList(CHARGE, monthList);
	}

	/**
	 * 各月之前该类型交易的累计金额
	 */
	public List<Object> getHaveSaleMoneyByMonthList(String typeCode, List<String> monthList) {
		// typeCode binds the first ? and queryByMonthList appends the month date. SALE amounts of
		// 10 on 15 January and 5 at midnight on 1 February give null, 10.00 and 15.00 for January
		// to March.
		return queryByMonthList("SELECT SUM(amount) FROM cft_trans_line WHERE type_code = ? AND trans_time < ?", //$NON-NLS-1$
				monthList, typeCode);
	}

	/**
	 * 各月之前充值赠送的累计积分
	 */
	public List<Object> getChargeRewardByMonthList(List<String> monthList) {
		return getRewardByMonthList(CHARGE, monthList);
	}

	/**
	 * 各月之前刷卡和现金消费所得的累计积分
	 */
	public List<Object> getRewardBySaleByMonthList(List<String> monthList) {
		// Covers card and cash sales only: rewards of 3 on 15 January, 1 on 20 January and 2 on 1
		// February give null, 4 and 6.
		return queryByMonthList(
				"SELECT SUM(reward) FROM cft_trans_line WHERE type_code IN (?, ?) AND trans_time < ?", //$NON-NLS-1$
				monthList, SALE, CASHSALE);
	}

	/**
	 * 各月之前积分消费用去的累计积分
	 */
	public List<Object> getHaveSaleRewardByMonthList(List<String> monthList) {
		return getRewardByMonthList(CftMessageType.REWARDS_SALE.getTypeCode(), monthList);
	}

	/**
	 * 各月之前撤销消费收回的累计积分
	 */
	public List<Object> getRewardByVoidSaleByMonthList(List<String> monthList) {
		return getRewardByMonthList(CftMessageType.VOID_SALE.getTypeCode(), monthList);
	}

	/**
	 * 各月之前该类型交易的累计积分
	 */
	private List<Object> getRewardByMonthList(String typeCode, List<String> monthList) {
		return queryByMonthList("SELECT SUM(reward) FROM cft_trans_line WHERE type_code = ? AND trans_time < ?", //$NON-NLS-1$
				monthList, typeCode);
	}

	/**
	 * 日期区间内充值和消费赠送的积分
	 */
	public int getGiftReward(String startDate, String endDate) {
		// Void and points sales are excluded; the cast drops any fraction, and an empty range
		// gives 0.
		return (int) queryDouble("SELECT SUM(reward) FROM cft_trans_line WHERE type_code IN (?, ?, ?) " //$NON-NLS-1$
				+ "AND trans_time >= ? AND trans_time < ?", CHARGE, SALE, CASHSALE, toDate(startDate), dayAfter(endDate)); //$NON-NLS-1$
	}

	/**
	 * 日期区间内该类型交易的金额
	 */
	public BigDecimal getHaveSaleMoney(String typeCode, String startDate, String endDate) {
		// COALESCE turns an empty range into 0 instead of null, and the cast expects the sum as a
		// BigDecimal.
		return (BigDecimal) queryValue("SELECT COALESCE(SUM(amount), 0) FROM cft_trans_line WHERE type_code = ? " //$NON-NLS-1$
				+ "AND trans_time >= ? AND trans_time < ?", typeCode, toDate(startDate), dayAfter(endDate)); //$NON-NLS-1$
	}

	/**
	 * 日期区间内销量最多的 top 个商品：商品编号 → 销售数量，数量多的在前
	 */
	public List<Map.Entry<String, Integer>> getSaleCommondityNumByDate(String startDate, String endDate, int top) {
		List<Map.Entry<String, Integer>> result = new ArrayList<Map.Entry<String, Integer>>();
		// Counts card, cash and points sales that carry a commodity, and ties fall back to
		// ascending comm_id. With quantities 1 to 11 and top 10, the commodity with quantity 1
		// drops out.
		for (Object[] row : query("SELECT comm_id, SUM(quantity) FROM cft_trans_line WHERE comm_id IS NOT NULL " //$NON-NLS-1$
				+ "AND type_code IN (?, ?, ?) AND trans_time >= ? AND trans_time < ? " //$NON-NLS-1$
				+ "GROUP BY comm_id ORDER BY SUM(quantity) DESC, comm_id LIMIT ?", //$NON-NLS-1$
				SALE, CASHSALE, CftMessageType.REWARDS_SALE.getTypeCode(), toDate(startDate), dayAfter(endDate), top)) {
			result.add(new AbstractMap.SimpleEntry<String, Integer>((String) row[0], ((Number) row[1]).intValue()));
		}
		return result;
	}
}
