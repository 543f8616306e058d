/*
 * Builds a panel that compares sale amounts by payment method over a date range as a pie chart.
 * The query button calls showChart, which passes this object and its browser to AmchartSupport.
 * generateData reads the two date pickers, asks CftTransLineService for the sale total of the
 * card, cash and reward-point transaction types, and returns either a JavaScript array of three
 * title/value objects or amCharts pie XML with three slices, chosen by impl.
 */
package com.veldanex.statis.report.amcharts;

import com.veldanex.server.common.DatePickerCombo;
import com.veldanex.server.message.CftMessageType;
import com.veldanex.server.service.CftTransLineService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.statis.amchart.AmchartSupport;
import com.veldanex.statis.amchart.IAmchart;

import java.math.BigDecimal;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 销售按支付方式进行统计报表
 *
 */
public class SalesStatisByPaymentReportComposite extends Composite implements IAmchart {
	/**
	 * Flash pie page; getHtmlFilePath returns htmlFilePath4JS instead when impl is JS.
	 */
	private final String htmlFilePath = "amcharts/pie/saleAmountByPayType.html";
	private final String htmlFilePath4JS = "amcharts/_js/saleAmountByPayType.html";
	private final String tplFilePath = "amcharts/_js/template/saleAmountByPayType.tpl";
	private final String dataFilePath = "amcharts/pie/ampie/saleAmountByPayTypeData.xml";

	private DatePickerCombo startDateTxt;
	private DatePickerCombo endDateTxt;

	private Button queryBtn;

	private Browser browser;
	
	private CftTransLineService transLineService = 
					ServiceFactory.getInstance().getCftTransLineService();
	
	public SalesStatisByPaymentReportComposite(Composite parent, int style) {
		super(parent, style);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout);
		this.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// 查询输入框
		Composite queryComp = new Composite(this, SWT.NONE);
		queryComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		queryComp.setLayout(new GridLayout(5,false));

		Calendar monthStartCalendar=Calendar.getInstance();
		// The start date defaults to one month before today.
		monthStartCalendar.add(Calendar.MONTH, -1);
		
		Label queryDateLabel = new Label(queryComp, SWT.NONE);
		queryDateLabel.setText("日期");
		// 开始日期
		startDateTxt = new DatePickerCombo(queryComp, SWT.READ_ONLY|SWT.BORDER);
		startDateTxt.setDate(monthStartCalendar.getTime());
		Label temp = new Label(queryComp, SWT.NONE);
		temp.setText(" - ");
		// 截止日期
		endDateTxt = new DatePickerCombo(queryComp, SWT.READ_ONLY|SWT.BORDER);
		
		this.queryBtn = new CMButton(queryComp, SWT.NONE,"查询");
		this.queryBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Charting is skipped while the browser field is still null.
				if(browser != null){
					showChart();
				}
			}
		});
		
		// flash插件容器
		browser = new Browser(this, SWT.NONE);
		browser.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	public void showChart() {
		AmchartSupport.showChart(this, this.browser);
	}

	@Override
	public String generateData() {
		// Both dates reach the service as the pickers' display text.
		String startDate = this.startDateTxt.getText();
		String endDate = this.endDateTxt.getText();
		
		//卡销售金额
		BigDecimal cardSale= transLineService.getHaveSaleMoney(CftMessageType.SALE.getTypeCode(), startDate, endDate);
		//现金销售金额
		BigDecimal cashSale = transLineService.getHaveSaleMoney(CftMessageType.CASHSALE.getTypeCode(), startDate, endDate);
		//积分销售金额
		BigDecimal rewardSale = transLineService.getHaveSaleMoney(CftMessageType.REWARDS_SALE.getTypeCode(), startDate, endDate);
		
		//如果是js实现方式
		if(getImpl().equals(IAmchart.Impl.JS)){
			// Each object carries its amount under the key type; a BigDecimal prints through
			// toString, and a null amount prints as null.
			StringBuffer data = new StringBuffer("[");
			data.append("{title: \"卡消费\", ");
			data.append("type: ").append(cardSale).append("},");
			data.append("{title: \"现金消费\", ");
			data.append("type: ").append(cashSale).append("},");
			data.append("{title: \"积分消费\", ");
			data.append("type:").append(rewardSale).append("}");
			data.append("]");
			return data.toString();
		}
		
		// 组织xml数据，用于flash插件
		StringBuffer xmlData = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// Slice order is card, cash, reward, the same order as the JS array.
		xmlData.append("<pie>");
		xmlData.append("<slice title=\"卡消费\">").append(cardSale).append("</slice>");
		xmlData.append("<slice title=\"现金消费\">").append(cashSale).append("</slice>");
		xmlData.append("<slice title=\"积分消费\">").append(rewardSale).append("</slice>");
		xmlData.append("</pie>");
		return xmlData.toString();
	}

	@Override
	public String getDataFilePath() {
		return dataFilePath;
	}

	@Override
	public String getHtmlFilePath() {
		// Uses the same impl test as generateData, so the loaded page and the data format agree.
		if(impl.equals(IAmchart.Impl.JS)){
			return htmlFilePath4JS;
		}
		return htmlFilePath;
	}

	@Override
	public Impl getImpl() {
		// Returns the impl value tested by generateData and getHtmlFilePath.
		return impl;
	}

	
	/**
	 * The template path is only returned here; nothing in this class reads it.
	 */
	public String getTplFilePath() {
		return tplFilePath;
	}
	
}
