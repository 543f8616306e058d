/*
 * An immutable function-item row; findFunctionsMapByOperId builds one for each enabled function
 * and keys the map by page number.
 */
package com.veldanex.server.po;

/**
 * 功能项权限：页面编号、名称、所属模块、删除状态（"0" 启用，"1" 停用）
 */
public class Function {
	/**
	 * This is the map key in findFunctionsMapByOperId, so a repeated page number replaces the
	 * earlier entry.
	 */
	private Integer pageNumber;
	private String name;
	private Integer moduleIndex;
	private String delStatus;

	public Function(Integer pageNumber, String name, Integer moduleIndex, String delStatus) {
		this.pageNumber = pageNumber;
		this.name = name;
		this.moduleIndex = moduleIndex;
		this.delStatus = delStatus;
	}

	public Integer getPageNumber() {
		return pageNumber;
	}

	public String getName() {
		return name;
	}

	public Integer getModuleIndex() {
		return moduleIndex;
	}

	public String getDelStatus() {
		return delStatus;
	}
}
