/*
 * Serializable condition value with a fixed kind, Normal or Between, and a list of values that
 * starts as null.
 */
package kd.occ.ocepfp.core.form.event.filter;

import java.io.Serializable;
import java.util.List;

/**
 * 条件值
 */
public class FilterValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum FilterValueType {
        Normal, Between
    }

    private final FilterValueType filterValueType;

    private List<Object> value;

    public FilterValue(FilterValueType filterValueType) {
        this.filterValueType = filterValueType;
    }

    public FilterValueType getFilterValueType() {
        return filterValueType;
    }

    public List<Object> getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        // Accepts any object but casts it unchecked to List: a non-list fails here with
        // ClassCastException, while a list of the wrong element type passes and is stored.
        this.value = (List<Object>) value;
    }
}
