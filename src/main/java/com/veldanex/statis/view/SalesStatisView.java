/*
 * Builds a sales statistics view of four titled panels, each hosting one chart composite: sales by
 * payment method, the top ten hot-selling goods, staff sales, and the cash-plus-card sales flow.
 * The panels fill a two-column grid in creation order, which gives a two-by-two layout. show acts
 * only after createPartControl has stored the composite in the inherited field.
 */
package com.veldanex.statis.view;

import com.veldanex.statis.report.amcharts.CardAndCashSaleStatisReportComposite;
import com.veldanex.statis.report.amcharts.HotCommondityReportComposite;
import com.veldanex.statis.report.amcharts.SalesStatisByPaymentReportComposite;
import com.veldanex.statis.report.amcharts.StaffSalesReportComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.part.CMViewPart;

public class SalesStatisView extends CMViewPart {
	public void createPartControl(Composite parent) {
		composite = new CMComposite(parent, SWT.CENTER, true);
		// The false argument lets each column take its width from the preferred size of its charts
		// instead of forcing equal widths.
		final GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		final GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		// Creation order sets grid position: g1 top-left, g2 top-right, g3 bottom-left, g4
		// bottom-right.
		Group g1 = new Group(composite, SWT.NULL);
		g1.setLayoutData(new GridData(GridData.FILL_BOTH));
		g1.setLayout(new FillLayout(SWT.VERTICAL));
		g1.setText("根据支付方式统计(现金、卡、积分)");
		new SalesStatisByPaymentReportComposite(g1, SWT.NULL);

		Group g2 = new Group(composite, SWT.NULL);
		g2.setLayoutData(new GridData(GridData.FILL_BOTH));
		g2.setLayout(new FillLayout(SWT.VERTICAL));
		g2.setText("热销商品(前十位)");
		new HotCommondityReportComposite(g2, SWT.NULL);

		// With only two columns, this third group wraps onto the second row.
		Group g3 = new Group(composite, SWT.NULL);
		g3.setLayoutData(new GridData(GridData.FILL_BOTH));
		g3.setLayout(new FillLayout(SWT.VERTICAL));
		g3.setText("员工销售统计");
		new StaffSalesReportComposite(g3, SWT.NULL);

		// The last panel fills the bottom-right cell and completes the two-by-two grid.
		Group g4 = new Group(composite, SWT.NULL);
		g4.setLayoutData(new GridData(GridData.FILL_BOTH));
		g4.setLayout(new FillLayout(SWT.VERTICAL));
		g4.setText("销售流水:现金+卡");
		new CardAndCashSaleStatisReportComposite(g4, SWT.NULL);
	}

	public void show() {

		// Does nothing before createPartControl has run or after the composite is disposed.
		if (composite != null && !composite.isDisposed()) {
			composite.setVisible(true);
		}
	}

}
