/*
 * Describes one chart for AmchartSupport: its rendering kind, its HTML, data and template file
 * paths, and the data text to insert.
 */
package com.veldanex.statis.amchart;

public interface IAmchart {

	public static enum Impl{
		JS,FLASH;		
	}
	public final Impl impl = Impl.JS; 
	
	public Impl getImpl();

	public String getDataFilePath();

	public String getHtmlFilePath();

	public String getTplFilePath();

	public String generateData();

}
