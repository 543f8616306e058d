/*
 * Shows a pie chart of operating costs in an embedded browser, for a date range chosen in two date
 * pickers. Pressing the query button calls showChart, which hands this composite to
 * AmchartSupport. generateData then reads the text of both pickers and fetches purchase, wage,
 * commission and reward figures through four services. It formats them either as a JavaScript
 * array or as pie XML, depending on getImpl. The HTML path getter switches in the same way between
 * the JS page and the other page.
 */
package com.veldanex.statis.report.amcharts;

import com.veldanex.server.common.DatePickerCombo;
import com.veldanex.server.service.CftPurchaseInfoService;
import com.veldanex.server.service.CftStaffCommissionService;
import com.veldanex.server.service.CftStaffWageInfoService;
import com.veldanex.server.service.CftTransLineService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.statis.amchart.AmchartSupport;
import com.veldanex.statis.amchart.IAmchart;

import java.util.Calendar;

import org.eclipse.jface.preference.IPreferenceStore;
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
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * 经营费用分布
 * 
 */
public class BusinessCostReportComposite extends Composite implements IAmchart {
	
	/**
	 * Page used when the implementation is not JS; the JS variant and its template are the next
	 * two paths.
	 */
	private final String htmlFilePath = "amcharts/pie/operatingCost.html";
	
	private final String htmlFilePath4JS = "amcharts/_js/operatingCost.html";

	private final String tplFilePath = "amcharts/_js/template/operatingCost.tpl";

	/**
	 * Data file path returned by getDataFilePath; this class only returns the path and never
	 * writes the file.
	 */
	private final String dataFilePath = "amcharts/pie/ampie/operatingCostData.xml";
	
	// 时间选择器
	private DatePickerCombo startDateTxt;
	private DatePickerCombo endDateTxt;
	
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
	public BusinessCostReportComposite(Composite parent, int style) {
		super(parent, style);
		
		// The services are fetched before any widget is built, so they are already set by the time
		// the query button exists.
		transLineService = ServiceFactory.getInstance().getCftTransLineService();
		purchaseInfoService = ServiceFactory.getInstance().getPurchaseInfoService();
		staffWageInfoService = ServiceFactory.getInstance().getStaffWageInfoService();
		staffCommissionService = ServiceFactory.getInstance().getStaffCommissionService();
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);
		setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite queryComp = new Composite(this, SWT.None);
		queryComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Five columns form exactly one row: date label, start picker, dash label, end picker and
		// query button.
		queryComp.setLayout(new GridLayout(5, false));
		
		// 默认获取一个月
		Calendar monthStartCalendar = Calendar.getInstance();
		// The start picker defaults to one calendar month before now, while the end picker keeps
		// whatever DatePickerCombo shows by default.
		monthStartCalendar.add(Calendar.MONTH, -1);
		
		Label queryDateLabel = new Label(queryComp, SWT.None);
		queryDateLabel.setText("日期");
		startDateTxt = new DatePickerCombo(queryComp, SWT.BORDER | SWT.READ_ONLY);
		startDateTxt.setDate(monthStartCalendar.getTime());
		
		Label temp = new Label(queryComp, SWT.None); // 占位用
		temp.setText(" - ");
		endDateTxt = new DatePickerCombo(queryComp, SWT.BORDER | SWT.READ_ONLY);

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

	@Override
	public String getDataFilePath() {
		return dataFilePath;
	}

	@Override
	public String getHtmlFilePath() {
		if (getImpl().equals(Impl.JS)) {
			return htmlFilePath4JS;
		}
		return htmlFilePath;
	}
	
	@Override
	public String generateData() {
		//时间选择器
		String startDate = startDateTxt.getText(); 
		// The services receive the dates as the pickers' display text, not as Date objects.
		String endDate = endDateTxt.getText();
		// 进货
		double purchase = purchaseInfoService.getSumPrice(startDate, endDate);
		// 员工工资
		double staffWage = staffWageInfoService.getStaffWage(startDate, endDate);
		// 员工提成
		double staffCommission = staffCommissionService.getStaffCommission(startDate, endDate);
		// 积分
		int reward = transLineService.getGiftReward(startDate, endDate);
		// getInt yields 0 when the key has no stored or default value, and 0 falls back to 100
		// points per yuan. This also keeps the reward slice from dividing by zero.
		int rewardRate = store.getInt("rewardRate"); // 默认100个积分兑换一元人民币 
		if (rewardRate == 0) {
			rewardRate = 100;
		}
		
		if (getImpl().equals(Impl.JS)) {
			// pie data
			StringBuffer data = new StringBuffer("[");
			data.append("{").append("title: \"采购成本\", ");
			data.append("cost: ").append(purchase).append("},");

			data.append("{").append("title: \"员工工资\", ");
			// Wage and commission are merged into one slice, so the chart has three slices in both
			// output formats.
			data.append("cost: ").append(staffWage + staffCommission).append("},");
			
			data.append("{").append("title: \"积分\", ");
			// Points become money by dividing by the rate; for example, 2500 points at 100 per
			// yuan gives 25.0.
			data.append("cost: ").append((double) reward / rewardRate).append("}");
			data.append("]");
			
			return data.toString();
		}
		
		// In the XML output, the purchase slice is marked pull_out.
		StringBuffer xmlData = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlData.append("<pie>");
		xmlData.append("<slice title=\"采购成本\" pull_out=\"true\">").append(purchase).append("</slice>");
		xmlData.append("<slice title=\"员工工资\">").append(staffWage + staffCommission).append("</slice>");
		xmlData.append("<slice title=\"积分\">").append((double) reward / rewardRate).append("</slice>");
		xmlData.append("</pie>");
		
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
