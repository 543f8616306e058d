/*
 * Builds a report panel for customer reward points: a year-range combo and query button on top,
 * four summary labels below, and a Browser that shows the chart. Pressing the button calls
 * showChart, which passes this object and its browser to AmchartSupport. generateData reads the
 * selected year count, builds the month keys, fetches the monthly series from CftTransLineService
 * and fills the summary labels. It returns either a JavaScript array literal or amCharts XML,
 * chosen by the impl value, and getHtmlFilePath picks the matching page by the same test. The
 * combo value must be a numeric year count, since both the date building and the array sizes parse
 * it.
 */
package com.veldanex.statis.report.amcharts;

import com.veldanex.server.common.ComboItemList;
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
import org.eclipse.swt.widgets.Label;

/**
 * 用户积分统计报表
 *
 */
public class CustomerRewardReportComposite extends Composite implements IAmchart {
	/**
	 * Page loaded for the Flash output; htmlFilePath4JS is returned instead when impl is JS.
	 */
	private final String htmlFilePath = "amcharts/line/userReward.html";
	private final String htmlFilePath4JS = "amcharts/_js/userReward.html";
	/**
	 * The template and data-file paths are only handed out by their getters in this class.
	 */
	private final String tplFilePath = "amcharts/_js/template/userReward.tpl";
	private final String dataFilePath = "amcharts/line/amline/userRewardData.xml";
	
	private CMCombo yearRangeCombo;
	private Button queryBtn;

	/**
	 * Value labels that generateData fills with the last entry of each monthly series.
	 */
	private Label sumChargeValue;
	private Label sumSaleValue;
	private Label sumVoidSaleValue;
	private Label sumUnUseSaleValue;
	
	private Browser browser;
	
	/**
	 * Obtained from ServiceFactory.getInstance() once, when the panel is constructed.
	 */
	private CftTransLineService transLineService = 
					ServiceFactory.getInstance().getCftTransLineService();
	
	
	public CustomerRewardReportComposite(Composite parent, int style) {
		super(parent, style);
		
		// Zero spacing and margins let the query row, info row and browser sit edge to edge in a
		// single column.
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout);
		this.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// 查询输入框
		Composite queryComp = new Composite(this, SWT.NONE);
		// The query row, info row and browser are created on this composite, which fills its
		// parent, so this composite's layout places them.
		queryComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Three columns hold the caption, the year-range combo and the query button in one row.
		queryComp.setLayout(new GridLayout(3,false));

		CLabel queryLabel = new CLabel(queryComp, SWT.NONE);
		queryLabel.setText("年度区间：");

		ComboItem[] yearRangeItem = ComboItemList.getYearRange();
		yearRangeCombo = new CMCombo(queryComp, SWT.READ_ONLY, yearRangeItem,true);
		// The first item is preselected, so a query works before the user makes a choice.
		yearRangeCombo.select(0);

		this.queryBtn = new CMButton(queryComp, SWT.NONE,"查询");
		
