package com.veldanex.server.service;

/**
 * 各功能模块向主程序登记的服务
 */
public interface IBundleInfoService {

	/**
	 * 启用模块的功能项
	 */
	public void enabledFunction();

	/**
	 * 把模块的功能项授予超级管理员
	 */
	public void buildSuperAdminRoleHaveAuth();

	/**
	 * 模块在菜单中的顺序
	 */
	public int getMenuOrder();

	/**
	 * 帮助文档节点：{标题, 帮助页路径[, 顺序]}
	 */
	public String[][] getHelpFileNodes();
}
