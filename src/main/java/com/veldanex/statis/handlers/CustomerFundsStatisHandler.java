/*
 * Command handler that opens the statistics management dialog, parented to the active workbench
 * window's shell, and returns null as its result.
 */
package com.veldanex.statis.handlers;

import com.veldanex.statis.dialog.StatisManageDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class CustomerFundsStatisHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		new StatisManageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).open();
		return null;
	}
}
