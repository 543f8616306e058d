package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;

/**
 * 面板
 */
public class CMComposite extends Composite {

	/**
	 * SWT.CENTER 与 SWT.EMBEDDED 同值，不传给 Composite：否则面板成为外部窗口的容器，子控件不再绘制
	 * 
	 * @param white 为 true 时使用白色背景
	 */
	public CMComposite(Composite parent, int style, boolean white) {
		super(parent, style & ~SWT.CENTER);
		if (white) {
			setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		}
	}
}
