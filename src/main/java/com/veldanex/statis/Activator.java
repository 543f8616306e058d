/*
 * Starts and stops the statistics plug-in and keeps the running instance in a static field that
 * getDefault returns. On start it registers an IBundleInfoService carrying this bundle's help
 * pages, menu order and module 9 setup, then copies the bundle's amcharts directory with
 * FileUtil.copyDirectory. Stopping clears the shared instance.
 */
package com.veldanex.statis;

import com.veldanex.server.common.FileUtil;
import com.veldanex.server.service.BundleInfoAdapter;
import com.veldanex.server.service.CftFunctionService;
import com.veldanex.server.service.CftRoleService;
import com.veldanex.server.service.IBundleInfoService;
import com.veldanex.server.service.ServiceFactory;

import java.util.Hashtable;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "cftcard.statis"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/**
	 * Each row holds a title and a bundle-relative HTML path. Only the first row has a third
	 * value, "120", which is the same number getMenuOrder returns. getHelpFileNodes hands out this
	 * very array, so a caller that changes a row changes it for later callers too.
	 */
	private String[][] helpFileNodes = new String[][] {
			{ "帮助文档内容--统计管理", "help/statis/statis.html", "120" },
			{ "统计管理--会员资金统计", "help/statis/statis_1.html" },
			{ "统计管理--会员积分统计", "help/statis/statis_2.html" },
			{ "统计管理--销售统计", "help/statis/statis_3.html" },
			{ "统计管理--经营统计", "help/statis/statis_4.html" } };

	/**
	 * The constructor
	 */
	public Activator() {
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned before the service registration and the amcharts copy, so code they reach can
		// already use getDefault.
		plugin = this;
		registOSGIServer(context);
		// 复制amcharts目录
		String amchartsAbsolutePath = FileLocator.toFileURL(
				getBundle().getEntry("amcharts") //$NON-NLS-1$
				).getFile();
		// Both paths are resolved from the bundle's "amcharts" entry: getEntry and find locate it,
		// and FileLocator.toFileURL turns each into a local file URL whose path getFile returns.
		String destDirPath = FileLocator.toFileURL(FileLocator.find(this.getBundle(), Path.fromOSString("amcharts"), null)).getFile(); //$NON-NLS-1$
		FileUtil.copyDirectory(
				amchartsAbsolutePath, destDirPath
				);
	}

	private void registOSGIServer(BundleContext context) {
		Hashtable<String, String> ht = new Hashtable<String, String>();
		// The "name" property set to PLUGIN_ID lets consumers filter IBundleInfoService
		// registrations by bundle.
		ht.put("name", PLUGIN_ID); //$NON-NLS-1$
		context.registerService(IBundleInfoService.class,
				new StatisBundleInfoService(), ht);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null during and after shutdown.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * A non-static inner class, so getHelpFileNodes can return the enclosing activator's
	 * helpFileNodes.
	 */
	class StatisBundleInfoService extends BundleInfoAdapter {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.veldanex.server.service.BundleInfoAdapter#enabledFunction()
		 */
		public void enabledFunction() {
			// Module 9's functions get del status "0" only when no "cftcard.booking" bundle is
			// installed. With that bundle present, this does nothing.
			if (Platform.getBundle("cftcard.booking") == null) {
				CftFunctionService service = ServiceFactory.getInstance()
						.getCftFunctionService();
				service.updateDelStatusByModuleIndex(9,
						"0");
			}
		}

		public void buildSuperAdminRoleHaveAuth() {

			// Same guard as enabledFunction: the super admin role receives module 9 authorities
			// only without "cftcard.booking".
			if (Platform.getBundle("cftcard.booking") == null) {
				CftRoleService service = ServiceFactory.getInstance()
						.getCftRoleService();

				service.addAuthFormSuperAdminRoleByModuleIndex(9);
			}
		}

		public int getMenuOrder() {
			return 120;
		}

		public String[][] getHelpFileNodes() {
			return helpFileNodes;
		}
	}
}
