/*
 * Stores copies, recursing into nested records and row lists, in a static map keyed by entity
 * name, "#" and id; load and save both copy, and an unknown key loads as null.
 */
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Plain stand-in for the host platform's data service: an in-memory store of records by entity
 * number and pk. It hands out and keeps copies, so edits reach the store only through save.
 */
public class BusinessDataServiceHelper {

    private static final Map<String, DynamicObject> STORE = new ConcurrentHashMap<>();

    public static DynamicObject loadSingle(Object pk, String entityNumber) {
        DynamicObject stored = STORE.get(key(entityNumber, pk));
        return stored == null ? null : copy(stored);
    }

    public static DynamicObject newDynamicObject(String entityNumber) {
        return new DynamicObject(new DynamicObjectType(entityNumber));
    }

    public static void save(DynamicObject dataObject) {
        STORE.put(key(dataObject.getDataEntityType().getName(), dataObject.get("id")), copy(dataObject));
    }

    private static String key(String entityNumber, Object pk) {
        return entityNumber + "#" + pk;
    }

    private static DynamicObject copy(DynamicObject source) {
        DynamicObject target = new DynamicObject(source.getDataEntityType());
        for (String name : source.getPropertyNames()) {
            Object value = source.get(name);
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = target.getDynamicObjectCollection(name);
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(copy(row));
                }
            } else {
                target.set(name, value instanceof DynamicObject ? copy((DynamicObject) value) : value);
            }
        }
        return target;
    }
}
