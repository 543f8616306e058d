/*
 * An immutable commodity row that CftProductService.getCommById builds from the id, name and
 * comm_type columns.
 */
package com.veldanex.server.po;

/**
 * 商品
 */
public class Commondity {
	private String id;
	private String name;
	private String commType;

	public Commondity(String id, String name, String commType) {
		this.id = id;
		this.name = name;
		this.commType = commType;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCommType() {
		return commType;
	}
}
