/*
 * A Button that takes its label at construction; the empty checkSubclass permits subclassing SWT's
 * Button.
 */
package org.eclipse.swt.widgets;

/**
 * 带文字的按钮
 */
public class CMButton extends Button {

	public CMButton(Composite parent, int style, String text) {
		super(parent, style);
		setText(text);
	}

	@Override
	protected void checkSubclass() {
		// 允许继承
	}
}
