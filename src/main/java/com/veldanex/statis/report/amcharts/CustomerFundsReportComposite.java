/*
 * Shows customer fund flows as a monthly line chart, with four summary labels, for a year range
 * picked in a read-only combo. The query button passes this composite and its browser to
 * AmchartSupport.showChart, and the IAmchart methods return the page, template and data-file paths
 * and the chart data. generateData builds four series: charge amounts, card-plus-cash sale
 * amounts, void-sale amounts, and charge minus card sale. It sets each summary label from its
 * series' last month, then emits the series as a JavaScript object array or as an XML chart
 * document, depending on getImpl(). Because generateData calls setText on SWT labels, it has to
 * run on the display's UI thread.
 */
package com.veldanex.statis.report.amcharts;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.message.CftMessageType;
import com.veldanex.server.service.CftTransLineService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.statis.amchart.AmchartSupport;
import com.veldanex.statis.amchart.IAmchart;

import java.math.BigDecimal;
import java.text.DecimalFormat;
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
import org.eclipse.swt.widgets.Label;

public class CustomerFundsReportComposite extends Composite implements IAmchart {

	private final String htmlFilePath = "amcharts/line/userCapital.html";
	private final String htmlFilePath4JS = "amcharts/_js/userCapital.html";
	private final String tplFilePath = "amcharts/_js/template/userCapital.tpl";
	private final String dataFilePath = "amcharts/line/amline/userCapitalData.xml";

	private CMCombo yearRangeCombo; // 年度区间
	private Button queryBtn;
	/**
	 * Each value label shows the last monthly value of its series with two decimals, and stays
	 * blank until the first query.
	 */
	private Label sumChargeValue; // 总充值金额
	private Label sumSaleValue; // 总消费金额
	private Label sumVoidSaleValue; // 总撤销金额
	private Label sumUnUseSaleValue; // 总沉淀资金
	private Browser browser;
	/**
	 * Fetched once from ServiceFactory when the composite is built, and used for all five service
	 * calls in each query.
	 */
	private CftTransLineService transLineService = ServiceFactory.getInstance()
			.getCftTransLineService();

