/*
 * Adds nothing to the JFace Dialog; it only gives the program's dialogs one base.
 */
package org.eclipse.swt.widgets;

import org.eclipse.jface.dialogs.Dialog;

/**
 * 程序对话框的基类
 */
public class CMDialog extends Dialog {

	public CMDialog(Shell parentShell) {
		super(parentShell);
	}
}
