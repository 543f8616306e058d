/*
 * Carries only an operator id, as stored in Global.
 */
package com.veldanex.server.po;

/**
 * 操作员
 */
public class Operator {
	private Integer id;

	public Operator(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}
}
