/*
 * Writes fixture rows to the test database over plain JDBC, bypassing the server's services. Every
 * helper goes through sql, which opens a new connection for each statement to the URL held in the
 * system property named by ServiceFactory.DB_URL_PROPERTY.
 */
package com.veldanex.statis;

import com.veldanex.server.message.CftMessageType;
import com.veldanex.server.service.ServiceFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;

/**
 * Puts rows into the test database (the in-memory H2 that cftcard.db.url names in the pom).
 */
public class TestData {

	public static void sql(String sql, Object... params) {
		// Touches the factory before the URL property is read.
		ServiceFactory.getInstance();
		try (Connection connection = DriverManager.getConnection(System.getProperty(ServiceFactory.DB_URL_PROPERTY));
				PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				// JDBC parameters are 1-based; params bind in order, so their count must match the
				// placeholders.
				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
		} catch (SQLException e) {
			// Wrapped as an unchecked exception, so a failed fixture statement aborts the test
			// without needing throws clauses.
			throw new IllegalStateException(e);
		}
	}

	/** Empties the data tables; functions, roles and operators keep their seed. */
	public static void clear() {
		for (String table : new String[] { "cft_trans_line", "cft_purchase_info", "cft_purchase_detail",
				"cft_staff_wage_info", "cft_staff_commission", "cft_commondity", "cft_depository_product" }) {
			sql("DELETE FROM " + table);
		}
	}

	public static void trans(CftMessageType type, double amount, int reward, LocalDateTime time, String commId, int quantity) {
		// One row per call; commId is null and quantity is 0 for rows not tied to a commodity.
		sql("INSERT INTO cft_trans_line (type_code, amount, reward, trans_time, comm_id, quantity) VALUES (?, ?, ?, ?, ?, ?)",
				type.getTypeCode(), amount, reward, Timestamp.valueOf(time), commId, quantity);
	}

	public static void commodity(String id, String name, String type, double stock) {
		// The commodity row and its stock row share the id, and the stock is stored as the
		// depository quantity.
		sql("INSERT INTO cft_commondity (id, name, comm_type) VALUES (?, ?, ?)", id, name, type);
		sql("INSERT INTO cft_depository_product (comm_id, quantity) VALUES (?, ?)", id, stock);
	}
}
