/*
 * Lets modules override only what they need: both actions do nothing, the menu order is 0 and
 * there are no help nodes.
 */
package com.veldanex.server.service;

/**
 * IBundleInfoService 的空实现，模块按需覆盖
 */
public class BundleInfoAdapter implements IBundleInfoService {

	public void enabledFunction() {
	}

	public void buildSuperAdminRoleHaveAuth() {
	}

	public int getMenuOrder() {
		return 0;
	}

	public String[][] getHelpFileNodes() {
		return new String[0][];
	}
}
