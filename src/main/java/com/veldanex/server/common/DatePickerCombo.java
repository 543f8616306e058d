/*
 * Shows an SWT DateTime drop-down and converts its value to and from java.util.Date and yyyy-MM-dd
 * text.
 */
package com.veldanex.server.common;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

/**
 * 带下拉日历的日期框，getText() 为所选日期 yyyy-MM-dd，默认今天
 */
public class DatePickerCombo extends Composite {
	private DateTime dateTime;

	public DatePickerCombo(Composite parent, int style) {
		// Only the BORDER bit of style reaches the Composite; every other bit is dropped.
		super(parent, style & SWT.BORDER);
		setLayout(new FillLayout());
		dateTime = new DateTime(this, SWT.DATE | SWT.DROP_DOWN | SWT.MEDIUM);
	}

	public void setDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		dateTime.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	public String getText() {
		// DateTime months count from 0, hence the +1, so 9 March 2025 gives "2025-03-09".
		return String.format("%04d-%02d-%02d", dateTime.getYear(), dateTime.getMonth() + 1, dateTime.getDay());
	}
}
