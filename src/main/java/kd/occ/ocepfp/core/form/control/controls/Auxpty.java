/*
 * Control subtype chosen for type Auxpty; it adds linkedView, exposed only through a getter.
 */
package kd.occ.ocepfp.core.form.control.controls;

import kd.occ.ocepfp.core.form.control.Control;

/**
 * 辅助属性控件
 */
public class Auxpty extends Control {

    private String linkedView;

    public String getLinkedView() {
        return linkedView;
    }
}
