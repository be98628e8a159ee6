/*
 * Immutable record of one submitted field: its id, the row and parent row it belongs to, and the
 * raw value, all fixed by the constructor.
 */
package kd.occ.ocepfp.common.entity;

/**
 * 前台提交的一个字段值
 */
public class FormValue {

    private final String id;

    private final int row;

    private final int parentRow;

    private final Object value;

    public FormValue(String id, int row, int parentRow, Object value) {
        this.id = id;
        this.row = row;
        this.parentRow = parentRow;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public int getRow() {
        return row;
    }

    public int getParentRow() {
        return parentRow;
    }

    public Object getValue() {
        return value;
    }
}
