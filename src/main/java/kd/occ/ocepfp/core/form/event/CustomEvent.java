/*
 * Carries only a custom event type string; unlike ClientEvent it has no context or page.
 */
package kd.occ.ocepfp.core.form.event;

/**
 * 自定义事件
 */
public class CustomEvent {

    private final String customEventType;

    public CustomEvent(String customEventType) {
        this.customEventType = customEventType;
    }

    public String getCustomEventType() {
        return customEventType;
    }
}
