/*
 * Reads stock quantities per commodity, joined to the commodity table so that
 * CftProductService.commFilter can narrow them.
 */
package com.veldanex.server.service;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 仓库库存
 */
public class CftDepositoryProductInfoService extends BaseService {

	public CftDepositoryProductInfoService(Connection connection) {
		super(connection);
	}

	/**
	 * 各商品的库存数量：{商品编号, 数量}，可按 commName、commType 过滤
	 */
	public List<Object[]> findCommCountInDepository(Map<String, String> queryMap) {
		List<Object> params = new ArrayList<Object>();
		String filter = CftProductService.commFilter(queryMap, params);
		// WHERE 1 = 1 lets every filter fragment start with AND. Rows are not summed, so there is
		// one result per stock row, in comm_id order.
		return query("SELECT p.comm_id, p.quantity FROM cft_depository_product p JOIN cft_commondity c ON c.id = p.comm_id " //$NON-NLS-1$
				+ "WHERE 1 = 1" + filter + " ORDER BY p.comm_id", params.toArray()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
