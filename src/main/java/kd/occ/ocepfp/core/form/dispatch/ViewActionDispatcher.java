/*
 * Runs one request through a newly created page plugin. Both entry points build an ExtDynamicView,
 * create the page's plugin class by reflection, attach the view, call initialize and then
 * invokeEvent. Only a page load also calls initView before the event, and its result becomes the
 * modified flag of the returned view object. No plugin or view instance is kept between calls, so
 * any state that must survive a request has to live elsewhere.
 */
package kd.occ.ocepfp.core.form.dispatch;

import kd.occ.ocepfp.common.entity.ExtWebContext;
import kd.occ.ocepfp.common.entity.LoadViewResponse;
import kd.occ.ocepfp.common.entity.OpenParam;
import kd.occ.ocepfp.core.form.event.ClientEvent;
import kd.occ.ocepfp.core.form.event.InitViewEvent;
import kd.occ.ocepfp.core.form.event.LoadDataEvent;
import kd.occ.ocepfp.core.form.plugin.AbstractExtBillViewPlugin;
import kd.occ.ocepfp.core.form.view.base.ExtDynamicView;
import kd.occ.ocepfp.core.form.view.base.ViewFactory;
import kd.occ.ocepfp.core.form.view.parser.PageView;

/**
 * 宿主的入口：打开页面，或把事件交给已打开页面的插件
 */
public class ViewActionDispatcher {

    public static LoadViewResponse dispatchLoadView(OpenParam openParam) {
        ExtWebContext ctx = new ExtWebContext(openParam);
        PageView pageView = ViewFactory.get(ctx, openParam.getViewId());
        return dispatch(new LoadDataEvent(ctx, pageView), true);
    }

    public static LoadViewResponse dispatchEvent(ClientEvent event) {
        return dispatch(event, false);
    }

    private static LoadViewResponse dispatch(ClientEvent event, boolean isLoadView) {
        ExtWebContext ctx = event.getExtCtx();
        ExtDynamicView view = new ExtDynamicView(ctx, event.getPageView());
        AbstractExtBillViewPlugin plugin = createPlugin(event.getPageView().getPlugin());
        plugin.setView(view);
        plugin.initialize(event);
        // The short-circuit means initView runs only for loads; for every other event isModified
        // is false.
        boolean isModified = isLoadView && plugin.initView(new InitViewEvent(ctx, event.getPageView()));
        plugin.invokeEvent(event);
        // The title comes from the request's OpenParam, so it is null unless the caller set one.
        return view.toViewObject(isModified, ctx.getForm().getTitle());
    }

    private static AbstractExtBillViewPlugin createPlugin(String className) {
        try {
            // Needs an accessible no-argument constructor. Any reflection failure, including a
            // class that cannot be found, becomes IllegalStateException carrying the class name; a
            // class that is not an AbstractExtBillViewPlugin fails with ClassCastException
            // instead.
            return (AbstractExtBillViewPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create plugin " + className, e);
        }
    }
}
