/*
 * Stores one compare plus and/or joined filters, written to JSON by fields only; toString renders
 * e.g. a = 'x' and (b > 1 or c in (1, 2)), bracketing a joined filter only when it has joins
 * itself.
 */
package kd.bos.orm.query;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * Plain stand-in for the host platform's ORM filter: one compare on a property, with further
 * filters joined to it by and / or.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String property;

    private String cp;

    private Object value;

    private List<Nest> nests = new ArrayList<>(2);

    private QFilter() {
    }

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        return join("and", filter);
    }

    public QFilter or(QFilter filter) {
        return join("or", filter);
    }

    private QFilter join(String op, QFilter filter) {
        Nest nest = new Nest();
        nest.op = op;
        nest.filter = filter;
        nests.add(nest);
        return this;
    }

    public String toSerializedString() {
        return SerializationUtils.toJsonString(this);
    }

    public static QFilter fromSerializedString(String serialized) {
        return SerializationUtils.fromJsonString(serialized, QFilter.class);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder().append(property).append(' ').append(cp).append(' ').append(text(value));
        for (Nest nest : nests) {
            String inner = nest.filter.toString();
            s.append(' ').append(nest.op).append(' ').append(nest.filter.nests.isEmpty() ? inner : "(" + inner + ")");
        }
        return s.toString();
    }

    private static String text(Object value) {
        if (value instanceof String) {
            return "'" + value + "'";
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(QFilter::text).collect(Collectors.joining(", ", "(", ")"));
        }
        return String.valueOf(value);
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    private static class Nest implements Serializable {
        private static final long serialVersionUID = 1L;
        private String op;
        private QFilter filter;
    }
}
