/*
 * Open parameters held entirely as map entries, so each setter is a put and each getter a cast
 * get; a key that was never set reads as null. Because the entries are the map's own content,
 * whatever is put here travels with the map.
 */
package kd.occ.ocepfp.common.entity;

import java.util.UUID;

/**
 * 打开视图的参数，属性都存在Map中，随命令发往前台
 */
public class OpenParam extends SimpleMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public enum OpenTarget {
        Pop
    }

    public OpenParam() {
        // Each new instance gets a random 32-character hex pageId, which is a UUID without dashes;
        // a request for a page that is already open must overwrite it through setPageId.
        put("pageId", UUID.randomUUID().toString().replace("-", ""));
        put("showTitle", true);
        put("async", false);
    }

    public String getViewId() {
        return (String) get("viewId");
    }

    public void setViewId(String viewId) {
        put("viewId", viewId);
    }

    public String getPageId() {
        return (String) get("pageId");
    }

    public void setPageId(String pageId) {
        put("pageId", pageId);
    }

    public String getTitle() {
        return (String) get("title");
    }

    public void setTitle(String title) {
        put("title", title);
    }

    public Object getPkValue() {
        return get("pkValue");
    }

    public void setPkValue(Object pkValue) {
        put("pkValue", pkValue);
    }

    public String getDevice() {
        return (String) get("device");
    }

    public void setTarget(OpenTarget target) {
        put("target", target);
    }

    /**
     * Relies on the default set in the constructor; unboxing throws NullPointerException if
     * showTitle has been removed or set to null.
     */
    public boolean isShowTitle() {
        return (Boolean) get("showTitle");
    }

    public boolean isAsync() {
        return (Boolean) get("async");
    }

    public void setAsync(boolean async) {
        put("async", async);
    }

    public void setParenPageId(String parenPageId) {
        put("parenPageId", parenPageId);
    }

    /**
     * True only when the entry ty equals the string c exactly.
     */
    public boolean isCloudBill() {
        return "c".equals(get("ty"));
    }
}
