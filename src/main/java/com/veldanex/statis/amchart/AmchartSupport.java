/*
 * Puts chart data into the plug-in's files and points an SWT browser at the chart's HTML page. For
 * JS charts, the template text has its "{jsData}" placeholder filled with the generated data and
 * is written as the HTML file. For other kinds, the data goes to the chart's own data file and the
 * HTML file is left untouched.
 */
package com.veldanex.statis.amchart;

import com.veldanex.server.common.FileUtil;
import com.veldanex.statis.Activator;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.browser.Browser;

public class AmchartSupport {
	private static final String PLACEHOLDER = "{jsData}"; //$NON-NLS-1$
	public static void showChart(IAmchart amChart,Browser browser){
		String htmlFileAbsolutePath = FileUtil.getFilePath(Activator.getDefault().getBundle(), amChart.getHtmlFilePath());
		if(amChart.getImpl().equals(IAmchart.Impl.JS)){
			// substring(6) drops the first six characters of the getFilePath result before
			// writing, while setUrl below receives the full string.
			FileUtil.writeFile(htmlFileAbsolutePath.substring(6), getHtml(amChart));
		} else {
			String dataFileAbsolutePath = FileUtil.getFilePath(Activator.getDefault().getBundle(), amChart.getDataFilePath());
			FileUtil.writeFile(dataFileAbsolutePath.substring(6), amChart.generateData());
		}
		browser.setUrl(htmlFileAbsolutePath);
	}
	
	private static String getHtml(IAmchart amChart) {
		String templateFilePath = FileUtil.getFilePath(Activator.getDefault().getBundle(), amChart.getTplFilePath());
		String template = FileUtil.readFile(templateFilePath.substring(6));
		// StringUtils.isEmpty covers null and "", so a missing or empty template yields an empty
		// page. Otherwise String.replace substitutes every placeholder occurrence.
		if(StringUtils.isEmpty(template)) return "";//$NON-NLS-1$
		return template.replace(PLACEHOLDER, amChart.generateData());
	}
}
