/*
 * Event typed loaddata; the dispatcher creates one for each page load, and the plugin base sends
 * it to loadData.
 */
package kd.occ.ocepfp.core.form.event;

import kd.occ.ocepfp.common.entity.ExtWebContext;
import kd.occ.ocepfp.core.form.view.parser.PageView;

/**
 * 加载数据事件，type 为 loaddata，查询时为 dosearch
 */
public class LoadDataEvent extends ClientEvent {

    public LoadDataEvent(ExtWebContext extCtx, PageView pageView) {
        super(extCtx, pageView);
        setType("loaddata");
    }
}
