/*
 * Builds an SWT tab folder of four sales reports under the given parent: sales by payment method,
 * the top ten hot commodities, staff sales, and the card and cash sales flow. Each tab's container
 * composite hosts one report composite. A selection listener calls showChart only on the report of
 * the selected tab, so charts are drawn lazily, one tab at a time. Construction ends by calling
 * initChart, which fires that listener so the first visible tab draws at once. initChart can be
 * called again later to redraw whichever tab is selected.
 */
package com.veldanex.statis.composite;

import com.veldanex.statis.report.amcharts.CardAndCashSaleStatisReportComposite;
import com.veldanex.statis.report.amcharts.HotCommondityReportComposite;
import com.veldanex.statis.report.amcharts.SalesStatisByPaymentReportComposite;
import com.veldanex.statis.report.amcharts.StaffSalesReportComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class SalesStatisViewComposite {
	
	private Composite parent;
	
	// 选项卡
	private TabFolder tabFolder;
	
	private TabItem paymentItem;
	private SalesStatisByPaymentReportComposite salesStatisByPaymentReportComposite;
	
	private TabItem hotCommondityItem;
	private HotCommondityReportComposite hotCommondityReportComposite;
	
	private TabItem staffSalesItem;
	private StaffSalesReportComposite staffSalesReportComposite;
	
	private TabItem cardAndCashSaleItem;
	private CardAndCashSaleStatisReportComposite cardAndCashSaleStatisReportComposite;
	
	public SalesStatisViewComposite(Composite parent){
		this.parent = parent;
		buildComposite();
	}

	private void buildComposite() {
		
		Composite container = new Composite(parent,SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		tabFolder = new TabFolder(container, SWT.NONE);
		tabFolder.setLayout(new GridLayout());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The folder is held at 620 pixels high, while GridData.FILL_HORIZONTAL lets it take the
		// full width.
		gd.heightHint = 620;
	
		tabFolder.setLayoutData(gd);
		
		//按支付方式统计报表
		paymentItem = new TabItem(tabFolder,SWT.NONE);
		
		// The tab content is created with the TabFolder as its parent because TabItem.setControl
		// accepts only children of the folder. Using container here would throw.
		Composite paymentComposite = new Composite(tabFolder,SWT.NONE);
		paymentComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		paymentComposite.setLayout(new GridLayout());
		paymentItem.setControl(paymentComposite);
		paymentItem.setText("根据支付方式统计(现金、卡、积分)");
		
		salesStatisByPaymentReportComposite = new SalesStatisByPaymentReportComposite(paymentComposite,SWT.NONE);
		
		//热销商品统计报表
		hotCommondityItem = new TabItem(tabFolder,SWT.NONE);
		
		Composite hotCommondityComposite = new Composite(tabFolder,SWT.NONE);
		hotCommondityComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		hotCommondityComposite.setLayout(new GridLayout());
		hotCommondityItem.setControl(hotCommondityComposite);
		hotCommondityItem.setText("热销商品(前十位)");
		
		hotCommondityReportComposite = new HotCommondityReportComposite(hotCommondityComposite,SWT.NONE);
		
		//员工销售统计报表
		staffSalesItem = new TabItem(tabFolder,SWT.NONE);
		
		Composite staffSalesComposite = new Composite(tabFolder,SWT.NONE);
		staffSalesComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		staffSalesComposite.setLayout(new GridLayout());
		staffSalesItem.setControl(staffSalesComposite);
		staffSalesItem.setText("员工销售统计");
		
		staffSalesReportComposite = new StaffSalesReportComposite(staffSalesComposite,SWT.NONE);
		
		//销售流水报表
		cardAndCashSaleItem = new TabItem(tabFolder,SWT.NONE);
		
		Composite cardAndCashSaleComposite = new Composite(tabFolder,SWT.NONE);
		cardAndCashSaleComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cardAndCashSaleComposite.setLayout(new GridLayout());
		cardAndCashSaleItem.setControl(cardAndCashSaleComposite);
		cardAndCashSaleItem.setText("销售流水:现金+卡");
		
		cardAndCashSaleStatisReportComposite = new CardAndCashSaleStatisReportComposite(cardAndCashSaleComposite,SWT.NONE);
		
		// Order matters here: initChart sends its event through the listener that buildListener
		// adds. Calling it first would draw nothing.
		buildListener();
		initChart();
	}

	/**
	 * Redraws the chart of the tab that is currently selected, through the tabs' selection listener.
	 */
	public void initChart() {
		// The synthetic Selection event carries no item, so the listener works only from
		// getSelectionIndex. For example, after construction the index is 0 and the payment report
		// draws. Later calls redraw whichever tab the user has open.
		tabFolder.notifyListeners(SWT.Selection, new Event());
	}
		
	private void buildListener() {
		tabFolder.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The branch numbers must match the order in which the tab items were created: 0
				// payment, 1 hot commodities, 2 staff sales, 3 card and cash flow. Reordering the
				// tabs above without reordering these branches would draw the wrong report, and an
				// index outside 0 to 3 draws nothing.
				int index = tabFolder.getSelectionIndex();
				if (index == 0) {
					salesStatisByPaymentReportComposite.showChart();
				} else if (index == 1) {
					hotCommondityReportComposite.showChart();
				} else if (index == 2) {
					staffSalesReportComposite.showChart();
				} else if (index == 3) {
					cardAndCashSaleStatisReportComposite.showChart();
				}
			}

		});
		
	}
}
