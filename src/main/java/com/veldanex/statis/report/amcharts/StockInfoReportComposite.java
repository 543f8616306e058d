/*
 * Shows per-commodity stock quantities as a column chart in an embedded browser, optionally
 * filtered by commodity name and category. The constructor builds the filter row and a Browser,
 * and the query button calls showChart, which hands this object and the browser to AmchartSupport.
 * The IAmchart methods supply the file paths and generateData. That method builds a filter map
 * from the inputs, queries the purchase-detail and depository services and looks up each
 * commodity's name. It then renders either a JavaScript array with a colour per bar or chart XML,
 * depending on impl.
 */
package com.veldanex.statis.report.amcharts;

import com.veldanex.server.po.Commondity;
import com.veldanex.server.service.CftDepositoryProductInfoService;
import com.veldanex.server.service.CftProductService;
import com.veldanex.server.service.CftPurchaseDetailService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.statis.amchart.AmchartSupport;
import com.veldanex.statis.amchart.IAmchart;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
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
import org.eclipse.swt.widgets.MoreCMCombo;
import org.eclipse.swt.widgets.Text;

public class StockInfoReportComposite extends Composite implements IAmchart {
	/** 柱状图生成的HTML文件路径 */
	private final String htmlFilePath = "amcharts/column/commodityStock.html";
	/** 柱状图生成的HTML文件路径 For Js */
	private final String htmlFilePath4JS = "amcharts/_js/commodityStock.html";
	/** 模板文件 For Js */
	private final String tplFilePath = "amcharts/_js/template/commodityStock.tpl";
	/** 柱状图生成的数据文件路径 */
	private final String dataFilePath = "amcharts/column/amcolumn/commodityStockData.xml";
	/** 文本数据 */
	private String[] textData;
	/** 数字数据 */
	private double[][] numberData;
	/**查询按钮*/
	private Button queryBtn;
	/**浏览器*/
	private Browser browser;
	
	/**
	 * Filter inputs read on each query; empty values are left out of the query map rather than
	 * sent as blanks.
	 */
	private Text queryCommmName;
	private MoreCMCombo typeCombo;
	
	/**
	 * All three services are fetched once in the constructor and reused on every query.
	 */
	private CftPurchaseDetailService detailService;
	private CftDepositoryProductInfoService dpService;
	private CftProductService productService;

	public StockInfoReportComposite(Composite parent, int style) {
		super(parent, style);
		detailService = ServiceFactory.getInstance()
				.getPurchaseDetailService();
		dpService = ServiceFactory.getInstance()
				.getDepositoryProductInfoService();
		productService = ServiceFactory.getInstance()
				.getCftProductService();
		// 设置布局
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout);
		this.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// 查询窗口
		Composite queryComp = new Composite(this, SWT.NONE);
		queryComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Five columns fit the two label/input pairs and the button in one row.
		queryComp.setLayout(new GridLayout(5, false));
		Label commName = new Label(queryComp, SWT.NONE);
		commName.setText("商品名称");
		queryCommmName = new Text(queryComp, SWT.BORDER);
		queryCommmName.setLayoutData(new GridData());
		Label commType = new Label(queryComp, SWT.NONE);
		commType.setText("商品分类");
		typeCombo = new MoreCMCombo(queryComp, SWT.NONE);
		
