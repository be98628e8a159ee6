package kd.bos.dataentity.metadata.dynamicobject;

/**
 * Plain stand-in for the host platform's record type: only its name.
 */
public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
