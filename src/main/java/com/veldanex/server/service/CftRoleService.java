/*
 * Grants a module's function items to the super-admin role.
 */
package com.veldanex.server.service;

import java.sql.Connection;

/**
 * 角色
 */
public class CftRoleService extends BaseService {
	/** 超级管理员角色编号 */
	public static final int SUPER_ADMIN_ROLE_ID = 1;

	public CftRoleService(Connection connection) {
		super(connection);
	}

	/**
	 * 把模块下尚未授予的功能项授予超级管理员角色
	 */
	public void addAuthFormSuperAdminRoleByModuleIndex(int moduleIndex) {
		// NOT EXISTS skips functions already granted, so repeat calls add no duplicate rows; the
		// role id fills the first and third placeholders.
		update("INSERT INTO cft_role_function (role_id, function_id) SELECT ?, f.id FROM cft_function f " //$NON-NLS-1$
				+ "WHERE f.module_index = ? AND NOT EXISTS (SELECT 1 FROM cft_role_function rf " //$NON-NLS-1$
				+ "WHERE rf.role_id = ? AND rf.function_id = f.id)", //$NON-NLS-1$
				SUPER_ADMIN_ROLE_ID, moduleIndex, SUPER_ADMIN_ROLE_ID);
	}
}
