package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Plain stand-in for the host platform's row collection: the rows of one grid.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    private final DynamicObjectType rowType;

    public DynamicObjectCollection(DynamicObjectType rowType) {
        this.rowType = rowType;
    }

    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(rowType);
        add(row);
        return row;
    }
}
