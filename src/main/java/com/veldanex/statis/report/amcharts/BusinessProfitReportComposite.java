/*
 * Shows a line chart of monthly profit in an embedded browser, over the last one or more years
 * chosen in a year-range combo. The query button calls showChart, which hands this composite to
 * AmchartSupport. generateData builds a list of yyyy-MM months and asks the services for per-month
 * income, purchase, commission and reward figures, plus one wage total. It subtracts cost from
 * income month by month and writes the result as a JavaScript array or as line chart XML,
 * depending on getImpl. The combo's selected value is parsed as an integer count of years
 * throughout, so it must hold a whole number.
 */
package com.veldanex.statis.report.amcharts;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.message.CftMessageType;
import com.veldanex.server.service.CftPurchaseInfoService;
import com.veldanex.server.service.CftStaffCommissionService;
import com.veldanex.server.service.CftStaffWageInfoService;
import com.veldanex.server.service.CftTransLineService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.statis.amchart.AmchartSupport;
import com.veldanex.statis.amchart.IAmchart;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * 经营利润变化
 * 
 */
public class BusinessProfitReportComposite extends Composite implements IAmchart {
	
	private final String htmlFilePath = "amcharts/line/profit.html";
	private final String htmlFilePath4JS = "amcharts/_js/profit.html";
	private final String tplFilePath = "amcharts/_js/template/profit.tpl";
	private final String dataFilePath = "amcharts/line/amline/profitData.xml";

	// 年度下拉框
	private CMCombo yearRangeCombo;
	
	// 查询按钮
	private Button queryBtn;

	// 浏览器
	private Browser browser;
	
	// 采购成本 service
	private CftPurchaseInfoService purchaseInfoService;
	// 员工工资 service
	private CftStaffWageInfoService staffWageInfoService;
	// 员工提成 service
	private CftStaffCommissionService staffCommissionService;
	// 交易记录 service
	private CftTransLineService transLineService;
	// 配置
	private IPreferenceStore store = WorkbenchPlugin.getDefault().getPreferenceStore();


	/**
	 * Create the composite.
	 */
	public BusinessProfitReportComposite(Composite parent, int style) {
		super(parent, style);
		
		purchaseInfoService = ServiceFactory.getInstance().getPurchaseInfoService();
		staffWageInfoService = ServiceFactory.getInstance().getStaffWageInfoService();
		staffCommissionService = ServiceFactory.getInstance().getStaffCommissionService();
		transLineService = ServiceFactory.getInstance().getCftTransLineService();
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);
		setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite queryComp = new Composite(this, SWT.None);
		queryComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Three columns hold the label, the year-range combo and the query button.
		queryComp.setLayout(new GridLayout(3, false));

		// 年度区间下拉框
		CLabel queryLabel = new CLabel(queryComp, SWT.None);
		queryLabel.setText("年度区间：");
		ComboItem[] yearRangeItem = ComboItemList.getYearRange();
		yearRangeCombo = new CMCombo(queryComp, SWT.READ_ONLY, 
				yearRangeItem, true);
		// Preselects the first range so a query can run before the user picks one.
		yearRangeCombo.select(0);
		