	public CustomerFundsReportComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout);
		this.setLayoutData(new GridData(GridData.FILL_BOTH));

		// 查询区
		Composite queryComp = new Composite(this, SWT.NONE);
		queryComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		queryComp.setLayout(new GridLayout(3, false));

		// 年度区间
		CLabel queryLabel = new CLabel(queryComp, SWT.NONE);
		queryLabel.setText("年度区间：");

		ComboItem[] yearRangeItem = ComboItemList.getYearRange();
		yearRangeCombo = new CMCombo(queryComp, SWT.READ_ONLY,
				yearRangeItem, true);
		// Preselects the first range so the button works at once. Nothing is queried until it is
		// pressed.
		yearRangeCombo.select(0);

		queryBtn = new CMButton(queryComp, SWT.NONE, "查询");
		queryBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showChart();
			}
		});

		// 统计数据
		Composite infoComp = new Composite(this, SWT.NONE);
		infoComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Eight columns place the four caption/value pairs on one row, and each value label grabs
		// spare width.
		infoComp.setLayout(new GridLayout(8, false));
		// 充值
		Label sumChargeLabel = new Label(infoComp, SWT.NONE);
		sumChargeLabel.setText("总充值金额");
		sumChargeValue = new Label(infoComp, SWT.NONE);
		sumChargeValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		// 消费
		Label sumSaleLabel = new Label(infoComp, SWT.NONE);
		sumSaleLabel.setText("总消费金额");
		sumSaleValue = new Label(infoComp, SWT.NONE);
		sumSaleValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		// 撤销
		Label sumVoidSaleLabel = new Label(infoComp, SWT.NONE);
		sumVoidSaleLabel.setText("总撤销金额");
		sumVoidSaleValue = new Label(infoComp, SWT.NONE);
		sumVoidSaleValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		// 剩余
		Label sunUnUseSaleLabel = new Label(infoComp, SWT.NONE);
		sunUnUseSaleLabel.setText("总沉淀金额");
		sumUnUseSaleValue = new Label(infoComp, SWT.NONE);
		sumUnUseSaleValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));

		// amchart
		browser = new Browser(this, SWT.NONE);
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	public void showChart() {
		AmchartSupport.showChart(this, browser);
	}

	/**
	 * Builds n*12 "yyyy-MM" month keys for the service queries, oldest first. The calendar steps
	 * back 11 + (n-1)*12 months and advances before each read, so for n = 1 the keys run from 10
	 * months back to one month ahead.
	 */
	private List<String> buildQueryDate() {
		String yearRange = yearRangeCombo.getComboItem().getValue();
		List<String> queryDateList = new ArrayList<String>();
		// 根据所选的年度生成日期区间
		Calendar calendarTemp = Calendar.getInstance();
		calendarTemp.add(Calendar.MONTH, -(11 + (Integer
				.parseInt(yearRange) - 1) * 12));
		for (int i = 0; i < Integer.parseInt(yearRange) * 12; i++) {
			calendarTemp.add(Calendar.MONTH, 1);
			queryDateList.add(new SimpleDateFormat("yyyy-MM")
					.format(calendarTemp.getTime()));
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
		// DecimalFormat rounds half-even by default, so 12.125 shows as 12.12 and 12.135 as 12.14.
		DecimalFormat df = new DecimalFormat("0.00");
		String yearRange = yearRangeCombo.getComboItem().getValue(); // 年度区间
		List<String> dateQueryList = buildQueryDate();
		// 充值金额数组
		double[] numberData1 = new double[Integer.parseInt(yearRange) * 12];
		List<Object> data1List = transLineService.getAllChargeMoneyByMonthList(dateQueryList);
		for (int i = 0; i < data1List.size(); i++) {
			// A null month counts as 0. Other values go through BigDecimal's string constructor,
			// so any numeric result type parses.
			numberData1[i] = data1List.get(i) == null ? 0.00 : new BigDecimal(data1List.get(i).toString())
					.doubleValue();
		}
		// 显示总充值金额
		sumChargeValue.setText(""
				+ df.format(numberData1[data1List.size() - 1]));
		// 消费金额数组 刷卡消费即读表消费 + 无卡消费即现金消费
		double[] numberData2 = new double[Integer.parseInt(yearRange) * 12];
		List<Object> data2CardList = transLineService.getHaveSaleMoneyByMonthList(CftMessageType.SALE.getTypeCode(), dateQueryList);
		List<Object> data2CashList = transLineService.getHaveSaleMoneyByMonthList(CftMessageType.CASHSALE.getTypeCode(),  dateQueryList);
		// The loop runs over the card list's length and reads the cash list at the same index, so
		// the cash list must be at least as long. Month i is card plus cash, for example 30.0 +
		// 12.5 = 42.5.
		for (int i = 0; i < data2CardList.size(); i++) {
			double cardData = data2CardList.get(i) == null ? 0.00 : new BigDecimal(data2CardList.get(i).toString()).doubleValue();
			double cashData = data2CashList.get(i) == null ? 0.00 : new BigDecimal(data2CashList.get(i).toString()).doubleValue();
			numberData2[i] = cardData + cashData;
		}
		// 显示总消费金额
		sumSaleValue.setText(""
				+ df.format(numberData2[data2CardList.size() - 1]));
		// 撤销金额数组
		double[] numberData3 = new double[Integer.parseInt(yearRange) * 12];
		// Void-sale amounts per month use the same null-as-zero parsing as the other series.
		List<Object> data3List = transLineService.getHaveSaleMoneyByMonthList(CftMessageType.VOID_SALE.getTypeCode(),  dateQueryList);
		for (int i = 0; i < data3List.size(); i++) {
			numberData3[i] = data3List.get(i) == null ? 0.00 : new BigDecimal(data3List.get(i).toString()).doubleValue();
		}
		// 显示总撤销金额
		sumVoidSaleValue.setText(""+ df.format(numberData3[data3List.size() - 1]));
		// 剩余资金数组 充值 - 刷卡消费
		double[] numberData4 = new double[Integer.parseInt(yearRange) * 12];
		// Charge and SALE totals are queried again here. Only SALE is subtracted, so a month with
		// charge 100, card 30 and cash 20 gives 70, not 50.
		List<Object> chargeResultList = transLineService.getAllChargeMoneyByMonthList(dateQueryList);
		List<Object> haveSaleResultList = transLineService.getHaveSaleMoneyByMonthList(CftMessageType.SALE.getTypeCode(),  dateQueryList);
		// haveSaleResultList is read at each index of chargeResultList, so it must be at least as
		// long.
		for (int i = 0; i < chargeResultList.size(); i++) {
			double chargeDouble = chargeResultList.get(i) == null ? 0.00 : new BigDecimal(chargeResultList.get(i).toString()).doubleValue();
			double haveSaleDouble = haveSaleResultList.get(i) == null ? 0.00 : new BigDecimal(haveSaleResultList.get(i).toString()).doubleValue();
			numberData4[i] = chargeDouble - haveSaleDouble;
		}
		// 显示沉淀资金
		sumUnUseSaleValue.setText(""
				+ df.format(numberData4[chargeResultList.size() - 1]));
		
		// 总共月份
		int oneYear = 12;
		int monthCount = oneYear * Integer.parseInt(yearRange);
		Calendar calendarEnd = Calendar.getInstance();
		// Starts 11 + (n-1)*12 months back and reads before advancing, so for n = 1 the labels run
		// from 11 months back to the current month, with index i matching the four arrays.
		calendarEnd.add(Calendar.MONTH, -(11 + (Integer
				.parseInt(yearRange) - 1) * 12));
		
		if (getImpl().equals(Impl.JS)) {
			StringBuffer data = new StringBuffer("[");
			for (int i = 0; i < monthCount; i++) {
				Date dateTime = calendarEnd.getTime();
				String year = new SimpleDateFormat("yyyy").format(dateTime);
				String month = new SimpleDateFormat("MM").format(dateTime);
				// SimpleDateFormat gives months 01 to 12, while JavaScript Date counts from 0, so
				// "05" becomes 4.
				String date = year + ", " + (Integer.valueOf(month) - 1);
				calendarEnd.add(Calendar.MONTH, 1);
				// A comma goes before every element except the first, so the array has no trailing
				// comma.
				if (i > 0) {
					data.append(",");
				}
				// Produces elements like {year: new Date(yyyy, 4),charge: 100.0,consume:
				// 42.5,cancel: 0.0,leave: 70.0}. The doubles are written in Java's default form,
				// so 0 appears as 0.0.
				data.append("{year: new Date(").append(date).append("),");
				data.append("charge: ").append(numberData1[i]).append(",");
				data.append("consume: ").append(numberData2[i]).append(",");
				data.append("cancel: ").append(numberData3[i]).append(",");
				data.append("leave: ").append(numberData4[i]).append("}");
			}
			data.append("]");
			return data.toString();
		}

		StringBuffer series = new StringBuffer("<series>");
		// 充值 曲线
		StringBuffer graphCharge = new StringBuffer("<graph gid=\"1\">");
		// 消费 曲线
		StringBuffer graphPurchase = new StringBuffer("<graph gid=\"2\">");
		// 撤销 曲线
		StringBuffer graphReturn = new StringBuffer("<graph gid=\"3\">");
		// 沉淀资金 曲线
		StringBuffer graphLeave = new StringBuffer("<graph gid=\"4\">");
		for (int i = 0; i < monthCount; i++) {
			Date dateTime = calendarEnd.getTime();
			String date = new SimpleDateFormat("yyyy-MM").format(dateTime);
			calendarEnd.add(Calendar.MONTH, 1);
			// The same xid on the month label and on all four graph values ties each amount to its
			// month.
			series.append("<value xid=\"").append(i).append("\">").append(date)
					.append("</value>");
			graphCharge.append("<value xid=\"").append(i).append("\">").append(
					numberData1[i]).append("</value>");
			graphPurchase.append("<value xid=\"").append(i).append("\">")
					.append(numberData2[i]).append("</value>");
			graphReturn.append("<value xid=\"").append(i).append("\">").append(
					numberData3[i]).append("</value>");
			graphLeave.append("<value xid=\"").append(i).append("\">").append(
					numberData4[i]).append("</value>");
		}
		series.append("</series>");
		graphCharge.append("</graph>");
		graphPurchase.append("</graph>");
		graphReturn.append("</graph>");
		graphLeave.append("</graph>");
		// The XML header is prepended to one chart element that holds the series and then the
		// graphs element with all four graphs.
		StringBuffer xmlData = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlData.append("<chart>");
		xmlData.append(series);
		xmlData.append("<graphs>");
		xmlData.append(graphCharge);
		xmlData.append(graphPurchase);
		xmlData.append(graphReturn);
		xmlData.append(graphLeave);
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
