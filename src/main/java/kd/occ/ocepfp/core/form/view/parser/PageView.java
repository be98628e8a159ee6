/*
 * Carries the top-level attributes of a view definition as Jackson reads them into private fields;
 * missing attributes stay null except billDataType, which defaults to an empty string.
 */
package kd.occ.ocepfp.core.form.view.parser;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * 解析后的页面定义（views/<viewId>.json）
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PageView {

	private String viewId;

	private String name;

	private String billViewType;

	private String billDataType = "";

	/**
	 * 插件类名
	 */
	private String plugin;

	private PageBody pageBody;

	public String getViewId() {
		return viewId;
	}

	public String getName() {
		return name;
	}

	public String getBillViewType() {
		return billViewType;
	}

	public String getBillDataType() {
		return billDataType;
	}

	public String getPlugin() {
		return plugin;
	}

	public PageBody getPageBody() {
		return pageBody;
	}
}
