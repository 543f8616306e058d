/*
 * Looks up commodities and builds the commodity filter that the stock and purchase queries splice
 * in.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.Commondity;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * 商品
 */
public class CftProductService extends BaseService {

	public CftProductService(Connection connection) {
		super(connection);
	}

	public Commondity getCommById(String id) {
		List<Object[]> rows = query("SELECT id, name, comm_type FROM cft_commondity WHERE id = ?", id); //$NON-NLS-1$
		// Returns null when no row matches; only the first row is used.
		return rows.isEmpty() ? null : new Commondity((String) rows.get(0)[0], (String) rows.get(0)[1], (String) rows.get(0)[2]);
	}

	/**
	 * 商品条件：commName 名称包含，commType 分类；条件值加入 params，返回 SQL 片段（商品表别名 c）
	 */
	static String commFilter(Map<String, String> queryMap, List<Object> params) {
		StringBuilder where = new StringBuilder();
		// The presence of a key, not its value, adds the condition, so an empty commName gives
		// LIKE '%%' and matches every non-null name.
		if (queryMap.containsKey("commName")) { //$NON-NLS-1$
			where.append(" AND c.name LIKE ?"); //$NON-NLS-1$
			// Values are appended in placeholder order, so the fragment must follow any
			// placeholders already in params.
			params.add("%" + queryMap.get("commName") + "%"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (queryMap.containsKey("commType")) { //$NON-NLS-1$
			where.append(" AND c.comm_type = ?"); //$NON-NLS-1$
			params.add(queryMap.get("commType")); //$NON-NLS-1$
		}
		return where.toString();
	}
}
