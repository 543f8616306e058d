/*
 * Tests the statis module inside the OSGi framework that TestFramework boots. It covers the
 * started bundle and its IBundleInfoService hooks, the menu flags for each operator, the cost and
 * profit figures under the rewardRate preference, and the SWT report composites with their chart
 * page. Each test begins with TestData.clear, no role grants, every function's del_status at '1'
 * and a fresh Shell that tearDown disposes. The workbench preference store lasts across tests, so
 * the two report tests reset rewardRate to its default before the first read.
 */
package com.veldanex.statis;

import static com.veldanex.statis.TestData.trans;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldanex.server.common.Global;
import com.veldanex.server.message.CftMessageType;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.IBundleInfoService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.statis.menu.provider.StatisMenuProvider;
import com.veldanex.statis.report.amcharts.BusinessCostReportComposite;
import com.veldanex.statis.report.amcharts.BusinessProfitReportComposite;
import com.veldanex.statis.report.amcharts.CardAndCashSaleStatisReportComposite;
import com.veldanex.statis.report.amcharts.CustomerFundsReportComposite;
import com.veldanex.statis.report.amcharts.CustomerRewardReportComposite;
import com.veldanex.statis.report.amcharts.HotCommondityReportComposite;
import com.veldanex.statis.report.amcharts.SalesStatisByPaymentReportComposite;
import com.veldanex.statis.report.amcharts.StaffSalesReportComposite;
import com.veldanex.statis.report.amcharts.StockInfoReportComposite;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The module as the running program joins it: the started bundle, its registered hooks, the menu
 * flags, the two business reports on the workbench's preference store, and the chart pages.
 */
public class PluginTest {
	/**
	 * Captured once when the class loads, so every row a test writes carries the same instant and
	 * falls into the same month of the reports.
	 */
	private static final LocalDateTime NOW = LocalDateTime.now();
	private BundleContext context;
	private Shell shell;

