/*
 * Checks the report services against the real ServiceFactory database. Each test clears data
 * through TestData, inserts rows with its helpers or raw SQL, and asserts the returned sums, lists
 * and maps. Expected values use the driver's types, such as BigDecimal for amount sums and Long
 * for reward sums, because assertEquals compares them with equals.
 */
package com.veldanex.server.service;

import static com.veldanex.statis.TestData.sql;
import static com.veldanex.statis.TestData.trans;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldanex.server.message.CftMessageType;
import com.veldanex.statis.TestData;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules the reports rest on: running totals by month, inclusive day ranges, type filters,
 * top-N order, stock filters, grants and the functions an operator holds.
 */
public class ServiceRulesTest {
	/**
	 * The first getInstance opens the database and runs the schema, and every test shares that one
	 * connection.
	 */
	private final ServiceFactory factory = ServiceFactory.getInstance();

	@BeforeEach
	void setUp() {
		// The operator test relies on operator 1 and the module 9 functions outliving this clear.
		TestData.clear();
	}

	private static LocalDateTime at(String time) {
		return LocalDateTime.parse(time);
	}

	@Test
	void monthListsAreRunningTotalsBeforeEachMonthOfOneType() {
		// Months start on the 1st, so the sale at midnight on 1 February counts only in March's
		// total: 10 before February, then 10 + 5.
		trans(CftMessageType.SALE, 10, 3, at("2025-01-15T10:00"), null, 0);
		trans(CftMessageType.SALE, 5, 2, at("2025-02-01T00:00"), null, 0);
		trans(CftMessageType.CASHSALE, 7, 1, at("2025-01-20T00:00"), null, 0);
		// The charge is not a sale type, so it shows only in the charge lists.
		trans(CftMessageType.CHARGE, 100, 50, at("2025-01-02T00:00"), null, 0);
		List<String> months = Arrays.asList("2025-01", "2025-02", "2025-03");
		CftTransLineService service = factory.getCftTransLineService();
		assertEquals(Arrays.asList(null, new BigDecimal("10.00"), new BigDecimal("15.00")),
				service.getHaveSaleMoneyByMonthList(CftMessageType.SALE.getTypeCode(), months));
		assertEquals(Arrays.asList(null, new BigDecimal("100.00"), new BigDecimal("100.00")),
				service.getAllChargeMoneyByMonthList(months));
		// Card and cash rewards combine: 3 + 1 before February, then + 2 before March.
		assertEquals(Arrays.asList(null, 4L, 6L), service.getRewardBySaleByMonthList(months));
		assertEquals(Arrays.asList(null, 50L, 50L), service.getChargeRewardByMonthList(months));
	}

	@Test
	void dayRangesIncludeBothDays() {
		// The rows at 23:59 on 31 January and at midnight on 1 March fall outside the range; 28
		// February at 23:59 is inside, and the void row counts toward neither total.
		trans(CftMessageType.SALE, 1, 1, at("2025-01-31T23:59"), null, 0);
		trans(CftMessageType.SALE, 10, 10, at("2025-02-01T00:00"), null, 0);
		trans(CftMessageType.SALE, 20, 20, at("2025-02-28T23:59"), null, 0);
		trans(CftMessageType.SALE, 100, 100, at("2025-03-01T00:00"), null, 0);
		trans(CftMessageType.VOID_SALE, 1000, 1000, at("2025-02-10T00:00"), null, 0);
		CftTransLineService service = factory.getCftTransLineService();
		assertEquals(new BigDecimal("30.00"), service.getHaveSaleMoney(CftMessageType.SALE.getTypeCode(), "2025-02-01", "2025-02-28"));
		// There are no cash sales, so COALESCE gives zero; compareTo is used because its scale can
		// differ from that of BigDecimal.ZERO.
		assertEquals(0, BigDecimal.ZERO.compareTo(service.getHaveSaleMoney(CftMessageType.CASHSALE.getTypeCode(), "2025-02-01", "2025-02-28")));
		assertEquals(30, service.getGiftReward("2025-02-01", "2025-02-28"));
	}

	@Test
	void wagesTakeMonthsAsTheirFirstDay() {
		sql("INSERT INTO cft_staff_wage_info (staff_name, wage, pay_date) VALUES ('a', 100, DATE '2025-01-01')");
		sql("INSERT INTO cft_staff_wage_info (staff_name, wage, pay_date) VALUES ('a', 200, DATE '2025-03-01')");
		sql("INSERT INTO cft_staff_wage_info (staff_name, wage, pay_date) VALUES ('a', 400, DATE '2025-03-02')");
		// An end of "2025-03" stops before 2 March, so the total is 100 + 200 without the 400.
		assertEquals(300.0, factory.getStaffWageInfoService().getStaffWage("2025-01", "2025-03"));
		assertEquals(600.0, factory.getStaffWageInfoService().getStaffWage("2025-03-01", "2025-03-31"));
	}

