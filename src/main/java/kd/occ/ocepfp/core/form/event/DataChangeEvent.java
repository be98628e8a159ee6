/*
 * Field change event of type datachange whose value and oldValue can be replaced while row is
 * fixed. Although it extends SelectionEvent, the plugin base sends it to tryOnDataChange before
 * its selection branch, so its selections are never validated there.
 */
package kd.occ.ocepfp.core.form.event;

import java.util.ArrayList;

import kd.occ.ocepfp.common.entity.ExtWebContext;
import kd.occ.ocepfp.core.form.view.parser.PageView;

/**
 * 字段值改变事件，row 为 -1 时是表头字段
 */
public class DataChangeEvent extends SelectionEvent {

    private Object value;

    private Object oldValue;

    private final int row;

    public DataChangeEvent(ExtWebContext extCtx, PageView pageView, String id, Object value, int row) {
        super(extCtx, pageView);
        setId(id);
        setType("datachange");
        this.value = value;
        this.row = row;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public void setOldValue(Object oldValue) {
        this.oldValue = oldValue;
    }

    public int getRow() {
        return row;
    }

    /**
     * Copies into a new list, so later edits to either event's selections do not affect the other;
     * a null source list throws NullPointerException.
     */
    public void copySelections(SelectionEvent selectionEvent) {
        setSelections(new ArrayList<>(selectionEvent.getSelections()));
    }
}
