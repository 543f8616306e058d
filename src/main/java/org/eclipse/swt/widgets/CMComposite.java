package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;

/**
 * 面板
 */
public class CMComposite extends Composite {

	/**
	 * @param white 为 true 时使用白色背景
	 */
	public CMComposite(Composite parent, int style, boolean white) {
		super(parent, style);
		if (white) {
			setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
			setBackgroundMode(SWT.INHERIT_DEFAULT);
		}
	}
}
