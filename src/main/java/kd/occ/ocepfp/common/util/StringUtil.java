/*
 * Small string helpers that treat null and whitespace-only strings as empty.
 */
package kd.occ.ocepfp.common.util;

import java.util.Locale;

public class StringUtil {

    /**
     * null或空白
     */
    public static boolean isNull(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotNull(String value) {
        return !isNull(value);
    }

    public static String getEmptyString() {
        return "";
    }

    public static String toLowerCase(String value) {
        // Null passes through; the English locale keeps results independent of the default locale,
        // for example avoiding the Turkish dotless i.
        return value == null ? null : value.toLowerCase(Locale.ENGLISH);
    }

    public static String join(String[] values, String separator) {
        // String.join throws NullPointerException on a null array.
        return String.join(separator, values);
    }
}
