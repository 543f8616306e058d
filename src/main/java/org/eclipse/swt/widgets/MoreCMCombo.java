/*
 * A Combo whose getValue trims the text, so " 咖啡 " yields "咖啡".
 */
package org.eclipse.swt.widgets;

/**
 * 可输入的下拉框，getValue() 为输入或选择的文字
 */
public class MoreCMCombo extends Combo {

	public MoreCMCombo(Composite parent, int style) {
		super(parent, style);
	}

	public String getValue() {
		return getText().trim();
	}

	@Override
	protected void checkSubclass() {
		// 允许继承
	}
}
