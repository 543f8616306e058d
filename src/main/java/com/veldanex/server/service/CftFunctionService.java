/*
 * Switches every function item of a module on or off with one UPDATE; the affected-row count is
 * discarded.
 */
package com.veldanex.server.service;

import java.sql.Connection;

/**
 * 功能项
 */
public class CftFunctionService extends BaseService {

	public CftFunctionService(Connection connection) {
		super(connection);
	}

	/**
	 * 设置模块下所有功能项的删除状态（"0" 启用）
	 */
	public void updateDelStatusByModuleIndex(int moduleIndex, String delStatus) {
		update("UPDATE cft_function SET del_status = ? WHERE module_index = ?", delStatus, moduleIndex); //$NON-NLS-1$
	}
}