		// Each press rebuilds the chart from the combo value current at that moment.
		this.queryBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showChart();
			}
		});
				
		
		// 输出标题信息
		Composite infoComp = new Composite(this, SWT.NONE);
		infoComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Eight columns give one row of four caption/value pairs; the value labels take the spare
		// width.
		infoComp.setLayout(new GridLayout(8,false));
		
		Label sumChargeLabel = new Label(infoComp, SWT.NONE);
		sumChargeLabel.setText("总充值积分");
		sumChargeValue = new Label(infoComp, SWT.NONE);
		sumChargeValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label sumSaleLabel = new Label(infoComp, SWT.NONE);
		sumSaleLabel.setText("总消费积分");
		sumSaleValue = new Label(infoComp, SWT.NONE);
		sumSaleValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label sumVoidSaleLabel = new Label(infoComp, SWT.NONE);
		sumVoidSaleLabel.setText("总撤销积分");
		sumVoidSaleValue = new Label(infoComp, SWT.NONE);
		sumVoidSaleValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label sunUnUseSaleLabel = new Label(infoComp, SWT.NONE);
		sunUnUseSaleLabel.setText("总未使用积分");
		sumUnUseSaleValue = new Label(infoComp, SWT.NONE);
		sumUnUseSaleValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// flash插件容器
		browser = new Browser(this, SWT.NONE);
		// The browser takes all remaining space below the two rows.
		browser.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	public void showChart() {
		AmchartSupport.showChart(this, this.browser);
	}
	
	/**
	 * 查询条件日期
	 */
	private List<String> buildQueryDate() {
		// The selected item's value is parsed as a year count; a non-numeric value throws
		// NumberFormatException.
		String yearRange = this.yearRangeCombo.getComboItem().getValue();
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		
		List<String> queryDateList = new ArrayList<String>();
		Calendar calendarTemp = Calendar.getInstance();
		// Moves back 11 months plus 12 for each extra year; for yearRange 2 that is back 23
		// months.
		calendarTemp.add(Calendar.MONTH, - (11 + (Integer.parseInt(yearRange) - 1)*12 ));
		// Advances one month before each format, so the list holds yearRange*12 consecutive
		// yyyy-MM keys, 24 of them for yearRange 2.
		for(int i = 0; i < Integer.parseInt(yearRange) * 12; i++){	
			calendarTemp.add(Calendar.MONTH, 1);
			queryDateList.add(format.format(calendarTemp.getTime()));
		}
		return queryDateList;
	}
	
	public String getDataFilePath() {
		return dataFilePath;
	}

	public String getHtmlFilePath() {
		// The impl value chooses the page here; generateData applies the same test to choose its
		// output format.
		if(impl.equals(IAmchart.Impl.JS)){
			return htmlFilePath4JS;
		}
		return htmlFilePath;
	}
	

	public String generateData() {
        String yearRange = this.yearRangeCombo.getComboItem().getValue();
        
        // These month keys go to every service query below, so each returned list is read by the
        // same index order.
        List<String> dateQueryList  = buildQueryDate();
        
        // 充值数据1
      	double numberData1[] = new double[Integer.parseInt(yearRange)*12];       //充值积分
        
        // Charge and sale lists are read at the same index, so the sale list must be at least as
        // long as the charge list or get(i) throws.
        List<Object> data1chargeList = transLineService.getChargeRewardByMonthList(dateQueryList);
        List<Object> data1SaleList = transLineService.getRewardBySaleByMonthList(dateQueryList);
        
        for(int i = 0; i<data1chargeList.size(); i++){
        	// Null entries count as 0; others go through BigDecimal via toString. Example: charge
        	// 100 and sale 20 give 120 for that month.
        	double charge = data1chargeList.get(i)==null?0:
        					new BigDecimal(data1chargeList.get(i).toString()).doubleValue();
        	double sale = data1SaleList.get(i)==null?0:
				new BigDecimal(data1SaleList.get(i).toString()).doubleValue();
        	numberData1[i] = charge + sale;
        }
        // Shows the last entry the service returned; an empty list makes the index -1 and throws
        // ArrayIndexOutOfBoundsException.
        this.sumChargeValue.setText(String.valueOf(numberData1[data1chargeList.size()-1]));
        
        // 消费数据2
      	double numberData2[] = new double[Integer.parseInt(yearRange)*12];       //消费积分
        
        // Months past the end of the returned list keep the array default of 0.
        List<Object> data2List = transLineService.getHaveSaleRewardByMonthList(dateQueryList);
        
        for(int i = 0; i<data2List.size(); i++){
        	numberData2[i] = data2List.get(i)==null?0:
				new BigDecimal(data2List.get(i).toString()).doubleValue();
        }
        this.sumSaleValue.setText(String.valueOf(numberData2[data2List.size()-1]));
        
        // 撤销数据3
      	double numberData3[] = new double[Integer.parseInt(yearRange)*12];       //撤销积分
        
        List<Object> data3List = transLineService.getRewardByVoidSaleByMonthList(dateQueryList);
        
        for(int i = 0; i<data3List.size(); i++){
        	numberData3[i] = data3List.get(i)==null?0:
				new BigDecimal(data3List.get(i).toString()).doubleValue();
        }
        this.sumVoidSaleValue.setText(String.valueOf(numberData3[data3List.size()-1]));

      	// 剩余数据4
      	double numberData4[] = new double[Integer.parseInt(yearRange)*12];       //剩余积分
      	
    	// Series 4 is series 1 minus series 2 per month; for example 120 charged-plus-sale minus
    	// 50 consumed gives 70.
    	for(int i = 0; i < numberData4.length; i++){
    		numberData4[i] = numberData1[i] - numberData2[i];
    	}
    	
    	// This index uses the array length rather than a list size, so it reads the final month
    	// slot even when the lists were shorter.
    	this.sumUnUseSaleValue.setText(String.valueOf(numberData4[numberData4.length-1]));
        
		//获取数据源xml，分别赋值series，graph
        int oneYear = 12; 
		// monthCount equals the length of every series array, so both loops below stay in bounds.
		int monthCount = oneYear * Integer.parseInt(yearRange);
		Calendar calendarEnd=Calendar.getInstance();
		// Uses the same backward offset as buildQueryDate, but the loops below format the date
		// before advancing it.
		calendarEnd.add(Calendar.MONTH, - (11 + (Integer.parseInt(yearRange) - 1)*12 ));
		
		// 如果是js实现方式
		if(getImpl().equals(IAmchart.Impl.JS)){
			StringBuffer data = new StringBuffer("[");
			
			for(int i = 0; i<monthCount; i++){	
				Date dateTime=calendarEnd.getTime();
				String year = new SimpleDateFormat("yyyy").format(dateTime);
				String month = new SimpleDateFormat("MM").format(dateTime);
				// JavaScript Date months are zero-based, so month 03 is written as 2, giving new
				// Date(year, 2).
				String date = year + ", " + (Integer.valueOf(month) - 1);
				calendarEnd.add(Calendar.MONTH, 1);
				if(i>0) {
					data.append(",");
				}
				data.append("{year: new Date(").append(date).append("),");
				data.append("charge: ").append(numberData1[i]).append(",");
				data.append("consume: ").append(numberData2[i]).append(",");
				data.append("cancel: ").append(numberData3[i]).append(",");
				data.append("leave: ").append(numberData4[i]).append("}");
			}
			data.append("]");
			return data.toString();
		}
		
		// Flash output: one series of month labels and four graphs, each value tagged with the
		// same xid i so labels and points line up.
		StringBuffer series = new StringBuffer("<series>");
		// Graph ids 1 to 4 carry charge-plus-sale, consumed, cancelled and remaining values, in
		// that order.
		StringBuffer graphCharge = new StringBuffer("<graph gid=\"1\">");
		StringBuffer graphPurchase = new StringBuffer("<graph gid=\"2\">");
		StringBuffer graphReturn = new StringBuffer("<graph gid=\"3\">");
		StringBuffer graphLeave = new StringBuffer("<graph gid=\"4\">");
		for(int i = 0; i<monthCount; i++){	
			Date dateTime=calendarEnd.getTime();
			String date = new SimpleDateFormat("yyyy-MM").format(dateTime);
			calendarEnd.add(Calendar.MONTH, 1);
			series.append("<value xid=\"").append(i).append("\">").append(date).append("</value>");
			
			graphCharge.append("<value xid=\"").append(i).append("\">").append(numberData1[i]).append("</value>");	
			graphPurchase.append("<value xid=\"").append(i).append("\">").append(numberData2[i]).append("</value>");	
			graphReturn.append("<value xid=\"").append(i).append("\">").append(numberData3[i]).append("</value>");	
			graphLeave.append("<value xid=\"").append(i).append("\">").append(numberData4[i]).append("</value>");	
		}
		series.append("</series>");
		graphCharge.append("</graph>");
		graphPurchase.append("</graph>");
		graphReturn.append("</graph>");
		graphLeave.append("</graph>");
		
		// The document nests the series and the graphs element inside a single chart element.
		StringBuffer xmlData = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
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

	/**
	 * Returns the impl value that getHtmlFilePath and generateData both test.
	 */
	public Impl getImpl() {
		return impl;
	}

	public String getTplFilePath() {
		return tplFilePath;
	}
}
