/*
 * Builds a business statistics view of three titled panels, each hosting a chart composite: cost
 * and profit side by side on top, with stock goods spanning the full width below.
 * createPartControl must run before show, because show only acts on the composite that
 * createPartControl stores in the inherited field.
 */
package com.veldanex.statis.view;

import com.veldanex.statis.report.amcharts.BusinessCostReportComposite;
import com.veldanex.statis.report.amcharts.BusinessProfitReportComposite;
import com.veldanex.statis.report.amcharts.StockInfoReportComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.part.CMViewPart;

public class BusinessStatisView extends CMViewPart {
	public void createPartControl(Composite parent) {
		composite = new CMComposite(parent, SWT.CENTER, true);
		// The true argument makes both columns equal width, so the cost and profit panels split
		// the top row evenly.
		final GridLayout gridLayout = new GridLayout(2, true);
		composite.setLayout(gridLayout);
		final GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		Group g1 = new Group(composite, SWT.NULL);
		g1.setLayoutData(new GridData(GridData.FILL_BOTH));
		g1.setLayout(new FillLayout (SWT.VERTICAL));
		g1.setText("经营成本统计");
		new BusinessCostReportComposite(g1, SWT.NULL);
		
		Group g2 = new Group(composite, SWT.NULL);
		g2.setLayoutData(new GridData(GridData.FILL_BOTH));
		g2.setLayout(new FillLayout (SWT.VERTICAL));
		g2.setText("利润统计");
		new BusinessProfitReportComposite(g2, SWT.NULL);
		
		Group g3 = new Group(composite, SWT.NULL);
		final GridData g3Gd = new GridData(GridData.FILL_BOTH);
		// Spanning both columns puts the stock panel alone on the second row, as wide as the two
		// panels above it.
		g3Gd.horizontalSpan = 2;
		g3.setLayoutData(g3Gd);
		g3.setLayout(new FillLayout (SWT.VERTICAL));
		g3.setText("库存商品统计");
		new StockInfoReportComposite(g3, SWT.NULL);
	}

	public void show() {

		// Does nothing if createPartControl has not run yet or the widget is already disposed,
		// since SWT throws when setVisible is called on a disposed widget.
		if (composite != null && !composite.isDisposed()) {
			composite.setVisible(true);
		}
	}

}
