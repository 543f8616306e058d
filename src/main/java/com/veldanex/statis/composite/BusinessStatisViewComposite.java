/*
 * Builds an SWT tab folder of three business reports (cost, profit and stock) under the given
 * parent. Each tab holds a container composite with one report composite inside. A selection
 * listener maps the selected tab index to that report's showChart. initChart fires the listener by
 * hand, so the visible tab draws without a click. Everything is built in the constructor, so the
 * parent must already exist when it is called.
 */
package com.veldanex.statis.composite;

import com.veldanex.statis.report.amcharts.BusinessCostReportComposite;
import com.veldanex.statis.report.amcharts.BusinessProfitReportComposite;
import com.veldanex.statis.report.amcharts.StockInfoReportComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class BusinessStatisViewComposite {
	
	private Composite parent;
	
	// 选项卡
	private TabFolder tabFolder;
	
	private TabItem businessCostItem;
	private BusinessCostReportComposite businessCostReportComposite;
	
	private TabItem businessProfitItem;
	private BusinessProfitReportComposite businessProfitReportComposite;
	
	private TabItem stockInfoItem;
	private StockInfoReportComposite stockInfoReportComposite;

	
	public BusinessStatisViewComposite(Composite parent){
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
		// Only the height is fixed, at 620 pixels; the width fills horizontally.
		gd.heightHint = 620;
	
		tabFolder.setLayoutData(gd);
		
		//经营成本统计报表
		businessCostItem = new TabItem(tabFolder,SWT.NONE);
		
		// Tab content must be a child of the TabFolder itself, not of container, or
		// TabItem.setControl rejects it.
		Composite businessCostComposite = new Composite(tabFolder,SWT.NONE);
		businessCostComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		businessCostComposite.setLayout(new GridLayout());
		businessCostItem.setControl(businessCostComposite);
		businessCostItem.setText("经营成本统计");
		
		businessCostReportComposite = new BusinessCostReportComposite(businessCostComposite,SWT.NONE);
		
		
		
		//利润统计报表
		businessProfitItem = new TabItem(tabFolder,SWT.NONE);
		
		Composite businessProfitComposite = new Composite(tabFolder,SWT.NONE);
		businessProfitComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		businessProfitComposite.setLayout(new GridLayout());
		businessProfitItem.setControl(businessProfitComposite);
		businessProfitItem.setText("利润统计");
		
		businessProfitReportComposite = new BusinessProfitReportComposite(businessProfitComposite,SWT.NONE);
		
		//库存商品报表
		stockInfoItem = new TabItem(tabFolder,SWT.NONE);
		
		Composite stockInfoComposite = new Composite(tabFolder,SWT.NONE);
		stockInfoComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		stockInfoComposite.setLayout(new GridLayout());
		stockInfoItem.setControl(stockInfoComposite);
		stockInfoItem.setText("库存商品统计");
		
		stockInfoReportComposite = new StockInfoReportComposite(stockInfoComposite,SWT.NONE);
		
		// The listener has to be added before initChart, or the synthetic event reaches no
		// listener and no chart is drawn.
		buildListener();
		initChart();
	}

	/**
	 * Redraws the chart of the tab that is currently selected, through the tabs' selection listener.
	 */
	public void initChart() {
		// The bare Event carries no item. The listener reads getSelectionIndex itself, so right
		// after building it sees the first tab (index 0) and draws the cost report.
		tabFolder.notifyListeners(SWT.Selection, new Event());
	}
		
	private void buildListener() {
		tabFolder.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Indexes follow the creation order of the tab items: 0 cost, 1 profit, 2 stock.
				// Any other index, such as -1 with nothing selected, draws nothing, so a new tab
				// needs its own branch here.
				int index = tabFolder.getSelectionIndex();
				if (index == 0) {
					businessCostReportComposite.showChart();
				} else if (index == 1) {
					businessProfitReportComposite.showChart();
				} else if (index == 2) {
					stockInfoReportComposite.showChart();
				}
			}

		});
		
	}
}
