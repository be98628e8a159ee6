package kd.occ.ocepfp.common.entity;

import java.util.Locale;

/**
 * Message status whose value is its name in lower case under a fixed English locale, so Warning
 * gives warning.
 */
public enum MessageStatus {
    Success, Warning, Error;

    public String getValue() {
        return name().toLowerCase(Locale.ENGLISH);
    }
}