	@Test
	void hotCommoditiesAreTheTopByQuantityMostFirst() {
		for (int i = 1; i <= 11; i++) {
			// Commodity Ci sells quantity i, so C11 leads with 11 and C1 ranks eleventh.
			trans(CftMessageType.CASHSALE, 1, 0, at("2025-02-10T10:00"), "C" + i, i);
		}
		// A void is not a counted type, so its 100 does not lift C1 into the top ten.
		trans(CftMessageType.VOID_SALE, 1, 0, at("2025-02-10T10:00"), "C1", 100);
		List<Map.Entry<String, Integer>> top = factory.getCftTransLineService().getSaleCommondityNumByDate("2025-02-10", "2025-02-10", 10);
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, Integer> entry : top) {
			ids.add(entry.getKey());
		}
		assertEquals(Arrays.asList("C11", "C10", "C9", "C8", "C7", "C6", "C5", "C4", "C3", "C2"), ids);
		assertEquals(11, top.get(0).getValue());
	}

	@Test
	void stockQueriesHonourNameAndCategory() {
		TestData.commodity("C1", "蓝山咖啡", "饮品", 3);
		TestData.commodity("C2", "咖啡杯", "器具", 8);
		TestData.commodity("C3", "红茶", "饮品", 6);
		sql("INSERT INTO cft_purchase_detail (purchase_id, comm_id, quantity) VALUES (1, 'C1', 2), (2, 'C1', 5), (2, 'C2', 1)");
		Map<String, String> query = new HashMap<String, String>();
		query.put("commName", "咖啡");
		// "咖啡" matches the first two names but not the third. Stock comes back as decimals, and
		// C1's purchases sum to 2 + 5 = 7.
		assertEquals("[C1, 3.00][C2, 8.00]", rows(factory.getDepositoryProductInfoService().findCommCountInDepository(query)));
		assertEquals("[C1, 7][C2, 1]", rows(factory.getPurchaseDetailService().findCommCountHaveStock(query)));
		query.put("commType", "饮品");
		assertEquals("[C1, 3.00]", rows(factory.getDepositoryProductInfoService().findCommCountInDepository(query)));
		assertEquals("[C1, 7]", rows(factory.getPurchaseDetailService().findCommCountHaveStock(query)));
		assertEquals(3, factory.getDepositoryProductInfoService().findCommCountInDepository(new HashMap<String, String>()).size());
	}

	/**
	 * Joins Arrays.toString of each row, for example [C1, 3.00][C2, 8.00], in the query's comm_id
	 * order.
	 */
	private static String rows(List<Object[]> rows) {
		StringBuilder text = new StringBuilder();
		for (Object[] row : rows) {
			text.append(Arrays.toString(row));
		}
		return text.toString();
	}

	@Test
	void operatorHoldsGrantedPagesOnlyOnceSwitchedOn() {
		// Starts with no grants, every function switched off and an operator 2 whose last value is
		// NULL.
		sql("DELETE FROM cft_role_function");
		sql("UPDATE cft_function SET del_status = '1'");
		sql("MERGE INTO cft_operator KEY (id) VALUES (2, 'clerk', NULL)");
		factory.getCftRoleService().addAuthFormSuperAdminRoleByModuleIndex(9);
		// The second grant must add nothing, so the row count below stays at 4.
		factory.getCftRoleService().addAuthFormSuperAdminRoleByModuleIndex(9);
		// The functions are granted but still off, so operator 1 sees no pages.
		assertTrue(ServiceFactory.findFunctionsMapByOperId(1).isEmpty());
		factory.getCftFunctionService().updateDelStatusByModuleIndex(9, "0");
		// The TreeSet sorts the keys, because the map keeps the query's order.
		assertEquals(Arrays.asList(28, 29, 30, 49), new ArrayList<Integer>(new TreeSet<Integer>(ServiceFactory.findFunctionsMapByOperId(1).keySet())));
		assertEquals(4, factory.getCftFunctionService().query("SELECT * FROM cft_role_function").size());
		// Operator 2's NULL role joins to no grants.
		assertTrue(ServiceFactory.findFunctionsMapByOperId(2).isEmpty());
	}
}
