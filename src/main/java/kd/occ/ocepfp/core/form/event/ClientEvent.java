/*
 * Base of all client events. It carries the request context and page definition fixed at
 * construction, plus a mutable id, type, event name, posted bill data and a preventDefault flag.
 * Subclasses set type in their constructors, and id, type and event start as empty strings rather
 * than null, so string tests on them need no null check.
 */
package kd.occ.ocepfp.core.form.event;

import kd.occ.ocepfp.common.entity.ExtWebContext;
import kd.occ.ocepfp.common.entity.SimpleMap;
import kd.occ.ocepfp.core.form.view.parser.PageView;

/**
 * 前台发来的事件
 */
public class ClientEvent {

    private final ExtWebContext extCtx;

    private final PageView pageView;

    private String id = "";

    private String type = "";

    private String event = "";

    /**
     * 前台提交的值：字段 -> 值；表格 -> 行列表（每行带 row 和 _pr，顶层表格的 _pr 为 -1）
     */
    private SimpleMap<String, Object> billData;

    /**
     * Only stored and exposed here; this class itself does nothing with it.
     */
    private boolean preventDefault;

    public ClientEvent(ExtWebContext extCtx, PageView pageView) {
        this.extCtx = extCtx;
        this.pageView = pageView;
    }

    public ExtWebContext getExtCtx() {
        return extCtx;
    }

    public PageView getPageView() {
        return pageView;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public SimpleMap<String, Object> getBillData() {
        return billData;
    }

    public void setBillData(SimpleMap<String, Object> billData) {
        this.billData = billData;
    }

    public boolean isPreventDefault() {
        return preventDefault;
    }

    public void setPreventDefault(boolean preventDefault) {
        this.preventDefault = preventDefault;
    }

    public boolean isLoadDataEvent() {
        // Case-insensitive match on the type string, so LOADDATA also counts; it tests type, not
        // the LoadDataEvent class that the plugin base uses for routing.
        return "loaddata".equalsIgnoreCase(type);
    }
}
