/*
 * Auxiliary-property open parameters: adds parentControlId and a nested customParam map to the
 * inherited map.
 */
package kd.occ.ocepfp.common.entity;

/**
 * 打开辅助属性视图的参数
 */
public class OpenAuxptyParam extends OpenParam {

    private static final long serialVersionUID = 1L;

    public void setParentControlId(String parentControlId) {
        put("parentControlId", parentControlId);
    }

    /**
     * customParam is created on the first call and reused afterwards, so repeated calls collect
     * their keys in one map.
     */
    @SuppressWarnings("unchecked")
    public void addCustomParam(String key, Object value) {
        ((SimpleMap<String, Object>) computeIfAbsent("customParam", k -> new SimpleMap<String, Object>(2))).put(key, value);
    }
}
