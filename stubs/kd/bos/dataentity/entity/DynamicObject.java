/*
 * Holds a type and ordered values; a missing value reads as empty text or zero, and a missing row
 * list is created and kept on first request.
 */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Plain stand-in for the host platform's record: property values of one type, kept in order.
 */
public class DynamicObject {

    private final DynamicObjectType type;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Set<String> getPropertyNames() {
        return values.keySet();
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? "" : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().isBlank() ? 0L : Long.parseLong(value.toString().trim());
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name,
                key -> new DynamicObjectCollection(new DynamicObjectType(key)));
    }
}
