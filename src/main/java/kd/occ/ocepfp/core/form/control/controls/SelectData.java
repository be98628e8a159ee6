/*
 * Control subtype for type SelectData; it adds displayField, exposed only through a getter.
 */
package kd.occ.ocepfp.core.form.control.controls;

import kd.occ.ocepfp.core.form.control.Control;

/**
 * 基础资料选择控件
 */
public class SelectData extends Control {

    private String displayField;

    public String getDisplayField() {
        return displayField;
    }
}
