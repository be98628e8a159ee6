/*
 * Null-tolerant conversions of arbitrary values to String and int.
 */
package kd.occ.ocepfp.common.util;

public class Convert {

    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = toString(value).trim();
        // " 12 " gives 12 after the trim; null or blank gives 0; any other non-numeric text throws
        // NumberFormatException.
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }
}
