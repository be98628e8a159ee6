/*
 * One message shown in a message box; the text is fixed, while number and status are set only by
 * the three-argument constructor and stay null otherwise.
 */
package kd.occ.ocepfp.common.entity;

/**
 * 提示框中的一条消息
 */
public class Message {

    private String number;

    private final String message;

    private String status;

    public Message(String message) {
        this.message = message;
    }

    public Message(String number, String message, String status) {
        this(message);
        this.number = number;
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
