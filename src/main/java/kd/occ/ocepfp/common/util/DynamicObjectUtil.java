/*
 * Recursively turns platform data objects into plain ordered maps and lists, so a bill that has
 * entry grids becomes nested SimpleMaps and ArrayLists, and any other value passes through
 * unchanged.
 */
package kd.occ.ocepfp.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.occ.ocepfp.common.entity.SimpleMap;

public class DynamicObjectUtil {

    /**
     * 动态对象转为SimpleMap（嵌套对象同样转换，集合转为列表），其他值原样返回
     */
    public static Object convertToSimpleMap(Object value) {
        if (value instanceof DynamicObjectCollection) {
            // Each row is converted recursively, so sub-entries inside rows also become nested
            // lists; an empty collection gives an empty list.
            List<Object> rows = new ArrayList<>(((DynamicObjectCollection) value).size());
            for (DynamicObject row : (DynamicObjectCollection) value) {
                rows.add(convertToSimpleMap(row));
            }
            return rows;
        }
        if (value instanceof DynamicObject) {
            DynamicObject dataObject = (DynamicObject) value;
            // Map keys follow the order of getPropertyNames, and each property value goes through
            // the same conversion, so scalar values end up stored as they are.
            SimpleMap<String, Object> map = new SimpleMap<>(dataObject.getPropertyNames().size());
            for (String name : dataObject.getPropertyNames()) {
                map.put(name, convertToSimpleMap(dataObject.get(name)));
            }
            return map;
        }
        return value;
    }
}
