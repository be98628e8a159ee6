package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Plain stand-in for the host platform's base-data type: records with a number and a name.
 */
public class BasedataEntityType extends DynamicObjectType {

    public BasedataEntityType(String name) {
        super(name);
    }

    public String getNumberProperty() {
        return "number";
    }

    public String getNameProperty() {
        return "name";
    }
}
