/*
 * LinkedHashMap subclass, so iteration follows insertion order; the capacity constructor only
 * pre-sizes the table.
 */
package kd.occ.ocepfp.common.entity;

import java.util.LinkedHashMap;

/**
 * 保持插入顺序的Map
 */
public class SimpleMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    public SimpleMap() {
    }

    public SimpleMap(int initialCapacity) {
        super(initialCapacity);
    }
}
