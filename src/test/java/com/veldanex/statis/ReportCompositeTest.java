/*
 * Checks the string that each amCharts report composite's generateData returns for rows put
 * straight into the database, as exact strings or as suffixes. The year-range reports return
 * twelve monthly elements whose last one totals everything up to today, and lastMonth cuts that
 * element out. The other reports return one element per name or payment type. Each test empties
 * the data tables with TestData.clear and hosts its composites on a fresh Shell.
 */
package com.veldanex.statis;

import static com.veldanex.statis.TestData.trans;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldanex.server.message.CftMessageType;
import com.veldanex.statis.report.amcharts.CardAndCashSaleStatisReportComposite;
import com.veldanex.statis.report.amcharts.CustomerFundsReportComposite;
import com.veldanex.statis.report.amcharts.CustomerRewardReportComposite;
import com.veldanex.statis.report.amcharts.HotCommondityReportComposite;
import com.veldanex.statis.report.amcharts.SalesStatisByPaymentReportComposite;
import com.veldanex.statis.report.amcharts.StaffSalesReportComposite;
import com.veldanex.statis.report.amcharts.StockInfoReportComposite;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each report's generateData on data put in the database, as the report's 查询 button draws it.
 */
public class ReportCompositeTest {
	private static final LocalDateTime NOW = LocalDateTime.now();
	private Shell shell;

	@BeforeEach
	void setUp() {
		TestData.clear();
		shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void tearDown() {
		shell.dispose();
	}

	/** The last element of a year-range report: the month whose total holds everything to today. */
	private static String lastMonth(String data) {
		// Twelve "year:" keys mean twelve monthly elements; split yields one more piece than there
		// are keys.
		assertEquals(12, data.split("year:").length - 1);
		// Returns the text from the last element's opening brace to the end, closing bracket
		// included.
		return data.substring(data.lastIndexOf("{year:"));
	}

	@Test
	void customerFundsShowsChargeConsumptionVoidsAndRemainingFunds() {
		trans(CftMessageType.CHARGE, 500, 0, NOW.minusMonths(3), null, 0);
		trans(CftMessageType.SALE, 320, 0, NOW, null, 0);
		trans(CftMessageType.CASHSALE, 100, 0, NOW, null, 0);
		trans(CftMessageType.VOID_SALE, 50, 0, NOW, null, 0);
		String data = new CustomerFundsReportComposite(shell, SWT.NONE).generateData();
		// Consume 420.0 is the 320 card sale plus the 100 cash sale, and the charge made three
		// months back still counts in the last month's total.
		assertTrue(lastMonth(data).endsWith("charge: 500.0,consume: 420.0,cancel: 50.0,leave: 180.0}]"), data);
		// At least one month in the range must show a zero charge.
		assertTrue(data.startsWith("[{year: new Date(") && data.contains("charge: 0.0,"), data);
	}

	@Test
	void customerRewardShowsPointsChargedSpentVoidedAndRemaining() {
		trans(CftMessageType.CHARGE, 500, 200, NOW, null, 0);
		trans(CftMessageType.SALE, 100, 30, NOW, null, 0);
		trans(CftMessageType.CASHSALE, 50, 20, NOW, null, 0);
		trans(CftMessageType.REWARDS_SALE, 10, 1000, NOW.minusYears(2), null, 0);
		trans(CftMessageType.REWARDS_SALE, 1, 100, NOW, null, 0);
		trans(CftMessageType.VOID_SALE, 100, 30, NOW, null, 0);
		String data = new CustomerRewardReportComposite(shell, SWT.NONE).generateData();
		// Points earned are 200 + 30 + 20 = 250 and points spent are 1000 + 100 = 1100, counting
		// the sale from two years back; leave is 250 - 1100 = -850, and the 30 voided points do
		// not enter it.
		assertTrue(lastMonth(data).endsWith("charge: 250.0,consume: 1100.0,cancel: 30.0,leave: -850.0}]"), data);
	}

	@Test
	void cardAndCashSalesPerMonth() {
		trans(CftMessageType.SALE, 80, 0, NOW, null, 0);
		trans(CftMessageType.CASHSALE, 20, 0, NOW, null, 0);
		trans(CftMessageType.REWARDS_SALE, 5, 0, NOW, null, 0);
		String data = new CardAndCashSaleStatisReportComposite(shell, SWT.NONE).generateData();
		// The rewards sale appears in neither the card series nor the cash series.
		assertTrue(lastMonth(data).endsWith("card: 80.0,cash: 20.0}]"), data);
	}

	@Test
	void salesByPaymentTypeAsPie() {
		trans(CftMessageType.SALE, 80, 0, NOW, null, 0);
		trans(CftMessageType.CASHSALE, 20, 0, NOW, null, 0);
		trans(CftMessageType.REWARDS_SALE, 5, 0, NOW, null, 0);
		// This sale, dated a month and a day back, is absent from the expected totals, so the pie
		// covers only a recent span; amounts show two decimals.
		trans(CftMessageType.SALE, 1000, 0, NOW.minusMonths(1).minusDays(1), null, 0);
		assertEquals("[{title: \"卡消费\", type: 80.00},{title: \"现金消费\", type: 20.00},{title: \"积分消费\", type:5.00}]",
				new SalesStatisByPaymentReportComposite(shell, SWT.NONE).generateData());
	}

	@Test
	void hotCommoditiesByQuantityWithTheirNames() {
		TestData.commodity("C1", "咖啡", "饮品", 5);
		// The name contains a double quote, to check that the output escapes it.
		TestData.commodity("C2", "茶\"叶", "饮品", 5);
		trans(CftMessageType.SALE, 10, 0, NOW, "C1", 2);
		trans(CftMessageType.CASHSALE, 10, 0, NOW, "C2", 3);
		trans(CftMessageType.REWARDS_SALE, 10, 0, NOW, "C1", 2);
		// C1 counts 2 + 2 = 4 across its card and rewards sales and C2 counts 3; items come in
		// descending count and take their colours in that order.
		assertEquals("[{name: \"咖啡\", count: 4.0, color: \"#FF0F00\"},{name: \"茶\\\"叶\", count: 3.0, color: \"#FF6600\"}]",
				new HotCommondityReportComposite(shell, SWT.NONE).generateData());
	}

	@Test
	void salesAmountPerStaffMember() {
		TestData.sql("INSERT INTO cft_staff_commission (staff_name, sales_amount, commission, commission_time) VALUES (?, ?, ?, ?)",
				"张三", 300, 30, Timestamp.valueOf(NOW));
		TestData.sql("INSERT INTO cft_staff_commission (staff_name, sales_amount, commission, commission_time) VALUES (?, ?, ?, ?)",
				"张三", 200, 20, Timestamp.valueOf(NOW));
		assertEquals("[{name: \"\\u5F20\\u4E09\", amount: 500.0}]", new StaffSalesReportComposite(shell, SWT.NONE).generateData());
	}

	@Test
	void stockPerCommodityRedUnderTen() {
		TestData.commodity("C1", "咖啡", "饮品", 9.5);
		TestData.commodity("C2", "茶叶", "饮品", 10);
		// Stock of 9.5 gets the red colour and 10 gets the green one, so red marks only stock
		// strictly below ten.
		assertEquals("[{name: \"\\u5496\\u5561\", count: 9.5, color: \"#FF0F00\"},{name: \"\\u8336\\u53F6\", count: 10.0, color: \"#04D215\"}]",
				new StockInfoReportComposite(shell, SWT.NONE).generateData());
	}
}
