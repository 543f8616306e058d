/*
 * Creates, on the first getInstance, one H2 connection, runs the bundled schema.sql on it and
 * builds one instance of each service around that shared connection. The getters hand out those
 * instances, and findFunctionsMapByOperId reads an operator's enabled functions through the
 * function service. The script runs before any service exists, so no service query can precede it.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.Function;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;

/**
 * 服务工厂：打开程序数据库（系统属性 cftcard.db.url，默认在用户目录下），首次打开时建表
 */
public class ServiceFactory {
	/** 数据库地址的系统属性 */
	public static final String DB_URL_PROPERTY = "cftcard.db.url"; //$NON-NLS-1$

	/**
	 * Stays null until the first getInstance succeeds.
	 */
	private static ServiceFactory instance;

	private final Connection connection;
	private final CftTransLineService cftTransLineService;
	private final CftPurchaseInfoService purchaseInfoService;
	private final CftPurchaseDetailService purchaseDetailService;
	private final CftStaffWageInfoService staffWageInfoService;
	private final CftStaffCommissionService staffCommissionService;
	private final CftProductService cftProductService;
	private final CftDepositoryProductInfoService depositoryProductInfoService;
	private final CftFunctionService cftFunctionService;
	private final CftRoleService cftRoleService;

	/**
	 * synchronized keeps concurrent first calls from opening two connections.
	 */
	public static synchronized ServiceFactory getInstance() {
		if (instance == null) {
			instance = new ServiceFactory();
		}
		return instance;
	}

	private ServiceFactory() {
		JdbcDataSource dataSource = new JdbcDataSource();
		// A set cftcard.db.url wins; otherwise the database lives under .cftcard in the user's
		// home directory.
		dataSource.setURL(System.getProperty(DB_URL_PROPERTY,
				"jdbc:h2:" + System.getProperty("user.home") + "/.cftcard/cftcard")); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			connection = dataSource.getConnection();
			runScript("schema.sql"); //$NON-NLS-1$
		} catch (SQLException | IOException e) {
			// If opening the database or running the script fails, getInstance throws and instance
			// stays null, so the next call tries again.
			throw new IllegalStateException(e);
		}
		cftTransLineService = new CftTransLineService(connection);
		purchaseInfoService = new CftPurchaseInfoService(connection);
		purchaseDetailService = new CftPurchaseDetailService(connection);
		staffWageInfoService = new CftStaffWageInfoService(connection);
		staffCommissionService = new CftStaffCommissionService(connection);
		cftProductService = new CftProductService(connection);
		depositoryProductInfoService = new CftDepositoryProductInfoService(connection);
		cftFunctionService = new CftFunctionService(connection);
		cftRoleService = new CftRoleService(connection);
	}

	private void runScript(String name) throws IOException, SQLException {
		// A relative name resolves inside this class's package.
		try (InputStream in = ServiceFactory.class.getResourceAsStream(name);
				Statement statement = connection.createStatement()) {
			String script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// (?m) makes ^ and $ match at each line, so only lines that begin with -- are dropped.
			// The rest is split at every ';', so a ';' inside a literal or an inline comment would
			// split a statement.
			for (String sql : script.replaceAll("(?m)^--.*$", "").split(";")) { //$NON-NLS-1$ //$NON-NLS-2$
				// Skips empty pieces, such as the one after the final ';'.
				if (!sql.isBlank()) {
					statement.execute(sql);
				}
			}
		}
	}

	/**
	 * 操作员所属角色拥有且已启用的功能项，以页面编号为键
	 */
	public static Map<Integer, Function> findFunctionsMapByOperId(Integer operId) {
		// Keeps the query's row order, and a repeated page number replaces the earlier entry.
		Map<Integer, Function> result = new LinkedHashMap<Integer, Function>();
		// query is protected but reachable from this package; an operator whose role_id is NULL
		// joins to no grants and gets an empty map.
		for (Object[] row : getInstance().cftFunctionService.query(
				"SELECT f.page_number, f.name, f.module_index, f.del_status FROM cft_operator o " //$NON-NLS-1$
						+ "JOIN cft_role_function rf ON rf.role_id = o.role_id " //$NON-NLS-1$
						+ "JOIN cft_function f ON f.id = rf.function_id WHERE o.id = ? AND f.del_status = '0'", //$NON-NLS-1$
				operId)) {
			// The casts expect page_number and module_index to be read as Integer.
			result.put((Integer) row[0], new Function((Integer) row[0], (String) row[1], (Integer) row[2], (String) row[3]));
		}
		return result;
	}

	public CftTransLineService getCftTransLineService() {
		return cftTransLineService;
	}

	public CftPurchaseInfoService getPurchaseInfoService() {
		return purchaseInfoService;
	}

	public CftPurchaseDetailService getPurchaseDetailService() {
		return purchaseDetailService;
	}

	public CftStaffWageInfoService getStaffWageInfoService() {
		return staffWageInfoService;
	}

	public CftStaffCommissionService getStaffCommissionService() {
		return staffCommissionService;
	}

	public CftProductService getCftProductService() {
		return cftProductService;
	}

	public CftDepositoryProductInfoService getDepositoryProductInfoService() {
		return depositoryProductInfoService;
	}

	public CftFunctionService getCftFunctionService() {
		return cftFunctionService;
	}

	public CftRoleService getCftRoleService() {
		return cftRoleService;
	}
}
