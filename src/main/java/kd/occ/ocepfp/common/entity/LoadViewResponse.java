/*
 * Response map the dispatcher returns both for page loads and for later events.
 */
package kd.occ.ocepfp.common.entity;

public class LoadViewResponse extends ExtResponse {

    private static final long serialVersionUID = 1L;
}
