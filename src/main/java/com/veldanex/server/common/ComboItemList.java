/*
 * Builds, on each call, a new array of three year-range ComboItems for a CMCombo.
 */
package com.veldanex.server.common;

import org.eclipse.swt.widgets.ComboItem;

/**
 * 下拉框选项
 */
public class ComboItemList {

	/**
	 * 年度区间，值为年数
	 */
	public static ComboItem[] getYearRange() {
		return new ComboItem[] { new ComboItem("近一年", "1"), new ComboItem("近两年", "2"),
				new ComboItem("近三年", "3") };
	}
}
