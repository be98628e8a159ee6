package kd.occ.ocepfp.common.entity;

/**
 * Kind of message box: a confirmation dialog or a toast.
 */
public enum MessageBoxType {
    Confirm, Toast
}
