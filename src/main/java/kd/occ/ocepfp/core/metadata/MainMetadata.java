/*
 * Carries the bill number control resolved from a view definition.
 */
package kd.occ.ocepfp.core.metadata;

import kd.occ.ocepfp.core.form.control.Control;

/**
 * 视图的主元数据
 */
public class MainMetadata {

    private final Control billNoField;

    /**
     * The control may be null and is kept as given.
     */
    public MainMetadata(Control billNoField) {
        this.billNoField = billNoField;
    }

    /**
     * 单据编号字段，没有时为null
     */
    public Control getBillNoField() {
        return billNoField;
    }
}
