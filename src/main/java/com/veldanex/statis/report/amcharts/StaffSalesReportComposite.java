/*
 * Shows staff sales totals for a chosen date range as a column chart in an embedded browser. The
 * constructor builds a one-row query bar and a Browser. Pressing the query button calls showChart,
 * which hands this object and the browser to AmchartSupport. Through the IAmchart methods the
 * class supplies the data file path, the HTML page and the template path. Its generateData fetches
 * per-staff rows and renders them either as a JavaScript array or as chart XML, depending on impl.
 */
package com.veldanex.statis.report.amcharts;

import com.veldanex.server.common.DatePickerCombo;
import com.veldanex.server.service.CftStaffCommissionService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.statis.amchart.AmchartSupport;
import com.veldanex.statis.amchart.IAmchart;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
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

public class StaffSalesReportComposite extends Composite implements IAmchart {
	/** 柱状图生成的HTML文件路径 */
	private final String htmlFilePath = "amcharts/column/saleAmountByUser.html";
	/** 柱状图生成的HTML文件路径 For Js */
	private final String htmlFilePath4JS = "amcharts/_js/saleAmountByUser.html";
	/** 模板文件 For Js */
	private final String tplFilePath = "amcharts/_js/template/saleAmountByUser.tpl";
	/** 柱状图生成的数据文件路径 */
	private final String dataFilePath = "amcharts/column/amcolumn/saleAmountByUserData.xml";
	/** 文本数据 */
	private String[] textData;
	/** 数字数据 */
	private double[][] numberData;
	/** 日期输入框*/
	private DatePickerCombo startDateTxt;
	private DatePickerCombo endDateTxt;
	/**查询按钮*/
	private Button queryBtn;
	/**浏览器*/
	private Browser browser;
	
	/**
	 * Fetched once from the ServiceFactory in the constructor; generateData queries it again on
	 * every chart refresh.
	 */
	private CftStaffCommissionService staffCommissionService;
	
	public StaffSalesReportComposite(Composite parent, int style) {
		super(parent, style);
		
		staffCommissionService = ServiceFactory.getInstance().getStaffCommissionService();
		// 设置布局
		GridLayout gridLayout = new GridLayout();
		// Zero spacing and margins let the query row and the browser fill the composite edge to
		// edge.
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout);
		this.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// 查询窗口
		Composite queryComp = new Composite(this, SWT.NONE);
		queryComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Five columns hold exactly the label, start picker, dash, end picker and button, so they
		// sit in a single row.
		queryComp.setLayout(new GridLayout(5, false));
		//日期范围
		Calendar monthStartCalendar = Calendar.getInstance();
		// Sets the range start to one month before today; the end picker is left at its own
		// default.
		monthStartCalendar.add(Calendar.MONTH, -1);
		Label queryDateLabel = new Label(queryComp, SWT.NONE);
		queryDateLabel.setText("日期");
		startDateTxt = new DatePickerCombo(queryComp, SWT.READ_ONLY | SWT.BORDER);
		startDateTxt.setDate(monthStartCalendar.getTime());
		Label temp = new Label(queryComp, SWT.NONE);
		temp.setText(" - ");
		endDateTxt = new DatePickerCombo(queryComp, SWT.READ_ONLY | SWT.BORDER);
		// 查询按钮
		queryBtn = new CMButton(queryComp, SWT.NONE, "查询");
		// Each click rebuilds the chart from the pickers' current text, so the range is read at
		// query time, not at construction.
		queryBtn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				showChart();
			}
		});
		
		//浏览器
		browser = new Browser(this, SWT.NONE);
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
		// Picks the page that matches the format generateData produces for the same impl: the _js
		// page in JS mode, the column page in any other mode.
		if(impl.equals(IAmchart.Impl.JS)) {	//js生成
			return htmlFilePath4JS;
		}
		return htmlFilePath;
	}
	
	@Override
	public String generateData() {
		String startDate = startDateTxt.getText();
		String endDate = endDateTxt.getText();
		// The picker text is passed as-is. Each returned row must hold the staff label at index 0
		// and an amount at index 1 whose toString parses as a double, or parseDouble throws.
		List<Object[]> list = staffCommissionService.findStaffSales(startDate, endDate);
		// 数据
		textData = new String[list.size()];
		// A single value row: numberData[0][i] is the amount for textData[i]. An empty result
		// gives zero-length arrays, which render as [] or as an empty series and graph.
		numberData = new double[1][list.size()];
		for(int i=0;i<list.size();i++) {
			Object[] objTemp = list.get(i);
			textData[i] = objTemp[0].toString();
			numberData[0][i] = Double.parseDouble(objTemp[1].toString());
		}
		
		// Example: rows ("A", 1200.50) and ("B", 80) yield [{name: "A", amount: 1200.5},{name:
		// "B", amount: 80.0}]. Names are JavaScript-escaped so a quote cannot end the string
		// literal.
		if(getImpl().equals(IAmchart.Impl.JS)) {	//js生成
			StringBuffer data = new StringBuffer("[");
			for(int i=0;i<textData.length;i++) {
				if(i>0) {
					data.append(",");
				}
				data.append("{name: \"").append(StringEscapeUtils.escapeJavaScript(textData[i])).append("\", ");
				data.append("amount: ").append(numberData[0][i]).append("}");
			}
			data.append("]");
			return data.toString();
		}
		
		// seris部分
		StringBuffer series = new StringBuffer("<series>");
		StringBuffer graphColumn = new StringBuffer("<graph gid=\"1\">");	//柱状图
		for(int i=0;i<textData.length;i++) {
			series.append("<value xid=\"").append(i).append("\">").append(StringEscapeUtils.escapeXml(textData[i])).append("</value>");
			graphColumn.append("<value xid=\"").append(i).append("\">").append(numberData[0][i]).append("</value>");
		}
		series.append("</series>");
		graphColumn.append("</graph>");
		StringBuffer xmlData = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlData.append("<chart>");
		xmlData.append(series);
		xmlData.append("<graphs>");
		xmlData.append(graphColumn);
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
