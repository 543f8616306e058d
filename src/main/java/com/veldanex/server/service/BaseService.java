/*
 * Services share one JDBC connection and run SQL whose ? placeholders are bound in order from
 * params. query reads every row into memory, and the other helpers build on it. Any SQLException
 * becomes an IllegalStateException.
 */
package com.veldanex.server.service;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务基类：参数化 SQL 的查询与更新
 */
public abstract class BaseService {
	protected final Connection connection;

	protected BaseService(Connection connection) {
		this.connection = connection;
	}

	/**
	 * 查询，每行为一个 Object[]
	 */
	protected List<Object[]> query(String sql, Object... params) {
		// Try-with-resources closes the result set and the statement even when reading fails.
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			List<Object[]> rows = new ArrayList<Object[]>();
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
			return rows;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 查询第一行第一列，没有时为 null
	 */
	protected Object queryValue(String sql, Object... params) {
		List<Object[]> rows = query(sql, params);
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	protected double queryDouble(String sql, Object... params) {
		Object value = queryValue(sql, params);
		// A missing row or a NULL sum gives 0, and a BigDecimal 300.00 gives 300.0.
		return value == null ? 0 : ((Number) value).doubleValue();
	}

	protected int update(String sql, Object... params) {
		try (PreparedStatement ps = prepare(sql, params)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 按月累计：sql 的最后一个参数为日期上限，每个 yyyy-MM 月份取该月第一天之前的合计（无数据为 null）
	 */
	protected List<Object> queryByMonthList(String sql, List<String> monthList, Object... params) {
		List<Object> result = new ArrayList<Object>();
		// The month date fills the extra last slot, so the final ? in sql must be the date bound.
		// The array is reused safely because each month's query finishes before the slot is
		// overwritten.
		Object[] allParams = new Object[params.length + 1];
		System.arraycopy(params, 0, allParams, 0, params.length);
		for (String month : monthList) {
			// "2025-02" becomes 2025-02-01, so with "< ?" the total stops at 31 January.
			allParams[params.length] = toDate(month);
			result.add(queryValue(sql, allParams));
		}
		return result;
	}

	/**
	 * yyyy-MM-dd 日期，yyyy-MM 月份即该月第一天
	 */
	protected static Date toDate(String day) {
		// "2025-03" becomes "2025-03-01"; any other string must already be yyyy-MM-dd, or
		// Date.valueOf throws IllegalArgumentException.
		return Date.valueOf(day.length() == 7 ? day + "-01" : day);
	}

	/**
	 * 日期区间的截止日次日，使区间包含截止日当天
	 */
	protected static Date dayAfter(String day) {
		// "2025-02-28" gives 2025-03-01, so "< ?" keeps rows up to 23:59 on the 28th. A month such
		// as "2025-03" gives 2025-03-02, which covers only its first day.
		return Date.valueOf(toDate(day).toLocalDate().plusDays(1));
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
