/*
 * Event of type initview that the dispatcher passes to the plugin's initView only when a page is
 * loaded.
 */
package kd.occ.ocepfp.core.form.event;

import kd.occ.ocepfp.common.entity.ExtWebContext;
import kd.occ.ocepfp.core.form.view.parser.PageView;

/**
 * 视图初始化事件
 */
public class InitViewEvent extends ClientEvent {

    public InitViewEvent(ExtWebContext extCtx, PageView pageView) {
        super(extCtx, pageView);
        setType("initview");
    }
}
