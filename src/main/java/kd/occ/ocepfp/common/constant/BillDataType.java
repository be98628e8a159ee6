/*
 * Bill data type whose string value is the constant's own name, so Custom gives Custom.
 */
package kd.occ.ocepfp.common.constant;

/**
 * 单据数据类型：Custom 的视图不读写存储的数据
 */
public enum BillDataType {
    Custom;

    public String getValue() {
        return name();
    }
}
