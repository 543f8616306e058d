/*
 * Totals the purchased quantity per commodity, narrowed by the shared commodity filter.
 */
package com.veldanex.server.service;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 采购明细
 */
public class CftPurchaseDetailService extends BaseService {

	public CftPurchaseDetailService(Connection connection) {
		super(connection);
	}

	/**
	 * 各商品的采购数量：{商品编号, 数量}，可按 commName、commType 过滤
	 */
	public List<Object[]> findCommCountHaveStock(Map<String, String> queryMap) {
		List<Object> params = new ArrayList<Object>();
		String filter = CftProductService.commFilter(queryMap, params);
		// Commodities with no detail rows do not appear; details of 2 and 5 for C1 collapse into
		// the single row [C1, 7].
		return query("SELECT d.comm_id, SUM(d.quantity) FROM cft_purchase_detail d JOIN cft_commondity c ON c.id = d.comm_id " //$NON-NLS-1$
				+ "WHERE 1 = 1" + filter + " GROUP BY d.comm_id ORDER BY d.comm_id", params.toArray()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
