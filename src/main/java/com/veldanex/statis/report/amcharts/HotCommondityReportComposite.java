/*
 * Builds a panel that charts the best-selling commodities in a date range as columns. The query
 * button calls showChart, which passes this object and its browser to AmchartSupport. generateData
 * reads the two date pickers, asks CftTransLineService for the top ten commodity ids with their
 * sold counts, looks up each name through CftProductService, and stores names and counts in the
 * textData and numberData fields. It returns either a JavaScript array with one color per bar or
 * amCharts XML, chosen by impl, escaping names for the target format.
 */
package com.veldanex.statis.report.amcharts;

import com.veldanex.server.common.DatePickerCombo;
import com.veldanex.server.po.Commondity;
import com.veldanex.server.service.CftProductService;
import com.veldanex.server.service.CftTransLineService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.statis.amchart.AmchartSupport;
import com.veldanex.statis.amchart.IAmchart;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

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
 * 热卖商品统计报表
 *
 */
public class HotCommondityReportComposite extends Composite implements IAmchart {
	/**
	 * Ten colors, one per bar by index; the JS branch reads colors[i], so the row count must not
	 * exceed this length, which matches topNumber.
	 */
	private final String[] colors = new String[] { "#FF0F00", "#FF6600",
			"#FF9E01", "#FCD202", "#B0DE09", "#04D215", "#0D8ECF", "#0D52D1",
			"#8A0CCF", "#CD0D74", };
	private final String htmlFilePath = "amcharts/column/hotCommodity.html";
	private final String htmlFilePath4JS = "amcharts/_js/hotCommodity.html";
	private final String tplFilePath = "amcharts/_js/template/hotCommodity.tpl";
	private final String dataFilePath = "amcharts/column/amcolumn/hotCommodityData.xml";

	/**
	 * Rebuilt on every generateData call; index i in textData and numberData[0] refers to the same
	 * commodity.
	 */
	private String[] textData;
	private double[][] numberData;

	private DatePickerCombo startDateTxt;
	private DatePickerCombo endDateTxt;

	private Button queryBtn;

	private Browser browser;
	
	private CftTransLineService transLineService = 
					ServiceFactory.getInstance().getCftTransLineService();
	
	private CftProductService productService = 
					ServiceFactory.getInstance().getCftProductService();
	
	public HotCommondityReportComposite(Composite parent, int style) {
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
				showChart();
			}
		});
		
		// flash插件容器
		browser = new Browser(this, SWT.NONE);
		browser.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	public void showChart() {
		AmchartSupport.showChart(this, this.browser);
	}

	public String getDataFilePath() {
		return dataFilePath;
	}

	public String getHtmlFilePath() {
		if(impl.equals(IAmchart.Impl.JS)){
			return htmlFilePath4JS;
		}
		return htmlFilePath;
	}

	public String generateData() {

		String startDate = this.startDateTxt.getText();
		String endDate = this.endDateTxt.getText();
		
		// Caps the rows requested, and with that the number of colors used.
		int topNumber = 10;
		
		// Each entry maps a commodity id to its sold count, in the order the service returns them.
		List<Map.Entry<String, Integer>> list = 
						transLineService.getSaleCommondityNumByDate(startDate, endDate, topNumber);
		
		this.textData = new String[list.size()];
		this.numberData = new double[1][list.size()];

		for(int i = 0;i<list.size(); i++ ){
			String commId = list.get(i).getKey();
			
			// One product lookup per row; its name becomes the category label.
			Commondity comm = productService.getCommById(commId);
			
			this.textData[i] = comm.getName();
			// The integer count widens to double, so it prints as, for example, 7.0.
			this.numberData[0][i] = list.get(i).getValue();
		}

		// 如果是js实现方式
		if(getImpl().equals(IAmchart.Impl.JS)){
			StringBuffer data = new StringBuffer("[");
			for(int i = 0; i<textData.length; i++){
				if(i>0) {
					data.append(",");
				}
				// Names are escaped for a double-quoted JavaScript string literal.
				data.append("{name: \"").append(escapeJs(textData[i])).append("\", ");
				data.append("count: ").append(numberData[0][i]).append(", ");
				data.append("color: \"").append(colors[i]).append("\"}");
			}
			data.append("]");
			return data.toString();
		}
		
		// 组织xml数据，用于flash插件
		StringBuffer series = new StringBuffer("<series>");
		StringBuffer graphColumn = new StringBuffer("<graph gid=\"1\">");
		for(int i = 0; i<textData.length; i++){
			// Names go through escapeXml as element text; the counts are plain numbers and are
			// appended as they are.
			series.append("<value xid=\"").append(i).append("\">").append(escapeXml(textData[i])).append("</value>");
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

	// 商品名称放入js字符串前转义
	private static String escapeJs(String text) {
		// Null passes through, and StringBuffer.append then writes the text null.
		if(text == null) {
			return null;
		}
		// Backslashes are doubled first, so the ones added before quotes are not doubled again;
		// the text a"b becomes a\"b.
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	// 商品名称放入xml前转义
	private static String escapeXml(String text) {
		// Null passes through and is appended as the text null.
		if(text == null) {
			return null;
		}
		// & is replaced first, so the & in the entities produced for < and > is not escaped again.
		// Example: a<b becomes a&lt;b.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public Impl getImpl() {
		return impl;
	}

	public String getTplFilePath() {
		return tplFilePath;
	}
	
}
