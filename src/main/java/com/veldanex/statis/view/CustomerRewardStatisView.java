/*
 * Fills a view with one titled group that hosts the member points chart composite. show makes it
 * visible only after createPartControl has created it.
 */
package com.veldanex.statis.view;

import com.veldanex.statis.report.amcharts.CustomerRewardReportComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.part.CMViewPart;

public class CustomerRewardStatisView extends CMViewPart {
	public void createPartControl(Composite parent) {
		composite = new CMComposite(parent, SWT.CENTER, true);
		// FillLayout on the composite and on the group lets the chart take the whole view area.
		composite.setLayout(new FillLayout());
		Group group = new Group(composite, SWT.NULL);
		group.setLayout(new FillLayout (SWT.VERTICAL));
		group.setText("会员积分统计");
		new CustomerRewardReportComposite(group, SWT.NULL);
	}

	public void show() {

		// Does nothing before createPartControl has run or after disposal.
		if (composite != null && !composite.isDisposed()) {
			composite.setVisible(true);
		}
	}

}