	@BeforeEach
	void setUp() throws Exception {
		// The first call starts the framework and later calls return the same one, so bundles and
		// their singletons persist from test to test.
		context = TestFramework.get().getBundleContext();
		TestData.clear();
		// With no role grants and every function row set to del_status '1', each hook test sees
		// only what the hooks themselves change.
		TestData.sql("DELETE FROM cft_role_function");
		TestData.sql("UPDATE cft_function SET del_status = '1'");
		shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void tearDown() {
		shell.dispose();
	}

	private IBundleInfoService statisService() throws Exception {
		// Picks the registration whose name property is cftcard.statis; next() throws if there is
		// none, which fails the test.
		ServiceReference<IBundleInfoService> reference = context
				.getServiceReferences(IBundleInfoService.class, "(name=cftcard.statis)").iterator().next();
		return context.getService(reference);
	}

	@Test
	void bundleStartsAndRegistersItsModuleHooks() throws Exception {
		assertEquals(Bundle.ACTIVE, Activator.getDefault().getBundle().getState());
		IBundleInfoService service = statisService();
		assertEquals(120, service.getMenuOrder());
		assertEquals(5, service.getHelpFileNodes().length);
		// Each help node's second element is a path that must resolve to an entry inside this
		// bundle; the path is also the failure message.
		for (String[] node : service.getHelpFileNodes()) {
			assertNotNull(Activator.getDefault().getBundle().getEntry(node[1]), node[1]);
		}
	}

	@Test
	void hooksSwitchModuleNineOnAndGrantItToTheSuperAdmin() throws Exception {
		statisService().enabledFunction();
		statisService().buildSuperAdminRoleHaveAuth();
		// After both hooks, operator 1 is mapped to four functions.
		assertEquals(4, ServiceFactory.findFunctionsMapByOperId(1).size());
	}

	@Test
	void hooksLeaveModuleNineAloneWhileBookingIsInstalled() throws Exception {
		Bundle booking = TestFramework.installBundle("cftcard.booking");
		// The booking bundle exists only while the hooks run; the finally block removes it even if
		// a hook throws, so later tests never see it.
		try {
			statisService().enabledFunction();
			statisService().buildSuperAdminRoleHaveAuth();
		} finally {
			booking.uninstall();
		}
		// Grants module 9 by hand, so an empty result here shows that enabledFunction left its
		// functions switched off.
		ServiceFactory.getInstance().getCftRoleService().addAuthFormSuperAdminRoleByModuleIndex(9);
		assertTrue(ServiceFactory.findFunctionsMapByOperId(1).isEmpty(), "module 9 was switched on");
		// Removes that grant and switches module 9 on by hand instead, so an empty result now
		// shows that buildSuperAdminRoleHaveAuth granted nothing.
		TestData.sql("DELETE FROM cft_role_function");
		ServiceFactory.getInstance().getCftFunctionService().updateDelStatusByModuleIndex(9, "0");
		assertTrue(ServiceFactory.findFunctionsMapByOperId(1).isEmpty(), "module 9 was granted");
	}

	@Test
	void menuFlagsFollowTheLoggedInOperatorsPages() throws Exception {
		statisService().enabledFunction();
		statisService().buildSuperAdminRoleHaveAuth();
		// H2's MERGE with KEY (id) inserts or replaces operator 2, so the line can be repeated;
		// setUp deleted every grant, and the hooks grant only the super admin.
		TestData.sql("MERGE INTO cft_operator KEY (id) VALUES (2, 'clerk', NULL)");
		// Global holds the current operator for the whole process, and getCurrentState reads it,
		// so each state is taken right after the switch.
		Global.getInstance().setCurrentOperator(new Operator(1));
		Map<String, String> admin = new StatisMenuProvider().getCurrentState();
		Global.getInstance().setCurrentOperator(new Operator(2));
		Map<String, String> clerk = new StatisMenuProvider().getCurrentState();
		// Every provided source name must map to ENABLED for operator 1 and to the string
		// DISENABLED for operator 2.
		for (String name : new StatisMenuProvider().getProvidedSourceNames()) {
			assertEquals("ENABLED", admin.get(name), name);
			assertEquals("DISENABLED", clerk.get(name), name);
		}
	}

	/**
	 * Shared fixture dated now: reward points 100 + 0 + 150 = 250, sales of 1000 by card and 500
	 * in cash, a 2000 charge, a 300 purchase, a 200 wage and a 50 commission.
	 */
	private static void businessData() {
		trans(CftMessageType.SALE, 1000, 100, NOW, null, 0);
		trans(CftMessageType.CASHSALE, 500, 0, NOW, null, 0);
		trans(CftMessageType.CHARGE, 2000, 150, NOW, null, 0);
		TestData.sql("INSERT INTO cft_purchase_info (total_price, purchase_time) VALUES (?, ?)", 300, Timestamp.valueOf(NOW));
		TestData.sql("INSERT INTO cft_staff_wage_info (staff_name, wage, pay_date) VALUES (?, ?, ?)", "张三", 200, Date.valueOf(LocalDate.now()));
		TestData.sql("INSERT INTO cft_staff_commission (staff_name, sales_amount, commission, commission_time) VALUES (?, ?, ?, ?)",
				"张三", 1000, 50, Timestamp.valueOf(NOW));
	}

	@Test
	void businessCostConvertsRewardPointsAtTheRewardRate() throws Exception {
		businessData();
		WorkbenchPlugin.getDefault().getPreferenceStore().setToDefault("rewardRate");
		String unset = new BusinessCostReportComposite(shell, SWT.NONE).generateData();
		// Wages are 200 plus the 50 commission, 250 in all; the 250 reward points cost 2.5 under
		// the default rate, which is 250 / 100.
		assertEquals("[{title: \"采购成本\", cost: 300.0},{title: \"员工工资\", cost: 250.0},{title: \"积分\", cost: 2.5}]", unset);
		WorkbenchPlugin.getDefault().getPreferenceStore().setValue("rewardRate", 25);
		String set = new BusinessCostReportComposite(shell, SWT.NONE).generateData();
		// At rate 25 the same points cost 250 / 25 = 10.0.
		assertTrue(set.endsWith("{title: \"积分\", cost: 10.0}]"), set);
	}

	@Test
	void profitIsIncomeLessCostPerMonth() throws Exception {
		businessData();
		WorkbenchPlugin.getDefault().getPreferenceStore().setToDefault("rewardRate");
		String data = new BusinessProfitReportComposite(shell, SWT.NONE).generateData();
		assertTrue(data.startsWith("[{year: new Date(") && data.contains("profit: -200.0}"), data);
		// The last month's profit is 1000 + 500 in sales less 300 + 250 + 2.5 in costs, which is
		// 947.5; the 2000 charge does not enter the income.
		assertTrue(data.endsWith("profit: 947.5}]"), data);
		WorkbenchPlugin.getDefault().getPreferenceStore().setValue("rewardRate", 25);
		data = new BusinessProfitReportComposite(shell, SWT.NONE).generateData();
		// Only the points cost moves: 1500 - (300 + 250 + 10) = 940.0.
		assertTrue(data.endsWith("profit: 940.0}]"), data);
	}

	@Test
	void eachReportHoldsItsQueryBarAndChartItself() {
		List<BiFunction<Composite, Integer, Composite>> reports = List.of(CustomerFundsReportComposite::new,
				CustomerRewardReportComposite::new, SalesStatisByPaymentReportComposite::new, HotCommondityReportComposite::new,
				StaffSalesReportComposite::new, CardAndCashSaleStatisReportComposite::new, BusinessCostReportComposite::new,
				BusinessProfitReportComposite::new, StockInfoReportComposite::new);
		for (BiFunction<Composite, Integer, Composite> report : reports) {
			Composite group = new Composite(shell, SWT.NONE);
			// Each report must add exactly itself to the parent and have a Browser as its last
			// child; the failure message names the composite.
			Composite composite = report.apply(group, SWT.NONE);
			assertArrayEquals(new Control[] { composite }, group.getChildren(), composite.toString());
			Control[] children = composite.getChildren();
			assertTrue(children[children.length - 1] instanceof Browser, composite.toString());
		}
	}

	@Test
	void showChartWritesThePageFromItsTemplateWithTheReportsData() throws Exception {
		TestData.sql("INSERT INTO cft_staff_commission (staff_name, sales_amount, commission, commission_time) VALUES (?, ?, ?, ?)",
				"Li", 300, 30, Timestamp.valueOf(NOW));
		StaffSalesReportComposite report = new StaffSalesReportComposite(shell, SWT.NONE);
		report.showChart();
		// The page is read from target/classes, the folder this bundle is installed from, at the
		// report's relative path.
		String page = new String(Files.readAllBytes(Path.of("target/classes", report.getHtmlFilePath())), StandardCharsets.UTF_8);
		// The data built from the single commission row is inlined into the template with a
		// trailing comma, and the amCharts script is referenced relative to the page.
		assertTrue(page.contains("dataProvider: [{name: \"Li\", amount: 300.0}],"), page);
		assertTrue(page.contains("<script src=\"amcharts/amcharts.js\"></script>"), page);
	}
}
