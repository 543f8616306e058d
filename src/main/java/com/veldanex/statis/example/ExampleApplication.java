package com.veldanex.statis.example;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.IBundleInfoService;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Stand-in for the card program's shell, which is not in this repository: it logs in the
 * operator that the system property cftcard.operator names (default 1, the seeded super-admin),
 * lets every registered module switch its functions on and grant them to the super-admin, and
 * runs the workbench.
 */
public class ExampleApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Global.getInstance().setCurrentOperator(new Operator(Integer.getInteger("cftcard.operator", 1))); //$NON-NLS-1$
		BundleContext bundleContext = FrameworkUtil.getBundle(getClass()).getBundleContext();
		for (ServiceReference<IBundleInfoService> reference : bundleContext.getServiceReferences(IBundleInfoService.class, null)) {
			IBundleInfoService service = bundleContext.getService(reference);
			service.enabledFunction();
			service.buildSuperAdminRoleHaveAuth();
		}
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				@Override
				public String getInitialWindowPerspectiveId() {
					return "cftcard.statis.example.perspective"; //$NON-NLS-1$
				}
			});
			return IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> PlatformUI.getWorkbench().close());
	}
}
