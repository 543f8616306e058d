/*
 * An immutable label–value pair: CMCombo shows the label and callers read the value, such as "1"
 * for one year.
 */
package org.eclipse.swt.widgets;

/**
 * 下拉框选项：显示文字与值
 */
public class ComboItem {
	private String label;
	private String value;

	public ComboItem(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
