package com.veldanex.server.po;

/**
 * 操作员
 */
public class Operator {
	private Integer id;
	private String name;

	public Operator(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
