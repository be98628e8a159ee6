package kd.occ.ocepfp.common.entity;

/**
 * Message type for a message box; Alert is its only constant.
 */
public enum MessageType {
    Alert
}
