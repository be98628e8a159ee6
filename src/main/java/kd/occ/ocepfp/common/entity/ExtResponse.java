/*
 * String-keyed, insertion-ordered map that serves as the base type for responses such as
 * LoadViewResponse.
 */
package kd.occ.ocepfp.common.entity;

public class ExtResponse extends SimpleMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