		// 查询按钮
		queryBtn = new CMButton(queryComp, SWT.NONE, "查询");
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
		// Same choice as in generateData: the _js page in JS mode, the column page in any other
		// mode.
		if(impl.equals(IAmchart.Impl.JS)) {	//js生成
			return htmlFilePath4JS;
		}
		return htmlFilePath;
	}
	
	@Override
	public String generateData() {
		// Only non-empty filters become keys, so with both inputs blank the services receive an
		// empty map.
		Map<String, String> queryMap = new HashMap<String, String>();
		
		String queryCommName = queryCommmName.getText();
		if(StringUtils.isNotEmpty(queryCommName)) {
			queryMap.put("commName", queryCommName);
		}
		String queryCommType = typeCombo.getValue();
		if(StringUtils.isNotEmpty(queryCommType)) {
			queryMap.put("commType", queryCommType);
		}
		
		// Maps commodity id to count from the purchase details; the chart rows below are built
		// from list2, not from this map.
		List<Object[]> list1 = detailService.findCommCountHaveStock(queryMap);
		Map<String, Integer> numberMap1 = new HashMap<String, Integer>();
		for(Object[] obj: list1) {
			numberMap1.put(obj[0].toString(), Integer.parseInt(obj[1].toString()));
		}
		Map<String, BigDecimal> numberMap2 = new HashMap<String, BigDecimal>();
		// Each depository row must hold the id at index 0 and a quantity at index 1 whose toString
		// parses as a BigDecimal. The map keys those same quantities by commodity id.
		List<Object[]> list2 = dpService.findCommCountInDepository(queryMap);
		for(Object[] obj: list2) {
			numberMap2.put(obj[0].toString(), new BigDecimal(obj[1].toString()));
		}
		// 数据
		textData = new String[list2.size()];
		numberData = new double[2][list2.size()];
		for(int i=0;i<list2.size();i++) {
			Object[] objArray = list2.get(i);
			// The id must be a String, and getCommById must return a commodity for it, otherwise
			// the cast or getName throws.
			String commId = (String)objArray[0];
			// Going through BigDecimal turns a quantity string such as "12.50" into the double
			// 12.5.
			double commCount = new BigDecimal(objArray[1].toString()).doubleValue();
			Commondity comm = productService.getCommById(commId);
			textData[i] = comm.getName();
			numberData[0][i] = commCount;
			// Row 1 is looked up again in numberMap2 by the commodity's own id and falls back to 0
			// when that id is absent.
			numberData[1][i] = numberMap2.get(comm.getId()) == null ? 0 : numberMap2.get(comm.getId()).doubleValue();
		}
		
		if(getImpl().equals(IAmchart.Impl.JS)) {	//js生成
			StringBuffer data = new StringBuffer("[");
			for(int i=0;i<textData.length;i++) {
				if(i>0) {
					data.append(",");
				}
				// 库存少于10时标红
				String color = "#04D215";
				// Example: a count of 9.5 gives red "#FF0F00", while 10.0 gives green "#04D215".
				// Only row 0 decides the colour, and row 1 is not written to the array.
				if(numberData[0][i] < 10){
					color = "#FF0F00";
				}
				// Names are JavaScript-escaped so quotes inside a commodity name cannot end the
				// string literal.
				data.append("{name: \"").append(StringEscapeUtils.escapeJavaScript(textData[i])).append("\", ");
				data.append("count: ").append(numberData[0][i]).append(", ");
				data.append("color: \"").append(color).append("\"}");
			}
			data.append("]");
			return data.toString();
		}
		
		// seris部分
		StringBuffer series = new StringBuffer("<series>");
		StringBuffer graphColumn1 = new StringBuffer("<graph gid=\"1\">");	//柱状图
		StringBuffer graphColumn2 = new StringBuffer("<graph gid=\"2\">");	//柱状图
		// Both graphs share the series xids, but only graph 1 receives values in this loop, so
		// graph 2 is written as an empty element.
		for(int i=0;i<textData.length;i++) {
			series.append("<value xid=\"").append(i).append("\">").append(StringEscapeUtils.escapeXml(textData[i])).append("</value>");
			graphColumn1.append("<value xid=\"").append(i).append("\">").append(numberData[0][i]).append("</value>");
		}
		series.append("</series>");
		graphColumn1.append("</graph>");
		graphColumn2.append("</graph>");
		StringBuffer xmlData = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlData.append("<chart>");
		xmlData.append(series);
		xmlData.append("<graphs>");
		xmlData.append(graphColumn1);
		xmlData.append(graphColumn2);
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
