/*
 * Binds one request's context to its parsed page definition and serves both to the ViewProxy base
 * through its overrides: the page id comes from the request's form, the view id from the
 * definition, and each instance owns its own control map.
 */
package kd.occ.ocepfp.core.form.view.base;

import java.util.Map;

import kd.occ.ocepfp.common.entity.ExtWebContext;
import kd.occ.ocepfp.common.entity.SimpleMap;
import kd.occ.ocepfp.core.form.control.Control;
import kd.occ.ocepfp.core.form.view.parser.PageView;

/**
 * 一次请求中的页面视图，页面Id取自请求的打开参数
 */
public class ExtDynamicView extends ViewProxy {

	private final ExtWebContext ctx;

	private final PageView pageView;

	private final Map<String, Control> customControlStack = new SimpleMap<>(2);

	public ExtDynamicView(ExtWebContext ctx, PageView pageView) {
		this.ctx = ctx;
		this.pageView = pageView;
	}

	public String getViewId() {
		return pageView.getViewId();
	}

	@Override
	public String getPageId() {
		// Read from the request's form on each call, so it follows the open parameters rather than
		// the definition.
		return ctx.getForm().getPageId();
	}

	@Override
	public ExtWebContext getExtCtx() {
		return ctx;
	}

	@Override
	public PageView getPageView() {
		return pageView;
	}

	@Override
	protected Map<String, Control> getCustomControlStack() {
		return customControlStack;
	}
}
