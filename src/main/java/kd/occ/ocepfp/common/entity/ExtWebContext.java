/*
 * Per-request context that holds only the request's OpenParam; the dispatcher reads the title from
 * it when it builds the response.
 */
package kd.occ.ocepfp.common.entity;

/**
 * 一次请求的上下文
 */
public class ExtWebContext {

    private final OpenParam form;

    public ExtWebContext(OpenParam form) {
        this.form = form;
    }

    public OpenParam getForm() {
        return form;
    }
}