		// 查询按钮
		queryBtn = new CMButton(queryComp, SWT.None, "查询");
		queryBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showChart();
			}
		});

		// 主框架区域
		browser = new Browser(this, SWT.None);
		browser.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	public void showChart() {
		AmchartSupport.showChart(this, browser);
	}
	
	/**
	 * 根据年度下拉框的值，生成查询用的年月列表
	 * @return 
	 * List<String> 生成的时间List
	 */
	private List<String> buildQueryDate() {
		String yearRange = yearRangeCombo.getComboItem().getValue();
		List<String> queryDateList = new ArrayList<String>();
		Calendar calendarTemp = Calendar.getInstance();
		// Moves back 11 months, plus 12 for each extra year, and each loop step then adds one
		// month before formatting. With range 1 and current month M, this yields 12 entries from
		// M-10 through M+1. With range 2, it yields 24 entries from M-22 through M+1.
		calendarTemp.add(Calendar.MONTH, -11 - (Integer.parseInt(yearRange) - 1) * 12);
		for (int i = 0; i < Integer.parseInt(yearRange) * 12; i++) {
			calendarTemp.add(Calendar.MONTH, 1);
			// The services receive this yyyy-MM text as the month key, since the whole list is
			// passed to them.
			queryDateList.add(new SimpleDateFormat("yyyy-MM").format(calendarTemp.getTime()));
		}
		return queryDateList;
	}

	@Override
	public String getDataFilePath() {
		return dataFilePath;
	}

	@Override
	public String getHtmlFilePath() {
		if (impl.equals(Impl.JS)) {
			return htmlFilePath4JS;
		}
		return htmlFilePath;
	}

	@Override
	public String generateData() {
		// 下拉框的年份
		String yearRange = yearRangeCombo.getComboItem().getValue();

		// 生成查询的年月列表
		List<String> dateQueryList = buildQueryDate();
		
		// 收入
		// 获取卡片销售和现金销售的数据相加
		// 卡片
		double[] numberData1 = new double[Integer.parseInt(yearRange) * 12];
		// Card and cash sales come back as lists of per-month sums in the order of dateQueryList;
		// any null entry is read as 0.
		List<Object> data1CardList = transLineService.getHaveSaleMoneyByMonthList(
				CftMessageType.SALE.getTypeCode(), dateQueryList);  
		//现金销售
		List<Object> data1CashList = transLineService.getHaveSaleMoneyByMonthList(
				CftMessageType.CASHSALE.getTypeCode(), dateQueryList);

		// Loops over the card list's size and reads the cash list at the same positions. Both
		// lists must therefore be at least as long as the card list and no longer than the array
		// of 12 times the range.
		for (int i = 0; i < data1CardList.size(); i++) {
			// Going through BigDecimal parses the string form of whatever numeric type the service
			// returns.
			double cardData = data1CardList.get(i) == null ? 0 : 
				new BigDecimal(data1CardList.get(i).toString()).doubleValue();
			double cashData = data1CashList.get(i) == null ? 0 : 
				new BigDecimal(data1CashList.get(i).toString()).doubleValue();
			numberData1[i] = cardData + cashData;
		}
		
		// 成本
		double[] numberData2 = new double[Integer.parseInt(yearRange) * 12];
		// 采购成本	
		List<Object> purchaseData2List = purchaseInfoService.getSumPrice(dateQueryList);
		// Any month that the purchase list does not cover stays 0 in this array.
		double[] numberData2Purchase = new double[Integer.parseInt(yearRange) * 12];
		for (int i = 0; i < purchaseData2List.size(); i++) {
			numberData2Purchase[i] = purchaseData2List.get(i) == null ?  0 :
				Double.valueOf(purchaseData2List.get(i).toString());
		}
		// 员工工资
		double numberData2StaffWage = staffWageInfoService.getStaffWage(dateQueryList.get(0), 
					dateQueryList.get(dateQueryList.size() - 1));
		// 员工提成
		double[] numberData2Commission = new double[Integer.parseInt(yearRange) * 12]; 
		// Unlike purchase and commission, wage is fetched once as a single total between the first
		// and last query month. That total is added unchanged to every month's cost below.
		List<Object> staffCommissionData2List = staffCommissionService.getStaffCommission(dateQueryList);
		for (int i = 0; i < staffCommissionData2List.size(); i++) {
			numberData2Commission[i] = staffCommissionData2List.get(i) == null ?  0 :
				Double.valueOf(staffCommissionData2List.get(i).toString());
		}
		// 积分 按月查询
		double[] numberData2Reward = new double[Integer.parseInt(yearRange) * 12];
		// 充值
		List<Object> data1chargeList = transLineService.getChargeRewardByMonthList(
				dateQueryList);
		// 销售
		List<Object> data1SaleList = transLineService.getRewardBySaleByMonthList(
				dateQueryList);
		for (int i = 0; i < data1chargeList.size(); i++) {
			double charge = data1chargeList.get(i) == null ? 0 : 
				new BigDecimal(data1chargeList.get(i).toString()).doubleValue();
			double sale = data1SaleList.get(i) == null ? 0 : 
				new BigDecimal(data1SaleList.get(i).toString()).doubleValue();
			// A month's reward points combine the points from charging and from sales, and are
			// still in points, not money.
			numberData2Reward[i] = charge +sale;
		}
		// 计算积分成本
		int rewardRate = store.getInt("rewardRate"); // 默认100个积分兑换一元人民币
		// A value of zero, which getInt returns for an unset key, falls back to 100 points per
		// yuan.
		if ( rewardRate == 0) {
			rewardRate = 100;
		}
		for (int i = 0; i < numberData2.length; i++) {
			// Monthly cost is purchase plus the wage total plus commission plus points divided by
			// the rate. For example, purchase 2000, wage 1500, commission 300 and 10000 points at
			// 100 per yuan give 3900.
			numberData2[i] = numberData2Purchase[i] + numberData2StaffWage + numberData2Commission[i] + 
					numberData2Reward[i] / rewardRate;
		}
		// 计算利润
		double[] profitDouble = new double[Integer.parseInt(yearRange) * 12];
		for (int i = 0; i < profitDouble.length; i++) {
			// Profit may be negative; a month with 5000 income against that 3900 cost shows 1100.
			profitDouble[i] = numberData1[i] - numberData2[i];
		}
		// 每年12个月
		int oneYear = 12;
		// monthCount equals the length of every per-month array, so both output loops write
		// exactly one point per array entry.
		int monthCount = oneYear * Integer.parseInt(yearRange);
		// 开始设置动态年份
		Calendar calendarEnd = Calendar.getInstance();
		// 起始月份
		calendarEnd.add(Calendar.MONTH, -11 - (Integer.parseInt(yearRange) - 1 ) * 12);
		
		if (getImpl().equals(Impl.JS)) {
			// line data
			StringBuffer data = new StringBuffer("[");
			for (int i = 0; i < monthCount; i++) {
				Date dateTime = calendarEnd.getTime();
				String year = new SimpleDateFormat("yyyy").format(dateTime);
				String month = new SimpleDateFormat("MM").format(dateTime);
				// JavaScript Date months count from 0, so month text 03 becomes "year, 2" inside
				// new Date(...).
				String date = year + ", " + (Integer.valueOf(month) - 1);
				calendarEnd.add(Calendar.MONTH, 1);
				// Adding the comma only before elements after the first keeps the array free of a
				// trailing comma.
				if (i > 0) {
					data.append(",");
				}
				data.append("{").append("year: new Date(").append(date).append("),");
				data.append("profit: ").append(profitDouble[i]).append("}");
			}
			data.append("]");
			
			return data.toString();
		}

		// x轴节点
		StringBuffer series = new StringBuffer("<series>");
		// yProfit轴节点
		StringBuffer graphProfit = new StringBuffer("<graph gid=\"1\">");

		for (int i = 0; i < monthCount; i++) {
			Date dateTime = calendarEnd.getTime();
			String date = new SimpleDateFormat("yyyy-MM").format(dateTime);
			calendarEnd.add(Calendar.MONTH, 1);
			// Each month gets the same xid in the series and in the graph, which pairs the yyyy-MM
			// label with its profit value.
			series.append("<value xid=\"").append(i).append("\">").append(date)
					.append("</value>");
			graphProfit.append("<value xid=\"").append(i).append("\">")
					.append(profitDouble[i]).append("</value>");
		}

		series.append("</series>");
		graphProfit.append("</graph>");
		
		// 最终stringbuilder
		StringBuffer xmlData = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// Wraps the series and the single graph with gid 1 in the chart root element.
		xmlData.append("<chart>");
		xmlData.append(series);
		xmlData.append("<graphs>");
		xmlData.append(graphProfit);					
		xmlData.append("</graphs>");
		xmlData.append("</chart>");
		return xmlData.toString();

	}

	@Override
	public Impl getImpl() {
		return impl;
	}
	
	@Override
	public String getTplFilePath() {
		return tplFilePath;
	}
}
