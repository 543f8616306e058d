/*
 * Shows a monthly line chart that compares card sale amounts (SALE) with cash sale amounts
 * (CASHSALE) over a year range picked in a read-only combo. The query button passes this composite
 * and its browser to AmchartSupport.showChart, and the IAmchart methods return the page, template
 * and data-file paths and the chart data. generateData reads the combo and builds the month list
 * with buildQueryDate. It then fetches the two monthly series from the transaction-line service
 * and formats them as a JavaScript object array when getImpl() is Impl.JS, or as an XML chart
 * document otherwise.
 */
package com.veldanex.statis.report.amcharts;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.message.CftMessageType;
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

/**
 * 刷卡， 现金统计
 */

public class CardAndCashSaleStatisReportComposite extends Composite implements IAmchart {

	/**
	 * getHtmlFilePath chooses between the two HTML paths. The template path and the XML data path
	 * are returned unchanged.
	 */
	private final String htmlFilePath = "amcharts/line/saleLine.html";
	private final String htmlFilePath4JS = "amcharts/_js/saleLine.html";
	private final String tplFilePath = "amcharts/_js/template/saleLine.tpl";
	private final String dataFilePath = "amcharts/line/amline/saleLineData.xml";

	private CMCombo yearRangeCombo; // 年度区间
	private Button queryBtn;
	private Browser browser;
	/**
	 * Fetched once from ServiceFactory when the composite is built, and reused for every query.
	 */
	private CftTransLineService transLineService = ServiceFactory.getInstance().getCftTransLineService();

	public CardAndCashSaleStatisReportComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout);
		this.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite queryComp = new Composite(this, SWT.NONE);
		queryComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Three columns put the caption, the combo and the button on one row.
		queryComp.setLayout(new GridLayout(3, false));
		CLabel queryLabel = new CLabel(queryComp, SWT.NONE);
		queryLabel.setText("年度区间：");
		ComboItem[] yearRangeItem = ComboItemList.getYearRange();
		yearRangeCombo = new CMCombo(queryComp, SWT.READ_ONLY, yearRangeItem, true);
		// Preselects the first range so a query can run without the user choosing one. The
		// constructor never draws the chart, so the browser stays empty until the button is
		// pressed.
		yearRangeCombo.select(0);
		queryBtn = new CMButton(queryComp, SWT.NONE, "查询");
		queryBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showChart();
			}
		});
		browser = new Browser(this, SWT.NONE);
		// The browser takes all the space left below the query row.
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	public void showChart() {
		AmchartSupport.showChart(this, browser);
	}

	/**
	 * Returns yearRange*12 "yyyy-MM" strings, oldest first. The calendar first moves back 11 +
	 * (n-1)*12 months and is advanced before each read. For n = 1 the list therefore runs from 10
	 * months back to one month ahead of the current month; for n = 2 it runs from 22 months back
	 * to one month ahead.
	 */
	private List<String> buildQueryDate() {
		// The combo value must parse as an integer, otherwise parseInt throws
		// NumberFormatException.
		String yearRange = yearRangeCombo.getComboItem().getValue();
		List<String> queryDateList = new ArrayList<String>();
		// 根据所选的年度生成日期区间
		Calendar calendarTemp = Calendar.getInstance();
		calendarTemp.add(Calendar.MONTH, -(11 + (Integer.parseInt(yearRange) - 1) * 12));
		for (int i = 0; i < Integer.parseInt(yearRange) * 12; i++) {
			calendarTemp.add(Calendar.MONTH, 1);
			queryDateList.add(new SimpleDateFormat("yyyy-MM").format(calendarTemp.getTime()));
		}
		return queryDateList;
	}

	@Override
	public String getDataFilePath() {
		return this.dataFilePath;
	}

	@Override
	public String getHtmlFilePath() {
		// Returns the page that matches the output format generateData chooses for the same impl
		// value.
		if (impl.equals(Impl.JS)) {
			return this.htmlFilePath4JS;
		} else {
			return this.htmlFilePath;
		}
	}

	@Override
	public String generateData() {
		String yearRange = yearRangeCombo.getComboItem().getValue(); // 年度区间
		List<String> dateQueryList = buildQueryDate();
		// 消费帐号数组 读表帐号
		double[] numberData1 = new double[Integer.parseInt(yearRange) * 12];
		List<Object> data1CardList = transLineService.getHaveSaleMoneyByMonthList(CftMessageType.SALE.getTypeCode(), dateQueryList);
		for (int i = 0; i < data1CardList.size(); i++) {
			// A null month counts as 0. Any other value is parsed from its string form through
			// BigDecimal, so any numeric type the service returns is accepted.
			numberData1[i] = data1CardList.get(i) == null ? 0.00 : new BigDecimal(data1CardList.get(i).toString()).doubleValue();
		}
		// 消费帐号数组 现金帐号
		double[] numberData2 = new double[Integer.parseInt(yearRange) * 12];
		List<Object> data2CashList = transLineService.getHaveSaleMoneyByMonthList(CftMessageType.CASHSALE.getTypeCode(),  dateQueryList);
		for (int i = 0; i < data2CashList.size(); i++) {
			numberData2[i] = data2CashList.get(i) == null ? 0.00 : new BigDecimal(data2CashList.get(i).toString()).doubleValue();
		}
		
		// 总共月份
		int oneYear = 12;
		int monthCount = oneYear * Integer.parseInt(yearRange);
		Calendar calendarEnd = Calendar.getInstance();
		// Starts 11 + (n-1)*12 months back and reads each month before advancing. For n = 1 the
		// labels run from 11 months back to the current month, with index i matching
		// numberData1[i] and numberData2[i].
		calendarEnd.add(Calendar.MONTH, -(11 + (Integer.parseInt(yearRange) - 1) * 12));
		
		if (getImpl().equals(Impl.JS)) {
			StringBuffer data = new StringBuffer("[");
			for (int i = 0; i < monthCount; i++) {
				Date dateTime = calendarEnd.getTime();
				String year = new SimpleDateFormat("yyyy").format(dateTime);
				String month = new SimpleDateFormat("MM").format(dateTime);
				// SimpleDateFormat gives a 1-based month, but the JavaScript Date constructor
				// takes a 0-based one, so "05" becomes 4.
				String date = year + ", " + (Integer.valueOf(month) - 1);
				calendarEnd.add(Calendar.MONTH, 1);
				// A separator goes before every element except the first, so the array has no
				// trailing comma.
				if (i > 0) {
					data.append(",");
				}
				// Each element reads like {year: new Date(yyyy, 4),card: 12.5,cash: 0.0}. This
				// branch returns before the XML is built.
				data.append("{year: new Date(").append(date).append("),");
				data.append("card: ").append(numberData1[i]).append(",");
				data.append("cash: ").append(numberData2[i]).append("}");
			}
			data.append("]");
			return data.toString();
		}

		StringBuffer series = new StringBuffer("<series>");
		// 读表帐号 曲线
		StringBuffer graphCard = new StringBuffer("<graph gid=\"1\">");
		// 现金帐号 曲线
		StringBuffer graphCash = new StringBuffer("<graph gid=\"2\">");
		for (int i = 0; i < monthCount; i++) {
			Date dateTime = calendarEnd.getTime();
			String date = new SimpleDateFormat("yyyy-MM").format(dateTime);
			calendarEnd.add(Calendar.MONTH, 1);
			// The same xid on the series label and on both graph values ties each amount to its
			// month.
			series.append("<value xid=\"").append(i).append("\">").append(date).append("</value>");
			graphCard.append("<value xid=\"").append(i).append("\">").append(numberData1[i]).append("</value>");
			graphCash.append("<value xid=\"").append(i).append("\">").append(numberData2[i]).append("</value>");
		}
		series.append("</series>");
		graphCard.append("</graph>");
		graphCash.append("</graph>");
		
		// The graphs are built separately and appended after the series, giving one series element
		// and then the graphs element holding graph 1 (card) followed by graph 2 (cash).
		StringBuffer xmlData = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlData.append("<chart>");
		xmlData.append(series);
		xmlData.append("<graphs>");
		xmlData.append(graphCard);
		xmlData.append(graphCash);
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
