/*
 * Assembles the response for opening a page from the parsed definition, the request's page id, a
 * map of extra controls and the queued operations.
 */
package kd.occ.ocepfp.core.form.view.parser;

import java.util.List;
import java.util.Map;

import kd.occ.ocepfp.common.entity.ExtWebContext;
import kd.occ.ocepfp.common.entity.LoadViewResponse;
import kd.occ.ocepfp.common.entity.SimpleMap;
import kd.occ.ocepfp.common.util.StringUtil;
import kd.occ.ocepfp.core.form.control.Control;

/**
 * 生成页面响应
 */
public class ViewObjectConverter {

	public static LoadViewResponse getInitViewData(ExtWebContext ctx, PageView pageView, Map<String, Control> customControlStack,
			List<SimpleMap<String, Object>> operations, boolean isModifiedInInitView, String customPageTitle) {
		SimpleMap<String, Object> controls = new SimpleMap<>(pageView.getPageBody().getFormElement().size());
		// Extra controls are put after the definition's entries, so one with the same id replaces
		// the definition, and the controls entry mixes raw definition maps with Control objects.
		controls.putAll(pageView.getPageBody().getFormElement());
		controls.putAll(customControlStack);
		LoadViewResponse response = new LoadViewResponse();
		response.put("pageId", ctx.getForm().getPageId());
		response.put("viewId", pageView.getViewId());
		// A custom title that StringUtil.isNull reports as unset falls back to the definition's
		// name.
		response.put("title", StringUtil.isNull(customPageTitle) ? pageView.getName() : customPageTitle);
		response.put("controls", controls);
		response.put("modified", isModifiedInInitView);
		response.put("operations", operations);
		return response;
	}
}
