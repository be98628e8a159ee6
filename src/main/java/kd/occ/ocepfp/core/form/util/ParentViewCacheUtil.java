/*
 * Process-wide map from a child page id to its parent's page id, view id and bill view type.
 * Registering the same child again replaces the earlier entry, and no method here removes entries.
 */
package kd.occ.ocepfp.core.form.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.occ.ocepfp.common.entity.SimpleMap;

/**
 * 子页面Id -> 打开它的父页面信息
 */
public class ParentViewCacheUtil {

    /**
     * ConcurrentHashMap lets concurrent requests register and read; a null child page id throws
     * NullPointerException.
     */
    private static final Map<String, SimpleMap<String, Object>> PARENT_VIEWS = new ConcurrentHashMap<>();

    public static void setParentViewInfo(String childPageId, String parentPageId, String parentViewId, String billViewType) {
        SimpleMap<String, Object> info = new SimpleMap<>(4);
        info.put("pageId", parentPageId);
        info.put("viewId", parentViewId);
        info.put("billViewType", billViewType);
        PARENT_VIEWS.put(childPageId, info);
    }

    public static SimpleMap<String, Object> getParentViewInfo(String childPageId) {
        // Returns null for a child page that was never registered.
        return PARENT_VIEWS.get(childPageId);
    }
}
