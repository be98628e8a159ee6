/*
 * Mutable settings for a message box: the box type, a display duration and the message type,
 * created through newInstance and then filled through the setters.
 */
package kd.occ.ocepfp.common.entity;

/**
 * 提示框的设置
 */
public class MessageBoxContext {

    /**
     * Both enum fields stay null until they are set.
     */
    private MessageBoxType messageBoxType;

    /**
     * Defaults to 0 until setDuration is called.
     */
    private int duration;

    private MessageType messageType;

    public static MessageBoxContext newInstance() {
        return new MessageBoxContext();
    }

    public MessageBoxType getMessageBoxType() {
        return messageBoxType;
    }

    public void setMessageBoxType(MessageBoxType messageBoxType) {
        this.messageBoxType = messageBoxType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }
}
