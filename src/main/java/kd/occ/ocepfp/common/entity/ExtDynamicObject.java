/*
 * String-keyed, insertion-ordered map that ExtBillFormDataFormatter fills with converted bill
 * data.
 */
package kd.occ.ocepfp.common.entity;

public class ExtDynamicObject extends SimpleMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
