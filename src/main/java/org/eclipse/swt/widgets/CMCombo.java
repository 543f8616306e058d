/*
 * Adds the ComboItem labels in array order, so a selection index maps straight back to its item.
 */
package org.eclipse.swt.widgets;

/**
 * 显示 ComboItem 文字的下拉框，getComboItem() 为所选项
 */
public class CMCombo extends Combo {
	private ComboItem[] comboItems;

	/**
	 * @param visibleAll 为 true 时下拉列表一次显示全部选项
	 */
	public CMCombo(Composite parent, int style, ComboItem[] comboItems, boolean visibleAll) {
		super(parent, style);
		this.comboItems = comboItems;
		for (ComboItem item : comboItems) {
			add(item.getLabel());
		}
		if (visibleAll) {
			setVisibleItemCount(comboItems.length);
		}
	}

	public ComboItem getComboItem() {
		int index = getSelectionIndex();
		// No selection gives index -1, hence null.
		return index < 0 ? null : comboItems[index];
	}

	@Override
	protected void checkSubclass() {
		// 允许继承
	}
}
