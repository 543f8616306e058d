/*
 * Builds a resizable statistics dialog that holds a four-tab folder, with one chart or statistics
 * composite in each tab. Building the dialog area creates the tabs in a fixed order, registers a
 * selection listener, and then draws the first tab's chart straight away. The other charts are
 * drawn only when their tab is selected, and selecting a tab again draws it again. The listener's
 * index checks must therefore follow the order in which the tabs are created.
 */
package com.veldanex.statis.dialog;

import com.veldanex.statis.composite.BusinessStatisViewComposite;
import com.veldanex.statis.composite.SalesStatisViewComposite;
import com.veldanex.statis.report.amcharts.CustomerFundsReportComposite;
import com.veldanex.statis.report.amcharts.CustomerRewardReportComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class StatisManageDialog extends CMDialog {
	private TabFolder tabFolder;

	private TabItem customerFundsItem;
	private CustomerFundsReportComposite customerFundsReportComposite;
	
	private TabItem customerRewardItem;
	private CustomerRewardReportComposite customerRewardReportComposite;

	private TabItem salesStatisItem;
	private SalesStatisViewComposite salesStatisViewComposite;
	
	private TabItem businessStatisItem;
	private BusinessStatisViewComposite businessStatisViewComposite;

	public StatisManageDialog(Shell parent) {
		super(parent);
		// Adds SWT.RESIZE to the inherited shell style bits instead of replacing them, so the user
		// can resize the dialog window.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Reuses the container made by the superclass and only changes its title, layout and
		// layout data.
		Composite container = (Composite) super.createDialogArea(parent);
		container.getShell().setText("统计管理");
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// 主框架
		tabFolder = new TabFolder(container, SWT.None);
		tabFolder.setLayout(new GridLayout());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Fixes the folder height at 670 pixels; its width follows the container because of
		// FILL_HORIZONTAL.
		gd.heightHint = 670;
		tabFolder.setLayoutData(gd);
		/**
		 * 会员资金统计图表面板
		 */
		customerFundsItem = new TabItem(tabFolder, SWT.None);
		Composite customerFundsComposite = new Composite(tabFolder, SWT.None);
		customerFundsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		customerFundsComposite.setLayout(new GridLayout());
		// Each tab needs a page composite as its control, and the report composite is then created
		// inside that page rather than directly in the folder.
		customerFundsItem.setControl(customerFundsComposite);
		customerFundsItem.setText("会员资金统计");
		customerFundsReportComposite = new CustomerFundsReportComposite(customerFundsComposite, SWT.None);
		/**
		 * 会员积分统计图表面板
		 */
		customerRewardItem = new TabItem(tabFolder, SWT.None);
		Composite customerRewardComposite = new Composite(tabFolder, SWT.None);
		customerRewardComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		customerRewardComposite.setLayout(new GridLayout());
		customerRewardItem.setControl(customerRewardComposite);
		customerRewardItem.setText("会员积分统计");
		customerRewardReportComposite = new CustomerRewardReportComposite(customerRewardComposite, SWT.None);
		/**
		 * 销售统计
		 */
		salesStatisItem = new TabItem(tabFolder, SWT.None);
		Composite salesStatisComposite = new Composite(tabFolder, SWT.None);
		salesStatisComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		salesStatisComposite.setLayout(new GridLayout());
		salesStatisItem.setControl(salesStatisComposite);
		salesStatisItem.setText("销售统计");
		// The sales and business views take only a parent, while the two report composites above
		// also take a style.
		salesStatisViewComposite = new SalesStatisViewComposite(salesStatisComposite);
		/**
		 * 经营统计
		 */
		businessStatisItem = new TabItem(tabFolder, SWT.None);
		Composite businessStatisComposite = new Composite(tabFolder, SWT.None);
		businessStatisComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		businessStatisComposite.setLayout(new GridLayout());
		businessStatisItem.setControl(businessStatisComposite);
		businessStatisItem.setText("经营统计");
		businessStatisViewComposite = new BusinessStatisViewComposite(businessStatisComposite);

		// 绑定事件
		buildListener();

		// Runs after the listener is registered and all tabs exist. The first tab is selected
		// initially without a selection event, so its chart is drawn here directly.
		initChart();
		return container;
	}

	/**
	 * 默认显示第一个面板的图表
	 */
	private void initChart() {
		customerFundsReportComposite.showChart();
	}

	/**
	 * The override is empty, so this class adds no buttons to the button bar.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// 不显示按钮
	}

	@Override
	protected Point getInitialSize() {
		return new Point(800, 750);
	}

	private void buildListener() {
		tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Indexes 0 to 3 match the order in which createDialogArea creates the tabs, and
				// any other index is ignored. The report tabs call showChart and the view tabs
				// call initChart.
				int index = tabFolder.getSelectionIndex();
				if (index == 0) {
					customerFundsReportComposite.showChart();
				} else if (index == 1) {
					customerRewardReportComposite.showChart();
				} else if (index == 2) {
					salesStatisViewComposite.initChart();
				} else if (index == 3) {
					businessStatisViewComposite.initChart();
				}
			}
		});
	}
}
